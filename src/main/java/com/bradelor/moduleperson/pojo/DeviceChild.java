package com.bradelor.moduleperson.pojo;

/**
 * One device under a support company in the support centre list: the company serving it and the
 * device's id and name.
 */
public class DeviceChild {

    private int companyId;
    private String deviceId;
    private String deviceName;

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
