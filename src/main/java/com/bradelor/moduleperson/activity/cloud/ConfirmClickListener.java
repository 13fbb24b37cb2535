/*
 * Handles a dialog's confirm button: it dismisses the dialog and, for result codes that end a
 * flow, hands control back to the owning activity to reload its list or finish.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final ShowDialogTask task;

    /** Set when the listener serves RebindStatusRunnable (CloudRebindActivity.statusDialog). */
    final RebindStatusRunnable runnable;

    ConfirmClickListener(ShowDialogTask task) {
        this.task = task;
        this.runnable = null;
    }

    ConfirmClickListener(RebindStatusRunnable runnable) {
        this.task = null;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        if (runnable != null) {
            // Codes 1, 2 and 3 also reload the camera list; code 0 only dismisses.
            runnable.activity.statusDialog.dismiss();
            if (runnable.status == CloudRebindActivity.BIND_FAILED
                    || runnable.status == CloudRebindActivity.BIND_ERROR
                    || runnable.status == CloudRebindActivity.BATTERY_RESULT) {
                runnable.activity.reloadCameraList();
            }
            return;
        }
        // For a ShowDialogTask, resultType 1, 2 or 3 calls refreshDeviceAndFinish, which may
        // finish or reload the list; 0 and any other value only dismiss.
        task.activity.mConfirmDialog.dismiss();
        int resultType = task.resultType;

        //回调的不同分支
        if (resultType == 1 || resultType == 2 || resultType == 3) {
            task.activity.refreshDeviceAndFinish();
        }
    }
}
