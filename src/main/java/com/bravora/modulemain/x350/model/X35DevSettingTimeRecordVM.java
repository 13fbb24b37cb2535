package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * View model of the timed-record schedules of a camera (the record page's schedule row): lists the
 * schedules the camera keeps, one row each, and for the add page ("schedule_index", -1 for a new
 * one) the weekdays and hours of one schedule, saved on the camera as the whole list.
 */
public class X35DevSettingTimeRecordVM extends X35BaseSettingCommonListVM {

    /** The schedule the camera takes when none is set: every day, all day. */
    static final String DEFAULT_SCHEDULE = "[{\"Weekday\":\"0,1,2,3,4,5,6\",\"ID\":0,\"BeginTime\":\"00:00:00\",\"EndTime\":\"23:59:59\"}]";

    private final MutableLiveData<Integer> scheduleCount = new MutableLiveData<>();
    private final MutableLiveData<Boolean> defaultSchedule = new MutableLiveData<>(true);
    /** Told true once the add page's schedule is saved on the camera. */
    private final MutableLiveData<Boolean> savedEvent = new MutableLiveData<>();
    private final List<X35SettingItem> scheduleRows = new ArrayList<>();
    private List<RemoteInfo.RecordScheduleClass> schedules = new ArrayList<>();

    /** The add page's schedule: its weekday rows (Sunday first), start and end hour. */
    private final List<X35SettingItem> dayRows = new ArrayList<>();
    private int editIndex = -1;
    private int beginHour;
    private int endHour = 24;
    private X35SettingItem timeRow;

    public X35DevSettingTimeRecordVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        if (intent.hasExtra("schedule_index")) {
            editIndex = intent.getIntExtra("schedule_index", -1);
            buildEditRows();
        } else {
            reloadSchedules();
        }
    }

    /** Lists the schedules as the camera keeps them now. */
    public void reloadSchedules() {
        schedules = readSchedules();
        getItemList().clear();
        scheduleRows.clear();
        boolean isDefault = true;
        for (RemoteInfo.RecordScheduleClass schedule : schedules) {
            isDefault &= isAllDay(schedule);
            X35SettingItem row = addItem(weekdayTitle(schedule.getWeekday()), null,
                    shortTime(schedule.getBeginTime()) + "-" + shortTime(schedule.getEndTime()));
            scheduleRows.add(row);
        }
        defaultSchedule.setValue(isDefault);
        scheduleCount.setValue(isDefault ? 0 : schedules.size());
        if (isDefault) {
            getItemList().clear();
            scheduleRows.clear();
        }
        notifyDataChanged();
    }

    private List<RemoteInfo.RecordScheduleClass> readSchedules() {
        String json = deviceSettings.getRecordSchedule(true);
        List<RemoteInfo.RecordScheduleClass> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GsonUtils.getGson().fromJson(json, new TypeToken<List<RemoteInfo.RecordScheduleClass>>() {
                }.getType());
            } catch (RuntimeException ignore) {
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    private static boolean isAllDay(RemoteInfo.RecordScheduleClass schedule) {
        return "0,1,2,3,4,5,6".equals(schedule.getWeekday()) && "00:00:00".equals(schedule.getBeginTime())
                && schedule.getEndTime() != null && schedule.getEndTime().startsWith("23:59");
    }

    private String weekdayTitle(String weekdays) {
        String[] names = new java.text.DateFormatSymbols().getShortWeekdays();
        StringBuilder title = new StringBuilder();
        for (String day : TextUtils.isEmpty(weekdays) ? new String[0] : weekdays.split(",")) {
            int index = Integer.parseInt(day.trim());
            title.append(title.length() == 0 ? "" : " ").append(names[index + 1]);
        }
        return title.toString();
    }

    private static String shortTime(String time) {
        return time == null || time.length() < 5 ? String.valueOf(time) : time.substring(0, 5);
    }

    /** The position of a schedule's row among the schedules, or -1. */
    public int indexOfSchedule(X35SettingItem item) {
        return scheduleRows.indexOf(item);
    }

    /** Puts the camera back to recording all day, every day (the page was left with no schedule). */
    public void resetToDefault() {
        commitSchedules(DEFAULT_SCHEDULE, (host, errCode, option, cmd) -> hideLoading());
        defaultSchedule.setValue(true);
    }

    /** The number of schedules set; 0 while the camera records all day. */
    public MutableLiveData<Integer> getScheduleCount() {
        return scheduleCount;
    }

    /** Whether the camera records all day, every day (no schedule of the user's own). */
    public MutableLiveData<Boolean> isDefaultSchedule() {
        return defaultSchedule;
    }

    // ---- the add page ----

    private void buildEditRows() {
        schedules = readSchedules();
        RemoteInfo.RecordScheduleClass editing = editIndex >= 0 && editIndex < schedules.size() ? schedules.get(editIndex) : null;
        List<String> days = editing == null ? new ArrayList<>() : Arrays.asList(editing.getWeekday().split(","));
        String[] names = new java.text.DateFormatSymbols().getWeekdays();
        addGroup(getString(StringResourceIds.record_schedule));
        for (int day = 0; day < 7; day++) {
            dayRows.add(addCheckItem(names[day + 1]).withChecked(days.contains(String.valueOf(day)))
                    .withItemTag("time_record_day_" + day));
        }
        if (editing != null) {
            beginHour = Integer.parseInt(editing.getBeginTime().substring(0, 2));
            endHour = editing.getEndTime().startsWith("23:59") ? 24 : Integer.parseInt(editing.getEndTime().substring(0, 2));
        }
        timeRow = addItem(getString(StringResourceIds.time_range_title), null, timeText()).withItemTag("time_record_time");
        addClickItem(getString(StringResourceIds.common_done)).withItemTag("time_record_save");
        notifyDataChanged();
    }

    private String timeText() {
        return String.format(java.util.Locale.US, "%02d:00-%02d:00", beginHour, endHour);
    }

    /** Checks or unchecks a weekday row of the add page. */
    public void toggleDay(X35SettingItem row) {
        row.setChecked(!row.isChecked());
        notifyDataChanged();
    }

    /** The add page's start and end hour (0 to 24). */
    public Integer[] getTimeRange() {
        return new Integer[]{beginHour, endHour};
    }

    /** The time sheet's hours; its end wheel's 00 is the day's end (24). */
    public void setTimeRange(int begin, int end) {
        beginHour = begin;
        endHour = end == 0 ? 24 : end;
        timeRow.setRightText(timeText());
        notifyDataChanged();
    }

    /** Saves the add page's schedule on the camera, in its place of the list (or last). */
    public void saveSchedule() {
        StringBuilder weekdays = new StringBuilder();
        for (int day = 0; day < dayRows.size(); day++) {
            if (dayRows.get(day).isChecked()) {
                weekdays.append(weekdays.length() == 0 ? "" : ",").append(day);
            }
        }
        if (weekdays.length() == 0 || beginHour >= endHour) {
            showToast(getString(weekdays.length() == 0 ? StringResourceIds.setting_failed : StringResourceIds.invalid_time_range));
            return;
        }
        List<RemoteInfo.RecordScheduleClass> list = new ArrayList<>();
        RemoteInfo.RecordScheduleClass editing = editIndex >= 0 && editIndex < schedules.size() ? schedules.get(editIndex) : null;
        int target = -1;
        for (RemoteInfo.RecordScheduleClass schedule : schedules) {
            if (!isAllDay(schedule)) {
                if (schedule == editing) {
                    target = list.size();
                }
                list.add(schedule);
            }
        }
        String json = String.format(java.util.Locale.US,
                "{\"Weekday\":\"%s\",\"ID\":0,\"BeginTime\":\"%02d:00:00\",\"EndTime\":\"%s\"}",
                weekdays, beginHour, endHour == 24 ? "23:59:59" : String.format(java.util.Locale.US, "%02d:00:00", endHour));
        RemoteInfo.RecordScheduleClass schedule = GsonUtils.getGson().fromJson(json, RemoteInfo.RecordScheduleClass.class);
        if (target >= 0) {
            list.set(target, schedule);
        } else {
            list.add(schedule);
        }
        commitSchedules(GsonUtils.getGson().toJson(list), this::onScheduleSaved);
    }

    private void onScheduleSaved(ChannelHost host, int errCode, int option, int cmd) {
        hideLoading();
        if (errCode == 0) {
            savedEvent.postValue(true);
        } else {
            showToast(getString(StringResourceIds.setting_failed));
        }
    }

    private void commitSchedules(String json, com.dalvafen.bussiness.device.config.RecordQueryCallback callback) {
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setWaitResult(true);
        editor.prepare();
        editor.setRecordSchedule(json);
        editor.setCallback(callback);
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /** true once the add page's schedule is on the camera. */
    public MutableLiveData<Boolean> getSavedEvent() {
        return savedEvent;
    }
}
