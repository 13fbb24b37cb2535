/*
 * Builds the gateway time settings list and turns taps on it into actions. The list has a time
 * sync row, a time zone row when the device reports a zone, and a daylight saving row when the
 * device has daylight data and the app is not in the FNK style. initData fills the list from the
 * inherited deviceSettings. A tap becomes either a view event or an Intent posted on a live data,
 * which the view observes to open the zone or daylight page. Time sync goes through an editor
 * commit whose callback posts the outcome, and the zone page's result redraws the zone row.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.mvvmbase.ViewEvent;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.x350.view.X35DevSettingDayLightTimeActivity;
import com.bravora.modulemain.x350.view.X35DevSettingTimeZoneActivity;
import com.bravora.modulesrc.StringResourceIds;

/**
 * <pre>
 *     desc  : 时间设置VM
 * </pre>
 */

public class X35DevSettingGwTimeSettingVM extends X35BaseSettingCommonListVM {
    /** 时区跳转事件 */
    private final MutableLiveData<Intent> timeZoneIntentLiveData = new MutableLiveData<>();

    /** 夏令时跳转事件*/
    private final MutableLiveData<Intent> daylightIntentLiveData = new MutableLiveData<>();

    public X35DevSettingGwTimeSettingVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        // Runs before loadSettingItems, which uses the inherited deviceSettings and list helpers.
        super.initData(intent);
        loadSettingItems();
    }

    /**
     * 格式化时区
     * @param timeZone 原时区
     * @return 格式化后的时区
     */
    private String formatTimeZone(int timeZone) {
        // Zero is returned directly because "0" has no two trailing minute digits; substring(0,
        // -1) would throw for it.
        if (timeZone == 0) {
            return "GMT +0:00";
        }
        String timeStr = String.valueOf(timeZone);
        // The value is read as hours times 100 plus minutes: the last two digits become the
        // minutes and the rest the hours, sign included.
        String tmpTimeZone = timeStr.substring(0, timeStr.length() - 2)
                + ":" + timeStr.substring(timeStr.length() - 2);
        // Negative values already carry their minus sign, so only positive ones get a plus: 800
        // gives "GMT +8:00" and -530 gives "GMT -5:30".
        return timeZone > 0 ? "GMT +" + tmpTimeZone : "GMT " + tmpTimeZone;
    }

    /**
     * 加载时间配置项
     */
    private void loadSettingItems() {
        // 时间同步
        addSectionHeader(getString(StringResourceIds.time_setting_header));
        // Always added; its tag is the key onItemClicked switches on, so the tag strings here and
        // in that switch must stay equal.
        addItem(getString(StringResourceIds.time_sync_title), getString(StringResourceIds.time_sync_description))
                .withItemTag("base_station_setting_time_synchronization");
        // A null zone leaves the zone row out of the list.
        Integer timeZone = deviceSettings.getTimeZone(false);
        if (timeZone != null) {
            addItem(getString(StringResourceIds.time_zone_title), null, formatTimeZone(timeZone))
                    .withItemTag("base_station_setting_timezone");
        }
        // 夏令时
        if (!JAODMManager.mJAODMManager.getJaMe().isFNKStyle()
                && !TextUtils.isEmpty(deviceSettings.getDaylightSavingData(false))) {
            addItem(getString(StringResourceIds.main_device_setting_daily_light_time), null)
                    .withItemTag("base_station_setting_daylight_time");
        }

        // One refresh after all rows are added, rather than one per row.
        notifyDataChanged();
    }

    public void onItemClicked(int position, @NonNull X35SettingItem item) {
        // Items of other types and untagged items do nothing on tap.
        if (item.getItemType() == 0 && item.getItemTag() != null) {
            switch (item.getItemTag()) {
                // Posts a bare view event with code 33 for the view to handle; no sync request is
                // sent from here, since requestTimeSync is a separate call.
                case "base_station_setting_time_synchronization":
                    // 时间同步
                    getViewEvent().postValue((ViewEvent) () -> 33);
                    break;
                // Both page intents carry the device UID under "uid_key" and the channel under
                // "channel"; the intent is only posted, so the view is the one that launches it.
                case "base_station_setting_timezone":
                    // 时区设置
                    timeZoneIntentLiveData.postValue(
                            new Intent(getApplication(), X35DevSettingTimeZoneActivity.class)
                                    .putExtra("uid_key", deviceWrapper.getUID())
                                    .putExtra("channel", channel));
                    break;
                case "base_station_setting_daylight_time":
                    // 夏令时
                    daylightIntentLiveData.postValue(
                            new Intent(getApplication(), X35DevSettingDayLightTimeActivity.class)
                                    .putExtra("uid_key", deviceWrapper.getUID())
                                    .putExtra("channel", channel));
                    break;
                default:break;
            }
        }
    }

    /**
     * 时间同步设置处理逻辑
     * @param host 目标主机
     * @param ret 处理结果
     * @param msgId 消息ID
     * @param sessionId 会话ID
     */
    private void onTimeSyncResult(ChannelHost host, int ret, int msgId, int sessionId) {
        // Posts event 34 with true only when the device returned 0, so the view gets a plain
        // success flag rather than the raw code.
        getViewEvent().postValue(new ValueEvent<>(34, ret == 0));
    }

    /**
     * 获取夏令时跳转事件
     * @return 夏令时实时数据
     */
    public MutableLiveData<Intent> getDaylightIntentLiveData() {
        return daylightIntentLiveData;
    }

    /**
     * 获取时区跳转事件
     * @return 时区实时数据
     */
    public MutableLiveData<Intent> getTimeZoneIntentLiveData() {
        return timeZoneIntentLiveData;
    }

    /**
     * 修改时区信息
     * @param intent 时区页面返回结果
     */
    public void onTimeZoneResult(@NonNull ActivityResult intent) {
        // 更新时区
        if (-1 == intent.getResultCode()) {
            // -1 is Activity.RESULT_OK; on that result the zone is reread from deviceSettings, not
            // from the result intent, and the row's right text is redrawn, e.g. 800 shows "GMT
            // +8:00".
            Integer timeZone = deviceSettings.getTimeZone(false);
            findItemByTag("base_station_setting_timezone").setRightText(formatTimeZone(timeZone) );
        }
    }

    /**
     * 请求时间同步
     */
    public void requestTimeSync() {
        // 同步当前时间
        DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
        // The editor is opened and cleared before any field is set, the same order the other edits
        // in these view models use.
        editor.startEdit();
        editor.reset();
        // Unix time in seconds from the phone clock, e.g. 1,700,000,000,123 ms becomes
        // 1,700,000,000; the int cast holds seconds up to 2^31-1.
        editor.setTimestamp((int) (System.currentTimeMillis() / 1000L));
        // The callback is set before commit so the device's reply reaches onTimeSyncResult.
        editor.setCallback((host, ret, msgId, sessionId) ->
                onTimeSyncResult(host, ret, msgId, sessionId));
        editor.commit();
    }
}
