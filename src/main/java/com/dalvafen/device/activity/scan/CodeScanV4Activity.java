/*
 * Runs the device-adding QR scan screen, adding LAN discovery, Bluetooth LE discovery, spoken
 * prompts and location checks on top of the inherited camera scanner. onCreate builds a
 * main-thread Handler that owns the LAN device map and prepares a Wi-Fi search, which onResume
 * starts and whose results arrive through onSetupFinished. When BLE is enabled it also registers a
 * Bluetooth state receiver and starts a BLE scan that feeds a device-list dialog. Scanned text
 * passes through handleScannedText, handleHelpUri and handleLocalCode, and tryLanDevice then
 * builds a DeviceSetupInfo from the LAN map or from the code alone before startSetup opens the
 * confirm or cloud-SIM screen. onPause stops the search, BLE scan and countdown, and onDestroy
 * nulls mainHandler, which async callbacks check before posting.
 */
package com.dalvafen.device.activity.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.Result;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.CloudSimPowerOnActivity;
import com.dalvafen.device.activity.X35ConfigWifiActivity;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.X35SelectConnectActivity;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity;
import com.dalvafen.device.activity.common.X35ConfirmScanDeviceActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceV4Activity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dialog.X35BleDeviceListDialog;
import com.dalvafen.device.dialog.X35OpenBluetoothDialog;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.pojo.CodeExtra;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.receiver.bluetooth.scan.BleScanManager;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DevProductInfo;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;
import app.core.data.cache.GuideCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on inherited members such as handleScannedText, handleLocalCode, restartScan,
 * playSoundWithListener, showLoadingDialog and dismissLoading, and overrides the hooks that
 * receive decoded text, local codes, LAN lookups and search results.
 */
public class CodeScanV4Activity extends CodeScanV2Activity {

    @BindView(R2.id.tv_long_time_tips)
    TextView mLongTimeTipsTv;
    @BindView(R2.id.fl_common_title_bg)
    FrameLayout mCommonTitleBgFl;
    @BindView(R2.id.iv_common_title_right)
    ImageView commonTitleRightIv;
    @BindView(R2.id.fl_common_title_right_album)
    FrameLayout commonTitleRightfl;

    /**
     * Main-thread handler created in initData. It serialises LAN map updates, connectivity resets
     * and tip hiding, and is set to null in onDestroy so that timers, receivers and network
     * callbacks that check it stop posting.
     */
    protected Handler mainHandler;
    /**
     * Posts tipsRunnable once, 30 seconds after initData, and has it removed again in onDestroy.
     */
    private Handler timeoutHandler;
    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the long-wait tip and asks mainHandler to hide it 5 seconds later through
            // MSG_TIPS. mainHandler is created in initData before this runnable is posted.
            mLongTimeTipsTv.setVisibility(View.VISIBLE);
            Message msg = mainHandler.obtainMessage(MSG_TIPS);
            mainHandler.sendMessageDelayed(msg, 5000);

        }
    };

    /**
     * Message codes handled by mainHandler: a LAN search result to add to the map, a connectivity
     * change that empties the map, and the request to hide the long-wait tip.
     */
    private static final int MSG_SEARCH_LAN = 0x1101;
    private static final int MSG_CONNECT_NETWORK = 0x1111;
    private static final int MSG_TIPS = 0x11110;

    /**
     * Gate shared with the base scanner. It goes false while the denial or location dialog is open
     * and after a result is handled, and comes back true when the dialog is dismissed or when the
     * delayed re-enables in handleScanResult and onResume run. Album results that arrive while it
     * is false are dropped in handleScannedText.
     */
    protected boolean scanEnabled = true;
    /**
     * Wall-clock times of the last onResume and onPause. Their difference in whole seconds is what
     * reportScanDuration records.
     */
    protected long resumeTimeMs;
    protected long pauseTimeMs;

    /**
     * True until the first handleScannedText call gets past the URL and help-link checks, so the
     * album debounce applies once per activity instance.
     */
    private boolean firstScan = true;
    /**
     * Keyed by device ID, by the alias WifiUtils.toEseeId derives from it and by the device's own
     * eseeId, so one LanDeviceInfo may sit under up to three keys. It is read and written only on
     * the main thread and is emptied on each connectivity change.
     */
    private Map<String, LanDeviceInfo> lanDeviceMap;
    private BaseTask searchTask;
    /**
     * Extra data parsed from the last scanned text, or null. applyCodeExtra consumes it and sets
     * it back to null so it cannot carry into a later setup.
     */
    private CodeExtra codeExtra;
    /**
     * Time of the first LAN search start in onResume. It is written only while still 0, so later
     * resumes keep the first value.
     */
    private long lastSearchTimeMs;
    private ScanTimeoutTimer scanTimeoutTimer;
    /**
     * Setup description for the device being added. Each startSetupFrom method and the BLE item
     * click replace it with a new object before moving on.
     */
    private DeviceSetupInfo setupInfo;
    /**
     * Raw text of the last scanned code, copied into each DeviceSetupInfo as its QR code.
     */
    private String qrCodeValue;
    private MessageDialog locationServiceDialog;
    private MessageDialog connectingDialog;
    private MessageDialog permissionDeniedDialog;
    /**
     * Three one-shot bits that all start set. 0x01 is cleared on the first handleLocalCode, 0x02
     * guards the single location-permission check and 0x04 the single location-service check. Each
     * mask keeps the other two bits: 0x07 & 0x03 = 0x03 clears only 0x04, and 0x07 & 0x05 = 0x05
     * clears only 0x02.
     */
    private byte permissionFlags = 0x07;
    /**
     * Set once the denial dialog has been shown. Nothing in this class clears it, so after that
     * onResume no longer requests the camera permission.
     */
    private boolean permissionDialogShown;
    /**
     * Set when a result for request code 103 arrives and cleared at the end of the next onResume,
     * so only the resume right after that result skips the camera permission request.
     */
    private boolean permissionRequested;
    /**
     * Scanned text whose handling was paused for a location check. retryPendingVerify replays it,
     * and handleLocalCode clears it once the checks pass.
     */
    private String pendingVerifyStr;

    /**
     * When false, playNotFoundTips and playFastTips play nothing.
     */
    protected boolean tipsEnabled = true;

    /**
     * Single-slot queue for a sound requested while another is playing. A newer request overwrites
     * an older one, and 0 means nothing is queued.
     */
    private int pendingRawResId;

    // 蓝牙组网相关
    private CountDownTimer notFoundTimer;
    /**
     * Whole seconds elapsed in the 9-second not-found countdown. It is reset to 0 each time the
     * countdown restarts and read by playFastTips.
     */
    private long countdownSeconds;
    protected boolean bleScanEnabled = true;
    private X35OpenBluetoothDialog bluetoothOpenDialog;//蓝牙打开
    private BluetoothAdapter bluetoothAdapter;
    private X35BleDeviceListDialog bleDeviceListDialog;//蓝牙设备提示
    /**
     * Codes of Bluetooth devices the user chose to ignore. They are loaded lazily from HabitPrefs
     * as a JSON string list and written back on each new ignore.
     */
    private List<String> addedBleDeviceIds;
    private MessageDialog bleConfirmDialog;
    private BleScanManager.BleScanListener bleScanListener;
    private BroadcastReceiver bluetoothStateReceiver;
    private boolean resumed = true; //手动管理，防止网络等异步回调在Activity不可见时，再操作Activity
    /**
     * True between onStop and the next onResume. The Bluetooth state receiver ignores broadcasts
     * during that time.
     */
    private boolean inBackground;
    /**
     * Cleared when the request-code-108 result lacks BLE scan permission. After that, initViews
     * and onResume stop asking for the Bluetooth permission.
     */
    private boolean bluetoothPromptAllowed = true;


    /**
     * Starts or restarts a 9-second countdown that ticks once a second to drive the staged
     * no-device prompts. The timer object is created on first use and reused afterwards.
     */
    private void startNotFoundCountdown() {
        if (notFoundTimer == null) {
            notFoundTimer = new CountDownTimer(9000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Elapsed seconds are derived from the remaining time. For example, 6400 ms
                    // left gives 6400 / 1000 = 6, and 9 - 6 = 3 fires the 3-second prompt.
                    countdownSeconds = 9 - (millisUntilFinished / 1000);
                    if (mainHandler == null) {
                        return;
                    }
                    mainHandler.post(() -> {
                        showNotFoundTips(countdownSeconds);
                    });
                }

                @Override
                public void onFinish() {

                }
            };
        }
        // Cancelling first keeps a running countdown from overlapping the new one. The elapsed
        // count and the subclass scan state are reset before starting, and the timer only starts
        // when the BLE device list is not on screen.
        cancelNotFoundTimer();
        countdownSeconds = 0L;
        resetScanState();
        if (bleDeviceListDialog == null || !bleDeviceListDialog.isShowing()) {
            notFoundTimer.start();
        }
    }

    /**
     * Calls the onNoBleDevice hooks when the elapsed seconds equal exactly 3, 6 or 9. While the
     * BLE list is visible it plays the fast tip instead, and that also cancels the countdown.
     */
    private void showNotFoundTips(long countdownSeconds) {
        //蓝牙列表显示时只播放快速提示
        if (bleDeviceListDialog == null || !bleDeviceListDialog.isShowing()) {
            Log.d("CodeScanV4Activity", "showNotFoundBle: " + countdownSeconds);
            if (3L == countdownSeconds) {
                onNoBleDevice3s();
            } else if (6L == countdownSeconds) {
                onNoBleDevice6s();
            } else if (9L == countdownSeconds) {
                onNoBleDevice9s();
            }
        } else {
            playFastTips();
        }

    }

    /**
     * Empty hook a subclass can override. It is called when the countdown reaches 9 elapsed
     * seconds with no BLE list showing.
     */
    protected void onNoBleDevice9s() {

    }

    /**
     * Empty hook, called at 6 elapsed seconds with no BLE list showing.
     */
    protected void onNoBleDevice6s() {

    }

    /**
     * Empty hook, called at 3 elapsed seconds with no BLE list showing.
     */
    protected void onNoBleDevice3s() {

    }

    /**
     * Empty hook, called each time the not-found countdown restarts and before its timer starts.
     */
    protected void resetScanState() {
    }


    /**
     * Receives the outcome of the side-image lookup. By convention args[0] is the side-image URL
     * string, possibly empty, and args[1] is a Boolean customize-style flag, as read in
     * launchConfirmActivity.
     */
    private interface ScanResultCallback {
        void onResult(@NonNull Context context, Object... args);
    }

    /**
     * Turns connectivity broadcasts into MSG_CONNECT_NETWORK so the LAN map is cleared on the main
     * thread. It is also registered for Wi-Fi network-state changes, but only the connectivity
     * action posts a message.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (mainHandler == null) {
                    return;
                }
                Message msg = Message.obtain();
                msg.what = MSG_CONNECT_NETWORK;
                mainHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Five-second guard around the product-info request. Whichever of onFinish or the response
     * handler runs first nulls scanTimeoutTimer, and the other then sees null and does nothing.
     */
    private class ScanTimeoutTimer extends CountDownTimer {

        private final ScanResultCallback callback;

        public ScanTimeoutTimer(long millisInFuture, long countDownInterval, ScanResultCallback tCallback) {
            super(millisInFuture, countDownInterval);
            callback = tCallback;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // On timeout the flow continues without a side image, passing "" and true, so the
            // confirm screen may still use the customized style.
            dismissLoading();
            scanTimeoutTimer = null;
            if (callback != null) {
                callback.onResult(CodeScanV4Activity.this, "", true);
            }
        }
    }

    /**
     * Records the time since the last onResume in whole seconds. For example, resume at 10000 ms
     * and pause at 25500 ms give 15500 / 1000 = 15.
     */
    private void reportScanDuration() {
        pauseTimeMs = System.currentTimeMillis();
        long scanDuration = (pauseTimeMs - resumeTimeMs) / 1000;
        //统计二维码的扫码时长
        StatCache.getInstance().addStat("1000", scanDuration);
        StatsRecorder.getInstance().logEnd("2001/1/1", scanDuration);
    }

    /**
     * Looks up the scanned device's product info to preload its side image, then hands the URL or
     * an empty string to the callback. The callback runs for whichever comes first, the response
     * or the timeout. The cloud lookup is skipped in local mode, on Wi-Fi or without a network,
     * and the callback runs at once.
     */
    private void showSideImage(ScanResultCallback callback) {

        //本地登录模式不获取云端资料了 保持原有状态
        if (ApiManager.peekInstance().isLocalMode() || WifiUtils.isWifiConnected(this)
                || !NetworkUtils.isNetworkAvailable(this)) {
            if (callback != null) {
                callback.onResult(this, "", true);
            }
            return;
        }

        showLoadingDialog(false);
        // A timer left from an earlier lookup is cancelled so its timeout cannot fire that
        // lookup's callback.
        if (scanTimeoutTimer != null) {
            scanTimeoutTimer.cancel();
        }
        scanTimeoutTimer = new ScanTimeoutTimer(5000, 1000, callback);
        scanTimeoutTimer.start();
        ApiManager.peekInstance().getFileApi().queryDeviceVersion(UserPreferences.getInstance().getAccessToken(),
                setupInfo.getEseeId(), 6, DevProductInfo.class, new ResultCallback<Integer, DevProductInfo>() {

                    private void handleProductInfo(Integer errorCode, DevProductInfo info, ScanResultCallback callback) {
                        // Re-checked on the main thread because the timeout may have fired between
                        // the network callback and this post.
                        if (isFinishing()) {
                            return;
                        }
                        if (scanTimeoutTimer == null) {
                            return;
                        }
                        // Cancelling and nulling the timer marks the lookup as answered, so the
                        // timeout can no longer call the callback.
                        scanTimeoutTimer.cancel();
                        scanTimeoutTimer = null;
                        dismissLoading();
                        //预加载侧面图
                        String sideImgUrl = null;
                        // Only error code 1 with non-null data counts as a successful lookup.
                        // Glide fetches the image at original size into its cache so the next
                        // screen can show it without waiting.
                        if (errorCode == 1 && info != null && info.getData() != null) {
                            sideImgUrl = info.getData().getSideImgUrl();
                            if (!TextUtils.isEmpty(sideImgUrl)) {
                                Glide.with(CodeScanV4Activity.this).load(sideImgUrl).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            }
                        }
                        // An empty string rather than null is passed so launchConfirmActivity can
                        // cast args[0] directly.
                        if (sideImgUrl == null) {
                            sideImgUrl = "";
                        }
                        if (callback != null) {
                            callback.onResult(CodeScanV4Activity.this, sideImgUrl, true);
                        }
                    }

                    @Override
                    public void onResultBack(Integer errorCode, DevProductInfo result, IOException e) {
                        // Late responses, after the timeout or after onDestroy nulled mainHandler,
                        // are dropped here. The rest is handed to the main thread.
                        if (isFinishing()) {
                            return;
                        }
                        if (scanTimeoutTimer == null) {
                            return;
                        }
                        if (mainHandler == null) {
                            return;
                        }
                        mainHandler.post(() -> {
                            handleProductInfo(errorCode, result, callback);
                        });

                    }
                });
    }

    /**
     * Copies the scanned code's extra data into the setup info when it carries an eseeId,
     * overriding the ID the caller set. For device type 0x31 it forces one channel and, with the
     * fisheye ability, device type 46.
     */
    private void applyCodeExtra(DeviceSetupInfo info) {
        if (codeExtra != null) {
            if (!TextUtils.isEmpty(codeExtra.getEseeId())) {
                info.setEseeId(codeExtra.getEseeId());
                info.setCodeExtra(codeExtra);
                if (codeExtra.getDeviceType() == 0x31) {
                    info.setChannelCount(1);
                    if (codeExtra.hasAbilityFisheye()) {
                        info.setDeviceType(46);
                    }
                }
            }
            // Cleared even when it went unused, so an extra applies to one setup only.
            codeExtra = null;
        }
    }

    /**
     * Adds a BLE-discovered device to the list dialog unless its code is ignored or already
     * listed. The dialog and its listener are created on first use.
     */
    private void showBleDevice(X35BleDeviceListDialog.BleDeviceItem bleDeviceItem) {
        if (bleDeviceItem == null) {
            return;
        }
        if (addedBleDeviceIds == null) {
            // Lazy load of the ignored codes. An empty preference or a JSON null leaves an empty
            // list.
            String jsonDevices = HabitPrefs.getIgnoreBluetoothDevices();
            if (!TextUtils.isEmpty(jsonDevices)) {
                addedBleDeviceIds = GsonUtils.getGson().fromJson(jsonDevices, new TypeToken<List<String>>() {}.getType());
            }
            if (addedBleDeviceIds == null) {
                addedBleDeviceIds = new ArrayList<>();
            }
        }
        if (addedBleDeviceIds.contains(bleDeviceItem.code)) {
            return;
        }
        if (bleDeviceListDialog != null && bleDeviceListDialog.containsDevice(bleDeviceItem)) {
            return;
        }
        if (bleDeviceListDialog == null) {
            bleDeviceListDialog = new X35BleDeviceListDialog(this);
            bleDeviceListDialog.show();
            bleDeviceListDialog.setListener(new X35BleDeviceListDialog.BleDeviceListListener() {
                @Override
                public void onCancel() {
                    // Cancelling the list stops an ongoing BLE scan and then plays the not-found
                    // tip.
                    if (BleScanManager.getInstance(CodeScanV4Activity.this).isScanning()) {
                        BleScanManager.getInstance(CodeScanV4Activity.this).stopScan();
                        bleDeviceListDialog.stopLoading();
                    }
                    playNotFoundTips();
                }

                @Override
                public void onItemClick(X35BleDeviceListDialog.BleDeviceItem deviceItem) {
                    bleDeviceListDialog.dismiss();
                    if (deviceItem == null) {
                        return;
                    }
                    //进入配网页面
                    setupInfo = new DeviceSetupInfo();
                    CodeExtra tCodeExtra = new CodeExtra(deviceItem.code);
                    setupInfo.setCodeExtra(tCodeExtra);
                    setupInfo.setEseeId(tCodeExtra.getEseeId());
                    setupInfo.setUseBluePair(true);
                    setupInfo.setChannelCount(1);
                    setupInfo.setDevicePassword("");
                    setupInfo.setDeviceUser("admin");//蓝牙设备默认用admin登录
                    setupInfo.setType(DeviceSetupType.QR);
                    Class clazz;
                    switch (deviceItem.deviceType) {
                        case 0x37:
                            clazz = X35SelectConnectActivity.class;
                            break;
                        case 0x44:
                            clazz = X35DevPowerOnActivity.class;
                            break;
                        default:
                            clazz = X35ConfigWifiActivity.class;
                            break;
                    }
                    Intent intent = new Intent(CodeScanV4Activity.this, clazz);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    startActivity(intent);
                }

                @Override
                public void onItemIgnore(X35BleDeviceListDialog.BleDeviceItem bleDeviceItem) {
                    if (bleDeviceItem != null) {
                        showBleConfirmDialog(bleDeviceItem);
                    }
                }
            });
        }
        // The dialog may have been dismissed by an item click or by Bluetooth turning off, so it
        // is shown again before the device is added.
        if (!bleDeviceListDialog.isShowing()) {
            bleDeviceListDialog.show();
        }
        bleDeviceListDialog.addDevice(bleDeviceItem);
    }

    /**
     * Asks before ignoring a device. The dialog is built once, but its listener is replaced on
     * each call, so confirm acts on the item from the latest call.
     */
    private void showBleConfirmDialog(X35BleDeviceListDialog.BleDeviceItem bleDeviceItem) {
        if (bleConfirmDialog == null) {
            bleConfirmDialog = new MessageDialog(this);
            bleConfirmDialog.show();
            bleConfirmDialog.messageView.setText(StringResourceIds.BLE_IGNORE_DEVICE_TIPS);
            bleConfirmDialog.setMessageMargins(30, 28, 30, 28);
            bleConfirmDialog.rightButton.setText(StringResourceIds.BLE_IGNORE);
            bleConfirmDialog.rightButton.setTextColor(getResources().getColor(R.color.ble_ignore_text));
        }
        bleConfirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View v) {
            }

            @Override
            public void confirm(View v) {
                // Persists the code so future scans skip it, then removes the item from the
                // visible list.
                if (bleDeviceItem != null && addedBleDeviceIds != null) {
                    addedBleDeviceIds.add(bleDeviceItem.code);
                    String jsonDevices = GsonUtils.getGson().toJson(addedBleDeviceIds);
                    HabitPrefs.setIgnoreBluetoothDevices(jsonDevices);
                }
                if (bleDeviceListDialog != null) {
                    bleDeviceListDialog.removeDevice(bleDeviceItem);
                }
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }
        });
        if (!bleConfirmDialog.isShowing()) {
            bleConfirmDialog.show();
        }
    }

    /**
     * Non-cancelable dialog shown when the request-code-103 result is a denial. Scanning stays off
     * until it is dismissed, and confirm opens the app's settings page.
     */
    private void showPermissionDeniedDialog() {
        scanEnabled = false;
        if (permissionDeniedDialog == null) {
            permissionDeniedDialog = new MessageDialog(this);
            permissionDeniedDialog.show();
            permissionDeniedDialog.setCancelable(false);
            permissionDeniedDialog.setCanceledOnTouchOutside(false);
            permissionDeniedDialog.messageView.setText(StringResourceIds.PERMISSION_DENIED_TIPS);
            permissionDeniedDialog.leftButton.setText(StringResourceIds.CANCEL);
            permissionDeniedDialog.rightButton.setText(StringResourceIds.GO_TO_SETTINGS);
        }
        permissionDeniedDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View v) {

            }

            @Override
            public void confirm(View v) {
                LocationUtils.openAppSettings(CodeScanV4Activity.this);
            }

            @Override
            public void onDismiss2(boolean clicked) {
                scanEnabled = true;
            }
        });
        if (!permissionDeniedDialog.isShowing()) {
            permissionDeniedDialog.show();
        }
        permissionDialogShown = true;
    }

    /**
     * needRefresh true means location services are off: the message names the service and confirm
     * opens system location settings. False means the location permission is missing, and confirm
     * opens app settings. Scanning is paused while the dialog shows.
     */
    private void showLocationDialog(boolean needRefresh) {
        scanEnabled = false;
        if (locationServiceDialog == null) {
            locationServiceDialog = new MessageDialog(this);
            locationServiceDialog.show();
            locationServiceDialog.leftButton.setText(StringResourceIds.CANCEL);
            locationServiceDialog.rightButton.setText(StringResourceIds.OPEN);
        }
        if (needRefresh) {
            locationServiceDialog.messageView.setText(StringResourceIds.LOCATION_SERVICE_TIPS);
        } else {
            locationServiceDialog.messageView.setText(StringResourceIds.LOCATION_PERMISSION_TIPS);
        }
        locationServiceDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View v) {
                // Cancel replays the paused scan after 500 ms even without the permission.
                retryPendingVerify(500);
            }

            @Override
            public void confirm(View v) {
                if (needRefresh) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                } else {
                    LocationUtils.openAppSettings(CodeScanV4Activity.this);
                }
            }

            @Override
            public void onDismiss2(boolean clicked) {
                if (!clicked) {
                    //允许期间点了不允许，还是要继续验证的
                    retryPendingVerify(500);
                }
                // 点击了启用定位服务，会在onResume里重试pendingVerifyStr
                restartScan();
                scanEnabled = true;
            }
        });
        if (!locationServiceDialog.isShowing()) {
            locationServiceDialog.show();
        }
    }

    /**
     * mainHandler is created before the receivers and scans that post to it are started. The BLE
     * listener and adapter are set before the first startScan here.
     */
    private void initData() {
        //Map的维护在主线程
        lanDeviceMap = new HashMap<>();
        // Handler() with no looper binds to the thread running onCreate, the main thread, so all
        // map changes happen there.
        mainHandler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_CONNECT_NETWORK:
                        //网络变化，清空局域网设备缓存
                        if (lanDeviceMap != null) {
                            lanDeviceMap.clear();
                        }
                        break;
                    case MSG_SEARCH_LAN:
                        // Results without a LanDeviceInfo payload are ignored. A device with ID D,
                        // alias A and eseeId E is stored under D, A and E, so tryLanDevice can
                        // match any of those forms.
                        if (msg.obj == null) {
                            return;
                        }
                        if (lanDeviceMap == null) {
                            return;
                        }
                        try {
                            LanDeviceInfo info = (LanDeviceInfo) msg.obj;
                            if (!TextUtils.isEmpty(info.getDeviceID())) {
                                lanDeviceMap.put(info.getDeviceID(), info);
                                String alias = WifiUtils.toEseeId(info.getDeviceID());
                                if (!TextUtils.isEmpty(alias)) {
                                    lanDeviceMap.put(alias, info);
                                }
                            }
                            if (!TextUtils.isEmpty(info.getEseeId())) {
                                lanDeviceMap.put(info.getEseeId(), info);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    case MSG_TIPS:
                        // Hides the long-wait tip 5 seconds after tipsRunnable showed it.
                        mLongTimeTipsTv.setVisibility(View.GONE);
                        break;
                }
            }
        };
        timeoutHandler = new Handler();
        // The long-wait tip appears if the screen is still open 30 seconds after creation.
        timeoutHandler.postDelayed(tipsRunnable, 30000);
        //searchTask提前初始化
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // The search task is created here but first run in onResume, which calls exec2 whenever it
        // is not running. Its results reach this activity through onSetupFinished.
        searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
        searchTask.setListener(this);

        IntentFilter connectFilter = new IntentFilter();
        connectFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Unregistered in onDestroy.
        registerReceiver(connectivityReceiver, connectFilter);

        //需要单独判断是否支持蓝牙扫描
        if (bleScanEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            bleScanListener = new BleScanManager.BleScanListener() {
                @Override
                public void onDeviceFound(BleScanManager.BleScanResult scanResult) {
                    // Discoveries are dropped while any dialog is shown or the activity is
                    // finishing.
                    if (isDialogShowing() || isFinishing()) {
                        return;
                    }
                    X35BleDeviceListDialog.BleDeviceItem bleDeviceItem = new X35BleDeviceListDialog.BleDeviceItem();
                    bleDeviceItem.code = scanResult.getCode();
                    scanResult.getBleName();
                    scanResult.getEseeId();
                    bleDeviceItem.name = scanResult.getName();
                    bleDeviceItem.deviceType = scanResult.getDeviceType();
                    showBleDevice(bleDeviceItem);
                }

                @Override
                public void onScanFailed(int errorCode) {

                }
            };

            bluetoothStateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Bluetooth state changes are ignored after onStop. onResume re-checks the
                    // adapter and restarts the scan itself.
                    if (inBackground) {
                        return;
                    }
                    // The default 0 matches none of the handled states, so a broadcast without the
                    // extra does nothing.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            //蓝牙关闭时关闭蓝牙列表并停止扫描
                            if (bleDeviceListDialog != null && bleDeviceListDialog.isShowing()) {
                                bleDeviceListDialog.stopLoading();
                                bleDeviceListDialog.dismiss();
                            }
                            playNotFoundTips();
                            if (BleScanManager.getInstance(context).isScanning()) {
                                BleScanManager.getInstance(context).stopScan();
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                        case BluetoothAdapter.STATE_ON:
                            if (bluetoothOpenDialog != null && bluetoothOpenDialog.isShowing()) {
                                bluetoothOpenDialog.dismiss();
                            }
                            // Both turning-on and on lead here, but the scan starts only once the
                            // adapter reports enabled and no scan is running. During turning-on
                            // the adapter may not yet be enabled.
                            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !BleScanManager.getInstance(CodeScanV4Activity.this).isScanning()) {
                                //判断权限
                                if (LocationUtils.hasBleScanPermission(CodeScanV4Activity.this)) {
                                    scheduleBleScan();
                                    BleScanManager.getInstance(CodeScanV4Activity.this).startScan(bleScanListener);
                                }
                            }
                            break;
                        default:
                    }
                }
            };

            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(bluetoothStateReceiver, filter);

            // Initial scan when Bluetooth is already on at creation. The countdown start is
            // posted, so it runs after the current main-thread work.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                //判断权限
                if (LocationUtils.hasBleScanPermission(this)) {
                    scheduleBleScan();
                    BleScanManager.getInstance(this).startScan(bleScanListener);
                }
            }
        }
    }

    /**
     * Completion listener of a played sound. It plays the queued sound, if any, and clears the
     * slot.
     */
    private void onRawPlayed(MediaPlayer mp) {
        if (pendingRawResId != 0) {
            playRawResource(pendingRawResId);
            pendingRawResId = 0;
        }
    }

    /**
     * Plays a raw sound now or, if the base class reports a sound in progress, queues it in the
     * single slot so it plays when the current one finishes.
     */
    protected synchronized void playRawResource(@RawRes int resId) {
        if (isSoundPlaying()) {
            if (pendingRawResId != resId) {
                pendingRawResId = resId;
            }
        } else {
            playSoundWithListener(resId, mediaPlayer -> onRawPlayed(mediaPlayer));
        }
    }

    @Override
    protected FrameLayout.LayoutParams adjustNotFoundParams(FrameLayout.LayoutParams params, Rect rect) {
        if (params != null) {
            params.leftMargin = params.rightMargin = rect.left;
            params.topMargin = DensityUtils.dp2px(this, 30.0F);
        }
        return params;
    }

    /**
     * Makes the title bar transparent and pushes the title and prompt down by the status bar
     * height. A 72 px status bar gives the title a 72 px top margin and adds 72 px to the prompt's
     * existing margin.
     */
    private void initViews() {
        findViewById(R.id.include).setVisibility(View.GONE);
        mCommonTitleTv.setText("");
        mCommonTitleBgFl.setBackgroundColor(Color.TRANSPARENT);
        StatusBarUtils2.setStatusBarLightMode(this, false);
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams minParams = (ViewGroup.MarginLayoutParams) mCommonTitleBgFl.getLayoutParams();
        if (minParams != null) {
            minParams.topMargin = statusBarHeight;
            mCommonTitleBgFl.setLayoutParams(minParams);
        }

        ViewGroup.MarginLayoutParams plParams = (ViewGroup.MarginLayoutParams) mPromptLl.getLayoutParams();
        if (plParams != null) {
            plParams.topMargin += statusBarHeight;
            mPromptLl.setLayoutParams(plParams);
        }
        StatusBarUtils.setTransparentStatusBar(this);
        mNotFoundTv.setText(getSourceString(StringResourceIds.QR_CODE_NOT_FOUND));
        mNotFoundTv.setBackground(getResources().getDrawable(R.drawable.not_found_bg));

        // The Bluetooth prompt is shown only once the camera permission is held and, when
        // needsBlePermission is true, location services are on. Without BLE scanning the not-found
        // tip plays at once.
        boolean showBluetooth = bleScanEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE;
        // True on Android 10 or later when the build targets below API 31.
        boolean needsBlePermission = (Build.VERSION.SDK_INT >= 29) && (ListConstants.CONFIG_TARGET_SDK_VERSION < 31);
        if (showBluetooth) {
            if (LocationUtils.hasCameraPermission(this) && (!needsBlePermission || PermissionUtils.isLocationServiceEnabled(this))) {
                if (LocationUtils.hasBluetoothPermission(this)) {
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        showBluetoothOpenDialog();
                    }
                } else {
                    if (bluetoothPromptAllowed) {
                        LocationUtils.requestBluetoothPermission(CodeScanV4Activity.this);
                    }
                }
            }
        } else {
            playNotFoundTips();
        }
    }

    /**
     * Prompt to turn Bluetooth on, built once. Building it records in HabitPrefs that the first
     * Bluetooth request has happened.
     */
    private void showBluetoothOpenDialog() {
        if (bluetoothOpenDialog == null) {
            bluetoothOpenDialog = new X35OpenBluetoothDialog(this);
            bluetoothOpenDialog.show();
            bluetoothOpenDialog.setListener(new X35OpenBluetoothDialog.BluetoothDialogListener() {
                @Override
                public void onConfirm() {
                    if (LocationUtils.hasBluetoothPermission(CodeScanV4Activity.this)) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 4660 comes back through onActivityResult, where a refusal
                        // dismisses this dialog.
                        startActivityForResult(enableBtIntent, 4660);
                    }
                }

                @Override
                public void cancel() {
                    // 取消打开蓝牙，重新播放提示语
                    bluetoothOpenDialog.dismiss();
                    playNotFoundTips();
                }
            });
            HabitPrefs.setFirstRequestBluetoothPermission(false);
        }
        if (!bluetoothOpenDialog.isShowing()) {
            bluetoothOpenDialog.show();
        }
    }

    /**
     * Posts the start of the not-found countdown to the main thread. It does nothing after
     * onDestroy.
     */
    private void scheduleBleScan() {
        if (mainHandler != null) {
            mainHandler.post(() -> {
                startNotFoundCountdown();
            });
        }
    }

    private void cancelNotFoundTimer() {
        if (notFoundTimer != null) {
            notFoundTimer.cancel();
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object extra) {
        switch (tag) {
            case SEARCH_DEVICE_2:

                break;
            default:
                break;
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {

        switch (tag) {
            case SEARCH_DEVICE_2:
                if (!resumed || !ActivityStack.getInstance().getTopActivity().equals(this)) {
                    //不在扫描页
                    if (searchTask != null) {
                        searchTask.requestStop();
                    }
                    return;
                }
                if (mainHandler == null) {
                    return;
                }
                if (!isFinishing() && (!resumed || !ActivityStack.getInstance().getTopActivity().equals(this))) {
                    //不在扫描页
                    if (searchTask != null) {
                        searchTask.requestStop();
                    }
                    return;
                }
                try {
                    // Conversion failures are printed and the result is dropped.
                    LanDeviceInfo searchInfo = AddCommonDeviceActivity.convertToLanDevice(extra);
                    if (searchInfo == null) {
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = MSG_SEARCH_LAN;
                    msg.obj = searchInfo;
                    mainHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 655 && resultCode == RESULT_OK) {
            if (!isDialogShowing()) {
                scanEnabled = false;
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 4660 && resultCode != RESULT_OK) {
            if (bluetoothOpenDialog != null && bluetoothOpenDialog.isShowing()) {
                bluetoothOpenDialog.dismiss();
            }
        }
    }

    @OnClick(R2.id.fl_common_title_right_album)
    public void onAlbumClicked2() {
        if (deviceFound) {
            return;
        }
        if (LocationUtils.hasStoragePermission(this)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, 655);
            } catch (Exception e) {

            }
        } else {
            LocationUtils.requestStoragePermission(this);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate, so the base class already sees LAN and Wi-Fi matching turned
        // off while it initialises.
        lanEnabled = false;
        wifiMatchEnabled = false;
        super.onCreate(savedInstanceState);
        // initData must run before initViews because initViews reads bluetoothAdapter, which
        // initData fills.
        initData();
        initViews();
    }

    @Override
    public void onQRCodeNotFound() {
        StatsRecorder.getInstance().addLog("2001/1/2");
        if (!deviceFound && BaseActivity.getFirstActivity() != null && BaseActivity.getFirstActivity().getClass() != AddCommonDeviceV4Activity.class) {
            Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivityV2").go(this);
        }
    }


    @Override
    protected void requestDeviceInfo(String eseeId, String qrCodeId, boolean mosaicPayload) {
        dismissLoading();
        Intent intent = new Intent(CodeScanV4Activity.this, ConfirmScanDeviceV4Activity.class);
        intent.putExtra("bundle_share_device_token", eseeId);
        intent.putExtra("bundle_share_device_token2", qrCodeId);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 103 && grantResults.length > 0) {
            //回到页面onResume不要重复显示
            permissionRequested = true;
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                restartScan();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (!LocationUtils.hasLocationPermission(this)) {
                        LocationUtils.requestLocationPermission(this);
                    }
                }
            } else {
                showPermissionDeniedDialog();
            }
        } else if (requestCode == 102 && grantResults.length > 0) {
            // 不做处理

        } else if (requestCode == 108 && grantResults.length > 0) {
            if (LocationUtils.hasBleScanPermission(this)) {
                if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                    showBluetoothOpenDialog();
                }
            } else {
                bluetoothPromptAllowed = false;
                playNotFoundTips();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        int sdkVersion = Build.VERSION.SDK_INT;
        super.onResume();
        resumed = true;
        inBackground = false;
        resumeTimeMs = System.currentTimeMillis();
        StatsRecorder.getInstance().markAddStart(resumeTimeMs);
        boolean showBlePermission = false;
        // Skipped on the resume right after a request-code-103 result and once the denial dialog
        // has appeared.
        if (!permissionRequested && !permissionDialogShown
                && (permissionDeniedDialog == null || !permissionDeniedDialog.isShowing())) {
            if (!LocationUtils.hasCameraPermission(this)) {
                LocationUtils.requestCameraPermission(this);
                showBlePermission = true;
            }
        }
        // Reset so the suppression lasts only one resume.
        permissionRequested = false;

        if (bleScanEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            if (LocationUtils.hasCameraPermission(this)) {//判断权限
                // Uses the same one-shot 0x04 bit as handleLocalCode, so the location-service
                // check runs at most once per activity, whichever path reaches it first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        && (permissionFlags & 0x04) == 0x04) {
                    permissionFlags &= 0x03;
                    if (!PermissionUtils.isLocationServiceEnabled(this)) {
                        showLocationDialog(true);
                    }
                }
            }
        }
        boolean needsBlePermission = (Build.VERSION.SDK_INT >= 29) && (ListConstants.CONFIG_TARGET_SDK_VERSION < 31);
        // Only while the open-Bluetooth prompt has never been built, so onResume shows it at most
        // once.
        if (bleScanEnabled && bluetoothOpenDialog == null && !showBlePermission) {
            if (!needsBlePermission || PermissionUtils.isLocationServiceEnabled(this)) {
                if (LocationUtils.hasBluetoothPermission(this)) {
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {//判断开关
                        showBluetoothOpenDialog();
                    }
                } else {
                    if (bluetoothPromptAllowed) {
                        LocationUtils.requestBluetoothPermission(CodeScanV4Activity.this);
                    }
                }
            }
        }
        if (searchTask != null && !searchTask.isRunning()) {
            // The start time of the first search feeds the album debounce in handleScannedText.
            searchTask.exec2(1000, null, true, true, true, false);
            if (lastSearchTimeMs == 0) {
                lastSearchTimeMs = System.currentTimeMillis();
            }
        }
        // A scan paused for a location check is replayed after 3 seconds. Live scanning is held
        // off for those 3 seconds so a new camera result cannot overtake it.
        if (!TextUtils.isEmpty(pendingVerifyStr)) {
            if (mainHandler != null) {
                if (retryPendingVerify(3000)) {
                    if (mainHandler != null) {
                        scanEnabled = false;
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scanEnabled = true;
                            }
                        }, 3000);
                    }
                }
            }
        }
        //蓝牙扫描
        if (bleScanEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            // With Bluetooth on and permitted, the countdown and scan start. Otherwise the
            // not-found tip plays unless the open-Bluetooth prompt is showing.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()
                    && LocationUtils.hasBleScanPermission(this)) {
                scheduleBleScan();
                BleScanManager.getInstance(this).startScan(bleScanListener);
            } else {
                if (bluetoothOpenDialog == null || !bluetoothOpenDialog.isShowing()) {
                    playNotFoundTips();
                }
            }
        }
    }

    /**
     * After the given delay, behind a loading dialog, replays pendingVerifyStr through
     * handleScannedText as a camera result. Returns false and does nothing when nothing is pending
     * or the handler is gone. The string is read when the runnable runs, not when it is posted.
     */
    private boolean retryPendingVerify(long delayed) {
        if (!TextUtils.isEmpty(pendingVerifyStr) && mainHandler != null) {
            showLoadingDialog(false);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    handleScannedText(pendingVerifyStr, false);
                }
            }, delayed);
            return true;
        }
        return false;
    }

    /**
     * Stops the countdown and plays the not-found tip for languages whose code contains "zh" or
     * "en". Any other language plays nothing.
     */
    protected void playNotFoundTips() {
        cancelNotFoundTimer();
        if (tipsEnabled) {
            String lang = LocaleManager.getInstance().getLocale().getLanguage();
            if (lang.contains("zh")) {
                playRawResource(R.raw.not_found_tips_zh);
            } else if (lang.contains("en")) {
                playRawResource(R.raw.not_found_tips_en);
            }
        }
    }

    /**
     * The fast tip plays only within the first 3 seconds of the countdown, when countdownSeconds
     * is 0 to 2. The countdown is cancelled either way.
     */
    protected void playFastTips() {
        cancelNotFoundTimer();
        if (countdownSeconds < 3 && tipsEnabled) {
            String lang = LocaleManager.getInstance().getLocale().getLanguage();
            if (lang.contains("zh")) {
                playRawResource(R.raw.fast_tips_zh);
            } else if (lang.contains("en")) {
                playRawResource(R.raw.fast_tips_en);
            }
        }
    }

    /**
     * For product-code QR codes, enables customized guide content keyed by the text before the
     * last underscore ("ABC_12" gives "ABC") and fetches a side image before confirming. Other
     * codes go straight to launchConfirmActivity with "" and false.
     */
    private void startSetup(DeviceSetupInfo setupInfo, boolean showNoDevice) {
        if (setupInfo == null) {
            return;
        }
        boolean customizeImg = false;
        if (setupInfo.getQrCode() != null && WifiUtils.isProductCode(setupInfo.getQrCode())) {
            GuideCache.getInstance().reset();
            GuideCache.getInstance().setCustomizeEnabled(true);
            // this.setupInfo is the same object as the parameter, because every caller sets the
            // field just before calling.
            String qrCode = this.setupInfo.getQrCode();
            String deviceFuc = qrCode.substring(0, qrCode.lastIndexOf("_"));
            GuideCache.getInstance().setDeviceFunction(deviceFuc);
            customizeImg = true;
        }
        // Launching waits in this callback until the side-image lookup, if any, has finished.
        ScanResultCallback callback = (context, args) -> launchConfirmActivity(setupInfo, showNoDevice, context, args);

        if (customizeImg) {
            showSideImage(callback);
        } else {
            callback.onResult(this, "", false);
        }
    }

    /**
     * Devices with the cloud-SIM ability go to the cloud-SIM power-on screen as a one-channel
     * CLOUD_CARD setup. All others go to the X35 confirm screen with the no-device flag, the
     * side-image URL from args[0] and the customize style, which is on only when the X35 style is
     * on and args[1] is true.
     */
    private void launchConfirmActivity(DeviceSetupInfo info, boolean showNoDevice, Context context, Object[] args) {
        CodeExtra extra = info.getCodeExtra();
        Intent intent;
        if (extra != null && info.getCodeExtra().hasAbilityCloudSimMatch()) {
            info.setType(DeviceSetupType.CLOUD_CARD);
            info.setChannelCount(1);
            intent = new Intent(context, CloudSimPowerOnActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", info);
        } else {
            intent = new Intent(context, X35ConfirmScanDeviceActivity.class);
            intent.putExtra("bundle_device_setup_info", info);
            intent.putExtra("bundle_id_device_mode", showNoDevice);
            intent.putExtra("bundle_customize_style",
                    ListConstants.X35_STYLE_ENABLED && args.length > 1 && (Boolean) args[1]);
            intent.putExtra("bundle_customize_png", args.length > 0 ? (String) args[0] : "");
        }
        startActivity(intent);
    }

    /**
     * Setup from the code alone. The code becomes both eseeId and device ID, the serial ID gets a
     * "JA" prefix, and the device is type 0 with four channels unless the code's extra data
     * overrides them.
     */
    private void startSetupFromId(String eseeId) {
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(eseeId);
        setupInfo.setDeviceId(eseeId);
        setupInfo.setSerialId("JA" + eseeId);
        setupInfo.setDeviceUser(defaultUser);
        setupInfo.setDevicePassword(codePassword);
        setupInfo.setDeviceType(0);
        setupInfo.setChannelCount(4);
        applyCodeExtra(setupInfo);
        setupInfo.setQrCode(qrCodeValue);
        startSetup(setupInfo, false);
    }

    /**
     * Setup from a LAN match while on Wi-Fi. Channel count and type come from the search result
     * and fillSetupInfo adds more. Confirmation opens with showNoDevice false.
     */
    private void startSetupFromLan(LanDeviceInfo deviceInfo) {
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(deviceInfo.getEseeId());
        setupInfo.setChannelCount(deviceInfo.getChannelCount());
        setupInfo.setDeviceType(deviceInfo.getDeviceType());
        setupInfo.setDeviceId(deviceInfo.getDeviceID());
        setupInfo.setSerialId("JA" + setupInfo.getDeviceId());
        DeviceSetupHelper.fillSetupInfo(deviceInfo, setupInfo);
        setupInfo.setDeviceUser(defaultUser);
        setupInfo.setDevicePassword(codePassword);
        applyCodeExtra(setupInfo);
        setupInfo.setQrCode(qrCodeValue);
        startSetup(setupInfo, false);
    }

    /**
     * Like startSetupFromLan, but picks a setup type and serial prefix by model. Gateway gets
     * GATEWAY and "JA" plus the device ID, table NVR gets TABLENVR and "JAT" plus the device ID,
     * and any model containing the NVR name gets "JAN" plus the eseeId. Confirmation opens with
     * showNoDevice true.
     */
    private void startSetupFromLanModel(LanDeviceInfo deviceInfo) {
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(deviceInfo.getEseeId());
        setupInfo.setChannelCount(deviceInfo.getChannelCount());
        setupInfo.setDeviceType(deviceInfo.getDeviceType());
        setupInfo.setDeviceId(deviceInfo.getDeviceID());
        DeviceSetupHelper.fillSetupInfo(deviceInfo, setupInfo);
        setupInfo.setDeviceUser(defaultUser);
        setupInfo.setDevicePassword(codePassword);
        if (DeviceType.GATEWAY.getName().equals(deviceInfo.getModel())) {
            setupInfo.setType(DeviceSetupType.GATEWAY);
            setupInfo.setSerialId("JA" + deviceInfo.getDeviceID());
            DeviceSetupHelper.fillSetupInfo(deviceInfo, setupInfo);
        } else if (DeviceType.TABLENVR.getName().equals(deviceInfo.getModel())) {
            setupInfo.setType(DeviceSetupType.TABLENVR);
            setupInfo.setSerialId("JAT" + deviceInfo.getDeviceID());
        } else if (!TextUtils.isEmpty(deviceInfo.getModel()) && deviceInfo.getModel().contains(DeviceType.NVR.getName())) {
            setupInfo.setSerialId("JAN" + deviceInfo.getEseeId());
        }
        applyCodeExtra(setupInfo);
        setupInfo.setQrCode(qrCodeValue);
        startSetup(setupInfo, true);
    }

    @Override
    protected int tryLanDevice(String locatedCode) {
        LanDeviceInfo deviceInfo = lanDeviceMap != null ? lanDeviceMap.get(locatedCode) : null;
        boolean locateInWiFi = WifiUtils.isWifiConnected(this);
        if (deviceInfo != null) {
            // A match stored under another key takes the scanned code as its eseeId when it has
            // none.
            if (TextUtils.isEmpty(deviceInfo.getEseeId())) {
                deviceInfo.setEseeId(locatedCode);
            }
            if (addManualEnabled) {
                if (deviceInfo.getChannelCount() > 1) {
                    startSetupFromLanModel(deviceInfo);
                } else {
                    //单个设备
                    if (!locateInWiFi) {
                        startSetupFromLanModel(deviceInfo);
                    } else {
                        startSetupFromLan(deviceInfo);
                    }
                }
                return 1;
            } else {
                return -1;
            }
        } else {
            if (addManualEnabled) {
                startSetupFromId(locatedCode);
                return 1;
            }
            return -1;
        }
    }

    @Override
    protected void onScanStarted() {

    }

    @Override
    protected void handleScanResult(Result result, boolean fromSelf) {
        boolean fromAlbum = !fromSelf;
        //蓝牙弹窗显示时不处理扫码结果，稍后恢复扫描
        if ((bluetoothOpenDialog == null || !bluetoothOpenDialog.isShowing())
                && (bleDeviceListDialog == null || !bleDeviceListDialog.isShowing())) {
            super.handleScanResult(result, fromSelf);
            if (!scanEnabled && mainHandler != null && !fromAlbum) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scanEnabled = true;
                        restartScan();
                    }
                }, 1500);
            }
            return;
        }
        mainHandler.postDelayed(() -> enableScanAndRestart(), 1500);
    }

    /**
     * Re-enables and restarts scanning after a result dropped behind a Bluetooth dialog, closing
     * any loading dialog.
     */
    private void enableScanAndRestart() {
        scanEnabled = true;
        dismissLoading();
        restartScan();
    }

    @Override
    protected void handleScannedText(String originText, boolean fromAlbum) {

        if (fromAlbum && !scanEnabled) {
            return;
        }
        if (parseUrlCode(originText, fromAlbum)) {
            return;
        }

        if (handleHelpUri(originText)) {
            dismissLoading();
            return;
        }

        //首次扫描防抖
        if (firstScan) {
            // Suppose the search started at t=0 and an album image is decoded at t=800 ms. It is
            // re-run at about 2300 ms, when firstScan is already false, so it passes straight
            // through. Camera results are never deferred.
            firstScan = false;
            if (fromAlbum && (System.currentTimeMillis() - lastSearchTimeMs < 1500)) {
                showLoadingDialog(false);
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            handleScannedText(originText, true);
                        }
                    }, 1500);

                }
                return;
            }
        }

        // Reset first so an extra from an earlier code cannot stick to a code without one.
        codeExtra = null;
        if (WifiUtils.hasCodeExtra(originText)) {
            codeExtra = new CodeExtra(originText);
        }

        qrCodeValue = originText;

        // The base class receives the text only after codeExtra and qrCodeValue are set, because
        // tryLanDevice and handleLocalCode read them later in the same flow.
        super.handleScannedText(originText, fromAlbum);
    }

    private boolean handleHelpUri(String uri) {
        if (!uri.startsWith("eseecloud://")) {
            return false;
        }
        try {
            Uri parse = Uri.parse(uri);
            if (parse.getPath().equals("/help")) {
                int ctype = Integer.parseInt(parse.getQueryParameter("ctype"));
                if (ctype != 1) {
                    return false;
                }
                String deviceId = parse.getQueryParameter("deviceId");
                if (TextUtils.isEmpty(deviceId)) {
                    return false;
                }
                String eseeId = WifiUtils.toEseeId(deviceId);
                if (TextUtils.isEmpty(eseeId)) {
                    return false;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_scan_to_help", true);
                bundle.putString("extra_action", "send_ask_reset_nvr");
                //跳转到SupportCenterActivity
                Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity")
                        .with("is_scan_to_help", true)
                        .with("go_uri", "HelpCenter_Chat")
                        .with("esee_id", eseeId)
                        .with("is_on_line_service", true)
                        .with("extra_bundle", bundle)
                        .go(this);
                finish();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        reportScanDuration();
        //停止局域网扫描
        if (searchTask != null && searchTask.isRunning()) {
            searchTask.requestStop();
        }

        if (bleScanEnabled) {
            BleScanManager.getInstance(this).stopScan();
            if (bleDeviceListDialog != null) {
                bleDeviceListDialog.stopLoading();
            }
        }
        cancelNotFoundTimer();

        // The queued sound is cleared, so no deferred tip plays after the screen is left.
        pendingRawResId = 0;
        stopSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (lanDeviceMap != null) {
            lanDeviceMap.clear();
            lanDeviceMap = null;
        }

        if (connectingDialog != null) {
            if (connectingDialog.isShowing()) {
                connectingDialog.dismiss();
            }
            connectingDialog = null;
        }

        if (permissionDeniedDialog != null) {
            if (permissionDeniedDialog.isShowing()) {
                permissionDeniedDialog.dismiss();
            }
            permissionDeniedDialog = null;
        }

        if (locationServiceDialog != null) {
            if (locationServiceDialog.isShowing()) {
                locationServiceDialog.dismiss();
            }
            locationServiceDialog = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(tipsRunnable);
            timeoutHandler = null;
        }

        unregisterReceiver(connectivityReceiver);

        if (searchTask != null) {
            searchTask.cancel2();
            searchTask = null;
        }
        setupInfo = null;

        if (bluetoothOpenDialog != null) {
            if (bluetoothOpenDialog.isShowing()) {
                bluetoothOpenDialog.dismiss();
            }
            bluetoothOpenDialog = null;
        }
        if (bluetoothStateReceiver != null) {
            unregisterReceiver(bluetoothStateReceiver);
            bluetoothStateReceiver = null;
        }
        if (bleDeviceListDialog != null) {
            if (bleDeviceListDialog.isShowing()) {
                bleDeviceListDialog.dismiss();
            }
            bleDeviceListDialog = null;
        }
        if (bleConfirmDialog != null) {
            if (bleConfirmDialog.isShowing()) {
                bleConfirmDialog.dismiss();
            }
            bleConfirmDialog = null;
        }
        if (addedBleDeviceIds != null) {
            addedBleDeviceIds.clear();
            addedBleDeviceIds = null;
        }

        BleScanManager.getInstance(this).release();
        bleScanListener = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inBackground = true;
    }

    @Override
    protected boolean handleLocalCode(String originText) {
        if ((permissionFlags & 0x01) == 0x01) {
            permissionFlags &= 0x06;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((permissionFlags & 0x02) == 0x02) {
                permissionFlags &= 0x05;
                if (!LocationUtils.hasLocationPermission(this)) {
                    showLocationDialog(false);
                    pendingVerifyStr = originText;
                    if (codeExtra != null) {
                        pendingVerifyStr = codeExtra.getOriginVerifyStr();
                    }
                    return true;
                }
            }

            if ((permissionFlags & 0x04) == 0x04) {
                permissionFlags &= 0x03;
                if (!PermissionUtils.isLocationServiceEnabled(this)) {
                    showLocationDialog(true);
                    pendingVerifyStr = originText;
                    if (codeExtra != null) {
                        pendingVerifyStr = codeExtra.getOriginVerifyStr();
                    }
                    return true;
                }
            }
        }
        pendingVerifyStr = null;
        return super.handleLocalCode(originText);
    }

}
