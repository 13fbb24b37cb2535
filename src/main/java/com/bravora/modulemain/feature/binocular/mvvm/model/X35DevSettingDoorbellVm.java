/*
 * Shows the doorbell settings list and pushes changes to the device: a button-light switch, a
 * voice-reply entry and a forced-demolition switch. initData reads the current states, and a null
 * Boolean shows as unchecked. onItemSwitchChanged routes toggles by tag. Button light is written
 * both ways at once, while switching forced demolition off only fires an event; the off write
 * comes from a later setForcedDemolition(false) call, and checkForcedDemolitionItem re-checks the
 * switch. Each write's callback puts the switch back on failure. playAudioAnswer plays a voice
 * reply through the channel's protocol. It reads from a recorded file or a bundled asset and
 * closes the stream in the stream's finish callback.
 */
package com.bravora.modulemain.feature.binocular.mvvm.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelBase;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.http.pojo.device.database.LocalAudioAnswerInfo;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.X35BaseSettingCommonListVM;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class X35DevSettingDoorbellVm extends X35BaseSettingCommonListVM {

    /**
     * One-shot event with no payload, raised instead of a device write when forced demolition is
     * switched off.
     */
    SingleLiveEvent<Void> forcedDemolitionOffEvent = new SingleLiveEvent<>();

    public X35DevSettingDoorbellVm(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent param) {
        super.initData(param);

        addHeaderItem(getString(com.bravora.modulesrc.StringResourceIds.doorbell_setting_header));

        // 按钮灯
        Boolean buttonLightOn = deviceSettings.isButtonLightOn(true);
        addSwitchItem(getString(com.bravora.modulesrc.StringResourceIds.button_light_title))
                .withChecked(buttonLightOn != null && buttonLightOn)
                .withItemTag("doorbell_setting_item_button_light");
        // 语音回复
        addItem(getString(com.bravora.modulesrc.StringResourceIds.voice_reply_title))
                .withItemTag("doorbell_setting_item_voice_reply");
        // 强拆提醒
        Boolean forceDemolitionOn = deviceSettings.isForcedDemolitionOn(true);
        addSwitchItem(getString(com.bravora.modulesrc.StringResourceIds.forced_demolition_title),
                getString(com.bravora.modulesrc.StringResourceIds.forced_demolition_summary))
                .withChecked(forceDemolitionOn != null && forceDemolitionOn)
                .withItemTag("doorbell_setting_item_forced_demolition");

        notifyDataChanged();
    }

    /**
     * Function: 开关开启或关闭
     * param itemIndex 此项在列表中的位置
     * param isChecked 当前此项的开关是否开启
     */
    public void onItemSwitchChanged(final int itemIndex, boolean isChecked) {
        // Looks the item up by position, so itemIndex must be a valid index into
        // getItemList(). The tags must match the ones set in initData.
        switch (getItemList().get(itemIndex).getItemTag()) {
            case "doorbell_setting_item_button_light":
                // Button light has no confirmation step: both on and off are written straight
                // away.
                setButtonLight(isChecked);
                break;
            case "doorbell_setting_item_forced_demolition":
                // Off is only signalled through forcedDemolitionOffEvent; no device write happens
                // on this path.
                if (!isChecked) {
                    // 发送强拆提醒关闭第二次确认事件
                    forcedDemolitionOffEvent.call();
                } else {
                    // 设置-开启强拆提醒
                    setForcedDemolition(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Function: 强拆提醒关闭二次确认
     * @return  发送强拆提醒关闭第二次确认事件
     * */
    public SingleLiveEvent<Void> getForcedDemolitionOffEvent() {
        return forcedDemolitionOffEvent;
    }

    /**
     * Function: 设置强拆提醒开启或关闭
     * param enableForcedDemolition 要设置为的状态
     */
    public void setForcedDemolition(boolean enableForcedDemolition) {
        // Same edit sequence as setButtonLight, but for the "forcedDemolition" key. The captured
        // flag tells onForcedDemolitionResult which state to undo on failure.
        DeviceSettingsEditor settingsEditor = deviceSettings.edit();
        settingsEditor.setChannel(channel);
        settingsEditor.startEdit();
        settingsEditor.includeCapability();
        settingsEditor.setValue("forcedDemolition", enableForcedDemolition);
        settingsEditor.setRefresh(true);
        settingsEditor.setCallback((host, cmdId, errorId, ackedCmdId)
                -> onForcedDemolitionResult(enableForcedDemolition, host, cmdId, errorId, ackedCmdId));
        // Loading is shown only when commit returns 0.
        if (settingsEditor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * Function: 设置按钮灯开启或关闭
     * param enableButtonLight 要设置为的状态
     */
    public void setButtonLight(boolean enableButtonLight) {
        // Edits the "buttonLight" key with capability info and refresh after the write. The
        // callback receives the requested state so a failure can undo it.
        DeviceSettingsEditor settingsEditor = deviceSettings.edit();
        settingsEditor.setChannel(channel);
        settingsEditor.startEdit();
        settingsEditor.includeCapability();
        settingsEditor.setValue("buttonLight", enableButtonLight);
        settingsEditor.setRefresh(true);
        settingsEditor.setCallback((host, cmdId, errorId, ackedCmdId)
                -> onButtonLightResult(enableButtonLight, host, cmdId, errorId, ackedCmdId));
        if (settingsEditor.commit() == 0) {
            showLoading();
        }
    }

    public void checkForcedDemolitionItem() {
        // Only re-checks the switch in the list; no device write is sent.
        findItemByTag("doorbell_setting_item_forced_demolition").setChecked(true);
    }

    public void playAudioAnswer(LocalAudioAnswerInfo info) {
        InputStream stream;
        // Stops the protocol returned by createProtocol for this channel before a new stream is
        // opened.
        deviceWrapper.getDevice().getChannel(channel)
                .createProtocol(getApplication().getApplicationContext())
                .stop();
        try {
            // Recorded answers are read from the path FileUtil.getAudioAnswerPath builds from the
            // file name; all others are opened as an asset under the same name.
            if (info.isFromRecord()) {
                // 从文件系统中来
                stream = new FileInputStream(FileUtil.getAudioAnswerPath(info.getFileName()));
            } else {
                // assets中来
                stream = getApplication().getApplicationContext().getAssets().open(info.getFileName());
            }
            if (stream == null) {
                showMessage(getString(com.bravora.modulesrc.StringResourceIds.voice_reply_play_failed));
                return;
            }
        } catch (IOException e) {
            // Failing to open the source shows the play-failed message and returns before anything
            // is streamed.
            showMessage(getString(com.bravora.modulesrc.StringResourceIds.voice_reply_play_failed));
            return;
        }

        // The lambdas below need an effectively final variable, and stream is assigned in two
        // branches, so it is copied here.
        InputStream finalStream = stream;
        deviceWrapper.getDevice().getChannel(channel)
                .createProtocol(getApplication().getApplicationContext())
                .startStream(finalStream, 1, (cb, errorCode) -> {
                    onVoiceReplyResult(cb, errorCode);
                }, (cb, errorCode) -> {
                    try {
                        finalStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                });
    }

    private void onForcedDemolitionResult(boolean enableForceDemolition, ChannelHost host, int cmdId, int arg2, int arg3) {
        // On failure the switch goes back to !enableForceDemolition, and an error is shown;
        // hideLoading runs either way.
        if (cmdId != 0) {
            findItemByTag("doorbell_setting_item_forced_demolition").setChecked(!enableForceDemolition);
            showError(getString(com.bravora.modulesrc.StringResourceIds.operation_failed));
        }
        hideLoading();
    }

    private void onButtonLightResult(boolean enableButtonLight, ChannelHost host, int cmdId, int arg2, int arg3) {
        // On failure the button-light switch goes back to its state before the write.
        if (cmdId != 0) {
            findItemByTag("doorbell_setting_item_button_light").setChecked(!enableButtonLight);
            showError(getString(com.bravora.modulesrc.StringResourceIds.operation_failed));
        }
        hideLoading();
    }

    private void onVoiceReplyResult(ChannelBase host, int cmdId) {
        // Here the second argument is the stream's error code: 0 shows the success message, and
        // anything else shows the failure message.
        if (cmdId == 0) {
            showMessage(getString(com.bravora.modulesrc.StringResourceIds.voice_reply_play_success));
        } else {
            showMessage(getString(com.bravora.modulesrc.StringResourceIds.voice_reply_play_failed));
        }
    }

}
