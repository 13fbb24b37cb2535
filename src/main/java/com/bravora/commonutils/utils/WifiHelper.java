package com.bravora.commonutils.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.text.TextUtils;

/**
 * Joining a Wi-Fi the Android 10 way: a network request for the named network (a device's
 * hotspot, which has no internet, or the user's Wi-Fi), answered through a network callback.
 */
public final class WifiHelper {

    private WifiHelper() {
    }

    /** The Wi-Fi the phone is on ({@link NetworkUtils#getCurrentWifiInfo}), or null. */
    public static Object[] getCurrentWifi(Context context) {
        return NetworkUtils.getCurrentWifiInfo(context);
    }

    /**
     * Asks the system to join the Wi-Fi ssid (with the password, none when empty) and tells the
     * callback; the request gives up after timeoutMs. A device hotspot is asked for without
     * internet. Returns 0 when asked, -1 below Android 10 or without a name.
     */
    public static int requestNetwork(Context context, String ssid, String password,
                                     ConnectivityManager.NetworkCallback callback, int timeoutMs, boolean deviceHotspot) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || TextUtils.isEmpty(ssid) || callback == null) {
            return -1;
        }
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        if (!TextUtils.isEmpty(password)) {
            specifier.setWpa2Passphrase(password);
        }
        NetworkRequest.Builder request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .setNetworkSpecifier(specifier.build());
        if (deviceHotspot) {
            request.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return -1;
        }
        cm.requestNetwork(request.build(), callback, timeoutMs);
        return 0;
    }

    /** Withdraws the request (and leaves the network it joined). */
    public static void unregisterNetworkCallback(Context context, ConnectivityManager.NetworkCallback callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && callback != null) {
            try {
                cm.unregisterNetworkCallback(callback);
            } catch (IllegalArgumentException e) {
                // the callback was not registered (any more)
            }
        }
    }
}
