/*
 * Runnable posted by showResultDialog that fills the activity's shared resultDialog with the
 * message for one result code. The dialog's confirm behavior is delegated to ResultDialogListener.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.ViewGroup;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulesrc.StringResourceIds;

/**
 * 根据结果码显示结果对话框
 */
class ResultDialogTask implements Runnable {
    final CloudOfflineRebindActivityV2 activity;
    final int code;

    ResultDialogTask(CloudOfflineRebindActivityV2 activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        // Skipped if the activity started finishing after the task was posted.
        if (activity.isFinishing()) {
            return;
        }
        // Created once and reused by both the result path and the battery-failure path.
        if (activity.resultDialog == null) {
            activity.resultDialog = new MessageDialog(activity);
        }
        // If the dialog is already visible, this result is dropped and the visible message stays.
        if (!activity.resultDialog.isShowing()) {
            activity.resultDialog.show();
            activity.resultDialog.useSingleButton();
            //设置提示框内容
            String content = "";
            // Code 0 shows rebind failed, 1 done, 2 device config failed, 3 cloud recording
            // unsupported and 5 nothing selected; any other code leaves the message empty.
            switch (code) {
                case 0:
                    content = activity.getSourceString(StringResourceIds.rebind_failed);
                    break;
                case 1:
                    content = activity.getSourceString(StringResourceIds.rebind_done);
                    break;
                case 2:
                    content = activity.getSourceString(StringResourceIds.device_config_failed);
                    break;
                case 3:
                    content = activity.getSourceString(StringResourceIds.cloud_record_unsupported);
                    break;
                case 5:
                    content = activity.getSourceString(StringResourceIds.no_cloud_selected);
                    break;
            }
            activity.resultDialog.messageView.setText(content);
            // Gives the message view 25 dp left and right margins, converted to pixels.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) activity.resultDialog.messageView.getLayoutParams();
            marginLayoutParams.leftMargin = DensityUtils.dp2px(activity, 25.0f);
            marginLayoutParams.rightMargin = DensityUtils.dp2px(activity, 25.0f);
            activity.resultDialog.messageView.setLayoutParams(marginLayoutParams);
            // Only code 5 relabels the button.
            if (code == 5) {
                activity.resultDialog.rightButton.setText(StringResourceIds.confirm_button);
            }
            activity.resultDialog.rightButton.setTextColor(activity.getResources().getColor(R.color.dialog_confirm_text));
            // The listener keeps this task so confirm can read its code.
            activity.resultDialog.setListener(new ResultDialogListener(this));
        }
    }
}
