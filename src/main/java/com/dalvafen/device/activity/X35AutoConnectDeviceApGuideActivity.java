/*
 * Guides the phone onto the device's own Wi-Fi hotspot, then searches for the device over that
 * hotspot. onCreate calls initDeviceState, which shows the connection dialog, registers a Wi-Fi
 * broadcast receiver that feeds ApWifiListener, and prepares a 10 s AP scan. Confirming the dialog
 * runs connectToAp, which either requests the network directly on Android 10 and above or scans
 * and joins the matching SSID under a 20 s timer. When the listener sees the phone on the device
 * hotspot it starts a 5 s search, and a found device leads to the wired setup screen. Timeouts,
 * scan errors, unavailable networks and failed joins all end in navigateAfterFailure, and
 * onDestroy releases every dialog, receiver, task, timer and pending network request.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.X35AutoConnectApDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.BaseWifiReceiver;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.ScanApTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.AppUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;

/**
 * 自动连接设备AP热点的引导界面
 */
public class X35AutoConnectDeviceApGuideActivity extends DeviceTaskActivity {

    // 设备 ap 热点当前的配置信息
    private DeviceSetupInfo setupInfo2;
    // wife 更改的监听
    private ApWifiListener wifiListener;
    // 是否链接到了wife
    private boolean wifiConnected;
    // 处于链接状态和 配置状态 动画
    @BindView(R2.id.iv_dev_connect_loading)
    ImageView connectLoadingIv;
    // ap 热点名称
    @BindView(R2.id.tv_ap_name)
    TextView apNameTv;
    // 设备 ap 热点的 SSID
    private String apName;
    // 正常配置界面的取消操作弹窗
    private MessageDialog exitDialog;
    // wife 监听
    private WifiEventReceiver wifiReceiver;
    // 开始链接热点的wife 弹窗提醒
    private X35AutoConnectApDialog apDialog;
    // 开始链接热点的wife 失败弹窗提醒
    private MessageDialog manualGuideDialog;
    // 10s 扫描 ap 热点
    private BaseTask scanTask;
    // 搜索热点设备
    private BaseTask searchTask;
    /**
     * Shows the join tip, with the app name filled in by showApTip.
     */
    @BindView(R2.id.tv_msg)
    TextView mContentTv;
    // Android 10 以上版本的 wifi 配置
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * 初始化基础的设备状态
     */
    private void initDeviceState() {
        // setupInfo2 must be present with a serial id of at least two characters, because the name
        // drops the first two: serial "XX023" gives "IPC023".
        setupInfo2 = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // 拼接设备热点的名字,ap模式
        apName = "IPC" + setupInfo2.getSerialId().substring(2);
        // 设置名称
        apNameTv.setText(apName);
        // 开启加载动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(X35AutoConnectDeviceApGuideActivity.this, R.anim.rotate_loading);
        connectLoadingIv.startAnimation(rotateAnimation);
        // 显示链接流程弹窗
        showApDialog();
        // 手机wife 广播监听, 监听所有的wife 变化
        if (wifiListener == null) {
            // The listener is created and started before the receiver, because the receiver
            // forwards every Wi-Fi event to it.
            wifiListener = new ApWifiListener(this);
            wifiListener.start();
        }
        if (wifiReceiver == null) {
            wifiReceiver = new WifiEventReceiver();
            wifiReceiver.setListener(wifiListener);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            // Registered here and unregistered in onDestroy; both actions are needed to catch
            // connect and disconnect changes.
            registerReceiver(wifiReceiver, intentFilter);
        }

        // 10s 扫描 ap 热点
        scanTask = new ScanApTask(this, DeviceSetupTag.SCAN_AP_DEVICE, 1000 * 10);
        // The task is only created here and not run; connectToAp starts it. This activity is its
        // listener, so results arrive in onSetupStep, onSetupFinished and onSetupError.
        scanTask.setListener(this);
    }

    /**
     * 链接 ap 热点 链接成功 去搜索热点设备
     */
    private void connectToAp() {
        // The direct network request is used only when both the OS level and the ODM flag allow
        // it; otherwise the scan-then-join path runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
            // Android 10 以上版本的wifi 配置
            connectViaNetworkRequest(apName);
        } else {
            // 扫描 ap 热点
            if (!scanTask.isRunning()) {
                // Guards against starting a second scan when the user confirms the dialog again
                // while one is still running.
                scanTask.exec2(0, false);
            }
        }
    }

    /**
     * Created on the first matching scan result and reused after that; it is cancelled once
     * ApWifiListener sees the device hotspot.
     */
    private ApConnectTimer timeoutTimer;
    /**
     * 链接 ap 热点的超时计时, 20s
     */
    private class ApConnectTimer extends CountDownTimer {

        public ApConnectTimer() {
            // 20,000 ms in total, ticking every 1,000 ms; the ticks do nothing, and only onFinish
            // matters.
            super(20 * 1000, 1 * 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // 超时20s
            navigateAfterFailure();
        }
    }

    /**
     * 超时操作
     */
    private void navigateAfterFailure(){
        // Cancelling first stops a still-running timer from calling this method again after
        // another failure path has already navigated.
        if(timeoutTimer!=null){
            timeoutTimer.cancel();
        }
        // A QR-capable device whose last config mode is not 1 goes to QR pairing, with the setup
        // info switched to config mode 1 and last config mode 0. Every other case goes to the
        // failure screen. Both branches finish this screen.
        if (isQrPairingDevice() && setupInfo2.hasLastConfigMode() != 1) {
            Intent i = new Intent(X35AutoConnectDeviceApGuideActivity.this, X35QrPairCodeActivity.class);
            setupInfo2.setConfigMode(1);
            setupInfo2.setLastConfigMode(0);
            i.putExtra("INTENT_SETUP_INFO", setupInfo2);
            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(X35AutoConnectDeviceApGuideActivity.this, X35AutoConnectApFailedActivity.class);
            i.putExtra("INTENT_SETUP_INFO", setupInfo2);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object result, long cost) {
        // The cost is compared with twice getRemainingTimeout(), and reaching it counts as
        // failure. Any progress report from the AP scan also counts as failure. Handled steps
        // return true without calling super.
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            // 去搜索热点设备
            if (cost >= searchTask.getRemainingTimeout() * 2L) {
                // Example: if getRemainingTimeout() returns 3000 and cost is 6000, then 6000 >=
                // 3000 * 2 and the search is treated as failed.
                navigateAfterFailure();
                return true;
            }
        } else if (tag == DeviceSetupTag.SCAN_AP_DEVICE) {
            // 扫描 ap 热点
            navigateAfterFailure();
            return true;
        }
        // Other tags, and search progress below the threshold, fall through to the base handling.
        return super.onSetupStep(tag, result, cost);
    }

    /**
     * 是否是二维码配置的设备
     */
    public boolean isQrPairingDevice() {
        // With code extras, device type 57 always qualifies and type 49 qualifies only with QR
        // pairing ability. Without extras, only a serial starting with "JAB" qualifies, and an
        // empty serial gives false.
        if (setupInfo2 != null) {
            if (setupInfo2.getCodeExtra() != null) {
                if (setupInfo2.getCodeExtra().getDeviceType() == 57) {
                    return true;
                }
                if (setupInfo2.getCodeExtra().getDeviceType() == 49 && setupInfo2.getCodeExtra().hasAbilityQrPairing()) {
                    return true;
                }
            } else {
                if (!TextUtils.isEmpty(setupInfo2.getSerialId())) {
                    return setupInfo2.getSerialId().startsWith("JAB");
                }
            }
        }
        return false;
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object result, boolean success) {
        // The base class handles the finish first, then this screen reacts per tag.
        super.onSetupFinished(tag, result, success);
        if (tag == DeviceSetupTag.SEARCH_DEVICE_1) {
            // 搜索到到需要配置的设备
            if (result != null) {
                // A found device replaces setupInfo2 entirely before the wired screen gets it; a
                // null result leaves the screen waiting.
                setupInfo2 = (DeviceSetupInfo) result;
                goToWiredSetup();
            }
        } else if (tag == DeviceSetupTag.SCAN_AP_DEVICE) {
            // 扫描 ap 热点的结果
            List<ScanResult> list = (List<ScanResult>) result;
            for (ScanResult scanResult : list) {
                // 判断是否含有该ap 热点设备
                if (apName.equals(scanResult.SSID)) {
                    // ap 热点名称是当前设备 直接连接ap 热点设备
                    connectWifi(apName);
                    if (timeoutTimer == null) {
                        timeoutTimer = new ApConnectTimer();
                    }
                    // The 20 s timeout begins once the join has been requested and is cancelled by
                    // ApWifiListener on a successful connection.
                    timeoutTimer.start();
                    if (scanTask != null && scanTask.isRunning()) {
                        // The target hotspot has been found, so further scanning is stopped.
                        scanTask.requestStop();
                    }
                    break;
                }
            }
        }
    }

    /**
     * 跳转热点登录设备
     */
    private void goToWiredSetup() {
        setupInfo2.setType(DeviceSetupType.WIRED);
        // The wired screen still talks to the device over its AP and releases the request itself.
        networkCallback = null;
        Intent i = new Intent(X35AutoConnectDeviceApGuideActivity.this, X35ConnectWiredDeviceActivity.class);
        i.putExtra("INTENT_SETUP_INFO", setupInfo2);
        startActivity(i);
        finish();
    }

    /**
     * 监听手机系统的WIFI 广播
     */
    private class ApWifiListener extends BaseWifiReceiver {

        public ApWifiListener(Context context) {
            super(context);
        }

        @Override
        public void onReset() {
            super.onReset();
        }

        @Override
        public void onWifiConnected(Intent intent, NetworkInfo netInfo) {
            super.onWifiConnected(intent, netInfo);
            // Wi-Fi connections other than the device hotspot are ignored here.
            if (WifiUtils.isDeviceApConnected(context)) {
                // 连接到设备热点后去搜索设备
                searchDevice();
                // Recorded so that a later disconnect counts as failure only after the phone had
                // actually joined the hotspot.
                wifiConnected = true;
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }
            }
        }

        @Override
        public void onWifiDisconnected(Intent intent, NetworkInfo netInfo) {
            super.onWifiDisconnected(intent, netInfo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
                // On the Android 10 path, a disconnect after joining counts as failure only when
                // the release call with a null callback returns something other than -1.
                if (wifiConnected && NetworkUtils.releaseNetworkRequest(X35AutoConnectDeviceApGuideActivity.this, null) != -1) {
                    navigateAfterFailure();
                    networkCallback = null;
                }
            }
        }
    }


    @RequiresApi(api = 29)
    public void connectViaNetworkRequest(String ssId) {
        // onAvailable does nothing: the search is started by ApWifiListener when the broadcast
        // reports the device hotspot.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onUnavailable() {
                super.onUnavailable();
                navigateAfterFailure();
                // After a refused or timed-out request, the failure navigation runs first and then
                // the request is released and forgotten, so onDestroy does not release it again.
                NetworkUtils.releaseNetworkRequest(X35AutoConnectDeviceApGuideActivity.this, networkCallback);
                networkCallback = null;
            }

            @Override
            public void onAvailable(@NonNull Network network) {

            }

        };

        // The request carries a 60000 ms timeout; if it expires, the system calls onUnavailable
        // above.
        NetworkUtils.connectByNetworkRequest(X35AutoConnectDeviceApGuideActivity.this, ssId,
                "11111111", networkCallback, 60000, true);
    }


    /**
     * 通过WIFI_SSID连接无线网, 连接失败时走失败流程
     *
     * @param ssid SSID值,需要连接的WIFI的SSID
     */
    public void connectWifi(String ssid) {
        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Reads the capabilities of the user's Wi-Fi from setupInfo2, so getUserWifi() must be
        // non-null. Any nonzero return is treated as a failed join.
        int netIndex = NetworkUtils.connectWifi(X35AutoConnectDeviceApGuideActivity.this, ssid, "", setupInfo2.getUserWifi()
                .getCapabilities(), "11111111", false, mWifiManager);
        if (netIndex != 0) {
            navigateAfterFailure();
        }
    }

    /**
     * 手动连接热点的引导弹窗
     */
    private void showManualGuideDialog() {
        // Created and shown once; later calls update the text and listener, and re-show the dialog
        // only if it is hidden.
        if (manualGuideDialog == null) {
            manualGuideDialog = new MessageDialog(X35AutoConnectDeviceApGuideActivity.this);
            manualGuideDialog.show();
        }
        // 提示文本之后换行显示设备热点名称 eg: IPC023
        String message = String.format(getSourceString(StringResourceIds.STRING_ADD_MANUAL_2)+"\n\n%1$s",apName);
        SpannableString spannableString = new SpannableString(message);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(18, true);
        // 设置 颜色
        spannableString.setSpan(colorSpan, message.length() - apName.length() - 1, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置 字体大小 \n  占一个尺寸
        spannableString.setSpan(absoluteSizeSpan, message.length() - apName.length()-1, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        manualGuideDialog.messageView.setText(spannableString);
        manualGuideDialog.setMessageMargins(24, 40, 24, 40);
        manualGuideDialog.rightButton.setText(StringResourceIds.STRING_JOIN_DEVICE_AP);
        // Buttons do not close the dialog by themselves; confirm dismisses it explicitly before
        // reconnecting.
        manualGuideDialog.setDismissOnClick(false);
        manualGuideDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View view) {
                // 手动链接的教程 页面
                StatsRecorder.getInstance().addLog("2015/1/2");
                IRouter builder = Router.build("com.dalvafen.device.activity.X35ManualConnectDeviceApGuideActivity");
                builder.with("INTENT_SETUP_INFO", setupInfo2);
                builder.go(X35AutoConnectDeviceApGuideActivity.this);
            }

            @Override
            public void confirm(View view) {
                // 从新链接 热点
                StatsRecorder.getInstance().addLog("2015/1/1");
                manualGuideDialog.dismiss();
                connectToAp();
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }
        });
        if (!manualGuideDialog.isShowing()) {
            manualGuideDialog.show();
        }
    }

    /**
     * 正在配置热点弹窗
     */
    private void showApDialog() {
        // Same create-once, re-show-if-hidden pattern as the manual guide dialog.
        if (apDialog == null) {
            apDialog = new X35AutoConnectApDialog(X35AutoConnectDeviceApGuideActivity.this);
            apDialog.show();
        }
        apDialog.setApName(apName);
        apDialog.setListener(new X35AutoConnectApDialog.Listener() {
            @Override
            public void cancel(View mDialogView) {
                // 转二维码配对或手动连接引导
                StatsRecorder.getInstance().addLog("2015/1/2");
                // Same QR branch as navigateAfterFailure, but other devices get the manual guide
                // dialog instead of the failure screen.
                if (isQrPairingDevice() && setupInfo2.hasLastConfigMode() != 1) {
                    Intent i = new Intent(X35AutoConnectDeviceApGuideActivity.this, X35QrPairCodeActivity.class);
                    setupInfo2.setConfigMode(1);
                    setupInfo2.setLastConfigMode(0);
                    i.putExtra("INTENT_SETUP_INFO", setupInfo2);
                    startActivity(i);
                    finish();
                } else {
                    showManualGuideDialog();
                }
            }

            @Override
            public void confirm(View mDialogView) {
                // 自动连接热点
                StatsRecorder.getInstance().addLog("2015/1/1");
                connectToAp();
            }
        });
        if (!apDialog.isShowing()) {
            apDialog.show();
        }
    }

    /**
     * 在链接热点设备之后去搜索热点设备
     */
    public void searchDevice() {
        // The first call creates the 5,000 ms search task. If a run is in progress, it is stopped
        // and restarted after a 1000 ms delay. Otherwise the search starts at once.
        if (searchTask == null) {
            // 5s 搜索热点设备
            searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 1000 * 5);
            searchTask.setListener(this);
        } else if (searchTask != null && searchTask.isRunning()) {
            // 任务未停止, 停止之后延迟 1s 再开启
            searchTask.requestStop();
            searchTask.exec2(1000, setupInfo2, true, false, false, false);
            return;
        }
        searchTask.exec2(0, setupInfo2, true, false, false, false);
    }

    @OnClick({R2.id.tv_cancel})
    protected void onClickCancel(View view) {
        onBackPressed();
    }

    /**
     * 展示 链接热点提示信息
     */
    private void showApTip() {
        // The app name is formatted into the tip string.
        String ssidName = AppUtils.getAppName(this);
        String contentMessage = String.format(getSourceString(StringResourceIds.STRING_JOIN_DEVICE_TIP2), ssidName);
        mContentTv.setText(contentMessage);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Both setup calls touch bound views, so they must follow ButterKnife.bind.
        showApTip();
        initDeviceState();


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_x35_auto_connect_device_ap_guide;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
        if (apDialog != null && apDialog.isShowing()) {
            apDialog.dismiss();
            apDialog = null;
        }
        if (manualGuideDialog != null && manualGuideDialog.isShowing()) {
            manualGuideDialog.dismiss();
            manualGuideDialog = null;
        }
        // 动态注销 wifi 广播
        if (wifiReceiver != null) {
            // Matches the registerReceiver call in initDeviceState.
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        }
        if (wifiListener != null) {
            wifiListener.stop();
            wifiListener = null;
        }
        // ap 热点扫描
        if (scanTask != null) {
            if (scanTask.isRunning()) {
                scanTask.requestStop();
            }
            // Running tasks are asked to stop before cancel2 and being dropped, and the search
            // task below is handled the same way.
            scanTask.cancel2();
            scanTask = null;
        }
        if (searchTask != null) {
            if (searchTask.isRunning()) {
                searchTask.requestStop();
            }
            searchTask.cancel2();
            searchTask = null;
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        // Releases a pending Android 10 network request; goToWiredSetup clears the field
        // beforehand, so that request is kept.
        if (networkCallback != null) {
            NetworkUtils.releaseNetworkRequest(X35AutoConnectDeviceApGuideActivity.this, networkCallback);
            networkCallback = null;
        }
    }



    @Override
    protected void onPause() {
        super.onPause();

        // Logs the seconds spent on this screen since resumeTime.
        StatsRecorder.getInstance().logEnd("2015/1/3",
                (System.currentTimeMillis() - resumeTime) / 1000);

        // Scanning stops while the screen is paused; it starts again only when connectToAp runs.
        if (scanTask != null && scanTask.isRunning()) {
            scanTask.requestStop();
        }
    }

    @Override
    public void onBackPressed() {
        // One exit confirmation is created lazily and reused; it cannot be cancelled by back or an
        // outside touch.
        if (exitDialog == null) {
            exitDialog = new MessageDialog(X35AutoConnectDeviceApGuideActivity.this);
            exitDialog.show();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.messageView.setText(StringResourceIds.STRING_CONNECT_DISPLAY_EXIT);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    // 退出连接
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void cancel(View view) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
            exitDialog.setMessageMargins(30, 25, 30, 25);
        }

        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object result) {
        // Only scan errors lead to the failure flow; errors for other tags are not acted on here,
        // and the base handler is not called.
        if( tag == DeviceSetupTag.SCAN_AP_DEVICE){
            //  ap 热点扫描 错误
            navigateAfterFailure();
        }
    }
}
