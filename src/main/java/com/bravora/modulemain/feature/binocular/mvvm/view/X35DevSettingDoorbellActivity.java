/*
 * Shows the doorbell settings list that the view model builds and reacts to its rows. Switch
 * toggles go straight to the view model. A tap on the voice reply row opens a reply dialog,
 * created once and then reused. That dialog either plays a chosen reply through the view model or,
 * once call permission is granted, opens a record dialog whose dismissal refreshes the reply list.
 * The view model's tamper-off event raises a confirm dialog whose buttons either set the alarm off
 * or restore its switch.
 */
package com.bravora.modulemain.feature.binocular.mvvm.view;

import android.view.View;

import androidx.core.app.ActivityCompat;

import com.bravora.commonutils.adapter.quick.BaseQuickAdapter;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.modulemain.dialog.AudioAnswerDialog;
import com.bravora.modulemain.feature.binocular.dialog.BinocularMessageDialog;
import com.bravora.modulemain.feature.binocular.mvvm.model.X35DevSettingDoorbellVm;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.X35DevSettingCommonListActivity;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;

import java.util.List;

/**
 * The doorbell settings of a two-lens doorbell (opened from its settings menu with the device's
 * "uid_key"): the button light and the tamper alarm, set on the doorbell (turning the tamper alarm
 * off is confirmed first), and the voice replies, a chosen one played on the doorbell.
 */
public class X35DevSettingDoorbellActivity extends X35DevSettingCommonListActivity<X35DevSettingDoorbellVm> {

    /**
     * Created on the first tap of the reply row and kept, so later taps show the same dialog.
     */
    private BinocularMessageDialog replyDialog;
    /**
     * Created the first time a reply is added with permission granted.
     */
    private AudioAnswerDialog recordDialog;

    @Override
    protected String getPageTitle() {
        return getString(StringResourceIds.xK);
    }

    @Override
    protected void initContent(X35DevSettingDoorbellVm vm) {
        listAdapter.setOnSwitchChangedListener((button, position, isChecked) -> viewModel.onItemSwitchChanged(position, isChecked));
        listAdapter.setOnItemClickListener(this::onRowClick);
        // The view model raises this event instead of turning the tamper alarm off right away, so
        // the user confirms first.
        vm.getForcedDemolitionOffEvent().observe(this, v -> confirmTamperOff());
    }

    private void onRowClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the voice reply row reacts to a tap here; taps on other rows do nothing in this
        // method.
        if ("doorbell_setting_item_voice_reply".equals(((X35SettingItem) adapter.getItem(position)).getItemTag())) {
            showReplies();
        }
    }

    /** The voice replies: a chosen one is played on the doorbell; "record a reply" records one. */
    private void showReplies() {
        if (replyDialog == null) {
            replyDialog = new BinocularMessageDialog(this, 1, new BinocularMessageDialog.Listener() {
                @Override
                public void onAudioSelected(LocalAudioAnswerInfo audioInfo) {
                    // The reply dialog closes before the chosen reply is sent for playback.
                    replyDialog.dismiss();
                    viewModel.playAudioAnswer(audioInfo);
                }

                @Override
                public void onAddAudio(List<LocalAudioAnswerInfo> audioAnswerInfos) {
                    // Without call permission, this tap only requests it (code 104) and returns,
                    // so the record dialog does not open on this tap.
                    if (!LocationUtils.hasCallPermission(X35DevSettingDoorbellActivity.this)) {
                        ActivityCompat.requestPermissions(X35DevSettingDoorbellActivity.this, PermissionConstants.CALL, 104);
                        return;
                    }
                    if (recordDialog == null) {
                        recordDialog = new AudioAnswerDialog(X35DevSettingDoorbellActivity.this);
                        // The listener is set once, at creation, so every later dismissal also
                        // refreshes the reply list.
                        recordDialog.setOnDismissListener(dialog -> replyDialog.refreshAudioList());
                    }
                    // The current reply list is handed over each time, before showing.
                    recordDialog.setAudioList(audioAnswerInfos);
                    recordDialog.show();
                }
            });
        }
        replyDialog.show();
    }

    /** Confirmed, the tamper alarm is set off on the doorbell; else its switch shows on again. */
    private void confirmTamperOff() {
        MessageDialog dialog = new MessageDialog(this);
        dialog.show();
        // With back and outside touches both disabled, only cancel or confirm can close the
        // dialog, so the switch always ends up either restored or set off.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.contentText.setText(StringResourceIds.alarm_off_confirm_content);
        dialog.cancelButton.setText(StringResourceIds.alarm_off_cancel);
        dialog.confirmButton.setText(StringResourceIds.alarm_off_confirm);
        dialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View v) {
                // Cancelling puts the tamper switch back on, since the alarm was never turned off.
                viewModel.checkForcedDemolitionItem();
            }

            @Override
            public void confirm(View v) {
                viewModel.setForcedDemolition(false);
            }
        });
    }
}
