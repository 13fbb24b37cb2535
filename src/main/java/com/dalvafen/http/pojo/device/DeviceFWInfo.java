/*
 * Holds a device's firmwareMagic, odmNum, swVersion, deviceSn and release values, plus an appBound
 * value taken from Urls.extraPath. The accessors are plain, and toString prints every field.
 */
package com.dalvafen.http.pojo.device;

import app.cloud.Urls;

public class DeviceFWInfo {

    private String firmwareMagic;
    private String odmNum;
    private String swVersion;
    private String deviceSn;
    /**
     * Read from Urls.extraPath when each instance is created, so later changes to that field don't
     * reach existing instances. It has no accessor, so within this class only toString reads it.
     */
    private String appBound = Urls.extraPath;
    private int release;

    public String getDeviceSn() {
        return deviceSn;
    }

    public String getFirmwareMagic() {
        return firmwareMagic;
    }

    public String getOdmNum() {
        return odmNum;
    }

    public int getRelease() {
        return release;
    }

    public String getSwVersion() {
        return swVersion;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setFirmwareMagic(String firmwareMagic) {
        this.firmwareMagic = firmwareMagic;
    }

    public void setOdmNum(String odmNum) {
        this.odmNum = odmNum;
    }

    public void setRelease(int release) {
        this.release = release;
    }

    public void setSwVersion(String swVersion) {
        this.swVersion = swVersion;
    }

    @Override
    public String toString() {
        return "DeviceFWInfo{" +
                "firmwareMagic='" + firmwareMagic + '\'' +
                ", odmNum='" + odmNum + '\'' +
                ", swVersion='" + swVersion + '\'' +
                ", deviceSn='" + deviceSn + '\'' +
                ", release=" + release +
                ", appBound='" + appBound + '\'' +
                '}';
    }
}
