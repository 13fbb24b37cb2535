package com.dalvafen.http.pojo.device;

/**
 * One device's answer to the firmware check (DeviceApi.upgradeFirmwareBatch): whether newer
 * firmware than the device's exists (newFirmware 1), which version, and whether it must be
 * installed (forceUpdate 1).
 */
public class DeviceCheckFWInfo {

    private String deviceSn;
    private String version;
    private int newFirmware;
    private int forceUpdate;

    public String getDeviceSN() {
        return deviceSn;
    }

    public String getVersion() {
        return version;
    }

    public int getNewFirmware() {
        return newFirmware;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }
}
