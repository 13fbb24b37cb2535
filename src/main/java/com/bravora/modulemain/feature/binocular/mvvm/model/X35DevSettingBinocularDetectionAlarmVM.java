package com.bravora.modulemain.feature.binocular.mvvm.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.model.SettingItemVM;
import com.bravora.modulemain.x350.model.X35BaseSettingCommonListVM;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

import java.util.List;

/**
 * View model of the doorbell's detection alarm page: the alarm switch, the alarm mode (the
 * doorbell's work mode: real time, standard or custom) and the hours the alarm keeps (all day,
 * or one slot of hours every day), each read from and set on the doorbell.
 */
public class X35DevSettingBinocularDetectionAlarmVM extends X35BaseSettingCommonListVM {

    static final String TAG_ON_OFF = "detection_setting_item_det_alarm_on_off";
    static final String TAG_REAL_TIME = "detection_setting_item_det_alarm_real_time_mode";
    static final String TAG_STANDARD = "detection_setting_item_det_alarm_standard_mode";
    static final String TAG_CUSTOM = "detection_setting_item_det_alarm_custom_mode";
    static final String TAG_TIME_RANGE = "detection_setting_item_det_alarm_time_range_normal";
    static final String TAG_TIME_SLOT = "detection_setting_item_det_alarm_time_range_normal_time_slot";

    private final MutableLiveData<Integer> alarmCountEvent = new MutableLiveData<>();
    private final SingleLiveEvent<Void> resetConfirmEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Resource> showCheckboxDialogEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Resource> checkboxResultEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Resource> showTimeDialogEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<Resource> timeResultEvent = new SingleLiveEvent<>();

    private boolean alarmOn;
    private String alarmMode;
    private boolean customTipNeeded;
    private X35SettingItem alarmItem;
    private X35SettingItem timeRangeItem;
    private X35SettingItem timeSlotItem;
    private SettingItemVM timeRangeOptions;
    private int startHour;
    private int endHour = 23;

    public X35DevSettingBinocularDetectionAlarmVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        showLoading();
        if (deviceSettings.newQuery().withStoredOption().setCallback((host, result, extra, detail) -> onRead()).commit() != 0) {
            onRead();
        }
    }

    private void onRead() {
        hideLoading();
        getItemList().clear();
        alarmOn = Boolean.TRUE.equals(deviceSettings.getMotionEnabled(false));
        alarmItem = addSwitchItem(getString(StringResourceIds.detection_alarm)).withItemTag(TAG_ON_OFF).withChecked(alarmOn);
        alarmMode = deviceSettings.getWorkMode(false);
        addCheckItem(getString(R.string.lens_alarm_mode_real_time)).withItemTag(TAG_REAL_TIME);
        addCheckItem(getString(R.string.lens_alarm_mode_standard)).withItemTag(TAG_STANDARD);
        addCheckItem(getString(R.string.lens_alarm_mode_custom)).withItemTag(TAG_CUSTOM);
        boolean scheduled = Boolean.TRUE.equals(deviceSettings.getScheduleEnabled(false, channel));
        readSlot(deviceSettings.getScheduleMasks(false, channel));
        timeRangeItem = addItem(getString(StringResourceIds.alarm_time_range), null, timeRangeTitle(scheduled)).withItemTag(TAG_TIME_RANGE);
        timeSlotItem = addItem(getString(R.string.x35_alarm_custom_schedule), null, slotTitle()).withItemTag(TAG_TIME_SLOT);
        showState(scheduled);
    }

    /** The slot of hours kept by the first day's hour mask (the page sets the same slot every day). */
    private void readSlot(List<Integer> masks) {
        if (masks == null || masks.isEmpty() || masks.get(0) == null || masks.get(0) == 0) {
            return;
        }
        int mask = masks.get(0);
        int first = -1;
        for (int hour = 0; hour < 24; hour++) {
            boolean on = (mask & (1 << hour)) != 0;
            boolean before = (mask & (1 << ((hour + 23) % 24))) != 0;
            if (on && !before) {
                first = hour;
                break;
            }
        }
        if (first < 0) {
            return;
        }
        int last = first;
        while ((mask & (1 << ((last + 1) % 24))) != 0 && (last + 1) % 24 != first) {
            last = (last + 1) % 24;
        }
        startHour = first;
        endHour = (last + 1) % 24;
    }

    private String timeRangeTitle(boolean scheduled) {
        return getString(scheduled ? R.string.x35_alarm_custom_schedule : R.string.x35_alarm_all_day);
    }

    private String slotTitle() {
        return String.format(java.util.Locale.ROOT, "%02d:00-%02d:00", startHour, endHour);
    }

    private void showState(boolean scheduled) {
        alarmItem.setChecked(alarmOn);
        for (X35SettingItem item : getItemList()) {
            if (item.getItemTag() != null && item.getItemTag().endsWith("_mode")) {
                item.setChecked(isAlarmModeSelected(item.getItemTag()));
            }
        }
        timeRangeItem.setRightText(timeRangeTitle(scheduled));
        timeSlotItem.setRightText(slotTitle());
        notifyDataChanged();
    }

    private static String modeOf(String tag) {
        return TAG_REAL_TIME.equals(tag) ? "realtime" : TAG_STANDARD.equals(tag) ? "standard" : "custom";
    }

    /** Whether the alarm is on (the other rows take no change while it is off). */
    public boolean isAlarmEnabled() {
        return alarmOn;
    }

    /** The tip shown when a row is touched while the alarm is off. */
    public int getAlarmDisabledTipRes() {
        return StringResourceIds.detection_alarm_off_tip;
    }

    /** Whether the doorbell works in the mode of this row. */
    public boolean isAlarmModeSelected(String tag) {
        return modeOf(tag).equals(alarmMode);
    }

    /** Sets the mode of this row on the doorbell. */
    public void selectAlarmMode(String tag) {
        String mode = modeOf(tag);
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setWorkMode(mode);
        commit(editor, () -> alarmMode = mode);
    }

    /** The custom mode page was confirmed: the doorbell works in the custom mode. */
    public void onModeSelected(String tag) {
        customTipNeeded = !isAlarmModeSelected(tag);
        selectAlarmMode(tag);
    }

    /** Whether the custom mode was newly chosen (the page then tells what it means). */
    public boolean isCustomModeTipNeeded() {
        return customTipNeeded;
    }

    /** A row's switch turned: the alarm switch asks before it turns the alarm off. */
    public void onItemSwitchChanged(int position, boolean isChecked) {
        if (getItemAt(position) != alarmItem || isChecked == alarmOn) {
            return;
        }
        if (isChecked) {
            setAlarmSwitch(true);
        } else {
            resetConfirmEvent.call();
        }
    }

    /** Turning the alarm off was not confirmed: the switch shows it on again. */
    public void restoreAlarmSwitch() {
        alarmItem.setChecked(alarmOn);
        notifyDataChanged();
    }

    /** Sets the alarm switch on the doorbell. */
    public void setAlarmSwitch(boolean on) {
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setMotionEnabled(on);
        commit(editor, () -> alarmOn = on);
    }

    /** The time range row: the sheet of all day or the slot of hours. */
    public void requestTimeRangeDialog() {
        if (timeRangeOptions == null) {
            timeRangeOptions = new SettingItemVM(getString(StringResourceIds.alarm_time_range));
            timeRangeOptions.items.add(new SettingItemVM.Item(1, getString(R.string.x35_alarm_all_day)));
            timeRangeOptions.items.add(new SettingItemVM.Item(1, getString(R.string.x35_alarm_custom_schedule)));
        }
        boolean scheduled = Boolean.TRUE.equals(deviceSettings.getScheduleEnabled(false, channel));
        timeRangeOptions.items.get(0).checked.set(!scheduled);
        timeRangeOptions.items.get(1).checked.set(scheduled);
        showCheckboxDialogEvent.setValue(new Resource<>(timeRangeOptions));
    }

    /** A choice of the time range sheet: all day, or the slot of hours (whose wheels then open). */
    public void onCheckboxItemClick(int position) {
        checkboxResultEvent.setValue(new Resource<>(timeRangeOptions));
        if (position == 0) {
            commitSchedule(false);
        } else {
            requestTimeSlotDialog();
        }
    }

    /** The slot row: the hour wheels, at the slot the doorbell keeps. */
    public void requestTimeSlotDialog() {
        showTimeDialogEvent.setValue(new Resource<>(new Integer[]{startHour, endHour}));
    }

    /** The hours chosen on the wheels: every day the alarm keeps them (past midnight when start >= end). */
    public void setAlarmTimeRange(int start, int end) {
        startHour = start;
        endHour = end;
        timeResultEvent.setValue(new Resource<>(new Integer[]{start, end}));
        commitSchedule(true);
    }

    private void commitSchedule(boolean scheduled) {
        int mask = 0;
        for (int hour = startHour; ; hour = (hour + 1) % 24) {
            mask |= 1 << hour;
            if ((hour + 1) % 24 == endHour) {
                break;
            }
        }
        int[] masks = new int[7];
        java.util.Arrays.fill(masks, mask);
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setScheduleEnabled(scheduled, channel);
        editor.setScheduleMasks(GsonUtils.getGson().toJson(masks), channel);
        commit(editor, null);
    }

    private void commit(DeviceSettingsEditor editor, Runnable onSet) {
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.setWaitResult(true);
        editor.setCallback((host, errCode, option, cmd) -> {
            hideLoading();
            if (errCode == 0) {
                if (onSet != null) {
                    onSet.run();
                }
            } else {
                readSlot(deviceSettings.getScheduleMasks(false, channel));
                showToast(getString(StringResourceIds.setting_failed));
            }
            showState(Boolean.TRUE.equals(deviceSettings.getScheduleEnabled(false, channel)));
        });
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    public MutableLiveData<Integer> getAlarmCountEvent() {
        return alarmCountEvent;
    }

    public MutableLiveData<Void> getResetConfirmEvent() {
        return resetConfirmEvent;
    }

    public MutableLiveData<Resource> getShowCheckboxDialogEvent() {
        return showCheckboxDialogEvent;
    }

    public MutableLiveData<Resource> getCheckboxResultEvent() {
        return checkboxResultEvent;
    }

    public MutableLiveData<Resource> getShowTimeDialogEvent() {
        return showTimeDialogEvent;
    }

    public MutableLiveData<Resource> getTimeResultEvent() {
        return timeResultEvent;
    }
}
