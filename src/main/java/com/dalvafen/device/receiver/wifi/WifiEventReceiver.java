/*
 * Turns the system's Wi-Fi broadcasts into calls on a single WifiEventListener. onReceive switches
 * on the intent's action and passes on scan results, the NetworkInfo taken from the intent, or an
 * authentication error. When no listener has been set, every broadcast is dropped.
 */
package com.dalvafen.device.receiver.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * The broadcast receiver the Wi-Fi steps and screens register: hands the Wi-Fi broadcasts it gets
 * (scan results, network state, supplicant errors) to its listener.
 */
public class WifiEventReceiver extends BroadcastReceiver {

    private WifiEventListener listener;

    public void setListener(WifiEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reading the field once means the null check and the calls below use the same listener,
        // even if setListener replaces it meanwhile.
        WifiEventListener l = listener;
        if (l == null || intent == null || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                l.onScanResults(intent);
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // If the extra is absent this passes null, and
                // WifiEventListener.onNetworkStateChanged returns early on a null NetworkInfo.
                l.onNetworkStateChanged(intent, intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO));
                break;
            case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                // A supplicant change without an error extra reads as 0 and is ignored, so only
                // ERROR_AUTHENTICATING reaches the listener.
                if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                    l.onErrorAuthenticating();
                }
                break;
            default:
                break;
        }
    }
}
