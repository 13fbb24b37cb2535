/*
 * Drives the screen that follows a device-code scan: it plays a scan-line animation, then works
 * out which setup path the scanned device needs and opens the matching next activity. init reads
 * the ODM style flags and intent extras, posts the animation after 500 ms and onAddClicked after
 * 2000 ms. onAddClicked branches into share binding, returning a result, an ID add or a
 * device-list duplicate check. The inherited setupInfo is the shared record that task callbacks
 * replace and that every route passes on. Background tasks report through DeviceSetupCallback
 * listeners, and navigation requested while the activity is not resumed is parked in
 * pendingAction2 and replayed by onResume.
 */
package com.dalvafen.device.activity.common;

import app.core.data.cache.GuideCache;
import app.cloud.ApiManager;
import app.device.api.DeviceApi;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.X35AddMultiNetFailedActivity;
import com.dalvafen.device.activity.X35ConfigFailedActivity;
import com.dalvafen.device.activity.X35ConfigWifiActivity;
import com.dalvafen.device.activity.X35Connect4GDeviceActivity;
import com.dalvafen.device.activity.X35DevPowerOnActivity;
import com.dalvafen.device.activity.X35DeviceBoundActivity;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.activity.server.AddQrPairDeviceSuccessActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.NearbyEquipmentPermissionDialog;
import com.dalvafen.device.dialog.X35DevicePwdDialog;
import com.dalvafen.device.dialog.X35OpenBluetoothDialog;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.CodeExtra;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.CheckBindModeTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.list.GetDeviceInfoTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.device.DevProductInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.pojo.device.DeviceStaticInfo;
import com.dalvafen.http.pojo.user.DeviceVersionInfo;
import com.dalvafen.http.utils.LanguageUtil;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAMe;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 添加设备，确认扫描到的设备
 */
public class X35ConfirmScanDeviceActivity extends Add2ServerActivity implements X35DevicePwdDialog.PwdDialogListener {

    /**
     * Counts -24 errors from the connect task that reach the password branch. The first one shows
     * the password dialog; any later one goes to the failure page with pwdError set.
     */
    private int pwdErrorCount = 0;
    /**
     * Scan frame image. The difference between its layout height and the scan line's height is how
     * far the line travels.
     */
    @BindView(4306)
    ImageView mScanIv;
    /**
     * Scan line that scanAnimator moves up and down over the frame.
     */
    @BindView(4307)
    ImageView mScanLineIv;
    @BindView(4305)
    TextView mItemTitle;
    @BindView(4304)
    TextView mItemDec;

    /**
     * Created lazily on the first startScanAnimation call and then reused, so pause, resume and
     * cancel all act on the same animator.
     */
    private ObjectAnimator scanAnimator;
    /**
     * Created in initDeviceState and set to null in onDestroy. Every posting site checks it for
     * null, so callbacks that arrive after destruction post nothing.
     */
    private Handler mainHandler;

    /**
     * Wrapper built only for local adds. A null result finishes the activity.
     */
    private DeviceWrapper deviceWrapper;

    private X35DevicePwdDialog devicePwdDialog;
    private X35OpenBluetoothDialog bluetoothDialog;
    private NearbyEquipmentPermissionDialog nearbyPermissionDialog;
    private MessageDialog tipDialog;
    private MessageDialog tipDialog2;
    private MessageDialog logoutDialog;
    private MessageDialog cancelDialog;
    private MessageDialog deviceExistsDialog;

    private BluetoothAdapter bluetoothAdapter;
    private BroadcastReceiver bluetoothReceiver;
    /**
     * Connect task whose listener, set up in initTasks, routes on finish, on timeout steps and on
     * error codes.
     */
    private BaseTask connectTask;
    private BaseTask deviceListTask;
    /**
     * Created lazily in fetchAddMode and reused; each call replaces its listener.
     */
    private BaseTask addModeTask;
    /**
     * Created lazily in searchLocalDevice. It reports to this activity's own onSetupStep,
     * onSetupFinished and onSetupError under SEARCH_DEVICE_1.
     */
    private BaseTask searchTask;
    /**
     * Created lazily in fetchDeviceInfo and shared by the prefetch and every later lookup.
     */
    private BaseTask deviceInfoTask;
    private BaseTask unusedTask;

    /**
     * Non-empty when the screen only hands a result back. onAddClicked then returns to main, and
     * isBusy blocks the cancel dialog on the toolbar back button.
     */
    private String resultContent;
    /**
     * Share token from the intent. When it is set, initDeviceState stops early and onAddClicked
     * binds the share instead of adding.
     */
    private String shareDeviceToken;
    /**
     * Shared callback for the device-info lookups started by routeAfterCheck and
     * checkDeviceInList. A successful lookup leads to onDeviceInfoReady.
     */
    private DeviceSetupCallback configResultCallback;
    /**
     * Single pending-navigation slot. Routing methods store a step here when the activity is not
     * resumed, and onResume runs it once and clears it. A later store replaces an earlier one, so
     * only the last deferred step runs.
     */
    @Nullable
    private Callback2 pendingAction2;
    /**
     * ODM switch read in loadOdmConfig. Together with share mode, it lets multi-channel or 4G
     * devices go straight to the ID connect page.
     */
    private boolean is4GDeviceAdd;
    /**
     * Resume and pause timestamps in milliseconds, used to report how long the screen was visible.
     */
    private long resumeTime9;
    private long pauseTime9;
    /**
     * Set when a connect error opens the password dialog. onPwdConfirm uses it to choose between
     * finishing the ID add and reconnecting.
     */
    private boolean pwdDialogShown;
    /**
     * Chooses the ID add route in onAddClicked and checkDeviceInList. Several routes switch it on
     * before calling routeByLocalAdd, and a timed-out single-channel connect switches it off.
     */
    private boolean idDeviceMode;
    /**
     * Intent flag honoured only in ID mode and forced off in FNK style. When set, the device list
     * is skipped and the flow goes straight to the ID connect page.
     */
    private boolean addDeviceLocal;
    /**
     * Mirrors onResume and onPause. Navigation methods start activities only while it is true and
     * otherwise defer through pendingAction2.
     */
    private boolean resumed;
    /**
     * Set before a single-channel connect starts. It is cleared when the connect finishes, on a
     * -24 error, or on a timeout; handleConnectTimeout uses it to pick the P2P failure routes.
     */
    private boolean waitingConnect;
    /**
     * Records that init tinted the status bar, so onDestroy knows to reset it.
     */
    private boolean statusBarApplied;
    /**
     * Set for local adds, or from the intent in ID mode. With it or addDeviceLocal set,
     * onAddCleanup finishes the screen after a delay instead of only hiding the loader.
     */
    private boolean hideBackground;
    /**
     * ODM style flag from loadOdmConfig. It changes which pages many routes open and the extra key
     * under which setupInfo is passed.
     */
    private boolean isFnkStyle;
    /**
     * Read from the intent before super.onCreate. It picks the layout and turns on the guide flow,
     * and it is cleared whenever the guide cannot be used.
     */
    private boolean customizeStyle;
    /**
     * Optional product image URL. When set, it replaces the server lookup in fetchProductImage.
     */
    private String customPngUrl;
    /**
     * Counts Bluetooth-off state changes seen while the open-Bluetooth dialog is showing.
     * handleConnectTimeout offers the dialog again only when the count is even.
     */
    private int bluetoothOffCount;
    /**
     * True while a guide or product-image request is in flight, so checkGuide does not start
     * another.
     */
    private final AtomicBoolean guideLoading = new AtomicBoolean(false);
    /**
     * Set once a guide page is opened, so late network results do not open it a second time.
     * onResume clears it.
     */
    private boolean guideShown;
    private boolean statsDisabled = false;

    /**
     * The customize extras are read before super.onCreate, so customizeStyle is already set if the
     * base class asks getLayoutId for the layout during creation.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (getIntent() != null) {
            customizeStyle = getIntent().getBooleanExtra("bundle_customize_style", false);
            customPngUrl = getIntent().getStringExtra("bundle_customize_png");
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters. ODM flags are loaded before initDeviceState because it clears addDeviceLocal
     * in FNK style, and initDeviceState creates mainHandler before the delayed posts below use it.
     */
    @Override
    protected void init() {
        super.init();

        loadOdmConfig();

        // 初始化设备状态
        initDeviceState();

        // 初始化视图
        initViews();

        registerBluetoothReceiver();

        // 开启连接设备
        if(idDeviceMode && (addDeviceLocal || (idDeviceMode && hideBackground))) {
            // Local adds and hidden-background ID adds skip the scan wait. The status bar is
            // tinted, statusBarApplied records this for onDestroy, and routing starts at once.
            StatusBarUtils.setColor(this, getResources().getColor(R.color.x));
            statusBarApplied = true;
            routeByLocalAdd();
        }

        // Posted first but runs last: onAddClicked fires 2000 ms after init, which is 1500 ms
        // after the animation starts at 500 ms.
        mainHandler.postDelayed(() -> {
            triggerAdd();
        }, 2000);

        mainHandler.postDelayed(() -> {
            startScan();
        }, 500);
    }

    /**
     * Leaves isFnkStyle and is4GDeviceAdd false when no ODM manager exists.
     */
    private void loadOdmConfig() {
        if (JAODMManager.mJAODMManager != null) {
            JAMe jaMe = JAODMManager.mJAODMManager.getJaMe();
            if (jaMe != null) {
                isFnkStyle = jaMe.isFNKStyle();
            }
            is4GDeviceAdd = JAODMManager.mJAODMManager.getJaAddDeviceKinds().isIs4GDeviceAdd();
        }
    }

    /**
     * Reads the intent into the add-mode flags. A share token ends the method early, leaving
     * setupInfo untouched and skipping both the prefetch and the Bluetooth setup.
     */
    private void initDeviceState() {
        mainHandler = new Handler();

        initTasks();

        Intent intent = getIntent();
        if (intent != null) {
            // The assignment inside the test stores the token for onAddClicked even when it turns
            // out to be empty.
            if (!TextUtils.isEmpty(shareDeviceToken = intent.getStringExtra("bundle_share_device_token"))) {
                return;
            }
            // Replaced with the serialized copy from the intent; it is null if the extra is
            // missing.
            setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("bundle_device_setup_info");

            idDeviceMode = intent.getBooleanExtra("bundle_id_device_mode", false);
            resultContent = intent.getStringExtra("bundle_show_result_content");

            if (idDeviceMode) {
                addDeviceLocal = intent.getBooleanExtra("bundle_add_device_local", false);
                // FNK style never takes the local add, whatever the intent says.
                if(isFnkStyle){
                    addDeviceLocal = false;
                }
                if(addDeviceLocal){
                    hideBackground = true;
                    deviceWrapper = buildDeviceWrapper();
                    if(deviceWrapper == null){
                        finish();
                    }
                    // A sound plays only for locales whose language contains zh or en; any other
                    // locale stays silent.
                    String language = LocaleManager.getInstance().getLocale().getLanguage();
                    if (language.contains("zh")) {
                        playSound(R.raw.C);
                    } else if (language.contains("en")) {
                        playSound(R.raw.q);
                    }
                }else {
                    hideBackground = intent.getBooleanExtra("bundle_hide_background", false);
                }
                // The ID branch returns after prefetching, so bluetoothAdapter stays null. Later
                // checks on whether the adapter is off then skip their off-adapter branch.
                prefetchDeviceInfo();
                return;
            }
        }

        prefetchDeviceInfo();
        // The adapter is fetched only on the non-ID path, and a device without Bluetooth leaves it
        // null.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }
    }

    /**
     * Builds the connect and device-list tasks with their listeners, plus the shared
     * configResultCallback. It is called from initDeviceState before the intent is read, so the
     * listeners read setupInfo only when they fire.
     */
    private void initTasks() {
        (connectTask = new ConnectDeviceTask(this, DeviceSetupTag.CONNECT_DEVICE_2, 5000)).setListener(new DeviceSetupCallback() {
            // Each progress step goes to handleConnectTimeout, which returns false to keep waiting
            // and true once it has routed elsewhere.
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                return handleConnectTimeout(data, cost);
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                // The task's result replaces setupInfo when present, so the routing below sees
                // what the connect produced.
                if (data != null) {
                    setupInfo = (DeviceSetupInfo) data;
                }
                waitingConnect = false;
                // FNK style finishes the ID add here. taskFinished is cleared first because
                // finishIdAdd does nothing while it is true.
                if (isFnkStyle) {
                    taskFinished = false;
                    finishIdAdd();
                } else if (setupInfo.isSpecialRemoteProtocolDevice()) {
                    goSpecialRemoteConnect();
                } else {
                    goIdConnect();
                }
            }

            // Only codes -24 and -25 are acted on; any other code just hides the loader.
            @Override
            public void onSetupError(DeviceSetupTag tag, Object data) {
                dismissLoading();
                int code = (Integer) data;
                if (code != -25) {
                    if (code == -24) {
                        waitingConnect = false;
                        // With share mode off, a non-zero add mode on a single-channel or
                        // special-remote device goes to the bound page instead of asking for a
                        // password.
                        if (!HabitPrefs.isAddDevWithShareMode() && setupInfo.getAddMode() != 0
                                && (setupInfo.getChannelCount() == 1 || setupInfo.isSpecialRemoteProtocolDevice())) {
                            goDeviceBound();
                            pauseScanAnimation();
                            return;
                        }
                        // An allowed value of 0 also ends on the bound page, whatever the share
                        // mode.
                        if (setupInfo.getAllowed() == 0) {
                            goDeviceBound();
                            pauseScanAnimation();
                            return;
                        }
                        // Example: the first -24 makes the count 1 and opens the password dialog.
                        // After confirming, a second -24 makes it 2 and goes to the failure page
                        // with pwdError true.
                        pwdErrorCount++;
                        if (pwdErrorCount == 1) {
                            pwdDialogShown = true;
                            showPwdDialog();
                            pauseScanAnimation();
                        } else {
                            goConfigFailed(true);
                        }
                    }
                } else {
                    goErrorPage("CONNECT_NO_NETWORK_FOR_LONG_TIME");
                }
            }
        });
        (deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0)).setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                return false;
            }

            // Copies the fresh list into setupInfo's cached list, creating the list if absent. The
            // got-time stamp is what lets fetchDeviceList reuse the list later without another
            // request.
            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                DeviceListInfo listInfo = (DeviceListInfo) data;
                DeviceTempListInfo deviceList = setupInfo.getDeviceList();
                if (deviceList == null) {
                    deviceList = new DeviceTempListInfo();
                }
                deviceList.setGotTime(System.currentTimeMillis());
                deviceList.setCount(listInfo.getCount());
                deviceList.setList(listInfo.getList());
                setupInfo.setDeviceList(deviceList);
                checkDeviceInList();
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object data) {
                dismissLoading();
                goErrorPage("GET_DEVICE_LIST error");
            }
        });
        // Handles device-info results for routeAfterCheck and checkDeviceInList. onSetupStep
        // returns true on every path, so it takes over any step it receives and routes from here.
        configResultCallback = new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                dismissLoading();
                // Customize style ignores step reports and only hides the loader.
                if (customizeStyle) {
                    return true;
                }
                if (data instanceof IOException) {
                    IOException exception = (IOException) data;
                    TaskResult result = new TaskResult();
                    applyResult(exception, result);
                    // Only index -9998 from the IOException leads to the fallback routes below.
                    // Any other index goes to the failure page as the add-failed text followed by
                    // the index in brackets.
                    if (result.getIndex() == -9998) {
                        if (setupInfo.getCodeExtra() != null) {
                            int deviceType = setupInfo.getCodeExtra().getDeviceType();
                            boolean serialChanged;
                            // Device types 55, 57, 49, 50 and 51 get their own route; any other
                            // type falls through to the serial check.
                            if (deviceType != 55) {
                                if (deviceType == 57) {
                                    goQrPairOrPowerOn();
                                    return true;
                                }
                                switch (deviceType) {
                                    // Type 49 prefers a BLE reset when C-chip support and the code
                                    // both allow it, then QR pairing. Otherwise it falls through
                                    // to the serial check with the serial unchanged.
                                    case 49:
                                        if (generalConfig.getJaMe().isCChipSupport()
                                                && setupInfo.getCodeExtra().hasAbilityBleMatch()) {
                                            goResetBle();
                                            return true;
                                        }
                                        if (setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                                            goQrPairOrPowerOn();
                                            return true;
                                        }
                                        serialChanged = false;
                                        break;
                                    // Types 50 and 51 rebuild the serial from a fixed prefix plus
                                    // the ID, then restart as an ID add. For example, ID 12345
                                    // with type 50 gives JAD12345.
                                    case 50:
                                        setupInfo.setSerialId("JAD" + setupInfo.getEseeId());
                                        serialChanged = true;
                                        break;
                                    case 51:
                                        setupInfo.setSerialId("JAN" + setupInfo.getEseeId());
                                        serialChanged = true;
                                        break;
                                    default:
                                        serialChanged = false;
                                        break;
                                }
                            } else {
                                // Type 55 with Bluetooth matching goes to the connection chooser
                                // with the admin user and an empty password; without Bluetooth
                                // matching it falls through.
                                if (setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                                    setupInfo.setDeviceUser("admin");
                                    setupInfo.setDevicePassword("");
                                    setupInfo.setDeviceType(deviceType);
                                    goSelectConnect();
                                    return true;
                                }
                                serialChanged = false;
                            }
                            if (serialChanged) {
                                idDeviceMode = true;
                                routeByLocalAdd();
                                return true;
                            }
                        }
                        // Serials starting with JAB go to QR pairing or power-on; every other
                        // serial gets a single-channel default record.
                        String serialId = setupInfo.getSerialId();
                        if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                            goQrPairOrPowerOn();
                            return true;
                        }
                        // Builds a minimal record so the power-on page can carry on: the ID
                        // doubles as the device ID, with type 0, one channel and the admin user.
                        setupInfo.setDeviceId(setupInfo.getEseeId());
                        setupInfo.setDeviceType(0);
                        setupInfo.setChannelCount(1);
                        setupInfo.setDeviceUser("admin");
                        setupInfo.setDevicePassword("");
                        routeToActivity("com.dalvafen.device.activity.X35DevPowerOnActivity");
                    } else {
                        goErrorPage(getStringById(StringResourceIds.addDeviceFailed) + "(" + result.getIndex() + ")");
                    }
                } else if (data instanceof DeviceStaticInfo) {
                    DeviceStaticInfo staticInfo = (DeviceStaticInfo) data;
                    // Error 3303 shows the invalid-info text. Any other error shows add-failed
                    // with the server's description in brackets.
                    if (staticInfo.getError() == 3303) {
                        showErrorRes2(StringResourceIds.deviceInfoInvalid);
                    } else {
                        goErrorPage(getStringById(StringResourceIds.addDeviceFailed) + "(" + staticInfo.getError_description() + ")");
                    }
                } else {
                    goErrorPage("GET_DEVICE_INFO_V2 error");
                }
                return true;
            }

            // A successful lookup hands over to onDeviceInfoReady, which picks the guide, the
            // multi-channel route or the single-channel connect.
            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                onDeviceInfoReady();
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object data) {
                dismissLoading();
                if (data instanceof DeviceStaticInfo) {
                    DeviceStaticInfo staticInfo = (DeviceStaticInfo) data;
                    if (staticInfo.getError() == 3303) {
                        showErrorRes2(StringResourceIds.deviceInfoInvalid);
                    } else {
                        goErrorPage(getStringById(StringResourceIds.addDeviceFailed) + "(" + staticInfo.getError_description() + ")");
                    }
                } else {
                    goErrorPage("GET_DEVICE_INFO_V2 error");
                }
            }
        };
    }

    private void startScan() {

        startScanAnimation();
    }

    /**
     * 扫描页面的动画
     */
    private void startScanAnimation() {
        if (mScanLineIv == null || mScanIv == null) {
            return;
        }

        if (scanAnimator == null) {
            ViewGroup.MarginLayoutParams scanIvParams = (ViewGroup.MarginLayoutParams) mScanIv.getLayoutParams();
            ViewGroup.MarginLayoutParams scanLineIvParams = (ViewGroup.MarginLayoutParams) mScanLineIv.getLayoutParams();
            // Travel distance comes from layout params, not measured sizes; for example, a 300 px
            // frame and a 20 px line give 280 px. REVERSE with INFINITE repeat makes the line
            // sweep down in 2000 ms and back in 2000 ms, without end.
            int translate = scanIvParams.height - scanLineIvParams.height;
            scanAnimator = ObjectAnimator.ofFloat(mScanLineIv, "translationY", 0, translate);
            scanAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            scanAnimator.setDuration(2000);
        }

        // A started animator is only resumed, and only when paused, so repeated calls never
        // restart it from the top.
        if (!scanAnimator.isStarted()) {
            scanAnimator.start();
        } else if (scanAnimator.isPaused()) {
            scanAnimator.resume();
        }
    }

    /**
     * Used when a dialog or result page takes over. resumeScanAnimation later continues from the
     * same spot.
     */
    private void pauseScanAnimation() {
        if (scanAnimator != null && scanAnimator.isStarted()) {
            scanAnimator.pause();
        }
    }

    private void resumeScanAnimation() {
        if (scanAnimator != null && scanAnimator.isPaused()) {
            scanAnimator.resume();
        }
    }

    /**
     * Called from onDestroy before super, so the endlessly repeating animator is stopped before
     * the activity is torn down.
     */
    private void cancelScanAnimation() {
        if (scanAnimator != null && scanAnimator.isStarted()) {
            scanAnimator.cancel();
        }
    }

    private void triggerAdd() {

        onAddClicked();
    }

    /**
     * Entry point for adding. It runs 2000 ms after init and again when a route falls back or
     * Bluetooth changes. Checks run in order: share token, result content, local-mode limits, then
     * the route for setupInfo.
     */
    protected void onAddClicked() {

        if (!TextUtils.isEmpty(shareDeviceToken)) {
            addShareDevice(shareDeviceToken);
            return;
        }
        // Result-only mode does not add anything; it returns to the main screen with result 1
        // after 500 ms.
        if (!TextUtils.isEmpty(resultContent)) {

            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backToMainWithResult(1, true, 0);
                    }
                }, 500);
            }
            return;
        }

        // In local mode, a QR-pairing device gets the logout dialog offering a move to the login
        // screen. Any other device just drops the customized guide flow.
        if (ApiManager.peekInstance().isLocalMode()) {
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                showLogoutDialog();
                return;
            } else {
                customizeStyle = false;
            }
        }

        if (setupInfo != null) {
            // Bluetooth-match devices, customized flows and plain scans all start with the device
            // list. Only an ID add without those goes through routeByLocalAdd.
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                fetchDeviceList();
            } else if (customizeStyle) {
                fetchDeviceList();
            } else if (idDeviceMode) {
                routeByLocalAdd();
            } else {
                fetchDeviceList();
            }
        }
    }

    /**
     * Back is consumed here. With no result content it asks whether to cancel; otherwise nothing
     * happens, and the base handler is never called.
     */
    @Override
    public void onBackPressed() {

        if (TextUtils.isEmpty(resultContent)) {
            showCancelDialog();
        }
    }

    @Override
    protected void bindBackButton() {
        findViewById(R.id.X).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isBusy is true in result-only mode, so the toolbar back button then does
                // nothing.
                if (!isBusy()) {
                    showCancelDialog();
                }
            }
        });
    }

    /**
     * Picks the next page from Bluetooth readiness. Without nearby permission, Bluetooth pairing
     * is turned off and type 55 goes to the connection chooser, others to power-on. With
     * permission but the adapter off, the open-Bluetooth dialog decides. Otherwise pairing follows
     * the Bluetooth permission, and type 68 goes to power-on, 55 to the chooser and others to
     * Wi-Fi config.
     */
    private void checkBluetoothAndRoute() {
        if (!LocationUtils.hasNearbyPermission(X35ConfirmScanDeviceActivity.this)) {
            setupInfo.setUseBluePair(false);
            if(setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 55){
                goSelectConnect();
            }else {
                goPowerOn();
            }
        } else {
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                showOpenBluetooth();
            } else {
                setupInfo.setUseBluePair(LocationUtils.hasBluetoothPermission(this));
                if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 68) {
                    goPowerOn();
                } else if(setupInfo.getCodeExtra().getDeviceType() == 55){
                    goSelectConnect();
                } else {
                    goConfigWifi();
                }
            }
        }
    }

    /**
     * Looks for the device on the local network. FNK style opens the hotspot page with local_conn
     * false instead. Otherwise a WifiSearchTask reports back to this activity.
     */
    private void searchLocalDevice() {

        Boolean successPW = true;
        Boolean gotLocalDeviceInfo = false;
        if (isFnkStyle) {
            dismissLoading();
            IRouter builder = Router.build("com.dalvafen.device.activity.common.DeviceHotSpotsActivity");
            builder.with("bundle_device_setup_info", setupInfo);
            builder.with("local_conn", gotLocalDeviceInfo);
            builder.go(X35ConfirmScanDeviceActivity.this);
        } else {
            if (searchTask == null) {
                searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 5000);
                searchTask.setListener(X35ConfirmScanDeviceActivity.this);
            } else if (searchTask.isRunning()) {
                // A running search is asked to stop and is restarted with a 1000 ms delay; a new
                // or idle task starts at once.
                searchTask.requestStop();
                searchTask.exec2(1000, setupInfo, successPW, gotLocalDeviceInfo, gotLocalDeviceInfo, gotLocalDeviceInfo);
                return;
            }
            searchTask.exec2(0, setupInfo, successPW, gotLocalDeviceInfo, gotLocalDeviceInfo, gotLocalDeviceInfo);
        }
    }

    /**
     * Handles third-party devices whose channel is 3. If channel 0 already reports connected, the
     * ID connect page opens; otherwise it connects channel 0 and waits for the first state change.
     */
    private void checkOneNetOnline(final DeviceWrapper deviceWrapper) {
        if (deviceWrapper == null) {
            return;
        }
        if (!deviceWrapper.isOneNetDevice()) {
            return;
        }
        DeviceLog.log("X35ConfirmScanDevice", "检查OneNet设备是否在线", true);
        if (deviceWrapper.getDevice().isChannelConnected(0)) {
            DeviceLog.log("X35ConfirmScanDevice", "OneNet设备已在线", true);
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        idDeviceMode = true;
                        goIdConnect();
                    }
                });
            }
        } else {
            // Acts on the first state change only: it posts the route, then unregisters itself.
            // State 6 opens ID connect; any other state goes to power-on.
            DeviceStateListener stateListener = new DeviceStateListener() {
                @Override
                public void onStateChanged(ChannelHost channelHost, final int state, int channel) {
                    super.onStateChanged(channelHost, state, channel);
                    DeviceLog.log("X35ConfirmScanDevice", "OneNet设备连接状态：" + state, true);
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                if (state == 6) {
                                    idDeviceMode = true;
                                    goIdConnect();
                                } else {
                                    routeToActivity("com.dalvafen.device.activity.X35DevPowerOnActivity");
                                }
                            }
                        });
                    }
                    deviceWrapper.getDevice().unregisterEventListener(this);
                }

                @Override
                public int getPriority() {
                    return 1;
                }
            };
            // The listener is registered before channel 0 is connected so that no reply is missed.
            deviceWrapper.getDevice().registerEventListener(stateListener);
            deviceWrapper.getDevice().connectChannels(0);
        }
    }

    /**
     * Creates the DeviceListManager singleton with this context if it does not exist yet, then
     * asks it for a wrapper around a freshly built DeviceInfo.
     */
    private DeviceWrapper buildDeviceWrapper() {
        DeviceInfo deviceInfo = buildDeviceInfo();
        if (DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(this);
        }
        return DeviceListManager.getInstance().getWrapper(deviceInfo);
    }

    /**
     * Builds a DeviceInfo from setupInfo with one CameraInfo per channel. A local add uses the
     * first Wi-Fi address as the ID with port 10000; when no port was set, the scanned ID is used
     * instead.
     */
    private DeviceInfo buildDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        if (this.addDeviceLocal) {
            String[] local = NetworkUtils.getWifiAddresses(this);
            if (local != null) {
                deviceInfo.setEseeid(local[0]);
                deviceInfo.setPort("10000");
            }
        }
        // An empty port marks the non-local case. It also covers a local add that found no
        // address.
        if (TextUtils.isEmpty(deviceInfo.getPort())) {
            deviceInfo.setEseeid(setupInfo.getEseeId());
        }
        if (setupInfo.getThirdDeviceInfo() != null) {
            deviceInfo.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        }
        deviceInfo.setTutkid(setupInfo.getTutkId());
        deviceInfo.setSystem(null);
        deviceInfo.setDevice_user(setupInfo.getDeviceUser());
        deviceInfo.setDevice_password(setupInfo.getDevicePassword());
        deviceInfo.setVerify("");
        List<CameraInfo> cameraList = new ArrayList<>();
        // Example: channelCount 2 gives channels 0 and 1, each carrying either the local address
        // and port or the scanned ID. A count of 0 gives an empty list.
        for (int i = 0; i < setupInfo.getChannelCount(); i++) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setChannel(i);
            if (!TextUtils.isEmpty(deviceInfo.getPort())) {
                cameraInfo.setPort(deviceInfo.getPort());
                cameraInfo.setEseeid(deviceInfo.getEseeid());
            } else {
                cameraInfo.setEseeid(setupInfo.getEseeId());
            }
            cameraInfo.setTutkid(setupInfo.getTutkId());
            cameraInfo.setVerify("");
            cameraList.add(cameraInfo);
        }
        deviceInfo.setCameralist(cameraList);
        deviceInfo.setChannel_count(setupInfo.getChannelCount());
        return deviceInfo;
    }

    /**
     * Tells whether the server lookup can be skipped. It needs a serial other than JA plus the ID,
     * and either local API mode or third-party info. For example, ID 100 with serial JA100 counts
     * as unknown, while JAG100 passes the serial test. A null setupInfo counts as known.
     */
    private boolean hasDeviceInfo() {
        boolean hasInfo = true;
        if (setupInfo != null) {
            String serialId = setupInfo.getSerialId();
            String eseeId = setupInfo.getEseeId();
            boolean serialKnown = serialId != null && !serialId.equals("JA" + eseeId);
            boolean thirdKnown = DeviceSetupInfo.isLocalAPI || setupInfo.hasThirdDeviceInfo();
            if (!serialKnown || !thirdKnown) {
                hasInfo = false;
            }
        }
        return hasInfo;
    }

    /**
     * Returns false when it has already routed away, and true when the caller should go on
     * connecting. Only FNK style routes here: JAB serials without a code extra, and QR-pairing
     * codes, go to QR pairing, and STA Wi-Fi codes go to the hotspot page.
     */
    private boolean checkHotspotRoute() {
        if (isFnkStyle) {
            CodeExtra codeExtra = setupInfo.getCodeExtra();
            if (codeExtra == null) {
                if (setupInfo.getSerialId() != null && setupInfo.getSerialId().startsWith("JAB")) {
                    dismissLoading();
                    goQrPairOrPowerOn();
                    return false;
                }
            } else if (codeExtra.hasAbilityQrPairing()) {
                dismissLoading();
                goQrPairOrPowerOn();
                return false;
            } else if (codeExtra.hasAbilityStaWifi()) {
                dismissLoading();
                IRouter builder = Router.build("com.dalvafen.device.activity.common.DeviceHotSpotsActivity");
                builder.with("bundle_device_setup_info", setupInfo);
                builder.with("local_conn", false);
                builder.go(X35ConfirmScanDeviceActivity.this);
                return false;
            }
        }
        return true;
    }

    /**
     * Starts the ID setup chain and marks it reconnect-only. Unless the chain has already reported
     * completion, FNK style jumps to the QR success page and finishes. Other styles show the
     * loader and start the add flow.
     */
    private void finishIdAdd() {
        DeviceSetupType type = DeviceSetupType.ID;
        startSetupTask(type);
        setupInfo.setType(type);
        reconnectOnly = true;
        if (!taskFinished) {
            if (isFnkStyle) {
                dismissLoading();
                Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, AddQrPairDeviceSuccessActivity.class);
                intent.putExtra("bundle_device_setup_info", setupInfo);
                intent.putExtra("bundle_local_mode", false);
                startActivity(intent);
                finish();
            } else {
                showLoadingDialog(false);
                // For local adds the server request is sent first; startAddFlow runs whichever way
                // it returns.
                if (addDeviceLocal && !addDeviceToServer()) {
                    startAddFlow();
                } else {
                    startAddFlow();
                }
            }
        }
    }

    /**
     * Sends the setup details to the server's modify call and returns true once sent; in local
     * mode it sends nothing and returns false. Result code 1 completes the add through
     * onAllTasksFinished. Any other code shows add-failed and finishes the screen 500 ms later.
     */
    private boolean addDeviceToServer() {
        if (!ApiManager.peekInstance().isLocalMode()) {
            DeviceApi fileApi = ApiManager.peekInstance().getFileApi();
            String token = this.token;
            String eseeId = setupInfo.getEseeId();
            String deviceUser = setupInfo.getDeviceUser();
            String devicePassword = setupInfo.getDevicePassword();
            String deviceNick = setupInfo.getDeviceNick();
            int deviceType = setupInfo.getDeviceType();
            int channelCount = setupInfo.getChannelCount();
            String detail = setupInfo.getDetail();
            String serialId = setupInfo.getSerialId();
            String userZone = UserPreferences.getInstance().getUserName();
            ResultCallback<Integer, BaseInfo> resultCallback = new ResultCallback<Integer, BaseInfo>() {
                @Override
                public void onResultBack(final Integer code, BaseInfo baseInfo, IOException e) {
                    if (code.intValue() == 1) {
                        onAllTasksFinished();
                    } else {
                        X35ConfirmScanDeviceActivity.this.dismissLoading();
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showErrorRes(StringResourceIds.addDeviceFailed);
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                }
                            });
                        }
                    }
                }
            };
            fileApi.modifyDevice(token, eseeId, null, deviceUser, devicePassword, deviceNick, deviceType, channelCount, detail, serialId, 0, null, true, userZone, BaseInfo.class, resultCallback);
            return true;
        }
        return false;
    }

    /**
     * Binds a shared device by token. A non-zero requestId means a request is in flight, so a
     * second call is ignored until the posted result clears it. Code 1 broadcasts success, -1
     * shows device-not-found, and other codes show the mapped add error.
     */
    private void addShareDevice(final String token) {

        if (requestId != 0) {
            return;
        }
        showLoadingDialog(false);
        requestId = ApiManager.peekInstance().getTokenModule().bindShare(UserPreferences.getInstance().getAccessToken(), token, 2, DeviceInfo.class, new ResultCallback<Integer, DeviceInfo>() {
            @Override
            public void onResultBack(final Integer code, final DeviceInfo deviceInfo, IOException e) {
                if (mainHandler != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            requestId = 0;
                            if (code.intValue() == 1) {
                                getIntent().getStringExtra("bundle_share_device_token2");
                                dismissLoading();
                                broadcastAddSuccess(deviceInfo);
                            } else if (code.intValue() == -1) {
                                dismissLoading();
                                showIconMessage(R.mipmap.f0, StringResourceIds.deviceNotFound);
                            } else {
                                dismissLoading();
                                showAddError(deviceInfo);
                            }
                        }
                    });
                }
                // The result is logged from the callback itself, so it is reported even after
                // onDestroy has cleared mainHandler.
                reportAddResult(code, deviceInfo);
            }
        });
    }

    /**
     * Waits 500 ms, then sends a local action_update_list broadcast carrying the add-result string
     * id. It then returns to main with that id as the result message.
     */
    private void broadcastAddSuccess(DeviceInfo deviceInfo) {
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent("action_update_list");
                    Bundle bundle = new Bundle();
                    int resultMsg = StringResourceIds.addDeviceResult;
                    intent.putExtra("key_add_device_info", resultMsg);
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(X35ConfirmScanDeviceActivity.this).sendBroadcast(intent);

                    backToMainWithResult(1, true, resultMsg);
                }
            }, 500);
        }
    }

    /**
     * Reports a share add as type 5. When info is present, codes other than 1 and -1 are replaced
     * by the server error; for example, code 0 with error 3526 uploads 3526.
     */
    protected void reportAddResult(int code, DeviceInfo info) {
        AddDeviceBaseV2Log cLog = AddDeviceBaseV2Log.getCurrent();
        if (cLog == null) {
            cLog = new AddDeviceV3Log();
        }
        cLog.setAddType(5);
        if (null != info) {
            cLog.setDeviceId(info.getEseeid());
            if (code != 1 && code != -1) {
                code = info.getError();
            }
        }
        cLog.setResult(code);
        cLog.upload();
    }


    /**
     * Marks the current add log as type 3 for multi-channel devices and 2 otherwise, using a fresh
     * log when none is current. Nothing is uploaded here.
     */
    private void reportAddChannels() {
        AddDeviceBaseV2Log cLog = AddDeviceBaseV2Log.getCurrent();
        if (cLog == null) {
            cLog = new AddDeviceV3Log();
        }
        if (setupInfo.getChannelCount() > 1) {
            cLog.setAddType(3);
        } else {
            cLog.setAddType(2);
        }
    }

    /**
     * Connects once device info is known; onDeviceInfoReady uses it as the single-channel step
     * after the add-mode check.
     */
    private void connectDevice() {
        X35ConfirmScanDeviceActivity activity = this;
        fetchDeviceInfoThen(() -> activity.connectAfterLookup());
    }

    /**
     * Restarts as an ID add. It runs 500 ms after a P2P failure for 4G devices without QR pairing.
     */
    private void retryInIdMode() {
        idDeviceMode = true;
        routeByLocalAdd();
    }

    /**
     * Shown in local mode for QR-pairing devices. Confirming closes all activities and opens the
     * login screen. Cancelling only closes the dialog, and the add stops there.
     */
    private void showLogoutDialog() {
        if (logoutDialog == null) {
            logoutDialog = new MessageDialog(this);
            // The dialog is shown before its text and buttons are set. It is kept and reused
            // afterwards, so this setup runs only once.
            logoutDialog.show();
            logoutDialog.messageView.setText(StringResourceIds.logoutTip);
            logoutDialog.rightButton.setText(StringResourceIds.rightButtonText);
            logoutDialog.rightButton.setTextColor(getResources().getColor(R.color.m));
            logoutDialog.leftButton.setText(StringResourceIds.leftButtonText);

            logoutDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void confirm(View v) {

                    ActivityStack.getInstance().finishAll();
                    IRouter builder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
                    builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    builder.go(X35ConfirmScanDeviceActivity.this);
                }
            });
        }

        if (!logoutDialog.isShowing()) {
            logoutDialog.show();
        }
    }

    /**
     * Non-cancellable confirm dialog. Confirming leaves through backToMainWithResult with the same
     * arguments as the device-exists dialog.
     */
    private void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new MessageDialog(this);
            cancelDialog.show();
            cancelDialog.setCancelable(false);
            cancelDialog.setCanceledOnTouchOutside(false);

            cancelDialog.messageView.setText(StringResourceIds.cancelTip);

            cancelDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void confirm(View v) {

                    backToMainWithResult(1, false, 0);
                }
            });
            cancelDialog.setMessageMargins(30f, 25f, 30f, 25f);
        }
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    /**
     * 设备已扫描
     */
    private void showDeviceExists() {
        // Pauses the scan, notes the duplicate in the current add log and shows a single-button
        // dialog whose confirm returns to main.
        pauseScanAnimation();

        AddDeviceBaseV2Log cLog = AddDeviceBaseV2Log.getCurrent();
        if (cLog == null) {
            cLog = new AddDeviceV3Log();
        }
        cLog.msg("device has exists!");

        if (deviceExistsDialog == null) {
            deviceExistsDialog = new MessageDialog(this);
            deviceExistsDialog.show();
            deviceExistsDialog.setCancelable(false);
            deviceExistsDialog.setCanceledOnTouchOutside(false);
            deviceExistsDialog.messageView.setText(StringResourceIds.deviceExistsTip);
            deviceExistsDialog.leftButton.setVisibility(View.GONE);
            deviceExistsDialog.rightButton.setText(StringResourceIds.confirmText);
            deviceExistsDialog.rightButton.setBackgroundResource(R.drawable.c);

            deviceExistsDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }

                @Override
                public void confirm(View v) {

                    backToMainWithResult(1, false, 0);
                }
            });
            deviceExistsDialog.setMessageMargins(30f, 25f, 30f, 25f);
        }
        if (!deviceExistsDialog.isShowing()) {
            deviceExistsDialog.show();
        }
    }

    /**
     * 显示添加设备失败的异常提示
     */
    private void showAddError(BaseInfo baseInfo) {

        // A null baseInfo maps to 0 and so to the generic add-failed text. Known codes pick a
        // fixed message; unknown codes show the server's description when there is one.
        switch (baseInfo != null ? baseInfo.getError() : 0) {
            case 3004:
                showIconMessage(R.mipmap.f0, StringResourceIds.errorLogin);
                break;
            case 3520:
            case 3522:
            case 3523:
                showIconMessage(R.mipmap.f0, StringResourceIds.errorWifiPassword);
                break;
            case 3524:
            case 3525:
                showIconMessage(R.mipmap.f0, StringResourceIds.errorNetwork);
                break;
            case 3526:
                showIconMessage(R.mipmap.f0, StringResourceIds.errorTimeout);
                break;
            default:
                if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getError_description())) {
                    showIconMessageText(R.mipmap.f0, baseInfo.getError_description());
                } else {
                    showIconMessage(R.mipmap.f0, StringResourceIds.addDeviceFailed);
                }
                break;
        }
    }

    /**
     * Opens the guide page, but only in customize style, and preloads its images first.
     * guideLoading is cleared and guideShown set, so checkGuide and late results do not open it
     * again until the next onResume.
     */
    private void showGuide() {
        if (customizeStyle) {
            dismissLoading();
            loadGuideImages();

            IRouter builder = Router.build("com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity");
            builder.with("setup_info", setupInfo);
            builder.go(X35ConfirmScanDeviceActivity.this);
            guideLoading.set(false);
            guideShown = true;
        }
    }

    /**
     * 预加载引导页图片
     */
    private void loadGuideImages() {
        // Preloads images at original size, since Glide treats Integer.MIN_VALUE as its
        // original-size marker. It takes the side image and up to the first two images of each of
        // four guide lists, from the entry under GuideCache's current key.
        if (customizeStyle) {
            String currentKey = GuideCache.getInstance().getCurrentKey();
            AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(currentKey);
            if (guideInfo != null) {
                if (guideInfo.getProductInfo() != null) {
                    String sideImgUrl = guideInfo.getProductInfo().getSideImgUrl();
                    if (!TextUtils.isEmpty(sideImgUrl)) {
                        Glide.with(this).load(sideImgUrl).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                    }
                }
                if (guideInfo.getData() != null && guideInfo.getData().getProduct_networking_guide() != null
                        && guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null) {
                    AddDeviceGuideInfo.Networking_guide networkingGuide = guideInfo.getData().getProduct_networking_guide()
                            .getNetworking_guide();
                    ArrayList<List> guides = new ArrayList<>();
                    guides.add(networkingGuide.getDevice_pairing_instruction());
                    guides.add(networkingGuide.getDevice_pre_instruction());
                    guides.add(networkingGuide.getDevice_placement_guide());
                    guides.add(networkingGuide.getDevice_charging_guide());
                    // Null or empty lists are skipped, and each element that is read is cast to
                    // Instruction.
                    for (List guide : guides) {
                        if (guide != null && !guide.isEmpty()) {
                            String img = ((AddDeviceGuideInfo.Instruction) guide.get(0)).getImg();
                            if (!TextUtils.isEmpty(img)) {
                                Glide.with(this).load(img).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                            }
                            if (guide.size() > 1) {
                                String img1 = ((AddDeviceGuideInfo.Instruction) guide.get(1)).getImg();
                                if (!TextUtils.isEmpty(img1)) {
                                    Glide.with(this).load(img1).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends a string resource to the failure page.
     */
    private void showErrorRes2(@StringRes int msg) {
        goErrorPage(getStringById(msg));
    }

    /**
     * Deferred form of routeToActivity. FNK style passes setupInfo under bundle_device_setup_info;
     * other styles use INTENT_SETUP_INFO.
     */
    private void routeToPage(String toViewName) {
        IRouter builder = Router.build(toViewName);
        builder.with(isFnkStyle ? "bundle_device_setup_info" : "INTENT_SETUP_INFO", setupInfo);
        builder.go(X35ConfirmScanDeviceActivity.this);
    }

    /**
     * Last step before the P2P connect. Third-party channel 3 devices go to the online check
     * instead. Otherwise connectTask starts, unless checkHotspotRoute has already routed away.
     */
    private void connectAfterLookup() {
        AddDeviceBaseV2Log cLog = AddDeviceBaseV2Log.getCurrent();
        if (cLog == null) {
            cLog = new AddDeviceV3Log();
        }
        if (setupInfo != null) {
            if (setupInfo.getCodeExtra() != null) {
                cLog.setDeviceType(setupInfo.getCodeExtra().getDeviceType());
            }

            if (setupInfo.hasThirdDeviceInfo() && "3".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                cLog.setThirdType(2);
                DeviceWrapper wrapper = buildDeviceWrapper();
                checkOneNetOnline(wrapper);
                return;
            }
        }
        long delay = 0;
        if (checkHotspotRoute()) {
            if (connectTask != null) {
                // A running connect is stopped and restarted after 500 ms. taskFinished is cleared
                // so that finishIdAdd will act on the new run's result.
                if (connectTask.isRunning()) {
                    connectTask.requestStop();
                    taskFinished = false;
                    delay = 500;
                }

                if (!isDialogShowing()) {
                    showLoadingDialog(false);
                }

                connectTask.exec2(delay,
                        setupInfo,
                        false,
                        true,
                        1,
                        true);
            }
        }
    }

    /**
     * Runs next at once when device info is already known; otherwise it fetches the info and runs
     * next on success. Errors go to the failure page, and next is not run.
     */
    private void fetchDeviceInfoThen(Callback2 next) {
        // 已获取设备信息，则不再重复获取
        if (hasDeviceInfo()) {
            if (next != null) {
                next.onReady();
            }
            return;
        }
        if (next != null && !isDialogShowing()) {
            showLoadingDialog(false);
        }
        // This lookup's listener replaces any earlier one on the shared task, so only this
        // caller's next runs.
        fetchDeviceInfo(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                return false;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {

                if (next != null) {
                    next.onReady();
                }
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object data) {

                if (data instanceof DeviceStaticInfo) {
                    DeviceStaticInfo staticInfo = (DeviceStaticInfo) data;
                    if (staticInfo.getError() == 3303) {
                        showErrorRes2(StringResourceIds.deviceInfoInvalid);
                    } else {
                        goErrorPage(getStringById(StringResourceIds.addDeviceFailed) + "(" + staticInfo.getError_description() + ")");
                    }
                } else {
                    goErrorPage("GET_DEVICE_INFO_ERROR");
                }
            }
        });
    }

    /**
     * 提交密码后执行
     *
     * @param userName
     * @param password
     */
    @Override
    public void onPwdConfirm(String userName, String password) {
        StatsRecorder.getInstance().addLog("2002/1/2");
        // Stores the new password. It either finishes the ID add directly or, when the dialog came
        // from a connect error, checks the add mode, fetches info if needed and reconnects.
        if (setupInfo != null) {
            setupInfo.setDevicePassword(password);
            if (!pwdDialogShown) {
                taskFinished = false;
                finishIdAdd();
            } else {
                showLoadingDialog(false);
                X35ConfirmScanDeviceActivity activity = this;
                checkAllowedThen(() -> activity.connectAfterPwd());
            }
            // The scan that paused when the dialog opened resumes after any confirm.
            resumeScanAnimation();
        }
    }

    private void connectAfterPwd() {
        X35ConfirmScanDeviceActivity activity = this;
        fetchDeviceInfoThen(() -> activity.connectAfterLookup());
    }

    /**
     * Cancelling the password dialog ends on the failure page, flagged as a password error.
     */
    @Override
    public void onPwdCancel() {
        goConfigFailed(true);
    }

    /**
     * goConfigWifi, goPowerOn and goSelectConnect share one pattern: clear the private info, start
     * the page now if resumed, and otherwise park the matching Now method in pendingAction2.
     */
    private void goConfigWifi() {
        if (setupInfo == null) {
            return;
        }
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, X35ConfigWifiActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent);
        } else {

            pendingAction2 = this::goConfigWifiNow;
        }
    }

    private void goPowerOn() {
        if (setupInfo == null) {
            return;
        }
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, X35DevPowerOnActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            startActivity(intent);
        } else {

            pendingAction2 = this::goPowerOnNow;
        }
    }

    private void goSelectConnect() {
        if (setupInfo == null) {
            return;
        }
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            IRouter builder = Router.build("com.dalvafen.device.activity.X35SelectConnectActivity");
            builder.with("INTENT_SETUP_INFO", setupInfo);
            builder.go(X35ConfirmScanDeviceActivity.this);
        } else {

            pendingAction2 = this::goSelectConnectNow;
        }
    }


    /**
     * Reports the channel type, then opens the failure page. Only a non-password failure of a code
     * with multi-net, 4G and STA Wi-Fi uses the multi-net failed page.
     */
    private void goConfigFailed(boolean pwdError) {
        reportAddChannels();
        dismissLoading();
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            Class aclass = X35ConfigFailedActivity.class;
            if (!pwdError && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                aclass = X35AddMultiNetFailedActivity.class;
            }
            Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, aclass);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            intent.putExtra("pwdError", pwdError);
            intent.putExtra("from_page", true);
            startActivity(intent);
        } else {

            // The deferred copy repeats the page choice, so it uses setupInfo as it stands when
            // onResume runs.
            pendingAction2 = new Callback2() {
                @Override
                public void onReady() {
                    Class aclass = X35ConfigFailedActivity.class;
                    if (!pwdError && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                        aclass = X35AddMultiNetFailedActivity.class;
                    }
                    Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, aclass);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    intent.putExtra("pwdError", pwdError);
                    intent.putExtra("from_page", true);
                    startActivity(intent);
                }
            };
        }
    }

    /**
     * Sets the ID type and opens the 4G connect page. This screen finishes only if an activity
     * resolves the intent.
     */
    private void goIdConnect() {
        reportAddChannels();
        setupInfo.setType(DeviceSetupType.ID);
        if (resumed) {
            Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, X35Connect4GDeviceActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);

            if (intent.resolveActivity(X35ConfirmScanDeviceActivity.this.getPackageManager()) != null) {
                X35ConfirmScanDeviceActivity.this.startActivity(intent);
                X35ConfirmScanDeviceActivity.this.finish();
            }
        } else {

            pendingAction2 = this::goConnect4GDevice;
        }
    }

    /**
     * FNK style goes to Wi-Fi selection for QR pairing. Other styles go to power-on, or to the
     * multi-net failed page for codes with multi-net, 4G and STA Wi-Fi.
     */
    private void goQrPairOrPowerOn() {
        if (setupInfo == null) {
            return;
        }
        setupInfo.setPrivateInfo(null);
        if (resumed) {
            if (isFnkStyle) {
                IRouter builder = Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity");
                builder.with("bundle_device_setup_info", setupInfo);
                builder.go(X35ConfirmScanDeviceActivity.this);
            } else {
                Class aclass = X35DevPowerOnActivity.class;
                if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                    aclass = X35AddMultiNetFailedActivity.class;
                }
                Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, aclass);
                intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                startActivity(intent);
            }
        } else {

            pendingAction2 = new Callback2() {
                @Override
                public void onReady() {
                    if (isFnkStyle) {
                        IRouter builder = Router.build("com.dalvafen.device.activity.SelectWifiForQrPairActivity");
                        builder.with("bundle_device_setup_info", setupInfo);
                        builder.go(X35ConfirmScanDeviceActivity.this);
                    } else {
                        Class aclass = X35DevPowerOnActivity.class;
                        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
                            aclass = X35AddMultiNetFailedActivity.class;
                        }
                        Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, aclass);
                        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                        startActivity(intent);
                    }
                }
            };
        }
    }

    /**
     * Special remote devices connect without Bluetooth pairing, under the MONOPOLY_SESSION_P2P
     * type.
     */
    private void goSpecialRemoteConnect() {
        reportAddChannels();
        if (setupInfo != null) {
            setupInfo.setUseBluePair(false);
            setupInfo.setType(DeviceSetupType.MONOPOLY_SESSION_P2P);
        }
        if (resumed) {
            IRouter builder = Router.build("com.dalvafen.device.activity.connect.X35ConnectSpecialMonoDevActivity");
            builder.with("INTENT_SETUP_INFO", setupInfo);
            builder.go(X35ConfirmScanDeviceActivity.this);
        } else {

            pendingAction2 = this::goSpecialMonoDev;
        }
    }


    /**
     * Starts at once even when not resumed and finishes this screen, so the bound page is never
     * deferred.
     */
    private void goDeviceBound() {
        Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, X35DeviceBoundActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        if (intent.resolveActivity(X35ConfirmScanDeviceActivity.this.getPackageManager()) != null) {
            X35ConfirmScanDeviceActivity.this.startActivity(intent);
            X35ConfirmScanDeviceActivity.this.finish();
        }
    }

    /**
     * Opens the BLE reset page without passing setupInfo.
     */
    private void goResetBle() {
        Router.build("com.dalvafen.device.activity.ResetBleDeviceActivity").go(X35ConfirmScanDeviceActivity.this);
    }

    /**
     * Deferred body for goIdConnect, run from pendingAction2.
     */
    private void goConnect4GDevice() {
        Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, X35Connect4GDeviceActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);

        if (intent.resolveActivity(X35ConfirmScanDeviceActivity.this.getPackageManager()) != null) {
            X35ConfirmScanDeviceActivity.this.startActivity(intent);
            X35ConfirmScanDeviceActivity.this.finish();
        }
    }

    private void goSpecialMonoDev() {
        IRouter builder = Router.build("com.dalvafen.device.activity.connect.X35ConnectSpecialMonoDevActivity");
        builder.with("INTENT_SETUP_INFO", setupInfo);
        builder.go(X35ConfirmScanDeviceActivity.this);
    }

    /**
     * goPowerOnNow, goSelectConnectNow and goConfigWifiNow are the deferred bodies. They do not
     * clear the private info because their callers did so before deferring.
     */
    private void goPowerOnNow() {
        Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, X35DevPowerOnActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }

    private void goSelectConnectNow() {
        IRouter builder = Router.build("com.dalvafen.device.activity.X35SelectConnectActivity");
        builder.with("INTENT_SETUP_INFO", setupInfo);
        builder.go(X35ConfirmScanDeviceActivity.this);
    }

    private void goConfigWifiNow() {
        Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, X35ConfigWifiActivity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }

    /**
     * Opens a page by router name, either now or on the next onResume. An empty name does nothing.
     */
    private void routeToActivity(String toViewName) {
        if (TextUtils.isEmpty(toViewName)) {
            return;
        }
        if (resumed) {
            IRouter builder = Router.build(toViewName);
            builder.with(isFnkStyle ? "bundle_device_setup_info" : "INTENT_SETUP_INFO", setupInfo);
            builder.go(X35ConfirmScanDeviceActivity.this);
        } else {
            pendingAction2 = () -> routeToPage(toViewName);
        }
    }

    /**
     * Starts background lookups while the scan plays. Device info and add mode are fetched only
     * for online, non-local, non-result screens; add mode is also skipped in local mode and on the
     * device's access point. Module info is requested in every case.
     */
    private void prefetchDeviceInfo() {
        if (!addDeviceLocal && TextUtils.isEmpty(resultContent) && NetworkUtils.isNetworkAvailable(this)) {
            if (!hasDeviceInfo()) {
                DeviceLog.log("X35ConfirmScanDevice", "预获取设备信息......");
                fetchDeviceInfo(null);
            }
            if (!ApiManager.peekInstance().isLocalMode() && !WifiUtils.isDeviceApConnected(this)) {
                DeviceLog.log("X35ConfirmScanDevice", "预获取设备AddMode......");
                fetchAddMode(null);
            }
        }
        fetchModuleInfo(null);
    }

    /**
     * Shows the loader, then checks for duplicates. A list with a positive got-time is reused
     * directly. Otherwise the list task starts unless it is already running, in which case its
     * finish runs checkDeviceInList.
     */
    private void fetchDeviceList() {
        if (!isDialogShowing()) {
            showLoadingDialog(false);
        }
        DeviceTempListInfo deviceList = setupInfo.getDeviceList();
        if (deviceList != null && deviceList.getGotTime() > 0) {
            checkDeviceInList();
        } else if (!deviceListTask.isRunning()) {
            deviceListTask.exec2(0L, token, null, true);
        }
    }

    /**
     * When info is known, the callback gets onSetupFinished at once with setupInfo, on the
     * caller's thread. Otherwise one GetDeviceInfoTask is reused: a running lookup is stopped and
     * restarted after 500 ms, and the new callback replaces the old listener.
     */
    private void fetchDeviceInfo(DeviceSetupCallback callback) {
        if (hasDeviceInfo()) {
            if (callback != null) {
                callback.onSetupFinished(DeviceSetupTag.GET_DEVICE_INFO_V2, setupInfo, true);
            }
        } else {
            if (deviceInfoTask == null) {
                deviceInfoTask = new GetDeviceInfoTask(this, DeviceSetupTag.GET_DEVICE_INFO_V2, 0);
            }
            long delay = 0;

            if (deviceInfoTask.isRunning()) {
                deviceInfoTask.requestStop();
                delay = 500;
            }
            deviceInfoTask.setListener(callback);
            deviceInfoTask.exec2(delay, setupInfo);
        }
    }

    /**
     * Sends the scanned ID, or an empty list when there is none, through the file API's
     * deleteDevices call. It reads the reply's string form as a JSON array of version records, and
     * next runs on success and on failure alike.
     */
    private void fetchModuleInfo(Callback2 next) {
        List<String> eseeIds = new ArrayList<>();
        if (setupInfo != null && !TextUtils.isEmpty(setupInfo.getEseeId())) {
            eseeIds.add(setupInfo.getEseeId());
        }
        requestId = ApiManager.peekInstance().getFileApi()
                .deleteDevices(eseeIds,
                        BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                            @Override
                            public void onResultBack(Integer code, BaseInfo info, IOException e) {
                                if (1 == code && null != info) {
                                    String infoStr = info.toString();
                                    // While setupInfo is set, only the first record is used before
                                    // the loop breaks. It fills in the module name, with the text
                                    // null when empty, and the ID, model, firmware and channel
                                    // count in the add log.
                                    com.google.gson.JsonArray jArray = new JsonParser().parse(infoStr).getAsJsonArray();
                                    for (JsonElement obj : jArray) {
                                        DeviceVersionInfo versionInfo = GsonUtils.getInstance().fromJson(obj, DeviceVersionInfo.class);
                                        if(setupInfo == null) {continue;}
                                        setupInfo.setModule(!TextUtils.isEmpty(versionInfo.getModule()) ? versionInfo.getModule() : "null");

                                        AddDeviceBaseV2Log cLog = AddDeviceBaseV2Log.getCurrent();
                                        if (cLog == null) {
                                            cLog = new AddDeviceV3Log();
                                        }
                                        cLog.setDeviceId(setupInfo.getEseeId());
                                        cLog.setModel(setupInfo.getModule());
                                        cLog.setFirmwareVersion(versionInfo.getFwversion());
                                        cLog.ChannelCnt(versionInfo.getCh_count());

                                        break;
                                    }
                                    if (next != null) {
                                        next.onReady();
                                    }
                                } else {
                                    if(setupInfo != null) {
                                        setupInfo.setModule("null");
                                    }
                                    if (next != null) {
                                        next.onReady();
                                    }
                                }
                            }
                        });
    }

    /**
     * Stops with the exists dialog when the account list already holds the scanned ID. Otherwise
     * customize style checks the guide, an ID add checks the add mode and then connects, and a
     * plain scan goes to routeAfterCheck. Being offline ends on the failure page.
     */
    private void checkDeviceInList() {
        List<DeviceInfo> infoList = setupInfo.getDeviceList().getList();
        if (infoList != null && !infoList.isEmpty()) {
            for (DeviceInfo info : infoList) {
                if (!TextUtils.isEmpty(info.getEseeid()) && info.getEseeid().equals(setupInfo.getEseeId())) {
                    dismissLoading();
                    showDeviceExists();
                    return;
                }
            }
        }
        if(customizeStyle){
            if (NetworkUtils.isNetworkAvailable(this)) {
                if (hasDeviceInfo()) {
                    String serialId = setupInfo.getSerialId();
                    // Only JAG or JAR serials use the guide. Other serials drop customize style
                    // and rerun onAddClicked, which then takes the plain route.
                    if (serialId.startsWith("JAG") || serialId.startsWith("JAR")) {
                        checkGuide();
                    } else {
                        customizeStyle = false;
                        onAddClicked();
                    }
                }else  {
                    // Without info, the lookup runs with configResultCallback. Its finish reaches
                    // checkGuide through onDeviceInfoReady, since customize style is still set.
                    fetchDeviceInfo(configResultCallback);
                }
            } else {
                dismissLoading();
                goErrorPage("Net Disconnect");
            }
        }else if (idDeviceMode) {
            X35ConfirmScanDeviceActivity activity = this;
            checkAllowedThen(() -> activity.routeAfterInfo());
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            routeAfterCheck();
        } else {
            dismissLoading();
            goErrorPage("Net Disconnect");
        }
    }

    /**
     * Gets the guide for the device version, from the cache or the server, then the product image,
     * then opens the guide page. The version key is the QR code up to its last underscore; for
     * example, abc_def_1 gives abc_def.
     */
    private void checkGuide() {
        if(customizeStyle) {
            String qrCode = setupInfo.getQrCode();
            String device_version = qrCode.substring(0, qrCode.lastIndexOf("_"));
            //检查是否已缓存
            if (!GuideCache.getInstance().hasInfo(device_version)) {
                //走服务器接口获取
                if (guideLoading.get() || guideShown) {
                    // guideLoading and guideShown stop a second request while one is running or
                    // the guide is already open.
                    return;
                }
                guideLoading.set(true);
                // Only the part before the first underscore is sent; for example, en_US becomes
                // en.
                String defaultLanguage = LanguageUtil.getDefaultLanguage().split("_")[0];
                ApiManager.peekInstance().getFileApi().updateDevice(UserPreferences.getInstance().getAccessToken(),
                        device_version, defaultLanguage, AddDeviceGuideInfo.class, new ResultCallback<Integer, AddDeviceGuideInfo>() {
                            // Runs on the main thread. A usable guide needs code 1, ack 200 and a
                            // non-empty pre-instruction list; it is cached under the version key
                            // and the product image is fetched next. Otherwise the guide flow is
                            // dropped and onAddClicked reruns.
                            private void handleGuideResult(Integer code, @Nullable AddDeviceGuideInfo guideInfo, String versionKey) {
                                if (!isFinishing() && !guideShown) {
                                    X35ConfirmScanDeviceActivity.this.dismissLoading();
                                    if (code.intValue() == 1 && guideInfo != null && guideInfo.getAck().equals("200")
                                            && guideInfo.getData() != null && guideInfo.getData().getProduct_networking_guide() != null
                                            && guideInfo.getData().getProduct_networking_guide().getNetworking_guide() != null
                                            && !guideInfo.getData().getProduct_networking_guide().getNetworking_guide().getDevice_pre_instruction().isEmpty()) {
                                        GuideCache.getInstance().saveInfo(versionKey, guideInfo);
                                        fetchProductImage();
                                        return;
                                    }
                                    guideLoading.set(false);
                                    customizeStyle = false;
                                    onAddClicked();
                                }
                            }

                            @Override
                            public void onResultBack(Integer code, @Nullable AddDeviceGuideInfo guideInfo, IOException e) {
                                // Results that arrive after finishing are dropped. Others are
                                // posted to the main thread, and nothing runs once mainHandler is
                                // null.
                                if (isFinishing()) {
                                    return;
                                }
                                if (mainHandler != null) {
                                    mainHandler.post(() -> handleGuideResult(code, guideInfo, device_version));
                                }
                            }
                        });
            } else if (GuideCache.getInstance().getInfo(device_version).getProductInfo() != null) {
                // A cached guide with product info opens at once, unless it is already shown.
                dismissLoading();
                if (guideShown) {
                    return;
                }
                IRouter builder = Router.build("com.dalvafen.device.activity.guide.X35GuideAddBaseStationActivity");
                builder.with("setup_info", setupInfo);
                builder.go(X35ConfirmScanDeviceActivity.this);
                guideShown = true;
            } else if (!guideLoading.get() && !guideShown) {
                // A cached guide without product info only needs the image, so that is fetched
                // under the loading guard.
                guideLoading.set(true);
                fetchProductImage();
            }
        }
    }

    /**
     * With a custom image URL, it becomes the side image of the current cached guide and the guide
     * opens without a request. Otherwise product info is queried with type 6, and the guide opens
     * whether or not the query succeeded.
     */
    private void fetchProductImage() {
        if (customizeStyle) {
            if (!TextUtils.isEmpty(customPngUrl)) {
                String currentKey = GuideCache.getInstance().getCurrentKey();
                AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(currentKey);
                if (guideInfo != null) {
                    DevProductInfo.DataBean dataBean = new DevProductInfo.DataBean();
                    dataBean.setSideImgUrl(customPngUrl);
                    guideInfo.setProductInfo(dataBean);
                }
                showGuide();
            } else {
                ApiManager.peekInstance().getFileApi().queryDeviceVersion(UserPreferences.getInstance().getAccessToken(),
                        setupInfo.getEseeId(), 6, DevProductInfo.class, new ResultCallback<Integer, DevProductInfo>() {
                            private void handleProductResult(Integer code, DevProductInfo productInfo) {
                                if (!isFinishing() && !guideShown) {
                                    if (code.intValue() == 1 && productInfo != null) {
                                        String currentKey = GuideCache.getInstance().getCurrentKey();
                                        AddDeviceGuideInfo guideInfo = GuideCache.getInstance().getInfo(currentKey);
                                        if (guideInfo != null) {
                                            guideInfo.setProductInfo(productInfo.getData());
                                        }
                                    }
                                    showGuide();
                                }
                            }

                            @Override
                            public void onResultBack(Integer code, DevProductInfo productInfo, IOException e) {
                                if (isFinishing()) {
                                    return;
                                }
                                if (mainHandler != null) {
                                    mainHandler.post(() -> handleProductResult(code, productInfo));
                                }
                            }
                        });
            }
        }
    }

    /**
     * next runs at most once: from the local-mode check, the local-connection check or the
     * add-mode branch below, whichever is reached first.
     */
    private void checkAllowedThen(Callback2 next) {

        // Local mode, or a connection to the device's access point, skips the add-mode check. An
        // allowed value of -1 means not yet fetched, since prepareTask treats any other value as
        // fetched, so the mode is fetched before next runs.
        if (ApiManager.peekInstance().isLocalMode() && next != null) {
            next.onReady();
            return;
        }
        if (WifiUtils.isDeviceApConnected(this) && next != null) {
            next.onReady();
            return;
        }
        if (setupInfo.getAllowed() == -1) {
            if (next != null && !isDialogShowing()) {
                showLoadingDialog(false);
            }
            fetchAddMode(next);
        } else {
            // Share mode with allowed 0 ends on the bound page, and next is then not run.
            if (HabitPrefs.isAddDevWithShareMode() && setupInfo.getAllowed() == 0) {
                dismissLoading();
                goDeviceBound();
            } else {
                if (next != null) {
                    next.onReady();
                }
            }
        }
    }

    /**
     * Created once and reused. The listener is attached only on first creation, after show().
     */
    private void showPwdDialog() {

        if (devicePwdDialog == null) {
            devicePwdDialog = new X35DevicePwdDialog(this);
            devicePwdDialog.show();
            devicePwdDialog.setListener(this);
        }
        if (!devicePwdDialog.isShowing()) {
            devicePwdDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4661 is the request code used by the open-Bluetooth dialog. The result counts only while
        // that dialog is still showing. Pairing then follows the Bluetooth permission on RESULT_OK
        // and is turned off otherwise, and the same page choice as checkBluetoothAndRoute follows.
        if (requestCode == 4661) {
            if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
                if (resultCode == RESULT_OK) {
                    setupInfo.setUseBluePair(LocationUtils.hasBluetoothPermission(this));
                    if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 68) {
                        goPowerOn();
                    } else if(setupInfo.getCodeExtra().getDeviceType() == 55){
                        goSelectConnect();
                    } else {
                        goConfigWifi();
                    }
                } else {
                    setupInfo.setUseBluePair(false);
                    if(setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 55){
                        goSelectConnect();
                    }else {
                        goPowerOn();
                    }
                }
            }
        }
    }

    /**
     * Asks for nearby-device permission. Confirm requests it and retries the routing. Cancel gives
     * up Bluetooth pairing and goes to the chooser for type 55, or to power-on otherwise.
     */
    private void showNearbyPermission() {
        if (nearbyPermissionDialog == null) {
            nearbyPermissionDialog = new NearbyEquipmentPermissionDialog(this);
            nearbyPermissionDialog.setMessage(getString(StringResourceIds.nearbyPermissionTip));
            nearbyPermissionDialog.setListener(new NearbyEquipmentPermissionDialog.PermissionListener() {
                @Override
                public void onConfirm() {
                    checkBluetoothPermission();
                }

                @Override
                public void cancel() {
                    nearbyPermissionDialog.dismiss();
                    setupInfo.setUseBluePair(false);
                    if(setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 55){
                        goSelectConnect();
                    }else {
                        goPowerOn();
                    }
                }
            });
        }
        if (!nearbyPermissionDialog.isShowing()) {
            nearbyPermissionDialog.show();
        }
    }

    private void checkBluetoothPermission() {

        // The retry is parked before the request so that it runs on the next onResume, whatever
        // the user chose.
        pendingAction2 = () -> checkBluetoothAndRoute();
        LocationUtils.requestNearbyPermission(X35ConfirmScanDeviceActivity.this);
    }

    /**
     * Confirm asks the system to enable Bluetooth only when the app has Bluetooth permission; the
     * result returns to onActivityResult under 4661. Without permission, confirm does nothing.
     */
    private void showOpenBluetooth() {
        if (bluetoothDialog == null) {
            bluetoothDialog = new X35OpenBluetoothDialog(this);
            bluetoothDialog.show();
            bluetoothDialog.setListener(new X35OpenBluetoothDialog.BluetoothDialogListener() {
                @Override
                public void onConfirm() {

                    if (LocationUtils.hasBluetoothPermission(X35ConfirmScanDeviceActivity.this)) {
                        Intent turnOn = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(turnOn, 4661);
                    }
                }

                @Override
                public void cancel() {
                    bluetoothDialog.dismiss();
                    setupInfo.setUseBluePair(false);
                    if(setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 55){
                        goSelectConnect();
                    }else {
                        goPowerOn();
                    }
                }
            });
        }
        if (!bluetoothDialog.isShowing()) {
            bluetoothDialog.show();
        }
    }

    /**
     * Fetches the add mode with one reused CheckBindModeTask. With next set, any step report or
     * error ends on the failure page. A finish replaces setupInfo with the task's result, then
     * runs next or goes to the bound page. Prefetches pass null and only update setupInfo.
     */
    private void fetchAddMode(Callback2 next) {
        if (addModeTask == null) {
            addModeTask = new CheckBindModeTask(this, DeviceSetupTag.GET_APP_ADD_MODE, 0);
        }
        addModeTask.setListener(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                if (next != null) {
                    goConfigFailed(false);
                    return true;
                }
                return false;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                setupInfo = (DeviceSetupInfo) data;
                if (next != null) {
                    if (HabitPrefs.isAddDevWithShareMode() && setupInfo.getAllowed() == 0) {
                        dismissLoading();
                        goDeviceBound();
                    } else {
                        next.onReady();
                    }
                }
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object data) {
                if (next != null) {
                    goConfigFailed(false);
                }
            }
        });

        // A running task is not restarted; it reports to the listener just set.
        if (!addModeTask.isRunning()) {
            addModeTask.exec2(0L, UserPreferences.getInstance().getAccessToken(), setupInfo);
        }

    }

    /**
     * Only Bluetooth-match devices listen for adapter state changes. A change while the
     * open-Bluetooth dialog is showing reruns onAddClicked, after counting it if the adapter is
     * now off.
     */
    private void registerBluetoothReceiver() {
        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
            bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (bluetoothDialog != null && bluetoothDialog.isShowing()) {
                        if (bluetoothAdapter != null) {
                            if (!bluetoothAdapter.isEnabled()) {
                                bluetoothOffCount++; // 添加蓝牙开关次数
                            }
                            onAddClicked();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(bluetoothReceiver, filter);
        }
    }

    /**
     * Routes a plain scan once it is known not to be a duplicate. On the device's access point it
     * searches locally. Online, type 49 devices with no BLE reset or QR path, and with 4G or
     * without STA Wi-Fi, connect after the add-mode check; types 55 and 56 become ID adds. Every
     * other device looks up its info through configResultCallback.
     */
    private void routeAfterCheck() {

        if (WifiUtils.isDeviceApConnected(X35ConfirmScanDeviceActivity.this)) {
            showLoadingDialog(false);
            searchLocalDevice();
            return;
        }
        if (NetworkUtils.isNetworkAvailable(this)) {

            if (setupInfo.getCodeExtra() != null) {
                boolean isA8Step2 = false;
                int deviceType = setupInfo.getCodeExtra().getDeviceType();
                if (deviceType == 49) {
                    if ((!generalConfig.getJaMe().isCChipSupport() || !setupInfo.getCodeExtra().hasAbilityBleMatch())
                            && !setupInfo.getCodeExtra().hasAbilityQrPairing()
                            && (setupInfo.getCodeExtra().hasAbility4G() || !setupInfo.getCodeExtra().hasAbilityStaWifi())) {
                        checkAllowedThen(() -> connectOrGo4G());
                        return;
                    }
                } else if (deviceType == 55) {
                    // Types 55 and 56 get a fixed type and a serial built from a prefix plus the
                    // ID; for example, ID 777 with type 56 gives JAT777. That serial passes the
                    // serial test in hasDeviceInfo.
                    setupInfo.setType(DeviceSetupType.GATEWAY);
                    setupInfo.setSerialId("JAG" + setupInfo.getEseeId());
                    isA8Step2 = true;
                } else if (deviceType == 56) {
                    setupInfo.setType(DeviceSetupType.TABLENVR);
                    setupInfo.setSerialId("JAT" + setupInfo.getEseeId());
                    isA8Step2 = true;
                }

                if (isA8Step2) {
                    idDeviceMode = true;
                    routeByLocalAdd();
                    return;
                }
            }
            fetchDeviceInfo(configResultCallback);
        }
    }

    /**
     * Share mode with the 4G switch goes straight to ID connect; otherwise the info is made sure
     * of and the connect starts.
     */
    private void connectOrGo4G() {
        if (HabitPrefs.isAddDevWithShareMode() && is4GDeviceAdd) {
            goIdConnect();
        } else {
            X35ConfirmScanDeviceActivity activity = this;
            fetchDeviceInfoThen(() -> activity.connectAfterLookup());
        }
    }

    /**
     * Swaps the scan image for type 68, and for type 55 with Bluetooth matching, but only when the
     * screen is adding rather than binding a share or returning a result.
     */
    private void initViews() {
        setODMColor(null);
        bindBackButton();
        if (TextUtils.isEmpty(shareDeviceToken) && TextUtils.isEmpty(resultContent)) {
            if (setupInfo != null && setupInfo.getCodeExtra() != null) {
                if (setupInfo.getCodeExtra().getDeviceType() == 68) {
                    mScanIv.setImageResource(R.mipmap.y);
                } else if (setupInfo.getCodeExtra().getDeviceType() == 55 && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                    mScanIv.setImageResource(R.mipmap.d);
                }
            }
        }
    }

    /**
     * 通过ID方式添加
     */
    private void routeByLocalAdd() {

        // Local adds go straight to ID connect; all others check the device list first.
        if (!addDeviceLocal) {
            fetchDeviceList();
        } else {
            goIdConnect();
        }
    }

    private void routeAfterInfo() {

        // Share mode with the 4G switch sends multi-channel or 4G devices to ID connect. Any other
        // device fetches its info if needed and connects.
        if (HabitPrefs.isAddDevWithShareMode() && (setupInfo.getChannelCount() > 1 || (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility4G())) && is4GDeviceAdd) {
            dismissLoading();
            goIdConnect();
        } else {
            X35ConfirmScanDeviceActivity activity = this;
            fetchDeviceInfoThen(() -> activity.connectAfterLookup());
        }
    }

    /**
     * Customize style continues to the guide. Multi-channel devices become ID adds in share mode
     * and connect directly otherwise. Single-channel devices set waitingConnect, so a connect
     * timeout takes the P2P failure routes, and the add mode is checked first.
     */
    private void onDeviceInfoReady() {
        if (customizeStyle) {
            checkGuide();
        } else if (setupInfo.getChannelCount() > 1) {
            if (HabitPrefs.isAddDevWithShareMode()) {
                idDeviceMode = true;
                routeByLocalAdd();
            } else {
                X35ConfirmScanDeviceActivity activity = this;
                fetchDeviceInfoThen(() -> activity.connectAfterLookup());
            }
        } else {
            waitingConnect = true;
            checkAllowedThen(() -> connectDevice());
        }
    }

    /**
     * Completion of the add chain. taskFinished stops finishIdAdd from acting again, the last ID
     * is saved and the result uploaded, and the success page opens now or on the next onResume.
     */
    @Override
    protected void onAllTasksFinished() {
        taskFinished = true;
        dismissLoading();

        saveLastId();
        if (setupInfo != null) {
            uploadIfNeeded(1);
            setupInfo.setPrivateInfo(null);
            if (resumed) {
                Intent intent;
                if (isFnkStyle) {
                    intent = new Intent(X35ConfirmScanDeviceActivity.this, AddQrPairDeviceSuccessActivity.class);
                    intent.putExtra("bundle_device_setup_info", setupInfo);
                    intent.putExtra("bundle_local_mode", false);
                } else {
                    intent = new Intent(X35ConfirmScanDeviceActivity.this, AddDeviceSuccessV3Activity.class);
                    intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                    intent.putExtra("bundle_from_id_add", true);
                    // Local adds ask the success page to show its guide.
                    if (addDeviceLocal) {
                        intent.putExtra("bundle_show_guide", true);
                    }
                }
                startActivity(intent);
                finish();
            } else {
                pendingAction2 = new Callback2() {
                    @Override
                    public void onReady() {
                        Intent intent;
                        if (isFnkStyle) {
                            intent = new Intent(X35ConfirmScanDeviceActivity.this, AddQrPairDeviceSuccessActivity.class);
                            intent.putExtra("bundle_device_setup_info", setupInfo);
                            intent.putExtra("bundle_local_mode", false);
                        } else {
                            intent = new Intent(X35ConfirmScanDeviceActivity.this, AddDeviceSuccessV3Activity.class);
                            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                            intent.putExtra("bundle_from_id_add", true);
                            if (addDeviceLocal) {
                                intent.putExtra("bundle_show_guide", true);
                            }
                        }
                        startActivity(intent);
                        finish();
                    }
                };
            }
        }
    }

    @Override
    protected void onAddCleanup() {
        super.onAddCleanup();
        // Plain adds only hide the loader. Local or hidden-background adds finish this screen 1500
        // ms later.
        if (!addDeviceLocal && !hideBackground) {
            dismissLoading();
        } else {
            if (mainHandler != null) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        }
    }

    /**
     * Result-only screens report busy, which disables the toolbar back button.
     */
    @Override
    protected boolean isBusy() {
        return !TextUtils.isEmpty(resultContent);
    }

    @Override
    protected boolean isCloudPromotionNeeded() {
        return !ApiManager.peekInstance().isLocalMode();
    }

    /**
     * Appends the scanned ID; for example, Failed with ID 123 becomes Failed ID: 123. It passes 1
     * for leftRet whatever the caller gave.
     */
    @Override
    protected void showErrorText(String text, int leftRet) {
        if (setupInfo != null && !TextUtils.isEmpty(setupInfo.getEseeId())) {
            text += " ID: " + setupInfo.getEseeId();
        }
        super.showErrorText(text, 1);
    }

    @Override
    protected void showLocalApiError() {
        if (addDeviceLocal) { // 通过局域网进入的不需要显示这警告
            return;
        }
        super.showLocalApiError();
    }

    @Override
    protected void onDestroy() {
        // The animator is cancelled first. The handler is emptied and set to null so queued routes
        // never run, and the tasks are cancelled and dropped.
        cancelScanAnimation();
        super.onDestroy();
        if (statusBarApplied) {
            StatusBarUtils.reset(this);
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        if (connectTask != null) {
            connectTask.cancel2();
            connectTask = null;
        }

        if (deviceListTask != null) {
            deviceListTask.cancel2();
            deviceListTask = null;
        }
        if (deviceInfoTask != null) {
            deviceInfoTask.cancel2();
            deviceInfoTask = null;
        }

        if (searchTask != null) {
            searchTask.cancel2();
            searchTask = null;
        }

        if (unusedTask != null) {
            unusedTask.cancel2();
            unusedTask = null;
        }

        if (addModeTask != null) {
            addModeTask.cancel2();
            addModeTask = null;
        }

        if (devicePwdDialog != null) {
            if (devicePwdDialog.isShowing()) {
                devicePwdDialog.dismiss();
            }
            devicePwdDialog = null;
        }

        if (tipDialog != null) {
            if (tipDialog.isShowing()) {
                tipDialog.dismiss();
            }
            tipDialog = null;
        }
        if (tipDialog2 != null) {
            if (tipDialog2.isShowing()) {
                tipDialog2.dismiss();
            }
            tipDialog2 = null;
        }
        if (logoutDialog != null) {
            if (logoutDialog.isShowing()) {
                logoutDialog.dismiss();
            }
            logoutDialog = null;
        }
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            cancelDialog = null;
        }

        deviceWrapper = null;

        if (bluetoothDialog != null) {
            if (bluetoothDialog.isShowing()) {
                bluetoothDialog.dismiss();
            }
            bluetoothDialog = null;
        }

        // The receiver exists only for Bluetooth-match devices, as set up in
        // registerBluetoothReceiver.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first, so routes fired while paused are deferred. Screen time is logged in whole
        // seconds; for example, 65400 ms becomes 65.
        resumed = false;
        if (statsDisabled) {
            return;
        }
        pauseTime9 = System.currentTimeMillis();
        long duration = (pauseTime9 - resumeTime9) / 1000;
        StatsRecorder.getInstance().logEnd("2002/1/1", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime9 = System.currentTimeMillis();
        resumed = true;
        // Runs a parked route once, then clears the slot. guideShown is reset so that coming back
        // from the guide lets it open again.
        if (pendingAction2 != null) {
            pendingAction2.onReady();
            pendingAction2 = null;
        }
        guideShown = false;
    }

    /**
     * Depends on customizeStyle, which onCreate sets before the base class runs.
     */
    @Override
    protected int getLayoutId() {
        if (customizeStyle) {
            return R.layout.e1;
        } else {
            return R.layout.d;
        }
    }

    @Override
    public void setODMColor(View rootView) {
        super.setODMColor(rootView);

        // Applies a fixed light grey status-bar colour after the base class's ODM colouring.
        StatusBarUtils2.setColor(this, Color.parseColor("#F0F0F5"));
    }

    //====================TASK =====================

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        // Marks skippable steps by setting options.checked. The cases fall through: an add-mode
        // step whose mode is not yet fetched moves on to the device-info test, then to the
        // third-party test, and reaches the base class only when none of them applies.
        // CONNECT_DEVICE_2 is handled apart and is skipped after a successful pre-connect.
        switch (tag) {
            case CHECK_ID_FORMAT:
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            case GET_APP_ADD_MODE:
                if (setupInfo.getAllowed() != -1) {
                    DeviceLog.log("X35ConfirmScanDevice", "已经获取过添加模式，跳过 " + tag, true);
                    options.checked = true;
                    break;
                }
                // 未跳过时继续向下检查
            case GET_DEVICE_INFO_V2:
                if (hasDeviceInfo()) {
                    DeviceLog.log("X35ConfirmScanDevice", "已经获取到设备信息，跳过 " + tag, true);
                    options.checked = true;
                    break;
                }
            case THIRD_DEVICE_PARAMS_V2:
                // Third-party info counts as done when present and nothing more is needed: there
                // is no code extra, no third-party ability, or the parameters are already set.
                if (setupInfo.hasThirdDeviceInfo()
                        && (setupInfo.getCodeExtra() == null
                        || !setupInfo.getCodeExtra().hasAbilityThird()
                        || setupInfo.getThirdDeviceInfo().getThirdParam() != null)) {
                    DeviceLog.log("X35ConfirmScanDevice", "已经获取过三元组信息，跳过 " + tag, true);
                    options.checked = true;
                    break;
                }
            default:
                super.prepareTask(tag, options);
                break;
            case CONNECT_DEVICE_2:
                if (setupInfo.getConnectHelper().isPreConnected()) {
                    DeviceLog.log("X35ConfirmScanDevice", "已经预连接成功，跳过 " + tag, true);
                    options.checked = true;
                    break;
                }
                super.prepareTask(tag, options);
                break;
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object extra, long cost) {

        switch (tag) {
            case SEARCH_DEVICE_1:
                // Gives up once cost reaches twice the task's remaining timeout. If
                // getRemainingTimeout() returns 5000, that happens at cost >= 10000. The user is
                // then routed to a setup page and true consumes the step.
                if (cost >= searchTask.getRemainingTimeout() * 2L) {
                    dismissLoading();
                    // The page depends on the code. QR pairing stays on power-on except for FNK's
                    // Wi-Fi selection, type 55 with Bluetooth matching uses the chooser, and
                    // others use the hotspot page in FNK style or power-on otherwise.
                    String viewName = "com.dalvafen.device.activity.X35DevPowerOnActivity";
                    String defaultViewName = isFnkStyle ? "com.dalvafen.device.activity.common.DeviceHotSpotsActivity"
                            : "com.dalvafen.device.activity.X35DevPowerOnActivity";

                    if (setupInfo.getCodeExtra() != null) {
                        if (setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                            if (isFnkStyle) {
                                viewName = "com.dalvafen.device.activity.SelectWifiForQrPairActivity";
                            }
                        } else if (setupInfo.getCodeExtra().getDeviceType() == 55 && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                            viewName = "com.dalvafen.device.activity.X35SelectConnectActivity";
                        } else {
                            viewName = defaultViewName;
                        }
                    } else {
                        viewName = defaultViewName;
                    }
                    // The hotspot page opens directly at once, unlike routeToActivity, which waits
                    // for onResume when paused.
                    if (viewName.contains("DeviceHotSpotsActivity")) {
                        IRouter routeBuilder = Router.build(viewName);
                        routeBuilder.with("bundle_device_setup_info", setupInfo);
                        routeBuilder.with("local_conn", false);
                        routeBuilder.go(this);
                    } else {
                        routeToActivity(viewName);
                    }
                    return true;
                }
                return false;
            case ADD_TO_SERVER:
                TaskResult result = new TaskResult();
                applyResult(extra, result);
                // A -9998 index retries through addDeviceToServer. The step is consumed only if
                // the request was sent, that is, outside local mode.
                if (result.getIndex() == -9998 && addDeviceToServer()) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onSetupStep(tag, extra, cost);
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {

        switch (tag) {
            case CHECK_ID_FORMAT:
                if (extra != null) {
                    setupInfo = (DeviceSetupInfo) extra;
                }
                break;
            // A finished local search goes to QR pairing for type 57, for type 49 with QR pairing,
            // or for JAB serials; any other result goes to power-on.
            case SEARCH_DEVICE_1:
                if (extra != null) {
                    setupInfo = (DeviceSetupInfo) extra;
                }
                dismissLoading();
                if (setupInfo.getCodeExtra() != null && (setupInfo.getCodeExtra().getDeviceType() == 57 || setupInfo.getCodeExtra().getDeviceType() == 49 && setupInfo.getCodeExtra().hasAbilityQrPairing())) {
                    goQrPairOrPowerOn();
                } else {
                    String serialId = setupInfo.getSerialId();
                    boolean qrPair = false;
                    if (!TextUtils.isEmpty(serialId) && serialId.startsWith("JAB")) {
                        qrPair = true;
                    }
                    if (qrPair) {
                        goQrPairOrPowerOn();
                    } else {
                        goPowerOn();
                    }
                }
                break;
            case DEVICE_CLOUD_PROMOTION:
                if (extra != null) {
                    setupInfo = (DeviceSetupInfo) extra;
                }
                break;
            case THIRD_DEVICE_PARAMS_V2:
                // For codes with hasAbilityLinkvisual, an Integer result stores a null default
                // under the scanned ID in the setting prefs.
                if ((extra instanceof Integer) && setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                    AppPrefs appPrefs = new AppPrefs(this, "setting");
                    appPrefs.setDefaultValue(setupInfo.getEseeId(), null);
                }
                break;
            default:
                super.onSetupFinished(tag, extra, success);
                return;
        }
        // Steps handled here move the chain on only on success. Default delegates to the base
        // class and returns, so doNextTask is not called twice.
        if (success) {
            doNextTask();
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object extra) {

        switch (tag) {
            // ID format errors are handed to handleResult. A failed search routes through
            // routeAfterSearch.
            case CHECK_ID_FORMAT:
                dismissLoading();
                handleResult(extra);
                break;
            case SEARCH_DEVICE_1:
                routeAfterSearch();
                break;
            default:
                super.onSetupError(tag, extra);
                break;
        }
    }

    /**
     * With C-chip support and BLE matching, the device goes to a BLE reset. Otherwise it goes to
     * power-on, or to the chooser for type 55 Bluetooth-match codes without QR pairing.
     */
    private void routeAfterSearch() {
        dismissLoading();
        String viewName = "com.dalvafen.device.activity.X35DevPowerOnActivity";
        CodeExtra codeExtra = setupInfo.getCodeExtra();
        if (codeExtra != null) {
            if (generalConfig.getJaMe().isCChipSupport() && setupInfo.getCodeExtra().hasAbilityBleMatch()) {
                goResetBle();
                return;
            }
            if (!setupInfo.getCodeExtra().hasAbilityQrPairing() && setupInfo.getCodeExtra().getDeviceType() == 55 && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
                viewName = "com.dalvafen.device.activity.X35SelectConnectActivity";
            }
        }
        routeToActivity(viewName);
    }

    /**
     * Called on each connect step. It keeps waiting (returns false) until cost reaches 15000 ms,
     * so 9000 ms returns false, unless data is an Integer, which is treated as an immediate stop.
     * Past that check, every path returns true.
     */
    private boolean handleConnectTimeout(Object data, long cost) {
        boolean manual = data instanceof Integer;
        if (cost < 15000 && !manual) {
            return false;
        }

        if (manual) {
            if (connectTask != null) {
                connectTask.requestStop();
            }
        }

        // 处理P2P连接超时
        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) {
            // Bluetooth-match devices switch to QR type, then pass permission, adapter and pairing
            // checks before the chooser or power-on is picked.
            setupInfo.setType(DeviceSetupType.QR);
            // 检查蓝牙权限
            if (!LocationUtils.hasNearbyPermission(X35ConfirmScanDeviceActivity.this)) {
                showNearbyPermission();
                return true;
            }
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                // Example: after one Bluetooth-off change the count is 1, so the dialog is not
                // offered and pairing is turned off.
                if (bluetoothOffCount % 2 == 0 && LocationUtils.hasBluetoothPermission(this)) {
                    showOpenBluetooth();
                } else {
                    setupInfo.setUseBluePair(false);
                    if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 55) {
                        goSelectConnect();
                    } else {
                        goPowerOn();
                    }
                }
            } else {
                // With the adapter on or unknown, pairing depends on isBluePairAvailable.
                setupInfo.setUseBluePair(LocationUtils.isBluePairAvailable(this));
                if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().getDeviceType() == 55) {
                    goSelectConnect();
                } else {
                    goPowerOn();
                }
            }
            return true;
        }
        // A single-channel connect that timed out drops ID mode and picks a P2P failure route.
        // waitingConnect is cleared so this happens only once.
        if (waitingConnect) {
            waitingConnect = false;
            idDeviceMode = false;
            if (WifiUtils.isDeviceApConnected(this)) {  // 如果是局域网连接的设备，则不走以下P2P跳转配网流程
                searchLocalDevice();
                return true;
            }
            // p2p连接失败
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility4G() && !setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                // 4G devices without QR pairing retry as an ID add after 500 ms.
                if (mainHandler != null) {
                    mainHandler.postDelayed(() -> {
                        retryInIdMode();
                    }, 500);
                }
            } else {
                dismissLoading();
                String viewName = "com.dalvafen.device.activity.X35DevPowerOnActivity";
                String defaultViewName = isFnkStyle ? "com.dalvafen.device.activity.common.DeviceHotSpotsActivity"
                        : "com.dalvafen.device.activity.X35DevPowerOnActivity";
                // QR-pairing codes stay on power-on, or use the multi-net failed page when
                // multi-net, STA Wi-Fi and 4G are all present; FNK style uses Wi-Fi selection.
                // Without QR pairing, a BLE reset comes first; then JAB serials use power-on or
                // FNK's Wi-Fi selection, and other serials the default page.
                if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityQrPairing()) {
                    if (!isFnkStyle) {
                        if (setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbilityStaWifi() && setupInfo.getCodeExtra().hasAbility4G()) {
                            viewName = "com.dalvafen.device.activity.X35AddMultiNetFailedActivity";
                        }
                    } else {
                        viewName = "com.dalvafen.device.activity.SelectWifiForQrPairActivity";
                    }
                } else {
                    if (generalConfig.getJaMe().isCChipSupport() && setupInfo.getCodeExtra() != null
                            && setupInfo.getCodeExtra().hasAbilityBleMatch()) {
                        goResetBle();
                        return true;
                    }
                    String serialId = setupInfo.getSerialId();
                    if (TextUtils.isEmpty(serialId) || !serialId.startsWith("JAB")) {
                        viewName = defaultViewName;
                    } else if (isFnkStyle) {
                        viewName = "com.dalvafen.device.activity.SelectWifiForQrPairActivity";
                    }
                }
                if (viewName.contains("DeviceHotSpotsActivity")) {
                    IRouter builder = Router.build(viewName);
                    builder.with("bundle_device_setup_info", setupInfo);
                    builder.with("local_conn", false);
                    builder.go(X35ConfirmScanDeviceActivity.this);
                } else {
                    routeToActivity(viewName);
                }
            }
        } else if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility4G() && !setupInfo.getCodeExtra().hasAbilityQrPairing()) {
            // When no single-channel connect is pending, 4G devices without QR pairing go to
            // power-on and all others to the timeout failure page.
            goPowerOn();
        } else {
            goErrorPage("P2P Connect Time Out");
        }
        return true;
    }

    @Override
    protected void onNickChecked(String code, String message) {
    }

    /**
     * One-shot continuation, used for deferred navigation and for steps that run after a check
     * finishes.
     */
    public interface Callback2 {
        void onReady();
    }

    /**
     * Builds the failure intent at once, flagged with timeout and carrying the message. The
     * multi-net failed page is chosen for codes with multi-net, 4G and STA Wi-Fi. It starts now or
     * on the next onResume.
     */
    private void goErrorPage(String err) {
        setupInfo.setPrivateInfo(null);

        Class aclass = X35ConfigFailedActivity.class;
        if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityMultiNet() && setupInfo.getCodeExtra().hasAbility4G() && setupInfo.getCodeExtra().hasAbilityStaWifi()) {
            aclass = X35AddMultiNetFailedActivity.class;
        }
        Intent intent = new Intent(X35ConfirmScanDeviceActivity.this, aclass);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.putExtra("timeout", true);
        intent.putExtra("error_msg", err);
        intent.putExtra("from_page", true);
        if(resumed){
            startActivity(intent);
        }else {
            pendingAction2 = new Callback2() {
                @Override
                public void onReady() {
                    startActivity(intent);
                }
            };
        }
    }

    @Override
    public void showLoadingDialog(boolean waitVerifyedOrAllowed){

    }

}
