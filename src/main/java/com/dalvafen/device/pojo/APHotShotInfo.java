package com.dalvafen.device.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Wi-Fi network as the device sees it (listed by the device over its hotspot or Bluetooth): its
 * name, signal strength and whether it needs a password.
 */
public class APHotShotInfo implements Parcelable {
    private String ssid;
    private int rssi;
    private boolean encryptFlag;

    public APHotShotInfo() {
    }

    protected APHotShotInfo(Parcel in) {
        ssid = in.readString();
        rssi = in.readInt();
        encryptFlag = in.readByte() != 0;
        encrypt = in.readString();
    }

    public static final Creator<APHotShotInfo> CREATOR = new Creator<APHotShotInfo>() {
        @Override
        public APHotShotInfo createFromParcel(Parcel in) {
            return new APHotShotInfo(in);
        }

        @Override
        public APHotShotInfo[] newArray(int size) {
            return new APHotShotInfo[size];
        }
    };

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isEncryptFlag() {
        return encryptFlag;
    }

    public void setEncryptFlag(boolean encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeInt(rssi);
        dest.writeByte((byte) (encryptFlag ? 1 : 0));
        dest.writeString(encrypt);
    }

    /** The network's security as told ("WPA2-PSK", a scan's capabilities...), or null. */
    private String encrypt;

    public String getEncrypt() {
        return encrypt;
    }

    public void setEncrypt(String encrypt) {
        this.encrypt = encrypt;
    }

    /** The password the user typed for this network (kept in memory only), or null. */
    private String pwd;

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
