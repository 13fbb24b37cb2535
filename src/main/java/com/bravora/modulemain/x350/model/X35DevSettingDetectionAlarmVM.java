/*
 * Builds the detection alarm list from values the camera settings already hold, adding a row only
 * for each value the camera reports, and sends each change back as a settings edit. Every edit
 * waits for the camera's result and shows loading only when commit returned 0. Its callback hides
 * loading, then either updates the row or shows a failure toast. The time range sheet, the
 * schedule page's intent, the push tip and the confirm dialog reach the page through
 * SingleLiveEvent fields. News from the sound and light pages comes back through onSoundAction and
 * onLightAction.
 */
package com.bravora.modulemain.x350.model;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

import java.util.List;

/**
 * View model of a camera's detection alarm page (the settings menu's detection alarm row): the
 * alarm switch, how keenly motion is detected, the hours the alarm keeps (all day or a weekly
 * schedule), and the rows to the alarm sound, area and light pages, each read from and set on
 * the camera.
 */
public class X35DevSettingDetectionAlarmVM extends X35BaseSettingCommonListVM {

    /**
     * Also the LiveDataBus key on which applyAlarmSwitch posts the alarm state the camera
     * accepted.
     */
    static final String TAG_ON_OFF = "detection_setting_item_det_alarm_on_off";
    static final String TAG_LEVEL = "detection_setting_item_det_alarm_level";
    static final String TAG_TIME_RANGE = "detection_setting_item_det_alarm_time_range";
    static final String TAG_SOUND = "detection_setting_item_det_alarm_sound";
    static final String TAG_AREA = "detection_setting_item_det_alarm_area";
    static final String TAG_LIGHT = "detection_setting_item_det_alarm_light_on_off";
    static final String TAG_RED_BLUE_LIGHT = "detection_setting_item_det_alarm_red_blue_light_on_off";

    /**
     * Carries the time range sheet; onOptionSelected sets it to null before acting on a choice.
     */
    private final SingleLiveEvent<SettingItemVM> alarmOption = new SingleLiveEvent<>();
    private final SingleLiveEvent<SettingItemVM> extraOption = new SingleLiveEvent<>();
    private final SingleLiveEvent<Intent> scheduleIntent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> showPushTip = new SingleLiveEvent<>();
    private final SingleLiveEvent<Void> showConfirmDialog = new SingleLiveEvent<>();
    /**
     * The current sensitivity; it is empty when the camera reports no level.
     */
    private final MutableLiveData<Integer> detectionLevel = new MutableLiveData<>();

    /**
     * The last alarm state the camera confirmed. After every answer, and on a cancelled turn-off,
     * the switch row is reset to it, so the row cannot drift from the camera.
     */
    private boolean alarmOn;
    private X35SettingItem alarmItem;
    private X35SettingItem levelItem;
    private X35SettingItem timeRangeItem;
    private X35SettingItem soundItem;
    private X35SettingItem lightItem;
    private X35SettingItem redBlueItem;
    /** The time range sheet's choices (the page builds its sheet once, on this instance). */
    private SettingItemVM timeRangeOptions;

    public X35DevSettingDetectionAlarmVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        Boolean on = deviceSettings.getMotionEnabled(false);
        alarmOn = Boolean.TRUE.equals(on);
        // When the camera reports no value, the switch row is not added, yet alarmOn still falls
        // to false.
        if (on != null) {
            alarmItem = addSwitchItem(getString(StringResourceIds.detection_alarm)).withItemTag(TAG_ON_OFF).withChecked(alarmOn);
        }
        Integer level = deviceSettings.getMotionLevel(false);
        if (level != null) {
            levelItem = addItem(getString(R.string.x35_detection_level), null, levelTitle(level)).withItemTag(TAG_LEVEL);
            detectionLevel.setValue(level);
        }
        // Schedule values are read per channel, unlike the other settings read here.
        Boolean scheduled = deviceSettings.getScheduleEnabled(false, channel);
        if (scheduled != null) {
            timeRangeItem = addItem(getString(StringResourceIds.alarm_time_range), null, timeRangeTitle(scheduled))
                    .withItemTag(TAG_TIME_RANGE);
        }
        // The sound row starts without right text; onSoundAction fills it in from the sound page's
        // news.
        if (deviceSettings.getAlertTone(false) != null) {
            soundItem = addItem(getString(StringResourceIds.detection_alarm_sound_title)).withItemTag(TAG_SOUND);
        }
        if (deviceSettings.getDetectionMode(false) != null) {
            addItem(getString(R.string.x35_detection_area)).withItemTag(TAG_AREA);
        }
        Boolean light = deviceSettings.getLightAlarmEnabled(false);
        if (light != null) {
            lightItem = addItem(getString(StringResourceIds.alarm_light), null, onOffTitle(light)).withItemTag(TAG_LIGHT);
        }
        Boolean redBlue = deviceSettings.getRedBlueLightOn(false);
        if (redBlue != null) {
            redBlueItem = addItem(getString(R.string.x35_red_blue_light), null, onOffTitle(redBlue)).withItemTag(TAG_RED_BLUE_LIGHT);
        }
        notifyDataChanged();
    }

    private String levelTitle(int level) {
        // Clamps the level into 0 to 2 before indexing the array, so 5 shows entry 2 and -1 shows
        // entry 0.
        return getApplication().getResources().getStringArray(R.array.x35_detection_levels)[Math.max(0, Math.min(2, level))];
    }

    private String timeRangeTitle(boolean scheduled) {
        return getString(scheduled ? R.string.x35_alarm_custom_schedule : R.string.x35_alarm_all_day);
    }

    private String onOffTitle(boolean on) {
        return getString(on ? R.string.x35_on : R.string.x35_off);
    }

    /** Whether the alarm is on (the other rows take no change while it is off). */
    public boolean isAlarmOn() {
        return alarmOn;
    }

    /** A row's switch turned: the alarm switch asks before it turns the alarm off. */
    public void onSwitchChanged(int position, boolean isOpen) {
        // Only the alarm switch row is handled, matched by identity rather than by tag.
        if (getItemAt(position) != alarmItem) {
            return;
        }
        if (isOpen) {
            applyAlarmSwitch(true);
        } else {
            // Nothing is sent here: applyAlarmSwitch(false) has to follow the confirmation, or
            // onConfirmDialogCancel restores the switch.
            showConfirmDialog.call();
        }
    }

    /** Turning the alarm off was not confirmed: the switch shows it on again. */
    public void onConfirmDialogCancel() {
        alarmItem.setChecked(alarmOn);
        notifyDataChanged();
    }

    /** Sets the alarm switch on the camera; live view is told the new state. */
    public void applyAlarmSwitch(boolean on) {
        DeviceSettingsEditor editor = deviceSettings.edit();
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.setMotionEnabled(on);
        editor.setWaitResult(true);
        editor.setCallback((host, errCode, option, cmd) -> {
            hideLoading();
            if (errCode == 0) {
                // alarmOn changes only when the camera accepts, so setting the switch after this
                // branch shows the confirmed state in both cases.
                alarmOn = on;
                LiveDataBus.get().with(TAG_ON_OFF, DevSettingAction.class)
                        .postValue(new DevSettingAction(deviceWrapper.getUID(), channel, on));
                // Only when turning on, and only when the camera reports motion push as explicitly
                // off (not unknown), is the page asked to show its push tip.
                if (on && Boolean.FALSE.equals(deviceSettings.getMotionPushEnabled(false))) {
                    showPushTip.postValue(null);
                }
            } else {
                showToast(getString(StringResourceIds.setting_failed));
            }
            alarmItem.setChecked(alarmOn);
            notifyDataChanged();
        });
        // Loading is shown only when commit returned 0; the callback hides it again.
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /** Sets how keenly the camera detects motion (0 to 2). */
    public void setDetectionLevel(int position, int level) {
        // Remembers the previous level so a refused change can put it back; the LiveData moves
        // before the camera answers.
        Integer old = detectionLevel.getValue();
        detectionLevel.setValue(level);
        DeviceSettingsEditor editor = deviceSettings.edit();
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.setMotionLevel(level);
        editor.setWaitResult(true);
        editor.setCallback((host, errCode, option, cmd) -> {
            hideLoading();
            if (errCode == 0) {
                // The row text follows only after the camera accepts, unlike the LiveData above.
                levelItem.setRightText(levelTitle(level));
                notifyDataChanged();
            } else {
                // postValue, which LiveData allows from any thread, restores the level from before
                // the call.
                detectionLevel.postValue(old);
                showToast(getString(StringResourceIds.setting_failed));
            }
        });
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    public MutableLiveData<Integer> getDetectionLevel() {
        return detectionLevel;
    }

    /** The time range row: all day, or a weekly schedule. */
    public void onTimeRangeClick() {
        // The sheet is built once and reused; each open refreshes only its checks.
        if (timeRangeOptions == null) {
            timeRangeOptions = new SettingItemVM(getString(StringResourceIds.alarm_time_range));
            timeRangeOptions.items.add(new SettingItemVM.Item(1, getString(R.string.x35_alarm_all_day)));
            timeRangeOptions.items.add(new SettingItemVM.Item(1, getString(R.string.x35_alarm_custom_schedule)));
        }
        // An unknown schedule state counts as all day, so position 0 is checked.
        boolean scheduled = Boolean.TRUE.equals(deviceSettings.getScheduleEnabled(false, channel));
        timeRangeOptions.items.get(0).checked.set(!scheduled);
        timeRangeOptions.items.get(1).checked.set(scheduled);
        alarmOption.setValue(timeRangeOptions);
    }

    /** A choice of the time range sheet: all day is set at once, a schedule opens its page. */
    public void onOptionSelected(int position) {
        alarmOption.setValue(null);
        // Position 0 is all day and is sent at once without masks; position 1 prepares the
        // schedule page instead.
        if (position == 0) {
            commitSchedule(false, null);
            return;
        }
        // Copies up to seven day masks into a seven-slot array, and missing days stay 0: masks
        // [a,b,c] give [a,b,c,0,0,0,0], and a null list gives all zeros.
        List<Integer> masks = deviceSettings.getScheduleMasks(false, channel);
        int[] schedule = new int[7];
        for (int day = 0; masks != null && day < Math.min(7, masks.size()); day++) {
            schedule[day] = masks.get(day);
        }
        scheduleIntent.setValue(new Intent().putExtra("uid_key", deviceWrapper.getUID())
                .putExtra("channel", channel).putExtra("schedule", schedule));
    }

    /** The schedule page's result: the weekly hours the alarm keeps. */
    public void onScheduleResult(ActivityResult result) {
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        // The schedule page returns its masks under the same "schedule" key; a missing array sends
        // nothing.
        int[] schedule = result.getData().getIntArrayExtra("schedule");
        if (schedule != null) {
            // The masks go to the camera as JSON array text, such as [7,0,0,0,0,0,0], together
            // with the schedule switched on.
            commitSchedule(true, GsonUtils.getGson().toJson(schedule));
        }
    }

    /**
     * A null masksJson turns the schedule off without sending masks. The schedule flag and masks
     * always take the channel, even on a device with one channel.
     */
    private void commitSchedule(boolean scheduled, String masksJson) {
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setScheduleEnabled(scheduled, channel);
        if (masksJson != null) {
            editor.setScheduleMasks(masksJson, channel);
        }
        editor.setWaitResult(true);
        editor.setCallback((host, errCode, option, cmd) -> {
            hideLoading();
            // The row text changes only on success and only when the row exists; a failure shows
            // the toast either way.
            if (errCode == 0 && timeRangeItem != null) {
                timeRangeItem.setRightText(timeRangeTitle(scheduled));
                notifyDataChanged();
            } else if (errCode != 0) {
                showToast(getString(StringResourceIds.setting_failed));
            }
        });
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /** The alarm sound page's news (its value, the sound's name or state). */
    public void onSoundAction(DevSettingAction action) {
        // Any non-null value is shown through String.valueOf, so a Boolean appears as true or
        // false.
        if (soundItem != null && action != null && action.getData() != null) {
            soundItem.setRightText(String.valueOf(action.getData()));
            notifyDataChanged();
        }
    }

    /** A light page's news: whether that light is on now. */
    public void onLightAction(String tag, DevSettingAction action) {
        // Any tag other than TAG_LIGHT is treated as the red-blue light.
        X35SettingItem item = TAG_LIGHT.equals(tag) ? lightItem : redBlueItem;
        // Only Boolean data is taken; other news leaves the row unchanged.
        if (item != null && action != null && action.getData() instanceof Boolean) {
            item.setRightText(onOffTitle((Boolean) action.getData()));
            notifyDataChanged();
        }
    }

    /** Whether the alarm light's page may open (the camera has the light). */
    public boolean canOpenLightSetting() {
        return lightItem != null;
    }

    public MutableLiveData<SettingItemVM> getAlarmOption() {
        return alarmOption;
    }

    public MutableLiveData<SettingItemVM> getExtraOption() {
        return extraOption;
    }

    public MutableLiveData<Intent> getScheduleIntent() {
        return scheduleIntent;
    }

    public MutableLiveData<Void> getShowPushTip() {
        return showPushTip;
    }

    public MutableLiveData<Void> getShowConfirmDialog() {
        return showConfirmDialog;
    }
}
