package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;

/**
 * Waits for the phone to go back to the user's Wi-Fi by itself after leaving the device's hotspot
 * (WAIT_FOR_CONNECT_WIFI_AUTO): checks the phone's Wi-Fi every second and completes with the setup
 * info once it is on the user's network. params: the setup info (without one, any Wi-Fi that is
 * not a device hotspot will do). When the time is up the screen is told; unless it handles that,
 * the wait starts again.
 */
public class WaitWifiAutoTask extends BaseTask {
    private static final String TAG = "MyTaskWaitWifiAuto";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DeviceSetupInfo setupInfo;

    public WaitWifiAutoTask(@NonNull Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    @Override
    protected boolean prepare(Object... params) {
        setupInfo = params != null && params.length > 0 && params[0] instanceof DeviceSetupInfo
                ? (DeviceSetupInfo) params[0] : null;
        return true;
    }

    @Override
    protected void onStart() {
        handler.removeCallbacksAndMessages(null);
        handler.post(this::check);
    }

    private void check() {
        if (!running) {
            return;
        }
        String ssid = currentSsid();
        String wanted = setupInfo == null ? null : setupInfo.getUserWifi().getSSID();
        boolean onUserWifi = ssid != null && (wanted != null ? wanted.equals(ssid) : !ssid.startsWith("IPC"));
        if (onUserWifi) {
            DeviceLog.log(TAG, "phone is back on " + ssid, true);
            setState(TaskStateHelper.WIFI.CONNECTED);
            requestComplete(setupInfo, true);
        } else {
            if (ssid != null && ssid.startsWith("IPC")) {
                setState(TaskStateHelper.WIFI.DEVICE_AP);
            }
            handler.postDelayed(this::check, 1000);
        }
    }

    /** The phone's current Wi-Fi name without quotes, or null when it is on none. */
    private String currentSsid() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null || info.getNetworkId() == -1) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    @Override
    protected void handleTimeout() {
        handler.removeCallbacksAndMessages(null);
        super.handleTimeout();
        requestRetry(setupInfo, true);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
        super.cancel();
    }
}
