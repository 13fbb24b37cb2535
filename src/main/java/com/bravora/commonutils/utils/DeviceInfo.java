package com.bravora.commonutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import com.blankj.utilcode.util.Utils;

/**
 * Identity of this phone and app sent with account requests: a per-device id (the Android id
 * stands in for the IMEI, which apps can no longer read) and the app's version.
 */
public class DeviceInfo {

    private static volatile DeviceInfo sInstance;

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        if (sInstance == null) {
            synchronized (DeviceInfo.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo();
                }
            }
        }
        return sInstance;
    }

    /** The device id, or "" when it can't be read. */
    @SuppressLint("HardwareIds")
    public String getImei() {
        try {
            Context context = Utils.getApp();
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The app's version name. */
    public static String getAppVersion() {
        return AppUtils.getAppVersion(Utils.getApp());
    }
}
