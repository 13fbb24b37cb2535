package com.bravora.modulemain.feature.binocular.mvvm.view;

import android.view.View;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.bravora.modulemain.feature.binocular.mvvm.model.X35DevSettingBinocularPushMessageVm;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * The message settings of a two-lens doorbell (opened from its settings menu with the device's
 * "uid_key"): the doorbell ring and detection pushes, each set on the doorbell; turning one off is
 * confirmed first.
 */
public class X35DevSettingBinocularPushMessageActivity extends X35DevSettingCommonListActivity<X35DevSettingBinocularPushMessageVm> {

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.wK);
    }

    @Override
    protected void initContent(X35DevSettingBinocularPushMessageVm vm) {
        listAdapter.setOnSwitchChangedListener((button, position, isChecked) -> viewModel.onItemSwitchChanged(position, isChecked));
        vm.getRingsDoorbellOffEvent().observe(this, v -> confirmOff(
                () -> viewModel.setRingsDoorbellNotify(false), viewModel::checkRingsDoorbellItem));
        vm.getDetectionNotifyOffEvent().observe(this, v -> confirmOff(
                () -> viewModel.setDetectionNotifyEnabled(false), viewModel::checkDetectionNotifyItem));
    }

    /** Asks before a push goes off: confirmed, it is set off on the doorbell; else its switch shows on again. */
    private void confirmOff(Runnable off, Runnable keep) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.contentText.setText(R.string.push_off_confirm_content);
        dialog.cancelButton.setText(StringResourceIds.alarm_off_cancel);
        dialog.confirmButton.setText(StringResourceIds.alarm_off_confirm);
        dialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View v) {
                keep.run();
            }

            @Override
            public void confirm(View v) {
                off.run();
            }
        });
    }
}
