/*
 * Runs the device-adding scan screen. Camera frames or a picked gallery image are decoded to text,
 * and handleScanContent then handleScanResult route that text to a share-token bind, a help chat,
 * a result for the calling screen, a LAN or ID device setup page, or a JSON code page. For a plain
 * launch it also runs a Wi-Fi LAN search, whose hits reach lanDevices as handler messages so a
 * scanned ID can be matched to a device already seen. Unless ODM_BLE_NEARBY_SCAN_STYLE is on, it
 * also runs a Bluetooth scan that fills a device list dialog while a nine-second countdown drives
 * voice tips and prompt animations. The cloudExchange, tuyaDeviceID and key_from_id launch extras
 * switch both searches off and change where a code goes. scanEnabled is the lock shared by these
 * paths; onResume starts the camera, searches and countdown, onPause stops them, and onDestroy
 * releases everything and nulls the handler that delayed steps check.
 */
package com.dalvafen.device.activity.smartscan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import app.cloud.ApiManager;
import app.core.data.cache.GuideCache;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.CloudSimPowerOnActivity;
import com.dalvafen.device.activity.X35ConfigWifiActivity;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.X35SelectConnectActivity;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV3Activity;
import com.dalvafen.device.activity.common.X35ConfirmScanDeviceActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.activity.server.AddIDDeviceActivity;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dialog.X35BleDeviceListDialog;
import com.dalvafen.device.dialog.X35OpenBluetoothDialog;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.helper.LanSearchHelper;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.CodeExtra;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.receiver.bluetooth.scan.BleScanManager;
import com.dalvafen.device.receiver.bluetooth.scan.BleScanManager.BleScanListener;
import com.dalvafen.device.receiver.bluetooth.scan.BleScanManager.BleScanResult;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DevProductInfo;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.dalvafen.modulelist.analytics.StatCache;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.tencent.scanlib.kit.QBarCustomerUICallback;
import com.tencent.scanlib.kit.QBarSdkCallback;
import com.tencent.scanlib.model.ScanResult;
import com.tencent.scanlib.model.ScanResultWithDetect;
import com.tencent.scanlib.ui.ScanCodeDetectView;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SmartScanActivity extends BaseActivity {

    /**
     * Every view field below is injected by ButterKnife.bind in onCreate, so they are all null
     * before that call.
     */
    @BindView(R2.id.scanCode_dpLsc)
    ScanCodeDetectView mScanCodeView;
    @BindView(R2.id.mark_dpLsc)
    FrameLayout mScanMarkFl;
    @BindView(R2.id.scanLine_dpLsc)
    ImageView mScanLineIv;
    @BindView(R2.id.notFound_dpLsc)
    TextView mNotFoundTv;
    @BindView(R2.id.longTimeTips_dpLsc)
    TextView mLongTimeTipsTv;
    @BindView(R2.id.prompt_dpLsc)
    LinearLayout mPromptLl;
    @BindView(R2.id.flashlight_dpLsc)
    ImageView mFlashLightIv;
    @BindView(R2.id.album_dpLsc)
    ImageView mAlbumIv;
    @BindView(R2.id.prompt_tv_dpLsc)
    TextView mPromptTv;
    @BindView(R2.id.onlineService_dpLsc)
    TextView mOnlineServiceTv;
    @BindView(R2.id.bottom_center_prompt_iv)
    ImageView mPromptIv;
    @BindView(R2.id.bottom_center_prompt_iv_ext)
    ImageView mCenterPromptIv;
    @BindView(R2.id.sub_title_bar_bg_fl)
    FrameLayout mCommonTitleBgFl;
    @BindView(R2.id.scan_tv_prompt)
    TextView mScanBleTv;
    @BindView(R2.id.scan_iv_prompt)
    ImageView mScanBleIv;

    /**
     * Turned off for cloudExchange and tuyaMode launches; every voice tip method checks it before
     * choosing a clip.
     */
    private boolean voicePromptEnabled = true;
    private DeviceSetupInfo setupInfo;
    private BaseTask deviceSearchTask;
    /**
     * Lock against handling two codes at once. It is cleared when a camera code or picked image
     * starts processing and set again by failure paths and several success paths. The album,
     * not-found and online-service buttons do nothing while it is false.
     */
    private boolean scanEnabled = true;
    /**
     * LAN search hits, keyed by device ID, by the esee ID parsed from that ID, and by the device's
     * own esee ID. One device can therefore sit under up to three keys.
     */
    private Map<String, LanDeviceInfo> lanDevices;
    private LanSearchHelper lanSearchHelper;
    private Handler handler;
    /**
     * Set only the first time the Wi-Fi search starts. If it stays zero, the time since it is
     * huge, so the first-scan delay in handleScanResult never triggers.
     */
    private long searchStartTime;
    private BroadcastReceiver wifiReceiver;

    private MessageDialog storageDialog;
    private MessageDialog permissionDialog;
    private boolean cloudExchange;
    private boolean tuyaMode;
    /**
     * True only for a plain launch. It gates the Wi-Fi search, both receivers, the Bluetooth scan
     * and the not-found link.
     */
    private boolean bleSearchEnabled;
    /**
     * Lets the first camera code be held back briefly while the LAN search warms up. It is forced
     * false when searching is off because there is nothing to wait for.
     */
    private boolean firstScan = true;
    /**
     * Set by loadAddDeviceKinds; without it handleLanDeviceId declines every ID code.
     */
    private boolean manualAddEnabled = false;
    /**
     * Built from the current code when that code carries extra data. applyCodeExtra consumes it
     * and clears it.
     */
    private CodeExtra codeExtra;
    /**
     * Non-null only while a product-info request is pending. Whichever of the timer or the
     * response runs first clears it, and the other then does nothing, so the confirm step runs at
     * most once.
     */
    private AutoCloseTimer timeoutTimer;
    /**
     * Bit values 1, 2 and 4 stored together in stateFlags.
     */
    private final byte LOCATION_STATE_FIRST_SCAN = 1 << 0x00;
    private final byte LOCATION_STATE_Q_ON_START = 1 << 0x01;
    private final byte LOCATION_STATE_M_ON_START = 1 << 0x02;
    /**
     * All three bits start set, and each is cleared the first time its check runs. As a result,
     * the location permission prompt and the location service prompt each appear at most once per
     * activity instance.
     */
    private byte stateFlags = LOCATION_STATE_M_ON_START | LOCATION_STATE_Q_ON_START | LOCATION_STATE_FIRST_SCAN;
    /**
     * Code parked while the user is sent to location settings. scheduleVerifyRetry replays it, and
     * handleCodeData clears it once a code passes the location checks.
     */
    private String pendingVerifyCode;
    /**
     * Login defaults that handleScanResult resets for every code; the u and p parameters of a
     * parsed code overwrite them.
     */
    private String deviceUser = "admin";
    private String devicePassword = "";
    /**
     * Full http text of the last scanned URL. handleTokenUri logs it in place of the extracted p
     * parameter and then clears it.
     */
    private String lastScanUrl;
    /**
     * Guards mScanCodeView.onCreate so it runs once, either at view setup or after the camera
     * permission is granted.
     */
    private boolean cameraStarted;
    /**
     * Set by the camera permission result so the onResume that follows does not ask again;
     * onResume resets it each time.
     */
    private boolean permissionRequested;
    private boolean permissionDialogShown;
    /**
     * Pending task that resumes the camera view. onPause removes it, and both onResume and the
     * scan callback schedule it.
     */
    private Runnable scanRunnable;

    private MessageDialog settingsDialog;
    private long pauseTime;
    private long resumeTime;
    /**
     * Tracks the resume state between onPause and onResume; search results and the camera resume
     * task check it.
     */
    private boolean resumed = true;
    /**
     * Text of the last code after URL unwrapping; it is copied into each DeviceSetupInfo as its QR
     * code.
     */
    private String lastQrCode;
    private String tuyaDeviceId;
    private ObjectAnimator scanLineAnimator;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Seconds elapsed in the nine-second Bluetooth countdown, derived on each tick.
     */
    private long elapsedSeconds;
    /**
     * At most one clip queued to play after the current one; zero means none.
     */
    private int pendingRawRes;
    /**
     * True between onStop and onResume; the Bluetooth receiver ignores state changes while it is
     * set.
     */
    private boolean stopped;

    private X35OpenBluetoothDialog bluetoothDialog;

    private X35BleDeviceListDialog bleListDialog;

    private BroadcastReceiver bluetoothReceiver;

    /**
     * Bluetooth device codes the user chose to ignore. The list is loaded lazily from HabitPrefs
     * JSON and saved back on each addition.
     */
    private List<String> blockedDeviceIds;
    private MessageDialog bleConfirmDialog;

    private BleScanListener bleCallback;

    private ValueAnimator scaleAnimator;
    private ObjectAnimator promptFadeAnimator;
    private ObjectAnimator promptSlideAnimator;
    private ValueAnimator dotsAnimator;

    private boolean fromIdIntent;
    private CountDownTimer bleCountdown;
    /**
     * Cleared once the Bluetooth permission is denied, so later resumes and view setup stop
     * requesting it.
     */
    private boolean bluetoothPromptAllowed = true;
    /**
     * Local flash toggle, used when the scanner view cannot report its own flash state.
     */
    private boolean flashOn = false;

    /**
     * Order matters here. initSearch sets the mode flags, the handler and the Bluetooth adapter
     * that initViews and initScanCallbacks read.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5_bind_scanner_d8_7);
        ButterKnife.bind(this);

        loadAddDeviceKinds();
        initSearch();
        initViews();
        initScanCallbacks();
    }

    /**
     * Turns manualAddEnabled on when any configured add kind uses config way 3 or 4, stopping at
     * the first match. With no config or no kind list it stays false, and every scanned device ID
     * then ends in the scan-failed toast.
     */
    private void loadAddDeviceKinds() {
        JAAddDeviceKinds kinds = generalConfig.getJaAddDeviceKinds();
        if (kinds == null) {
            return;
        }
        List<JAAddDeviceKinds.KindsBean> kindsBeans = kinds.getKinds();
        if (kindsBeans == null) {
            return;
        }
        for (JAAddDeviceKinds.KindsBean kindBean : kindsBeans) {
            if (kindBean.getConfigWay() == 3 || kindBean.getConfigWay() == 4) {
                manualAddEnabled = true;
                return;
            }
        }
    }

    /**
     * Creates the main-thread handler and reads the launch extras into the mode flags. For a plain
     * launch it also prepares the Wi-Fi search task, the 30-second slow tip and the Bluetooth scan
     * listener; it starts neither search.
     */
    private void initSearch() {
        lanDevices = new HashMap<>();
        // Built with the no-argument Handler constructor during onCreate, so it uses the main
        // thread's looper. onDestroy nulls it, which is why later posts check it for null.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // A device found by the Wi-Fi search. It is stored under every ID form it
                    // carries, so a scanned code in any of those forms finds it.
                    case 4353: {
                        if (msg.obj == null || lanDevices == null) {
                            return;
                        }
                        try {
                            LanDeviceInfo deviceInfo = (LanDeviceInfo) msg.obj;
                            if (!TextUtils.isEmpty(deviceInfo.getDeviceID())) {
                                lanDevices.put(deviceInfo.getDeviceID(), deviceInfo);
                                String eseeId = WifiUtils.parseEseeId(deviceInfo.getDeviceID());
                                if (!TextUtils.isEmpty(eseeId)) {
                                    lanDevices.put(eseeId, deviceInfo);
                                }
                            }
                            if (!TextUtils.isEmpty(deviceInfo.getEseeId())) {
                                lanDevices.put(deviceInfo.getEseeId(), deviceInfo);
                            }
                        } catch (Exception e) {
                        }
                        break;
                    }
                    // Sent by the connectivity receiver. Clearing the map means a later scan only
                    // matches devices found after the network change.
                    case 4369: {
                        if (lanDevices != null) {
                            lanDevices.clear();
                        }
                        break;
                    }
                    // Hides the long-wait tip. It is sent on every camera result, on a picked
                    // image, and five seconds after the tip appears.
                    case 69904: {
                        mLongTimeTipsTv.setVisibility(View.GONE);
                        break;
                    }
                }
            }
        };
        // 区分来源入口
        cloudExchange = getIntent().getBooleanExtra("cloudExchange", false);
        if (cloudExchange) {
            voicePromptEnabled = false;
        }
        tuyaDeviceId = getIntent().getStringExtra("tuyaDeviceID");
        if (!TextUtils.isEmpty(tuyaDeviceId)) {
            tuyaMode = true;
            voicePromptEnabled = false;
        }
        fromIdIntent = getIntent().getBooleanExtra("key_from_id", false);
        // 首先搜索局域网内设备
        bleSearchEnabled = !fromIdIntent && !cloudExchange && !tuyaMode;
        // Any of the three special launches disables both searches.
        if (!bleSearchEnabled) {
            firstScan = false;
        } else {
            // Only prepared here; onResume starts it with exec and onPause asks it to stop.
            deviceSearchTask = new WifiSearchTask(SmartScanActivity.this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
            deviceSearchTask.setListener(new DeviceSetupCallback() {

                @Override
                public boolean onSetupStep(DeviceSetupTag tag, Object content, long cost) {
                    // Returns true while the activity is paused or is not the top of
                    // ActivityStack.
                    return !resumed || !(ActivityStack.getInstance().getTopActivity()).equals(SmartScanActivity.this);
                }

                @Override
                public void onSetupFinished(DeviceSetupTag tag, Object content, boolean success) {
                    // A result is forwarded only while this screen is resumed, on top and not
                    // finishing; when it is paused or not on top, the search is asked to stop. The
                    // device is handed to the handler as message 4353 instead of being written to
                    // lanDevices here, so the map is only touched on the main thread.
                    if (resumed && (ActivityStack.getInstance().getTopActivity()).equals(SmartScanActivity.this)) {
                        if (!isFinishing() && handler != null) {
                            if (resumed && ActivityStack.getInstance().getTopActivity().equals(SmartScanActivity.this)) {
                                try {
                                    LanDeviceInfo device = AddCommonDeviceActivity.convertToLanDevice(content);
                                    if (device == null) {
                                        return;
                                    }
                                    Message msg = Message.obtain();
                                    msg.what = 4353;
                                    msg.obj = device;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (deviceSearchTask != null) {
                                deviceSearchTask.requestStop();
                            }
                        }
                    } else if (deviceSearchTask != null) {
                        deviceSearchTask.requestStop();
                    }
                }

                @Override
                public void onSetupError(DeviceSetupTag tag, Object content) {
                }
            });
            // 30s后显示长时间提示
            handler.postDelayed(() -> {
                showSlowTips();
            }, 30000);
        }
        // The Bluetooth flow in this class is used only when ODM_BLE_NEARBY_SCAN_STYLE is off;
        // with it on, initViews just shows the idle prompt.
        if (bleSearchEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            bleCallback = new BleScanListener() {
                @Override
                public void onDeviceFound(BleScanResult res) {
                    // Results are ignored while isDialogShowing reports a dialog or the activity
                    // is finishing. Only the code, name and device type are passed to the list;
                    // the MAC and RSSI reads keep nothing.
                    if (!isDialogShowing() && !isFinishing()) {
                        X35BleDeviceListDialog.BleDeviceItem item = new X35BleDeviceListDialog.BleDeviceItem();
                        item.code = res.getCode();
                        res.getMac();
                        res.getRssi();
                        item.name = res.getName();
                        item.deviceType = res.getDeviceType();
                        // 添加到设备列表
                        showBleDevice(item);
                    }
                }

                @Override
                public void onScanFailed(int error) {
                }
            };
        }
    }

    /**
     * Undoes what onResume starts: camera preview, the pending resume task, the scan line, the
     * Wi-Fi search, the Bluetooth scan, the countdown and any queued or playing clip. It also
     * reports the visible time and resets the flash icon to its off image.
     */
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        reportDuration();
        mScanCodeView.onPause();
        if (handler != null && scanRunnable != null) {
            handler.removeCallbacks(scanRunnable);
            scanRunnable = null;
        }
        mFlashLightIv.setImageResource(R.mipmap.n8_0);
        if (scanLineAnimator != null) {
            scanLineAnimator.cancel();
        }
        // 停止搜索
        if (bleSearchEnabled) {
            if (deviceSearchTask != null && deviceSearchTask.isRunning()) {
                deviceSearchTask.requestStop();
            }
        }
        if (bleSearchEnabled) {
            BleScanManager.getInstance(this).stopScan();
            if (bleListDialog != null) {
                bleListDialog.stopLoading();
            }
        }

        cancelCountdown();
        pendingRawRes = 0;
        stopSound();
    }

    /**
     * Re-arms the screen each time it returns. It asks for the camera and Bluetooth permissions,
     * checks location services on Android 10+, restarts the scan line and Wi-Fi search, replays a
     * parked code, and starts the Bluetooth scan with its countdown.
     */
    @Override
    protected void onResume() {
        int versionCode = Build.VERSION.SDK_INT;
        super.onResume();
        resumed = true;
        stopped = false;
        resumeTime = System.currentTimeMillis();
        StatsRecorder.getInstance().markAddStart(resumeTime);
        if (handler != null) {
            if (scanRunnable != null) {
                handler.removeCallbacks(scanRunnable);
                scanRunnable = null;
            }
            // The camera view resumes 350 ms later instead of at once. An earlier pending resume
            // task is removed first, so only one is ever queued.
            scanRunnable = () -> {
                resumeScanView();
            };
            handler.postDelayed(scanRunnable, 350);
        }
        boolean requestedNow = false;
        // Requests the camera at most once per resume, and not right after a permission result or
        // while the permission dialog is shown. requestedNow keeps the Bluetooth prompt below from
        // stacking on top of the camera request.
        if (!permissionRequested && !permissionDialogShown && (permissionDialog == null || !permissionDialog.isShowing())) {
            if (!LocationUtils.hasCameraPermission(this)) {
                LocationUtils.requestCameraPermission(this);
                requestedNow = true;
            }
        }
        permissionRequested = false;

        // On Android 10 and later with camera permission, location services are checked only once,
        // through the M bit of stateFlags.
        if (bleSearchEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            if (LocationUtils.hasCameraPermission(this) && versionCode >= Build.VERSION_CODES.Q) {
                if ((stateFlags & LOCATION_STATE_M_ON_START) == LOCATION_STATE_M_ON_START) {
                    stateFlags &= ~LOCATION_STATE_M_ON_START;
                    if (!PermissionUtils.isLocationEnabled(this)) {
                        showLocationDialog(true);
                    }
                }
            }
        }
        // True when the target SDK is 31 or higher or the device is below Android 10; in those
        // cases the Bluetooth prompt does not wait for location services to be on.
        boolean bleNeedsPermission = ListConstants.CONFIG_TARGET_SDK_VERSION >= 31 || versionCode < Build.VERSION_CODES.Q;
        // Skipped once bluetoothDialog exists, so this path offers the enable dialog only until it
        // has been created. initViews and the 108 permission result can also show it.
        if (bleSearchEnabled && bluetoothDialog == null && !requestedNow) {
            if (bleNeedsPermission || PermissionUtils.isLocationEnabled(this)) {
                if (LocationUtils.hasBluetoothPermission(this)) {
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        showBluetoothDialog();
                    }
                } else if (bluetoothPromptAllowed) {
                    LocationUtils.requestBluetoothPermission(this);
                }
            }
        }
        if (scanLineAnimator != null) {
            scanLineAnimator.start();
        }
        if (bleSearchEnabled && deviceSearchTask != null && !deviceSearchTask.isRunning()) {
            // Starts the Wi-Fi search after 1000 ms with the listed arguments. searchStartTime
            // keeps the first start so the first-scan delay measures from there.
            deviceSearchTask.exec(1000, new Object[] {null, true, true, true, false});
            if (searchStartTime == 0) {
                searchStartTime = System.currentTimeMillis();
            }
        }

        // When a code is parked on location settings, it is replayed 3 s after returning. Scanning
        // stays locked for the same 3 s so a new camera code cannot race the replay.
        if (!TextUtils.isEmpty(pendingVerifyCode) && handler != null && scheduleVerifyRetry(3000)) {
            if (handler != null) {
                scanEnabled = false;
                handler.postDelayed(() -> {
                    unlockScan();
                }, 3000);
            }
        }
        if (bleSearchEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            // Bluetooth scanning needs an enabled adapter and scan permission. Otherwise the idle
            // prompt is shown, unless the enable dialog is on screen.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && LocationUtils.hasBleScanPermission(this)) {
                postStartBleCountdown();
                BleScanManager.getInstance(this).startScan(bleCallback);
            } else {
                if (bluetoothDialog == null || !bluetoothDialog.isShowing()) {
                    showBleIdle();
                }
            }
        }
    }

    /**
     * Clears scanRunnable so onResume and the scan callback know nothing is pending.
     */
    private void resumeScanView() {
        mScanCodeView.onResume();
        scanRunnable = null;
    }

    private void unlockScan() {
        scanEnabled = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        mScanCodeView.onStop();
    }

    /**
     * Wires the camera result callback. For a plain launch it also registers the connectivity and
     * Bluetooth state receivers and may start a first Bluetooth scan. It always starts the LAN
     * search helper, whose stop event closes the Bluetooth list.
     */
    private void initScanCallbacks() {
        mScanCodeView.setCustomerUICallback(new QBarCustomerUICallback() {
            // Resumes the camera only if the screen is still resumed, and always clears
            // scanRunnable so the next result schedules one again.
            private void resumeIfActive() {
                if (resumed) {
                    mScanCodeView.onResume();
                }
                scanRunnable = null;
            }

            // Only the first entry of the list is used, and only while scanEnabled; the lock is
            // taken before processing so frames arriving meanwhile are ignored. In either case the
            // camera view is resumed 1500 ms later while the screen is resumed.
            @Override
            public void onIdentityResultWithDetect(List<ScanResultWithDetect> list) {
                if (handler != null) {
                    Message msg = handler.obtainMessage(69904);
                    handler.sendMessage(msg);
                }
                if (scanEnabled && !(list == null || list.isEmpty() || list.get(0).getScanResult() == null)) {
                    scanEnabled = false;
                    showLoading();
                    handleScanContent(list.get(0).getScanResult().getData(), true);
                }
                if (resumed && handler != null) {
                    if (scanRunnable == null) {
                        scanRunnable = () -> {
                            resumeIfActive();
                        };
                    }
                    handler.postDelayed(scanRunnable, 1500);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

        });
        // Registered only with searching on; onDestroy unregisters it under the same condition.
        if (bleSearchEnabled) {
            wifiReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = 4369;
                            handler.sendMessage(msg);
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(wifiReceiver, intentFilter);
        }
        if (bleSearchEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // State changes while stopped are skipped; onResume re-checks the adapter when
                    // the screen returns.
                    if (stopped) {
                        return;
                    }
                    // A missing extra reads as 0, which matches no case and is ignored.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                        case BluetoothAdapter.STATE_TURNING_OFF: {
                            // Bluetooth going off closes the device list, shows the idle prompt
                            // and stops any running scan.
                            if (bleListDialog != null && bleListDialog.isShowing()) {
                                bleListDialog.stopLoading();
                                bleListDialog.dismiss();
                            }
                            showBleIdle();
                            // 停止扫描
                            if (BleScanManager.getInstance(context).isScanning()) {
                                BleScanManager.getInstance(context).stopScan();
                            }
                            break;
                        }
                        case BluetoothAdapter.STATE_ON:
                        case BluetoothAdapter.STATE_TURNING_ON: {
                            // Turning Bluetooth on closes the enable dialog. A scan already
                            // running is left alone, so it is not restarted.
                            if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                                bluetoothDialog.dismiss();
                            }
                            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !BleScanManager.getInstance(context).isScanning() && LocationUtils.hasBleScanPermission(context)) {
                                postStartBleCountdown();
                                // 开启扫描
                                BleScanManager.getInstance(context).startScan(bleCallback);
                            }
                            break;
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(bluetoothReceiver, intentFilter);

            // Starts a first scan at creation when Bluetooth is already on; onResume also starts
            // one on each resume.
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                if (LocationUtils.hasBleScanPermission(this)) {
                    postStartBleCountdown();
                    BleScanManager.getInstance(this).startScan(bleCallback);
                }
            }
        }
        lanSearchHelper = new LanSearchHelper();
        lanSearchHelper.start(new LanSearchHelper.LanSearchListener() {

            @Override
            public void onSearchReady() {
            }

            @Override
            public void onSearchStopped() {
                if (bleListDialog != null) {
                    bleListDialog.stopLoading();
                    bleListDialog.dismiss();
                    bleListDialog = null;
                }
            }
        }, this);
    }

    /**
     * Sets titles, prompts and link visibility for the launch mode, adjusts margins for the
     * drawn-under status and navigation bars, and starts the scan line after layout. It may also
     * ask for Bluetooth permission or offer to enable Bluetooth.
     */
    private void initViews() {
        // Without camera permission the scanner is created later, when the 103 permission result
        // grants it.
        if (LocationUtils.hasCameraPermission(this)) {
            mScanCodeView.onCreate();
            cameraStarted = true;
        }
        setTitleText(getSourceString(StringResourceIds.SCAN_TITLE));
        mCommonTitleBgFl.setBackgroundColor(0);
        if (ListConstants.ODM_STYLE) {
            TextView titleTv = findViewById(R.id.title_tv);
            if (titleTv != null) {
                titleTv.setTextColor(Color.WHITE);
            }
            View underline = findViewById(R.id.underline_view_f);
            if (underline != null) {
                underline.setVisibility(View.GONE);
            }
        }
        bindBackButton();
        StatusBarUtils2.setLightStatusBar(this, false);
        // 沉浸状态栏
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
        ViewGroup.MarginLayoutParams titleMarginLP = (ViewGroup.MarginLayoutParams) mCommonTitleBgFl.getLayoutParams();
        if (titleMarginLP != null) {
            // The title bar's top margin is replaced by the status bar height, while the scan
            // frame's margin is increased by it, which keeps the frame's own spacing below the
            // bar.
            titleMarginLP.topMargin = statusBarHeight;
            mCommonTitleBgFl.setLayoutParams(titleMarginLP);
        }
        ViewGroup.MarginLayoutParams markMarginLP = (ViewGroup.MarginLayoutParams) mScanMarkFl.getLayoutParams();
        if (markMarginLP != null) {
            markMarginLP.topMargin += statusBarHeight;
            mScanMarkFl.setLayoutParams(markMarginLP);
        }
        // 沉浸导航栏
        StatusBarUtils.setNavigationBarImmersive(this);

        // Defaults to visible. The style, tuyaMode, cloudExchange and no-search branches below can
        // only hide it.
        boolean otherAddWay = getIntent().getBooleanExtra("otherAddWay", true);
        mNotFoundTv.setVisibility(otherAddWay ? View.VISIBLE : View.INVISIBLE);
        mPromptTv.setText(StringResourceIds.SCAN_PROMPT);
        SpannableString onlineServiceText = new SpannableString(getText(StringResourceIds.ONLINE_SERVICE));
        onlineServiceText.setSpan(new UnderlineSpan(), 0, onlineServiceText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mOnlineServiceTv.setText(onlineServiceText);
        // FNK style hides the online-service link and not-found link and swaps the prompt text.
        if (generalConfig.getJaMe().isFNKStyle()) {
            mOnlineServiceTv.setVisibility(View.GONE);
            setTitleText(getSourceString(StringResourceIds.SCAN_TITLE));
            mNotFoundTv.setVisibility(View.INVISIBLE);
            mPromptTv.setText(StringResourceIds.SCAN_PROMPT_FNK);
        }
        if (tuyaMode) {
            setTitleText("");
            mNotFoundTv.setVisibility(View.INVISIBLE);
            mPromptTv.setText(StringResourceIds.SCAN_PROMPT_TUYA);
            mPromptIv.setImageResource(R.mipmap.pth_qi_saoma);
            mOnlineServiceTv.setVisibility(View.GONE);
        }
        if (generalConfig.getJaGeneral().getUserSettings().isHideOnlineKf()) {
            mOnlineServiceTv.setVisibility(View.GONE);
        }
        if (cloudExchange) {
            String title = getSourceString(StringResourceIds.CLOUD_EXCHANGE_TITLE);
            setTitleText(title);
            mPromptLl.setVisibility(View.GONE);
            mNotFoundTv.setVisibility(View.INVISIBLE);
        }
        String qCodeDevice = getSourceString(StringResourceIds.QR_CODE_NOT_FOUND);
        mNotFoundTv.setText(qCodeDevice);
        mNotFoundTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mNotFoundTv.getPaint().setAntiAlias(true);
        if (!bleSearchEnabled) {
            mNotFoundTv.setVisibility(View.INVISIBLE);
        }
        // 开始动画
        mScanMarkFl.post(()-> {
            startScanLine();
        });
        // Captured once at setup, so the touch window in onScanTouch counts from here, not from
        // each touch.
        long touchDownTime = SystemClock.uptimeMillis();
        mScanCodeView.setOnTouchListener((v, event) -> { return onScanTouch(touchDownTime, v, event); });
        setODMColor(null);
        // tuya不初始化B扫描
        if (bleSearchEnabled && !ListConstants.ODM_BLE_NEARBY_SCAN_STYLE) {
            // The same test as onResume's bleNeedsPermission, written inverted. Here it is true
            // only for a target SDK below 31 on Android 10 or later, and only then must location
            // services be on first.
            boolean bleNeedsPermission = ListConstants.CONFIG_TARGET_SDK_VERSION >= 31 || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? false : true;
            if (LocationUtils.hasCameraPermission(this) && (!bleNeedsPermission || PermissionUtils.isLocationEnabled(this))) {
                if (LocationUtils.hasBluetoothPermission(this)) {
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        showBluetoothDialog();
                    }
                } else if (bluetoothPromptAllowed) {
                    LocationUtils.requestBluetoothPermission(this);
                }
            }
        } else if (bleSearchEnabled) {
            showBleIdle();
        }
    }

    /**
     * Returning true consumes the touch before the scanner view handles it. Without camera
     * permission every touch is consumed; with it, only touches within 3000 ms of setup. For
     * example, at 2500 ms the touch is consumed, and at 4000 ms it reaches the view.
     */
    private boolean onScanTouch(long l, View v, MotionEvent e) {
        if (!LocationUtils.hasCameraPermission(this)) {
            return true;
        } else {
            long offset = SystemClock.uptimeMillis() - l;
            return offset <= 3000 ? true : false;
        }
    }

    /**
     * Handles three request codes: 101 for storage from the album, 103 for the camera, and 108 for
     * Bluetooth. An empty result array is ignored, and the first two codes read only the first
     * grant result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length <= 0) {
            return;
        }
        if(requestCode == 101) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent innerIntent2 = new Intent(Intent.ACTION_GET_CONTENT);
                innerIntent2.setType("image/*");
                startActivityForResult(innerIntent2, PHOTO_REQUEST_CODE);
            } else {
                showStorageDialog();
            }
        } else if (requestCode == 103) {
            // Marks that a camera answer just arrived, so the onResume that follows does not
            // request again.
            permissionRequested = true;
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showPermissionDialog();
            } else {
                if (!cameraStarted) {
                    mScanCodeView.onCreate();
                    cameraStarted = true;
                }
                // Location permission is asked only after the camera is granted, and only on
                // Android 10 and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !LocationUtils.hasLocationPermission(this)) {
                    LocationUtils.requestLocationPermission(this);
                }
            }
        } else if (requestCode == 108) {
            if (grantResults.length > 0) {
                if (LocationUtils.hasBleScanPermission(this)) {
                    if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                        showBluetoothDialog();
                    }
                } else {
                    // A denial stops further Bluetooth permission requests and shows the idle
                    // prompt.
                    bluetoothPromptAllowed = false;
                    showBleIdle();
                }
            }
        }
    }

    /**
     * A picked image goes through the same lock, tip hiding and loading state as a camera code
     * before it is decoded. A refused Bluetooth enable request closes the dialog; an accepted one
     * is handled by the state receiver, which closes it on STATE_ON.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            if (handler != null) {
                Message msg = handler.obtainMessage(69904);
                handler.sendMessage(msg);
            }
            scanEnabled = false;
            showLoading();
            handleImageUri(data.getData());
        } else if (requestCode == REQUEST_ENABLE_BLE_DEVICE) {
            if (resultCode != RESULT_OK) {
                if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                    bluetoothDialog.dismiss();
                }
            }
        }
    }

    /**
     * Acts only under X35 style. It lays the page out behind a transparent navigation bar, uses
     * dark bar icons on Android 8 and later, and sets the not-found link's bottom margin to the
     * bar height so the bar does not cover it.
     */
    @Override
    public void setODMColor(View view) {
        if (ListConstants.X35_STYLE_ENABLED) {
            int reference = getWindow().getDecorView().getSystemUiVisibility();
            reference |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                getWindow().setNavigationBarContrastEnforced(false);
            }
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //设置底部导航栏图标为深色
                reference |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            getWindow().getDecorView().setSystemUiVisibility(reference);
            // 延伸到导航栏后，页面适配导航栏高度
            int navHeight = StatusBarUtils.getNavigationBarHeight(this);
            if (mNotFoundTv != null && navHeight > 0) {
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) mNotFoundTv.getLayoutParams();
                if (param != null) {
                    param.bottomMargin = navHeight;
                }
            }
        }
    }

    /**
     * Reports how long the screen was visible, in whole seconds. For example, resumed at 10,000 ms
     * and paused at 72,500 ms gives 62,500 / 1000 = 62.
     */
    private void reportDuration() {
        pauseTime = System.currentTimeMillis();
        long duration = (pauseTime - resumeTime) / 1000;
        StatCache.getInstance().addStat("1020", duration);
        StatsRecorder.getInstance().logEnd("2001/1/1", duration);
    }

    /**
     * Shown 30 s after the search is prepared and hidden 5 s later by message 69904, or earlier by
     * any scan result.
     */
    private void showSlowTips() {
        mLongTimeTipsTv.setVisibility(View.VISIBLE);
        Message msg = handler.obtainMessage(69904);
        handler.sendMessageDelayed(msg, 5000);
    }

    /**
     * Moves the line from its current offset down to the frame height minus the line height, so an
     * 800 px frame and a 20 px line end at 780. Each pass takes 2500 ms, accelerates and repeats
     * forever. onPause cancels it and onResume starts it again.
     */
    private void startScanLine() {
        float startY = mScanLineIv.getTranslationY();
        float endY = mScanMarkFl.getHeight() - mScanLineIv.getHeight();
        scanLineAnimator = ObjectAnimator.ofFloat(mScanLineIv, "translationY", startY, endY);
        scanLineAnimator.setDuration(2500);
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setInterpolator(new AccelerateInterpolator());
        scanLineAnimator.start();
    }

    /**
     * Toggles the flash, then picks the icon from isFlashOn, which prefers the scanner view's own
     * state and falls back to the local flashOn toggle if the query throws.
     */
    @OnClick(R2.id.flashlight_dpLsc)
    public void OnFlashLight(View view) {
        mScanCodeView.openOrCloseFlash();
        flashOn = !flashOn;
        if (isFlashOn()) {
            mFlashLightIv.setImageResource(R.mipmap.n8_1);
        } else {
            mFlashLightIv.setImageResource(R.mipmap.n8_0);
        }
    }

    /**
     * Ignored while a code is being processed. With storage permission it opens the system picker
     * for any image type, and the result arrives in onActivityResult; without it, permission is
     * requested instead.
     */
    @OnClick(R2.id.album_dpLsc)
    public void OnAlbum(View view) {
        if (!scanEnabled) {
            return;
        }
        if (LocationUtils.hasStoragePermission(this)) {
            Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
            innerIntent.setType("image/*");
            try {
                startActivityForResult(innerIntent, PHOTO_REQUEST_CODE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LocationUtils.requestStoragePermission(this);
        }
    }

    protected boolean isFlashOn() {
        boolean on;
        try {
            int flash = mScanCodeView.isFlash() ? 1 : 0;
            if (flash == -1) {
                on = flashOn;
            } else {
                on = flash == 1;
            }
        } catch (Exception e) {
            on = flashOn;
        }
        return on;
    }

    /**
     * Ignored while a code is being processed. Otherwise it logs the tap and routes to the device
     * type list for adding without a code.
     */
    @OnClick(R2.id.notFound_dpLsc)
    public void onQRCodeNotFound(View view) {
        if (!scanEnabled) {
            return;
        }
        StatsRecorder.getInstance().addLog("2001/1/2");
        Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivityV2").go(this);
    }

    /**
     * Opens the support center chat through the router with an empty extra bundle; ignored while a
     * code is being processed.
     */
    @OnClick(R2.id.onlineService_dpLsc)
    public void onService(View view) {
        if (!scanEnabled) {
            return;
        }
        Bundle bundle = new Bundle();
        IRouter builder = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
        builder.with("go_uri", "HelpCenter_Chat");
        builder.with("is_on_line_service", Boolean.TRUE);
        builder.with("extra_bundle", bundle);
        builder.go(this);
    }

    /**
     * Dismissing the loading dialog cancels the device-detail request from queryDeviceStatic if it
     * is still pending. That request's callback sets requestId back to 0 when it completes.
     */
    @Override
    protected void onLoadingDismissed() {
        super.onLoadingDismissed();
        if (requestId != 0L) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0L;
        }
    }

    /**
     * The scanner view is destroyed only when ActivityStack holds no other instance of this class.
     * handler is nulled early, so callbacks arriving later find it null and skip their posts.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ActivityStack.getInstance().getOtherInstance(getClass(), SmartScanActivity.this) == null) {
            mScanCodeView.onDestroy();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (storageDialog != null) {
            if (storageDialog.isShowing()) {
                storageDialog.dismiss();
            }
            storageDialog = null;
        }

        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }
        scanLineAnimator = null;
        if (deviceSearchTask != null) {
            deviceSearchTask.release();
            deviceSearchTask = null;
        }
        if (lanDevices != null) {
            lanDevices.clear();
            lanDevices = null;
        }
        if (settingsDialog != null) {
            if (settingsDialog.isShowing()) {
                settingsDialog.dismiss();
            }
            settingsDialog = null;
        }
        setupInfo = null;
        // Unregistered under the same condition that registered it in initScanCallbacks.
        if (bleSearchEnabled) {
            if (wifiReceiver != null) {
                unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
            }
        }
        scanRunnable = null;
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        if (bluetoothDialog != null) {
            if (bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }
            bluetoothDialog = null;
        }
        if (bleListDialog != null) {
            if (bleListDialog.isShowing()) {
                bleListDialog.dismiss();
            }
            bleListDialog = null;
        }
        if (bleConfirmDialog != null) {
            if (bleConfirmDialog.isShowing()) {
                bleConfirmDialog.dismiss();
            }
            bleConfirmDialog = null;
        }
        if (blockedDeviceIds != null) {
            blockedDeviceIds.clear();
            blockedDeviceIds = null;
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (promptFadeAnimator != null && promptFadeAnimator.isRunning()) {
            promptFadeAnimator.cancel();
        }
        if (promptSlideAnimator != null && promptSlideAnimator.isRunning()) {
            promptSlideAnimator.cancel();
        }
        if (dotsAnimator != null && dotsAnimator.isRunning()) {
            dotsAnimator.cancel();
        }
        BleScanManager.getInstance(this).release();
        bleCallback = null;
        if (lanSearchHelper != null) {
            lanSearchHelper.release();
            lanSearchHelper = null;
        }
    }

    /**
     * The dialog is built once; it cannot be cancelled, and confirming opens the app settings.
     * permissionDialogShown then keeps onResume from requesting the camera again for the rest of
     * this activity.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(this);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setCanceledOnTouchOutside(false);
            permissionDialog.contentTv.setText(StringResourceIds.CAMERA_PERMISSION_TIP);
            permissionDialog.cancelBtn.setText(StringResourceIds.CANCEL);
            permissionDialog.confirmBtn.setText(StringResourceIds.GO_TO_SETTINGS);
            permissionDialog.setContentTextSize(17.0f);
            permissionDialog.setContentMargins(8.0f, 33, 8.0f, 36);
        }
        permissionDialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                LocationUtils.openAppSettings(SmartScanActivity.this);
            }

            @Override
            public void onDismiss2(boolean clicked) {
            }

            @Override
            public void cancel(View view) {

            }
        });
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
        permissionDialogShown = true;
    }

    /**
     * With type true the dialog asks for location services and confirm opens the system location
     * settings. With false it asks for the permission and confirm opens the app settings.
     * Cancelling, or dismissing without a click, replays the parked code after 500 ms.
     */
    private void showLocationDialog(boolean type) {
        if (settingsDialog == null) {
            settingsDialog = new MessageDialog(this);
            settingsDialog.show();
            settingsDialog.cancelBtn.setText(StringResourceIds.CANCEL);
            settingsDialog.confirmBtn.setText(StringResourceIds.GO_TO_ENABLE);
        }
        if (type) {
            settingsDialog.contentTv.setText(StringResourceIds.LOCATION_SERVICE_TIP);
        } else {
            settingsDialog.contentTv.setText(StringResourceIds.LOCATION_PERMISSION_TIP);
        }
        settingsDialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View v) {
                if (type) {
                    Intent OrientationSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(OrientationSettings);
                } else {
                    LocationUtils.openAppSettings(SmartScanActivity.this);
                }
            }

            @Override
            public void cancel(View v) {
                scheduleVerifyRetry(500);
            }

            @Override
            public void onDismiss2(boolean clicked) {
                if (!clicked) {
                    scheduleVerifyRetry(500);
                }
            }
        });
        if (!settingsDialog.isShowing()) {
            settingsDialog.show();
        }
    }

    /**
     * Returns false and does nothing when no code is parked or the handler is gone. Otherwise it
     * shows loading and replays the code after the given delay.
     */
    private boolean scheduleVerifyRetry(long millis) {
        if (!TextUtils.isEmpty(pendingVerifyCode) && handler != null) {
            showLoadingDialog(false);
            handler.postDelayed(() -> {
                retryPendingCode();
            }, millis);
            return true;
        }
        return false;
    }

    /**
     * Replays with fromCamera false, so the first-scan delay never applies to a replay.
     */
    private void retryPendingCode() {
        if (isFinishing()) {
            return;
        }
        handleScanResult(pendingVerifyCode, false);
    }

    private void handleTuyaCode(String content) {

    }

    /**
     * Builds setup data for a device matched in lanDevices, with the serial prefix and type chosen
     * by model. For a device ID 12345, GATEWAY gives JA12345 and TABLENVR gives JAT12345; a model
     * containing the NVR name gives JAN plus the esee ID. Other models keep what fillSetupInfo
     * set. The page opens in ID device mode.
     */
    private void openGatewayDevice(LanDeviceInfo device) {
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(device.getEseeId());
        setupInfo.setChannelCount(device.getChannelCount());
        setupInfo.setDeviceType(device.getDeviceType());
        setupInfo.setDeviceId(device.getDeviceID());
        DeviceSetupHelper.fillSetupInfo(device, setupInfo);
        setupInfo.setDeviceUser(deviceUser);
        setupInfo.setDevicePassword(devicePassword);
        if (DeviceType.GATEWAY.getName().equals(device.getModel())) {
            setupInfo.setType(DeviceSetupType.GATEWAY);
            setupInfo.setSerialId("JA" + device.getDeviceID());
            DeviceSetupHelper.fillSetupInfo(device, setupInfo);
        } else if (DeviceType.TABLENVR.getName().equals(device.getModel())) {
            setupInfo.setType(DeviceSetupType.TABLENVR);
            setupInfo.setSerialId("JAT" + device.getDeviceID());
        } else if (!TextUtils.isEmpty(device.getModel()) && device.getModel().contains(DeviceType.NVR.getName())) {
            setupInfo.setSerialId("JAN" + device.getEseeId());
        }
        // applyCodeExtra runs after the LAN values, so the code's esee ID wins. The QR text is
        // attached for handleSetupInfo's product check.
        applyCodeExtra(setupInfo);
        setupInfo.setQrCode(lastQrCode);
        handleSetupInfo(setupInfo, true);
    }

    /**
     * Used for single-channel devices while the phone is on the device's access point. The serial
     * is JA plus the device ID, and the page opens with ID device mode off.
     */
    private void openLanDevice(LanDeviceInfo device) {
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(device.getEseeId());
        setupInfo.setChannelCount(device.getChannelCount());
        setupInfo.setDeviceType(device.getDeviceType());
        setupInfo.setDeviceId(device.getDeviceID());
        setupInfo.setSerialId(("JA" + setupInfo.getDeviceId()));
        DeviceSetupHelper.fillSetupInfo(device, setupInfo);
        setupInfo.setDeviceUser(deviceUser);
        setupInfo.setDevicePassword(devicePassword);
        applyCodeExtra(setupInfo);
        setupInfo.setQrCode(lastQrCode);
        handleSetupInfo(setupInfo, false);
    }

    /**
     * Applies the extra data only when it carries an esee ID. For device type 49 it forces one
     * channel, and a fisheye ability changes the type to 46; for example, 49 with fisheye becomes
     * type 46 with 1 channel.
     */
    private void applyCodeExtra(DeviceSetupInfo info) {
        if (codeExtra != null) {
            if (!TextUtils.isEmpty(codeExtra.getEseeId())) {
                info.setEseeId(codeExtra.getEseeId());
                info.setCodeExtra(codeExtra);
                if (codeExtra.getDeviceType() == 49) {
                    info.setChannelCount(1);
                    if (codeExtra.hasAbilityFisheye()) {
                        info.setDeviceType(46);
                    }
                }
            }
            // Cleared even when it had no esee ID, so one code's extra data never carries into the
            // next setup.
            codeExtra = null;
        }
    }

    /**
     * For IDs not found on the LAN. The scanned ID serves as both esee ID and device ID, with
     * device type 0 and 4 channels unless applyCodeExtra changes them.
     */
    private void openManualDevice(String deviceID) {
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(deviceID);
        setupInfo.setDeviceId(deviceID);
        setupInfo.setSerialId(("JA" + deviceID));
        setupInfo.setDeviceUser(deviceUser);
        setupInfo.setDevicePassword(devicePassword);
        setupInfo.setDeviceType(0);
        setupInfo.setChannelCount(4);
        applyCodeExtra(setupInfo);
        setupInfo.setQrCode(lastQrCode);
        handleSetupInfo(setupInfo, false);
    }

    /**
     * Opens the confirm page through a ConfirmAction. A product-style QR code first primes
     * GuideCache and fetches product info; any other code opens the page at once with no image and
     * customize off.
     */
    private void handleSetupInfo(DeviceSetupInfo info, boolean idDeviceMode) {
        if (info == null) {
            return;
        }
        boolean needProductInfo;
        if (info.getQrCode() != null && WifiUtils.isProductCode(info.getQrCode())) {
            GuideCache.getInstance().reset();
            GuideCache.getInstance().setCustomizeEnabled(true);
            // Reads the setupInfo field, which every caller here passes as info. The part before
            // the last underscore is kept, so ABC_X_01 stores ABC_X.
            String qrCode = setupInfo.getQrCode();
            String qrPrefix = qrCode.substring(0, qrCode.lastIndexOf("_"));
            GuideCache.getInstance().setDeviceFunction(qrPrefix);
            needProductInfo = true;
        } else {
            needProductInfo = false;
        }
        ConfirmAction action = (context, params) -> openConfirmScan(info, idDeviceMode, context, params);
        if (!needProductInfo) {
            action.invoke(this, "", Boolean.FALSE);
        } else {
            fetchProductInfo(action);
        }
    }

    /**
     * A code extra with the cloud SIM ability goes to the cloud SIM power-on page as a one-channel
     * CLOUD_CARD setup. Anything else goes to the scan confirm page with the ID mode and the
     * product image options, and the scan lock is released.
     */
    private void openConfirmScan(DeviceSetupInfo info, boolean idDeviceMode, Context context, Object[] params) {
        Intent intent;
        if (info.getCodeExtra() != null && info.getCodeExtra().hasAbilityCloudSimMatch()) {
            info.setType(DeviceSetupType.CLOUD_CARD);
            info.setChannelCount(1);
            intent = new Intent(context, CloudSimPowerOnActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", info);
        } else {
            intent = new Intent(context, X35ConfirmScanDeviceActivity.class);
            intent.putExtra("bundle_device_setup_info", info);
            intent.putExtra("bundle_id_device_mode", idDeviceMode);
            // Customize style needs X35 style and a TRUE second parameter. The product-info path
            // passes (url, TRUE) and the plain path passes ("", FALSE).
            intent.putExtra("bundle_customize_style",
                    ListConstants.X35_STYLE_ENABLED && params.length > 1 && ((Boolean) params[1]).booleanValue());
            intent.putExtra("bundle_customize_png", params.length > 0 ? (String) params[0] : "");
        }
        startActivity(intent);
        scanEnabled = true;
    }

    /**
     * Asks the server for product info only when not in local mode, not on the device's access
     * point and online. A 5-second AutoCloseTimer races the request, and whichever finishes first
     * runs the action. With no server to ask, the page opens at once with an empty image and
     * customize TRUE.
     */
    private void fetchProductInfo(ConfirmAction action) {
        if (!ApiManager.peekInstance().isLocalMode() && !WifiUtils.isDeviceApConnected(this) && NetworkUtils.isNetworkAvailable(this)) {
            showLoadingDialog(false);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
            }
            // Any earlier timer is cancelled first, so only one race is live; its ticks do
            // nothing.
            timeoutTimer = new AutoCloseTimer(5000, 1000, action);
            timeoutTimer.start();
            ApiManager.peekInstance().getFileApi().queryDeviceVersion(UserCache.getInstance().getAccessToken(),
                    setupInfo.getEseeId(), 6, DevProductInfo.class,
                    new ResultCallback<Integer, DevProductInfo>() {

                // Re-checks timeoutTimer on the main thread. If the timer already fired, it has
                // run the action and cleared the field, so a late response is dropped.
                private void applyProductInfo(Integer code, DevProductInfo productInfo, ConfirmAction callback) {
                    if (!isFinishing() && timeoutTimer != null) {
                        timeoutTimer.cancel();
                        String imageUrl = null;
                        timeoutTimer = null;
                        dismissLoading();
                        // Only a code of 1 with data yields an image URL. Glide preloads it at
                        // original size (Integer.MIN_VALUE is Glide's SIZE_ORIGINAL), and a
                        // missing URL is passed on as an empty string.
                        if (code == 1 && productInfo != null && productInfo.getData() != null) {
                            imageUrl = productInfo.getData().getSideImgUrl();
                            if (!TextUtils.isEmpty(imageUrl)) {
                                // 预加载产品图
                                Glide.with(SmartScanActivity.this).load(imageUrl)
                                        .preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            }
                        }
                        if (imageUrl == null) {
                            imageUrl = "";
                        }
                        if (callback != null) {
                            callback.invoke(SmartScanActivity.this, imageUrl, Boolean.TRUE);
                        }
                    }
                }

                @Override
                public void onResultBack(Integer code, DevProductInfo productInfo, IOException e) {
                    // Posted to the handler so the UI work and the timer check run on the main
                    // thread, the same thread as the timer's own callback.
                    if (!isFinishing() && timeoutTimer != null && handler != null) {
                        handler.post(() -> {
                            applyProductInfo(code, productInfo, action);
                        });
                    }
                }
            });
            return;
        }
        if (action != null) {
            action.invoke(this, "", Boolean.TRUE);
        }
    }

    /**
     * Returns 1 when a setup page was opened and -1 when the code is declined, which the caller
     * turns into the scan-failed toast. A LAN match with several channels, or reached off the
     * device's access point, opens as a gateway; a single-channel match on the access point opens
     * as a LAN device.
     */
    private int handleLanDeviceId(String deviceID) {
        LanDeviceInfo device = null;
        if (this.lanDevices != null) {
            device = this.lanDevices.get(deviceID);
        }
        boolean apMode = WifiUtils.isDeviceApConnected(this);
        if (device != null) {
            if (TextUtils.isEmpty(device.getEseeId())) {
                // A device that reported no esee ID takes the scanned one.
                device.setEseeId(deviceID);
            }
            if (manualAddEnabled) {
                if (device.getChannelCount() > 1) {
                    openGatewayDevice(device);
                } else {
                    if (!apMode) {
                        openGatewayDevice(device);
                    } else {
                        openLanDevice(device);
                    }
                }
                return 1;
            }
            return -1;
        }
        if (manualAddEnabled) {
            openManualDevice(deviceID);
            return 1;
        }
        return -1;
    }

    /**
     * Returns true when the code was consumed, whether by opening a page, returning it to the
     * caller, or parking it for a location prompt. For a key_from_id launch the ID, user and
     * password go back to the caller and the screen closes.
     */
    private boolean handleCodeData(String content) {
        if (fromIdIntent) {
            Intent intent = this.getIntent();
            intent.putExtra("key_content_data", content);
            intent.putExtra("key_content_user", deviceUser);
            intent.putExtra("key_code_pwd", devicePassword);
            setResult(RESULT_OK, intent);
            finish();

            return true;
        }
        if ((stateFlags & LOCATION_STATE_FIRST_SCAN) == LOCATION_STATE_FIRST_SCAN) {
            stateFlags &= ~LOCATION_STATE_FIRST_SCAN;
        }
        // On Android 10 and later, the location permission and then location services are each
        // checked only once. A failure parks the code and returns true, so the caller only hides
        // loading, and the code is replayed after the user returns or dismisses the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((stateFlags & LOCATION_STATE_Q_ON_START) == LOCATION_STATE_Q_ON_START) {
                stateFlags &= ~LOCATION_STATE_Q_ON_START;
                if (!LocationUtils.hasLocationPermission(this)) {
                    dismissLoading();
                    showLocationDialog(false);
                    // The extra's getOriginVerifyStr value replaces the code when present, since
                    // the replay goes back through handleScanResult, which rebuilds codeExtra from
                    // the text.
                    pendingVerifyCode = content;
                    if (codeExtra != null) {
                        pendingVerifyCode = codeExtra.getOriginVerifyStr();
                    }
                    return true;
                }
            }

            if ((stateFlags & LOCATION_STATE_M_ON_START) == LOCATION_STATE_M_ON_START) {
                stateFlags &= ~LOCATION_STATE_M_ON_START;
                if (!PermissionUtils.isLocationEnabled(this)) {
                    dismissLoading();
                    showLocationDialog(true);
                    pendingVerifyCode = content;
                    if (codeExtra != null) {
                        pendingVerifyCode = codeExtra.getOriginVerifyStr();
                    }
                    return true;
                }
            }
        }
        // Past the location checks the parked code is dropped, so a later resume does not replay
        // it.
        pendingVerifyCode = null;
        // 使用eseeid打开
        String eseeId = content;
        int handleLanCode = handleLanDeviceId(eseeId);
        if (handleLanCode > 0) {
            return true;
        } else if (handleLanCode < 0) {
            return false;
        }
        // 联网查询
        queryDeviceStatic(eseeId);
        return true;
    }

    /**
     * Looks up a device by esee ID on the server. The request ID is kept so closing the loading
     * dialog can cancel it.
     */
    private void queryDeviceStatic(String eseeId) {
        requestId = ApiManager.peekInstance().getFileApi().getDeviceDetail(eseeId, DeviceStaticInfo.class,
                new ResultCallback<Integer, DeviceStaticInfo>() {

            private void notifyResult(Integer code, DeviceStaticInfo deviceInfo, String eseeId) {
                if (isFinishing()) {
                    return;
                }
                // On success with data, a single-channel device opens ConfirmScanDeviceV3Activity
                // with its serial number, and any other channel count opens AddIDDeviceActivity
                // with the esee ID. Failures show a toast, with the server's error text when
                // available, and release the scan lock.
                if (code.intValue() == 1) {
                    if (deviceInfo != null) {
                        if (deviceInfo.getChannel_count() == 1) {
                            String deviceName = deviceInfo.getSn();
                            openConfirmPage(false, deviceName);
                        } else {
                            openConfirmPage(true, eseeId);
                        }
                    } else {
                        dismissLoading();
                        showToastMessage(getSourceString(StringResourceIds.DEVICE_QUERY_FAILED));
                        scanEnabled = true;
                    }
                } else {
                    dismissLoading();
                    if (deviceInfo != null) {
                        showToastMessage(getSourceString(StringResourceIds.DEVICE_QUERY_FAILED) + "(" + deviceInfo.getError_description() + ")");
                    } else {
                        showToastMessage(getSourceString(StringResourceIds.DEVICE_QUERY_FAILED));
                    }
                    scanEnabled = true;
                }
            }

            @Override
            public void onResultBack(Integer code, DeviceStaticInfo deviceInfo, IOException e) {
                // Reset before posting, so a later loading dismissal does not cancel a request
                // that has already answered.
                requestId = 0L;
                if (handler != null) {
                    handler.post(()-> {
                        notifyResult(code, deviceInfo, eseeId);
                    });
                }
            }
        });
    }

    /**
     * Above API 28 the image is decoded through a file descriptor on an AsyncTask. Older versions
     * resolve a filesystem path first, and an unresolved path releases the scan lock and hides
     * loading.
     */
    private void handleImageUri(Uri uri) {
        if (Build.VERSION.SDK_INT > 28) {
            new ImageDecodeTask().execute(uri);
            return;
        }
        String filePath = null;
        if (Build.VERSION.SDK_INT >= 19) {
            filePath = resolveUriPath(uri);
        } else {
            filePath = queryDataPath(uri, null, null);
        }
        if (TextUtils.isEmpty(filePath)) {
            dismissLoading();
            scanEnabled = true;
        } else {
            scanBitmap(decodeSampledFile(filePath));
        }
    }

    /**
     * Returns the _data column of the first row. It returns null when the query yields nothing,
     * there are no rows, or the column is absent, and the cursor is always closed.
     */
    private String queryDataPath(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = getContentResolver().query(uri, null, selection, selectionArgs, null);
        String path = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_data");
                if (columnIndex != -1) {
                    path = cursor.getString(columnIndex);
                }
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Maps picker URIs to file paths. Media documents look up the numeric ID in external images,
     * download documents look up the numeric ID under public downloads, plain content URIs are
     * queried directly, and file URIs give their path; anything else returns null.
     */
    private String resolveUriPath(Uri uri) {
        String path = null;
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Media document IDs have the form type:number, so image:42 gives 42 for the _id
                // lookup.
                String id = documentId.split(":")[1];
                path = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] {id});
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                path = queryDataPath(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(documentId)), null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            path = queryDataPath(uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Reads only the size first, then picks the sample size. Both sides at most 1300 keeps full
     * size, both at most 2800 halves, and anything larger quarters. For example, 2000x1000 decodes
     * at 1000x500 and 3000x2000 at 750x500.
     */
    private Bitmap decodeSampledFile(String mFilePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFilePath, options);
        if (options.outWidth <= 2800 && options.outHeight <= 2800) {
            if (options.outWidth <= 1300 && options.outHeight <= 1300) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = 2;
            }
        } else {
            options.inSampleSize = 4;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(mFilePath, options);
    }

    /**
     * Same sampling rules as decodeSampledFile, applied to a descriptor opened read-only. It runs
     * on ImageDecodeTask's background thread and closes the descriptor after the second decode.
     */
    public Bitmap decodeUri(Uri mImageUri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = this.getContentResolver().openFileDescriptor(mImageUri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        if (options.outWidth <= 2800 && options.outHeight <= 2800) {
            if (options.outWidth <= 1300 && options.outHeight <= 1300) {
                options.inSampleSize = 1;
            } else {
                options.inSampleSize = 2;
            }
        } else {
            options.inSampleSize = 4;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        parcelFileDescriptor.close();
        return bitmap;
    }

    /**
     * Extracts a share token and optional key. A URL carries the token as a token parameter. JSON
     * text parses as an opaque URI, on which getQueryParameter throws, and that sends it to the
     * JSON forms: code plus qrKey, or es plus lv. Without a token it records the code in the add
     * log and returns false.
     */
    private boolean handleTokenUri(String content) {
        String token = null;
        String qrKey = null;
        try {
            token = Uri.parse(content).getQueryParameter("token");
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                JSONObject json = new JSONObject(content);
                if (!json.isNull("code")) {
                    token = Uri.parse(json.getString("code")).getQueryParameter("token");
                    if (!json.isNull("qrKey")) {
                        qrKey = json.optString("qrKey");
                    }
                } else if (!json.isNull("es")) {
                    token = json.getString("es");
                    if (!json.isNull("lv")) {
                        qrKey = json.getString("lv");
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(token)) {
            handleShareToken(token, qrKey);
            return true;
        }
        // The current log is reused when one exists. The original http text from lastScanUrl is
        // preferred over the unwrapped content, and then cleared.
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        if (lastScanUrl != null) {
            log.setCode(lastScanUrl);
            lastScanUrl = null;
        } else {
            log.setCode(content);
        }
        return false;
    }

    /**
     * Local mode cannot bind shared devices, so it shows a warning and releases the lock.
     */
    private void handleShareToken(String token, String qrKey) {
        if (ApiManager.peekInstance().isLocalMode()) {
            showIconMessage(R.mipmap.ic_toast_warning, StringResourceIds.LOCAL_MODE_UNSUPPORTED);
            scanEnabled = true;
        } else {
            startShareBind(token, qrKey);
        }
    }

    /**
     * The second extra carries the QR key from handleTokenUri, which may be null.
     */
    private void startShareBind(String bundleShareDevicetoken, String bundleShareDevicetoken2) {
        Intent intent = new Intent(SmartScanActivity.this, X35DevPowerOnActivity.class);
        intent.putExtra("bundle_share_device_token", bundleShareDevicetoken);
        intent.putExtra("bundle_share_device_token2", bundleShareDevicetoken2);
        startActivity(intent);
        scanEnabled = true;
    }

    /**
     * Routes decoded text by launch mode and content. tuyaMode and cloudExchange launches stop
     * early. Otherwise share tokens and help links are tried, then a supported device ID or a
     * parsed esee ID goes to handleCodeData and any other text goes to handleTutkJson. Anything
     * unhandled ends in the scan-failed toast.
     */
    private void handleScanResult(String content, boolean fromCamera) {
        // Reset per code, so a password from an earlier code never reaches a later device.
        deviceUser = "admin";
        devicePassword = "";
        if (tuyaMode) {
            handleTuyaCode(content);
            return;
        }
        // A cloudExchange launch returns the raw text to the caller and closes; empty text shows
        // the failure toast instead.
        if (cloudExchange) {
            if (!TextUtils.isEmpty(content)) {
                dismissLoading();
                Intent intent = new Intent();
                intent.putExtra("ExchangeResult", content);
                setResult(RESULT_OK, intent);
                finish();
                scanEnabled = true;
            } else {
                dismissLoading();
                showToast(StringResourceIds.SCAN_FAILED);
                scanEnabled = true;
            }

            return;
        } else {
            if (handleTokenUri(content)) {
                dismissLoading();
                return;
            }
            if (handleHelpLink(content)) {
                dismissLoading();
                return;
            }
        }
        // Only the first camera code is held. If the search started less than 1500 ms earlier, for
        // example 600 ms before, the code is handled again 1500 ms later by delayedScan with
        // firstScan already false.
        if (firstScan) {
            firstScan = false;
            if (fromCamera) {
                if (System.currentTimeMillis() - searchStartTime < 1500) {
                    showLoadingDialog(false);
                    if (handler != null) {
                        String delayedContent = content;
                        handler.postDelayed(() -> {
                            delayedScan(delayedContent);
                        }, 1500);
                    }
                    return;
                }
            }
        }
        codeExtra = null;
        boolean isLanMode = false;
        if (WifiUtils.hasCodeExtra(content)) {
            codeExtra = new CodeExtra(content);
        }
        // A bare supported device ID goes straight on. Other text is read as parameters, with u
        // and p overriding the login defaults, and an esee ID parsed from it replaces the text.
        if (WifiUtils.isSupportedDeviceId(content)) {
            isLanMode = true;
        } else {
            HashMap<String, String> devInfo = WifiUtils.parseParams(content);
            if (!TextUtils.isEmpty(devInfo.get("u"))) {
                deviceUser = devInfo.get("u");
            }
            if (!TextUtils.isEmpty(devInfo.get("p"))) {
                devicePassword = devInfo.get("p");
            }
            String eseeId = WifiUtils.parseEseeId(content);
            if (eseeId != null) {
                isLanMode = true;
                content = eseeId;
            }
        }
        // An ID-style code that handleCodeData declines gets the failure toast without trying the
        // JSON path.
        if (isLanMode) {
            if (handleCodeData(content)) {
                dismissLoading();
                return;
            }
        } else if (handleTutkJson(content)) {
            dismissLoading();
            return;
        }
        dismissLoading();
        showToast(StringResourceIds.SCAN_FAILED);
        scanEnabled = true;
    }

    /**
     * Parses the text as a code JSON object. A non-empty result is returned to the caller for a
     * key_from_id launch, or otherwise opens AddIDDeviceActivity, and the screen closes either
     * way. Bad JSON or an empty object returns false.
     */
    private boolean handleTutkJson(String content) {
        TutkQRCodeInfo codeinfo = null;
        try {
            codeinfo = GsonUtils.getGson().fromJson(content, TutkQRCodeInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (codeinfo != null) {
            if (codeinfo.isEmpty()) {
                return false;
            } else {
                if (fromIdIntent) {
                    Intent intent = this.getIntent();
                    intent.putExtra("key_code_data", codeinfo);
                    setResult(RESULT_OK, intent);
                } else {
                    Intent intent = new Intent(this, AddIDDeviceActivity.class);
                    intent.putExtra("key_code_data", codeinfo);
                    startActivity(intent);
                }

                finish();
                return true;
            }
        }
        return false;
    }

    private boolean handleHelpLink(String content) {
        if (!content.startsWith("eseecloud://")) {
            return false;
        }
        try {
            Uri uri = Uri.parse(content);
            String path = uri.getPath();
            if (!path.equals("/help")) {
                return false;
            }
            // A missing or non-numeric ctype makes parseInt throw, and the catch below turns that
            // into false.
            int ctype = Integer.parseInt(uri.getQueryParameter("ctype"));
            if (ctype != 1) {
                return false;
            }
            String deviceId = uri.getQueryParameter("deviceId");
            if (TextUtils.isEmpty(deviceId)) {
                return false;
            }
            String eseeId = WifiUtils.parseEseeId(deviceId);
            if (TextUtils.isEmpty(eseeId)) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_scan_to_help", true);
            bundle.putString("extra_action", "send_ask_reset_nvr");
            IRouter builder = Router.build("com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity");
            builder.with("is_scan_to_help", Boolean.TRUE);
            builder.with("go_uri", "HelpCenter_Chat");
            builder.with("esee_id", eseeId);
            builder.with("is_on_line_service", Boolean.TRUE);
            builder.with("extra_bundle", bundle);
            builder.go(this);
            finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void delayedScan(String content) {
        handleScanResult(content, true);
    }

    /**
     * Decodes a gallery bitmap through ConfirmUtils. A decoder failure, an empty result or a
     * decoder that is not ready releases the lock and hides loading. A result goes through
     * handleScanContent with fromCamera false.
     */
    private void scanBitmap(Bitmap bitmap) {
        if (ConfirmUtils.isScanReady()) {
            ConfirmUtils.decodeBitmap(this, bitmap, new QBarSdkCallback() {
                @Override
                public void onFail(int code, String msg) {
                    scanEnabled = true;
                    dismissLoading();
                }

                @Override
                public void onIdentityResult(ScanResult scanResult) {
                    if (scanResult == null || TextUtils.isEmpty(scanResult.getData())) {
                        scanEnabled = true;
                        dismissLoading();
                        showToast(StringResourceIds.SCAN_FAILED);
                    } else {
                        handleScanContent(scanResult.getData(), false);
                    }
                }
            });
        } else {
            scanEnabled = true;
            dismissLoading();
        }
    }

    private void handleScanContent(String content, boolean fromCamera) {
        if (TextUtils.isEmpty(content)) {
            dismissLoading();
            scanEnabled = true;
            return;
        }
        if (!TextUtils.isEmpty(content) && content.startsWith("http")) {
            lastScanUrl = content;
            String url = null;
            try {
                url = Uri.parse(content).getQueryParameter("p");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(url)) {
                content = url;
            }
        }
        lastQrCode = content;
        handleScanResult(content, fromCamera);
    }

    /**
     * Runs on each countdown tick. While the device list is showing, every tick goes to
     * playTimeoutTip; otherwise second 3 plays the second tip, second 6 swaps the prompt, and
     * second 9 plays the wait tip.
     */
    private void onBleTimeout(long count) {
        if (bleListDialog != null && bleListDialog.isShowing()) {
            playTimeoutTip();
        } else {
            if ((3 == count)) {
                playTipTwo();
            } else if (6 == count) {
                playPromptFade();
            } else if (9 == count) {
                playWaitTip();
            }
        }
    }

    /**
     * Plays the queued clip, if any, once the current one completes.
     */
    private void onSoundDone(MediaPlayer mediaPlayer) {
        int rawId = pendingRawRes;
        if (pendingRawRes != 0) {
            playTipRes(rawId);
            pendingRawRes = 0;
        }
    }

    /**
     * Keeps one clip pending while another plays, and a newer request replaces the pending one.
     * For example, requesting v8 then w8 during playback plays only w8 next.
     */
    protected synchronized void playTipRes(@RawRes int rawId) {
        if (isSoundPlaying()) {
            if (pendingRawRes != rawId) {
                pendingRawRes = rawId;
            }
        } else {
            playSoundWithListener(rawId, mediaPlayer -> onSoundDone(mediaPlayer));
        }
    }

    /**
     * Creates the nine-second timer once and reuses it. Each call cancels any running count,
     * resets elapsedSeconds and restarts the dots prompt, but the timer only runs while the device
     * list is not showing.
     */
    private void startBleCountdown() {
        if (bleCountdown == null) {
            bleCountdown = new CountDownTimer(9000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Counts up from the remaining time; with 5,400 ms left, 5400 / 1000 = 5, so
                    // elapsedSeconds is 9 - 5 = 4.
                    elapsedSeconds = 9 - millisUntilFinished / 1000;
                    if (handler != null) {
                        handler.post(()-> {
                            notifyTimeout();
                        });
                    }
                }

                private void notifyTimeout() {
                    onBleTimeout(elapsedSeconds);
                }

                @Override
                public void onFinish() {
                }
            };
        }
        cancelCountdown();
        elapsedSeconds = 0;
        startPromptLoop();
        if (bleListDialog == null || !bleListDialog.isShowing()) {
            bleCountdown.start();
        }
    }

    private void cancelCountdown() {
        if (bleCountdown != null)
            bleCountdown.cancel();
    }

    /**
     * Stops the countdown. The u8 clip pair plays only if fewer than 3 seconds had elapsed.
     * Language codes containing zh or en pick the clip, and other languages play nothing.
     */
    protected void playTimeoutTip() {
        cancelCountdown();
        if (elapsedSeconds < 3) {
            if (voicePromptEnabled) {
                Locale locale = LocaleManager.getInstance().getLocale();
                String language = locale.getLanguage();
                if (language.contains("zh")) {
                    playTipRes(R.raw.u8);
                } else if (language.contains("en")) {
                    playTipRes(R.raw.u8_);
                }
            }
        }
    }

    /**
     * Same language rule as playTimeoutTip, for the v8 clip pair.
     */
    protected void playTipTwo() {
        if (voicePromptEnabled) {
            Locale locale = LocaleManager.getInstance().getLocale();
            String language = locale.getLanguage();
            if (language.contains("zh")) {
                playTipRes(R.raw.v8);
            } else if (language.contains("en")) {
                playTipRes(R.raw.v8_);
            }
        }
    }

    /**
     * Same language rule, for the w8 clip pair.
     */
    protected void playWaitTip() {
        if (voicePromptEnabled) {
            Locale locale = LocaleManager.getInstance().getLocale();
            String language = locale.getLanguage();
            if (language.contains("zh")) {
                playTipRes(R.raw.w8);
            } else if (language.contains("en")) {
                playTipRes(R.raw.w8_);
            }
        }
    }

    /**
     * Applies the animated scale, from 1 down to 0.9, to the Bluetooth status text.
     */
    private void updateBleScale(ValueAnimator animation) {
        if (isFinishing()) {
            return;
        }
        float scale = (Float) animation.getAnimatedValue();
        mScanBleTv.setScaleX(scale);
        mScanBleTv.setScaleY(scale);
    }

    /**
     * Posted through the handler and skipped once it is null after onDestroy.
     */
    private void postBleScale(ValueAnimator animation) {
        if (handler != null) {
            handler.post(() -> {
                updateBleScale(animation);
            });
        }
    }

    /**
     * Maps the animated value to a progressively revealed ending. 0 drops the last three
     * characters, 1 two, 2 one, and 3 shows the full string, so the string needs at least three
     * characters. The end value 4 leaves the text unchanged.
     */
    private void updateBleDots(ValueAnimator animation) {
        if (isFinishing()) {
            return;
        }
        int dots = (Integer) animation.getAnimatedValue();
        String text = getSourceString(StringResourceIds.BLE_SCANNING);
        if (dots == 0) {
            mScanBleTv.setText(text.substring(0, text.length() - 3));
        } else if (1 == dots) {
            mScanBleTv.setText(text.substring(0, text.length() - 2));
        } else if (2 == dots) {
            mScanBleTv.setText(text.substring(0, text.length() - 1));
        } else if (3 == dots) {
            mScanBleTv.setText(text);
        }
    }

    private void postBleDots(ValueAnimator animation) {
        if (handler != null) {
            handler.post(() -> {
                updateBleDots(animation);
            });
        }
    }

    /**
     * Shrinks the status text while fading the prompt. When the fade ends the prompt text is
     * swapped and slides up from its own height to 0 over 250 ms; when the shrink ends the hint
     * text and blinking image appear. Both animators are built once and reused.
     */
    protected void playPromptFade() {
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator.ofFloat(1, 0.9f);
            scaleAnimator.setDuration(1000);
            scaleAnimator.addUpdateListener(animation  -> {
                postBleScale(animation);
            });
            scaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFinishing()) {
                        return;
                    }
                    mScanBleTv.setText(getSourceString(StringResourceIds.BLE_SCAN_HINT));
                    mScanBleIv.setVisibility(View.VISIBLE);
                    mScanBleIv.startAnimation(AnimationUtils.loadAnimation(SmartScanActivity.this, R.anim.x5_bind_alpha));
                }
            });
        }
        if (promptFadeAnimator == null) {
            promptFadeAnimator = ObjectAnimator.ofFloat(mPromptTv, "alpha", 1f, 0f);
            promptFadeAnimator.setDuration(1000);
            promptFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (isFinishing()) {
                        return;
                    }
                    mPromptTv.setText(getSourceString(StringResourceIds.BLE_SCAN_PROMPT));
                    promptSlideAnimator = ObjectAnimator.ofFloat(mPromptTv, "translationY", mPromptTv.getHeight(), 0f);
                    promptSlideAnimator.setDuration(250);
                    promptSlideAnimator.start();
                    mPromptTv.setAlpha(1f);
                    mPromptIv.setImageResource(R.mipmap.sid_phone_small);
                    mCenterPromptIv.setVisibility(View.GONE);
                }
            });
        }
        if (promptFadeAnimator != null && promptFadeAnimator.isRunning()) {
            promptFadeAnimator.cancel();
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (promptSlideAnimator != null && promptSlideAnimator.isRunning()) {
            promptSlideAnimator.cancel();
        }
        // Relies on startPromptLoop having created dotsAnimator, which startBleCountdown always
        // runs before the countdown can reach this.
        if (dotsAnimator.isRunning()) {
            dotsAnimator.cancel();
        }
        promptFadeAnimator.start();
        scaleAnimator.start();
    }

    /**
     * Resets the prompt area to the searching state and restarts the dots. Every other prompt
     * animator is cancelled first so their end listeners cannot overwrite this state.
     */
    protected void startPromptLoop() {
        if (dotsAnimator == null) {
            // Runs 0 to 4 over 2000 ms and repeats, so the visible text changes about every 500
            // ms.
            dotsAnimator = ValueAnimator.ofInt(0, 4);
            dotsAnimator.setDuration(2000);
            dotsAnimator.setRepeatCount(ValueAnimator.INFINITE);
            dotsAnimator.addUpdateListener(valueAnimator -> {
                postBleDots(valueAnimator);
            });
        }
        if (promptFadeAnimator != null && promptFadeAnimator.isRunning()) {
            promptFadeAnimator.cancel();
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (promptSlideAnimator != null && promptSlideAnimator.isRunning()) {
            promptSlideAnimator.cancel();
        }
        if (dotsAnimator.isRunning()) {
            dotsAnimator.cancel();
        }
        mScanBleIv.clearAnimation();
        mScanBleIv.setVisibility(View.GONE);
        mScanBleTv.setVisibility(View.VISIBLE);
        mScanBleTv.setScaleX(1f);
        mScanBleTv.setScaleY(1f);
        mPromptTv.setText(getSourceString(StringResourceIds.BLE_SEARCHING_PROMPT));
        mCenterPromptIv.setVisibility(View.VISIBLE);
        Glide.with(this).asGif().load(R.mipmap.sid_page_saomaditu_02).into(mPromptIv);
        dotsAnimator.start();
    }

    /**
     * Shows the idle state used when Bluetooth is off, denied or dismissed. It stops the
     * countdown, plays the x8 clip pair under the same language rule, cancels every prompt
     * animator and hides the Bluetooth status views.
     */
    protected void showBleIdle() {
        cancelCountdown();
        if (voicePromptEnabled) {
            Locale locale = LocaleManager.getInstance().getLocale();
            String language = locale.getLanguage();
            if (language.contains("zh")) {
                playTipRes(R.raw.x8);
            } else if (language.contains("en")) {
                playTipRes(R.raw.x8_);
            }
        }
        if (promptFadeAnimator != null && promptFadeAnimator.isRunning()) {
            promptFadeAnimator.cancel();
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
        }
        if (promptSlideAnimator != null && promptSlideAnimator.isRunning()) {
            promptSlideAnimator.cancel();
        }
        if (dotsAnimator != null && dotsAnimator.isRunning()) {
            dotsAnimator.cancel();
        }
        mScanBleIv.setVisibility(View.GONE);
        mScanBleTv.setVisibility(View.GONE);
        mPromptTv.setText(getSourceString(StringResourceIds.BLE_IDLE_PROMPT));
        mPromptIv.setImageResource(R.mipmap.sid_phone_small);
        mCenterPromptIv.setVisibility(View.GONE);
    }

    /**
     * Built once with its listener. Confirm asks the system to enable Bluetooth when permission is
     * held; cancel closes the dialog and shows the idle prompt.
     */
    private void showBluetoothDialog() {
        if (bluetoothDialog == null) {
            bluetoothDialog = new X35OpenBluetoothDialog(this);
            bluetoothDialog.show();
            bluetoothDialog.setListener(new X35OpenBluetoothDialog.BluetoothDialogListener() {

                @Override
                public void onConfirm() {
                    if (LocationUtils.hasBluetoothPermission(SmartScanActivity.this)) {
                        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(intent, REQUEST_ENABLE_BLE_DEVICE);
                    }
                }

                @Override
                public void cancel() {
                    bluetoothDialog.dismiss();
                    showBleIdle();
                }
            });
            // Recorded only when the dialog is first built.
            HabitPrefs.setShowBluetoothTip(false);
        }
        if (!bluetoothDialog.isShowing()) {
            bluetoothDialog.show();
        }
    }

    /**
     * Adds a found device to the list dialog unless it is on the ignore list or already listed.
     * The dialog and its listener are created on the first device and reused afterwards.
     */
    private void showBleDevice(X35BleDeviceListDialog.BleDeviceItem item) {
        if (item == null) {
            return;
        }
        if (blockedDeviceIds == null) {
            String json = HabitPrefs.getIgnoredBleDevices();
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                // Gson returns a raw list, hence the cast; a null result falls back to an empty
                // list below.
                blockedDeviceIds = (List<String>) GsonUtils.getGson().fromJson(json, type);
            }
            if (blockedDeviceIds == null) {
                blockedDeviceIds = new ArrayList<>();
            }
        }
        if (blockedDeviceIds.contains(item.code)) {
            return;
        }
        if (bleListDialog != null) {
            if (bleListDialog.containsDevice(item)) {
                return;
            }
        }
        if (bleListDialog == null) {
            bleListDialog = new X35BleDeviceListDialog(this);
            bleListDialog.show();
            // Cancelling stops a running scan and shows the idle prompt.
            bleListDialog.setListener(new X35BleDeviceListDialog.BleDeviceListListener() {
                @Override
                public void onCancel() {
                    // 停止扫描
                    if (BleScanManager.getInstance(SmartScanActivity.this).isScanning()) {
                        BleScanManager.getInstance(SmartScanActivity.this).stopScan();
                        bleListDialog.stopLoading();
                    }

                    showBleIdle();
                }

                // Builds Bluetooth-pairing setup data from the device code. Type 55 goes to
                // connection selection, 68 to the power-on page, and any other type to Wi-Fi
                // configuration.
                @Override
                public void onItemClick(X35BleDeviceListDialog.BleDeviceItem item) {
                    // 设备选中
                    bleListDialog.dismiss();
                    setupInfo = new DeviceSetupInfo();
                    CodeExtra codeExtra = new CodeExtra(item.code);
                    setupInfo.setCodeExtra(codeExtra);
                    setupInfo.setEseeId(codeExtra.getEseeId());
                    setupInfo.setUseBluePair(true);
                    setupInfo.setChannelCount(1);
                    setupInfo.setDevicePassword("");
                    setupInfo.setDeviceUser("admin");
                    setupInfo.setType(DeviceSetupType.QR);
                    Class<?> clz = X35ConfigWifiActivity.class;
                    if(item.deviceType == 55) {
                        clz = X35SelectConnectActivity.class;
                    }else  if(item.deviceType == 68) {
                        clz = X35DevPowerOnActivity.class;
                    }
                    Intent intent = new Intent(SmartScanActivity.this, clz);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    startActivity(intent);
                }

                // Ignoring a device asks for confirmation first.
                @Override
                public void onItemIgnore(X35BleDeviceListDialog.BleDeviceItem item) {
                    if (item != null) {
                        showBleConfirm(item);
                    }
                }
            });
        }
        if (!bleListDialog.isShowing()) {
            bleListDialog.show();
        }
        bleListDialog.addDevice(item);
    }

    /**
     * The dialog is built once, but its listener is replaced on every call so confirm acts on the
     * latest device. Confirm saves the code into the ignore list and removes the device from the
     * list dialog.
     */
    private void showBleConfirm(X35BleDeviceListDialog.BleDeviceItem device) {
        if (bleConfirmDialog == null) {
            bleConfirmDialog = new MessageDialog(this);
            bleConfirmDialog.show();
            bleConfirmDialog.contentTv.setText(StringResourceIds.BLE_IGNORE_TIP);
            bleConfirmDialog.setContentMargins(30, 28, 30, 28);
            bleConfirmDialog.confirmBtn.setText(StringResourceIds.BLE_IGNORE);
            bleConfirmDialog.confirmBtn.setTextColor(getResources().getColor(R.color.r_15));
        }
        bleConfirmDialog.setDialogListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View v) {
                if (device != null && blockedDeviceIds != null) {
                    blockedDeviceIds.add(device.code);
                    String json = GsonUtils.getGson().toJson(blockedDeviceIds);
                    HabitPrefs.setIgnoredBleDevices(json);
                }
                if (bleListDialog != null) {
                    bleListDialog.removeDevice(device);
                }
            }

            @Override
            public void cancel(View v) {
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
     * Built once. Confirming opens the app settings so storage access can be granted there.
     */
    private void showStorageDialog() {
        if (storageDialog == null) {
            storageDialog = new MessageDialog(this);
            storageDialog.show();
            storageDialog.contentTv.setText(StringResourceIds.STORAGE_PERMISSION_TIP);
            storageDialog.cancelBtn.setText(StringResourceIds.CANCEL);
            storageDialog.confirmBtn.setText(StringResourceIds.GO_TO_SETTINGS);
            storageDialog.setDialogListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    LocationUtils.openAppSettings(SmartScanActivity.this);
                }

                @Override
                public void cancel(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        if (!storageDialog.isShowing()) {
            storageDialog.show();
        }
    }

    /**
     * Posted instead of called directly, so the countdown and the views it animates are handled on
     * the main thread; it does nothing once the handler is null.
     */
    private void postStartBleCountdown() {
        if (handler != null) {
            handler.post(() -> {
                startBleCountdown();
            });
        }
    }

    /**
     * True opens AddIDDeviceActivity and false opens ConfirmScanDeviceV3Activity, with the ID and
     * the current login in both cases.
     */
    private void openConfirmPage(boolean shouldGoToConfirmActivity, String deviceID) {
        Intent intent = null;

        if (shouldGoToConfirmActivity) {
            intent = new Intent(SmartScanActivity.this, AddIDDeviceActivity.class);
        } else {
            intent = new Intent(SmartScanActivity.this, ConfirmScanDeviceV3Activity.class);
        }

        intent.putExtra("key_content_data", deviceID);
        intent.putExtra("key_content_user", deviceUser);
        intent.putExtra("key_code_pwd", devicePassword);
        startActivity(intent);
    }

    /**
     * Deferred step that opens the confirm page. params are an image URL string followed by a
     * Boolean customize flag, as openConfirmScan reads them.
     */
    private interface ConfirmAction {
        void invoke(@NonNull Context context, Object... params);
    }

    /**
     * Timeout for the product-info request. If it finishes before the response, it opens the
     * confirm page without an image.
     */
    private class AutoCloseTimer extends CountDownTimer {

        private final ConfirmAction callback;

        public AutoCloseTimer(long millisInFuture, long countDownInterval, ConfirmAction callback) {
            super(millisInFuture, countDownInterval);
            this.callback = callback;
        }

        /**
         * Ticks are unused; only the finish matters.
         */
        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Clearing timeoutTimer here makes a late server response drop itself in applyProductInfo.
         */
        @Override
        public void onFinish() {
            SmartScanActivity.this.dismissLoading();
            SmartScanActivity.this.timeoutTimer = null;
            if (this.callback != null) {
                this.callback.invoke(SmartScanActivity.this, "", Boolean.TRUE);
            }

        }

    }


    /**
     * Decodes a picked image off the main thread for API 29 and later. Decode errors become a null
     * bitmap.
     */
    private class ImageDecodeTask extends AsyncTask<Uri, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            Uri uri = params[0];
            Bitmap bm = null;
            try {
                bm = decodeUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            if (isFinishing()) {
                return;
            }
            scanBitmap(bm);
        }

    }

    /**
     * Request codes matched in onActivityResult for the image picker and the Bluetooth enable
     * request.
     */
    private static final int PHOTO_REQUEST_CODE = 655;
    private static final int REQUEST_ENABLE_BLE_DEVICE = 4660;
}
