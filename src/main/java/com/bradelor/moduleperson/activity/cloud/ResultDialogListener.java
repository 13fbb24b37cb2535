/*
 * Dialog buttons for ResultDialogTask: confirm reloads the device list through refreshCameraList
 * only for result codes 1, 2 and 3; any other code, dismiss and cancel do nothing.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

import com.bravora.commonutils.dialog.MessageDialog;

class ResultDialogListener implements MessageDialog.DialogListener {
    final ResultDialogTask task;

    ResultDialogListener(ResultDialogTask task) {
        this.task = task;
    }

    @Override
    public void confirm(View view) {
        if (task.code == 1 || task.code == 2 || task.code == 3) {
            task.activity.refreshCameraList();
        }
    }

    @Override
    public void onDismiss2(boolean showRefresh) {
    }

    @Override
    public void cancel(View view) {
    }
}
