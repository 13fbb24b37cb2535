/*
 * Mutable record of a device added by IP address: its connection details, login, display name and
 * channel data. Each field has a plain getter and setter with no checks.
 */
package com.dalvafen.http.pojo.device;

/**
 * A device added by IP address (kept in the account's private store).
 */
public class IPDeviceInfo {

    private String device_id;
    private String eseeid;
    /**
     * Kept as a String, so callers parse it before any numeric use. No range check is done here.
     */
    private String port;
    private String nickname;
    private String user;
    /**
     * The login name and password are stored as given, with no change in this class.
     */
    private String pwd;
    /**
     * Primitive ints stay 0 when unset, so a channel count of 0 can also mean the value never
     * arrived.
     */
    private int devicetype;
    private int channel_count;
    private String verify;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getEseeid() {
        return eseeid;
    }

    public void setEseeid(String eseeid) {
        this.eseeid = eseeid;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getDevicetype() {
        return devicetype;
    }

    public void setDevicetype(int devicetype) {
        this.devicetype = devicetype;
    }

    public int getChannel_count() {
        return channel_count;
    }

    public void setChannel_count(int channel_count) {
        this.channel_count = channel_count;
    }


    public String getVerify() {
        return verify;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
