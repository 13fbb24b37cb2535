/*
 * Carries a device's identity and firmware facts as four plain mutable fields with getters and
 * setters; nothing checks or converts them.
 */
package com.dalvafen.http.pojo.user;

/**
 * A device's model, firmware version and channel count as last reported.
 */
public class DeviceVersionInfo {

    private String eseeid;
    private String module;
    private String fwversion;
    /**
     * An int, so an unset channel count reads as 0, while the three String fields read as null
     * until set.
     */
    private int ch_count;

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getFwversion() {
        return fwversion;
    }

    public void setFwversion(String fwversion) {
        this.fwversion = fwversion;
    }

    public int getCh_count() {
        return ch_count;
    }

    public void setCh_count(int ch_count) {
        this.ch_count = ch_count;
    }

}
