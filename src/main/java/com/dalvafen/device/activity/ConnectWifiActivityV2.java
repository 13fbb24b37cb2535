/*
 * Collects the home Wi-Fi name and password for the device described by the DeviceSetupInfo passed
 * in the launch intent, then opens the wired or wireless connecting screen with that info. During
 * init it starts a task that watches the phone's current Wi-Fi and fills the SSID field, and it
 * finds nearby networks either through ScanApTask or, when DensityUtils.scanCodeFlow is set,
 * through a one-shot bound WifiScanService. Background tasks report through onSetupStep,
 * onSetupFinished and onSetupError, switched on DeviceSetupTag. A failed scan can lead on to
 * connecting to the device's AP, searching for the device, and asking the device for nearby
 * networks. Lifecycle callbacks restart scanning on resume, stop tasks on pause and cancel
 * everything on destroy.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV3Activity;
import com.dalvafen.device.activity.connect.ConnectDeviceV2Activity;
import com.dalvafen.device.activity.connect.ConnectWiredDeviceV2Activity;
import com.dalvafen.device.activity.scan.CodeScanV3Activity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.PasswordSetupType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.receiver.wifi.WifiEventListener;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.GetWifiFromDevTask;
import com.dalvafen.device.task.wifi.ScanApTask;
import com.dalvafen.device.task.wifi.WaitWifiAutoTask;
import com.dalvafen.device.task.wifi.WifiConnectTask;
import com.dalvafen.device.task.wifi.WifiScanService;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.dialog.ConfirmDialog;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.DialogUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;

public class ConnectWifiActivityV2 extends DeviceTaskActivity {
    /**
     * Filtered scan results for the selection screen and for connectDevice; it is created in
     * initDeviceState and only its user list is replaced afterwards.
     */
    private WifiListInfo wifiListInfo;

    protected WifiManager wifiManager;
    /**
     * Watches the phone's current Wi-Fi for 18000 ms; it is created only when autoConnectEnabled
     * is true, so the start and stop helpers check it for null.
     */
    private BaseTask autoWifiTask;
    /**
     * Created only outside the scan-code flow; in that flow scanning goes through the bound
     * service, so startScanAp has nothing to run.
     */
    private BaseTask scanApTask;
    /**
     * 连接AP设备
     */
    private BaseTask connectApTask;
    /**
     * 搜索设备信息
     */
    private BaseTask searchDeviceTask;
    /**
     * Created lazily by startNearApByBt; when it finishes, its list becomes hotShotList.
     */
    private BaseTask nearApTask;

    /**
     * Accepted 2.4 GHz, non-device networks; onScanResults appends to this same list on each call
     * and then hands it to wifiListInfo.
     */
    private List<ScanResult> userScanResults;
    /**
     * Stays null until the near-AP task finishes; onClickExpand also reads null as permission for
     * the selection screen to scan by itself.
     */
    private List<APHotShotInfo> hotShotList;

    /**
     * 当前的SSID 是否不为空
     */
    private boolean ssidNonEmpty;
    /**
     * Set from the selection screen's result; connectDevice takes capabilities and BSSID from it
     * only while its SSID still equals the typed text.
     */
    private ScanResult selectedScanResult;
    private APHotShotInfo selectedHotShot;
    /**
     * Each dialog is built on first use and reused afterwards; checkWifiState looks at which one
     * is showing to decide what a resume should do.
     */
    private AlertDialog wifiDisabledDialog;
    private AlertDialog permissionDialog;
    /**
     * 定位信息开关未打开提醒弹窗
     */
    private AlertDialog locationDialog;
    private AlertDialog connectFailedDialog;
    /**
     * Spinner on the expand icon, started by refreshViews while no list exists and ended when scan
     * or near-AP results arrive.
     */
    protected Animator scanAnimator;

    /**
     * Set by handleScanResult for error code -2 and cleared by checkWifiState once permission is
     * granted; checkConnectMethod reads it to pick the dialog.
     */
    protected boolean permissionDenied;
    /**
     * Set for error code -3 and cleared by checkWifiState once the location switch is on.
     */
    protected boolean locationDisabled;

    /**
     * applyAddDeviceKinds may clear this before initDeviceState reads it, so the order of calls in
     * init matters.
     */
    protected boolean autoConnectEnabled = true;

    private SsidTextWatcher ssidWatcher;
    private WifiEventReceiver wifiStateReceiver;
    private Handler mainHandler;
    private ServiceConnection scanServiceConnection;
    /**
     * Last SSID handled by onWifiInfoChanged, so repeated reports of the same network do not
     * overwrite what the user typed.
     */
    private String lastSsid;

    @BindView(R2.id.tv_wifi)
    TextView mWifiTv;
    @BindView(R2.id.et_pwd)
    EditText mPasswordEdt;
    @BindView(R2.id.et_ssid)
    EditText mSSIDEdt;
    @BindView(R2.id.common_tv_title)
    TextView mCommonTitleTv;
    @BindView(R2.id.tv_tips1)
    TextView mTipsTv1;
    @BindView(R2.id.tv_tips2)
    TextView mTipsTv2;
    @BindView(R2.id.tv_tips3)
    TextView mTipsTv3;
    @BindView(R2.id.tv_tips4)
    TextView mTipsTv4;
    @BindView(R2.id.iv_eye)
    ImageView mEyeIv;
    @BindView(R2.id.iv_tips)
    ImageView mTipsIv;
    @BindView(R2.id.btn_connect)
    Button mConnectDeviceBtn;
    @BindView(R2.id.iv_wifi_scan_expand)
    ImageView mWifiScanExpandIv;
    @BindView(R2.id.btn_config)
    Button mConfigDeviceBtn;

    /**
     * 设备是否已经添加
     */
    private boolean deviceAlreadyAdded;
    /**
     * 密码错误弹窗
     */
    private ConfirmDialog passwordErrorDialog;
    /**
     * Created on the first click of the config button; its result arrives as GET_DEVICE_LIST in
     * onSetupFinished.
     */
    private BaseTask deviceListTask;

    /**
     * 密码错误弹窗
     */
    private void showPasswordErrorDialog() {
        passwordErrorDialog = DialogUtils.createPasswordErrorDialog(this);
        passwordErrorDialog.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onPositive(View v) {
            }

            @Override
            public void onNegative(View v) {
                // The negative button clears the rejected password and closes the dialog; the
                // positive button has no action here.
                mPasswordEdt.setText("");
                passwordErrorDialog.dismiss();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_wifi_v2;
    }

    @Override
    protected void init() {
        // applyAddDeviceKinds must run before initDeviceState, which reads autoConnectEnabled.
        // refreshViews runs last because it needs setupInfo and wifiListInfo from initDeviceState.
        super.init();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        applyAddDeviceKinds();
        initWidgets();
        initDeviceState();
        refreshViews();
    }

    /**
     * 设置添加设备的一些配置
     */
    private void applyAddDeviceKinds() {
        // The ODM settings apply only when this activity is first in the stack or, in the
        // scan-code flow, when the first is CodeScanV3Activity, compared by simple class name;
        // otherwise the defaults stay.
        Activity anchor = BaseActivity.getFirstActivity();
        if (anchor != null) {
            boolean toScan = false;
            if (DensityUtils.scanCodeFlow) {
                toScan = anchor.getClass().getSimpleName().equals(CodeScanV3Activity.class.getSimpleName());
            }
            if (!anchor.equals(this) && !toScan) {
                return;
            }
            JAAddDeviceKinds addDeviceKinds = generalConfig.getJaAddDeviceKinds();
            if (addDeviceKinds != null) {
                //密码设置方式
                int w = addDeviceKinds.getPasswordConfigWay();
                // Only a valid enum index is used: with n values, 0 to n-1 select a setup type,
                // and negatives or n and above leave the current one.
                if (w >= 0 && w < PasswordSetupType.values().length) {
                    DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[w];
                }
                if (addDeviceKinds.isShowConnectDeviceHostPage()) {
                    //显示连接设备主机页面时不自动获取当前WiFi
                    autoConnectEnabled = false;
                }
            }
        }
    }

    /** The title bar's back button and the ODM colours of the page. */
    private void initWidgets() {
        bindBackButton();
        setODMColor(null);
    }

    private void initDeviceState() {
        // A no-argument Handler uses the looper of the thread running init; the service connection
        // posts its delayed result read through it.
        mainHandler = new Handler();
        this.lastSsid = null;
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        wifiListInfo = new WifiListInfo();
        userScanResults = new ArrayList<>();
        ssidWatcher = new SsidTextWatcher();
        // Calling the watcher once with null sets the initial button alpha and ssidNonEmpty before
        // any typing; the watcher reads the field itself, so the null argument is never used.
        ssidWatcher.afterTextChanged(null);
        mSSIDEdt.addTextChangedListener(ssidWatcher);
        if (autoConnectEnabled) {
            autoWifiTask = new WaitWifiAutoTask(this, DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO, 18000);
            autoWifiTask.setListener(this);
        }
        initWifiManager();
        // Only the scan-code flow registers this receiver, and the null check stops a second
        // registration. Each network state change refreshes the shown Wi-Fi name, and onDestroy
        // unregisters it under the same condition.
        if (DensityUtils.scanCodeFlow && wifiStateReceiver == null) {
            wifiStateReceiver = new WifiEventReceiver();
            wifiStateReceiver.setListener(new WifiEventListener() {
                @Override
                public void onNetworkStateChanged(Intent intent, NetworkInfo info) {
                    super.onNetworkStateChanged(intent, info);
                    updateWifiName();
                }
            });
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(wifiStateReceiver, intentFilter);
        }
    }

    protected void initWifiManager() {
        // WifiManager is taken from the application context, not from the activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        if (DensityUtils.scanCodeFlow) {
            bindWifiScanService();
        } else {
            // 7000 ms timeout; results come back as SCAN_AP_DEVICE.
            scanApTask = new ScanApTask(this, DeviceSetupTag.SCAN_AP_DEVICE, 7000);
            scanApTask.setListener(this);
        }
    }

    @OnClick(R2.id.btn_config)
    public void clickConfig(View v) {
        // Once a device list has shown this device, the button only repeats the toast and requests
        // no more lists.
        if (deviceAlreadyAdded) {
            ToastUtils2.showToast(this, StringResourceIds.device_already_setup);
        } else {
            if (deviceListTask == null) {
                deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
                deviceListTask.setListener(this);
            }
            // A click while the list request is still running is ignored, so only one request is
            // in flight.
            if (!deviceListTask.isRunning()) {
                showLoadingDialog(false);
                deviceListTask.exec2(0, token, null, true);
            }
        }
    }

    private class SsidTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is dimmed to 0.5 alpha while the trimmed SSID is empty; for example, "  "
            // trims to "". ssidNonEmpty then makes onClickConnectDevice do nothing.
            String ssid = mSSIDEdt.getText().toString().trim();
            String password = mPasswordEdt.getText().toString();
            if (TextUtils.isEmpty(ssid) || ssid.length() <= 0) {
                ssidNonEmpty = false;
                mConnectDeviceBtn.setAlpha(0.5f);
            } else {
                ssidNonEmpty = true;
                mConnectDeviceBtn.setAlpha(1f);
            }
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        // Progress callback from a running task. The auto-Wi-Fi task reports each current WifiInfo
        // here, and the scan task's first step stops the spinner.
        switch (tag) {
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                onWifiInfoChanged((WifiInfo) data);
                break;
            case SCAN_AP_DEVICE:
                scanAnimator.end();
                break;
            case CONNECT_DEVICE_AP:
                // Once cost reaches the task's remaining timeout, the failure dialog is shown.
                // Returning true reports the step as handled.
                if (cost >= connectApTask.getRemainingTimeout()) {
                    showConnectFailedDialog();
                    return true;
                }
                break;
            case SEARCH_DEVICE_1:
                // The device search gets twice its remaining timeout; with 10000 ms remaining, the
                // failure dialog appears once cost reaches 20000 ms.
                if (cost >= searchDeviceTask.getRemainingTimeout()*2) {
                    showConnectFailedDialog();
                    return true;
                }
                break;
            case GET_NEAR_AP_BY_BT:
                // Any progress from the near-AP task counts as failure and is reported as handled.
                showConnectFailedDialog();
                return true;
        }
        return false;
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        // Completion callback, and the place where the chain continues: connecting to the device
        // AP leads to a device search when no version is known, or straight to checkConnectMethod;
        // a finished search can replace setupInfo before that check.
        switch (tag) {
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                onWifiInfoChanged((WifiInfo) data);
                break;
            case SCAN_AP_DEVICE:
                onScanResults((List<ScanResult>) data);
                break;
            case CONNECT_DEVICE_AP:
                if (setupInfo.getCorseeVersion() == null) {
                    searchDevice();
                } else {
                    checkConnectMethod();
                }
                break;
            case SEARCH_DEVICE_1:
                if (data != null) {
                    // The search result replaces setupInfo only when non-null, so a failed lookup
                    // keeps the earlier info.
                    setupInfo = (DeviceSetupInfo) data;
                }
                checkConnectMethod();
                break;
            case GET_NEAR_AP_BY_BT:
                onNearApResults((List<APHotShotInfo>) data);
                break;
            case GET_DEVICE_LIST:
                // The loading dialog from clickConfig is dismissed before the list is examined.
                dismissLoading();
                DeviceListInfo listInfo = (DeviceListInfo) data;
                // Each listed device with a non-empty id is compared with this setup's id. A match
                // marks the device as added, shows a toast and returns; otherwise the confirm-scan
                // screen opens.
                if (listInfo.getList() != null && !listInfo.getList().isEmpty()) {
                    for (DeviceInfo info : listInfo.getList()) {
                        if (!TextUtils.isEmpty(info.getEseeid())) {
                            if (info.getEseeid().equals(setupInfo.getEseeId())) {
                                deviceAlreadyAdded = true;
                                ToastUtils2.showToast(this, StringResourceIds.device_already_setup);
                                return;
                            }
                        }
                    }
                }
                if (!deviceAlreadyAdded) {
                    goToConfirmScan();
                }
                break;
        }
    }

    private void goToConfirmScan() {
        // The confirm screen gets the setup info, a mode flag and the device id under
        // "key_content_data".
        Intent intent = new Intent(this, ConfirmScanDeviceV3Activity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.putExtra("bundle_id_mode", true);
        intent.putExtra("key_content_data", setupInfo.getEseeId());
        startActivity(intent);
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object errorCode) {
        // Scan failures are mapped by handleScanResult. Connect, search and near-AP failures all
        // show the retry dialog, and other tags go to the base class.
        switch (tag) {
            case SCAN_AP_DEVICE:
                handleScanResult(errorCode);
                break;
            case CONNECT_DEVICE_AP:
                showConnectFailedDialog();
                break;
            case SEARCH_DEVICE_1:
                showConnectFailedDialog();
                break;
            case GET_NEAR_AP_BY_BT:
                showConnectFailedDialog();
                break;
            default:
                super.onSetupError(tag, errorCode);
                break;
        }
    }

    private void startConnectAp() {
        if (connectApTask == null) {
            // Created once with an 18000 ms timeout and reused; each call runs the task again with
            // the current setupInfo.
            connectApTask = new WifiConnectTask(this, DeviceSetupTag.CONNECT_DEVICE_AP, 18000);
            connectApTask.setListener(this);
        }
        connectApTask.exec2(0, setupInfo, true);
    }

    private void searchDevice() {
        if (searchDeviceTask == null) {
            // 10000 ms timeout; the search takes the current setupInfo and reports
            // SEARCH_DEVICE_1.
            searchDeviceTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_1, 10000);
            searchDeviceTask.setListener(this);
        }
        searchDeviceTask.exec2(0, setupInfo, true, false, false);
    }

    private void showConnectFailedDialog() {
        // Built once. The confirm button restarts the chain from connecting to the device AP; the
        // cancel listener has no action of its own, and the dialog cannot be cancelled by back or
        // outside taps.
        if (connectFailedDialog == null) {
            String tips = getSourceString(StringResourceIds.fail_connect_device_tips);
            connectFailedDialog = new AlertDialog(this);
            connectFailedDialog.show();
            connectFailedDialog.setCancelable(false);
            connectFailedDialog.messageView.setText(tips);

            connectFailedDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.alert_cancel_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            connectFailedDialog.setRightButton(StringResourceIds.sure, getResources().getColor(R.color.alert_confirm_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startConnectAp();
                }
            });
        }
        if (!connectFailedDialog.isShowing()) {
            connectFailedDialog.show();
        }
    }

    private void updateWifiName() {
        // Element 0 of the returned array is used as the SSID; nothing changes when the array is
        // null or the SSID is empty.
        Object[] apInfo = NetworkUtils.getConnectedWifiInfo(this);
        if (apInfo != null) {
            String ssid = (String) apInfo[0];
            if (!TextUtils.isEmpty(ssid)) {
                mWifiTv.setVisibility(View.VISIBLE);
                mWifiTv.setText(getSourceString(StringResourceIds.connect_wifi_current) + ssid);
                // In the scan-code flow the config button shows only when the current SSID maps,
                // through WifiUtils.toEseeId, to the same id as this setup, and hides otherwise.
                if (DensityUtils.scanCodeFlow) {
                    String eseeId = WifiUtils.toEseeId(ssid);
                    if (TextUtils.isEmpty(eseeId)||!eseeId.equals(setupInfo.getEseeId())) {
                        mConfigDeviceBtn.setVisibility(View.GONE);
                    } else {
                        mConfigDeviceBtn.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    @OnClick(R2.id.btn_connect)
    void onClickConnectDevice() {
        if (ssidNonEmpty) {
            connectDevice();
        }
    }

    @OnClick(R2.id.iv_wifi_scan_expand)
    void onClickExpand() {
        // wifiListInfo is set during init, so this check passes from then on. The full list is
        // sent only outside the scan-code flow. scan_enable is true while no hotspot list exists,
        // and request code 100 is matched in onActivityResult.
        if (wifiListInfo != null || hotShotList != null) {
            Intent intent = new Intent(this, SelectWifiV2Activity.class);
            if (!DensityUtils.scanCodeFlow) {
                /*扫描到的WiFi列表*/
                intent.putExtra("INTENT_WIFI_LIST", wifiListInfo);
            }
            intent.putParcelableArrayListExtra("INTENT_WIFI_LIST_2", (ArrayList) hotShotList);
            intent.putExtra("scan_enable", hotShotList == null);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The selection can come back as a ScanResult, an APHotShotInfo or a plain SSID string.
        // Setting the SSID text fires the watcher, which updates the connect button.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK && data != null) {
            Parcelable item = data.getParcelableExtra("select_wifi_result");
            if (item instanceof ScanResult) {
                selectedScanResult = (ScanResult) item;
                mSSIDEdt.setText(selectedScanResult.SSID);
            } else if (item instanceof APHotShotInfo) {
                selectedHotShot = (APHotShotInfo) item;
                mSSIDEdt.setText(selectedHotShot.getSsid());
            } else {
                String ssid = data.getStringExtra("select_wifi_result");
                if (!TextUtils.isEmpty(ssid)) {
                    mSSIDEdt.setText(ssid);
                }
            }
            // After 60 ms the password field takes focus and the soft keyboard opens on it.
            postTimeoutTask(new Runnable() {
                @Override
                public void run() {
                    mPasswordEdt.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mPasswordEdt, 0);
                }
            }, 60);
        }
    }

    private void connectDevice() {
        String ssid = mSSIDEdt.getText().toString().trim();
        String password = mPasswordEdt.getText().toString();

        // Password length must be 8 to 128 inclusive: 7 or 129 characters open the error dialog,
        // while 8 and 128 pass.
        if (password.length() < 8 || password.length() > 128) {
            showPasswordErrorDialog();
            return;
        }

        // Capabilities and BSSID are reset first, so values from an earlier attempt do not remain
        // when the typed SSID matches no scan result.
        setupInfo.getUserWifi().setCapabilities(null);
        setupInfo.getUserWifi().setBSSID(null);
        // The picked result wins when its SSID matches. Otherwise every list entry with that SSID
        // is applied in turn without a break, so the last match supplies the capabilities and
        // BSSID.
        if (selectedScanResult != null && ssid.equals(selectedScanResult.SSID)) {
            setupInfo.getUserWifi().setCapabilities(selectedScanResult.capabilities);
            // BSSID stays null only when both the brand and the device name equal the values in
            // this check; the branch at the next match uses the same condition.
            if (!Build.BRAND.equals("360") || !Build.DEVICE.equals("QK1505_A01")) {
                setupInfo.getUserWifi().setBSSID(selectedScanResult.BSSID);
            }
        } else if (wifiListInfo != null) {
            for (ScanResult scanResult : wifiListInfo.getUserWifiList()) {
                if (ssid.equals(scanResult.SSID)) {
                    setupInfo.getUserWifi().setCapabilities(scanResult.capabilities);
                    if (Build.BRAND.equals("360") && Build.DEVICE.equals("QK1505_A01")) {
                    } else {
                        setupInfo.getUserWifi().setBSSID(scanResult.BSSID);
                    }
                }
            }
        }
        setupInfo.getUserWifi().setSSID(ssid);
        setupInfo.getUserWifi().setPassword(password);

        // Capabilities are built when none are known. A password of at least one character adds
        // the WPA and WPA2 entries; after the length check above, an 8-character password gives
        // "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]".
        if (TextUtils.isEmpty(setupInfo.getUserWifi().getCapabilities())) {
            String caps = "[ESS]";
            if (password.length() >= 1) {
                caps += "[WPA-PSK-CCMP]";
                caps += "[WPA2-PSK-CCMP]";
            }
            setupInfo.getUserWifi().setCapabilities(caps);
        }

        Class targetClass;
        // WIRED devices go to the wired connecting screen; BLUETOOTH and every other type use
        // ConnectDeviceV2Activity.
        switch (setupInfo.getType()) {
            case WIRED:
                targetClass = ConnectWiredDeviceV2Activity.class;
                break;
            case BLUETOOTH:
            default:
                targetClass = ConnectDeviceV2Activity.class;
                break;
        }
        Intent intent = new Intent(this, targetClass);
        //传递一个设备的信息
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivityForResult(intent, 128);
    }

    private void startNearApByBt() {
        if (nearApTask == null) {
            // 15000 ms timeout; the task is given the device id and reports GET_NEAR_AP_BY_BT.
            nearApTask = new GetWifiFromDevTask(this, DeviceSetupTag.GET_NEAR_AP_BY_BT, 15000);
            nearApTask.setListener(this);
        }
        nearApTask.exec2(0, setupInfo.getDeviceId(), true);
    }

    private void checkConnectMethod() {
        boolean isDeviceSupport = false;
        try {
            // The version is parsed as a float and must be at least 0.4. For example, "0.5" is
            // supported and "0.3" is not, while null or "1.0.2" (which throws
            // NumberFormatException) counts as unsupported.
            if (setupInfo.getCorseeVersion() != null && Float.parseFloat(setupInfo.getCorseeVersion()) >= 0.4f) {
                isDeviceSupport = true;
            }
        } catch (NumberFormatException e) {
            // 版本号无法解析时按不支持处理
        }
        if (isDeviceSupport) {
            startNearApByBt();
        } else {
            if (permissionDenied) {
                showPermissionDialog();
            } else if (locationDisabled) {
                showLocationDialog();
            }
        }
    }

    private void setSsidText(String ssid) {
        // An empty value leaves the field untouched, so the setSsidText("") calls below keep
        // whatever text is already there.
        if (TextUtils.isEmpty(ssid)) {
            return;
        }
        mSSIDEdt.setText(ssid);
    }

    private void onWifiInfoChanged(WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            // Clearing lastSsid lets a later reconnection to the same network fill the field
            // again.
            if (lastSsid != null) {
                setSsidText("");
            }
            lastSsid = null;
        } else {
            String ssid = wifiInfo.getSSID();
            // Drops the first and last characters, the quotes WifiInfo puts around UTF-8 SSIDs;
            // for example, "\"Home\"" becomes Home.
            ssid = ssid.substring(1, ssid.length() - 1);
            if (ssid.equals(lastSsid)) {
                return;
            }
            lastSsid = ssid;
            // 只提供不是ipc开头的ssid，用户允许自行填写
            if (Build.VERSION.SDK_INT >= 21) {
                // From API 21 the reported frequency filters out 5 GHz; for example, 5180 MHz is
                // rejected. Older APIs instead check whether any 5 GHz scan entry's SSID occurs in
                // the quoted SSID.
                if (wifiInfo.getFrequency() > 5000) {
                    setSsidText("");
                    return;
                }
            } else {
                for (ScanResult scanResult : wifiListInfo.getFiveGWifiList()) {
                    if (wifiInfo.getSSID().contains(scanResult.SSID)) {
                        setSsidText("");
                        return;
                    }
                }
            }
            // The prefix check is case-sensitive, so "ipc..." is still filled in.
            if (ssid.startsWith("IPC")) {
                setSsidText("");
            } else {
                setSsidText(ssid);
            }
        }
    }

    private void onScanResults(List<ScanResult> scanResults) {
        // Entries with an empty SSID, a device hotspot name per WifiUtils.isDeviceName, or a
        // frequency of 5000 MHz or more are skipped; for example, 2412 is kept and 5180 is
        // dropped.
        for (ScanResult scanResult : scanResults) {
            if (TextUtils.isEmpty(scanResult.SSID) || WifiUtils.isDeviceName(scanResult.SSID)
                    || scanResult.frequency >= 5000) {
                continue;
            }
            userScanResults.add(scanResult);
        }
        // The spinner stops, the icon becomes the expand arrow, and the hint depends on the flow.
        wifiListInfo.setUserWifiList(userScanResults);
        scanAnimator.end();
        mWifiScanExpandIv.setImageResource(R.mipmap.icon_wifi_expand);
        if (DensityUtils.scanCodeFlow) {
            mSSIDEdt.setHint(StringResourceIds.connect_ssid_tips3);
        } else {
            mSSIDEdt.setHint(StringResourceIds.connect_ssid_tips);
        }
    }

    protected void startAutoConnectTask() {
        if (autoWifiTask != null) {
            // The auto-Wi-Fi task is started with a null argument; it is absent when
            // autoConnectEnabled was cleared.
            autoWifiTask.exec2(0, null);
        }
    }

    protected void startScanAp() {
        if (scanApTask != null) {
            // Runs the scan with false as its argument; nothing runs in the scan-code flow, where
            // scanApTask is null.
            scanApTask.exec2(0, false);
        }
    }

    protected void stopAutoConnectTask() {
        if (autoWifiTask != null) {
            autoWifiTask.requestStop();
        }
    }

    protected void stopScanAp() {
        if (scanApTask != null) {
            scanApTask.requestStop();
        }
    }

    /**
     * Called on resume while no list exists. It does nothing while the retry dialog shows. While a
     * blocking dialog shows, it rescans only once that dialog's condition is met, clearing the
     * matching flag. With no dialog showing, it rescans at once.
     */
    protected void checkWifiState() {
        if (connectFailedDialog != null && connectFailedDialog.isShowing()) {
            return;
        }
        if (wifiDisabledDialog != null && wifiDisabledDialog.isShowing()) {
            if (wifiManager.isWifiEnabled()) {
                wifiDisabledDialog.dismiss();
                startScanAp();
            }
        } else if (permissionDialog != null && permissionDialog.isShowing()) {
            if (LocationUtils.hasLocationPermission(this)) {
                permissionDenied = false;
                permissionDialog.dismiss();
                startScanAp();
            }
        } else if (locationDialog != null && locationDialog.isShowing()) {
            if (PermissionUtils.isLocationEnabled(this)) {
                locationDisabled = false;
                locationDialog.dismiss();
                startScanAp();
            }
        } else {
            startScanAp();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startAutoConnectTask();
        // The auto task restarts on every resume, but a rescan happens only when both the scan
        // list and the hotspot list are still empty.
        if ((wifiListInfo == null || wifiListInfo.getUserWifiList().isEmpty())&&(hotShotList==null||hotShotList.isEmpty())) {
            checkWifiState();
        }
    }

    protected final void showWifiDisabledDialog() {
        if (wifiDisabledDialog == null) {
            // One listener serves both buttons. If Wi-Fi is on by the time of the click, either
            // button rescans. Otherwise the confirm button (dialog_tv_confirm) opens Wi-Fi
            // settings and the other closes the activity.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (wifiManager.isWifiEnabled()) {
                        startScanAp();
                    } else {
                        if (v.getId() == R.id.dialog_tv_confirm) {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        } else {
                            finish();
                        }
                    }
                }
            };

            wifiDisabledDialog = new AlertDialog(this);
            // The dialog is shown before its title, message and buttons are set, and this ordering
            // is used for each AlertDialog in this class.
            wifiDisabledDialog.show();
            wifiDisabledDialog.setCancelable(false);
            wifiDisabledDialog.setTitle(StringResourceIds.connect_wifi_off);
            wifiDisabledDialog.setMessage(StringResourceIds.connect_wifi_off_detail);
            wifiDisabledDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.alert_cancel_text),
                    onClickListener);
            wifiDisabledDialog.setRightButton(StringResourceIds.sure, getResources().getColor(R.color.alert_confirm_text),
                    onClickListener);
        }
        if (!wifiDisabledDialog.isShowing()) {
            wifiDisabledDialog.show();
        }
    }

    protected final void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog(this);
            permissionDialog.show();
            permissionDialog.setCancelable(false);
            permissionDialog.setTitle(StringResourceIds.connect_location_permission);
            permissionDialog.setMessage(StringResourceIds.connect_location_permission_detail);
            permissionDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.alert_cancel_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // stay on app
                        }
                    });
            permissionDialog.setRightButton(StringResourceIds.sure, getResources().getColor(R.color.alert_confirm_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The result of the permission request is not handled here; on the
                            // next resume, checkWifiState sees the grant and dismisses the dialog.
                            LocationUtils.requestLocationPermission(ConnectWifiActivityV2.this);
                        }
                    });
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
    }

    /**
     * 定位信息开关未打开提醒弹窗
     */
    private void showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = new AlertDialog(this);
            locationDialog.show();
            locationDialog.setCancelable(false);
            locationDialog.setTitle(StringResourceIds.connect_location_tips_title);
            locationDialog.setMessage(StringResourceIds.connect_location_tips_body);
            locationDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.alert_cancel_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // stay on app
                        }
                    });
            locationDialog.setRightButton(StringResourceIds.sure, getResources().getColor(R.color.alert_confirm_text),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Returning from the location settings triggers onResume, where
                            // checkWifiState checks the switch again.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    private final void handleScanResult(Object code) {
        // The error code must be an Integer; codes other than -1, -2 and -3 do nothing.
        Integer integer = (Integer) code;
        switch (integer) {
            case -2:
                // 权限拒绝，无法获取WIFI信息
                permissionDenied = true;
                // Without permission, the flow goes straight to connecting to the device AP, which
                // can later get the network list from the device.
                startConnectAp();
                break;
            case -1:
                //WIFI 未打开
                showWifiDisabledDialog();
                break;
            case -3:
                // 定位信息开关未打开而无法获取WIFI信息
                locationDisabled = true;
                // Above Android Q, that is API 30 and later, the flow moves on to the device AP as
                // with -2; older versions ask for the location switch first.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    startConnectAp();
                } else {
                    showLocationDialog();
                }
                break;
        }
    }

    protected void onNearApResults(List<APHotShotInfo> hotShotList) {
        // The hotspot list replaces any earlier one and ends the spinner, and it also stops
        // checkWifiState from running on later resumes.
        this.hotShotList = hotShotList;
        scanAnimator.end();
        mWifiScanExpandIv.setImageResource(R.mipmap.icon_wifi_expand);
        mSSIDEdt.setHint(StringResourceIds.connect_ssid_tips);
    }

    private void refreshViews() {
        // With no list yet, the icon spins from 0 to 359 degrees over 1200 ms until results
        // arrive.
        if (wifiListInfo == null || wifiListInfo.getUserWifiList().size() <= 0) {
            mWifiScanExpandIv.setImageResource(R.mipmap.icon_wifi_loading);
            scanAnimator = AnimUtils.createRotateAnimator(0, 359, 1200, mWifiScanExpandIv);
            scanAnimator.start();
            mSSIDEdt.setHint(StringResourceIds.connect_ssid_tips2);
        } else {
            mWifiScanExpandIv.setImageResource(R.mipmap.icon_wifi_expand);
            if (DensityUtils.scanCodeFlow) {
                mSSIDEdt.setHint(StringResourceIds.connect_ssid_tips3);
            } else {
                mSSIDEdt.setHint(StringResourceIds.connect_ssid_tips);
            }
        }
        mCommonTitleTv.setText(StringResourceIds.connect_title);
        mEyeIv.setImageResource(R.mipmap.icon_eye_open);
        if (DensityUtils.scanCodeFlow) {
            mPasswordEdt.setHint(StringResourceIds.connect_password_hint2);
        } else {
            mPasswordEdt.setHint(StringResourceIds.connect_password_hint);
        }
        // The password starts in plain text, matching the open-eye icon set above; onEyeClicked
        // toggles between the two states.
        mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        if (DensityUtils.scanCodeFlow) {
            updateWifiName();
            mTipsTv1.setText(StringResourceIds.connect_tips2);
            mTipsTv2.setText(StringResourceIds.connect_tips3);
            // In the scan-code flow, the containers of the first two tips are fixed at 30 dp high.
            ViewGroup.LayoutParams lp1 = ((ViewGroup) mTipsTv1.getParent()).getLayoutParams();
            if (lp1 != null) {
                lp1.height = DensityUtils.dp2px(this, 30);
            }
            ViewGroup.LayoutParams lp2 = ((ViewGroup) mTipsTv2.getParent()).getLayoutParams();
            if (lp2 != null) {
                lp2.height = DensityUtils.dp2px(this, 30);
            }
        } else {
            mTipsTv1.setText(StringResourceIds.connect_tips1);
            mTipsTv2.setText(StringResourceIds.connect_tips2);
        }

        String tips3Str = getSourceString(StringResourceIds.connect_tips4);
        String tips3;
        try {
            // The device id is put into the tip text; if the format string does not accept it, the
            // bare id is shown instead.
            tips3 = String.format(tips3Str, setupInfo.getEseeId());
        } catch (IllegalFormatException e) {
            e.printStackTrace();
            tips3 = setupInfo.getEseeId();
        }
        mTipsTv3.setText(tips3);
        mTipsIv.setImageResource(R.mipmap.icon_connect_tips);
        mTipsTv4.setText(StringResourceIds.connect_tips5);
        if (DensityUtils.scanCodeFlow) {
            mConnectDeviceBtn.setText(StringResourceIds.next_step);
            mConfigDeviceBtn.setText(StringResourceIds.already_add_device);
        } else {
            mConnectDeviceBtn.setText(StringResourceIds.connect);
        }
    }

    @OnClick(R2.id.iv_eye)
    public void onEyeClicked() {
        // The comparison is by instance against the shared singleton. The cursor is moved to the
        // end of the text after each switch.
        if (mPasswordEdt.getTransformationMethod() ==
                HideReturnsTransformationMethod.getInstance()) {
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.icon_eye_close);
        } else {
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.icon_eye_open);
        }
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    private void bindWifiScanService() {
        // Only one binding at a time: the connection is cleared after the delayed read, which lets
        // a later call bind again.
        if (scanServiceConnection != null) {
            return;
        }
        // 1.创建ServiceConnection实例，并实现onServiceConnected和onServiceDisconnected方法
        scanServiceConnection = new ServiceConnection() {

            /**
             * 在Service启动后与之建立连接后调用的方法
             */
            @Override
            public void onServiceConnected(final ComponentName name, IBinder service) {
                // On connection the service starts a scan, and 3500 ms later its user list (an
                // empty list if null) is passed to onScanResults before unbinding. Nothing is
                // scheduled once onDestroy has cleared mainHandler.
                if (service instanceof WifiScanService.ScanBinder) {
                    final WifiScanService scanService = ((WifiScanService.ScanBinder) service).getService();
                    scanService.startScan();
                    if (mainHandler != null) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                List<ScanResult> results = scanService.getScanInfo().getUserList();
                                if (results == null) {
                                    results = new ArrayList<>();
                                }
                                onScanResults(results);
                                unbindService(scanServiceConnection);
                                scanServiceConnection = null;
                            }
                        }, 3500);
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        Intent bindIntent = new Intent(this, WifiScanService.class);
        // BIND_AUTO_CREATE creates the service if it is not running, for as long as the binding
        // lasts.
        bindService(bindIntent, scanServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pausing stops every running task so none reports to a hidden screen; the device search
        // is asked to stop without an isRunning check.
        stopAutoConnectTask();
        if (scanApTask != null && scanApTask.isRunning()) {
            stopScanAp();
        }
        if (connectApTask != null && connectApTask.isRunning()) {
            connectApTask.requestStop();
        }
        if (searchDeviceTask != null) {
            searchDeviceTask.requestStop();
        }
        if (nearApTask != null && nearApTask.isRunning()) {
            nearApTask.requestStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each task is cancelled. The receiver is unregistered under the same condition it was
        // registered with, and pending handler callbacks are removed so the delayed scan read
        // cannot run afterwards.
        if (autoWifiTask != null) {
            autoWifiTask.cancel2();
        }
        if (scanApTask != null) {
            scanApTask.cancel2();
        }
        if (connectApTask != null) {
            connectApTask.cancel2();
        }
        if (searchDeviceTask != null) {
            searchDeviceTask.cancel2();
        }
        if (nearApTask != null) {
            nearApTask.cancel2();
        }
        if (deviceListTask != null) {
            deviceListTask.cancel2();
        }

        if (DensityUtils.scanCodeFlow && wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
            wifiStateReceiver = null;
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // A service still bound here means the 3500 ms read never ran, so the binding is released
        // now.
        if (scanServiceConnection != null) {
            unbindService(scanServiceConnection);
            scanServiceConnection = null;
        }
    }
}
