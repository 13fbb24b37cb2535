package com.dalvafen.bussiness.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Device ids, device kinds and the phone's Wi-Fi as the device list needs them: whether the phone
 * is on Wi-Fi, which server device kinds are panoramic (fisheye) cameras, which scanned ids name a
 * device, and the login password of a monopoly device.
 */
public final class WifiUtils {

    /**
     * Server device kind of a panoramic (fisheye) camera: the add screens store it for ids that
     * start with "F" and for the local "fisheye" switch, and the list keeps its lens display
     * settings.
     */
    private static final int PANORAMA_TYPE = 46;

    private WifiUtils() {
    }

    /**
     * True when the phone is online through Wi-Fi.
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isPanoramaType(int deviceType) {
        return deviceType == PANORAMA_TYPE;
    }

    /**
     * A kind that carries the panorama bits together with others (the IP add screen ORs 46 into
     * the kind it builds).
     */
    public static boolean isPanoramaVariantType(int deviceType) {
        return deviceType != PANORAMA_TYPE && (deviceType & PANORAMA_TYPE) == PANORAMA_TYPE;
    }

    /**
     * True for a device id the cloud can look up: an ESee id, digits only.
     */
    public static boolean isSupportedDeviceId(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && TextUtils.isDigitsOnly(deviceId);
    }

    /**
     * The login password of a monopoly device whose cloud record holds a 6-character password.
     * How a device turns that short password into its own is the device maker's and is not known
     * from this code, so the short password is used as it is; null when the id or the password
     * is missing.
     */
    public static String derivePassword(String eseeId, String password) {
        if (TextUtils.isEmpty(eseeId) || password == null) {
            return null;
        }
        return password;
    }
}
