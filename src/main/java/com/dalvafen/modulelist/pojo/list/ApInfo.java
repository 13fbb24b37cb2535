package com.dalvafen.modulelist.pojo.list;

/**
 * The Wi-Fi (SSID and password) a device was set up with, saved as JSON per user and device so
 * that the device's access point can be shown again later.
 */
public class ApInfo {

    private String eseeid;
    private String ssid;
    private String pwd;

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
