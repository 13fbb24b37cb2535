package com.bravora.commonutils.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.annotation.RequiresApi;
import androidx.annotation.NonNull;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Whether the phone is online and how, the Wi-Fi it is joined to, and joining a Wi-Fi (a device's
 * hotspot or the user's network) while a device is being added.
 */
public class NetworkUtils {

    /** Results of {@link #getWifiConnectState}. */
    public static final int WIFI_NONE = 0;
    public static final int WIFI_TARGET = 1;
    public static final int WIFI_OTHER = 2;

    private NetworkUtils() {
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /** True when the phone is online through the mobile network. */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobile(Context context) {
        return isMobileNetwork(context);
    }

    public static boolean isMobileData(Context context) {
        return isMobileNetwork(context);
    }

    /** As {@link NetworkUtil#getNetWorkType}: 1 Wi-Fi, 2/3/4 mobile, -1 offline. */
    public static int getNetworkType(Context context) {
        return NetworkUtil.getNetWorkType(context);
    }

    public static String getOperatorName(Context context) {
        return NetworkUtil.getNetWorkOperatorName(context);
    }

    /** The country of the SIM (upper case), else of the locale. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        return code.toUpperCase(Locale.US);
    }

    public static String getMacAddress(Context context) {
        return NetworkUtil.getAddressMAC(context);
    }

    private static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone's address on the Wi-Fi as dotted text, "" when it has none. */
    @SuppressLint("MissingPermission")
    public static String getIpAddress(Context context) {
        WifiManager wm = wifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getIpAddress() == 0 ? "" : ipText(info.getIpAddress());
    }

    /** {phone address, gateway address} on the Wi-Fi, or null when not on one. */
    @SuppressLint("MissingPermission")
    public static String[] getWifiAddresses(Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null || wm.getDhcpInfo() == null || wm.getDhcpInfo().ipAddress == 0) {
            return null;
        }
        return new String[]{ipText(wm.getDhcpInfo().ipAddress), ipText(wm.getDhcpInfo().gateway)};
    }

    private static String ipText(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /**
     * The Wi-Fi the phone is joined to as {ssid without quotes, WifiInfo}, or null when it is on
     * none.
     */
    @SuppressLint("MissingPermission")
    public static Object[] getCurrentWifiInfo(Context context) {
        NetworkInfo active = activeInfo(context);
        if (active == null || !active.isConnected() || active.getType() != ConnectivityManager.TYPE_WIFI) {
            return null;
        }
        WifiManager wm = wifiManager(context);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return null;
        }
        return new Object[]{unquote(info.getSSID()), info};
    }

    public static Object[] getConnectedWifiInfo(Context context) {
        return getCurrentWifiInfo(context);
    }

    public static Object[] getCurrentWifi(Context context) {
        return getCurrentWifiInfo(context);
    }

    public static Object[] getConnectedWifi(Context context) {
        return getCurrentWifiInfo(context);
    }

    public static Object[] getWifiInfo(Context context) {
        return getCurrentWifiInfo(context);
    }

    /** 1 when joined to the Wi-Fi named ssid, 2 when joined to another one, 0 when to none. */
    public static int getWifiConnectState(Context context, String ssid) {
        Object[] current = getCurrentWifiInfo(context);
        if (current == null) {
            return WIFI_NONE;
        }
        return isSameSsid(ssid, (String) current[0]) ? WIFI_TARGET : WIFI_OTHER;
    }

    /** Equal names, ignoring the quotes Android may put around them. */
    public static boolean isSameSsid(String a, String b) {
        return a != null && b != null && unquote(a).equals(unquote(b));
    }

    private static String unquote(String ssid) {
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** Bytes the device has sent and received over all networks since it started. */
    public static long getTotalTrafficBytes(Context context) {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        return (rx < 0 ? 0 : rx) + (tx < 0 ? 0 : tx);
    }

    /**
     * Joins the Wi-Fi: adds it (open, WEP or WPA by its capabilities, with the password) and
     * enables it, disabling the others when exclusive. Returns the network id, -1 on failure.
     */
    @SuppressLint("MissingPermission")
    @SuppressWarnings("deprecation")
    public static int connectWifi(Context context, String ssid, String bssid, String capabilities, String password,
                                  boolean exclusive, WifiManager manager) {
        WifiManager wm = manager != null ? manager : wifiManager(context);
        if (wm == null || TextUtils.isEmpty(ssid)) {
            return -1;
        }
        if (!wm.isWifiEnabled()) {
            wm.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + unquote(ssid) + "\"";
        if (!TextUtils.isEmpty(bssid)) {
            config.BSSID = bssid;
        }
        String caps = capabilities == null ? "" : capabilities.toUpperCase(Locale.US);
        if (TextUtils.isEmpty(password) || !(caps.contains("WPA") || caps.contains("WEP") || caps.isEmpty())) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else if (caps.contains("WEP")) {
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
        } else {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int netId = wm.addNetwork(config);
        if (netId == -1) {
            return -1;
        }
        return wm.enableNetwork(netId, exclusive) ? netId : -1;
    }

    /**
     * Sends the app's traffic through the phone's Wi-Fi network (a camera's hotspot has no internet,
     * so the system would otherwise route around it); false when no Wi-Fi network is up.
     */
    public static boolean forceWifiConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        for (android.net.Network network : cm.getAllNetworks()) {
            android.net.NetworkCapabilities caps = cm.getNetworkCapabilities(network);
            if (caps != null && caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI)) {
                return cm.bindProcessToNetwork(network);
            }
        }
        return false;
    }

    /** Undoes forceWifiConnection: the system chooses the network again. */
    public static void cancelForceWifiConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.bindProcessToNetwork(null);
        }
    }

    /** True when the phone has no usable network, so a screen should tell the user on return. */
    public static boolean needsCheck(Context context) {
        return !isNetworkAvailable(context);
    }

    /** True while a Wi-Fi request of connectByNetworkRequest is held. */
    public static boolean isRegistered() {
        return heldRequest != null;
    }

    /** Releases the held Wi-Fi request. */
    public static void unregister(Context context) {
        releaseNetworkRequest(context, null);
    }

    /** The request of connectByNetworkRequest still held, with the app's callback it reports to. */
    private static ConnectivityManager.NetworkCallback heldRequest;
    private static ConnectivityManager.NetworkCallback heldCallback;

    /**
     * Asks the system (Android 10 and later) for the Wi-Fi ssid with password, as a network of
     * this app only; the callback hears it come up or fail within timeoutMillis. With bind, the
     * app's traffic goes through it once it is up. A request made before is released first.
     */
    @RequiresApi(api = 29)
    public static void connectByNetworkRequest(Context context, String ssid, String password,
                                               ConnectivityManager.NetworkCallback callback, int timeoutMillis, boolean bind) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return;
        }
        releaseNetworkRequest(context, null);
        android.net.wifi.WifiNetworkSpecifier.Builder specifier = new android.net.wifi.WifiNetworkSpecifier.Builder().setSsid(unquote(ssid));
        if (!TextUtils.isEmpty(password)) {
            specifier.setWpa2Passphrase(password);
        }
        android.net.NetworkRequest request = new android.net.NetworkRequest.Builder()
                .addTransportType(android.net.NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build())
                .build();
        ConnectivityManager.NetworkCallback request2 = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull android.net.Network network) {
                if (bind) {
                    cm.bindProcessToNetwork(network);
                }
                if (callback != null) {
                    callback.onAvailable(network);
                }
            }

            @Override
            public void onUnavailable() {
                if (callback != null) {
                    callback.onUnavailable();
                }
            }

            @Override
            public void onLost(@NonNull android.net.Network network) {
                if (callback != null) {
                    callback.onLost(network);
                }
            }
        };
        heldRequest = request2;
        heldCallback = callback;
        cm.requestNetwork(request, request2, timeoutMillis);
    }

    /**
     * Gives back the network asked for by connectByNetworkRequest (the one reporting to callback,
     * or whichever is held when callback is null) and lets the system choose the network again.
     * 0 when one was released, -1 when none was held.
     */
    public static int releaseNetworkRequest(Context context, ConnectivityManager.NetworkCallback callback) {
        ConnectivityManager.NetworkCallback request = heldRequest;
        if (request == null || (callback != null && callback != heldCallback)) {
            return -1;
        }
        heldRequest = null;
        heldCallback = null;
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            cm.bindProcessToNetwork(null);
            try {
                cm.unregisterNetworkCallback(request);
            } catch (IllegalArgumentException ignored) {
                // already given back by the system
            }
        }
        return 0;
    }
}
