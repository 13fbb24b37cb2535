/*
 * Connects the phone to either the user's Wi-Fi or the device hotspot, chosen by the second
 * prepare parameter, and completes when a network-state broadcast shows that target is reached.
 * prepare registers the receivers and stores the setup info. On Android 10 and later, onStart
 * checks that Wi-Fi is on and then sends a network request through WifiHelper with a shared
 * NetworkCallback. On older versions onStart marks the step skipped and completes at once. The
 * inner receiver, the callback and a delayed close share mainHandler, requestPending and
 * networkCallback, and cancel2 tears all of them down.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.BaseWifiReceiver;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.WifiHelper;

/**
 * 功    能：连接用户Wi-Fi或设备热点
 */
public class ConnectUserWifiTask extends BaseTask {

    /**
     * 连接Wi-Fi广播接收器
     */
    private ConnectWifiReceiver stateReceiver;

    /**
     * Wi-Fi事件接收器
     */
    private WifiEventReceiver wifiEventReceiver;

    /**
     * Holds the SSID and password of both the user network and the device hotspot. It is set only
     * in prepare and is handed back on completion.
     */
    private DeviceSetupInfo setupInfo;

    /**
     * Selects the target: true means the user's Wi-Fi, false means the device hotspot. It stays
     * true when prepare receives only one parameter, and the broadcast handling also branches on
     * it.
     */
    private boolean connectToUserWifi = true;

    // Android 10专用属性
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Main-looper handler used only for the delayed request close. Each
     * removeCallbacksAndMessages(null) call on it drops any close that is scheduled.
     */
    private Handler mainHandler;
    /**
     * True from a requestNetwork call that returned 0 until the callback answers or the request is
     * closed. While it is true, onStart sends no new request.
     */
    private boolean requestPending;
    /**
     * Counts onUnavailable calls across restarts. This class never resets it, so the third refusal
     * ends the task.
     */
    private int retryCount;

    public ConnectUserWifiTask(@NonNull Context context, DeviceSetupTag tag, int taskType) {
        super(context, tag, taskType);
    }

    /**
     * Each receiver is created only while its field is null, so a repeated prepare does not
     * register twice. stateReceiver must be built first because it becomes the event receiver's
     * listener.
     */
    private void registerReceivers() {
        if (null == stateReceiver) {
            stateReceiver = new ConnectWifiReceiver(context);
            stateReceiver.start();
        }
        if (wifiEventReceiver == null) {
            wifiEventReceiver = new WifiEventReceiver();
            wifiEventReceiver.setListener(stateReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            context.registerReceiver(wifiEventReceiver, filter);
        }
    }

    @Override
    public void cancel2() {
        super.cancel2();
        // Each field is nulled after teardown so that a later prepare can build and register the
        // receivers again.
        if (wifiEventReceiver != null) {
            context.unregisterReceiver(wifiEventReceiver);
            wifiEventReceiver = null;
        }
        if (stateReceiver != null) {
            stateReceiver.stop();
            stateReceiver = null;
        }
        // Withdraws an outstanding request and drops any scheduled close. The handler is
        // discarded, so the next onStart creates a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 取消用户Wi-Fi连接请求
            if (networkCallback != null) {
                WifiHelper.unregisterNetworkCallback(context, networkCallback);
                networkCallback = null;
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
                mainHandler = null;
            }
        }
    }

    @Override
    protected boolean prepare(Object... params) {
        registerReceivers();
        // params[0] must be the DeviceSetupInfo and optional params[1] the target flag. A failed
        // cast is only printed, and prepare still returns true.
        if (params != null) {
            try {
                setupInfo = (DeviceSetupInfo) params[0];
                if (params.length > 1) {
                    connectToUserWifi = (boolean) params[1];
                }
                if (connectToUserWifi) {
                    DeviceLog.info("MyTaskConnectUserWifiQ", "connect user wifi: " + setupInfo.getUserWifi().getSSID());
                } else {
                    DeviceLog.info("MyTaskConnectUserWifiQ", "connect device wifi: " + setupInfo.getDeviceAP().getSSID());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    protected void onStart() {
        // If Wi-Fi is off, the task ends with the DISABLED state, but only while it is running.
        if (setupInfo != null && !stateReceiver.isWifiEnabled()) {
            if (running) {
                setState(TaskStateHelper.WIFI.DISABLED);
                requestError(-22);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Prevents a second request while the user's answer to the first is still awaited, for
            // example when a restart calls onStart again.
            if (requestPending) {
                return;
            }
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            // The callback is built once and reused. onUnavailable and the delayed close null it,
            // so the next start builds a fresh one.
            if (networkCallback == null) {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        // Acceptance clears the pending flag and cancels the two-second close but
                        // does not complete the task; completion comes from the network-state
                        // broadcast.
                        requestPending = false;
                        if (!running) {
                            return;
                        }
                        DeviceLog.info("MyTaskConnectUserWifiQ", "用户同意了Wi-Fi连接请求： " + network, true);
                        if (mainHandler != null) {
                            // 取消延迟关闭连接请求的操作
                            mainHandler.removeCallbacksAndMessages(null);
                        }
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        // Dropping the callback makes the next onStart build a new one.
                        networkCallback = null;
                        requestPending = false;
                        if (!running) {
                            return;
                        }
                        DeviceLog.info("MyTaskConnectUserWifiQ", "用户拒绝了Wi-Fi连接请求，或其他原因，如超时、主动关闭请求等", true);
                        // 重试3次，仍失败则判定为用户拒绝
                        if (++retryCount < 3) {
                            // retryCount starts at 0, so the first two failures raise it to 1 and
                            // 2 and each restarts after 1000 ms. The third raises it to 3 and
                            // fails the task.
                            requestRestart(1000);
                        } else {
                            setState(TaskStateHelper.WIFI.USER_REFUSE_WIFI_REQUEST);
                            requestError(-31);
                        }
                    }
                };
            }
            // Starts with the user network's credentials and switches to the hotspot's when
            // connectToUserWifi is false.
            String SSID = setupInfo.getUserWifi().getSSID();
            String user_pwd = setupInfo.getUserWifi().getPassword();
            if (!connectToUserWifi) {
                SSID = setupInfo.getDeviceAP().getSSID();
                user_pwd = setupInfo.getDeviceAP().getPassword();
            }
            // Only a return of 0 marks the request pending. Any other return leaves requestPending
            // false, so a later onStart may request again.
            if (WifiHelper.requestNetwork(context, SSID, user_pwd, networkCallback, 15000, !connectToUserWifi) == 0) {
                requestPending = true;
            }
        } else {
            DeviceLog.info("MyTaskConnectUserWifiQ", "非Android Q设备，跳过", true);
            setState(TaskStateHelper.COMMON.SKIP);
            requestComplete(setupInfo, true);
        }
    }

    @Override
    protected void onStop() {
    }

    /**
     * Listener of wifiEventReceiver that decides, on each network-state change, whether the target
     * connection has been reached.
     */
    private class ConnectWifiReceiver extends BaseWifiReceiver {

        public ConnectWifiReceiver(Context context) {
            super(context);
        }

        @Override
        public void onErrorAuthenticating() {
            super.onErrorAuthenticating();
            if (!running) {
                return;
            }
            // Authentication errors are only logged and do not end the task.
            DeviceLog.error("MyTaskConnectUserWifiQ", "onErrorAuthenticating");
        }

        @Override
        public void onNetworkStateChanged(Intent intent, NetworkInfo info) {
            int sdkInt = Build.VERSION.SDK_INT;
            super.onNetworkStateChanged(intent, info);
            if (!running) {
                return;
            }
            // For the user network, the task completes only when the phone is off the device
            // hotspot and the info reports a connection.
            if (connectToUserWifi) {
                // 仍连接在设备热点上，不处理
                if (WifiUtils.isDeviceApConnected(context)) {
                    return;
                }
                // 尚未连接上Wi-Fi（如刚断开设备热点），不处理
                if (info == null || !info.isConnected()) {
                    return;
                }
                // On Android 10+ the connection can arrive before the request callback answers. A
                // close is scheduled 2000 ms later, replacing any earlier one.
                if (sdkInt >= Build.VERSION_CODES.Q && mainHandler != null) {
                    // 延迟2秒，若连接请求仍未完成则主动关闭
                    mainHandler.removeCallbacksAndMessages(null);
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing both fields lets a later onStart build and send a new
                            // request.
                            if (requestPending && networkCallback != null) {
                                requestPending = false;
                                WifiHelper.unregisterNetworkCallback(context, networkCallback);
                                networkCallback = null;
                                DeviceLog.info("MyTaskConnectUserWifiQ", "已连接在非设备热点上，App主动关闭请求", true);
                            }
                        }
                    }, 2000);
                }
            } else {
                // 尚未连接在设备热点上，不处理
                if (!WifiUtils.isDeviceApConnected(context)) {
                    return;
                }
                // For the hotspot, being connected to the device AP is enough. No close is
                // scheduled on this path, so the pending flag is cleared directly.
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    requestPending = false;
                }
            }
            // Both targets share this completion, which returns the setup info.
            setState(TaskStateHelper.WIFI.CONNECTED);
            requestComplete(setupInfo, true);
        }

    }
}
