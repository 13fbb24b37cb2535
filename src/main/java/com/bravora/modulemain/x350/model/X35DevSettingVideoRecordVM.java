/*
 * Builds and edits a device's recording settings as a list of setting rows. initData picks one of
 * two layouts. Non-battery devices with at most one channel get an always/event record mode, a
 * record stream row and hidden timing-record rows. Other devices get a work-mode list, a cool-off
 * duration and a usage-scenario switch. Each user action fills a DeviceSettingsEditor, commits it
 * and shows loading when commit returns 0; the matching callback hides loading and either updates
 * the rows or shows a toast. selectedMode (picked but not yet sent) and pendingMode (last
 * confirmed) let the mode list roll back. initData must run first, because it creates modeList,
 * recordModeItem and the timing rows that later calls use.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.mvvmbase.LiveDataBus;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.WorkMode;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.x350.bean.DeviceWorkModeBuilder;
import com.bravora.modulemain.x350.bean.PowerModeItem;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class X35DevSettingVideoRecordVM extends X35BaseSettingCommonListVM {

    private X35SettingItem recordModeItem;
    private X35SettingItem timingRecordItem;
    private X35SettingItem scheduleItem;
    private X35SettingItem coolOffItem;
    /**
     * Uptime of the last timing-record toggle that onItemChecked accepted; a toggle less than 500
     * ms after it is ignored.
     */
    private long lastClickTime;
    /**
     * Mode item the device last confirmed: set when the list is built and again on a successful
     * apply. refreshModeCheckedStates restores the checks to it, and the best-power callback reads
     * it.
     */
    private SettingItemVM.Item pendingMode;

    private MutableLiveData<SettingItemVM> modeListLiveData = new MutableLiveData<>();
    /**
     * Stays null unless the device reports a record duration in the battery/multi-channel layout;
     * it then holds an index into recordDurations, not the duration itself.
     */
    private MutableLiveData<Integer> coolOffTimeLiveData = null;
    /**
     * Item picked in the mode list but not yet sent; applyRecordMode sends this one.
     */
    private SettingItemVM.Item selectedMode;
    private MutableLiveData<Void> scheduleEvent = new SingleLiveEvent<>();
    private MutableLiveData<Boolean> scheduleCheckedLiveData = new MutableLiveData<>();
    /**
     * Set true by loadSchedules whenever a schedule string is stored; cleared by onScheduleResult
     * and enableFullTimeSchedule. Its value is posted when the timing switch is turned on.
     */
    private boolean scheduleSet;
    private DeviceWorkModeBuilder deviceModeList;
    private SettingItemVM modeList = null;
    private SettingItemVM streamList;
    private Handler handler = new Handler();

    /**
     * Cool-off durations in seconds, in the order of durationTitle's cases (index 2 is 60,
     * labelled one minute); indexes 0 to 4 are the only valid ones.
     */
    private static final int[] recordDurations = new int[]{
            10, 30, 60, 300, 600
    };

    public X35DevSettingVideoRecordVM(@NonNull Application application) {
        super(application);
    }

    /**
     * Every row is appended in order, so the position of a row depends on which earlier settings
     * the device reported; a setting reported as null or empty adds no row.
     */
    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        X35SettingItem recordHeader = addHeaderItem(getString(StringResourceIds.record_settings));
        boolean hasRecordItem = false;

        // This condition matches the one in applyRecordMode, so the layout chosen here decides
        // which command a mode change later sends.
        if (!deviceWrapper.isBatteryDev() && deviceWrapper.getChannelCount() <= 1) {
            Boolean alwaysState = deviceSettings.getFullTimeRecord(false);
            Boolean eventState = deviceSettings.getEventRecord(false);

            String streamTitle = getStorageTitle();
            if (alwaysState != null || eventState != null || !TextUtils.isEmpty(streamTitle)) {
                hasRecordItem = true;

                // The arrow is shown only when both states are known, because only then is the
                // selection list built below.
                recordModeItem = addNextItem(getString(StringResourceIds.record_mode))
                        .withShowNext(alwaysState != null && eventState != null)
                        .withItemTag("record_setting_item_record_mode");
                // If both flags are true, "always" wins over "event".
                if (Objects.equals(alwaysState, true)) {
                    recordModeItem.withRightText(getString(StringResourceIds.record_mode_always));
                } else if (Objects.equals(eventState, true)) {
                    recordModeItem.withRightText(getString(StringResourceIds.record_mode_event));
                }

                if (!TextUtils.isEmpty(streamTitle)) {
                    addNextItem(getString(StringResourceIds.record_stream))
                            .withShowNext(true)
                            .withRightText(streamTitle)
                            .withItemTag("record_setting_item_audio_enabled");
                }
            }

            if (alwaysState != null && eventState != null) {
                initModeList(alwaysState ? "mode_always" : "mode_event");
            }
        } else {
            // Battery or multi-channel devices describe recording as a single work-mode string
            // instead of two flags.
            String workMode = deviceSettings.getWorkMode(false);
            if (!TextUtils.isEmpty(workMode)) {
                hasRecordItem = true;
                // Must run before findModeTitle on the next lines, which looks the title up in the
                // modeList built here.
                loadDeviceModeList(workMode);

                recordModeItem = addDetailItem(getString(StringResourceIds.record_mode), null, getString(StringResourceIds.record_mode_default));
                recordModeItem.withItemTag("record_setting_item_record_mode")
                        .setRightText(findModeTitle(workMode));

                if (deviceWrapper.getChannelCount() == 1) {
                    // Show the cool-off item only while the best-power mode is selected
                    recordModeItem.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                        @Override
                        public void onPropertyChanged(Observable observable, int propertyId) {
                            // Fires when onRecordModeSet sets the right text. It reads
                            // pendingMode, the confirmed item, to decide whether best-power
                            // is active.
                            if (propertyId == BR.rightText) {
                                // Maps the confirmed item's hint to whether it is the best-power
                                // option and passes that flag on, which adds or removes the
                                // cool-off row.
                                AsyncChain.of(pendingMode)
                                        .map(item -> item.hint.get())
                                        .map(m -> TextUtils.equals(m, WorkMode.BEST_POWER.getOptionName()))
                                        .ifPresent(this::onBestPowerChanged);
                            }
                        }

                        private void onBestPowerChanged(boolean flag) {
                            if (flag) {
                                addCoolOffItem();
                            } else {
                                removeCoolOffItem();
                            }
                        }
                    });
                }
            }

            String streamTitle = getStorageTitle();
            if (!TextUtils.isEmpty(streamTitle)) {
                addNextItem(getString(StringResourceIds.record_stream))
                        .withShowNext(true)
                        .withRightText(streamTitle)
                        .withItemTag("record_setting_item_audio_enabled");
            }

            // The cool-off row is always built when a duration is known but added only if
            // best-power is the current mode; otherwise addCoolOffItem inserts it later. Example:
            // a duration of 45 gives index 2 and the title for one minute.
            Integer duration = deviceSettings.getRecordDuration(false);
            if (duration != null) {
                hasRecordItem = true;
                int index = indexOfRecordDuration(duration);
                coolOffTimeLiveData = new MutableLiveData<>();
                coolOffTimeLiveData.setValue(index);

                coolOffItem = new X35SettingItem(0,
                        getString(StringResourceIds.record_cool_off_time),
                        getString(StringResourceIds.record_cool_off_time_desc))
                        .withItemTag("record_setting_item_record_cool_off_time")
                        .withRightText(durationTitle(index));
                if (TextUtils.equals(workMode, WorkMode.BEST_POWER.getOptionName())) {
                    getItemList().add(coolOffItem);
                }
            }

            String scenariosState = deviceSettings.getUsageScenario(false);
            if (!TextUtils.isEmpty(scenariosState)) {
                hasRecordItem = true;
                addSwitchItem(getString(StringResourceIds.usage_scenarios),
                        getString(StringResourceIds.usage_scenarios_desc))
                        .withItemTag("record_setting_item_usage_scenarios")
                        .withChecked("outdoor".equals(scenariosState));
            }
        }

        // The audio switch is added in both layouts, after the layout-specific rows.
        Boolean audioState = deviceSettings.getAudioEnabled(false);
        if (audioState != null) {
            addSwitchItem(getString(StringResourceIds.record_audio),
                    getString(StringResourceIds.record_audio_desc))
                    .withItemTag("record_setting_item_audio_enabled")
                    .withChecked(audioState);
        }

        if (!deviceWrapper.isBatteryDev() && deviceWrapper.getChannelCount() == 1) {
            hideTimingItemForSingleChannel();
        }

        // The header is removed when none of the record rows above it were added.
        if (!hasRecordItem) {
            getItemList().remove(recordHeader);
        }

        notifyDataChanged();
    }

    /**
     * Adds the timing header as GONE; setTimingRecordEnabled then makes it visible and inserts the
     * timing switch, and possibly the schedule row, right below it.
     */
    private void hideTimingItemForSingleChannel() {
        X35SettingItem timingHeader = addHeaderItem(getString(StringResourceIds.timing_record)).withVisibility(View.GONE);
        if (deviceWrapper.getChannelCount() == 1) {
            setTimingRecordEnabled(timingHeader, true);
        }
    }

    /**
     * Inserts the cool-off row right after the record mode row. Nothing happens if no duration was
     * reported or the row is already in the list.
     */
    private void addCoolOffItem() {
        if (coolOffItem == null) {
            return;
        }
        if (!getItemList().contains(coolOffItem)) {
            int position = getItemList().indexOf(recordModeItem) + 1;
            getItemList().add(position, coolOffItem);
            notifyDataChanged();
        }
    }

    private void removeCoolOffItem() {
        if (coolOffItem == null) {
            return;
        }
        if (getItemList().contains(coolOffItem)) {
            getItemList().remove(coolOffItem);
            notifyDataChanged();
        }
    }

    /**
     * Returns the first index whose duration is at least the given one, rounding up. Values above
     * the largest map to the last index: 45 gives 2 (60), 10 gives 0, 900 gives 4.
     */
    private int indexOfRecordDuration(int duration) {
        for (int i = 0; i < recordDurations.length; i++) {
            int current = recordDurations[i];
            if (duration > current) {
                continue;
            }
            return i;
        }
        return recordDurations.length - 1;
    }

    /**
     * No bounds check; callers must pass 0 to 4.
     */
    private int recordDurationAt(int index) {
        return recordDurations[index];
    }

    /**
     * Builds the two-item list, event first. The hint holds the state key ("mode_event" or
     * "mode_always"), and the item matching the current state becomes both selected and pending.
     * The list is posted with postValue, so observers get it asynchronously.
     */
    private void initModeList(String state) {
        modeList = new SettingItemVM(getString(StringResourceIds.record_mode_select_title));
        List<SettingItemVM.Item> modes = new ArrayList<>();
        modes.add(new SettingItemVM.Item(1, getString(StringResourceIds.record_mode_event),
                getString(StringResourceIds.record_mode_event_desc), "mode_event"));
        modes.add(new SettingItemVM.Item(1, getString(StringResourceIds.record_mode_always),
                getString(StringResourceIds.record_mode_always_desc), "mode_always"));
        for (SettingItemVM.Item temp : modes) {
            if (!TextUtils.equals(temp.hint.get(), state)) {
                continue;
            }
            selectedMode = pendingMode = temp;
            temp.arrowVisible.set(true);
            temp.checked.set(true);
            break;
        }

        modeList.items.addAll(modes);
        modeList.enabled.set(false);
        modeListLiveData.postValue(modeList);
    }

    /**
     * Same as initModeList, but the items come from DeviceWorkModeBuilder and the current item
     * also gets the accent title color. If no item's hint equals the state, selectedMode stays
     * null and applyRecordMode does nothing.
     */
    private void loadDeviceModeList(String state) {
        deviceModeList = new DeviceWorkModeBuilder(deviceWrapper);
        deviceModeList.buildItems(getApplication());
        modeList = new SettingItemVM(getString(StringResourceIds.record_mode_select_title));
        modeList.items.addAll(deviceModeList.getItems());
        modeList.enabled.set(false);
        for (SettingItemVM.Item mode : modeList.items) {
            if (!state.equals(mode.hint.get())) {
                continue;
            }
            selectedMode = pendingMode = mode;
            mode.arrowVisible.set(true);
            mode.checked.set(true);
            mode.titleColor.set(0xFF4D94FF);
            break;
        }
        modeListLiveData.postValue(modeList);
    }

    /**
     * Maps a switch tag to one device setting. The channel is added only for multi-channel
     * devices. The loading indicator is shown only when commit returns 0, and onRecordSettingSet
     * hides it.
     */
    private void applyRecordSetting(String tag, boolean checked) {
        DeviceSettingsEditor editor = deviceSettings.edit();
        switch (tag) {
            case "record_setting_item_usage_scenarios" -> editor.setUsageScenario(checked ? "outdoor" : "indoor");
            case "record_setting_item_audio_enabled" -> editor.setAudioEnabled(checked);
            case "record_setting_item_timing_record" -> {
                return;
            }
            default -> {
            }
        }
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        editor.setWaitResult(true);
        editor.setCallback(this::onRecordSettingSet);
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * On failure only a toast is shown; the switch keeps the state the user toggled it to.
     */
    private void onRecordSettingSet(ChannelHost channelHost, int errCode, int option, int cmd) {
        hideLoading();
        if (errCode != 0) {
            showToast(getString(StringResourceIds.setting_failed));
        }
    }

    /**
     * Result of enableFullTimeSchedule. On success the stored schedule is all-day, so the schedule
     * row is removed and the switch unchecked. On failure the switch is re-checked and the
     * schedules re-read so scheduleSet follows the stored value.
     */
    private void onTimingRecordSet(ChannelHost channelHost, int errCode, int option, int cmd) {
        hideLoading();
        if (errCode == 0) {
            getItemList().remove(scheduleItem);
            notifyDataChanged();
            timingRecordItem.setChecked(false);
        } else {
            showToast(getString(StringResourceIds.setting_failed));
            checkTimingRecord();
            loadSchedules();
        }
    }

    /**
     * Never returns null: a missing string (Gson returns null for it) or a parse error both give
     * an empty list. scheduleSet is only ever set to true here, never cleared.
     */
    private List<RemoteInfo.RecordScheduleClass> loadSchedules() {
        String scheduleString = deviceSettings.getRecordSchedule(false);
        if (scheduleString != null) {
            scheduleSet = true;
        }
        List<RemoteInfo.RecordScheduleClass> schedules = null;
        try {
            schedules = GsonUtils.getGson().fromJson(scheduleString,
                    new TypeToken<List<RemoteInfo.RecordScheduleClass>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return schedules == null ? new ArrayList<>() : schedules;
    }

    /**
     * Does nothing if the header is not in the list. A schedule counts as all-day when it covers
     * weekdays "0,1,2,3,4,5,6" from "00:00:00" to a time starting "23:59". allDay is true only if
     * the list is non-empty and every entry passes. The timing switch is checked, and the schedule
     * row added, only when it is not all-day. With false, only the header row is removed.
     */
    private void setTimingRecordEnabled(X35SettingItem item, boolean state) {
        int position = getItemList().indexOf(item);
        if (position == -1) {
            return;
        }
        if (state) {
            item.setVisibility(View.VISIBLE);

            boolean allDay = false;
            List<RemoteInfo.RecordScheduleClass> schedules = loadSchedules();
            int allDayCount = 0;
            if (!schedules.isEmpty()) {
                for (RemoteInfo.RecordScheduleClass time : schedules) {
                    if (!"0,1,2,3,4,5,6".equals(time.getWeekday())) {
                        continue;
                    }
                    if (!"00:00:00".equals(time.getBeginTime())) {
                        continue;
                    }
                    if (!time.getEndTime().startsWith("23:59")) {
                        continue;
                    }
                    allDayCount++;
                }
                allDay = allDayCount == schedules.size();
                // Several identical all-day schedules are collapsed into one
                if (allDay && allDayCount > 1) {
                    // Example: two all-day entries give allDayCount 2, equal to the size, so only
                    // the first is written back. This commit has no callback and its result is not
                    // read.
                    List<RemoteInfo.RecordScheduleClass> newList = new ArrayList<>();
                    newList.add(schedules.get(0));
                    DeviceSettingsEditor editor = deviceSettings.edit();
                    editor.setWaitResult(true);
                    editor.prepare();
                    editor.setRecordSchedule(GsonUtils.getGson().toJson(newList));
                    editor.commit();
                }
            }

            timingRecordItem = new X35SettingItem(2,
                    getString(StringResourceIds.timing_record))
                    .withChecked(!allDay)
                    .withItemTag("record_setting_item_timing_record");
            scheduleItem = new X35SettingItem(0,
                    getString(StringResourceIds.record_schedule),
                    getString(StringResourceIds.record_schedule_desc))
                    .withItemTag("record_setting_item_timing_record_schedule");
            // The timing switch goes directly below the header, and the schedule row below that.
            getItemList().add(position + 1, timingRecordItem);

            if (!allDay) {
                getItemList().add(position + 2, scheduleItem);
            }
            notifyDataChanged();
        } else {
            removeItems(position, 1);
        }
    }

    private boolean hasScheduleItem() {
        return scheduleItem != null && getItemList().contains(scheduleItem);
    }

    /**
     * Handles the schedule screen's result. Missing data or a missing "defaultSch" extra counts as
     * all-day. When it is all-day, the switch is unchecked 50 ms later through the handler rather
     * than at once, and the schedule row is removed. Otherwise the switch is checked and the
     * schedule row is appended at the end of the list if it is absent.
     */
    public void onScheduleResult(ActivityResult result) {
        scheduleSet = false;
        boolean isAllDay = AsyncChain.of(result.getData())
                .map(intent -> intent.getBooleanExtra("defaultSch", true))
                .orElse(true);
        boolean hasItem = hasScheduleItem();

        if (isAllDay) {
            handler.postDelayed(() -> uncheckTimingRecord(), 50);
            if (hasItem) {
                getItemList().remove(scheduleItem);
                notifyDataChanged();
            }
        } else {
            timingRecordItem.setChecked(true);
            if (!hasItem) {
                findItemByTag("record_setting_item_timing_record").setChecked(true);
                getItemList().add(scheduleItem);
                notifyDataChanged();
            }
        }
    }

    public void checkTimingRecord() {
        timingRecordItem.setChecked(true);
    }

    private void uncheckTimingRecord() {
        timingRecordItem.setChecked(false);
    }

    /**
     * Without a network no command is sent and the switch is re-checked. Otherwise it stores one
     * schedule covering every weekday from 00:00:00 to 23:59:59, which the all-day test in
     * setTimingRecordEnabled accepts.
     */
    public void enableFullTimeSchedule() {
        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            showToast(getString(StringResourceIds.setting_failed));
            checkTimingRecord();
            return;
        }
        scheduleSet = false;
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setWaitResult(true);
        editor.prepare();
        editor.setRecordSchedule("[{\"Weekday\":\"0,1,2,3,4,5,6\",\"ID\":0,\"BeginTime\":\"00:00:00\",\"EndTime\":\"23:59:59\"}]");
        editor.setCallback(this::onTimingRecordSet);
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * position is the cool-off row's list position, used to update its text on success; index 3,
     * for example, sends 300.
     */
    public void setRecordDuration(int position, @IntRange(from = 0, to = 4) int index) {
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.setRecordDuration(recordDurationAt(index));
        editor.setWaitResult(true);
        editor.setCallback((channelHost, errCode, option, cmd) -> onCoolOffSet(position, index, channelHost, errCode, option, cmd));
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * On failure the current index is posted again, with no toast, so observers return to the old
     * value. On success the row text and the index are both updated.
     */
    private void onCoolOffSet(int position, int index, ChannelHost channelHost, int errCode, int option, int cmd) {
        hideLoading();
        if (errCode != 0) {
            coolOffTimeLiveData.postValue(coolOffTimeLiveData.getValue());
            return;
        }
        getItemAt(position).setRightText(durationTitle(index));
        coolOffTimeLiveData.postValue(index);
    }

    /**
     * Any index outside 1 to 4, including 0, falls through to the ten-second label.
     */
    public String durationTitle(@IntRange(from = 0, to = 4) int index) {
        switch (index) {
            case 1:
                return formatString(StringResourceIds.seconds_format, 30);
            case 2:
                return formatString(StringResourceIds.minutes_format, 1);
            case 3:
                return formatString(StringResourceIds.minutes_format, 5);
            case 4:
                return formatString(StringResourceIds.minutes_format, 10);
        }
        return formatString(StringResourceIds.seconds_format, 10);
    }

    /**
     * The timing switch sends nothing to the device here. Turning it on posts scheduleSet, turning
     * it off fires scheduleEvent, and repeat taps within 500 ms are ignored. Every other switch
     * goes to applyRecordSetting.
     */
    public void onItemChecked(int position, boolean checked) {
        X35SettingItem item = getItemList().get(position);
        if ("record_setting_item_timing_record".equals(item.getItemTag())) {
            if (SystemClock.uptimeMillis() - lastClickTime < 500) {
                return;
            }
            lastClickTime = SystemClock.uptimeMillis();
            if (checked) {
                scheduleCheckedLiveData.postValue(scheduleSet);
            } else {
                scheduleEvent.setValue(null);
            }
        } else {
            applyRecordSetting(item.getItemTag(), checked);
        }
    }

    /**
     * Only changes the list's look and selectedMode; nothing is sent until applyRecordMode. Items
     * are matched by hint, so the last item with an equal hint becomes selectedMode.
     */
    public void selectModeAt(int position) {
        String mode = modeList.items.get(position).hint.get();
        for (SettingItemVM.Item temp : modeList.items) {
            boolean checked = TextUtils.equals(mode, temp.hint.get());
            temp.arrowVisible.set(checked);
            temp.checked.set(checked);
            temp.titleColor.set(checked ? 0xFF4D94FF : 0xFF2A363E);
            if (checked) {
                selectedMode = temp;
            }
        }
    }

    /**
     * mode and state are captured before the commit, so the callback reports what was sent even if
     * the selection changes meanwhile. In the flag layout, any mode other than "mode_always" turns
     * full-time recording off. A best-power item is cast to PowerModeItem, and its level is sent
     * only when it is above 0.
     */
    public void applyRecordMode() {
        final SettingItemVM.Item mode = selectedMode;
        if (mode == null) {
            return;
        }
        String state = mode.hint.get();
        DeviceSettingsEditor editor = deviceSettings.edit();
        int channelCount = deviceWrapper.getChannelCount();
        if (!deviceWrapper.isBatteryDev() && channelCount <= 1) {
            editor.setFullTimeRecord("mode_always".equals(state));
            editor.setRecordEnabled(true);
        } else {
            editor.setWorkMode(state);
            if (TextUtils.equals(WorkMode.BEST_POWER.getOptionName(), state)) {
                int powerLevel = ((PowerModeItem) mode).powerLevel.get();
                if (powerLevel > 0) {
                    if (channelCount > 1) {
                        editor.setMultiChannelPowerLevel(powerLevel);
                    } else {
                        editor.setPowerLevel(powerLevel);
                    }
                }
            }
            if (channelCount > 1) {
                editor.setChannel(channel);
            }
        }
        editor.setWaitResult(true);
        editor.setCallback((channelHost, errCode, option, cmd) -> onRecordModeSet(mode, state, channelHost, errCode, option, cmd));
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * pendingMode is updated before setRightText, because setting the text fires the property
     * callback registered in initData, which reads pendingMode to add or remove the cool-off row.
     * On failure the checks return to the last confirmed mode.
     */
    private void onRecordModeSet(SettingItemVM.Item item, String state, ChannelHost channelHost, int errCode, int option, int cmd) {
        hideLoading();
        if (errCode != 0) {
            showToast(getString(StringResourceIds.setting_failed));
            refreshModeCheckedStates();
            return;
        }
        pendingMode = item;
        String title = findModeTitle(state);
        recordModeItem.setRightText(title);
        // Other screens get the new title through LiveDataBus, keyed by the record mode tag and
        // carrying the device UID and channel.
        LiveDataBus.get().with("record_setting_item_record_mode", DevSettingAction.class)
                .postValue(new DevSettingAction(deviceWrapper.getUID(), channel, title));
    }

    /**
     * Returns an empty string when no item has the given state as its hint.
     */
    private String findModeTitle(String state) {
        for (SettingItemVM.Item item : modeList.items) {
            if (!TextUtils.equals(state, item.hint.get())) {
                continue;
            }
            return item.title.get();
        }

        return "";
    }

    /**
     * Matches by reference to pendingMode, not by hint, so exactly the confirmed item is restored.
     */
    public void refreshModeCheckedStates() {
        for (SettingItemVM.Item temp : modeList.items) {
            boolean recovery = temp == pendingMode;
            temp.checked.set(recovery);
            temp.arrowVisible.set(recovery);
            temp.titleColor.set(recovery ? 0xFF4D94FF : 0xFF2A363E);
        }
    }

    public void refreshScheduleChecked() {
        scheduleCheckedLiveData.postValue(scheduleSet);
    }

    public MutableLiveData<Integer> getCoolOffTimeLiveData() {
        return coolOffTimeLiveData;
    }

    public MutableLiveData<SettingItemVM> getModeListLiveData() {
        return modeListLiveData;
    }

    /**
     * Built once and reused. The sub stream comes before main, and each item's hint is the key
     * that switchRecordStream accepts.
     */
    public SettingItemVM getStreamList() {
        if (streamList == null) {
            streamList = new SettingItemVM(getString(StringResourceIds.record_stream));
            streamList.enabled.set(true);

            SettingItemVM.Item temp;
            temp = new SettingItemVM.Item(1,
                    DeviceStateUtils.getStreamName(getApplication(), "sub"),
                    "",
                    "sub");
            streamList.items.add(temp);

            temp = new SettingItemVM.Item(1,
                    DeviceStateUtils.getStreamName(getApplication(), "main"),
                    "",
                    "main");
            streamList.items.add(temp);
        }
        return streamList;
    }

    /**
     * Returns an empty string when settings are absent or no stream is reported; initData uses
     * that to skip the stream row.
     */
    public String getStorageTitle() {
        if (deviceSettings != null) {
            String state = deviceSettings.getRecordStream(true);
            if (!TextUtils.isEmpty(state)) {
                return DeviceStateUtils.getStreamName(getApplication(), state);
            }
        }
        return "";
    }

    /**
     * Accepts only "main" or "sub", and does nothing when the current stream is unknown or already
     * equal to the selection.
     */
    public void switchRecordStream(@NonNull String selected) {
        if (!"main".equals(selected)
                && !"sub".equals(selected)) {
            return;
        }
        String current = deviceSettings.getRecordStream(true);
        if (TextUtils.isEmpty(current)) {
            return;
        }
        if (selected.equals(current)) {
            return;
        }

        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.reset();
        editor.prepare();
        editor.setRecordStream(selected);
        editor.setWaitResult(true);
        editor.setCallback(this::onAudioEnabledSet);
        if (deviceWrapper.getChannelCount() > 1) {
            editor.setChannel(channel);
        }
        if (editor.commit() == 0) {
            showLoading();
        }
    }

    /**
     * Result of switchRecordStream. On success it finds the stream row by its tag and reloads its
     * text from the settings; on failure it shows a toast and leaves the row unchanged.
     */
    private void onAudioEnabledSet(ChannelHost host, int errCode, int option, int cmd) {
        hideLoading();
        if (errCode != 0) {
            showToast(getString(StringResourceIds.setting_failed));
            return;
        }
        X35SettingItem streamItem = findItemByTag("record_setting_item_audio_enabled");
        if (streamItem != null) {
            String streamTitle = getStorageTitle();
            if (!TextUtils.isEmpty(streamTitle)) {
                streamItem.setRightText(streamTitle);
            }
        }
    }

    public MutableLiveData<Void> getScheduleEvent() {
        return scheduleEvent;
    }

    public MutableLiveData<Boolean> getScheduleCheckedLiveData() {
        return scheduleCheckedLiveData;
    }
}
