package com.dalvafen.device.receiver.wifi;

import android.content.Intent;
import android.net.NetworkInfo;

/**
 * What WifiEventReceiver hands on from the system's Wi-Fi broadcasts: scan results, network state
 * changes (split into connected and disconnected), and a failed authentication. Each callback does
 * nothing unless overridden.
 */
public class WifiEventListener {

    public void onScanResults(Intent intent) {
    }

    /** A network state change; hands on to onWifiConnected or onWifiDisconnected. */
    public void onNetworkStateChanged(Intent intent, NetworkInfo info) {
        if (info == null) {
            return;
        }
        if (info.isConnected()) {
            onWifiConnected(intent, info);
        } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
            onWifiDisconnected(intent, info);
        }
    }

    public void onWifiConnected(Intent intent, NetworkInfo netInfo) {
    }

    public void onWifiDisconnected(Intent intent, NetworkInfo netInfo) {
    }

    public void onErrorAuthenticating() {
    }
}
