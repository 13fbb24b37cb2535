package com.bravora.commonutils.utils;

import android.os.Build;

/**
 * Describes the phone the app runs on (model, maker, system version) for requests and logs.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** The phone type sent with login and registration: maker and model. */
    public static String getPhoneType() {
        return getBrand() + " " + getModel();
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL.trim();
    }

    public static String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.trim();
    }

    /** The Android release, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }
}
