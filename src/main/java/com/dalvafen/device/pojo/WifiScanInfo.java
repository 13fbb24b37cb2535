package com.dalvafen.device.pojo;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * One Wi-Fi scan sorted for the add screens: the cameras' own hotspots, the other 2.4 GHz
 * networks (ones a camera can join) and the 5 GHz networks.
 */
public class WifiScanInfo {
    private List<ScanResult> apList = new ArrayList<>();
    private List<ScanResult> userList = new ArrayList<>();
    private List<ScanResult> fiveGList = new ArrayList<>();

    public List<ScanResult> getApList() {
        return apList;
    }

    public void setApList(List<ScanResult> apList) {
        this.apList = apList;
    }

    public List<ScanResult> getUserList() {
        return userList;
    }

    public void setUserList(List<ScanResult> userList) {
        this.userList = userList;
    }

    public List<ScanResult> getFiveGList() {
        return fiveGList;
    }

    public void setFiveGList(List<ScanResult> fiveGList) {
        this.fiveGList = fiveGList;
    }
}
