/*
 * Dismisses a dialog when its cancel button is clicked: the statusDialog of a
 * RebindStatusRunnable's activity, or else the mConfirmDialog of a ShowDialogTask's activity.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShowDialogTask task;

    /** Set when the listener serves RebindStatusRunnable (CloudRebindActivity.statusDialog). */
    final RebindStatusRunnable runnable;

    /**
     * Each constructor sets one source and leaves the other null, and that choice decides which
     * dialog onClick dismisses.
     */
    CancelClickListener(ShowDialogTask task) {
        this.task = task;
        this.runnable = null;
    }

    CancelClickListener(RebindStatusRunnable runnable) {
        this.task = null;
        this.runnable = runnable;
    }

    @Override
    public void onClick(View view) {
        // Only dismisses. ShowDialogTask and RebindStatusRunnable hide this button.
        if (runnable != null) {
            runnable.activity.statusDialog.dismiss();
            return;
        }
        task.activity.mConfirmDialog.dismiss();
    }
}
