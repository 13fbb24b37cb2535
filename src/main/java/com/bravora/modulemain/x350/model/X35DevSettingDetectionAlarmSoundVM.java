package com.bravora.modulemain.x350.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;

/**
 * View model of a camera's alarm sound page (the detection alarm page's sound row): whether the
 * camera sounds on an alarm, its tone (picked on the tone page), volume (with a 5 second try on
 * the camera) and how long it sounds, each read from and set on the camera.
 */
public class X35DevSettingDetectionAlarmSoundVM extends X35BaseSettingCommonListVM {

    static final String TAG_SOUND_ON_OFF = "item_det_alarm_sound_setting_sound_select_on_off";
    static final String TAG_TONE = "item_det_alarm_sound_setting_sound_select";
    static final String TAG_VOLUME = "item_det_alarm_sound_setting_sound_select_alarm_volume";
    static final String TAG_DURATION = "item_det_alarm_sound_setting_sound_duration";
    /** The alarm page's channel for news of this page. */
    static final String TAG_ALARM_SOUND = "detection_setting_item_det_alarm_sound";

    /** Seconds the camera may sound, as the duration sheet offers them. */
    private static final int[] DURATIONS = {5, 10, 30, 60};

    private final MutableLiveData<Boolean> playing = new MutableLiveData<>(false);
    private final SingleLiveEvent<SettingItemVM> optionData = new SingleLiveEvent<>();
    private X35SettingItem soundItem;
    private X35SettingItem toneItem;
    private X35SettingItem volumeItem;
    private X35SettingItem durationItem;
    private SettingItemVM durationOptions;
    private int volume;
    private int originalVolume;

    public X35DevSettingDetectionAlarmSoundVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        Boolean sound = deviceSettings.getAlertTone(false);
        soundItem = addSwitchItem(getString(StringResourceIds.detection_alarm_sound_title))
                .withItemTag(TAG_SOUND_ON_OFF).withChecked(Boolean.TRUE.equals(sound));
        toneItem = addItem(getString(StringResourceIds.alarm_tone_default)).withItemTag(TAG_TONE);
        Integer level = deviceSettings.getAlarmVolume(false);
        if (level != null) {
            volume = originalVolume = level;
            volumeItem = addItem(getString(com.bravora.modulemain.R.string.x35_alarm_volume), null, String.valueOf(level))
                    .withItemTag(TAG_VOLUME);
        }
        Integer seconds = deviceSettings.getAlarmDuration(false);
        if (seconds != null) {
            durationItem = addItem(getString(com.bravora.modulemain.R.string.x35_alarm_duration), null, durationTitle(seconds))
                    .withItemTag(TAG_DURATION);
        }
        notifyDataChanged();
    }

    private String durationTitle(int seconds) {
        return formatString(StringResourceIds.seconds_format, seconds);
    }

    /** Turns the camera's alarm sound on or off; live view is told. */
    public void setSoundEnabled(boolean on) {
        commit(deviceSettings.edit().setAlertTone(on, deviceWrapper.isGateway()), (host, errCode, option, cmd) -> {
            hideLoading();
            if (errCode == 0) {
                LiveDataBus.get().with(TAG_SOUND_ON_OFF, DevSettingAction.class)
                        .postValue(new DevSettingAction(deviceWrapper.getUID(), channel, on));
            } else {
                soundItem.setChecked(!on);
                notifyDataChanged();
                showToast(getString(StringResourceIds.setting_failed));
            }
        });
    }

    private void commit(DeviceSettingsEditor editor, RecordQueryCallback callback) {
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.setWaitResult(true);
        editor.setCallback(callback);
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /** The tone page's result: the tone the camera sounds now ("tone_name"). */
    public void onToneResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        String name = result.getData().getStringExtra("tone_name");
        if (name != null) {
            toneItem.setTitle(name);
            notifyDataChanged();
            LiveDataBus.get().with(TAG_ALARM_SOUND, DevSettingAction.class)
                    .postValue(new DevSettingAction(deviceWrapper.getUID(), channel, name));
        }
    }

    /** The duration row: the lengths the camera may sound, the current one checked. */
    public void onDurationClick() {
        if (durationOptions == null) {
            durationOptions = new SettingItemVM(getString(com.bravora.modulemain.R.string.x35_alarm_duration));
            for (int seconds : DURATIONS) {
                durationOptions.items.add(new SettingItemVM.Item(1, durationTitle(seconds)));
            }
        }
        Integer current = deviceSettings.getAlarmDuration(true);
        for (int i = 0; i < DURATIONS.length; i++) {
            durationOptions.items.get(i).checked.set(current != null && current == DURATIONS[i]);
        }
        optionData.setValue(durationOptions);
    }

    /** A length of the duration sheet: set on the camera. */
    public void onOptionSelected(int position) {
        int seconds = DURATIONS[position];
        for (int i = 0; i < DURATIONS.length; i++) {
            durationOptions.items.get(i).checked.set(i == position);
        }
        commit(deviceSettings.edit().setAlarmDuration(seconds), (host, errCode, option, cmd) -> {
            hideLoading();
            if (errCode == 0) {
                durationItem.setRightText(durationTitle(seconds));
                notifyDataChanged();
            } else {
                showToast(getString(StringResourceIds.setting_failed));
            }
        });
    }

    /** Sets the alarm volume on the camera (0 to 100). */
    public void setVolume(int level) {
        volume = level;
        commit(deviceSettings.edit().setAlarmVolume(level), (host, errCode, option, cmd) -> {
            hideLoading();
            if (errCode == 0) {
                volumeItem.setRightText(String.valueOf(level));
                notifyDataChanged();
            } else {
                showToast(getString(StringResourceIds.setting_failed));
            }
        });
    }

    public int getVolume() {
        return volume;
    }

    /** The volume the sheet opened with (the one put back when the user does not keep a change). */
    public int getOriginalVolume() {
        return originalVolume;
    }

    /** The sheet opens with this volume; a later cancel of the sheet goes back to it. */
    public void initPreview(int level) {
        originalVolume = level;
        playing.setValue(false);
    }

    /** Whether the camera can sound its alarm for a try (it has a siren). */
    public boolean isPlaySupported() {
        return volumeItem != null;
    }

    /** Sounds the camera's alarm for a try (the page stops it after 5 seconds), or stops it. */
    public void setPlaying(boolean play) {
        playing.setValue(play);
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setAlarm(play, play ? 5 : null);
        editor.commit();
    }

    public MutableLiveData<Boolean> getPlaying() {
        return playing;
    }

    public MutableLiveData<SettingItemVM> getOptionData() {
        return optionData;
    }
}
