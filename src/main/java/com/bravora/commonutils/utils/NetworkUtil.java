/*
 * Answers questions about the phone's current connection by asking the system for the active
 * network and reading its connection state, type and subtype, which sort mobile links into coarse
 * generations. The private activeInfo helper serves the connectivity, mobile, type and current
 * Wi-Fi checks. The operator name comes from the telephony service, and the Wi-Fi details and MAC
 * address come from the Wi-Fi service through the application context. A missing service gives -1,
 * false, null or "" rather than an exception.
 */
package com.bravora.commonutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The kind of network the phone is on (1 Wi-Fi, 2/3/4 for 2G/3G/4G-or-newer mobile, -1 none),
 * the Wi-Fi it is joined to and the mobile operator.
 */
public class NetworkUtil {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;

    private NetworkUtil() {
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeInfo(Context context) {
        // This returns null when the service is missing, so every caller checks for null before
        // reading the info.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        // A network can be active without being connected, so both checks are needed.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** 1 Wi-Fi, 2/3/4 for 2G/3G/4G (and newer) mobile, -1 when not connected. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Ethernet counts as Wi-Fi, so a wired connection also returns 1.
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        // Any other active type reaches this switch, and any subtype not listed falls to the
        // default. For example, subtype 0 (unknown) returns 4, the same as an LTE subtype.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NETWORK_3G;
            default:
                return NETWORK_4G;
        }
    }

    /** The name of the mobile operator, or "" when there is none. */
    public static String getNetWorkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null name both end as "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    /**
     * The Wi-Fi the phone is joined to as {ssid without quotes, bssid, ip address}, or null when
     * it is on none.
     */
    @SuppressLint("MissingPermission")
    public static Object[] getCurrentConnectWifi(Context context) {
        NetworkInfo info = activeInfo(context);
        // Only Wi-Fi passes here, not Ethernet, unlike getNetWorkType.
        if (info == null || !info.isConnected() || info.getType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
        if (wifi == null || wifi.getSSID() == null) {
            return null;
        }
        String ssid = wifi.getSSID();
        // This strips one pair of surrounding quotes, so "\"Home\"" becomes Home. The length check
        // keeps a lone quote, which both starts and ends the string, as it is.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The address stays the raw int from WifiInfo, boxed as an Integer, not dotted text.
        return new Object[]{ssid, wifi.getBSSID(), wifi.getIpAddress()};
    }

    /** The MAC address of the Wi-Fi interface as the system reports it. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getAddressMAC(Context context) {
        // Unlike the other checks, this skips the active network, so it asks the Wi-Fi service
        // even when the phone is not on Wi-Fi.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifi = wm == null ? null : wm.getConnectionInfo();
        // "" comes only from a missing service or info; otherwise the result is whatever
        // getMacAddress reports.
        return wifi == null ? "" : wifi.getMacAddress();
    }
}
