/*
 * On Android Q (API 29) and later, this task waits for a usable network before it completes; older
 * versions are skipped at once. onStart first checks the active network and completes right away
 * if it is usable. Otherwise it registers a default-network callback, sets NO_NETWORK and shows a
 * dialog that cannot be cancelled and whose button opens the system Wi-Fi settings. When the
 * callback later reports a usable network while the task runs, finishConnected completes the task
 * and dismisses the dialog through the main-looper handler. prepare must create that handler
 * before onStart, onStop drops the dialog, and cancel2 unregisters the callback and clears the
 * handler.
 */
package com.dalvafen.device.task.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

public class WifiConnectTask extends BaseTask {

    /**
     * Main-looper handler from prepare. Callbacks registered without a Handler are not delivered
     * on the main thread, so finishConnected posts the dialog dismissal through this.
     */
    private Handler handler;

    /**
     * Built lazily by showWifiSettingsDialog and reused by later calls; onStop nulls it so the
     * next call builds a new one.
     */
    private MessageDialog dialog;

    /**
     * Kept so cancel2 can unregister it; while it is non-null, a repeated onStart does not
     * register a second callback.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    public WifiConnectTask(@NonNull Context context, DeviceSetupTag deviceSetupTag, int accessControl) {
        super(context, deviceSetupTag, accessControl);
    }

    @Override
    protected boolean prepare(Object... params) {
        // Keeps a single handler across repeated prepare calls; cancel2 nulls it, so a later
        // prepare creates a fresh one.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        return true;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onStart() {
        // API 29 is Android Q. Older versions set SKIP and complete without checking the network
        // or showing the dialog.
        if (Build.VERSION.SDK_INT < 29) {
            DeviceLog.log("MyTaskShowConnectWifi", "onTaskStart()  --> 低于Android Q的手机，跳过！", true);

            setState(TaskStateHelper.COMMON.SKIP);
            requestComplete(null, true);
            return;
        }

        // Fast path: if the current default network already passes isNetworkUsable, the task
        // completes with no callback and no dialog.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connectivityManager) {
            Network network = connectivityManager.getActiveNetwork();
            if (null != network) {
                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                if (capabilities != null && isNetworkUsable(capabilities)) {
                    finishConnected();
                    return;
                }
            }

            // The callback is registered before the dialog is shown, so a network that arrives
            // while the dialog is open can still complete the task.
            if (networkCallback == null) {
                connectivityManager.registerDefaultNetworkCallback(networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);

                        // Events are ignored unless isRunning() reports the task as running, so a
                        // late or repeated event does not call finishConnected again.
                        if (isRunning()) {
                            // onAvailable gives only the Network, so its capabilities are fetched
                            // here before the usability check.
                            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                            if (connectivityManager != null) {
                                NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
                                if (capabilities != null && isNetworkUsable(capabilities)) {
                                    finishConnected();
                                }
                            }
                        }
                    }

                    @Override
                    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);

                        if (isRunning()) {
                            // This covers a network that gains a capability after it appears, for
                            // example a non-Wi-Fi network that becomes VALIDATED later.
                            if (isNetworkUsable(networkCapabilities)) {
                                finishConnected();
                            }
                        }
                    }

                });
            }

            // Reached only when no usable network was found at start. The dialog stays up until
            // finishConnected or onStop closes it.
            setState(TaskStateHelper.COMMON.NO_NETWORK);
            showWifiSettingsDialog();
        }
    }

    @Override
    protected void onStop() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void cancel2() {
        super.cancel2();

        // 取消网络监听
        if (networkCallback != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }

        // 移除延时任务
        if (null != handler) {
            // Drops any dismissal that finishConnected posted but has not yet run. Once handler is
            // null, finishConnected posts nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private boolean isNetworkUsable(@NonNull NetworkCapabilities capabilities) {
        if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {                          // 连接在wifi网络上
                boolean hasDeviceTempConnect = WifiUtils.isDeviceApConnected(context);      // 检查是否连接了设备热点，如果连接，继续显示弹窗，让用户下次连接
                if (!hasDeviceTempConnect) {                                                                // 否，跳过
                    DeviceLog.log("MyTaskShowConnectWifi", "connectAvailableNetwork()  -->" + " 当前网络可用，跳过！", true);
                    return true;
                } else {
                    DeviceLog.log("MyTaskShowConnectWifi", "connectAvailableNetwork()  -->" + " 可能连接在设备热点上！", true);
                }
            } else {                                                                                    // 连接在非wifi网络上，检查当前是否有互联网访问能力，无，继续显示弹窗
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    return true;
                } else {
                    DeviceLog.log("MyTaskShowConnectWifi", "connectAvailableNetwork()  -->" + " 非WiFi网络下，无互联网访问", true);
                }
            }
        }
        return false;
    }

    private void finishConnected() {
        // Sets CONNECTED and completes first, then posts the dismissal to the main thread. If
        // cancel2 has already nulled the handler, the dialog is not dismissed here.
        setState(TaskStateHelper.WIFI.CONNECTED);
        requestComplete(null, true);

        if (null != handler) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != dialog && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
    }

    private void showWifiSettingsDialog() {
        if (dialog == null) {
            dialog = new MessageDialog(context);
            dialog.show();
            dialog.useSingleButton();
            dialog.setTitleTopMargin(14.0F);
            // Dismiss-on-click is off and cancelling is disabled below, so the button only opens
            // Wi-Fi settings; finishConnected and onStop are left to close the dialog.
            dialog.setDismissOnClick(false);
            dialog.titleView.setVisibility(View.VISIBLE);
            dialog.titleView.setText(StringResourceIds.wifiDialogTitle);
            dialog.titleView.setTextColor(context.getResources().getColor(R.color.dialog_title_text));
            dialog.setMessageMargins(17.0F, 21.0F, 17.0F, 23.0F);
            dialog.messageView.setText(StringResourceIds.wifiDialogMessage);
            dialog.rightButton.setTextColor(context.getResources().getColor(R.color.dialog_accent_text));
            dialog.rightButton.setText(StringResourceIds.wifiSettingsButton);
            dialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void onDismiss2(boolean clicked) {

                }

                @Override
                public void cancel(View v) {
                }
                @Override
                public void confirm(View v) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    context.startActivity(intent);
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        // Re-shows an existing dialog that is no longer showing when onStart reaches this again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }



}
