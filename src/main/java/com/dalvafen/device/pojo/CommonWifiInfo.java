package com.dalvafen.device.pojo;

import java.io.Serializable;

/**
 * A Wi-Fi network of the setup: the user's network the device should join, or the device's own
 * hotspot.
 */
public class CommonWifiInfo implements Serializable {
    private String SSID;
    private String BSSID;
    private String password;
    private String capabilities;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getBSSID() {
        return BSSID;
    }

    public void setBSSID(String BSSID) {
        this.BSSID = BSSID;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }
}
