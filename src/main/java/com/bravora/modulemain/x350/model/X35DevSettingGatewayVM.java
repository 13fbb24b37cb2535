/*
 * Drives the settings screen of a gateway or NVR device. It queries the device's settings, caches
 * them per connect key, builds the header and the list of setting items, and applies single edits
 * such as signal path, alarm volume, motion alarm, nickname and reboot. Loading starts in
 * initData, which either shows cached settings at once or flags loading, then hands off to
 * runNextRequest. Each query result comes back through onDeviceSettingResult, which pops the next
 * query or stops the queue. onDataReady builds the item list once and afterwards only refreshes
 * channel rows, while the view observes the exposed LiveData fields for events and state.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.databinding.ObservableField;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.ApiManager;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.option.base.DeviceOption;
import com.dalvafen.bussiness.helper.DeviceHelper;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.utils.DeviceNameUtils;
import com.dalvafen.device.utils.NameLengthUtil;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.http.log.ans.EnterDeviceSettingLogger;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceCheckFWInfo;
import com.dalvafen.http.pojo.device.DeviceFWInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvvmbase.Resource;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.AsyncChain;
import com.bravora.commonutils.utils.ConnectErrorUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.JsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.helper.DeviceModelStore;
import com.bravora.modulemain.helper.report.SettingHelper;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.utils.DeviceStateUtils;
import com.bravora.modulemain.x350.bean.X35DevSettingHeaderInfo;
import com.bravora.modulemain.x350.view.X35DevSettingGwChannelSettingActivity;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Relies on inherited state such as device, deviceSettings, deviceWrapper, deviceInfo, channel,
 * openType and token, and on the base item-adding helpers used by buildSettingItems.
 */
public class X35DevSettingGatewayVM extends X35BaseSettingCommonListVM {
    /**
     * 请求队列
     */
    private final List<RecordQueryBuilder> requestQueue = new ArrayList<>();

    /**
     * 请求提交的回调
     */
    private final RecordQueryCallback commitCallback = this::onDeviceSettingResult;

    /**
     * 等待数量计数器
     */
    private volatile AtomicInteger pendingCount;

    /**
     * Holds one row per listed channel, in channel order, so a row's index equals its channel
     * number. refreshChannelItems and the channel branch of onItemClick both depend on that.
     */
    private final List<X35SettingItem> channelItems = new ArrayList<>();

    /**
     * Posted once at the end of buildSettingItems: false when the device is shared or its storage
     * is not ready.
     */
    private final MutableLiveData<Boolean> settingEditable = new MutableLiveData<>();

    /**
     * Carries the uid and this screen's channel for the password screen, posted when the password
     * row is tapped.
     */
    private final MutableLiveData<Bundle> passwordSetupEvent = new MutableLiveData<>();

    /**
     * Carries a ready-made Intent for the per-channel settings screen, built in onItemClick for
     * checked channel rows.
     */
    private final MutableLiveData<Intent> channelSettingEvent = new MutableLiveData<>();

    /**
     * Posted with the shared headerInfo object each time buildSettingItems fills it.
     */
    private final MutableLiveData<X35DevSettingHeaderInfo> headerInfoLiveData = new MutableLiveData<>();
    /**
     * Receives the signal path held in deviceSettings when its row is tapped; the value can be
     * null if none was reported.
     */
    private final MutableLiveData<Integer> signalPathLiveData = new MutableLiveData<>();

    /**
     * Created on the first buildSettingItems call and reused afterwards; the nickname, firmware
     * and side image callbacks write into this same object.
     */
    private X35DevSettingHeaderInfo headerInfo;
    /**
     * Kept so onAlarmVolumeResult can update the value text without searching. It stays null when
     * no alarm volume is reported or the device is an NVR channel.
     */
    private X35SettingItem alarmVolumeItem;

    /**
     * 设备昵称
     */
    private final ObservableField<String> nickname = new ObservableField<>();

    /**
     * 告警音量数值
     */
    private final MutableLiveData<Integer> alarmVolumeLiveData = new MutableLiveData<>();

    /**
     * A Resource wrapping true while a load without cached data runs, and false once data is ready
     * or a query fails.
     */
    private final MutableLiveData<Resource<Boolean>> commitResultLiveData = new MutableLiveData<>();

    /**
     * Guards the one-time item build in onDataReady; being volatile, a write made on one thread is
     * seen by reads on others.
     */
    private volatile boolean initialized = false;

    public X35DevSettingGatewayVM(@NonNull Application application) {
        super(application);
        new SettingHelper();
    }

    /**
     * True only when this channel is not connected, recording is enabled and the settings report
     * channels. After a failed query, onDeviceSettingResult uses it to decide whether to still
     * finish the load with the data gathered so far.
     */
    public boolean isChannelListAvailable() {
        return !device.isChannelConnected(channel) && Boolean.TRUE.equals(deviceSettings.getRecordEnabled(false)) && deviceSettings.hasChannels();
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);

        // The connect key indexes DeviceHelper's loaded flag and its cached settings JSON for this
        // device.
        String deviceKey = device.getConnectKey();
        boolean cached = DeviceHelper.getInstance().isLoaded(deviceKey);

        // Only a device not yet fully loaded gets a fresh query. A loaded one skips to
        // runNextRequest, which finds the queue empty and pendingCount null, so it only refreshes
        // the cache and calls onDataReady.
        if (!cached) {
            buildRequest();

            // With cached settings the screen is built before the query returns; onDataReady then
            // runs again when the query completes and only refreshes channel rows.
            boolean hasSettings = DeviceHelper.getInstance().hasCache(deviceKey);
            if (hasSettings) {
                // Locks on this view model while the settings JSON is read, filled from cache and
                // written back, so this block cannot overlap another synchronized block on the
                // same instance.
                synchronized (this) {
                    JSONObject extraJson = ((DeviceOption) deviceSettings).getJson();
                    if (extraJson == null) {// 数据为空，加载缓存的配置数据
                        JSONObject cachedJson = DeviceHelper.getInstance().getCache(device.getConnectKey());
                        ((DeviceOption) deviceSettings).setJson(cachedJson);
                    }
                    // update device settings
                    DeviceHelper.getInstance().updateCache(deviceKey, extraJson);
                }

                // 已有缓存数据，更新UI状态
                onDataReady();
            } else {// 无缓存记录
                // No cache: the loading state stays on until the first query result arrives.
                postCommitState(true);
            }
        }

        // Starts the queued query, or finishes the load at once when nothing was queued.
        runNextRequest();
    }

    public void refreshAlexaItem() {
        // Does nothing before the item list has been built.
        if (getItemList().isEmpty()) {
            return;
        }

        // 是否NVR通道
        boolean nvrChannel = deviceWrapper.isNVR() && device.getOptions().getNvrEnabled() != null && device.getOptions().getNvrEnabled();
        // 非NVR通道且有Alexa配置项
        if (!nvrChannel && deviceSettings.getAlexaEnabled() != null) {
            // The Alexa row is found by tag, so this is a no-op when buildSettingItems did not add
            // it, for example under the LieJu style.
            X35SettingItem item = findItemByTag("base_station_setting_alexa_setting");
            // 查询到对应项
            if (item != null) {
                // The status text comes from the latest Alexa flag in deviceSettings, and the row
                // is updated in place.
                String status = DeviceStateUtils.getAlexaStatus(getApplication(), deviceSettings.getAlexaEnabled());
                item.setRightText(status);
            }
        }
    }

    /**
     * 刷新通道列表项，只更新有效通道，以及通道的状态
     */
    public void refreshChannelItems() {
        // Nothing to refresh until buildSettingItems has created channel rows.
        if (channelItems.isEmpty()) {
            return;
        }

        // The loop index doubles as the channel number because channelItems was filled in channel
        // order.
        for (int channel = 0; channel < channelItems.size(); channel++) {
            // Channels without camera info keep whatever state they had.
            if (deviceWrapper.getCameraInfo(channel) != null) {// 只更新有效通道
                X35SettingItem item = channelItems.get(channel);
                String channelName = deviceWrapper.getCameraInfo(channel).getName();
                // IPDDNS devices with no channel name get a label plus a one-based number, so
                // channel 0 shows the label followed by 1.
                if (TextUtils.isEmpty(channelName) && deviceWrapper.isIPDDNSDev()) {
                    channelName = getString(StringResourceIds.lB) + (channel + 1);
                }
                item.withTitle(channelName);

                boolean channelChecked = false;// 通道状态
                boolean isGatewayChannel = false;// 通道标记，默认为普通通道

                // Gateway channel mode decides the row state. Null or 0 is off, 2 is on and marked
                // as the special gateway channel, and any other value is on as a sub-device
                // channel; mode 1, for example, gives a checked row with the normal title color.
                if (deviceWrapper.isGateway()) {// 网关依据通道模式处理
                    Integer channelMode = deviceSettings.getChannelMode(channel);
                    if (channelMode == null || channelMode == 0) {
                        channelChecked = false;
                    } else if (channelMode == 2) {//  特殊通道
                        channelChecked = true;
                        isGatewayChannel = true;
                    } else {//网关子设备通道
                        channelChecked = true;
                    }
                } else {
                    // Non-gateway devices use the per-channel enabled flag, with null counting as
                    // off.
                    Boolean availableChannel = deviceSettings.isChannelEnabled(channel);
                    channelChecked = availableChannel != null && availableChannel;
                }

                // Masking with 0x7FFFFFFF clears the top alpha bit, e.g. 0xFF333333 becomes
                // 0x7F333333. That dimmed title is used for special and disabled channels.
                int titleColor = getApplication().getResources().getColor(R.color.J0) & 0x7FFFFFFF;
                if (channelChecked) {// 通道可用
                    if (isGatewayChannel) {// 特殊网关通道
                        // Special channels keep the channel tag, so they stay clickable in
                        // onItemClick, but show the dimmed title.
                        item.withItemTag("base_station_setting_channel")
                            .withChecked(true)
                            .setTitleColor(titleColor);
                    } else {// 普通通道
                        item.withItemTag("base_station_setting_channel")
                            .withChecked(true)
                            .setTitleColor(getApplication().getResources().getColor(R.color.J0));
                    }
                } else {// 通道不可用
                    // Disabled rows lose their value text and get an empty tag. A click then
                    // reaches the default branch of onItemClick and posts the generic view event
                    // instead of opening channel settings.
                    item.withChecked(false)
                        .withRightText("")
                        .withItemTag("")
                        .setTitleColor(titleColor);
                }
            }
        }
    }

    /**
     * 刷新设备昵称
     */
    public void refreshNickname() {
        // Copies the header's name back into the editable field, replacing any unsaved text.
        nickname.set(headerInfo.getDeviceName());
    }

    /**
     * 设置设备连接信号源。
     *
     * @param value 取值范围1-14
     */
    public void setSignalPath(int value) {
        // Values outside 1 to 14 are dropped without showing loading or touching the device.
        if (value < 1 || value > 14) {
            return;
        }

        showLoading();
        // Same editor sequence as the other single-value edits here: reset, begin, set silent,
        // attach the callback, set the value and commit. The value is sent as the Wi-Fi channel.
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.reset();
        editor.begin();
        editor.setSilent(true);
        editor.setCallback((channelHost, resultCode, extra, detail) -> onSignalPathResult(channelHost, resultCode, extra, detail));
        editor.setWifiChannel(value);
        editor.commit();
    }

    public void setMotionAlarm(int whichChannel, @NonNull X35SettingItem item, boolean value) {
        // Only the motion alarm row may trigger this; any other item returns without touching the
        // device.
        if (!"base_station_setting_motion_alarm".equals(item.getItemTag())) {
            return;
        }

        showLoading();
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.reset();
        editor.begin();
        editor.setSilent(true);
        // The item and the requested value travel into the callback, so a failed write can flip
        // the switch back.
        editor.setCallback((channelHost, resultCode, extra, detail) -> onMotionAlarmResult(item, value, channelHost, resultCode, extra, detail));
        editor.setMotionAlarmEnabled(value, true);
        editor.commit();
    }

    public void onItemClick(@NonNull X35SettingItem item) {
        // Items without a tag skip the switch and go straight to the generic view event at the
        // end.
        if (item.getItemTag() != null) {
            switch (item.getItemTag()) {
                case "base_station_setting_signal_path":
                    // Posts the signal path currently held in deviceSettings for the view to
                    // present.
                    signalPathLiveData.postValue(deviceSettings.getSignalPath(false));
                    return;
                case "base_station_setting_channel": {
                    // indexOf finds the row in channelItems, and its index is the channel number
                    // because the list is in channel order.
                    int index = channelItems.indexOf(item);
                    // Unchecked rows, and rows not in channelItems, return without any event.
                    if (index >= 0 && item.isChecked()) {
                        channelSettingEvent.postValue(new Intent(getApplication(), X35DevSettingGwChannelSettingActivity.class)
                                .putExtra("uid_key", deviceWrapper.getUID())
                                .putExtra("from", openType != 10 ? 17 : 10)
                                .putExtra("channel", index));
                    }
                    return;
                }
                case "base_station_setting_alarm_volume":
                    // Posts the alarm volume currently held in deviceSettings, which may be null.
                    alarmVolumeLiveData.postValue(deviceSettings.getAlarmVolume(false));
                    return;
                case "base_station_setting_password_setting": {
                    // The bundle carries the uid and this screen's channel for the password
                    // screen.
                    Bundle bundle = new Bundle();
                    bundle.putString("uid_key", deviceWrapper.getUID());
                    bundle.putInt("channel", channel);
                    passwordSetupEvent.postValue(bundle);
                    return;
                }
                default:
                    break;
            }
        }
        // Every other tag falls through to here, handing the item to the view with event id 0.
        postViewEvent(new ValueEvent<>(0, item));
    }

    /**
     * 设置告警音量（0-100）
     *
     * @param value 告警音量
     */
    public void setAlarmVolume(@IntRange(from = 0, to = 100) int value) {
        // Skips the write when the requested value equals the current one, so setting 60 while the
        // device reports 60 does nothing. A null current value always writes.
        Integer alarmVolume = deviceSettings.getAlarmVolume(false);
        if (alarmVolume != null && alarmVolume == value) {
            return;
        }

        showLoading();
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.reset();
        editor.begin();
        // The result goes to onAlarmVolumeResult, which updates alarmVolumeItem on success.
        editor.setCallback((channelHost, resultCode, extra, detail) -> onAlarmVolumeResult(channelHost, resultCode, extra, detail));
        editor.setAlarmVolume(value);
        editor.setSilent(true);
        editor.commit();
    }

    /**
     * 修改设备昵称
     */
    public void changeNickname() {
        // Shared devices cannot be renamed; the call returns with no feedback.
        if (deviceWrapper.isFromShare()) {
            return;
        }

        String nick = nickname.get();
        // Empty names, illegal names and names over 25 by NameLengthUtil's measure are rejected
        // with a toast before any loading state is shown.
        if (TextUtils.isEmpty(nick) || DeviceNameUtils.containsIllegalChars(nick)) {// 昵称为空或者无效昵称
            getToastEvent().postValue(new ValueEvent<>(82, getString(StringResourceIds.fx)));
            return;
        } else if (NameLengthUtil.isOverLength(nick, 25)) {
            getToastEvent().postValue(new ValueEvent<>(82, getString(StringResourceIds.c6)));
            return;
        }

        showLoading();

        // 同名处理
        List<String> nameList = new ArrayList<>();
        // Collects every other device's nickname. This device's own name is left out, so keeping
        // it unchanged is not treated as a clash.
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
            if (!deviceWrapper.getUID().equals(wrapper.getUID())) {
                nameList.add(wrapper.getNickname());
            }
        }
        // On a clash the name is replaced by DeviceNameUtils.makeUniqueName and written back to
        // the field, so the server call and later reads of nickname use the adjusted name.
        if (DeviceNameUtils.containsName(nick, nameList)) {
            nick = DeviceNameUtils.makeUniqueName(nick, nameList);
            nickname.set(nick);
        }

        // Compared after de-duplication. An unchanged name ends the flow with the same event 81 as
        // a successful save, without any server call.
        if (deviceWrapper.getNickname().equals(nick)) {// 昵称未发生修改
            hideLoading();

            postViewEvent(() -> 81);
            return;
        }

        // Sends the new nickname with null for the three fields before it, along with the device's
        // id, type, channel count, serial and temporary flag.
        ApiManager.peekInstance().getFileApi().updateDeviceInfo(token, deviceInfo.getDevice_id(), null, null, null, nick, deviceInfo.getDevicetype(), deviceWrapper.getChannelCount(), deviceInfo.getSerial_id(), deviceWrapper.isTemporaryDev(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer requestCode, BaseInfo result, IOException e) {
                // requestCode 1 marks success. The name is read from the field again, so it is the
                // possibly de-duplicated value.
                if (requestCode == 1) {// 修改设备昵称成功
                    // 更新数据源
                    headerInfo.setDeviceName(nickname.get());// 更新设备昵称
                    // 返回更新状态
                    postViewEvent(() -> 81);

                    // 发送广播同步昵称修改
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("device_nick_changed"));

                    // 更新记录设备的昵称
                    DeviceStateUtils.updateNickname(deviceWrapper.getUID(), nickname.get());
                } else {// 提交错误
                    // Any other result shows the failure toast, and the field keeps the attempted
                    // name.
                    getToastEvent().postValue(new ValueEvent<>(82, getString(StringResourceIds.gx)));
                }

                // Loading ends on both paths.
                hideLoading();
            }
        });
    }

    public void reboot() {
        // Reboot goes through the same editor as settings edits, with a "reboot" value set to
        // true; this method does not call showLoading itself.
        DeviceSettingsEditor editor = deviceSettings.edit();
        editor.begin();
        editor.reset();
        editor.setValue("reboot", true);
        editor.setCallback((channelHost, resultCode, extra, detail) -> onGatewayModeResult(channelHost, resultCode, extra, detail));
        // A non-zero commit return is handled at once as a failure, ending loading and showing the
        // error toast.
        if (editor.commit() != 0) {
            hideLoading();
            showToast(getString(StringResourceIds.gx));
        }
    }

    public MutableLiveData<Integer> getAlarmVolumeLiveData() {
        return alarmVolumeLiveData;
    }

    public MutableLiveData<Intent> getChannelSettingLiveData() {
        return channelSettingEvent;
    }

    public ObservableField<String> getNicknameField() {
        return nickname;
    }

    @Override
    protected void onCleared() {
        // 退出界面，断开设备连接
        if (openType != 10 && !deviceWrapper.isPreConnect()) {
            // The connection stays open when the screen was opened with openType 10 or the wrapper
            // is pre-connected; otherwise leaving the screen disconnects.
            device.disconnect();
        }

        super.onCleared();
    }

    public MutableLiveData<X35DevSettingHeaderInfo> getHeaderInfoLiveData() {
        return headerInfoLiveData;
    }

    public MutableLiveData<Bundle> getPasswordSetupLiveData() {
        return passwordSetupEvent;
    }

    public MutableLiveData<Boolean> getSettingEditableLiveData() {
        return settingEditable;
    }

    public MutableLiveData<Resource<Boolean>> getCommitResultLiveData() {
        return commitResultLiveData;
    }


    public MutableLiveData<Integer> getSignalPathLiveData() {
        return signalPathLiveData;
    }

    private void onAlarmVolumeResult(ChannelHost channelHost, int resultCode, int extra, int detail) {
        // Loading ends whatever the result, but only a zero result updates the row.
        hideLoading();

        if (resultCode == 0) {
            // Reads the volume back after the write and shows it as plain number text, so 40
            // becomes "40".
            Integer alarmVolume = deviceSettings.getAlarmVolume(true);
            if (alarmVolume != null && alarmVolumeItem != null) {
                //更新成功
                alarmVolumeItem.setRightText("" + alarmVolume);
            }
        }
    }

    private void onSignalPathResult(ChannelHost channelHost, int resultCode, int extra, int detail) {
        // resultCode is not checked here; the row's value text is set from the signal path
        // deviceSettings now holds.
        hideLoading();
        findItemByTag("base_station_setting_signal_path").setRightText(deviceSettings.getSignalPath(
                false).toString());
    }

    private void onMotionAlarmResult(X35SettingItem item, boolean value, ChannelHost channelHost, int resultCode, int extra, int detail) {
        hideLoading();

        // 设置失败时恢复开关状态
        if (resultCode != 0) {
            // A failed write restores the switch to its state before the tap.
            item.setChecked(!value);
        }
    }

    private void onGatewayModeResult(ChannelHost channelHost, int resultCode, int extra, int detail) {
        // Results 0 and 4 both count as done here; any other result ends loading and shows the
        // error toast.
        if (resultCode != 0 && resultCode != 4) {
            hideLoading();

            showToast(getString(StringResourceIds.gx));
        } else {
            if (deviceWrapper.isGateway()) {
                // For a gateway, the settings object is released before leaving the screen.
                deviceSettings.release();
            }

            // 跳转到主界面
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay" +
                    ".activity.X35MainActivity");
            // Opens the main activity by route name with from 2 and action 1 as extras.
            builder.with("from", 2);
            builder.with("action", 1);
            builder.go(getApplication());
        }
    }

    private void onDeviceSettingResult(ChannelHost channelHost, int resultCode, int channel, int error) {
        // failed stays true only when the load is abandoned without finishing, and only that case
        // is logged. Result 0 always continues; 4 and other non-zero codes continue only when
        // isChannelListAvailable holds.
        boolean failed = true;
        if (resultCode == 0) {
            if (pendingCount != null) {
                // Each successful query lowers the pending count. When it reaches 0,
                // runNextRequest treats the load as complete; with one queued query, 1 becomes 0
                // on the first success.
                pendingCount.decrementAndGet();
            }

            runNextRequest();

            failed = false;
        } else if (resultCode == 4) {
            hideLoading();
            postCommitState(false);

            showToast(getString(StringResourceIds.V7));
            // 不进行后续提交
            requestQueue.clear();

            if (isChannelListAvailable()) {
                runNextRequest();

                failed = false;
            }
        } else if (resultCode == 2) {
            hideLoading();
            postCommitState(false);

            showToast(getString(StringResourceIds.Ya));

            requestQueue.clear();// 结束后续提交
        } else {
            hideLoading();
            postCommitState(false);

            showToast(getString(StringResourceIds.U7));
            // 终止后续提交
            requestQueue.clear();

            if (isChannelListAvailable()) {
                runNextRequest();

                failed = false;
            }
        }

        if (failed) {
            // Logged with the result code and the channel value from the callback.
            logEnterSetting(false, resultCode, channel);
        }
    }

    private void runNextRequest() {
        // 需要提交的数据
        if (!requestQueue.isEmpty()) {
            // Takes the oldest query, attaches the shared callback and commits it. The rest wait
            // until that query's result calls back into onDeviceSettingResult.
            requestQueue.remove(0)
                        .setCallback(commitCallback)
                        .commit();
            return;
        }

        // A pendingCount of 0 means every queued query succeeded. The cache is cleared and
        // replaced with the full settings JSON, the key is marked loaded so the next initData
        // skips querying, and success is logged.
        if (pendingCount != null && pendingCount.get() == 0) {// 获取完所有的数据，处理缓存
            String deviceKey = deviceWrapper.getDevice().getConnectKey();
            DeviceHelper.getInstance().clearCache(deviceKey);
            DeviceHelper.getInstance().updateCache(deviceKey, ((DeviceOption) deviceSettings).getJson());
            DeviceHelper.getInstance().markLoaded(deviceKey);

            logEnterSetting(true, 0, 0);
        } else {// 更新部分缓存
            // Partial or already-loaded path: only an existing cache entry is refreshed; none is
            // created.
            String deviceKey = device.getConnectKey();
            if (DeviceHelper.getInstance().hasCache(deviceKey)) {
                DeviceHelper.getInstance().updateCache(deviceKey, ((DeviceOption) deviceSettings).getJson());
            }
        }

        // Both paths end by showing the data, so this runs once per finished or stopped load.
        onDataReady();
    }

    /**
     * This can run twice: first from cached settings in initData, then after the live
     * queries finish. Only the first call builds the item list and starts the firmware check and
     * model record. Later calls only refresh channel items, because items already exist.
     */
    private void onDataReady() {
        // Every call ends the loading state and saves the wrapper's device info, even when items
        // already exist.
        postCommitState(false);
        hideLoading();

        // 更新登记Wrapper的信息
        deviceWrapper.saveDeviceInfo(ApiManager.peekInstance().isLocalMode());

        if (initialized) {
            refreshChannelItems();
            return;
        }
        initialized = true;
        buildSettingItems();

        // 检查固件更新
        checkFirmwareUpdate();
        // Records the model name against this device's ID through DeviceModelStore.
        savePassword();
    }

    /**
     * 记录设备型号
     */
    private void savePassword() {
        // Skipped for IPDDNS devices and when either object is missing.
        if (deviceWrapper == null || deviceSettings == null || deviceWrapper.isIPDDNSDev()) {
            return;
        }

        String eseeID = deviceWrapper.getInfo().getEseeid();
        String modelName = deviceSettings.getModel(-1);
        // Stores the ID and model only when both are non-empty.
        if (!TextUtils.isEmpty(eseeID) && !TextUtils.isEmpty(modelName)) {
            if (!deviceWrapper.isIPDDNSDev()) {
                DeviceModelStore.getInstance(getApplication()).save(eseeID, modelName);
            }

        }
    }

    /**
     * 检查固件更新
     */
    private void checkFirmwareUpdate() {
        // Without a firmware version no check is made; the other fields may be null and are sent
        // as they are.
        String firmwareMagic = deviceSettings.getFirmwareMagic(-1);
        String swVersion = deviceSettings.getFirmwareVersion(-1);
        String odm = deviceSettings.getOdmNum(-1);
        String sn = deviceSettings.getDeviceId();
        if (swVersion == null) {
            return;
        }

        DeviceFWInfo info = new DeviceFWInfo();
        info.setFirmwareMagic(firmwareMagic);
        info.setDeviceSn(sn);
        info.setSwVersion(swVersion);
        info.setOdmNum(odm);
        // A single device is checked, with release set to 1.
        info.setRelease(1);

        ApiManager.peekInstance().getFileApi().upgradeFirmwareBatch(new DeviceFWInfo[]{info}, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer requestCode, BaseInfo result, IOException e) {
                if (requestCode == 1 && result != null) {
                    try {
                        // The response text is parsed as a JSON list of per-device results, and
                        // any entry with newFirmware 1 sets the header's new-version flag.
                        // Malformed JSON is printed and otherwise ignored.
                        List<DeviceCheckFWInfo> infoList = GsonUtils.getGson().fromJson(result.toString(), new TypeToken<List<DeviceCheckFWInfo>>() {}.getType());
                        if (infoList != null && !infoList.isEmpty()) {
                            for (DeviceCheckFWInfo fwInfo : infoList) {
                                if (fwInfo.getNewFirmware() == 1) {
                                    headerInfo.setHasNewVersion(true);
                                    break;
                                }
                            }
                        }
                    } catch (JsonSyntaxException e1) {
                        e1.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * 更新侧边图片的状态
     */
    private void fetchSideImage() {
        // Runs only in cloud mode, with a token and a non-empty uid.
        if(!ApiManager.peekInstance().isLocalMode() && token != null){
            String uid = deviceWrapper.getUID();
            if(TextUtils.isEmpty(uid)){
                return;
            }

            //获取设备图片
            ApiManager.peekInstance().getFileApi().requestDeviceSideImage(token, uid, 6, BaseInfo.class, new ResultCallback<Integer, BaseInfo>(){

                @Override
                public void onResultBack(Integer requestCode, BaseInfo result, IOException e) {
                    if(requestCode == 1 && result != null){
                        // Expects a JSON object whose ack is the string "200" and whose data
                        // object holds sideImgUrl. An empty URL leaves the header image unchanged.
                        JsonObject json = JsonUtils.getParser().parse(result.toString()).getAsJsonObject();

                        if("200".equals(json.get("ack").getAsString())){
                            JsonObject data = json.getAsJsonObject("data");
                            String sideImgUrl = data.get("sideImgUrl").getAsString();
                            if(!TextUtils.isEmpty(sideImgUrl)){
                                headerInfo.setDeviceImgUrl(sideImgUrl);
                            }
                        }
                    }
                }

            });
        }
    }

    private String calcPercent(String used, String free){
        // used receives the card total and free receives the free space, both decimal integer
        // strings, and the result is the used share. For total 32000 and free 8000: left is 24000,
        // 24000*100/32000 is 75.0, giving "75.0%".
        float use = Integer.parseInt(used);
        float left = use - Integer.parseInt(free);
        float per = 0f;
        if(use != 0){
            per = left * 100 / use;
        }else {
            // A total of 0 gives an empty string; a non-numeric input makes parseInt throw
            // NumberFormatException.
            return "";
        }

        // String.format uses the default locale, so the decimal separator follows it.
        return String.format("%.1f", per) + "%";
    }

    private void buildRequest() {
        // The gateway's or NVR's facts, channels, storage, alarm and network, asked again even
        // where an earlier query told them (unless opened from live view, from 10).
        RecordQueryBuilder builder = deviceSettings.newQuery()
                .queryDeviceInfo()
                .queryCapability()
                .queryChannel()
                .queryStorage()
                .queryAlarm()
                .queryNetwork()
                .force(openType != 10);

        // Only one builder is queued, so pendingCount starts at 1.
        requestQueue.add(builder);
        pendingCount = new AtomicInteger(requestQueue.size());
    }

    private void buildSettingItems() {
        // Reuses an existing header object, so later builds update the same instance the view
        // already holds.
        if (headerInfo == null) {
            headerInfo = new X35DevSettingHeaderInfo();
        }
        headerInfo.setCanEdit(!deviceWrapper.isFromShare());
        headerInfo.setShowCheckBox(false);

        // Touch NVRs, other NVRs and all remaining devices each get their own image, used as both
        // the placeholder and the error drawable.
        int resId = R.mipmap.t9;
        if (deviceWrapper.isTouchNVR()) {
            resId = R.mipmap.A9;
        } else if (deviceWrapper.isNVR()) {
            resId = R.mipmap.B9;
        }
        Drawable deviceOnline = ResourcesCompat.getDrawable(getApplication().getResources(), resId, null);
        headerInfo.setPlaceDrawable(deviceOnline);
        headerInfo.setErrorDrawable(deviceOnline);
        headerInfo.setDeviceName(deviceWrapper.getNickname());
        // The base info is a storage label followed by the card state: usage percent when the TF
        // card reports "ok", a notice for "no_format", and "--" for anything else.
        String baseInfoFormat = getString(StringResourceIds.Xw) + "%1$s";
        if ("ok".equals(deviceSettings.getTFCardStatus())) {
            headerInfo.setDeviceBaseInfoText(String.format(baseInfoFormat, getString(StringResourceIds.Mh) + calcPercent(deviceSettings.getTFCardTotal(), deviceSettings.getFreeSpace())));
        } else if ("no_format".equals(deviceSettings.getTFCardStatus())) {
            headerInfo.setDeviceBaseInfoText(String.format(baseInfoFormat, getString(StringResourceIds.qy)));
        } else {
            headerInfo.setDeviceBaseInfoText(String.format(baseInfoFormat, "--"));
        }
        String sw_ver = deviceSettings.getFirmwareVersion(-1);
        if (sw_ver == null) {
            sw_ver = "";
        }

        headerInfo.setDeviceIDText(getString(StringResourceIds.zv) + deviceWrapper.getUID());
        headerInfo.setDeviceVersionText(getString(StringResourceIds.vv) + sw_ver);
        headerInfo.setHasNewVersion(false);
        headerInfo.setShowStatus(true);
        headerInfo.setShowDevModel(true);
        headerInfo.setDevModelText(getString(StringResourceIds.nB) + deviceSettings.getModel(-1));
        headerInfo.setDeviceStatusTitle(getString(StringResourceIds.wv));
        Boolean wifiConnected = deviceSettings.isWifiConnected();
        String wifiStatus = getString(StringResourceIds.w);
        // The connected label replaces the default only for a gateway whose Wi-Fi flag is present
        // and whose connection state is "connected".
        if (wifiConnected != null && deviceWrapper.isGateway() && "connected".equals(deviceSettings.getConnectionState())) {
            wifiStatus = getString(StringResourceIds.Yw);
        }
        headerInfo.setDeviceStatusText(wifiStatus);
        headerInfoLiveData.postValue(headerInfo);

        nickname.set(headerInfo.getDeviceName());

        // nvrChannel is true only for an NVR whose options explicitly enable NVR. It hides the
        // alarm, LTE, password, Wi-Fi and Alexa rows and adds the about section.
        boolean nvrChannel = deviceWrapper.isNVR() && device.getOptions().getNvrEnabled() != null && device.getOptions().getNvrEnabled();

        Boolean motionAlarm = deviceSettings.getMotionAlarm(false);
        Integer alarmVolume = deviceSettings.getAlarmVolume(false);
        if (!nvrChannel) {
            // The alarm header appears only when at least one alarm row follows.
            if ((motionAlarm != null || alarmVolume != null)) {
                addHeader(getString(StringResourceIds.Zw));
            }

            if (motionAlarm != null) {
                addSwitchItem(getString(StringResourceIds.ax), getString(StringResourceIds.bx)).withChecked(motionAlarm)
                        .withItemTag("base_station_setting_motion_alarm");
            }

            if (alarmVolume != null) {
                alarmVolumeItem = addItemWithValue(getString(StringResourceIds.fz), null, "" + alarmVolume).withItemTag("base_station_setting_alarm_volume");
            }
        }

        addHeader(getString(StringResourceIds.cx));

        // 判断LTE入口显示
        boolean lteEnabled = nvrChannel ? false : AsyncChain.of(deviceWrapper.getLTE())
            .map(config -> isLteManagerAvailable(config))
            .orElse(Boolean.FALSE);
        // The LTE row needs a present LTE config for which isLteManagerAvailable returns true; NVR
        // channels never get it.
        if (lteEnabled) {
            addItem(getString(StringResourceIds.Oj)).withItemTag("base_station_setting_lte_manager");
        }

        addItem(getString(StringResourceIds.Iv)).withItemTag("base_station_setting_storage");
        addItem(getString(StringResourceIds.Se)).withItemTag("base_station_setting_time");
        if (!nvrChannel) {
            // The password row requires a setup type other than FORCE_RANDOM, a monopoly value
            // other than "1", and a device that is not shared, Lv or OneNet.
            boolean isPasswordNeeded = DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_RANDOM && !"1".equals(deviceInfo.getMonopoly());
            boolean support = !deviceWrapper.isFromShare() && !deviceWrapper.isLvDevice() && !deviceWrapper.isOneNetDevice();
            if (isPasswordNeeded && support) {
                addPasswordItem(getString(StringResourceIds.w3), getString(StringResourceIds.Zv)).withItemTag("base_station_setting_password_setting");
            }
        }

        Integer signalPath = deviceSettings.getSignalPath(false);
        // On NVR channels, a signal path of 0 counts as absent.
        if (nvrChannel && signalPath != null && signalPath == 0) {
            signalPath = null;
        }

        // Under the LieJu style, Alexa is treated as unsupported.
        Boolean alexaEnable = JAODMManager.mJAODMManager.getJaMe().isLieJuStyle() ? null : deviceSettings.getAlexaEnabled();
        // Operator precedence groups this as (not an NVR channel and signal path present) or
        // (Alexa flag and Wi-Fi flag both present).
        if (!nvrChannel && signalPath != null || alexaEnable != null && wifiConnected != null) {
            addHeader(getString(StringResourceIds.If));
        }

        // The Wi-Fi row needs a non-NVR channel plus either a Wi-Fi flag, or a signal path on a
        // non-gateway.
        if (!nvrChannel && (wifiConnected != null || signalPath != null && !deviceWrapper.isGateway())) {
            addItem(getString(StringResourceIds.hx)).withItemTag("base_station_setting_wifi_connect");
        }

        if (!nvrChannel && alexaEnable != null) {
            String status = DeviceStateUtils.getAlexaStatus(getApplication(), deviceSettings.getAlexaEnabled());
            addItemWithValue(getString(StringResourceIds.aw), null, status).withItemTag("base_station_setting_alexa_setting");
        }

        if (nvrChannel || deviceWrapper.isGateway()) {
            addHeader(getString(StringResourceIds.X7));
            addItem(getString(StringResourceIds.Jv)).withItemTag("setting_item_single_about_device");
        }

        // 通道列表
        if (deviceSettings.hasChannels() && deviceSettings.getChannelNum() > 0 ) {
            addHeader(getString(StringResourceIds.ex));

            int titleColor = getApplication().getResources().getColor(R.color.J0) & 0x7FFFFFFF;

            String name;
            // Rows are capped by both counts, so 8 reported channels on a 4-channel wrapper give 4
            // rows.
            for (int channel = 0; channel < deviceSettings.getChannelNum() && channel < deviceWrapper.getChannelCount(); channel++) {
                boolean channelChecked = false;
                boolean isGatewayChannel = false;
                if (deviceWrapper.isGateway()) {
                    Integer channelMode = deviceSettings.getChannelMode(channel);
                    if (channelMode == null || channelMode == 0) {
                        channelChecked = false;
                    } else if (channelMode == 2) {//  特殊通道
                        channelChecked = true;
                        isGatewayChannel = true;
                    } else {//网关子设备通道
                        channelChecked = true;
                    }
                } else {
                    Boolean availableChannel = deviceSettings.isChannelEnabled(channel);
                    channelChecked = availableChannel != null && availableChannel;
                }

                // Missing camera info yields an empty name.
                name = deviceWrapper.getCameraInfo(channel) != null ? deviceWrapper.getCameraInfo(channel).getName() : "";
                if (TextUtils.isEmpty(name) && deviceWrapper.isIPDDNSDev()) {
                    // IPDDNS设备没有通道昵称，则给一个默认名称
                    name = getString(StringResourceIds.lB) + (channel + 1);
                }
                if (channelChecked) {// 通道可用
                    if (isGatewayChannel) {// 特殊网关通道
                        // Special gateway channels show a fixed value text and a dimmed title but
                        // keep the channel tag, so they stay clickable.
                        X35SettingItem item = addItemWithValue(name, null, getString(StringResourceIds.x)).withItemTag("base_station_setting_channel")
                            .withChecked(true);

                        item.setTitleColor(titleColor);
                        channelItems.add(item);
                    } else {// 普通通道
                        channelItems.add(addItem(name).withItemTag("base_station_setting_channel")
                                                      .withChecked(true));
                    }
                } else {// 通道不可用
                    // Disabled channels get no tag, so onItemClick sends them to the generic view
                    // event.
                    X35SettingItem item = addItem(name)
                                               .withChecked(false);

                    item.setTitleColor(titleColor);
                    channelItems.add(item);
                }
            }
        }

        // Editable only for an owned device whose storage is ready.
        settingEditable.postValue(deviceWrapper.isFromShare() || !deviceSettings.isStorageReady() ? false : true);

        // notifyDataChanged pushes the built list to the view before the side image request
        // starts.
        notifyDataChanged();

        //获取侧拉栏图片
        fetchSideImage();
    }

    private Boolean isLteManagerAvailable(PackageInfoSource source) {
        // 非IPDDNS设备且SKU有效
        boolean enabled = !deviceWrapper.isIPDDNSDev() && !TextUtils.isEmpty(source.getSku());
        if (!enabled) {// 无效配置，跳过
            return enabled;
        }

        // For a usable config, the package info is refreshed, and a rate of -1 triggers
        // applyPurchase with null and false. The method returns true on this path whatever happens
        // here.
        source.refreshPackage();
        float discountRate = source.getDiscountRate();
        if (discountRate == -1f) {
            source.applyPurchase(null, false);
        }
        return enabled;
    }

    private void postCommitState(boolean loading) {
        // Wraps the flag in a Resource; true is posted only by initData when no cache exists.
        commitResultLiveData.postValue(new Resource<>(loading));
    }

    private void logEnterSetting(boolean succeed, int resultCode, int channel) {
        // Uploads one enter-setting event: success with code 0 after a full load, or failure with
        // the query's result code and channel. The message comes from ConnectErrorUtils using the
        // wrapper's connect description.
        EnterDeviceSettingLogger logger = new EnterDeviceSettingLogger();
        logger.Status(succeed);
        logger.Msg(ConnectErrorUtils.getMessage(resultCode, channel,
            getString(deviceWrapper.getConnectDescription())));
        logger.DeviceID(deviceWrapper.getUID());
        logger.ChannelCnt(deviceWrapper.getChannelCount());
        logger.Model(deviceWrapper.getModel());
        logger.DeviceType(deviceWrapper.getDeviceTypeName());
        logger.upload();
    }
}
