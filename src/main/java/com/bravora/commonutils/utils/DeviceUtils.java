package com.bravora.commonutils.utils;

import android.os.Build;

/**
 * What the phone is, for logs and requests: maker, model and Android version.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    /** Maker and model, e.g. "Google Pixel 7". */
    public static String getPhoneType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
