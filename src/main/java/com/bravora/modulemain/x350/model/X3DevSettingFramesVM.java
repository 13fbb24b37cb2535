/*
 * Builds and drives the picture and function settings list for one device channel. initData asks
 * the device settings which options exist and adds a section title and a tagged row only for
 * supported ones. Each setter resets the editor from deviceSettings, stages one change with a
 * timeout of 10000 and a callback, then commits, showing loading only when commit returns 0.
 * Callbacks hide loading; on a non-zero result they toast a failure and either turn the switch
 * back or leave the volume text as it was.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.modulelist.cloud.ModeManager;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;

public class X3DevSettingFramesVM extends X35BaseSettingCommonListVM {

    /**
     * Set only when initData finds a non-zero light mode; refreshNightVisionMode uses it, so call
     * that only when the row exists.
     */
    private X35SettingItem nightVisionItem;
    /**
     * Set only when the device reports a call volume; a successful volume write updates its
     * right-hand text.
     */
    private X35SettingItem callVolumeItem;

    /**
     * Light mode type for this channel, read in initData; 0 means no night-vision row and, with no
     * other frame option, no frame section.
     */
    private int lightMode;

    public X3DevSettingFramesVM(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onStateChanged(int code) {
        super.onStateChanged(code);
        // Code 1 also hides loading; every other code only reaches the base handler.
        if(code == 1) {
            hideLoading();
        }
    }

    public void setHumanDetectBorderEnabled(final boolean enabled) {
        final DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        // Every setter here resets before staging, so each commit starts from the editor's reset
        // state.
        editor.reset();
        // 写入人体检测边框配置信息
        editor.setHumanDetectBorder(enabled);
        editor.setCallback((channelHost, result, extra, detail) -> applyHumanDetectBorderResult(enabled, channelHost, result, extra, detail));
        editor.setTimeout(10000);
        // Loading is shown only for a commit returning 0; the callback is what hides it again.
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    private void applyHumanDetectBorderResult(boolean enabled, ChannelHost channelHost, int result, int extra, int detail) {
        hideLoading();
        if (result != 0) {
            showToast(getString(StringResourceIds.settingFailed));
            // Turns the switch back to the old state so the row matches the device; the tag
            // matches the row added in initData.
            findItemByTag("frames_setting_item_human_detect_border").setChecked(!enabled);
        }
    }

    public void setFrameReversalEnabled(final boolean enabled) {
        final DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        // On multi-channel devices the channel is selected first, so the change applies to this
        // screen's channel.
        if(deviceWrapper.getChannelCount() > 1) {
            deviceSettings.selectChannel(channel);
        }
        editor.reset();
        // One switch drives both flip and mirror with the same value; initData shows it on only
        // when both read TRUE.
        editor.setFrameFlip(enabled);
        editor.setFrameMirror(enabled);
        editor.setCallback((channelHost, result, extra, detail) -> applyFrameReversalResult(enabled, channelHost, result, extra, detail));
        editor.setTimeout(10000);
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    private void applyFrameReversalResult(boolean enabled, ChannelHost channelHost, int result, int extra, int detail) {
        hideLoading();
        if (result != 0) {
            showToast(getString(StringResourceIds.settingFailed));
            findItemByTag("frames_setting_item_frame_reversal").setChecked(!enabled);
        }
    }

    public void setCallVolume(final int volume) {
        final DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        editor.reset();
        // 写入呼叫音量信息
        editor.setCallVolume(volume);
        editor.setTimeout(10000);
        editor.setCallback((channelHost, result, extra, detail) -> applyCallVolumeResult(volume, channelHost, result, extra, detail));
        if (editor.commit() == 0) {
            // Volume writes use a titled loading dialog instead of the plain indicator, and
            // applyCallVolumeResult closes it.
            showLoadingDialog(getString(StringResourceIds.loadingTitle), getString(StringResourceIds.loadingMessage), 1);
        }
    }

    private void applyCallVolumeResult(int volume, ChannelHost channelHost, int result, int extra, int detail) {
        // On success the row shows the new value, e.g. 7 becomes "7"; on failure the old text
        // stays. Loading is hidden in both cases.
        if (result == 0) {
            // 呼叫音量调整成功
            callVolumeItem.setRightText(String.valueOf(volume));
        } else {
            showToast(getString(StringResourceIds.settingFailed));
        }
        hideLoading();
    }

    public String getNightVisionModeText() {
        // Looks up the channel's current mode among the light helper's modes; an unknown mode
        // gives an empty label instead of null.
        ModeManager.ModeItem modeItem = deviceWrapper.getLightHelper().findMode(channel, deviceSettings.getCurrentMode(false));
        if(modeItem == null) {
            return "";
        }
        return modeItem.getLabel();
    }

    public int getCallVolume() {
        // Unboxes the reported Integer, so call this only when the device has a call volume, as
        // initData checks.
        return deviceSettings.getCallVolume(false);
    }

    public void refreshNightVisionMode() {
        nightVisionItem.setRightText(getNightVisionModeText());
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        lightMode = deviceWrapper.getLightHelper().getModeType(channel);
        // The frame section title appears only if at least one frame row follows, e.g. light mode
        // 0 and flip null but mirror set still gives a title and the reversal switch.
        boolean hasPreference = lightMode != 0 ||
                deviceSettings.getFrameFlip(false) != null ||
                deviceSettings.getFrameMirror(false) != null ||
                deviceSettings.getCallVolume(false) != null;
        if (hasPreference) {
            addSectionTitle(getString(StringResourceIds.frameSettings));
        }
        if(lightMode != 0) {
            nightVisionItem = addTextItem(getString(StringResourceIds.nightVisionMode), null, getNightVisionModeText()).withItemTag("frames_setting_item_night_vision_mode");
        }
        if(deviceSettings.getFrameFlip(false) != null || deviceSettings.getFrameMirror(false) != null) {
            // The row appears if either value is known, but it is on only when both read TRUE;
            // null or FALSE on either shows it off.
            addSwitchItem(getString(StringResourceIds.frameReversal)).withItemTag("frames_setting_item_frame_reversal").setChecked(Boolean.TRUE.equals(deviceSettings.getFrameFlip(true)) && Boolean.TRUE.equals(deviceSettings.getFrameMirror(true)));
        }
        Integer callVolume = deviceSettings.getCallVolume(false);
        if(callVolume != null) {
            callVolumeItem = addTextItem(getString(StringResourceIds.callVolume), null, String.valueOf(callVolume)).withItemTag("frames_setting_item_dev_call_volume");
        }
        // FNK-style builds force privacy area off and human border to null, which hides both
        // function rows.
        boolean hasPrivacyArea = JAODMManager.mJAODMManager.getJaMe().isFNKStyle() ?
                false : deviceSettings.isPrivacyAreaSupported();

        Boolean humanBorderDetectEnable = JAODMManager.mJAODMManager.getJaMe().isFNKStyle() ?
                null :  deviceSettings.getHumanDetectBorder(true);

        // The privacy-area row also requires a device that is not dual-camera.
        boolean showFuncSettings = hasPrivacyArea && !deviceWrapper.isDualCameraDevice();

        // The function section title appears only if at least one function row follows.
        if(showFuncSettings || humanBorderDetectEnable != null) {
            addSectionTitle(getString(StringResourceIds.functionSettings));
        }

        if(showFuncSettings) {
            addArrowItem(getString(StringResourceIds.privacyArea), getString(StringResourceIds.privacyAreaDesc)).withItemTag("frames_setting_item_privacy_area");
        }
        if(humanBorderDetectEnable != null) {
            addSwitchItemWithDesc(getString(StringResourceIds.humanDetectBorder), getString(StringResourceIds.humanDetectBorderDesc)).withItemTag("frames_setting_item_human_detect_border").setChecked(humanBorderDetectEnable);
        }
        // Listeners are notified once, after all rows are in place.
        notifyDataChanged();
    }
}
