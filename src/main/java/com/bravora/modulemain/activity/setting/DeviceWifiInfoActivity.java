/*
 * Lets the user pick or type a Wi-Fi network and password and sends them to a device, either
 * through RemoteHelper or by LAN multicast. On create it asks the device remotely for its info;
 * DeviceRemoteWifiReceiver passes the reply to updateWifiList, which either fills the list from
 * the device's own access points (version 0.4) or starts LAN discovery. Discovery multicasts a
 * search request until the device with the matching id answers. The version it reports then picks
 * between asking the device for its nearby networks by multicast and scanning from the phone.
 * protocolState decides which resend loop keeps running and which replies are handled, while
 * running and the synchronized blocks stop work after onDestroy. Pressing next validates the input
 * and sends by remote call at version 0.4 or above, otherwise by multicast; finishWifiConfig then
 * reports logs and returns to the main screen.
 */
package com.bravora.modulemain.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.cloud.Urls;
import com.app.jagles.helper.remote.RemoteHelper;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.pojo.WifiListInfo;
import com.dalvafen.device.receiver.wifi.BaseWifiReceiver;
import com.dalvafen.device.receiver.wifi.WifiDiscoverer;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.http.log.collector.DeviceSettingsCollector;
import com.dalvafen.http.log.collector.DeviceSettingsLogger;
import com.bravora.commonutils.dialog.ConfirmDialog;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.DialogUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.StringUtils2;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for multicast replies, list item taps and pull-to-refresh; all three feed the same
 * wifiItems and localWifiList state.
 */
public class DeviceWifiInfoActivity extends BaseSettingActivity
        implements WifiDiscoverer.WifiDiscoverListener, SettingItemRecyclerAdapter.OnItemCheckListener2,
        SwipeRefreshLayout.OnRefreshListener {

    @BindView(R2.id.mo_cm_srl_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.mo_pn_rv_content)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.mo_pn_et_ssid)
    EditText mSSidEdt;
    @BindView(R2.id.mo_cm_tv_title_right2)
    TextView mTitleRightTv;
    @BindView(R2.id.mo_cm_fl_title_right)
    FrameLayout mTitleRightFl;
    @BindView(R2.id.mo_pn_tv_ssid)
    TextView mSSidTipTv;
    @BindView(R2.id.mo_pn_tv_ssid_select)
    TextView mSSidSelectTipTv;
    @BindView(R2.id.mo_pn_et_wifi_pwd)
    EditText mWifiPwdEdt;
    @BindView(R2.id.mo_settings_iv_eye)
    ImageView mEyeIv;

    /**
     * Starts below 0.4, so a send made before any reply raises it goes by multicast;
     * updateWifiList sets 0.4 and handleMulticastDevice sets the version the device reports.
     */
    private float protocolVersion = 0.1F;
    /**
     * Read from the password field in onClickNext and encrypted just before sending; checkPassword
     * blanks it when the chosen network has a non-WPA encryption string.
     */
    private String password;      //保存配置的wifi密码

    /**
     * Rebuilt on each next click, so it stays null until the first click; DeviceRemoteWifiReceiver
     * only reads it once remoteSending is true, which happens after a click.
     */
    private DeviceLocalWifiInfo selectedWifi; //需要配置的wifi信息
    /**
     * WifiManager 管理类
     * 1.管理Wi-Fi连接状态
     * 2.配置Wi-Fi网络信息
     * 3.扫描Wi-Fi信息
     */
    private WifiManager wifiManager;
    /**
     * Created in initData and released and nulled in onDestroy; the resend loops check it for
     * null, so nulling it ends them.
     */
    private WifiDiscoverer multiCastHelper;
    /**
     * Only compared against device-reported SSIDs in parseWifiListJson, where a match changes
     * nothing.
     */
    private String connectedSsid;   //手机当前连接的wifi名称
    private boolean selectedEncrypted;   //所选wifi的加密状态
    private DeviceSetupInfo setupInfo;    //硬件信息类
    private LoadingDialog connectingDialog;
    private List<DeviceLocalWifiInfo> localWifiList;   //wifi列表信息
    /**
     * True from initData until onDestroy; the config resend thread and the multicast callbacks
     * check it and stop acting once it is false.
     */
    private boolean running; //多线程标识
    private DeviceInfo deviceInfo;

    /**
     * 协议状态标记,用来表示当前的操作状态
     */
    private static final int PROTOCOL_STATE_DISCOVER = 1;    //搜索协议
    private static final int PROTOCOL_STATE_WIFI_LIST_LOCAL = 2; //获取设备附近的wifi列表
    private static final int PROTOCOL_STATE_CONFIG = 3;    //局域网配置协议
    private static final int PROTOCOL_STATE_WIFI_LIST_PHONE = 4; //获取手机附近的wifi列表
    /**
     * Stays -1 until a protocol is sent; each resend loop runs only while this holds its own
     * state, so setting a new state ends the loop before it (for example CONFIG ends the device
     * Wi-Fi list loop).
     */
    private int protocolState = -1;
    /**
     * Only assigned here, so the remote info request in requestRemoteWifiList goes to channel 0.
     */
    private int remoteChannel = 0;

    /**
     * Replaced on each phone scan; its user Wi-Fi list is used to drop scan results by BSSID.
     */
    private WifiListInfo wifiListInfo;
    /**
     * Filled in step with localWifiList, one item per network in the same order, so a tapped
     * item's title can be matched back to its network; the item decoration reads padding from it
     * by position.
     */
    private List<SettingItemInfo> wifiItems;
    private SettingItemRecyclerAdapter adapter;
    private ScanResultReceiver scanReceiver;

    private WifiEventReceiver wifiEventReceiver;
    /**
     * Set after the first remote send; while true, refresh does nothing, further remote sends
     * return at once and remote replies are ignored at version 0.4 or above.
     */
    private boolean remoteSending;
    /**
     * Runs the delayed remote resend on the main thread; onDestroy clears its callbacks and nulls
     * it.
     */
    private Handler handler = new Handler();

    /**
     * Used by reportLogs to record device settings and upload them when configuration finishes.
     */
    private DeviceSettingsCollector logUploader = new DeviceSettingsLogger();
    private DeviceRemoteWifiReceiver remoteWifiReceiver;
    private ConfirmDialog passwordDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_activity_config_device_apmode_default);
        // Views must be bound before initBaseView and initView touch them.
        ButterKnife.bind(this);   //使用ButterKnife进行绑定
        initBaseView();

        // initData must run first because initView's decoration and requestRemoteWifiList use
        // deviceInfo and the item lists it creates.
        initData();         //初始化数据
        initView();         //设置视图

        // Starts the chain that fills the list; the refresh spinner turned on in initView stays on
        // until a list arrives or a parse fails.
        requestRemoteWifiList();
    }

    @Override
    protected void onDestroy() {
        // Nulling the helper makes the resend loops exit at their next check.
        if (multiCastHelper != null) {
            multiCastHelper.release();
            multiCastHelper = null;
        }

        // The listener is cleared first so a late scan event no longer reaches scanReceiver.
        if (wifiEventReceiver != null) {
            wifiEventReceiver.setListener(null);
            unregisterReceiver(wifiEventReceiver);
        }

        if (remoteWifiReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(remoteWifiReceiver);
            remoteWifiReceiver = null;
        }

        // Makes the config loop and the multicast callbacks stop, and clearing the handler drops a
        // pending delayed remote resend.
        running = false;
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (passwordDialog != null) {
            if (passwordDialog.isShowing()) {
                passwordDialog.dismiss();
            }
            passwordDialog = null;
        }
        super.onDestroy();
    }

    @OnClick(R2.id.mo_settings_iv_eye)
    public void onEyeClicked() {
        // Toggles between plain and masked text by comparing against the shared HideReturns
        // instance, swapping the eye icon to match.
        if (mWifiPwdEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mWifiPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(com.dalvafen.device.R.mipmap.mm_setting_eye_closed);
        } else {
            mWifiPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(com.dalvafen.device.R.mipmap.mm_setting_eye_open);
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        mWifiPwdEdt.setSelection(mWifiPwdEdt.getText().length());
    }

    @Override
    public void onRefresh() {
        // Once a remote send has started, a pull does nothing and the spinner is not started.
        if (remoteSending) {
            return;
        }
        mRefreshLayout.setRefreshing(true);
        requestRemoteWifiList();
    }

    /**
     * 确保wifi开着
     */
    private void ensureWifiEnabled() {
        // setWifiEnabled is only tried when Wi-Fi is off; if it returns false, a toast is shown
        // and discovery does not start.
        if (wifiManager.isWifiEnabled() || wifiManager.setWifiEnabled(true)) {
            sendDiscoverProtocol();     //发送协议
        } else {
            ToastUtils2.showToast(this, "获取Wi-Fi权限失败");
        }
    }

    /**
     * 发送搜索设备协议
     */
    private void sendDiscoverProtocol() {
        // The helper is started before sending so replies to the request can be received.
        if (!multiCastHelper.isStarted()) {
            multiCastHelper.start(this, false, true);
        }

        // The second number is the request id that onMultiCastCallback matches to route the
        // device's answer to handleMulticastDevice.
        final String msg = MulticastHelper.buildSearchRequest(100, 134489421);
        DeviceLog.log("DeviceWifiInfoActivity", "sendDiscoverProtocol--------->" + msg);
        // Set before the loop starts, because the loop checks it on each pass.
        protocolState = PROTOCOL_STATE_DISCOVER;

        // Resends every 3000 ms until handleMulticastDevice moves protocolState on.
        sendProtocolRepeatedly(msg, 3000);
    }


    /**
     * 发送配置协议
     */
    private void sendWifiInfoToDevice() {

        if (!multiCastHelper.isStarted()) {
            multiCastHelper.start(this, false, true);
        }

        // The SSID is encrypted only when setupInfo marked it so (copied in onClickNext); the
        // password is always encrypted.
        String ssid = selectedWifi.isSSIDNeedEncrypt() ? EncryptionUtil.encrypt(selectedWifi.getSSID()) : selectedWifi.getSSID();
        String pass = EncryptionUtil.encrypt(password);

        // The cloud server path is included only when the device options say cloud is enabled,
        // otherwise it is sent as null.
        String cloudServer = null;
        final DeviceSettings settings = mDeviceOptions;
        if (settings != null && settings.isCloudEnabled()) {
            cloudServer = Urls.extraPath;
        }
        // Its request id is the one onMultiCastCallback treats as the device's acknowledgement,
        // which triggers finishWifiConfig.
        final String msg = MulticastHelper.buildWifiRequest(101, 134489351, selectedWifi.getDeviceId(), ssid, pass, cloudServer);

        DeviceLog.log("DeviceWifiInfoActivity", "sendWifiInfoToDevice: --> send wifi config");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resends every 3 s to port 12306. Only clearing running, a released helper or an
                // interrupt ends the loop; the device's acknowledgement calls finishWifiConfig but
                // does not stop it.
                while (running) {
                    // Reads the field once, so the null check and the send use the same reference
                    // even if onDestroy nulls it in between.
                    WifiDiscoverer helper = multiCastHelper;
                    if (helper == null) {
                        break;
                    }
                    helper.send(msg, 12306);
                    DeviceLog.log("DeviceWifiInfoActivity", "------>配置协议发送中.....");
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * 发送wifi信息
     */
    private void sendRemoteWifiInfo() {
        // Guards against a second tap starting another remote send.
        if (remoteSending) return;

        // Unlike the multicast path, both SSID and password are always encrypted here.
        String ssid = EncryptionUtil.encrypt(selectedWifi.getSSID());
        String pass = EncryptionUtil.encrypt(password);

        // Sends once at once and finishes; the delayed runnable sends the same values again 3000
        // ms later and calls finishWifiConfig a second time.
        RemoteHelper.setDeviceWifiSetting(deviceInfo.getDeviceConnectKey(), deviceInfo.getCurrentChannel(),
                ssid, pass, "", deviceInfo.getDeviceUser(), deviceInfo.getDevicePwd());
        finishWifiConfig();

        // Set after the first send; from here the receiver ignores remote replies and refresh is
        // disabled.
        remoteSending = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!remoteSending) {
                    return;
                }
                RemoteHelper.setDeviceWifiSetting(deviceInfo.getDeviceConnectKey(), deviceInfo.getCurrentChannel(),
                        ssid, pass, "", deviceInfo.getDeviceUser(), deviceInfo.getDevicePwd());
                finishWifiConfig();
            }
        }, 3000);
    }

    /**
     * 重复发送搜索协议
     */
    private void sendProtocolRepeatedly(final String message, final long period) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int index = 0;
                // Ends when the state leaves DISCOVER (handleMulticastDevice moves it on) or the
                // helper is nulled.
                while (protocolState == PROTOCOL_STATE_DISCOVER
                        && multiCastHelper != null) {
                    multiCastHelper.send(message, 12306);
                    Log.i("DeviceWifiInfoActivity", "=============>发送协议.......");
                    try {
                        Thread.sleep(period);
                        // index counts finished sleeps, so the tip shows once after the third
                        // sleep: with a 3000 ms period, sends at 0, 3 and 6 s, then the tip at
                        // about 9 s while sending goes on.
                        if (index == 2) {
                            ToastUtils2.showToastRes(DeviceWifiInfoActivity.this, StringResourceIds.discover_timeout_tip);
                        }
                        index++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt ends the loop.
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the broadcast thread with the remote reply. Only a reply that holds
     * wifiStationCanSet set to true supplies the list and switches to version 0.4. Any other reply
     * starts LAN discovery. A parse exception starts neither and stops the refresh spinner.
     */
    private void updateWifiList(String message) {

        // A null reply returns without stopping the spinner or starting discovery.
        if (message == null) {
            return;
        }

        try {
            Log.i("DeviceWifiInfoActivity", "updateWifiList: ------->" + message);
            boolean needFetchPhoneWifi = true;

            // A cheap text check before Gson parsing; a reply without the key goes straight to LAN
            // discovery.
            if (message.contains("\"wifiStationCanSet\"")) {

                RemoteInfo remoteInfo = GsonUtils.getGson().fromJson(message, RemoteInfo.class);

                if (remoteInfo.getCapabilitySet().isWifiStationCanSet()) {

                    needFetchPhoneWifi = false;
                    localWifiList.clear();
                    wifiItems.clear();
                    // Version 0.4 makes onClickNext use the remote send path and makes later
                    // remote replies ignored once a send has started.
                    protocolVersion = 0.4f;
                    // The SSID must be encrypted for devices that report their own network list.
                    setupInfo.setSSIDNeedEncrypt(true);
                    List<RemoteInfo.APsClass> APs = remoteInfo.getIPCam().getWirelessStation().getAPs();

                    for (int i = 0; i < APs.size(); i++) {
                        // SSIDs arrive encrypted; an entry whose SSID decrypts to null is skipped,
                        // so the item list may be shorter than the device's list.
                        String ssid = EncryptionUtil.decrypt(remoteInfo.getIPCam().getWirelessStation().getAPs().get(i).getSsid());
                        boolean encrypt = remoteInfo.getIPCam().getWirelessStation().getAPs().get(i).isEncrypt();

                        if (ssid == null) {
                            continue;
                        }

                        DeviceLocalWifiInfo info = new DeviceLocalWifiInfo();
                        info.setSSID(ssid);
                        // Only the "WPA" marker is stored, which is what onItemClick and
                        // checkPassword look for; open networks keep a null encryption value.
                        if (encrypt) {
                            info.setEncrypt("WPA");
                        }
                        localWifiList.add(info);

                        SettingItemInfo item = SettingItemRecyclerAdapter.createItem(2, ssid, "");
                        item.setEnablePadding(true);
                        wifiItems.add(item);
                    }

                    // The adapter and spinner are updated on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                            adapter.setItems(wifiItems);
                        }
                    });
                } else {
                    needFetchPhoneWifi = true;
                }
            }

            if (needFetchPhoneWifi) {
                // Any reply without a usable network list falls back to LAN discovery, which first
                // makes sure Wi-Fi is on.
                ensureWifiEnabled();
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private void initPasswordDialog() {
        // Shown when the password is shorter than 8 or longer than 128 characters; the negative
        // button clears the password field and closes the dialog.
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(this);
        dialog.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onNegative(View view) {
                mWifiPwdEdt.setText("");
                passwordDialog.dismiss();
            }

            @Override
            public void onPositive(View view) {

            }
        });

        passwordDialog = dialog;
        passwordDialog.show();
    }

    private boolean checkPassword(String pwd) {

        // Returns true to block sending. For a WPA network a password over 20 characters is
        // rejected, so together with onClickNext the allowed WPA range is 8 to 20; a null
        // encryption value skips this check.
        if (selectedWifi != null && selectedWifi.getEncrypt() != null) {
            if (selectedWifi.getEncrypt().contains("WPA")) {
                if (pwd.length() > 20) {
                    ToastUtils2.showToast(this, getResString(StringResourceIds.password_too_long_tip));
                    return true;
                }
            } else {
                password = "";
            }
        }

        // Every password, WPA or not, must also pass the illegal-character check.
        if (StringUtils2.isIllegalPassword(pwd)) {
            Toast.makeText(this, getResString(StringResourceIds.password_illegal_tip), Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }

    /**
     * 本地获取手机附近的wifi
     */
    private void requestPhoneWifiList() {
        // Receivers are registered only on the first call, so repeated scans reuse them.
        initWifiReceivers();
        // Leaving DISCOVER ends the discovery resend loop; scan results arrive in
        // ScanResultReceiver.onScanResults.
        protocolState = PROTOCOL_STATE_WIFI_LIST_PHONE;
        wifiListInfo = new WifiListInfo();
        scanReceiver.startScan();
    }

    /**
     * 局域网方式获取wifi列表
     */
    private void requestDeviceWifiList() {
        // Set before the thread starts, since the loop checks it; parseWifiListJson sets CONFIG
        // once a usable list arrives, which ends the loop.
        protocolState = PROTOCOL_STATE_WIFI_LIST_LOCAL;
        final String msg = MulticastHelper.build(107, setupInfo.getDeviceId(), 1473433684);
        DeviceLog.log("DeviceWifiInfoActivity", "===========>搜索WIFI协议: " + msg);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resends every 1000 ms, faster than the 3000 ms discovery loop.
                while (protocolState == PROTOCOL_STATE_WIFI_LIST_LOCAL
                        && multiCastHelper != null) {
                    multiCastHelper.send(msg, 12306);
                    DeviceLog.log("DeviceWifiInfoActivity", "===========> 获取wifi列表中...");
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void requestRemoteWifiList() {
        // The receiver is registered once with LocalBroadcastManager, so refreshes reuse it; the
        // answer comes back as a local broadcast under that action.
        if (remoteWifiReceiver == null) {
            remoteWifiReceiver = new DeviceRemoteWifiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ja_result_remote_data");
            LocalBroadcastManager.getInstance(this).registerReceiver(remoteWifiReceiver, filter);
        }
        // The reply carries the device's capabilities and, when it can set its station network,
        // its nearby access point list.
        RemoteHelper.getDeviceInfo(deviceInfo.getDeviceConnectKey(), remoteChannel, "", deviceInfo.getDeviceUser(), deviceInfo.getDevicePwd());
    }

    /**
     * 完成wifi配置
     */
    private void finishWifiConfig() {
        // Logs are reported on the calling thread; only the UI work below is posted to the UI
        // thread.
        reportLogs();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // connectingDialog is created in onClickNext before either send path runs, so it
                // is set by the time this runs.
                connectingDialog.dismiss();
                ToastUtils2.showToast(DeviceWifiInfoActivity.this, getResString(StringResourceIds.wifi_config_sent_tip));

                Bundle bundle = new Bundle();
                // An empty broadcast that tells listeners to refresh their device list.
                Intent intent = new Intent("action_update_list");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(DeviceWifiInfoActivity.this).sendBroadcast(intent);

                // FLAG_ACTIVITY_CLEAR_TOP brings the main screen to the front and closes
                // activities above it, this one included.
                IRouter build = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
                build.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                build.go(DeviceWifiInfoActivity.this);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Assumes the intent has extras; the device_info entry may be missing.
        deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("device_info");
        String deviceId = getIntent().getExtras().getString("device_id");
        // Falls back to a DeviceInfo built from the base class's uid and device credentials, and
        // uses the uid as the device id.
        if (deviceInfo == null && mDevice != null) {
            // the settings menu opens it with the device's id (uid_key) only
            deviceInfo = new DeviceInfo();
            deviceInfo.setDeviceConnectKey(mUid);
            deviceInfo.setDeviceUser(mDevice.getInfo().getDevice_user());
            deviceInfo.setDevicePwd(mDevice.getInfo().getDevice_password());
            deviceId = mUid;
        }

        connectedSsid = null;
        // Uses the application context so the helper does not hold this activity.
        multiCastHelper = new WifiDiscoverer(getApplicationContext());

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null) {
            connectedSsid = connectionInfo.getSSID();
        }

        localWifiList = new ArrayList<>();
        wifiItems = new ArrayList<>();
        setupInfo = new DeviceSetupInfo();

        Log.i("DeviceWifiInfoActivity", "initData: --------->" + deviceId);
        // This id is sent in device requests and must equal the id in a discovery reply for it to
        // be accepted.
        setupInfo.setDeviceId(deviceId);

        // Set last, after all state the callbacks read has been created.
        running = true;
    }

    private void initView() {
        setBaseTitle(getResString(StringResourceIds.wifi_setting_title));
        mTitleRightFl.setVisibility(View.VISIBLE);
        mTitleRightTv.setText(getResString(StringResourceIds.next_step));
        mSSidTipTv.setText(getResString(StringResourceIds.ssid_tip));
        mSSidSelectTipTv.setText(getResString(StringResourceIds.wifi_setting_title));
        mSSidEdt.setHint(getResString(StringResourceIds.ssid_hint));
        mWifiPwdEdt.setHint(getResString(StringResourceIds.password_hint));

        adapter = new SettingItemRecyclerAdapter(this);
        adapter.setOnItemCheckListener2(this);
        //RecyclerView 设置
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(DeviceWifiInfoActivity.this));
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.DecorationCallback() {

            @Override
            public boolean hasPadding(int position) {

                // Guards the lookup below while the list is empty; otherwise the position indexes
                // wifiItems, which the adapter shows.
                if (wifiItems == null || wifiItems.size() == 0) {
                    return false;
                }

                // Padding follows each item's own flag, which every list-building path sets to
                // true.
                return wifiItems.get(position).isEnablePadding();
            }

            @Override
            public boolean hasDivider(int position) {
                return true;
            }

        }));

        //SwipeRefreshLayout
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnabled(true);
        // The spinner stays on until a list is shown or a parse error stops it.
        mRefreshLayout.setRefreshing(true);
    }

    private void initWifiReceivers() {
        // The scan receiver is created once and kept as the event receiver's listener.
        if (scanReceiver == null) {
            scanReceiver = new ScanResultReceiver(this);
        }

        // Registers only for scan-result broadcasts, and only once, so repeated phone scans never
        // register twice.
        if (wifiEventReceiver == null) {
            wifiEventReceiver = new WifiEventReceiver();
            wifiEventReceiver.setListener(scanReceiver);
            IntentFilter intent = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            registerReceiver(wifiEventReceiver, intent);
        }
    }

    /**
     * 解析附近wifi列表json
     */
    private boolean parseWifiListJson(JSONObject result) {
        // A reply without a result object gives false and leaves the state unchanged, so the 1000
        // ms loop keeps asking.
        if (result == null) {
            return false;
        }

        final List<DeviceLocalWifiInfo> newWifiList = new ArrayList<>();
        final List<SettingItemInfo> newItems = new ArrayList<>();

        try {
            JSONArray apArray = result.optJSONArray("APs");
            // A missing or empty AP array switches to a phone scan, which also ends the device
            // list loop.
            if (apArray == null || apArray.length() <= 0) {
                requestPhoneWifiList();
                return false;
            }

            for (int i = 0; i < apArray.length(); i++) {
                String ssid = EncryptionUtil.decrypt(apArray.getJSONObject(i).getString("ssid"));
                // Skips SSIDs that fail to decrypt and networks whose names start with "IPC" or
                // "NOIP".
                if (ssid == null || ssid.startsWith("IPC") || ssid.startsWith("NOIP")) {
                    continue;
                }

                // A missing rssi, bssid or encrypt field throws JSONException, which returns false
                // with nothing shown.
                int rssi = apArray.getJSONObject(i).getInt("rssi");
                String bssid = apArray.getJSONObject(i).getString("bssid");
                String encrypt = apArray.getJSONObject(i).getString("encrypt");

                DeviceLocalWifiInfo info = new DeviceLocalWifiInfo();
                info.setSSID(ssid);
                info.setBSSID(bssid);
                info.setRSSI(rssi);
                info.setEncrypt(encrypt);
                newWifiList.add(info);

                SettingItemInfo item = SettingItemRecyclerAdapter.createItem(2, info.getSSID(), "");
                item.setEnablePadding(true);
                newItems.add(item);

                if (!TextUtils.isEmpty(connectedSsid) && connectedSsid.equals(ssid)) {
                    //手机当前连接的wifi，暂不处理
                }
            }

            // If every entry was filtered out, the state is left as is and the loop keeps
            // requesting.
            if (newItems.size() == 0) {
                return false;
            }

            // New lists are built off the shared ones and swapped in on the UI thread, so the
            // adapter's lists only change there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    localWifiList.clear();
                    localWifiList.addAll(newWifiList);
                    wifiItems.clear();
                    wifiItems.addAll(newItems);
                    mRefreshLayout.setRefreshing(false);
                    adapter.setItems(wifiItems);
                }
            });


            // CONFIG stops the device list loop and makes later list replies ignored.
            protocolState = PROTOCOL_STATE_CONFIG;
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void reportLogs() {
        logUploader.reportDeviceSettings();
        logUploader.upload();
    }

    @Override
    public boolean onMultiCastCallback(String json) {
        // After onDestroy every reply is reported as handled and ignored.
        if (!running) {
            return true;
        }
        Log.i("DeviceWifiInfoActivity", "onMultiCastCallback: ---------->组播回调回调回调" + json);
        try {
            JSONObject object = new JSONObject(json);
            int id;

            JSONObject result = null;
            // Two reply shapes: one with a fromApp key, where this app's own echoes are dropped
            // and the id comes from requestID with no result object; otherwise the id and result
            // come from id and result.
            if (json.contains("fromApp")) {
                if (object.optBoolean("fromApp")) {
                    return false;
                }
                id = object.optInt("requestID");
            } else {
                id = object.optInt("id");
                result = object.optJSONObject("result");
            }

            // The config acknowledgement; it shares the activity lock with handleMulticastDevice
            // and rechecks running inside it.
            if (id == 134489351) {
                synchronized (DeviceWifiInfoActivity.this) {
                    if (!running) {
                        return true;
                    }

                    DeviceLog.log("DeviceWifiInfoActivity", "OnMultiCastCallBack: --> 设备已接收wifi密码");
                    finishWifiConfig();
                    return true;
                }
            }

            // Discovery answers count only while discovery is running, so late repeats are ignored
            // once the state moves on.
            if (id == 134489421 && protocolState == PROTOCOL_STATE_DISCOVER) {
                MultiCastResponseInfo response = GsonUtils.getGson().fromJson(json, MultiCastResponseInfo.class);
                return handleMulticastDevice(json, response);
            }

            // List replies count only while the device list loop runs; a reply in the fromApp
            // shape has no result and gives false.
            if (id == 1473433684 && protocolState == PROTOCOL_STATE_WIFI_LIST_LOCAL) {
                DeviceLog.log("DeviceWifiInfoActivity", "=============>搜索到WiFi列表");
                boolean success = parseWifiListJson(result);
                return success;
            }
        } catch (Exception e) {
            Log.i("DeviceWifiInfoActivity", "onMultiCastCallback:==========>" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 处理搜索完成后的设备协议数据
     */
    private boolean handleMulticastDevice(String json, final MultiCastResponseInfo response) {
        // Rejects missing replies, this app's own echoes, replies to other requests and calls
        // before initData has run.
        if (response == null
                || response.isFromApp()
                || response.getRequestID() != 134489421
                || setupInfo == null) {
            return false;
        }

        // Only the device this screen was opened for is accepted; a reply without a device id
        // throws and is caught by the caller.
        if (!response.getDeviceID().equals(setupInfo.getDeviceId())) {
            return false;
        }

        synchronized (DeviceWifiInfoActivity.this) {
            if (!running) {
                return false;
            }

            DeviceSetupHelper.fillSetupInfo(response, setupInfo);

            Log.d("DeviceWifiInfoActivity", "========>搜索到该设备");

            // A version that is not a number throws and is caught by the caller, which returns
            // false.
            protocolVersion = Float.valueOf(response.getVersion());

            // For example "0.4" parses to exactly 0.4F and asks the device for its list, while
            // "0.3" falls back to a phone scan.
            if (protocolVersion >= 0.4F) {
                Log.i("DeviceWifiInfoActivity", "handleMulticastData: ---------> 设备回复WIFI列表");
                requestDeviceWifiList();
            } else {
                Log.i("DeviceWifiInfoActivity", "handleMulticastData: ---------> 获取手机WIFI列表");
                requestPhoneWifiList();
            }
        }

        // Returns false even when the device was found.
        return false;
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        mSSidEdt.setText(item.getTitle());
        // Copies the tapped title into the SSID field and sets the encryption flag from matching
        // networks; with duplicate SSIDs the last match wins, and with no match the previous flag
        // is kept.
        for (DeviceLocalWifiInfo info : localWifiList) {
            //如果WiFi名称一致则
            if (info.getSSID().equals(item.getTitle())) {
                try {
                    // For example a scan capability string "[WPA2-PSK-CCMP][ESS]" contains "WPA"
                    // and counts as encrypted; a null value counts as open.
                    selectedEncrypted = info.getEncrypt().contains("WPA");
                } catch (NullPointerException e) {
                    selectedEncrypted = false;
                }
            }
        }
    }


    @OnClick(R2.id.mo_cm_fl_title_right)
    void onClickNext(View view) {
        String ssid = mSSidEdt.getText().toString();

        if (TextUtils.isEmpty(ssid)) {
            ToastUtils2.showToast(this, getResString(StringResourceIds.ssid_hint));
            return;
        }

        // A fresh object each click takes the current version, device id and SSID encryption flag.
        selectedWifi = new DeviceLocalWifiInfo();
        selectedWifi.setSSIDNeedEncrypt(setupInfo.isSSIDNeedEncrypt());
        selectedWifi.setDeviceId(setupInfo.getDeviceId());
        selectedWifi.setSSID(ssid);
        selectedWifi.setVersion(protocolVersion);
        if (selectedEncrypted) {
            selectedWifi.setEncrypt("WPA");
        }

        password = mWifiPwdEdt.getText().toString();

        // For example a 7-character password opens the dialog instead of sending.
        if (password.length() < 8 || password.length() > 128) {
            initPasswordDialog();
            return;
        }

        // checkPassword shows its own toast when it blocks.
        if (checkPassword(password)) {
            return;
        }

        if (connectingDialog == null) {
            connectingDialog = new LoadingDialog(this);
        }
        connectingDialog.show();

        // Version 0.4 or above goes through the remote call, lower versions through multicast
        // resends.
        if (selectedWifi.getVersion() >= 0.4F) {
            sendRemoteWifiInfo();
        } else {
            sendWifiInfoToDevice();
        }
    }

    /**
     * Rebuilds the list from a phone Wi-Fi scan, keeping only 2.4 GHz networks that are not device
     * access points or already saved networks.
     */
    private class ScanResultReceiver extends BaseWifiReceiver {

        public ScanResultReceiver(Context context) {
            super(context);
        }

        @Override
        public void onScanResults(Intent intent) {
            // getScanResults can throw SecurityException without location permission; then nothing
            // is shown and the spinner keeps running.
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> resultList = null;
            try {
                resultList = wifiManager.getScanResults();
            } catch (SecurityException e) {

            }
            if (resultList == null) {
                return;
            }

            // Set by requestPhoneWifiList before scanning starts, so it exists here.
            List<ScanResult> userWifiList = wifiListInfo.getUserWifiList();
            wifiItems.clear();
            localWifiList.clear();
            for (ScanResult scanResult : resultList) {
                if (TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }

                Log.d("DeviceWifiInfoActivity", "onWifiScan: SSID = " + scanResult.SSID);

                // Skips the devices' own access points so only real home networks are offered.
                if (WifiUtils.isDeviceName(scanResult.SSID)) {
                    continue;
                }

                // Frequencies of 5000 MHz and above are skipped, keeping only 2.4 GHz networks.
                if (scanResult.frequency >= 5000) {
                    continue;
                }

                //去除已保存的wifi
                boolean isFilterWifi = false;
                // Networks already in the user's list are dropped by BSSID match.
                for (ScanResult userWifi : userWifiList) {
                    if (userWifi.BSSID.equals(scanResult.BSSID)) {
                        isFilterWifi = true;
                        break;
                    }
                }

                if (isFilterWifi) {
                    continue;
                }

                DeviceLocalWifiInfo info = new DeviceLocalWifiInfo();
                info.setSSID(scanResult.SSID);
                info.setBSSID(scanResult.BSSID);
                info.setEncrypt(scanResult.capabilities);
                localWifiList.add(info);

                SettingItemInfo item = SettingItemRecyclerAdapter.createItem(2, scanResult.SSID, "");
                item.setEnablePadding(true);
                wifiItems.add(item);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(false);
                    adapter.setItems(wifiItems);
                }
            });
        }
    }

    /**
     * Passes the remote info reply for this screen's device to updateWifiList.
     */
    public class DeviceRemoteWifiReceiver extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras, device key or own connect key are ignored.
            if ("ja_result_remote_data".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                String device = bundle.getString("ja_key_remote_device");
                // Accepts an exact match or a sender key contained in this device's connect key,
                // for example key "ABC123_x" accepts sender "ABC123".
                String myDevice = deviceInfo.getDeviceConnectKey();
                if (TextUtils.isEmpty(device) || TextUtils.isEmpty(myDevice)) {
                    return;
                }
                if (!myDevice.equals(device) && !myDevice.contains(device)) {
                    return;
                }
                String result = bundle.getString("ja_key_remote_message");

                // After a remote send at version 0.4 or above, replies are ignored; selectedWifi
                // is set in that case because remoteSending is only set after a next click.
                if (remoteSending && selectedWifi.getVersion() >= 0.4F) {
                    return;
                } else {
                    updateWifiList(result);
                }
            }
        }
    }

    /**
     * One network's details; list entries set SSID, BSSID, RSSI and encryption, while only the
     * selected network also carries device id, version and the SSID encryption flag.
     */
    public static class DeviceLocalWifiInfo implements Serializable {
        private String SSID;
        private String BSSID;
        private String encrypt;
        private int RSSI;

        private boolean isSSIDNeedEncrypt;

        private float version;
        private String deviceId;

        public String getBSSID() {
            return BSSID;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public String getEncrypt() {
            return encrypt;
        }

        public int getRSSI() {
            return RSSI;
        }

        public String getSSID() {
            return SSID;
        }

        public float getVersion() {
            return version;
        }

        public boolean isSSIDNeedEncrypt() {
            return isSSIDNeedEncrypt;
        }

        public void setBSSID(String BSSID) {
            this.BSSID = BSSID;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setEncrypt(String encrypt) {
            this.encrypt = encrypt;
        }

        public void setRSSI(int RSSI) {
            this.RSSI = RSSI;
        }

        public void setSSID(String SSID) {
            this.SSID = SSID;
        }

        public void setSSIDNeedEncrypt(boolean SSIDNeedEncrypt) {
            isSSIDNeedEncrypt = SSIDNeedEncrypt;
        }

        public void setVersion(float version) {
            this.version = version;
        }
    }
}
