/*
 * Confirmation screen for adding a device whose ID arrived by share token, QR payload, IP/DDNS
 * entry or scanned or typed content, each read from intent extras in that order of precedence. The
 * Add button either binds a share token on the server, checks the account's device list and then
 * runs a connect task, or builds a DeviceSetupInfo and hands it to a Bluetooth, AP, wired or
 * scanned Wi-Fi setup screen. Results from the inherited task machinery come back through
 * onSetupStep, onSetupFinished and onSetupError. Connect errors drive a name, password and confirm
 * dialog sequence counted by retryCount, which ends in submitDevice. The stateFlags bitmask makes
 * the device-list check run before the connect task, and onDestroy cancels tasks and clears
 * uiHandler so posted UI work is dropped.
 */
package com.dalvafen.device.activity.common;

import app.cloud.ApiManager;
import app.device.api.DeviceApi;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.ConnectWifiActivityV2;
import com.dalvafen.device.activity.SelectWifiViaBTV3Activity;
import com.dalvafen.device.activity.SelectWifiViaWiredV2Activity;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.server.AddDeviceSuccessV3Activity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.device.dialog.SetDeviceNameDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.pojo.task.TutkQRCodeInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;

public class ConfirmScanDeviceV3Activity extends Add2ServerActivity implements
        SetDeviceNameDialog.OnNickSetListener, DevicePwdDialog.PasswordListener {

    private static final String TAG = ConfirmScanDeviceV3Activity.class.getSimpleName();

    /**
     * Bitmask of the device-list check. 0 means no check has started, and FLAG_GET_DEVICE is set
     * while the fetch is pending. When the result arrives the flags are cleared and
     * FLAG_DEVICE_STATUS is set, then FLAG_DEVICE_EXISTS is added if the ID is already on the
     * account. A check that finds nothing leaves 0x02, and one that finds a match leaves 0x06.
     */
    private byte stateFlags = 0;
    private static final byte FLAG_GET_DEVICE = 0x01;
    private static final byte FLAG_DEVICE_STATUS = 0x02;
    private static final byte FLAG_DEVICE_EXISTS = 0x04;

    @BindView(R2.id.tv_warning_2)
    TextView mPrompt1Tv;
    @BindView(R2.id.v_nothing)
    View mNothingV;

    @BindView(R2.id.iv_device)
    ImageView mDeviceIv;
    @BindView(R2.id.tv_device_id)
    TextView mDeviceIdTv;
    @BindView(R2.id.fl_back)
    FrameLayout mBackFl;
    @BindView(R2.id.btn_add)
    Button mAddBtn;

    /**
     * Mode flags set by initDeviceState. A non-empty shareToken overrides both, because the method
     * returns before either flag is read.
     */
    private boolean fromQrCode;
    private boolean fromIpDdns;

    /**
     * qrDuid comes from the QR payload, eseeId is derived from the content extra, and deviceId is
     * that content with any "IPC" or "JA" prefix removed.
     */
    private String qrDuid;
    private String eseeId;
    private String deviceId;
    private String shareToken;
    /**
     * Default of 4, replaced only by a positive channel number from the QR payload.
     * fillDefaultSetup copies it into setupInfo.
     */
    private int channelCount = 4;

    private Handler uiHandler;
    private SetDeviceNameDialog nameDialog;
    private DevicePwdDialog passwordDialog2;
    private BaseTask connectTask;
    private BaseTask deviceListTask;
    /**
     * True only when the intent supplied a DeviceSetupInfo. It suppresses dialog dimming, skips
     * fillDefaultSetup, and makes onAddCleanup finish the screen.
     */
    private boolean hasSetupInfo;
    /**
     * Set when the automatic ID-mode check starts, so that onDestroy restores the status bar
     * tinted in init.
     */
    private boolean idMode;
    /**
     * Set on the first -24 connect error, so that confirming a nickname opens the password dialog
     * instead of submitting.
     */
    private boolean passwordFirst;
    /**
     * Number of -24 errors reported by the connect task. It chooses the dialog to show next and
     * whether a later connect success submits directly.
     */
    private int retryCount;

    @Override
    protected int getLayoutId() {
        return R.layout.d1;
    }

    /**
     * Creates uiHandler before any early return, so every mode has a handler for posted work. A
     * share token stops all further parsing, and a QR payload stops parsing of the content extra.
     */
    private void initDeviceState() {
        uiHandler = new Handler();
        shareToken = getIntent().getStringExtra("bundle_share_token");
        if (!TextUtils.isEmpty(shareToken)) {
            return;
        }

        readQrCodeInfo();
        if (fromQrCode) {
            return;
        }

        fromIpDdns = getIntent().getBooleanExtra("bundle_from_ip_ddns", false);
        String content = getIntent().getStringExtra("key_content_data");
        if (content == null) {
            return;
        }

        // For IP/DDNS the content is used as the ID unchanged. Otherwise content of 9 or 10
        // characters is taken as-is, and anything else goes through WifiUtils.parseEseeId.
        if (fromIpDdns) {
            eseeId = content;
        } else if (content.length() == 9 || content.length() == 10) {
            eseeId = content;
        } else {
            eseeId = WifiUtils.parseEseeId(content);
        }

        // Strips the 3-character "IPC" or 2-character "JA" prefix. For example, "JA0012345678"
        // gives deviceId "0012345678", and initViews later puts "JA" back in front for setupInfo's
        // device ID.
        if (content.startsWith("IPC")) {
            deviceId = content.substring(3);
        } else if (content.startsWith("JA")) {
            deviceId = content.substring(2);
        } else {
            deviceId = content;
        }
    }

    /**
     * State must be read before initViews, which branches on shareToken, fromIpDdns, fromQrCode
     * and deviceId and fills setupInfo from them.
     */
    @Override
    protected void init() {
        super.init();

        initDeviceState();
        initViews();

        // 开始设备配置
        startSetupTask(DeviceSetupType.ID);

        // The connect task is only created and configured here. It first runs through
        // restartConnectTask, after the device-list check or a password retry.
        reconnectOnly = true;
        connectTask = new ConnectDeviceTask(this, DeviceSetupTag.CONNECT_DEVICE_2, 5000);
        ((ConnectDeviceTask) connectTask).setMode(3);
        connectTask.setListener(this);

        // Starts the device-list check without a tap only when the intent both requests ID mode
        // and carries setup info. The normal screen is covered by mNothingV and the status bar is
        // tinted.
        if (getIntent().getBooleanExtra("bundle_id_mode", false)
                && hasSetupInfo) {
            mNothingV.setVisibility(View.VISIBLE);
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.x));

            idMode = true;

            checkDeviceExists();
        }
    }

    /**
     * The share-token branch sets its texts and returns without touching setupInfo. The other
     * branches differ only in their texts and in whether setupInfo is filled.
     */
    private void initViews() {
        bindBackButton();
        setTitleText(getSourceString(StringResourceIds.qe));
        mDeviceIv.setImageResource(R.mipmap.g0);

        if (!TextUtils.isEmpty(shareToken)) {
            mAddBtn.setText(StringResourceIds.lh);
            mDeviceIdTv.setText(StringResourceIds.mh);
            mPrompt1Tv.setText(StringResourceIds.nh);

            return;
        }

        // IP/DDNS hides the back button. Together with onBackPressed, this leaves the Add button
        // as the way out.
        if (fromIpDdns) {
            setTitleText(getSourceString(StringResourceIds.ee));
            mPrompt1Tv.setText(StringResourceIds.vh);
            mAddBtn.setText(StringResourceIds.p0);
            mDeviceIdTv.setText(String.format("ID: %1$s \n%2$s", eseeId, getString(StringResourceIds.oh)));
            mBackFl.setVisibility(View.GONE);
        } else {
            mPrompt1Tv.setText(StringResourceIds.re);
            mAddBtn.setText(StringResourceIds.E0);
            // Uses the setup info passed in when there is one, otherwise a fresh object. Either
            // way it receives the "JA"-prefixed device ID and the QR DUID or parsed ID before
            // being passed to startGenNick. Nickname results come back through onNickChecked.
            setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
            if (null == setupInfo) {
                setupInfo = new DeviceSetupInfo();
            } else {
                hasSetupInfo = true;
            }
            if (!TextUtils.isEmpty(deviceId)) {
                setupInfo.setDeviceId("JA" + deviceId);
            }
            if (fromQrCode) {
                mDeviceIdTv.setText("ID: " + qrDuid);
                setupInfo.setEseeId(qrDuid);
            } else {
                mDeviceIdTv.setText("ID: " + eseeId);
                setupInfo.setEseeId(eseeId);
            }

            startGenNick(setupInfo);
        }
    }

    /**
     * Dispatches in the same precedence as initDeviceState: share token, then QR, then IP/DDNS,
     * then the content-based routes.
     */
    @OnClick(R2.id.btn_add)
    public void onAddClicked() {
        if (!TextUtils.isEmpty(shareToken)) {
            addDeviceByToken(shareToken);
        } else if (fromQrCode) {
            checkDeviceExists();
        } else if (fromIpDdns) {
            // After 500 ms, broadcasts deviceId under the connect-key extra and returns to the
            // first activity. If onDestroy has already nulled uiHandler, nothing is posted.
            if (uiHandler != null) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("key_action_update_device_connect_key", deviceId);
                        bundle.putInt("key_add_device_info", StringResourceIds.H);
                        Intent intent = new Intent("action_device_info_updated");
                        intent.putExtras(bundle);
                        LocalBroadcastManager.getInstance(ConfirmScanDeviceV3Activity.this).sendBroadcast(intent);
                        backToFirstActivity(true);
                    }
                }, 500L);
            }
        } else {
            // Both IDs must have been derived, otherwise the tap does nothing. ID mode runs the
            // list check here. Other cases pick a setup screen by intent extras: a Bluetooth
            // device first, then a Wi-Fi scan result, and otherwise the AP flow.
            if (eseeId != null && deviceId != null) {
                if (getIntent().getBooleanExtra("bundle_id_mode", false)) {
                    checkDeviceExists();
                } else {
                    BluetoothDevice device = getIntent().getParcelableExtra("key_bundle_bluetooth_device");
                    if (device != null) {
                        addBluetoothDevice(device);
                    } else {
                        ScanResult scanResult = getIntent().getParcelableExtra("bundle_wifi_scan_result");
                        if (scanResult == null) {
                            addApDevice();
                        } else {
                            addScannedWifi(scanResult);
                        }
                    }
                    // Closes this screen once the next setup screen has been started, so it is not
                    // left behind it.
                    finish();
                }
            }
        }
    }

    /**
     * A non-zero requestId means a bind is still in flight, so repeated taps are ignored. The
     * callback resets requestId to 0 on the UI thread.
     */
    private void addDeviceByToken(String shareToken) {
        if (requestId != 0) {
            return;
        }
        showLoadingDialog(false);
        requestId = ApiManager.peekInstance().getTokenModule().bindShare(
                UserPreferences.getInstance().getAccessToken(), shareToken, 2, DeviceInfo.class,
                new ResultCallback<Integer, DeviceInfo>() {
                    @Override
                    public void onResultBack(final Integer integer, final DeviceInfo deviceInfo, IOException exception) {
                        Log.d(TAG, "onResultBack() called with: integer = [" + integer + "], baseInfo = [" + deviceInfo + "]");
                        if (uiHandler != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestId = 0;
                                    dismissLoading();
                                    if (integer == 1) {
                                        broadcastDeviceAdded(deviceInfo);
                                    } else if (integer == -1) {
                                        showIconMessage(R.mipmap.f0, StringResourceIds.I);
                                    } else {
                                        showErrorForInfo(deviceInfo);
                                    }
                                }
                            });
                        }

                        reportAddResult(integer, deviceInfo);
                    }
                });
    }

    /**
     * Takes the device ID from the Bluetooth name after its first three characters. For example,
     * "IPCF12345" gives device ID "F12345" and serial "JAF12345". The address is stored only when
     * BLE is in use or the device is classic.
     */
    private void addBluetoothDevice(BluetoothDevice bluetoothDevice) {
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setType(DeviceSetupType.BLUETOOTH);
        setupInfo.setEseeId(eseeId);
        setupInfo.setDeviceType(46);
        setupInfo.setDeviceId(bluetoothDevice.getName().substring(3));
        setupInfo.setSerialId("JA" + setupInfo.getDeviceId());
        if (BluetoothController.getInstance().isUseBle() || bluetoothDevice.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC) {
            setupInfo.setDeviceAddress(bluetoothDevice.getAddress());
        }

        WifiListInfo infoList = getIntent().getParcelableExtra("INTENT_WIFI_LIST");
        // If the intent carries a non-empty user Wi-Fi list, the flow goes to
        // ConnectWifiActivityV2. A missing or empty list goes to SelectWifiViaBTV3Activity.
        Class targetClazz = (infoList == null || infoList.getUserWifiList() == null || infoList.getUserWifiList().isEmpty()) ? SelectWifiViaBTV3Activity.class : ConnectWifiActivityV2.class;
        Intent intent = new Intent(this, targetClazz);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }

    /**
     * Builds the target access point from deviceId, with SSID "IPC" plus deviceId and a fixed
     * capability string and password. A deviceId starting with "F" gets device type 46, otherwise
     * 0.
     */
    private void addApDevice() {
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(eseeId);
        setupInfo.setDeviceId(deviceId);
        setupInfo.setSerialId("JA" + deviceId);
        setupInfo.getDeviceAP().setSSID("IPC" + deviceId);
        setupInfo.getDeviceAP().setCapabilities("[WPA-PSK-CCMP][WPA2-PSK-CCMP]");
        setupInfo.getDeviceAP().setPassword("11111111");
        setupInfo.setDeviceType(0);
        if (deviceId.startsWith("F")) {
            setupInfo.setDeviceType(46);
        }
        // The wired extra changes both the setup type and the next screen. Without it the flow
        // goes to ConnectWifiActivityV2.
        boolean wiredMode = getIntent().getBooleanExtra("key_wired_mode", false);
        if (wiredMode) {
            setupInfo.setType(DeviceSetupType.WIRED);
        }
        Intent intent = new Intent(this, wiredMode ? SelectWifiViaWiredV2Activity.class : ConnectWifiActivityV2.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }

    /**
     * Uses the scanned network directly, taking the device ID from the SSID after three
     * characters. For example, SSID "IPCF00001" gives device ID "F00001" and type 46 through the
     * "IPCF" check, which matches the "F" rule in addApDevice.
     */
    private void addScannedWifi(ScanResult scanResult) {
        DeviceSetupInfo setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(eseeId);
        setupInfo.setDeviceId(scanResult.SSID.substring(3));
        setupInfo.setSerialId("JA" + setupInfo.getDeviceId());
        setupInfo.getDeviceAP().setSSID(scanResult.SSID);
        // The BSSID is copied for every handset except one brand and device pair, for which it is
        // left unset.
        if (!(Build.BRAND.equals("360") && Build.DEVICE.equals("QK1505_A01"))) {
            setupInfo.getDeviceAP().setBSSID(scanResult.BSSID);
        }
        setupInfo.getDeviceAP().setCapabilities(scanResult.capabilities);
        setupInfo.getDeviceAP().setPassword("11111111");
        setupInfo.setDeviceType(0);
        if (scanResult.SSID.startsWith("IPCF")) {
            setupInfo.setDeviceType(46);
        }

        Intent intent = new Intent(this, ConnectWifiActivityV2.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        startActivity(intent);
    }

    /**
     * Setting taskFinished stops startAddToServer from launching the add flow again. Private info
     * is cleared before setupInfo is put into the success screen's intent.
     */
    @Override
    protected void onAllTasksFinished() {
        taskFinished = true;
        dismissLoading();

        // 成功
        if (null != setupInfo) {
            uploadIfNeeded(1);
            setupInfo.setPrivateInfo(null);
            Intent intent = new Intent(this, AddDeviceSuccessV3Activity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            intent.putExtra("bundle_from_id_add", true);
            startActivity(intent);

            finish();
        }
    }

    /**
     * Reuses the current add log or creates one. For codes other than 1 and -1, a returned
     * DeviceInfo replaces the code with its server error. For example, code 0 with error 3004 is
     * logged as 3004.
     */
    protected void reportAddResult(int integer, DeviceInfo deviceInfo) {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV2Log();
        }

        log.setAddType(5);
        if (deviceInfo != null) {
            log.setDeviceId(deviceInfo.getEseeid());
            if (integer != 1 && integer != -1) {
                integer = deviceInfo.getError();
            }
        }
        log.setResult(integer);
        log.upload();
    }

    /**
     * Called only from a runnable already on uiHandler. onDestroy removes pending callbacks, so
     * the delayed broadcast and return to the first activity do not run after destruction.
     */
    private void broadcastDeviceAdded(DeviceInfo deviceInfo) {
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("action_update_list");
                Bundle bundle = new Bundle();
                intent.putExtra("key_add_device_info", StringResourceIds.kh);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(ConfirmScanDeviceV3Activity.this).sendBroadcast(intent);
                backToFirstActivity(true);
            }
        }, 500);
    }

    /**
     * Reports busy for the whole of an IP/DDNS session and never in other modes.
     */
    @Override
    protected boolean isBusy() {
        return fromIpDdns;
    }

    /**
     * For the connect task, the failure page opens once 20000 ms have elapsed, and true is
     * returned only in that case. Other tags go to the base class.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long time) {
        if (tag == DeviceSetupTag.CONNECT_DEVICE_2) {
            if (time >= 20000L) {
                showAddFailed(false);
                return true;
            }
            return false;
        }
        return super.onSetupStep(tag, data, time);
    }

    /**
     * CHECK_ID_FORMAT replaces setupInfo with the checked copy when one is returned, and advances
     * only on success.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                if (data != null) {
                    setupInfo = (DeviceSetupInfo) data;
                }
                if (success) {
                    doNextTask();
                }
                break;
            // On a first success the nickname is still needed, so the name dialog opens. After a
            // -24 retry the nickname and password were already collected before the reconnect, so
            // the device is submitted directly.
            case CONNECT_DEVICE_2:
                if (retryCount == 0) {
                    showNameDialog();
                } else {
                    submitDevice();
                }
                break;
            case GET_DEVICE_LIST:
                // A list result is handled here only while this screen's fetch is pending, and
                // other list results go to the base class. Flags are reset to FLAG_DEVICE_STATUS
                // before the match, so checkDeviceExists sees a completed check.
                if ((stateFlags & FLAG_GET_DEVICE) == FLAG_GET_DEVICE) {
                    stateFlags &= 0;
                    stateFlags |= FLAG_DEVICE_STATUS;
                    dismissLoading();

                    DeviceListInfo info = (DeviceListInfo) data;
                    if (info.getList() != null && !info.getList().isEmpty()) {
                        for (DeviceInfo device : info.getList()) {
                            // A matching ID marks the device as existing, shows a toast and stops.
                            // The connect task starts only when no device matches and it is not
                            // already running.
                            if (!TextUtils.isEmpty(device.getEseeid()) &&
                                    device.getEseeid().equals(setupInfo.getEseeId())) {
                                stateFlags |= FLAG_DEVICE_EXISTS;
                                ToastUtils2.show(this, StringResourceIds.cg);
                                return;
                            }
                        }
                    }

                    if (connectTask != null && !connectTask.isRunning()) {
                        restartConnectTask();
                    }
                } else {
                    super.onSetupFinished(tag, data, success);
                }
                break;
            default:
                super.onSetupFinished(tag, data, success);
                break;
        }
    }

    /**
     * The ID-format check receives the current setupInfo as its only argument.
     */
    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            default:
                super.prepareTask(tag, options);
                break;
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        switch (tag) {
            case CHECK_ID_FORMAT:
                dismissLoading();
                handleResult(data);
                break;
            case CONNECT_DEVICE_2:
                dismissLoading();
                // Connect errors arrive as an Integer code. -24 escalates with each occurrence:
                // the first opens the name dialog with passwordFirst set, the second opens the
                // confirm dialog, and any later one shows the wrong-password failure page. -26
                // reopens the name dialog, -25 shows the plain failure page, and other codes only
                // dismiss the loading dialog.
                switch ((Integer) data) {
                    case -24:
                        ++retryCount;
                        if (retryCount == 1) {
                            passwordFirst = true;
                            showNameDialog();
                        } else if (retryCount == 2) {
                            showConfirmDialog();
                        } else {
                            showAddFailed(true);
                        }
                        break;
                    case -26:
                        showNameDialog();
                        break;
                    case -25:
                        showAddFailed(false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                super.onSetupError(tag, data);
                break;
        }
    }

    /**
     * When setup info came from the intent, the screen closes 500 ms after the base cleanup.
     */
    @Override
    protected void onAddCleanup() {
        super.onAddCleanup();
        if (uiHandler != null && hasSetupInfo) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
    }

    // SetDeviceNameDialog.OnNickSetListener
    @Override
    public void onNickConfirmed(String nick) {
        if (null != setupInfo) {
            setupInfo.setDeviceNick(nick);
            if (passwordFirst) {
                showPasswordDialog2();
            } else {
                submitDevice();
            }
        }
    }

    /**
     * Applies the generated nickname only while the name dialog is visible. A later showNameDialog
     * resets it to the default nickname.
     */
    @Override
    protected void onNickChecked(String eseeId, String result) {
        if (nameDialog != null && nameDialog.isShowing()) {
            nameDialog.setNick(result);
        }
    }

    // DevicePwdDialog.PasswordListener
    @Override
    public void onPasswordConfirmed(String user, String password) {
        if (null != setupInfo) {
            setupInfo.setDevicePassword(password);
            if (retryCount == 0) {
                submitDevice();
            } else {
                if (connectTask != null && !connectTask.isRunning()) {
                    restartConnectTask();
                }
            }
        }
    }

    // 手机连着设备热点时直接绑定到服务器，否则走添加流程
    private void submitDevice() {
        // Parses an ID from the current Wi-Fi info's first element and compares it with eseeId. A
        // missing Wi-Fi info, an empty parsed ID or local API mode all lead to the normal add
        // flow.
        Object[] wifiInfo = NetworkUtils.getWifiInfo(this);
        String wifiEseeId;
        boolean sameDevice;
        if (wifiInfo != null && !TextUtils.isEmpty(wifiEseeId = WifiUtils.parseEseeId((String) wifiInfo[0]))) {
            sameDevice = wifiEseeId.equals(eseeId);
        } else {
            sameDevice = false;
        }
        if (sameDevice && !ApiManager.peekInstance().isLocalMode()) {
            showLoadingDialog(false);
            DeviceApi deviceApi = ApiManager.peekInstance().getFileApi();
            deviceApi.modifyDevice(token, setupInfo.getEseeId(), null, setupInfo.getDeviceUser(),
                    setupInfo.getDevicePassword(), setupInfo.getDeviceNick(), setupInfo.getDeviceType(),
                    setupInfo.getChannelCount(), setupInfo.getDetail(), setupInfo.getSerialId(),
                    0, null, true, UserPreferences.getInstance().getUserName(), BaseInfo.class,
                    new ResultCallback<Integer, BaseInfo>() {
                        @Override
                        public void onResultBack(Integer integer, BaseInfo info, IOException exception) {
                            // Result 1 finishes the same way as the task flow. Any other result
                            // shows the generic error toast and closes the screen after 500 ms.
                            if (integer == 1) {
                                if (uiHandler != null) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            onAllTasksFinished();
                                        }
                                    });
                                }
                            } else {
                                if (uiHandler != null) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                            showToastGravity(StringResourceIds.e6, 17);
                                            uiHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finish();
                                                }
                                            }, 500L);
                                        }
                                    });
                                }
                            }
                        }
                    });
            return;
        }
        // Clears taskFinished so the guard in startAddToServer lets the add flow start.
        taskFinished = false;
        startAddToServer();
    }

    /**
     * Fills default fields only for setup info built on this screen, then starts the inherited add
     * flow. Nothing happens once onAllTasksFinished has run.
     */
    private void startAddToServer() {
        if (!taskFinished) {
            fillDefaultSetup();
            startAddFlow();
        }
    }

    /**
     * A null info leaves code 0, which falls to the default branch and shows the generic message.
     * Listed codes map to fixed messages, with 3522/3523 and 3524/3525 sharing one each. Other
     * codes show the server's description when it is non-empty.
     */
    private void showErrorForInfo(BaseInfo info) {
        int errorCode = 0;
        if (info != null) {
            errorCode = info.getError();
        }
        switch (errorCode) {
            case 3004:
                showIconMessage(R.mipmap.f0, StringResourceIds.u5);
                break;
            case 3522:
            case 3523:
                showIconMessage(R.mipmap.f0, StringResourceIds.b6);
                break;
            case 3524:
            case 3525:
                showIconMessage(R.mipmap.f0, StringResourceIds.Yc);
                break;
            case 3526:
                showIconMessage(R.mipmap.f0, StringResourceIds.t8);
                break;
            default:
                if (info == null || TextUtils.isEmpty(info.getError_description())) {
                    showIconMessage(R.mipmap.f0, StringResourceIds.e6);
                } else {
                    showIconMessageText(R.mipmap.f0, info.getError_description());
                }
                break;
        }
    }

    /**
     * Has three outcomes. A known existing device gets only a toast. A zero state fetches the
     * list, creating the task lazily and setting FLAG_GET_DEVICE only if a fetch actually starts.
     * Any other non-zero state, such as 0x02 after a check that found nothing, goes straight to
     * the connect task without fetching again.
     */
    private void checkDeviceExists() {
        if ((stateFlags & FLAG_DEVICE_EXISTS) == FLAG_DEVICE_EXISTS) {
            ToastUtils2.show(this, StringResourceIds.cg);
        } else {
            if (stateFlags == 0) {
                if (deviceListTask == null) {
                    deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
                    deviceListTask.setListener(this);
                }
                if (!deviceListTask.isRunning()) {
                    showLoadingDialog(false);
                    deviceListTask.exec2(0, token, null, true);
                    stateFlags |= FLAG_GET_DEVICE;
                }
            } else {
                if (connectTask != null && !connectTask.isRunning()) {
                    restartConnectTask();
                }
            }
        }
    }

    /**
     * A present QR payload sets fromQrCode and the DUID. The channel count changes only when the
     * payload's value is positive.
     */
    private void readQrCodeInfo() {
        TutkQRCodeInfo info = (TutkQRCodeInfo) getIntent().getSerializableExtra("key_code_data");
        if (info != null) {
            fromQrCode = true;
            qrDuid = info.getDUID();
            if (info.getChNum() > 0) {
                channelCount = info.getChNum();
            }
        }
    }

    /**
     * Setup info supplied by the intent is left as given. A DUID is written only for QR adds with
     * exactly 20 characters. For example, a 15-character DUID stores null.
     */
    private void fillDefaultSetup() {
        if (!hasSetupInfo && setupInfo != null) {
            setupInfo.setTutkIdWritten(fromQrCode && qrDuid.length() == 20 ? qrDuid : null);
            setupInfo.setDeviceUser("admin");
            setupInfo.setChannelCount(channelCount);
            setupInfo.setDeviceType(0);
        }
    }

    // 重新开始连接设备
    private void restartConnectTask() {
        showLoadingDialog(false);
        if (connectTask != null) {
            if (connectTask.isRunning()) {
                connectTask.cancel();
                taskFinished = false;
            }
            connectTask.exec2(0, setupInfo);
        }
    }

    /**
     * Builds two lines for the failure page: a wrong-password pair with the ID formatted into the
     * Th string, or a generic pair. If formatting throws, the unformatted Th string is used.
     */
    private void showAddFailed(boolean wrongPassword) {
        ArrayList<String> errorList = new ArrayList<>();
        if (wrongPassword) {
            errorList.add(getSourceString(StringResourceIds.ng));
            String errorInfo;
            try {
                errorInfo = String.format(getSourceString(StringResourceIds.Th), setupInfo.getEseeId());
            } catch (Exception e) {
                errorInfo = getSourceString(StringResourceIds.Th);
            }
            errorList.add(errorInfo != null ? errorInfo : "");
        } else {
            errorList.add(getSourceString(StringResourceIds.q0));
            errorList.add(getSourceString(StringResourceIds.Sh));
        }
        // Private info is cleared before setupInfo is put into the failure screen's intent.
        setupInfo.setPrivateInfo(null);
        Intent intent = new Intent(this, AddDeviceFailedV2Activity.class);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.putStringArrayListExtra("bundle_extra_data", errorList);
        startActivity(intent);
    }

    /**
     * The dialog is created once and reused. The default nickname is set after show() on every
     * call, and the tip gets the ID formatted into the Md string, falling back to the unformatted
     * string if formatting throws.
     */
    private void showNameDialog() {
        if (nameDialog == null) {
            nameDialog = new SetDeviceNameDialog(this);
            nameDialog.setListener(this);
        }

        if (hasSetupInfo) {
            nameDialog.setDimAmount(0.0F);
        }

        nameDialog.show();
        nameDialog.setNick(DeviceSetupInfo.defaultNick);
        if (null != setupInfo) {
            String Md;
            try {
                Md = String.format(getSourceString(StringResourceIds.Md), setupInfo.getEseeId());
            } catch (Exception e) {
                Md = getSourceString(StringResourceIds.Md);
            }
            nameDialog.setTip(Md);
        }
    }

    /**
     * Created once and reused. Confirming it reaches onPasswordConfirmed, which submits or
     * reconnects depending on retryCount.
     */
    private void showPasswordDialog2() {
        if (passwordDialog2 == null) {
            passwordDialog2 = new DevicePwdDialog(this);
            passwordDialog2.setListener(this);
        }
        if (hasSetupInfo) {
            passwordDialog2.setDimAmount(0.0F);
        }
        passwordDialog2.show();
    }

    private MessageDialog confirmDialog;

    /**
     * Built and configured only on first use, with outside taps and cancel disabled so a button
     * must be chosen. Cancel opens the wrong-password failure page and confirm opens the password
     * dialog. Later calls only show it again.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(this);
            confirmDialog.show();
            confirmDialog.messageView.setText(StringResourceIds.Rh);
            confirmDialog.rightButton.setText(StringResourceIds.f);
            confirmDialog.rightButton.setTextColor(getResources().getColor(R.color.m));
            confirmDialog.leftButton.setText(StringResourceIds.M);
            confirmDialog.setMessageMargins(15.0F, 55.0F, 15.0F, 56.0F);
            confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
            confirmDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View btn) {
                    showAddFailed(true);
                }

                @Override
                public void confirm(View btn) {
                    showPasswordDialog2();
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
        if (hasSetupInfo) {
            Window window = confirmDialog.getWindow();
            if (window != null) {
                window.setDimAmount(0.0F);
            }
        }
    }

    /**
     * Back presses are ignored in IP/DDNS mode.
     */
    @Override
    public void onBackPressed() {
        if (!fromIpDdns) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (idMode) {
            StatusBarUtils.resetStatusBar(this);
        }

        // Removing all callbacks and nulling the handler drops delayed finishes and broadcasts.
        // Network callbacks that check uiHandler for null then skip their UI work.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (nameDialog != null) {
            if (nameDialog.isShowing()) {
                nameDialog.dismiss();
            }
            nameDialog = null;
        }

        if (passwordDialog2 != null) {
            if (passwordDialog2.isShowing()) {
                passwordDialog2.dismiss();
            }
            passwordDialog2 = null;
        }

        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            confirmDialog = null;
        }

        // Both tasks are stopped with cancel2 and dropped, so no further setup callbacks reach
        // this destroyed screen through them.
        if (connectTask != null) {
            connectTask.cancel2();
            connectTask = null;
        }
        if (deviceListTask != null) {
            deviceListTask.cancel2();
            deviceListTask = null;
        }
    }
}
