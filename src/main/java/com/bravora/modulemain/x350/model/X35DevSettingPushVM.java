package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;

import org.json.JSONArray;

import java.util.List;
import java.util.Locale;

/**
 * The push page of a camera: push on or off (turning it off is confirmed first), the least time
 * between two pushes, and the hours of the day in which the camera pushes (kept on the camera as
 * one hour mask a weekday); the sheets of the page are opened and closed through its events.
 */
public class X35DevSettingPushVM extends X35BaseSettingCommonListVM {

    static final String TAG_ON_OFF = "push_setting_item_push_on_off";
    static final String TAG_INTERVAL = "push_setting_item_push_time_interval";
    static final String TAG_RANGE = "push_setting_item_push_time_range";

    /** The intervals offered, in seconds (0: every alarm is pushed). */
    private static final int[] INTERVALS = {0, 60, 180, 300, 600};
    /** All 24 hours of a day. */
    private static final int WHOLE_DAY = 0xFFFFFF;

    private final MutableLiveData<Resource> optionsShowData = new MutableLiveData<>();
    private final MutableLiveData<Resource> optionsDismissData = new MutableLiveData<>();
    private final MutableLiveData<Resource> timeRangeShowData = new MutableLiveData<>();
    private final MutableLiveData<Resource> timeRangeDismissData = new MutableLiveData<>();
    private final MutableLiveData<Resource> intervalShowData = new MutableLiveData<>();
    private final MutableLiveData<Resource> intervalDismissData = new MutableLiveData<>();
    private final MutableLiveData<Resource> permissionData = new MutableLiveData<>();
    private final MutableLiveData<Resource> pushConfirmData = new MutableLiveData<>();
    private final MutableLiveData<Intent> startActivityData = new MutableLiveData<>();

    /** The interval sheet: one row an interval, the camera's one checked. */
    private SettingItemVM intervalData;
    /** The push types sheet: detection and doorbell pushes, each on or off. */
    private SettingItemVM optionsData;
    private boolean pushEnabled;
    private int startHour;
    private int endHour;

    public X35DevSettingPushVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        if (deviceSettings == null) {
            return;
        }
        showLoading();
        int ret = deviceSettings.newQuery().withStoredOption().setCallback(this::onRead).commit();
        if (ret != 0) {
            onRead(device, ret, 0, 0);
        }
    }

    private void onRead(ChannelHost host, int result, int extra, int detail) {
        hideLoading();
        getItemList().clear();
        if (result != 0) {
            showToast(getString(StringResourceIds.setting_failed));
            notifyDataChanged();
            return;
        }
        pushEnabled = Boolean.TRUE.equals(deviceSettings.getPushEnabled(false));
        readTimeRange(deviceSettings.getPushSchedule(false));
        Integer interval = deviceSettings.getPushInterval(false);
        addGroup(getString(StringResourceIds.push_message_header));
        addSwitchItem(getString(StringResourceIds.push_message)).withChecked(pushEnabled).withItemTag(TAG_ON_OFF);
        addItem(getString(R.string.x35_main_push_interval)).withRightText(intervalText(interval == null ? 0 : interval))
                .withItemTag(TAG_INTERVAL);
        addItem(getString(StringResourceIds.time_range_title)).withRightText(rangeText()).withItemTag(TAG_RANGE);
        notifyDataChanged();
        permissionData.postValue(new Resource<>(TAG_ON_OFF, pushEnabled));
    }

    /** The start and end hour of the first weekday's mask; no mask or a full day is 0 to 0. */
    private void readTimeRange(List<Integer> masks) {
        startHour = 0;
        endHour = 0;
        int mask = masks == null || masks.isEmpty() ? WHOLE_DAY : masks.get(0) & WHOLE_DAY;
        if (mask == WHOLE_DAY || mask == 0) {
            return;
        }
        for (int h = 0; h < 24; h++) {
            if ((mask & (1 << h)) != 0 && (mask & (1 << ((h + 23) % 24))) == 0) {
                startHour = h;
            }
        }
        endHour = startHour;
        while ((mask & (1 << endHour)) != 0) {
            endHour = (endHour + 1) % 24;
        }
    }

    private String rangeText() {
        return String.format(Locale.ROOT, "%02d:00-%02d:00", startHour, endHour);
    }

    private String intervalText(int seconds) {
        return seconds <= 0 ? getString(R.string.x35_main_push_interval_none)
                : getApplication().getString(R.string.x35_main_push_interval_minutes, seconds / 60);
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    /** Push on goes to the camera at once; push off is confirmed first. */
    public void onSwitchChanged(int position, boolean isChecked) {
        if (!TAG_ON_OFF.equals(getItemList().get(position).getItemTag()) || isChecked == pushEnabled) {
            return;
        }
        if (isChecked) {
            applySwitch(position, true);
        } else {
            pushConfirmData.postValue(new Resource<>(TAG_ON_OFF, position));
        }
    }

    /** Turning push off was not confirmed: the switch shows push on again. */
    public void onPushConfirmCancel() {
        X35SettingItem item = findItemByTag(TAG_ON_OFF);
        if (item != null) {
            item.setChecked(pushEnabled);
            notifyDataChanged();
        }
    }

    /** Sends push on or off to the camera; the switch goes back when the camera refuses. */
    public void applySwitch(int position, boolean on) {
        X35SettingItem item = getItemList().get(position);
        send(deviceSettings.getSettingsEditor().startEdit().setPushEnabled(on), (host, result, extra, detail) -> {
            if (result == 0) {
                pushEnabled = on;
            }
            item.setChecked(pushEnabled);
            notifyDataChanged();
        });
    }

    public void onTimeIntervalClick() {
        if (intervalData == null) {
            intervalData = new SettingItemVM(getString(R.string.x35_main_push_interval));
            for (int seconds : INTERVALS) {
                intervalData.items.add(new SettingItemVM.Item(1, intervalText(seconds)));
            }
        }
        Integer interval = deviceSettings.getPushInterval(false);
        for (int i = 0; i < INTERVALS.length; i++) {
            intervalData.items.get(i).checked.set(INTERVALS[i] == (interval == null ? 0 : interval));
        }
        intervalShowData.postValue(new Resource<>(intervalData));
    }

    /** Sends the interval at this position of the sheet; the sheet closes once the camera took it. */
    public void selectInterval(int position) {
        int seconds = INTERVALS[position];
        send(deviceSettings.getSettingsEditor().startEdit().setValue("pushInterval", seconds), (host, result, extra, detail) -> {
            if (result != 0) {
                return;
            }
            for (int i = 0; i < intervalData.items.size(); i++) {
                intervalData.items.get(i).checked.set(i == position);
            }
            findItemByTag(TAG_INTERVAL).setRightText(intervalText(seconds));
            notifyDataChanged();
            intervalDismissData.postValue(new Resource<>(intervalData));
        });
    }

    public void onTimeRangeClick() {
        timeRangeShowData.postValue(new Resource<>(new Integer[]{startHour, endHour}));
    }

    /**
     * Sends the hours from start up to end (past midnight when end is not after start; start equal
     * to end is the whole day) as every weekday's mask.
     */
    public void setTimeRange(int start, int end) {
        int mask = 0;
        int hour = start;
        do {
            mask |= 1 << hour;
            hour = (hour + 1) % 24;
        } while (hour != end);
        JSONArray masks = new JSONArray();
        for (int day = 0; day < 7; day++) {
            masks.put(mask);
        }
        send(deviceSettings.getSettingsEditor().startEdit().setValue("pushSchedule", masks.toString()), (host, result, extra, detail) -> {
            if (result != 0) {
                return;
            }
            startHour = start;
            endHour = end;
            findItemByTag(TAG_RANGE).setRightText(rangeText());
            notifyDataChanged();
            timeRangeDismissData.postValue(new Resource<>(TAG_RANGE));
        });
    }

    /** Turns the push type at this position of the types sheet on or off on the camera. */
    public void selectOption(int position) {
        if (optionsData == null) {
            optionsData = new SettingItemVM(getString(StringResourceIds.message_push_setting));
            optionsData.items.add(new SettingItemVM.Item(2, getString(StringResourceIds.detection_push_title),
                    getString(StringResourceIds.detection_push_summary)));
            optionsData.items.add(new SettingItemVM.Item(2, getString(StringResourceIds.doorbell_ring_push_title),
                    getString(StringResourceIds.doorbell_ring_push_summary)));
            optionsData.items.get(0).checked.set(Boolean.TRUE.equals(deviceSettings.getMotionPushEnabled(false)));
            optionsData.items.get(1).checked.set(Boolean.TRUE.equals(deviceSettings.getVoicePush(false)));
        }
        SettingItemVM.Item item = optionsData.items.get(position);
        boolean on = !item.checked.get();
        send(position == 0 ? deviceSettings.getSettingsEditor().startEdit().setMotionPushEnabled(on)
                : deviceSettings.getSettingsEditor().startEdit().setVoicePush(on), (host, result, extra, detail) -> {
            if (result == 0) {
                item.checked.set(on);
            }
        });
    }

    /** The switch of a push type's row does what a tap on the row does. */
    public void onOptionChildClick(int position) {
        selectOption(position);
    }

    private void send(com.dalvafen.bussiness.device.config.DeviceSettingsEditor editor, RecordQueryCallback done) {
        showLoading();
        int ret = editor.setCallback((host, result, extra, detail) -> {
            hideLoading();
            if (result != 0) {
                showToast(getString(StringResourceIds.setting_failed));
            }
            done.onResult(host, result, extra, detail);
        }).commit();
        if (ret != 0) {
            hideLoading();
            showToast(getString(StringResourceIds.setting_failed));
            done.onResult(device, ret, 0, 0);
        }
    }

    public MutableLiveData<Resource> getOptionsShowData() {
        return optionsShowData;
    }

    public MutableLiveData<Resource> getOptionsDismissData() {
        return optionsDismissData;
    }

    public MutableLiveData<Resource> getTimeRangeShowData() {
        return timeRangeShowData;
    }

    public MutableLiveData<Resource> getTimeRangeDismissData() {
        return timeRangeDismissData;
    }

    public MutableLiveData<Resource> getIntervalShowData() {
        return intervalShowData;
    }

    public MutableLiveData<Resource> getIntervalDismissData() {
        return intervalDismissData;
    }

    public MutableLiveData<Resource> getPermissionData() {
        return permissionData;
    }

    public MutableLiveData<Resource> getPushConfirmData() {
        return pushConfirmData;
    }

    public MutableLiveData<Intent> getStartActivityData() {
        return startActivityData;
    }
}
