package com.dalvafen.bussiness.core.config;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * A device's connection settings as a ChannelHost holds them: its id and address, the login
 * (user, password and the verify token the connector logs in with) and any extra data the list
 * attaches. Subclasses (ChannelInfo) say how the id and the address are formed.
 */
public abstract class TimezoneSettings implements Cloneable {

    /**
     * Group or list id, when the host is not a plain device.
     */
    public String id;
    public String ip;
    public int ipPort;
    /**
     * A full address that wins over ip:ipPort.
     */
    public String connectAddress;
    public String user;
    public String password;
    /**
     * Login token sent to the device on connect; empty means the password is sent.
     */
    public String verify;
    private Object data;

    public abstract String getDeviceId();

    public abstract int getPort();

    public abstract String getDeviceName();

    public abstract Map<String, String> getExtraParams();

    public abstract String getAddress(boolean secretly);

    /**
     * What the device is asked to check on connect: the verify token, or the password without one.
     */
    public String getLoginToken() {
        return verify != null && !verify.isEmpty() ? verify : password;
    }

    /**
     * The device's serial number, which names its presets; the device id where none is known.
     */
    public String getSerialNumber() {
        return getDeviceId();
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @NonNull
    @Override
    public abstract TimezoneSettings clone();
}
