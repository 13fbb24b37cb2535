/*
 * Shows CloudOfflineRebindActivity's shared mConfirmDialog with the message for one result code,
 * wiring its buttons to ConfirmClickListener and CancelClickListener. The activity posts it
 * through its handler from showResultDialog. The dialog is created once and reused; if it is
 * already showing, the run does nothing and the earlier message stays.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.modulesrc.StringResourceIds;

class ShowDialogTask implements Runnable {

    final CloudOfflineRebindActivity activity;
    final int resultType;

    ShowDialogTask(CloudOfflineRebindActivity activity, int resultType) {
        this.activity = activity;
        this.resultType = resultType;
    }

    @Override
    public void run() {
        if (activity.mConfirmDialog == null) {
            activity.mConfirmDialog = new ButtonDialog(activity);
        }
        if (!activity.mConfirmDialog.isShowing()) {
            activity.mConfirmDialog.show();

            String msgValue;
            String confirmStr = activity.getSourceString(StringResourceIds.CONFIRM);
            String cancelStr = activity.getSourceString(StringResourceIds.CANCEL);

            activity.mConfirmDialog.confirmText.setTextColor(ContextCompat.getColor(activity, CloudOfflineRebindActivity.PRIMARY_COLOR_RES));
            activity.mConfirmDialog.cancelText.setTextColor(ContextCompat.getColor(activity, CloudOfflineRebindActivity.SECONDARY_COLOR_RES));
            // Only the confirm button stays visible, though the cancel text and listener are still
            // set.
            activity.mConfirmDialog.cancelText.setVisibility(View.GONE);

            // Codes map to messages: 0 rebind failed, 1 rebind completed, 2 cloud setting failed,
            // 3 sleep not enabled; any other code leaves the message empty.
            switch (resultType) {
                case 0:
                    msgValue = activity.getSourceString(StringResourceIds.REBIND_FAILED);
                    break;
                case 1:
                    msgValue = activity.getSourceString(StringResourceIds.REBIND_COMPLETED);
                    break;
                case 2:
                    msgValue = activity.getSourceString(StringResourceIds.CLOUD_SETTING_FAILED);
                    break;
                case 3:
                    msgValue = activity.getSourceString(StringResourceIds.SLEEP_NOT_ENABLED);
                    break;
                default:
                    msgValue = "";
                    break;
            }

            activity.mConfirmDialog.messageText.setText(msgValue);
            activity.mConfirmDialog.confirmText.setText(confirmStr);
            activity.mConfirmDialog.cancelText.setText(cancelStr);

            // Both listeners keep this task, so ConfirmClickListener reads resultType at click
            // time.
            activity.mConfirmDialog.confirmText.setOnClickListener(new ConfirmClickListener(this));
            activity.mConfirmDialog.cancelText.setOnClickListener(new CancelClickListener(this));
        }
    }
}
