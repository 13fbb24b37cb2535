package com.dalvafen.device.receiver.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * A Wi-Fi listener bound to the phone's Wi-Fi manager: whether Wi-Fi is on, switching it on, and
 * starting a scan (the results come back through onScanResults). start/stop mark whether the
 * owner is listening; start resets the listener's own state through onReset.
 */
public class BaseWifiReceiver extends WifiEventListener {

    /** startScan: Wi-Fi is off. */
    public static final int ERROR_WIFI_DISABLED = -1;
    /** startScan: the system refused the scan. */
    public static final int ERROR_SCAN_REFUSED = -4;

    protected Context context;
    protected WifiManager wifiManager;
    protected boolean listening;

    public BaseWifiReceiver(Context context) {
        this.context = context;
        init();
    }

    public void init() {
        if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    public void start() {
        listening = true;
        onReset();
    }

    public void stop() {
        listening = false;
    }

    /** Called by start: clears what the listener kept from an earlier run. */
    public void onReset() {
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public boolean isWifiEnabled() {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /** Switches Wi-Fi on; false where the system does not let the app do so. */
    @SuppressWarnings("deprecation")
    public boolean enableWifi() {
        return wifiManager != null && (wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true));
    }

    /** Starts a scan if Wi-Fi is on: 0, or ERROR_WIFI_DISABLED / ERROR_SCAN_REFUSED. */
    public int startScan() {
        if (!isWifiEnabled()) {
            return ERROR_WIFI_DISABLED;
        }
        return startScanWithoutCheck();
    }

    /** Starts a scan without looking whether Wi-Fi is on: 0, or ERROR_SCAN_REFUSED. */
    @SuppressWarnings("deprecation")
    public int startScanWithoutCheck() {
        return wifiManager != null && wifiManager.startScan() ? 0 : ERROR_SCAN_REFUSED;
    }
}
