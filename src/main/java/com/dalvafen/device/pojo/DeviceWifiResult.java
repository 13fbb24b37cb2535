package com.dalvafen.device.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A device's answer to the LAN query for the Wi-Fi networks it sees (the "result" of command
 * 107): the networks, their names encrypted.
 */
public class DeviceWifiResult {
    @SerializedName("APs")
    private List<APHotShotInfo> aps;

    public List<APHotShotInfo> getAPs() {
        return aps;
    }
}
