/*
 * Collects the Wi-Fi name and password a device should join, stores them in the setup info and
 * hands that to the next pairing screen. When the setup info is not temporary, the page watches
 * network changes: a network callback on API 21 and up, and a broadcast receiver below that. It
 * fills the SSID and any saved password from the current connection. It also runs an access point
 * scan whose results, split by band, feed the 5 GHz checks in clickNext and the BSSID choice in
 * connectWifi. For temporary devices the user types a suffix after an "IPC-" prefix and no
 * monitoring or scanning is set up, while SsidPasswordWatcher keeps the next button's state and
 * onResume/onPause track whether the page is in front and how long it was shown.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.connect.ConnectDeviceV2Activity;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.WifiListPopup;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.WifiEventListener;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.ScanApTask;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 选择wifi界面 二维码配对
 * <p>
 * 如果wifi没打开，显示提示框：打开wifi
 * 如果没有获取到当前SSID，点击切换其他wifi，由用户选择对应wifi
 * 获取密码，点下一步，进入二维码界面
 */
public class SelectWifiForQrPairActivity extends BaseActivity implements DeviceSetupCallback {
    @BindView(R2.id.item_wifi_prefix)
    TextView mWiFiPrefixTv;
    @BindView(R2.id.item_wifi)
    EditText mWifiSsidEdt;
    @BindView(R2.id.item_wifi_list)
    ImageView mWifiListIv;
    @BindView(R2.id.item_wifi_password)
    EditText mWifiPwdEdt;
    @BindView(R2.id.select_wifi_demand)
    TextView mWifiDemandTv;
    @BindView(R2.id.next)
    TextView mNextTv;
    @BindView(R2.id.select_wifi_pwd_eye)
    ImageView mEyePwdIv;

    @BindView(R2.id.qr_select_btn)
    TextView mConnectWifiTv;
    @BindView(R2.id.select_wifi_line)
    LinearLayout mSsidLayout;

    @BindView(R2.id.select_ssid_remind)
    LinearLayout mRemindLl;
    @BindView(R2.id.select_ssid_remind_tv)
    TextView mRemindTv;

    /**
     * Set only for non-temporary setup; it stays null for temporary devices and is cleared in
     * onDestroy.
     */
    private WifiManager wifiManager;

    /**
     * wifi扫描任务
     */
    private BaseTask wifiScanTask;

    /**
     * Created lazily on the first list-icon click and reused afterwards, so the listeners set at
     * creation stay in place.
     */
    private WifiListPopup wifiListPopup;
    /**
     * Each dialog is built on first use and kept, so repeated triggers reuse one instance instead
     * of stacking windows.
     */
    private MessageDialog wifiDisabledDialog, pwdEmptyDialog;
    /**
     * Besides being built lazily, its presence also gates onSetupError: once created, scan errors
     * never show it again until onDestroy clears it.
     */
    private volatile MessageDialog locationDialog;

    /**
     * 当前使用过的wifi
     */
    private List<String> recentSsids;
    /**
     * 已连接过的wifi以及密码
     */
    private Map<String, String> savedPasswords;
    /**
     * Preferences store named "setting" that holds both the recent-SSID JSON list and the
     * SSID-to-password JSON map.
     */
    private AppPrefs settingCache;

    /**
     * 扫描到的所有5G wifi
     */
    private volatile ConcurrentMap<String, ScanResult> scanResults5G;
    /**
     * 扫描到的所有2.4G wifi
     */
    private volatile ConcurrentMap<String, ScanResult> scanResults24G;
    /**
     * 当前连接过的wifi (ssid-wifiInfo)
     */
    private Map<String, WifiInfo> scanWifiInfos;

    /**
     * Set only on API 21 and up; onDestroy unregisters the callback only when this manager is
     * non-null.
     */
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Registered only below API 21, where it takes the place of the network callback.
     */
    private WifiEventReceiver wifiEventReceiver;

    private DeviceSetupInfo setupInfo;
    /**
     * Set in initViews; onPause uses it to pick the statistic key and the start time to measure
     * from.
     */
    private int pageMode = 0; //页面模式：0-无效；1-临时设备使用；2-存量设备使用

    /**
     * True between onResume and onPause; the network callback reads it to decide whether to
     * refresh now or defer.
     */
    private boolean resumed = false;
    /**
     * Set when a Wi-Fi network appears while the page is paused. onResume then refreshes even if
     * an SSID is already shown, and clears the flag unless it returns early for missing location
     * permission.
     */
    private boolean pendingNetworkRefresh = false;
    private MessageDialog wifi24GDialog;
    private MessageDialog wifi5GDialog;
    private MessageDialog noPwdDialog;
    /**
     * Read from the shared config only for non-temporary setup; together with batteryDevice it
     * selects the list behaviour, the refresh rule and the next screen.
     */
    private boolean fnkStyle;

    /**
     * Starts true, so for pages that are not fnkStyle the check "!fnkStyle || batteryDevice" is
     * always true; only fnkStyle pages recompute it in initWifiMonitor.
     */
    private boolean batteryDevice = true;
    /**
     * Start times of the current resumed stretch, used by onPause to compute the seconds spent in
     * the matching page mode.
     */
    private long wifiPageStartTime;
    private long tempPageStartTime;
    private long pauseTime5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Monitoring must run before initViews, because it reads setupInfo from the intent and
        // prepares the wifi manager, maps and recent list that initViews and refreshWifiInfo use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_a0_select_wifi_for_qr_pair);
        ButterKnife.bind(this);

        initWifiMonitor();

        initViews();
    }

    /**
     * 初始化监听wifi变化，用于主动触发wifi扫描
     */
    private void initWifiMonitor() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("bundle_device_setup_info");
        // Temporary devices get no monitoring, so wifiManager, scanWifiInfos, recentSsids, both
        // scan maps and the scan task all stay null for them; later code checks these for null.
        if (setupInfo == null || setupInfo.isTemp()) {
            return;
        }
        // If the config lookup throws, fnkStyle stays false and the page behaves as a non-fnk
        // page.
        try {
            fnkStyle = generalConfig.getJaMe().isFNKStyle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For fnkStyle pages the battery flag becomes true if the intent says so, if the serial
        // starts with "JAB", or if the code extra reports QR pairing ability; otherwise it is
        // false.
        if (fnkStyle) {
            batteryDevice = this.getIntent().getBooleanExtra("bundle_device_type_battery", false);
            String serialId = setupInfo.getSerialId();
            batteryDevice |= !TextUtils.isEmpty(serialId) && serialId.startsWith("JAB");
            batteryDevice |= setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityQrPairing();
        }

        // 监听wifi改变，自动扫描wifi
        if (Build.VERSION.SDK_INT >= 21) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkRequest networkRequest = new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build();

                networkCallback = new ConnectivityManager.NetworkCallback() {
                    private String lastNetwork;

                    @Override
                    public void onAvailable(@NonNull Network network) {
                        super.onAvailable(network);
                        // The callback may fire again for the same network; comparing its string
                        // form with the last one seen drops repeats, so one network switch causes
                        // one refresh.
                        String strNet = network.toString();
                        if (strNet.equals(lastNetwork)) {
                            return;
                        }
                        lastNetwork = strNet;
                        // Network callbacks arrive on a connectivity thread rather than the UI
                        // thread, so posting to the SSID view runs the refresh on the main thread.
                        // While paused, the refresh is deferred through pendingNetworkRefresh
                        // instead.
                        if (resumed) {
                            if (mWifiSsidEdt != null) {
                                mWifiSsidEdt.post(this::refreshOnNetworkChange);
                            }
                        } else {
                            pendingNetworkRefresh = true;
                        }
                    }

                    private void refreshOnNetworkChange() {
                        refreshWifiInfo();
                    }
                };

                // Registered here and unregistered in onDestroy.
                connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
            }
        } else {
            wifiEventReceiver = new WifiEventReceiver();

            wifiEventReceiver.setListener(new WifiEventListener() {
                @Override
                public void onNetworkStateChanged(Intent intent, NetworkInfo info) {
                    super.onNetworkStateChanged(intent, info);

                    refreshWifiInfo();

                    // On any network state change the wifi-disabled prompt, if open, is closed.
                    if (wifiDisabledDialog != null && wifiDisabledDialog.isShowing()) {
                        wifiDisabledDialog.dismiss();
                    }
                }
            });

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            registerReceiver(wifiEventReceiver, filter);
        }

        // Taken from the application context, so the manager does not reference this activity.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        scanWifiInfos = new HashMap<>();
        recentSsids = new ArrayList<>();
        loadSettings();

        // Entry 0 becomes the "select other wifi" item. It is inserted after loadSettings has
        // appended the saved SSIDs, so it lands in front of them. Position 0 in the popup opens
        // system Wi-Fi settings, and connectWifi inserts and persists from index 1 on to keep this
        // entry in place.
        if (!fnkStyle || (batteryDevice)) {
            recentSsids.add(0, getSourceString(StringResourceIds.select_other_wifi));
        }

        wifiScanTask = new ScanApTask(this, DeviceSetupTag.SCAN_AP_DEVICE, 7000);
        wifiScanTask.setListener(SelectWifiForQrPairActivity.this);
        scanResults24G = new ConcurrentHashMap<>();
        scanResults5G = new ConcurrentHashMap<>();
        // Location must be on before scanning. When it is off, the user is sent to location
        // settings and the scan starts later, from onResume.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            if (!LocationUtils.isLocationEnabled(this)) {
                LocationUtils.openLocationSettings(this);
            } else if (!wifiScanTask.isRunning()) {
                wifiScanTask.exec2(0L, false);
            }
        }
    }

    private void initViews() {
        // Needs setupInfo from initWifiMonitor. It splits into the temporary-device layout and the
        // regular Wi-Fi layout, then sets up the next button and password field shared by both.
        bindBackButton();
        //Wifi SSID
        if (setupInfo.isTemp()) {
            mWifiListIv.setVisibility(View.GONE);
            mWiFiPrefixTv.setVisibility(View.VISIBLE);
            mWiFiPrefixTv.setText("IPC-");

            // With the prefix label shown, the SSID field sits right after it, so its start margin
            // is removed.
            ViewGroup.MarginLayoutParams se = ((ViewGroup.MarginLayoutParams) mWifiSsidEdt.getLayoutParams());
            if (se != null) {
                se.setMarginStart(0);
                mWifiSsidEdt.setLayoutParams(se);
            }

            setTitleText(getSourceString(StringResourceIds.temp_device_title));
            pageMode = 1;
            mConnectWifiTv.setText(StringResourceIds.temp_connect_label);
            mWifiDemandTv.setText(StringResourceIds.temp_wifi_demand);
            mWifiPwdEdt.setHint(StringResourceIds.temp_password_hint);
            //如果id有值 则用填充 否则让用户输入id
            if (!TextUtils.isEmpty(setupInfo.getSerialId())) {
                mWifiSsidEdt.setEnabled(false);
                // replaceAll removes every "JA" in the serial, e.g. "JA1234" shows "1234"; the
                // field is locked because the value comes from the device.
                mWifiSsidEdt.setText(setupInfo.getSerialId().replaceAll("JA", ""));
            } else {
                mWifiSsidEdt.setEnabled(true);
            }

            //增加一行提示
            mRemindLl.setVisibility(View.VISIBLE);
            mRemindTv.setText(StringResourceIds.temp_ssid_remind);

            //设备SSID过滤，设备命名 最大32 减去 IPC-
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // The device's SSID will be "IPC-" plus this text and may be at most 32 bytes.
                    // The filter counts the prefix (4 bytes), the incoming text and the current
                    // text outside the range being replaced. Bytes are counted in the
                    // platform default encoding, which is UTF-8 on Android, so one Chinese
                    // character counts as 3. Example: with 26 bytes already entered, typing 3 more
                    // gives 4 + 3 + 26 = 33, so keep is -1 and the input is dropped. Returning
                    // null accepts the input unchanged.
                    int keep = 32 - (!TextUtils.isEmpty("IPC-") ? "IPC-".getBytes().length : 0)
                            - (!TextUtils.isEmpty(source) ? source.toString().getBytes().length : 0)
                            - (!TextUtils.isEmpty(dest) ? (dest.subSequence(0, dstart).toString()
                            + dest.subSequence(dend, dest.length()).toString()).getBytes().length : 0);
                    // Returning an empty string rejects the whole insertion rather than trimming
                    // it to fit.
                    if (keep < 0) {
                        return "";
                    } else {
                        return null;
                    }
                }
            };
            // setFilters replaces any filters from the layout, so this is the only filter on the
            // field.
            mWifiSsidEdt.setFilters(new InputFilter[]{inputFilter});

        } else {
            setTitleText(getSourceString(StringResourceIds.select_wifi_title));
            pageMode = 2;
            mConnectWifiTv.setText(StringResourceIds.connect_wifi_label);
            String hint = getSourceString(StringResourceIds.wifi_demand_2_4g);
            // Devices reporting 5G matching get the 5G hint; all others get the 2.4G hint.
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility5GWiFiMatch()) {
                hint = getSourceString(StringResourceIds.wifi_demand_5g);
            }
            SpannableString spannableString = new SpannableString(hint);
            ForegroundColorSpan fcs24g = new ForegroundColorSpan(getResources().getColor(R.color.text_highlight));
            ForegroundColorSpan fcs5g = new ForegroundColorSpan(getResources().getColor(R.color.text_highlight));
            String s24 = "2.4G";
            // The localized hint may write the band as "2.4G", "2.4" or "2,4G"; each is tried in
            // that order and the first match is coloured. Example: in a hint containing "2,4G" the
            // first two searches return -1, the third finds it, and the span covers 4 characters.
            int fIndex24 = hint.indexOf(s24);
            if (fIndex24 == -1) {
                s24 = "2.4";
                fIndex24 = hint.indexOf(s24);
            }
            if (fIndex24 == -1) {
                s24 = "2,4G";
                fIndex24 = hint.indexOf(s24);
            }
            if (fIndex24 > -1) {
                spannableString.setSpan(fcs24g, fIndex24, fIndex24 + s24.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            int fIndex5g = hint.indexOf("5G");
            if (fIndex5g > -1) {
                spannableString.setSpan(fcs5g, fIndex5g, fIndex5g + 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            mWifiDemandTv.setText(spannableString);

            mWifiSsidEdt.setHint(StringResourceIds.wifi_ssid_hint);
            mWifiPwdEdt.setHint(StringResourceIds.wifi_password_hint);
        }

        mNextTv.setText(StringResourceIds.next_step);
        // The button starts disabled at half opacity; SsidPasswordWatcher enables it once the
        // fields qualify.
        mNextTv.setEnabled(false);
        mNextTv.setAlpha(0.5f);
        mWifiSsidEdt.addTextChangedListener(new SsidPasswordWatcher());

        // Non-temporary pages fill the SSID from the current connection when Wi-Fi is on, or
        // prompt the user to turn it on. Only the temporary layout also watches the password,
        // since only there does the enable rule use the password.
        if (!setupInfo.isTemp()) {
            if (wifiManager.isWifiEnabled()) {
                refreshWifiInfo();
            } else {
                showWifiDisabledDialog();
            }
        } else {
            mWifiPwdEdt.addTextChangedListener(new SsidPasswordWatcher());
        }

        // The password starts visible; the eye icon switches between this and masked input.
        mWifiPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        mWifiPwdEdt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mWifiPwdEdt.setOnEditorActionListener(this::onPwdEditorAction);
    }

    /**
     * 监听密码输入法完成按钮点击
     */
    private boolean onPwdEditorAction(TextView v, int actionId, KeyEvent event) {
        // The done key acts like the next button only while the button is enabled; returning true
        // marks the action as handled.
        if (EditorInfo.IME_ACTION_DONE == actionId && mNextTv.isEnabled()) {
            clickNext(mNextTv);
            return true;
        }
        return false;
    }


    /**
     * Both JSON values come from the "setting" prefs; when the password JSON is empty,
     * savedPasswords stays null, which every reader checks.
     */
    private void loadSettings() {
        // 用户保存的配置
        settingCache = new AppPrefs(SelectWifiForQrPairActivity.this, "setting");

        // 加载最近使用过的wifi
        if (!fnkStyle || (batteryDevice)) {
            // Saved recent SSIDs are appended after whatever recentSsids already holds; the caller
            // adds the "select other wifi" entry at index 0 afterwards.
            String lruJson = settingCache.getLruUseWifiList();
            if (!TextUtils.isEmpty(lruJson)) {
                List<String> lruSsids = GsonUtils.getGson().fromJson(lruJson, new TypeToken<List<String>>() {
                }.getType());
                if (recentSsids != null && lruSsids != null && !lruSsids.isEmpty()) {
                    recentSsids.addAll(lruSsids);
                }
            }
        }

        // 已保存的wifi以及密码
        String wifisJson = settingCache.getCacheUseWifiMap();
        if (!TextUtils.isEmpty(wifisJson)) {
            savedPasswords = GsonUtils.getGson().fromJson(wifisJson, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }

    /**
     * Reads the current connection, fills the SSID and any matching saved password, and records
     * its WifiInfo for the band and BSSID checks. It then starts a scan if location is on.
     */
    private void refreshWifiInfo() {
        // On fnkStyle pages for non-battery devices, an existing Wi-Fi connection leaves the
        // fields untouched.
        if (fnkStyle && (!batteryDevice)) {
            if (WifiUtils.isWifiConnected(SelectWifiForQrPairActivity.this)) {
                return;
            }
        }
        Object[] wifiObj = NetworkUtils.getCurrentWifi(this);
        if (null == wifiObj) {
            return;
        }
        String ssid = (String) wifiObj[0];
        WifiInfo wifiInfo = (WifiInfo) wifiObj[1];
        // Android reports "<unknown ssid>" when the name can't be read, for example without
        // location permission; such a value is never written into the field.
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
            return;
        }
        // The password is set before the SSID. A saved password for this SSID is filled in;
        // otherwise the field is cleared so a previous network's password is not kept. Temporary
        // devices never use saved passwords.
        boolean needClear = true;
        if (!setupInfo.isTemp() && savedPasswords != null && !savedPasswords.isEmpty()) {
            String pwd = savedPasswords.get(ssid);
            if (!TextUtils.isEmpty(pwd)) {
                needClear = false;
                mWifiPwdEdt.setText(pwd);
            }
        }
        if (needClear) {
            mWifiPwdEdt.setText("");
        }
        mWifiSsidEdt.setText(ssid);
        mWifiSsidEdt.setSelection(ssid.length());

        // Keyed by SSID so clickNext and connectWifi can look up the frequency and BSSID of the
        // network the user picked.
        if (scanWifiInfos != null) {
            scanWifiInfos.put(ssid, wifiInfo);
        }
        if (LocationUtils.isLocationEnabled(this) && wifiScanTask != null && !wifiScanTask.isRunning()) {
            wifiScanTask.exec2(0L, false);
        }
    }

    @OnClick({R2.id.item_wifi_list, R2.id.select_wifi_pwd_eye, R2.id.next})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.item_wifi_list) {
            // The keyboard is hidden first so it does not cover the popup shown below the SSID
            // row.
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            toggleListArrow();
            if (null == wifiListPopup) {
                // Width is -1 except on fnkStyle non-battery pages, which use 7 × 39.5 dp
                // converted to pixels.
                int width = -1;
                if (fnkStyle && (!batteryDevice)) {
                    width = (int) (DensityUtils.dipToPx(this, 39.5f) * 7.0f);
                }
                wifiListPopup = new WifiListPopup(SelectWifiForQrPairActivity.this, width);
                // The arrow is rotated when the popup opens and rotated back here on dismiss, so
                // toggleListArrow stays paired with the popup's visibility.
                wifiListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        toggleListArrow();
                    }
                });
                wifiListPopup.setOnWifiSelectListener(new WifiListPopup.OnWifiSelectListener() {
                    @Override
                    public void onSelect(String ssid, int position) {
                        wifiListPopup.dismiss();
                        // Position 0 is the "select other wifi" entry only when that entry was
                        // inserted; fnkStyle non-battery pages treat position 0 as an ordinary
                        // SSID.
                        if (position == 0 && (!fnkStyle || (batteryDevice))) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        } else {
                            // Same password rule as refreshWifiInfo: the saved password for the
                            // chosen SSID, or an empty field.
                            boolean needClear = true;
                            if (!setupInfo.isTemp() && savedPasswords != null && !savedPasswords.isEmpty()) {
                                String pwd = savedPasswords.get(ssid);
                                if (!TextUtils.isEmpty(pwd)) {
                                    needClear = false;
                                    mWifiPwdEdt.setText(pwd);
                                }
                            }
                            if (needClear) {
                                mWifiPwdEdt.setText("");
                            }
                            mWifiSsidEdt.setText(ssid);
                            mWifiSsidEdt.setSelection(ssid.length());
                        }
                    }
                });
                if (fnkStyle && (!batteryDevice)) {
                    wifiListPopup.setAddItemEnabled(false);
                }
            }
            // The list is handed over on every open, so SSIDs added by connectWifi or by scans
            // since the last open appear.
            wifiListPopup.setRecentSsids(recentSsids);
            if (fnkStyle && (!batteryDevice)) {
                String ssid = mWifiSsidEdt.getText().toString();
                wifiListPopup.setSelectedSsid(ssid);
            }
            wifiListPopup.showBelow(mSsidLayout);
        } else if (view.getId() == R.id.select_wifi_pwd_eye) {
            // Compared by identity with the singleton instance; anything else, including the
            // masked method, switches back to visible text.
            if (mWifiPwdEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                mWifiPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEyePwdIv.setImageResource(R.mipmap.ic_password_hidden);
            } else {
                mWifiPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mEyePwdIv.setImageResource(R.mipmap.ic_password_visible);
            }
            // Changing the transformation method can move the cursor, so it is put back at the end
            // of the text.
            mWifiPwdEdt.setSelection(mWifiPwdEdt.getText().toString().length());
        } else if (view.getId() == R.id.g5) {
            clickNext(view);
        }
    }

    /**
     * 点击下一步
     */
    private void clickNext(View view) {
        String wifiName = mWifiSsidEdt.getText().toString();
        // Band and hotspot checks apply only to non-temporary pages where "!fnkStyle ||
        // batteryDevice" holds; temporary devices go straight to the password checks.
        if ((!fnkStyle || (batteryDevice)) && !setupInfo.isTemp()) {
            // Devices without 5G matching must not get a 5 GHz-only SSID. The connected network's
            // frequency is checked first, then the scan results, and an SSID seen on both bands
            // passes. Example: "Home" found only at 5180 MHz shows the 5G dialog, while "Home"
            // found at 2412 and 5180 MHz continues.
            if (setupInfo.getCodeExtra() == null || !setupInfo.getCodeExtra().hasAbility5GWiFiMatch()) {
                // 选中的是否5g wifi
                if (scanWifiInfos != null && scanWifiInfos.containsKey(wifiName)) {
                    WifiInfo wifiInfo = scanWifiInfos.get(wifiName);
                    if (wifiInfo != null && wifiInfo.getFrequency() >= 5000) {
                        if (scanResults24G != null && !scanResults24G.containsKey(wifiName)) {
                            // 需提示 设备不支持5g wifi
                            showWifi5GDialog();
                            return;
                        }
                    }
                }

                // 有相同的5g wifi & 没有相同的2.4g wifi
                if (scanResults5G != null && scanResults5G.containsKey(wifiName)
                        && scanResults24G != null && !scanResults24G.containsKey(wifiName)) {
                    showWifi5GDialog();
                    return;
                }
            }

            // 选中的wifi是当前设备的热点
            String wifiPrefix = WifiUtils.toEseeId(wifiName);
            if (wifiPrefix != null && wifiPrefix.equals(setupInfo.getEseeId())) {
                showWifi24GDialog();
                return;
            }
        }
        String pwd = mWifiPwdEdt.getText().toString();
        // An empty password opens a dialog whose confirm button still calls connectWifi, so an
        // empty password is accepted once confirmed. A non-empty one must be 8 to 128 characters;
        // e.g. "1234567" (7) shows the length dialog.
        if (TextUtils.isEmpty(pwd)) {
            showEmptyPwdDialog();
            return;
        }
        if (pwd.length() > 128 || pwd.length() < 8) {
            showPwdLengthDialog();
            return;
        }
        connectWifi();
    }

    /**
     * Built once and reused. show() runs during construction, before the text is set, and the
     * isShowing check below keeps that first call from being repeated. The confirm button opens
     * system Wi-Fi settings.
     */
    private void showWifi5GDialog() {
        if (wifi5GDialog == null) {
            wifi5GDialog = new MessageDialog(SelectWifiForQrPairActivity.this);
            wifi5GDialog.show();
            wifi5GDialog.messageView.setText(StringResourceIds.wifi_5g_unsupported);
            wifi5GDialog.titleView.setText(StringResourceIds.dialog_tips);
            wifi5GDialog.titleView.setTextColor(getResources().getColor(R.color.dialog_warning_title));
            wifi5GDialog.rightButton.setText(StringResourceIds.go_to_settings);
            wifi5GDialog.titleView.setVisibility(View.VISIBLE);
            wifi5GDialog.setTitleTopMargin(17f);
            wifi5GDialog.setMessageMargins(15f, 16f, 15f, 19f);
            wifi5GDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!wifi5GDialog.isShowing()) {
            wifi5GDialog.show();
        }
    }

    /**
     * Same pattern as showWifi5GDialog, but with the device-hotspot message; clickNext uses it
     * when the chosen SSID maps to this device's ID.
     */
    private void showWifi24GDialog() {
        if (wifi24GDialog == null) {
            wifi24GDialog = new MessageDialog(SelectWifiForQrPairActivity.this);
            wifi24GDialog.show();
            wifi24GDialog.messageView.setText(StringResourceIds.device_hotspot_selected);
            wifi24GDialog.titleView.setText(StringResourceIds.dialog_tips);
            wifi24GDialog.titleView.setTextColor(getResources().getColor(R.color.dialog_warning_title));
            wifi24GDialog.rightButton.setText(StringResourceIds.go_to_settings);
            wifi24GDialog.titleView.setVisibility(View.VISIBLE);
            wifi24GDialog.setTitleTopMargin(17f);
            wifi24GDialog.setMessageMargins(12f, 16f, 12f, 19f);
            wifi24GDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!wifi24GDialog.isShowing()) {
            wifi24GDialog.show();
        }
    }

    /**
     * 密码为空的提示
     */
    private void showEmptyPwdDialog() {
        // Confirming calls connectWifi with the empty password, which then gets only the "[ESS]"
        // capability string.
        if (pwdEmptyDialog == null) {
            pwdEmptyDialog = new MessageDialog(SelectWifiForQrPairActivity.this);
            pwdEmptyDialog.show();
            pwdEmptyDialog.messageView.setText(StringResourceIds.wifi_password_empty);
            pwdEmptyDialog.setMessageMargins(25f, 48f, 25f, 42f);
            pwdEmptyDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    connectWifi();
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!pwdEmptyDialog.isShowing()) {
            pwdEmptyDialog.show();
        }
    }

    /**
     * 连接wifi
     */
    private void connectWifi() {
        // The SSID is trimmed here; temporary devices get the "IPC-" prefix added, matching the
        // 32-byte limit the input filter enforced.
        String wifiName = mWifiSsidEdt.getText().toString().trim();
        String wifiPwd = mWifiPwdEdt.getText().toString();
        if (setupInfo.isTemp()) {
            wifiName = "IPC-" + wifiName;
        }
        setupInfo.getUserWifi().setSSID(wifiName);
        setupInfo.getUserWifi().setPassword(wifiPwd);

        // Capabilities come from the password alone: an empty password gives "[ESS]", and anything
        // else adds the WPA and WPA2 PSK CCMP tags, whatever the network really uses.
        String caps = "[ESS]";
        if (wifiPwd.length() >= 1) {
            caps += "[WPA-PSK-CCMP][WPA2-PSK-CCMP]";
        }
        setupInfo.getUserWifi().setCapabilities(caps);

        // For temporary devices the maps and the list are null, so each null check below skips its
        // step.
        if (!fnkStyle || (batteryDevice)) {
            // 使用当前连接的wifi的BSSID
            if (scanWifiInfos != null && scanWifiInfos.containsKey(wifiName)) {
                WifiInfo wifiInfo = scanWifiInfos.get(wifiName);
                if (wifiInfo != null && !"02:00:00:00:00:00".equals(wifiInfo.getBSSID())) {
                    boolean target5g = (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility5GWiFiMatch())
                            || wifiInfo.getFrequency() < 5000;
                    if (target5g) {
                        setupInfo.getUserWifi().setBSSID(wifiInfo.getBSSID());
                    }
                }
            }

            // 从扫描到的2.4G wifi中获取BSSID
            if (TextUtils.isEmpty(setupInfo.getUserWifi().getBSSID())) {
                if (scanResults24G != null && scanResults24G.containsKey(wifiName)) {
                    ScanResult result = scanResults24G.get(wifiName);
                    if (result != null && !"02:00:00:00:00:00".equals(result.BSSID)) {
                        setupInfo.getUserWifi().setBSSID(result.BSSID);
                    }
                }
            }

            // Index 0 holds the "select other wifi" entry, so a new SSID goes to index 1 and an
            // existing one is moved there. The list is capped at 7: with the entry plus 6 SSIDs, a
            // new one makes 8 and the last is dropped.
            if (recentSsids != null) {
                if (!recentSsids.contains(wifiName)) {
                    recentSsids.add(1, wifiName);

                    if (recentSsids.size() > 7) {
                        recentSsids.remove(recentSsids.size() - 1);
                    }
                } else {
                    recentSsids.remove(wifiName);
                    recentSsids.add(1, wifiName);
                }

                // Only items from index 1 on are saved, so the "select other wifi" label never
                // enters the stored list and loadSettings does not load it a second time.
                if (settingCache != null) {
                    List<String> temps = new ArrayList<>();
                    for (int i = 1; i < recentSsids.size(); i++) {
                        temps.add(recentSsids.get(i));
                    }
                    settingCache.setLruUseWifiList(GsonUtils.getGson().toJson(temps));
                }
            }
        }

        // Scanning stops before leaving the page; onResume restarts it if the user comes back.
        if (wifiScanTask != null) {
            wifiScanTask.requestStop();
        }

        // fnkStyle battery devices and non-fnk, non-Bluetooth setups go to the QR code screen
        // under the key "bundle_device_setup_info". fnkStyle non-battery devices are switched to
        // WIRED and sent to the ODM screen, and Bluetooth setups go to ConnectDeviceV2Activity;
        // both of these use "INTENT_SETUP_INFO".
        if (fnkStyle) {
            if (batteryDevice) {
                IRouter routeBuilder = Router.build("com.dalvafen.device.activity.QrPairCodeActivity");
                routeBuilder.with("bundle_device_setup_info", setupInfo);
                routeBuilder.go(this);
            } else {
                setupInfo.setType(DeviceSetupType.WIRED);
                setupInfo.getUserWifi().setSSID(wifiName);
                setupInfo.getUserWifi().setPassword(wifiPwd);
                IRouter routeBuilder = Router.build("com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity");
                routeBuilder.with("INTENT_SETUP_INFO", setupInfo);
                routeBuilder.go(this);
            }
        } else {
            if (DeviceSetupType.BLUETOOTH == setupInfo.getType()) {
                Intent i = new Intent(this, ConnectDeviceV2Activity.class);
                i.putExtra("INTENT_SETUP_INFO", setupInfo);
                startActivity(i);
            } else {
                IRouter routeBuilder = Router.build("com.dalvafen.device.activity.QrPairCodeActivity");
                routeBuilder.with("bundle_device_setup_info", setupInfo);
                routeBuilder.go(this);
            }
        }
    }

    /**
     * Flips the list arrow between 90 and 270 degrees; any starting rotation other than 90 goes to
     * 90 on the first call.
     */
    private void toggleListArrow() {
        if (mWifiListIv.getRotation() == 90) {
            mWifiListIv.setRotation(270);
        } else {
            mWifiListIv.setRotation(90);
        }
    }

    /**
     * Sorts scan results into the 2.4 GHz and 5 GHz maps, split at 5000 MHz. It keeps the first
     * result seen for each SSID per band and drops empty and excluded SSIDs.
     */
    private void handleScanResults(Object scanResults) {
        List<ScanResult> tempResults = (List<ScanResult>) scanResults;
        for (ScanResult result : tempResults) {
            if (android.text.TextUtils.isEmpty(result.SSID) || WifiUtils.isExcludedSsid(result.SSID)) {
                continue;
            }
            // fnkStyle non-battery pages have no saved list, so 2.4 GHz SSIDs from the scan fill
            // the popup list directly, refreshing the popup if it is open.
            if (fnkStyle && (!batteryDevice)) {
                if (result.frequency < 5000 && (!recentSsids.contains(result.SSID))) {
                    recentSsids.add(result.SSID);

                    if (wifiListPopup != null && wifiListPopup.isShowing()) {
                        wifiListPopup.updateList(recentSsids, true);
                    }
                }
            }
            if (result.frequency < 5000) {
                if (!scanResults24G.containsKey(result.SSID)) {
                    scanResults24G.put(result.SSID, result);
                }
            }
            if (result.frequency >= 5000) {
                if (!scanResults5G.containsKey(result.SSID)) {
                    scanResults5G.put(result.SSID, result);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes what initWifiMonitor registered and started, dismisses every dialog and the
        // popup, and empties the maps.
        super.onDestroy();
        if (wifiEventReceiver != null) {
            unregisterReceiver(wifiEventReceiver);
            wifiEventReceiver = null;
        }

        if (wifiScanTask != null) {
            wifiScanTask.cancel2();
            wifiScanTask = null;
        }
        wifiManager = null;

        if (pwdEmptyDialog != null) {
            if (pwdEmptyDialog.isShowing()) {
                pwdEmptyDialog.dismiss();
            }
            pwdEmptyDialog = null;
        }
        if (wifiDisabledDialog != null) {
            if (wifiDisabledDialog.isShowing()) {
                wifiDisabledDialog.dismiss();
            }
            wifiDisabledDialog = null;
        }
        if (locationDialog != null) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            locationDialog = null;
        }
        if (noPwdDialog != null) {
            if (noPwdDialog.isShowing()) {
                noPwdDialog.dismiss();
            }
            noPwdDialog = null;
        }
        if (wifi5GDialog != null) {
            if (wifi5GDialog.isShowing()) {
                wifi5GDialog.dismiss();
            }
            wifi5GDialog = null;
        }
        if (wifi24GDialog != null) {
            if (wifi24GDialog.isShowing()) {
                wifi24GDialog.dismiss();
            }
            wifi24GDialog = null;
        }
        if (wifiListPopup != null) {
            if (wifiListPopup.isShowing()) {
                wifiListPopup.dismiss();
            }
            wifiListPopup = null;
        }

        if (null != scanWifiInfos) {
            scanWifiInfos.clear();
            scanWifiInfos = null;
        }
        if (null != scanResults24G) {
            scanResults24G.clear();
            scanResults24G = null;
        }
        if (null != scanResults5G) {
            scanResults5G.clear();
            scanResults5G = null;
        }
        if (null != savedPasswords) {
            savedPasswords.clear();
            savedPasswords = null;
        }

        if (connectivityManager != null && Build.VERSION.SDK_INT >= 21) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            connectivityManager = null;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 35 comes from the location dialog's settings button. If location permission
        // is granted on return, scanning restarts and the SSID is filled in if it is still empty.
        if (requestCode == 35 &&
                PermissionUtils.isLocationPermissionGranted(SelectWifiForQrPairActivity.this)) {
            if (wifiScanTask != null) {
                if (!wifiScanTask.isRunning()) {
                    wifiScanTask.exec2(0L, false);
                }
            }
            String wifiName = mWifiSsidEdt.getText().toString().trim();
            if (android.text.TextUtils.isEmpty(wifiName)) {
                refreshWifiInfo();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as delivered when the request is interrupted, is ignored.
        if (requestCode == 102 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 权限被用户同意，开始扫描
            if (wifiScanTask != null && !wifiScanTask.isRunning()) {
                wifiScanTask.exec2(0L, false);
            }
        }
    }

    /**
     * Confirm opens system Wi-Fi settings; below API 21 the network receiver also closes this
     * dialog whenever a state change arrives.
     */
    private void showWifiDisabledDialog() {
        if (wifiDisabledDialog == null) {
            wifiDisabledDialog = new MessageDialog(SelectWifiForQrPairActivity.this);
            wifiDisabledDialog.show();
            wifiDisabledDialog.messageView.setText(StringResourceIds.wifi_disabled);
            wifiDisabledDialog.setMessageMargins(25f, 48f, 25f, 40f);
            wifiDisabledDialog.rightButton.setText(StringResourceIds.open_wifi);
            wifiDisabledDialog.leftButton.setText(StringResourceIds.cancel);
            wifiDisabledDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!wifiDisabledDialog.isShowing()) {
            wifiDisabledDialog.show();
        }
    }

    /**
     * Confirm opens location settings with request code 35, which onActivityResult handles.
     */
    private void showLocationDialog() {
        if (locationDialog == null) {
            locationDialog = new MessageDialog(SelectWifiForQrPairActivity.this);
            locationDialog.show();
            locationDialog.leftButton.setText(StringResourceIds.cancel);
            locationDialog.rightButton.setText(StringResourceIds.go_open);
            locationDialog.messageView.setText(StringResourceIds.location_service_disabled);
            locationDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View v) {
                    Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 35);
                }

                @Override
                public void cancel(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
    }

    /**
     * Single-button notice for passwords outside 8 to 128 characters; it only informs and has no
     * listener.
     */
    private void showPwdLengthDialog() {
        if (noPwdDialog == null) {
            noPwdDialog = new MessageDialog(this);
            noPwdDialog.show();
            noPwdDialog.messageView.setText(StringResourceIds.wifi_password_length_invalid);
            noPwdDialog.titleView.setText(StringResourceIds.dialog_tips);
            noPwdDialog.titleView.setTextColor(getResources().getColor(R.color.dialog_warning_title));
            noPwdDialog.useSingleButton();
            noPwdDialog.rightButton.setText(StringResourceIds.dialog_ok);
            noPwdDialog.titleView.setVisibility(View.VISIBLE);
            noPwdDialog.setTitleTopMargin(17f);
            noPwdDialog.setMessageMargins(22f, 19f, 22f, 17f);
        }
        if (!noPwdDialog.isShowing()) {
            noPwdDialog.show();
        }
    }

    /**
     * Intermediate scan steps are not used by this page.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        return false;
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        // Only scan errors whose data is -3 open the location dialog, and only if it was never
        // created, so it appears at most once per activity.
        if (tag == DeviceSetupTag.SCAN_AP_DEVICE) {
            if (-3 == (int) data) {//位置信息获取失败
                if (locationDialog == null) {
                    showLocationDialog();
                }
            }
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        // Scan results are handled whatever the success flag says; the data is cast to a list of
        // ScanResult in handleScanResults.
        if (tag == DeviceSetupTag.SCAN_AP_DEVICE) {
            handleScanResults(data);
        }
    }

    /**
     * Enables the next button when the trimmed SSID is non-empty. On the temporary layout, the
     * trimmed password must also be at least 8 characters: " 1234567 " trims to 7 and stays
     * disabled, while "abc12345" enables it.
     */
    private class SsidPasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String ssid = mWifiSsidEdt.getText().toString().trim();
            String pwd = mWifiPwdEdt.getText().toString().trim();
            boolean enable = !TextUtils.isEmpty(ssid);
            if (setupInfo.isTemp()) {
                if (enable) {
                    enable = !TextUtils.isEmpty(pwd) && pwd.length() >= 8;
                }
            }
            if (enable) {
                mNextTv.setEnabled(true);
                mNextTv.setAlpha(1.0f);
            } else {
                mNextTv.setEnabled(false);
                mNextTv.setAlpha(0.5f);
            }
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.status_bar);
    }

    //埋点统计
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Regular pages restart the scan if location is on. They refresh the current Wi-Fi when
        // the SSID is empty or a network change came in while paused.
        if (!setupInfo.isTemp()) {
            wifiPageStartTime = System.currentTimeMillis();
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                if (LocationUtils.isLocationEnabled(this)) {
                    if (wifiScanTask != null && !wifiScanTask.isRunning()) {
                        wifiScanTask.exec2(0L, false);
                    }
                }
                String wifiName = mWifiSsidEdt.getText().toString().trim();
                if (TextUtils.isEmpty(wifiName) || pendingNetworkRefresh) {
                    // From API 29, reading the SSID needs location permission. Without it the
                    // method returns before the pending flag is cleared, so the refresh is retried
                    // on a later resume.
                    if (Build.VERSION.SDK_INT >= 29
                            && !PermissionUtils.isLocationPermissionGranted(SelectWifiForQrPairActivity.this)) {
                        return;
                    }
                    refreshWifiInfo();
                }
            }
        } else {
            tempPageStartTime = System.currentTimeMillis();
        }
        pendingNetworkRefresh = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        pauseTime5 = System.currentTimeMillis();
        // Time on the page is recorded in whole seconds under a statistic key per page mode; e.g.
        // 12 500 ms gives 12. The start time is then reset to 0.
        if (1 == pageMode) { //临时设备
            long dura = (pauseTime5 - tempPageStartTime) / 1000;
            StatCache.getInstance().addStat("2080", dura);
            tempPageStartTime = 0;
        } else if (2 == pageMode) { //存量设备
            long dura = (pauseTime5 - wifiPageStartTime) / 1000;
            StatCache.getInstance().addStat("2060", dura);
            wifiPageStartTime = 0;
        }
    }
}
