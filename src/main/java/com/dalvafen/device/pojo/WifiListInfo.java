/*
 * Holds two lists of Android ScanResult and makes them Parcelable so the phone's scan can be
 * passed between screens. writeToParcel writes the 2.4 GHz list and then the 5 GHz list. The
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.dalvafen.device.pojo;

import android.net.wifi.ScanResult;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi scan as the add screens pass it on: the 2.4 GHz networks a device can join and
 * the 5 GHz ones it cannot.
 */
public class WifiListInfo implements Parcelable {
    /**
     * The lists start empty so a fresh instance never returns null. A setter given null makes its
     * getter return null.
     */
    private List<ScanResult> userWifiList = new ArrayList<>();
    private List<ScanResult> fiveGWifiList = new ArrayList<>();

    public WifiListInfo() {
    }

    /**
     * Must read in the order writeToParcel writes. Swapping either side would put the 5 GHz
     * networks in the 2.4 GHz list.
     */
    protected WifiListInfo(Parcel in) {
        userWifiList = in.createTypedArrayList(ScanResult.CREATOR);
        fiveGWifiList = in.createTypedArrayList(ScanResult.CREATOR);
    }

    public static final Creator<WifiListInfo> CREATOR = new Creator<WifiListInfo>() {
        @Override
        public WifiListInfo createFromParcel(Parcel in) {
            return new WifiListInfo(in);
        }

        @Override
        public WifiListInfo[] newArray(int size) {
            return new WifiListInfo[size];
        }
    };

    public List<ScanResult> getUserWifiList() {
        return userWifiList;
    }

    public void setUserWifiList(List<ScanResult> userWifiList) {
        this.userWifiList = userWifiList;
    }

    public List<ScanResult> getFiveGWifiList() {
        return fiveGWifiList;
    }

    public void setFiveGWifiList(List<ScanResult> fiveGWifiList) {
        this.fiveGWifiList = fiveGWifiList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(userWifiList);
        dest.writeTypedList(fiveGWifiList);
    }
}
