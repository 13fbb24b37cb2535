package com.dalvafen.onenet.moduleonenet.control;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.core.config.TimezoneSettings;
import com.dalvafen.http.pojo.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Connection settings of a OneNET camera: the account device id it is listed under, and in the
 * extras the OneNET device id ({@code key_onenet_id}) and master key ({@code key_master_key}) that
 * every OneNET request is made with.
 */
public class OneNetDeviceConfig extends TimezoneSettings {

    public String deviceId;
    public String tutkId;
    public String system;

    /**
     * -1 until a port is assigned.
     */
    public int port = -1;

    private final Map<String, String> extras = new HashMap<>();

    public Map<String, String> getExtras() {
        return extras;
    }

    /**
     * Keeps the server's record of the device as the settings' data, where the list reads it.
     */
    public void bindDeviceInfo(DeviceInfo info) {
        setData(info);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getDeviceName() {
        return deviceId;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return extras;
    }

    /**
     * OneNET devices are reached through the OneNET API by id, never by address.
     */
    @Override
    public String getAddress(boolean includeSecretly) {
        return deviceId;
    }

    @NonNull
    @Override
    public TimezoneSettings clone() {
        OneNetDeviceConfig config = new OneNetDeviceConfig();
        config.deviceId = deviceId;
        config.tutkId = tutkId;
        config.system = system;
        config.port = port;
        config.extras.putAll(extras);
        config.id = id;
        config.ip = ip;
        config.ipPort = ipPort;
        config.connectAddress = connectAddress;
        config.user = user;
        config.password = password;
        config.verify = verify;
        config.setData(getData());
        return config;
    }
}
