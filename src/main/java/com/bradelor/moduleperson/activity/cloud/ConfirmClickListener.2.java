package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

/**
 * Dismisses the dialog. Codes 1, 2 and 3 also reload the camera list; code 0 only dismisses.
 */
class ConfirmClickListener implements View.OnClickListener {
    final RebindStatusRunnable runnable;
    ConfirmClickListener(RebindStatusRunnable runnable) {
        this.runnable = runnable;
    }
    @Override
    public void onClick(View v) {
        runnable.activity.statusDialog.dismiss();
        if (runnable.status == CloudRebindActivity.BIND_FAILED
                || runnable.status == CloudRebindActivity.BIND_ERROR
                || runnable.status == CloudRebindActivity.BATTERY_RESULT) {
            runnable.activity.reloadCameraList();
        }
    }
}
