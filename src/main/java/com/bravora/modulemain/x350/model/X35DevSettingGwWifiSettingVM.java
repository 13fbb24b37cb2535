/*
 * Builds the Wi-Fi settings list for a base station or gateway and sends Wi-Fi changes to the
 * device. loadWifiSettings lays out a header, an on/off switch, a signal path row and a connection
 * section with the decrypted SSID, each only when deviceSettings holds the value it needs.
 * Toggling the switch and choosing a channel go through a DeviceSettingsEditor, whose callback
 * updates the rows afterwards. signalPathLiveData and view events tell the view what was tapped.
 * Rows are found by tag strings, so the tags used when adding must match those used when looking
 * up.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulesrc.StringResourceIds;

/**
 * <pre>
 *     desc    : WiFi配置VM
 * </pre>
 */
public class X35DevSettingGwWifiSettingVM extends X35BaseSettingCommonListVM {

    /**
     * Carries the current signal path when its row is tapped, so the view can offer a channel
     * choice; the chosen value comes back through setWifiChannel.
     */
    private final MutableLiveData<Integer> signalPathLiveData = new MutableLiveData<>();

    public X35DevSettingGwWifiSettingVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent){
        super.initData(intent);
        loadWifiSettings();
    }

    /**
     * 加载wifi配置项
     */
    private void loadWifiSettings() {
        // WiFi配置
        addSectionHeader(getString(StringResourceIds.wifi_setting_header));
        // 开关
        Boolean wifiChecked = deviceSettings.getWifiEnabled();
        // Null means the device gave no Wi-Fi state; then neither the switch nor the connection
        // section is added, though the signal path row still may be.
        if (wifiChecked != null){
            addSwitchItem(getString(StringResourceIds.wifi_switch_title))
                    .withSubtitle(getString(StringResourceIds.wifi_switch_description))
                    .withChecked(deviceSettings.getWifiEnabled())
                    .withItemTag("base_station_setting_wifi_switch");
        }

        // 信号线路
        updateSignalPathItem(wifiChecked);

        // wifi设置
        if(wifiChecked != null){
            updateWifiConnectItem(deviceSettings.getWifiEnabled());
        }

        // One refresh covers the header, switch and signal path rows, which are added without one;
        // updateWifiConnectItem refreshes on its own only when Wi-Fi is on.
        notifyDataChanged();
    }

    /**
     * 信号线路更改回调
     * @param host 目标主机
     * @param ret 处理结果
     * @param msgId 消息ID
     * @param sessionId 会话ID
     */
    private void onSignalPathUpdated(ChannelHost host, int ret, int msgId, int sessionId) {
        // The right text is taken from deviceSettings whatever ret is, so it shows what the
        // settings hold after the reply.
        hideLoading();
        X35SettingItem signalPathItem = findItemByTag("base_station_setting_signal_path");
        signalPathItem.setRightText(deviceSettings.getSignalPath(false).toString());
    }

    /**
     * WiFi开关结果回调
     */
    private void onWifiSwitchResult(boolean isEnable, X35SettingItem item, ChannelHost host, int ret, int msgId, int sessionId) {
        hideLoading();
        // On success both row groups follow the new state: turning on appends the signal path row
        // and the connection section, and turning off removes the rows below the switch.
        if (ret == 0) {
            updateSignalPathItem(isEnable);
            updateWifiConnectItem(isEnable);
        } else {
            // Only a failed enable shows a message; in both failure cases the switch is set back
            // to its previous state.
            if (isEnable) {
                // 开启wifi失败提示
                getViewEvent().postValue(new ValueEvent<>(65, StringResourceIds.public_open_wifi_failed));
            }
            // 开关还原
            item.setChecked(!isEnable);
        }
    }

    /**
     * 修改主机的Wifi信道
     * @param wifiChannel wifi信道
     */
    public void setWifiChannel(int wifiChannel) {
        // Channels outside 1 to 14 are dropped with no loading shown and no request sent.
        if (wifiChannel >= 1 && wifiChannel <= 14) {
            showLoading();
            // 设置WiFi信道
            DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
            editor.startEdit();
            editor.reset();
            editor.setCallback((host, ret, msgId, sessionId) -> onSignalPathUpdated(host, ret, msgId, sessionId));
            editor.setWifiChannel(wifiChannel);
            editor.commit();
        }
    }

    /**
     * 更新信号线路项单项
     * @param wifiOn 当前WiFi开关状态
     */
    private void updateSignalPathItem(@Nullable Boolean wifiOn) {
        if (deviceWrapper.isGateway()) {
            // 网关设备不显示信号线路选项
            return;
        }

        // An NVR that reports itself as a gateway NVR hides the row; a null report counts as not a
        // gateway NVR.
        boolean isNvrFlag = deviceWrapper.isNVR()
                && deviceSettings.isGatewayNvr() != null
                && deviceSettings.isGatewayNvr();
        Integer wifiChannel = deviceSettings.getSignalPath(false);
        // Shown only when the channel is known and Wi-Fi is on or unknown; for example, wifiOn
        // false leaves the row out.
        if (wifiChannel != null && !isNvrFlag && (wifiOn == null || wifiOn)) {
            addItem(getString(StringResourceIds.main_device_setting_signal_path), getString(StringResourceIds.main_device_setting_wifi_channel_des), wifiChannel.toString())
                    .withItemTag("base_station_setting_signal_path");
        }
    }

    /**
     * 更新wifi连接信息项内容
     * @param wifiOn 当前wifi开关状态
     */
    private void updateWifiConnectItem(boolean wifiOn) {
        // wifi设置
        if (wifiOn) {
            // When Wi-Fi is on, a header and the connection row are appended; when it is off, the
            // else branch removes items from position 2 on, which are the rows after the header
            // and the switch that loadWifiSettings adds first.
            addSectionHeader(getString(StringResourceIds.wifi_connect_header));
            // WiFi名称
            String SSID = deviceSettings.getWifiSsid();
            // The SSID is decrypted only when it is non-empty; an empty value is shown as it is.
            if (StringUtils2.isNotEmpty(SSID)){
                SSID = EncryptionUtil.decrypt(SSID);
            }
            // A gateway whose Wi-Fi state is not "connected" shows an empty SSID.
            if (deviceWrapper.isGateway() && !"connected".equals(deviceSettings.getWifiState())){
                SSID = "";
            }
            addItem(getString(StringResourceIds.main_device_setting_wifi_connect))
                    .withRightText(SSID)
                    .withItemTag("base_station_setting_wifi_connect");
            notifyDataChanged();
        } else {
            // 删除部分项
            removeItems(2, getItemList().size() - 2);
        }
    }


    /**
     * 获取数据实时选项，用于更新WiFi信道显示数据
     * @return wifi信道
     */
    public MutableLiveData<Integer> getSignalPathLiveData() {
        return signalPathLiveData;
    }

    /**
     * 开关状态改变回调
     */
    public void onWifiSwitchChanged(int position, @NonNull X35SettingItem item, boolean isEnable) {
        // Only the Wi-Fi switch's tag acts; the callback captures isEnable and item, so
        // onWifiSwitchResult can set the switch back if the device refuses.
        if ("base_station_setting_wifi_switch".equals(item.getItemTag())) {
            showLoading();
            DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
            editor.startEdit();
            editor.reset();
            editor.setWifiEnabled(isEnable, "");
            editor.setCallback(((host, ret, msgId, sessionId) -> onWifiSwitchResult(isEnable, item, host, ret, msgId, sessionId)));
            editor.applyChanges();
            editor.commit();
        }
    }

    public void onItemClicked(@NonNull X35SettingItem item) {
        if (item.getItemTag() != null) {
            switch (item.getItemTag()) {
                // The signal path row posts its current value; every tapped item, this one
                // included, is then also posted as view event 0.
                case "base_station_setting_signal_path":
                    // 发送更新WiFi信道选择框事件
                    signalPathLiveData.postValue(deviceSettings.getSignalPath(false));
                    break;
                default:break;
            }
        }
        postViewEvent(new ValueEvent<>(0, item));
    }

    /**
     * 更新WiFi名称
     */
    public void refreshWifiConnectItem() {
        // The list is empty until initData has built it, and then there is nothing to update.
        if (getItemList().isEmpty()) {
            return;
        }
        // Only a known, enabled Wi-Fi state is refreshed; off or unknown leaves the list as it is,
        // and a missing connection row is skipped.
        if (deviceSettings.getWifiEnabled() != null) {
            if (deviceSettings.getWifiEnabled()) {
                X35SettingItem connectItem = findItemByTag("base_station_setting_wifi_connect");
                if (connectItem == null) {
                    return;
                }
                String SSID = deviceSettings.getWifiSsid();
                if (StringUtils2.isNotEmpty(SSID)){
                    SSID = EncryptionUtil.decrypt(SSID);
                }
                if (deviceWrapper.isGateway() && !"connected".equals(deviceSettings.getWifiState())){
                    SSID = "";
                }
                // Same SSID rules as updateWifiConnectItem: decrypted when non-empty, and blank
                // for a gateway that is not "connected".
                connectItem.setRightText(SSID);
            }
        }
    }
}
