/*
 * Builds the read-only about list for a whole device or for one of its channels. The list has a
 * device info group with versions, ID, model and battery, then a network info group with username,
 * signal, signal path, share code and MAC. initData reads show_device_channel_info, which selects
 * between whole-device values (index -1) and the current channel's values, then calls initItems.
 * When no username is cached, one Wi-Fi query is sent, and a successful reply rebuilds the whole
 * list. The signal path row is the only tagged row: a click posts its current value, and
 * setSignalPath writes a new one and refreshes the row.
 */
package com.bravora.modulemain.x350.model;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.bravora.commonutils.mvvmbase.ValueEvent;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulemain.pojo.X35SettingItem;
import com.bravora.modulemain.utils.SettingTextFormatter;
import com.bravora.modulesrc.StringResourceIds;

import java.util.regex.Pattern;

public class X35DevSettingAboutVM extends X35BaseSettingCommonListVM {

    /**
     * Carries the current signal path to the view when that row is tapped.
     */
    private final MutableLiveData<Integer> signalPathLive = new MutableLiveData<>();

    public MutableLiveData<Integer> getSignalPathLive() {
        return signalPathLive;
    }
    /**
     * 显示通道信息
     */
    private boolean showChannelInfo;

    /**
     * Accepts only non-empty strings made of whole 4-character groups from the Base64 alphabet,
     * where the last group may end in one or two '=' pads; e.g. "abcd" matches and "abc" does not.
     */
    private static boolean isBase64(String configuration) {
        // 有值时进行正则匹配
        if (TextUtils.isEmpty(configuration)) {
            return false;
        }

        String pattern = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(pattern, configuration);
    }

    public X35DevSettingAboutVM(@NonNull Application application) {
        super(application);
    }

    @Override
    public void initData(Intent intent) {
        super.initData(intent);
        if (intent != null) {
            // Defaults to false, meaning whole-device values, when the extra is absent; with a
            // null intent the current value is kept.
            showChannelInfo = intent.getBooleanExtra("show_device_channel_info", false);
        }
        // 初始化数据配置
        initItems(true);
    }

    /**
     * 初始化
     *
     * @param showWifi 用户名为空时是否请求Wi-Fi连接信息
     */
    private void initItems(boolean showWifi) {
        // NVR handling needs both the NVR device type and an explicit true NVR-enabled flag, so
        // null counts as false; showMore applies to gateways viewed as a whole device.
        boolean isNVR = deviceWrapper.isNVR() && deviceSettings.getNvrEnabled() != null
                && deviceSettings.getNvrEnabled();

        boolean showMore = !showChannelInfo && deviceWrapper.isGateway();

        addGroup(getString(StringResourceIds.device_info));

        if (deviceWrapper.getChannelCount() == 1) {
            addTextItem(getString(StringResourceIds.firmware_version), null,
                    deviceSettings.getFirmwareVersion(-1))
                    .withShowNext(false);
            // 非临时，非IPD
            if (!deviceWrapper.isTemporaryDev() && !deviceWrapper.isIPDDNSDev()
                    && deviceWrapper.getLTE().isSupport()) {
                // Event 35 is posted only for single-channel devices with LTE support that are
                // neither temporary nor IPDDNS.
                postViewEvent(() -> 35);
            }
        } else if (isNVR || showMore) {
            // Channel index -1 requests the whole-device value; in channel view the labels drop
            // the main-version wording.
            addTextItem(getString(showChannelInfo ? StringResourceIds.firmware_version : StringResourceIds.main_firmware_version),
                    null,
                    deviceSettings.getFirmwareVersion(showChannelInfo ? channel : -1))
                    .withShowNext(false);
            // This local String named channel shadows the field, so this.channel is needed for the
            // index.
            String channel = deviceSettings.getHardwareVersion(showChannelInfo ? this.channel : -1);
            if (!TextUtils.isEmpty(channel)) {
                addTextItem(getString(showChannelInfo ? StringResourceIds.hardware_version : StringResourceIds.main_hardware_version),
                        null, channel)
                        .withShowNext(false);
            }
        } else {
            addTextItem(getString(StringResourceIds.firmware_version),
                    null, deviceSettings.getFirmwareVersion(showChannelInfo ? channel : -1))
                    .withShowNext(false);
            String channel = deviceSettings.getHardwareVersion(showChannelInfo ? this.channel : -1);
            if (!TextUtils.isEmpty(channel)) {

                addTextItem(getString(StringResourceIds.hardware_version),
                        null, channel)
                        .withShowNext(false);
            }
        }
        // Device ID shows for single-channel devices, for NVRs viewed as a whole, and for gateways
        // in whole-device view; username and share code below use the same test.
        if (deviceWrapper.getChannelCount() == 1 || isNVR && !showChannelInfo || showMore) {
            addTextItem(getString(StringResourceIds.device_id),
                    null, deviceWrapper.getUID())
                    .withShowNext(false);
        }
        if (deviceWrapper.getChannelCount() != 1) {
            addTextItem(getString(StringResourceIds.device_model),
                    null, deviceSettings.getModel(showChannelInfo ? channel : -1))
                    .withShowNext(false);
        } else {
            addTextItem(getString(StringResourceIds.device_model),
                    null,
                    deviceSettings.getModel(-1))
                    .withShowNext(false);
        }

        if (deviceWrapper.isBatteryDev()) {
            String powerSupply = deviceSettings.getPowerSupply(channel);
            if (powerSupply != null) {
                powerSupply = powerSupply.toLowerCase();
            }
            String batYumber = "";
            // Battery level appears only when the power supply is non-empty and not "none" after
            // lowercasing, and when the level is within 0..100; e.g. 85 shows "85%" and 120 shows
            // no row.
            if (!TextUtils.isEmpty(powerSupply) && !TextUtils.equals(powerSupply, "none")) {
                int powerDumber = deviceSettings.getBatteryLevel(channel);
                if (powerDumber >= 0 && powerDumber <= 100) {
                    batYumber = powerDumber + "%";
                } else {
                    batYumber = "";
                }
            }

            if (!TextUtils.isEmpty(batYumber)) {
                // 电池电量
                addTextItem(getString(StringResourceIds.battery_level),
                        null, batYumber)
                        .withShowNext(false);
            }
        }
        // 局域网内用户名和分享码展示条件一致
        String username = null;
        String code = null;
        if (deviceWrapper.getChannelCount() == 1 || isNVR && !showChannelInfo || showMore) {
            username = deviceSettings.getUsername();
            // 对用户名进行特殊处理
            if (isBase64(username)) {
                username = EncryptionUtil.decode(username);
            }
            code = deviceSettings.getShareCode();
            if (deviceSettings.isWifiSupported() != null && deviceSettings.isWifiSupported()) {
                String wifiName = deviceSettings.getWifiName(false);
                // On a Wi-Fi-capable device with a known Wi-Fi name but a state other than
                // "connected", the username is dropped; on first build that leads to
                // requestWifiInfo below.
                if (wifiName != null && !TextUtils.equals("connected", deviceSettings.getWifiState())) {
                    username = null;
                }
            }
        }

        // A SIM id means mobile data only for a single-channel device that either lacks Wi-Fi
        // support or reports network type "Gsm".
        boolean isGSMConnected = false;
        if (!TextUtils.isEmpty(deviceWrapper.getLTE().getSimId())) {
            isGSMConnected = true;
            if (deviceWrapper.getChannelCount() == 1) {
                boolean wifiSupport = false;
                if (deviceSettings.isWifiSupported() != null) {
                    wifiSupport = deviceSettings.isWifiSupported();
                }
                boolean gprsSupport = wifiSupport && "Gsm".equals(deviceSettings.getNetworkType());
                if (wifiSupport && !gprsSupport) {
                    isGSMConnected = false;
                }
            } else {
                isGSMConnected = false;
            }
        }
        // 信号之前需要判断是否4G信号
        Integer iSignal = null;
        // 多通道设备不展示信号
        if (deviceWrapper.getChannelCount() == 1) {
            iSignal = deviceSettings.getSignalStrength(channel);
            if (isGSMConnected) {
                // 获取4G信号源
                iSignal = deviceSettings.getLteSignal();
            }
        }
        String mac = deviceSettings.getMac();
        // 基站信号通道
        Integer baseStationSignal = deviceSettings.getSignalPath(false);
        if (isNVR) {
            // For NVRs a signal path of 0 is treated as absent, so no signal path row appears.
            if (baseStationSignal != null && baseStationSignal == 0) {
                baseStationSignal = null;
            }
        }
        boolean dataShow = (baseStationSignal != null || !TextUtils.isEmpty(username)
                || iSignal != null || !TextUtils.isEmpty(code) || !TextUtils.isEmpty(mac));
        if (dataShow) {
            addGroup(getString(StringResourceIds.network_info));
        }
        if (!TextUtils.isEmpty(username)) {
            addTextItem(getString(StringResourceIds.username),
                    null, username)
                    .withShowNext(false);
        } else if (showWifi && deviceWrapper.getChannelCount() == 1) {
            // 只有初始化的时候才需要
            requestWifiInfo();
        }
        if (iSignal != null) {
            // 使用4G时显示移动网络信号
            addTextItem(getString(isGSMConnected ? StringResourceIds.mobile_signal_strength : StringResourceIds.wifi_signal),
                    null, isGSMConnected ? SettingTextFormatter.formatLteSignal(getApplication(), iSignal) : SettingTextFormatter.formatSignal(getApplication(), iSignal))
                    .withShowNext(false);
        }
        if (baseStationSignal != null) {
            addTextItem(getString(StringResourceIds.signal_path),
                    getString(StringResourceIds.signal_path_desc), baseStationSignal.toString())
                    .withItemTag("base_station_setting_signal_path");
        }
        if (!TextUtils.isEmpty(code)) {
            addTextItem(getString(StringResourceIds.share_code),
                    null, code)
                    .withShowNext(false);
        }
        if (!TextUtils.isEmpty(mac)) {
            addTextItem(getString(StringResourceIds.mac_address),
                    null, mac)
                    .withShowNext(false)
                    .withLargeRightText(true);
        }
        notifyDataChanged();
    }


    /**
     * Wi-Fi连接信息响应
     */
    private void onWifiInfoResult(ChannelHost deviceHost, int result, int confirmTag, int param) {
        hideLoading();
        if (result == 0) {
            // On success the list is cleared and rebuilt from the updated settings; on failure the
            // current list stays.
            getItemList().clear();
            initItems(false);
        }
    }

    private void onSignalPathResult(ChannelHost deviceHost, int result, int confirmTag, int param) {
        hideLoading();
        // Reads the cached path whatever the result was, after hiding the loading indicator.
        findItemByTag("base_station_setting_signal_path").setRightText(deviceSettings.getSignalPath(false).toString());
    }

    /**
     * 请求Wi-Fi连接信息
     */
    private void requestWifiInfo() {
        boolean isConnectedWifi = deviceWrapper.getChannelCount() == 1 && deviceSettings.isWifiConnected();
        if (isConnectedWifi){
            if (!NetworkUtils.isNetworkConnected(getApplication())) {
                return;
            }
            showLoading();
            // Loading is shown only when the query is actually sent; onWifiInfoResult hides it.
            deviceSettings.newQuery().queryWifi().setCallback((deviceHost, result, confirmTag, param) -> onWifiInfoResult(deviceHost, result, confirmTag, param)).commit();
        }

    }

    @Nullable
    public Bundle getLteBundle() {
        // Returns null when there is no device or no LTE support; otherwise the bundle holds only
        // uid_key.
        if (deviceWrapper != null && deviceWrapper.getLTE().isSupport()) {
            Bundle bundle = new Bundle();
            bundle.putString("uid_key", deviceWrapper.getUID());
            return bundle;
        }
        return null;
    }


    public void setSignalPath(int selectedSignalPath) {
        // Values outside 1..14 are ignored without any feedback.
        if (selectedSignalPath >= 1 && selectedSignalPath <= 14) {
            showLoading();
            DeviceSettingsEditor editor = deviceSettings.getSettingsEditor();
            editor.startEdit();
            editor.setCallback((deviceHost, result, confirmTag, param) -> onSignalPathResult(deviceHost, result, confirmTag, param));
            editor.setWifiChannel(selectedSignalPath);
            editor.commit();
        }
    }

    public void onItemClick(@NonNull X35SettingItem item) {
        String tag = item.getItemTag();
        if (tag != null) {
            switch (tag) {
                // 基站信号通道
                case "base_station_setting_signal_path" :
                    signalPathLive.postValue(deviceSettings.getSignalPath(false));
                    break;
                default:
                    break;
            }
        }

        // Every click, tagged or not, also posts event 0 carrying the clicked item.
        postViewEvent(new ValueEvent<>(0, item));
    }
}
