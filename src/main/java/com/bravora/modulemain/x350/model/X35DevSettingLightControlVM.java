/*
 * Drives one of two light settings pages, chosen by the "extra_msg" extra: the red-blue light or
 * the alarm light. Each page shows an on/off switch and, while the light is on, a linkage duration
 * row; both rows are built once in initData from deviceSettings. Switch changes and duration picks
 * go through a DeviceSettingsEditor, which first selects the channel on multi-channel devices. The
 * editor callback then either rolls the UI back or applies the change, and switch changes are also
 * broadcast on LiveEventHub. The duration picker data is built by showDurationDialog and then
 * reused, so it must exist before onDurationSelected runs, because its result handlers read it.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.mvvmbase.LiveEventHub;
import com.bravora.commonutils.mvvmbase.SingleLiveEvent;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.modulemain.pojo.DevSettingAction;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 设备设置灯光控制VM
 * </pre>
 */
public class X35DevSettingLightControlVM extends X35BaseSettingCommonListVM {
    /** 灯光时长选项，单位 s */
    private static final int[] DURATION_OPTIONS = {5, 10, 30, 60, 120};

    /** 时长事件 */
    private final SingleLiveEvent<SettingItemVM> durationEvent = new SingleLiveEvent<>();

    /** 时长弹窗数据 */
    private SettingItemVM durationDialogData = null;

    /**
     * Holds the "extra_msg" tag: initData selects red-blue mode for the red-blue switch tag and
     * the alarm light for any other value, while onDurationSelected matches the two switch tags
     * exactly.
     */
    private String alarmType;
    /** 当前时长， 单位 s */
    private int duration;
    /** 灯光开关下方的时长选项 */
    private X35SettingItem durationItem;

    public X35DevSettingLightControlVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        // Read first, because it decides which rows and which label event follow.
        alarmType = intent.getStringExtra("extra_msg");
        if (!alarmType.equals("detection_setting_item_det_alarm_red_blue_light_on_off")) {
            initAlarmLightItems();
            // Event 1 carries the label of the light this page controls.
            getViewEvent().postValue(new ValueEvent<>(1, getString(StringResourceIds.alarm_light)));
        } else {
            initRedBlueLightItems();
            getViewEvent().postValue(new ValueEvent<>(1, getString(StringResourceIds.alarm_dragon_eye_light)));
        }
        // One refresh after either builder has added its rows.
        notifyDataChanged();
    }

    private void initRedBlueLightItems(){
        // The duration is read only when the on flag is known; the assignment inside the condition
        // leaves redBlueDuration unread otherwise.
        Boolean hasRedBlueLight = deviceSettings.getRedBlueLightOn(false);
        Integer redBlueDuration;
        String durationStr = null;
        if(hasRedBlueLight != null && (redBlueDuration = deviceSettings.getRedBlueLightDuration(false)) != null){
            durationStr = formatDuration(redBlueDuration);
            // duration is seeded from the device so the picker can mark the current option, e.g.
            // 30 marks index 2.
            duration = redBlueDuration;
        }
        if(durationStr != null){
            // The duration row is built once and reused: the result handlers add or remove this
            // same object as the light turns on or off.
            durationItem = new X35SettingItem(0, getString(StringResourceIds.main_light_linkage_time), "")
                    .withItemTag("detection_setting_item_det_alarm_red_blue_light_duration")
                    .withRightText(durationStr);
        }
        // 灯光开关
        if(hasRedBlueLight != null){
            // With an unknown on flag neither the switch nor the duration row appears; the
            // duration row appears at once only if the light is already on.
            addSwitchItem(getString(StringResourceIds.alarm_dragon_eye_light))
                    .withChecked(hasRedBlueLight)
                    .withItemTag("detection_setting_item_det_alarm_red_blue_light_on_off");
            // 开灯跳出来联动时间项
            if(hasRedBlueLight){
                if(durationItem != null){
                    addItem(durationItem);
                }
            }
        }
    }

    private void initAlarmLightItems(){
        Boolean hasAlarmLight = deviceSettings.getLightAlarmEnabled(false);
        Integer alarmDuration;
        String durationStr = null;
        // Same steps as initRedBlueLightItems, using the alarm light's getters and tags.
        if(hasAlarmLight != null && (alarmDuration = deviceSettings.getLightAlarmDuration(false)) != null){
            durationStr = formatDuration(alarmDuration);
            duration = alarmDuration;
        }
        if(durationStr != null){
            durationItem = new X35SettingItem(0, getString(StringResourceIds.main_light_linkage_time), "")
                    .withItemTag("detection_setting_item_det_alarm_light_duration")
                    .withRightText(durationStr);
        }
        // 灯光开关
        if(hasAlarmLight != null){
            addSwitchItem(getString(StringResourceIds.alarm_light))
                    .withChecked(hasAlarmLight)
                    .withItemTag("detection_setting_item_det_alarm_light_on_off");
            // 开灯跳出来联动时间项
            if(hasAlarmLight){
                if(durationItem != null){
                    addItem(durationItem);
                }
            }
        }
    }

    /**
     * 设置警戒灯开关
     * @param on 是否开灯
     */
    private void setAlarmLightOn(boolean on) {
        DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        // 多通道设备需要设置选择通道
        if (deviceWrapper.getChannelCount() > 1) {
            // The channel is chosen on deviceSettings before editing, since none of the editor
            // calls below takes a channel.
            deviceSettings.selectChannel(channel);
        }
        editor.startEdit();
        editor.reset();
        editor.setLightAlarmEnabled(on);
        editor.setCallback((host, ret, msgId, sessionId) -> onAlarmLightResult(on, host, ret, msgId, sessionId));
        // Loading is shown only when commit returns 0, and the callback's hideLoading clears it
        // when the reply arrives.
        int ret = editor.commit();
        if (ret == 0) {
            showLoading();
        }
    }

    /**
     * 设置红蓝灯光开关
     * @param on 是否开灯
     */
    private void setRedBlueLightOn(boolean on) {
        DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        // 多通道设备需要设置选择通道
        if (deviceWrapper.getChannelCount() > 1) {
            // Same channel selection and commit handling as setAlarmLightOn, for the red-blue
            // light.
            deviceSettings.selectChannel(channel);
        }
        editor.startEdit();
        editor.reset();
        editor.setRedBlueLightOn(on);
        editor.setCallback((host, ret, msgId, sessionId) -> onRedBlueLightResult(on, host, ret, msgId, sessionId));
        int ret = editor.commit();
        if (ret == 0) {
            showLoading();
        }
    }

    /**
     * 警戒灯开关结果回调
     * @param on 目标开关状态
     * @param host 目标主机
     * @param ret 处理结果
     * @param msgId 消息ID
     * @param sessionId 会话ID
     */
    private void onAlarmLightResult(boolean on, ChannelHost host, int ret, int msgId, int sessionId) {
        hideLoading();
        // On failure the switch goes back to !on and a toast is shown, and the duration row is
        // left as it is.
        if (ret != 0) {
            // 设置失败，开关还原
            findItemByTag("detection_setting_item_det_alarm_light_on_off").setChecked(!on);
            showToast(getString(StringResourceIds.main_reminder_request_fail));
        }
        else {
            // On success the new state is posted under the switch's tag, with the device UID, to
            // any observer of that tag.
            LiveEventHub.getInstance().with("detection_setting_item_det_alarm_light_on_off", DevSettingAction.class)
                    .postValue(new DevSettingAction(deviceWrapper.getUID(), on));
            // Without a duration row, which happens when the duration was unknown at init, only
            // the switch changes; otherwise the row is appended when on and removed when off.
            if (durationItem != null){
                if (on) {
                    addItem(durationItem);
                    notifyDataChanged();
                }
                else {
                    List<X35SettingItem> deleteItem = new ArrayList<>();
                    deleteItem.add(durationItem);
                    removeItems(deleteItem);
                }
            }
        }
    }

    /**
     * 红蓝灯开关结果回调
     * @param on 目标开关状态
     * @param host 目标主机
     * @param ret 处理结果
     * @param msgId 消息ID
     * @param sessionId 会话ID
     */
    private void onRedBlueLightResult(boolean on, ChannelHost host, int ret, int msgId, int sessionId) {
        hideLoading();
        // Mirrors onAlarmLightResult, using the red-blue switch tag and event key.
        if (ret != 0) {
            // 设置失败，开关还原
            findItemByTag("detection_setting_item_det_alarm_red_blue_light_on_off").setChecked(!on);
            showToast(getString(StringResourceIds.main_reminder_request_fail));
        }
        else {
            LiveEventHub.getInstance().with("detection_setting_item_det_alarm_red_blue_light_on_off", DevSettingAction.class)
                    .postValue(new DevSettingAction(deviceWrapper.getUID(), on));
            if (durationItem != null){
                if (on) {
                    addItem(durationItem);
                    notifyDataChanged();
                }
                else {
                    List<X35SettingItem> deleteItem = new ArrayList<>();
                    deleteItem.add(durationItem);
                    removeItems(deleteItem);
                }
            }
        }
    }

    /**
     * 红蓝灯持续时间设置
     */
    private void onRedBlueDurationResult(int targetPosition, SettingItemVM.Item oldItem, ChannelHost host, int msgId, int sessionId, int ret) {
        // The callback has already restored duration on failure, so on success duration holds the
        // new value that the row shows.
        hideLoading();

        if (ret == 0) {
            // durationDialogData must exist here; showDurationDialog builds it.
            SettingItemVM.Item targetItem = durationDialogData.items.get(targetPosition);

            targetItem.checked.set(true);
            targetItem.arrowVisible.set(true);

            findItemByTag("detection_setting_item_det_alarm_red_blue_light_duration").setRightText(formatDuration(duration));

            // oldItem is null when the previous duration matched no option, and then nothing is
            // unchecked.
            if (oldItem != null) {
                oldItem.arrowVisible.set(false);
                oldItem.checked.set(false);
            }
            // A null value follows each success, unlike the dialog data that showDurationDialog
            // posts.
            durationEvent.postValue(null);

        } else {
            showToast(getString(StringResourceIds.main_reminder_request_fail));
        }
    }

    /**
     * 警戒灯持续时间设置
     */
    private void onAlarmDurationResult(int targetPosition, SettingItemVM.Item oldItem, ChannelHost host, int msgId, int sessionId, int ret) {
        // Same steps as onRedBlueDurationResult, using the alarm light's duration row.
        hideLoading();

        if (ret == 0) {
            SettingItemVM.Item targetItem = durationDialogData.items.get(targetPosition);

            targetItem.checked.set(true);
            targetItem.arrowVisible.set(true);

            findItemByTag("detection_setting_item_det_alarm_light_duration").setRightText(formatDuration(duration));

            if (oldItem != null) {
                oldItem.arrowVisible.set(false);
                oldItem.checked.set(false);
            }
            durationEvent.postValue(null);
        } else {
            showToast(getString(StringResourceIds.main_reminder_request_fail));
        }
    }

    /**
     * 获取时长事件实时数据
     * @return 时长事件
     */
    public SingleLiveEvent<SettingItemVM> getDurationEvent() {
        // Posts the picker data when the dialog opens and null after a successful change.
        return durationEvent;
    }

    /**
     * 时长选中回调
     */
    public void onDurationSelected(int targetPosition) {
        // The current position is found from duration, not from the dialog's checked flags.
        int oldIndex = indexOfDuration(duration);

        // 选中同一项，不继续执行
        if (oldIndex == targetPosition) {
            // Tapping the option that is already selected sends nothing.
            return;
        }
        SettingItemVM.Item oldItem = null;
        // getDurationItem reads durationDialogData, so the dialog data has to be built before this
        // runs.
        if (oldIndex != -1) {
            oldItem = getDurationItem(oldIndex);
        }

        // The previous value is kept so the callbacks can restore duration if the device refuses
        // the change.
        int oldDuration = this.duration;
        // Example: duration 10 and position 3 give oldIndex 1 and a new duration of 60, sent as
        // enabled with 60 seconds; positions outside 0 to 4 return before any edit is made.
        if (targetPosition >= 0 && targetPosition < DURATION_OPTIONS.length) {
            duration = DURATION_OPTIONS[targetPosition];
        } else {
            return;
        }

        // 设置灯光时长
        DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        editor.startEdit();
        editor.reset();
        if (deviceWrapper.getChannelCount() > 1) {
            deviceSettings.selectChannel(channel);
        }

        SettingItemVM.Item finalOldItem = oldItem;
        // alarmType picks which light's enable flag and duration go into the edit; both values are
        // set together.
        switch (alarmType) {
            case "detection_setting_item_det_alarm_red_blue_light_on_off":
                // A positive pick turns the light on with that duration; a zero would switch the
                // light off and keep the old duration.
                editor.setRedBlueLightOn(duration > 0);
                editor.setRedBlueLightDuration(duration > 0 ? duration : oldDuration);
                // The handler's ret is the device's result, the callback's second argument.
                editor.setCallback((host, ret, msgId, sessionId) -> {
                    // duration already holds the new value, so a failed reply puts oldDuration
                    // back before the handler runs.
                    if (ret != 0) {
                        duration = oldDuration;
                    }
                    onRedBlueDurationResult(targetPosition, finalOldItem, host, msgId, sessionId, ret);
                });
                break;
            case "detection_setting_item_det_alarm_light_on_off":
                editor.setLightAlarmEnabled(duration > 0);
                editor.setLightAlarmDuration(duration > 0 ? duration : oldDuration);
                editor.setCallback((host, ret, msgId, sessionId) -> {
                    if (ret != 0) {
                        duration = oldDuration;
                    }
                    onAlarmDurationResult(targetPosition, finalOldItem, host, msgId, sessionId, ret);
                });
                break;
        }
        // As in the switch setters, loading is shown only when commit returns 0.
        int ret = editor.commit();
        if (ret == 0) {
            showLoading();
        }
    }

    /**
     * 显示时长弹窗
     */
    public void showDurationDialog() {
        // Built once and then reused; later calls only repost the same object, whose checked flags
        // the result handlers keep up to date.
        if (durationDialogData == null) {
            durationDialogData = new SettingItemVM(getString(StringResourceIds.main_light_linkage_time));
            durationDialogData.subtitle.set(getString(StringResourceIds.main_light_time_description));
            durationDialogData.enabled.set(true);
            List<SettingItemVM.Item> options = new ArrayList<>();
            for (int i = 0; i < DURATION_OPTIONS.length; i++) {
                // Labels follow formatDuration, e.g. 5 gives "5s" and 120 gives "120s"; each
                // option is created with type 1.
                options.add(new SettingItemVM.Item(1, formatDuration(DURATION_OPTIONS[i])));
            }
            // An alarm settings query is committed when the dialog data is first built; its reply
            // is not read here.
            deviceSettings.newQuery().queryAlarm().commit();
            durationDialogData.items.addAll(options);

            // The current duration's option starts checked with its arrow shown; a device value
            // that is not in the list, such as 15, checks none.
            int oldIndex = indexOfDuration(duration);
            if (oldIndex != -1) {
                SettingItemVM.Item item = options.get(oldIndex);
                item.checked.set(true);
                item.arrowVisible.set(true);
            }
        }
        durationEvent.postValue(durationDialogData);
    }

    /**
     * 获取时长选项
     * @param option 时长选项
     * @return VM时长选项
     */
    @Nullable
    private SettingItemVM.Item getDurationItem(int option) {
        // An index out of range gives null, which onDurationSelected treats as having no previous
        // option.
        if (option >= 0 && option < durationDialogData.items.size()) {
            return durationDialogData.items.get(option);
        }
        return null;
    }

    /**
     * 格式化持续时长
     * @param duration 原时长
     * @return 格式化后时长
     */
    private String formatDuration(int duration) {
        // Zero or below shows the off label; any other value is shown in seconds with an "s", e.g.
        // 30 gives "30s".
        if(duration <= 0){
            return getString(StringResourceIds.public_off_switch);
        }
        return duration + "s";
    }

    /**
     * 获取时长索引
     * @param duration 时长
     * @return 时长索引
     */
    private int indexOfDuration(int duration) {
        // Linear search that returns -1 when the value is not exactly one of the options.
        for (int i = 0; i < DURATION_OPTIONS.length; i++) {
            if (DURATION_OPTIONS[i] == duration) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 滑动点击回调
     */
    public void onSwitchChanged(int position, boolean on) {
        // The position indexes the current list; the item's tag, not the position, decides which
        // light is set.
        X35SettingItem item = getItemList().get(position);
        switch (item.getItemTag()) {
            case "detection_setting_item_det_alarm_red_blue_light_on_off":
                // 警戒灯
                setRedBlueLightOn(on);
                break;
            case "detection_setting_item_det_alarm_light_on_off":
                // 报警灯光
                setAlarmLightOn(on);
                break;
        }
    }
}
