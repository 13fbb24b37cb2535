/*
 * Builds and shows the activity's shared status dialog for one status code. showStatusDialog posts
 * it to the activity's handler, so it runs on the UI thread. It reads and writes the activity's
 * package-visible statusDialog field and its color and status constants directly. Only the confirm
 * button is visible, yet both buttons get click listeners built around this runnable.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.modulesrc.StringResourceIds;

class RebindStatusRunnable implements Runnable {
    final CloudRebindActivity	activity;
    final int	status;

    RebindStatusRunnable(CloudRebindActivity activity, int status) {
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run() {
        // The dialog is created on first use and then kept on the activity, so showResultDialog
        // reuses the same instance.
        if (activity.statusDialog == null) {
            activity.statusDialog = new ButtonDialog(activity);
        }
        // If the dialog is already showing, this status is dropped and the open dialog keeps its
        // message.
        if (!activity.statusDialog.isShowing()) {
            activity.statusDialog.show();
            String confirmBtn = activity.getSourceString(StringResourceIds.confirm);
            String cancelBtn = activity.getSourceString(StringResourceIds.cancel);
            activity.statusDialog.confirmButton.setTextColor(
                    ContextCompat.getColor(activity, CloudRebindActivity.titleColor));
            activity.statusDialog.cancelButton.setTextColor(
                    ContextCompat.getColor(activity, CloudRebindActivity.messageColor));
            activity.statusDialog.cancelButton.setVisibility(View.GONE);
            String dialogMessage;
            // The message is chosen by numeric value: 0 shows cloudBindFailed, 1
            // cloudBindComplete, 2 cloudBindError and 3 cloudRecordDisabled; any other code leaves
            // the message empty.
            switch (status) {
                case (CloudRebindActivity.BIND_SUCCESS):
                    dialogMessage = activity.getSourceString(StringResourceIds.cloudBindFailed);
                    break;
                case (CloudRebindActivity.BIND_FAILED):
                    dialogMessage = activity.getSourceString(StringResourceIds.cloudBindComplete);
                    break;
                case (CloudRebindActivity.BIND_ERROR):
                    dialogMessage = activity.getSourceString(StringResourceIds.cloudBindError);
                    break;
                case CloudRebindActivity.BATTERY_RESULT:
                    dialogMessage = activity.getSourceString(StringResourceIds.cloudRecordDisabled);
                    break;
                default:
                    dialogMessage = "";
                    break;

            }
            activity.statusDialog.messageText.setText(dialogMessage);
            activity.statusDialog.confirmButton.setText(confirmBtn);
            activity.statusDialog.cancelButton.setText(cancelBtn);
            // Each show installs new listeners, replacing any that showResultDialog set on the
            // same dialog.
            activity.statusDialog.confirmButton.setOnClickListener(new ConfirmClickListener(this));
            activity.statusDialog.cancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }
}
