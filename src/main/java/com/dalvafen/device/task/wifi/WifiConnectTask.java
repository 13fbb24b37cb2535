/*
 * Connects the phone to a target Wi-Fi network during device setup: the device's own hotspot when
 * deviceMode is set, otherwise the user's home Wi-Fi. prepare reads the setup parameters, picks
 * targetWifi and registers the broadcast receivers. onStart then runs doConnectWifi, which either
 * finishes at once or starts a connection through NetworkUtils. After that, ConnectStateReceiver's
 * connection broadcasts and handleTimeout decide between requestComplete, requestRetry and
 * requestError. The flags connectCallbackReady, connectCheckCount and noResponseCount are shared
 * between these paths and are reset in initReceivers.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.CommonWifiInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.receiver.wifi.BaseWifiReceiver;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;

import java.util.Locale;

public class WifiConnectTask extends BaseTask {

    private CommonWifiInfo targetWifi;
    private DeviceSetupInfo setupInfo;
    private boolean deviceMode;

    private ConnectStateReceiver stateReceiver;
    private WifiEventReceiver wifiReceiver;
    private boolean noRetry;
    private int connectCheckCount;
    private int noResponseCount;
    /**
     * Starts true so that handleNoResponse counts nothing before the first attempt.
     * connectWithHelper clears it and onWifiConnected sets it again, so false means an attempt has
     * had no connection broadcast yet.
     */
    private boolean connectCallbackReady = true;
    private ConnectivityManager.NetworkCallback networkCallback;

    private Handler handler = new Handler();
    /** 是否强制进行热点连接 */
    private boolean hotspotForced;

    public WifiConnectTask(Context context, DeviceSetupTag tag, int timeout) throws IllegalArgumentException {
        super(context, tag, timeout);
    }

    private void connectWifi(CommonWifiInfo target) {
        // Only on API 27–28 with the ODM flag set and one specific device brand is a Wi-Fi network
        // requested first. If the request is refused, the state is marked TRANSPORT_FAILED and the
        // connection starts at once. Otherwise the connection is delayed 2 seconds and skipped if
        // the task stopped meanwhile.
        if (Build.VERSION.SDK_INT >= 27 && Build.VERSION.SDK_INT < 29 &&
                ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD &&
                Build.BRAND.toUpperCase(Locale.US).equals("HUAWEI")) {
            DeviceLog.log("MyTaskConnectWifi", "connectWifi: 请求WiFi通道requestWifi，2秒后开始连接");
            if (!requestWifiNetwork(context)) {
                setState(TaskStateHelper.WIFI.TRANSPORT_FAILED);
                connectWithHelper(target);
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (running) {
                            DeviceLog.log("MyTaskConnectWifi", "run: 开始连接", true);
                            connectWithHelper(target);
                        }
                    }
                }, 2000);
            }
        } else {
            connectWithHelper(target);
        }
    }

    private void connectWithHelper(CommonWifiInfo target) {
        connectCallbackReady = false;
        // The sixth argument is !deviceMode, so it is true only when joining the user's Wi-Fi.
        int ret = NetworkUtils.connectWifi(context, target.getSSID(), target.getBSSID(), target.getCapabilities(), target.getPassword(), !deviceMode, stateReceiver.getWifiManager());
        DeviceLog.log("MyTaskConnectWifi", "connectWifi: ret = " + ret, true);
        // A non-zero ret is mapped straight onto the WIFI state table at index 1 + ret, e.g. ret 2
        // selects values()[3]. This only happens while the state is still DEFAULT, so an earlier,
        // more specific state is kept.
        if (ret != 0 && getState() == TaskStateHelper.COMMON.DEFAULT) {
            setState(TaskStateHelper.WIFI.values()[1 + ret]);
        }
    }

    private void doConnectWifi(CommonWifiInfo target) {
        if (!stateReceiver.isWifiEnabled()) {
            DeviceLog.log("MyTaskConnectWifi", "doConnectWifi: WiFi未打开", true);
            handleWifiDisabled();
            return;
        }

        // Result 1 means the phone is already on the target SSID, so the task finishes. Result 2
        // means it may be on some network, which defers to checkConnectResult. Any other value
        // starts a connection, unless handleNoResponse has switched networks instead.
        int checkRet = NetworkUtils.getWifiConnectState(context, target.getSSID());
        switch (checkRet) {
            case 1:
                DeviceLog.log("MyTaskConnectWifi", "doConnectWifi: 已连接在WiFi上", true);
                setState(TaskStateHelper.WIFI.CONNECTED);
                requestComplete(null, true);
                break;
            case 2:
                DeviceLog.log("MyTaskConnectWifi", "doConnectWifi: 可能已连接在某个WiFi上，等待,,,", true);
                checkConnectResult(false);
                break;
            default:
                if (!handleNoResponse()) {
                    connectWifi(target);
                }
        }
    }

    private boolean handleNoResponse() {
        // Counts only while the last attempt has had no broadcast, and not on API 29+ with the ODM
        // flag. The && short-circuits, so noResponseCount is raised only when the first two
        // conditions pass. On the second counted call it joins the opposite network: the user
        // Wi-Fi in device mode, the device AP otherwise. That call returns true, and the caller
        // then skips its own attempt.
        if (!connectCallbackReady && !((Build.VERSION.SDK_INT >= 29) && ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) && (++noResponseCount >= 2)) {
            noResponseCount = 0;
            CommonWifiInfo target = deviceMode ? setupInfo.getUserWifi() : setupInfo.getDeviceAP();
            if (!TextUtils.isEmpty(target.getSSID())) {
                DeviceLog.log("MyTaskConnectWifi", "handleNoResponse: 连接长时间无响应，切换其它Wifi连接");
                NetworkUtils.connectWifi(context, target.getSSID(), target.getBSSID(), target.getCapabilities(), target.getPassword(), false, stateReceiver.getWifiManager());
                return true;
            }
        }
        return false;
    }

    private void checkConnectResult(boolean timeout) {
        // The first call only counts; a decision is made from the second call on. The counter is
        // reset in initReceivers, not here.
        connectCheckCount++;
        if (connectCheckCount < 2) {
            return;
        }
        if (deviceMode) {
            setState(TaskStateHelper.WIFI.POSSIBLY_CONNECTED);
            // In device mode the code tries to force traffic onto Wi-Fi. If that works,
            // hotspotForced is recorded so releaseNetworkCallback can undo it, and the task
            // reports error -29. If it fails, the task retries on a timeout call and otherwise
            // keeps waiting.
            if (NetworkUtils.forceWifiConnection(context)) {
                hotspotForced = true;
                DeviceLog.log("MyTaskConnectWifi", "connectWifi: 已连接在热点上，但检测不到连接，强制wifi连接");
                requestError(-29);
            } else if (timeout) {
                requestRetry(null, true);
            } else {
                DeviceLog.log("MyTaskConnectWifi", "connectWifi: 强制wifi连接失败，等待");
            }
        } else {
            setState(TaskStateHelper.WIFI.CONNECTED);
            requestComplete(null, true);
        }
    }

    private void handleWifiDisabled() {
        // In device mode the receiver tries to turn Wi-Fi on. If that succeeds, the method returns
        // with no error and waits. In user mode a disabled radio is always error -22.
        if (deviceMode) {
            if (!stateReceiver.enableWifi()) {
                setState(TaskStateHelper.WIFI.DISABLED);
                requestError(-22);
                return;
            }
            return;
        }
        setState(TaskStateHelper.WIFI.DISABLED);
        requestError(-22);
    }

    private void initReceivers() {
        if (stateReceiver == null) {
            stateReceiver = new ConnectStateReceiver(context);
            stateReceiver.init();
        }
        if (wifiReceiver == null) {
            wifiReceiver = new WifiEventReceiver();
            wifiReceiver.setListener(stateReceiver);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            // Listens for both network-state and supplicant-state changes; ConnectStateReceiver,
            // set as the listener, handles them.
            context.registerReceiver(wifiReceiver, intentFilter);
        }
        connectCheckCount = 0;
        noResponseCount = 0;
    }

    private void releaseNetworkCallback() {
        // First undoes any forced Wi-Fi routing from checkConnectResult. Then it unregisters the
        // request callback and clears it, so requestWifiNetwork builds a new one next time.
        if (Build.VERSION.SDK_INT >= 21) {
            if (hotspotForced) {
                hotspotForced = false;
                NetworkUtils.cancelForceWifiConnection(context);
            }
            if (networkCallback != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if(cm != null){
                    cm.unregisterNetworkCallback(networkCallback);
                }
                networkCallback = null;
            }
        }
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
        // Uses the same result codes as doConnectWifi, but on a timeout. Code 2 goes to
        // checkConnectResult with timeout=true, which allows a retry. Any other code is treated as
        // no network and retried.
        int checkRet = NetworkUtils.getWifiConnectState(context,targetWifi.getSSID());
        switch (checkRet) {
            case 1://超时时已连接在目标WiFi上
                DeviceLog.log("MyTaskConnectWifi", "onTaskTimeout: 超时，但已经连接在WiFi上", true);
                setState(TaskStateHelper.WIFI.CONNECTED);
                requestComplete(null, true);
                break;
            case 2:
                DeviceLog.log("MyTaskConnectWifi", "onTaskTimeout: 超时，可能已连接在某个WiFi上", true);
                checkConnectResult(true);
                break;
            default:
                setState(TaskStateHelper.COMMON.NO_NETWORK);
                requestRetry(null, true);
        }
    }

    @Override
    public void cancel2() {
        super.cancel2();

        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (handler != null) {
            // Drops the pending 2-second connect from connectWifi so it can't run after cancel.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        releaseNetworkCallback();
    }

    public boolean requestWifiNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // One callback object is reused across requests. It is kept in networkCallback so
        // releaseNetworkCallback can unregister it.
        if (networkCallback == null) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                }
            };
        }

        // Asks for an unmetered Wi-Fi network and removes the TRUSTED and NOT_VPN requirements
        // that a default request carries, so a device hotspot without internet can still match.
        NetworkRequest req = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                .build();
        try {
            // The 8000 ms argument makes the request expire if no network matches. If a
            // SecurityException is thrown, the callback is cleared and false makes connectWifi
            // fall back to a direct connect.
            cm.requestNetwork(req, networkCallback, 8000);
            return true;
        } catch (SecurityException e) {
            e.printStackTrace();
            networkCallback = null;
            return false;
        }
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            // The expected order is params[0] DeviceSetupInfo, params[1] deviceMode and params[2]
            // noRetry; the last two are optional. A cast failure is swallowed, and the method
            // still reports success whenever setupInfo was set.
            setupInfo = (DeviceSetupInfo) params[0];
            if (params.length > 1) {
                deviceMode = (boolean) params[1];
            }
            if (params.length > 2) {
                noRetry = (boolean) params[2];
            }
            targetWifi = deviceMode ? setupInfo.getDeviceAP() : setupInfo.getUserWifi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initReceivers();
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        // With the ODM flag on API 29+, the user-Wi-Fi step is marked SKIP and completed without
        // connecting. Its broadcast receiver is unregistered because no events are needed.
        if (ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD &&
                !deviceMode && (Build.VERSION.SDK_INT >= 29)) {
            DeviceLog.log("MyTaskConnectWifi", "Android Q设备，跳过", true);
            setState(TaskStateHelper.COMMON.SKIP);
            requestComplete(null, true);
            if (wifiReceiver != null) {
                context.unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
            }
        } else {
            doConnectWifi(targetWifi);
        }
    }

    @Override
    protected void onStop() {
        requestRetry(null, false);
        handler.removeCallbacksAndMessages(null);
    }

    private class ConnectStateReceiver extends BaseWifiReceiver {

        public ConnectStateReceiver(Context context) {
            super(context);
        }

        @Override
        public void onWifiConnected(Intent intent, NetworkInfo netInfo) {
            if (targetWifi == null) return;

            DeviceLog.log("MyTaskConnectWifi", "onWifiConnected() --> target = " + targetWifi.getSSID() + " --> info = [" + netInfo +
                    "], running = " + running);
            connectCallbackReady = true;
            // Ignores broadcasts when the task isn't running, and ignores extra info containing
            // "0X" or "<unknown ssid>". A null extra info passes, because of the || grouping.
            if ((running) && (netInfo.getExtraInfo() == null || !netInfo.getExtraInfo().contains("0X") && !netInfo.getExtraInfo().contains("<unknown ssid>"))) {
                Object[] activeInfo = NetworkUtils.getConnectedWifiInfo(context);
                if (activeInfo != null) {
                    String connectedSsid = (String)activeInfo[0];
                    if (netInfo.getState() == NetworkInfo.State.CONNECTED) {
                        // On a different SSID the state becomes OTHER_WIFI. In device mode a retry
                        // is scheduled 3 seconds later, except on API 29+ with the ODM flag. In
                        // user mode an SSID starting with "IPC" only records DEVICE_AP and the
                        // method keeps waiting. Any other network completes the task unless
                        // noRetry is set.
                        if (connectedSsid.equals(targetWifi.getSSID())) {
                            DeviceLog.log("MyTaskConnectWifi", "onWifiConnected: --> 连接Wifi " + connectedSsid + "成功", true);
                            setState(TaskStateHelper.WIFI.CONNECTED);
                            requestComplete(null, true);
                        } else {
                            setState(TaskStateHelper.WIFI.OTHER_WIFI);
                            if (deviceMode) {
                                DeviceLog.log("MyTaskConnectWifi", "onWifiConnected: --> 连接设备热点失败，3秒后重试");
                                if ((Build.VERSION.SDK_INT < 29) || !ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
                                    requestTimeout(null, 3000);
                                }
                            } else {
                                if (connectedSsid.startsWith("IPC")) {
                                    setState(TaskStateHelper.WIFI.DEVICE_AP);
                                } else if (!noRetry){
                                    requestComplete(null, true);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onErrorAuthenticating() {
            DeviceLog.log("MyTaskConnectWifi", "onErrorAuthenticating: WiFi Password Error!", true);
        }
    }
}
