package com.dalvafen.device.utils;

import android.text.TextUtils;

/**
 * Reading a device's ESee id out of the names it shows: its hotspot SSID or Bluetooth name
 * ("IPC" or "IPC-" followed by the id), or the id itself.
 */
public class DeviceTool {

    /** The ESee id in ssid (digits, at least 6), or null when ssid names no device. */
    public static String getEseeIdFromSSID(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        String id = ssid.replace("\"", "");
        if (id.startsWith("IPC")) {
            id = id.substring(3);
            if (id.startsWith("-") || id.startsWith("_")) {
                id = id.substring(1);
            }
        }
        return id.matches("\\d{6,}") ? id : null;
    }

    /** Whether ssid is a device's own hotspot or Bluetooth name. */
    public static boolean isEseeDevice(String ssid) {
        return ssid != null && ssid.startsWith("IPC") && getEseeIdFromSSID(ssid) != null;
    }
}
