/*
 * Collects the Wi-Fi SSID and password that a device should join, then hands them to the
 * wired-setup screen. init applies the password-setup type, then initDeviceState picks the
 * network-list source, registers the Wi-Fi receivers and creates the handler, and initViews builds
 * the UI that uses that state. onResume and the refresh icon call requestApList, and the task
 * callbacks route results to onWifiScanFound or onNearApFound, which fill the adapter and stop the
 * spinner. Choosing a row or typing fills the SSID field, and the connect button validates the
 * password and builds the user Wi-Fi info before starting the next activity. onPause stops running
 * tasks and onDestroy releases everything.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.connect.ConnectWiredDeviceV2Activity;
import com.dalvafen.device.adapter.SsidListAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.wifi.BaseWifiReceiver;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.GetWifiFromDevTask;
import com.dalvafen.device.task.wifi.ScanApTask;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.ConfirmDialog;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.DialogUtils;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.PrefUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's row-click listener, so tapping a list row calls onSsidItemClick below.
 */
public class ConnectWifiActivityV4 extends DeviceTaskActivity implements SsidListAdapter.OnSsidItemClickListener {
    // true 时通过扫描周围 AP 获取列表，否则通过设备获取附近 WIFI 列表
    private boolean useWifiScan = false;

    @BindView(R2.id.root_ll)
    LinearLayout mRootLl;
    @BindView(R2.id.common_title_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.input_ssid_tv)
    TextView mInputSsidTv;
    @BindView(R2.id.refresh_iv)
    ImageView mRefreshIv;
    @BindView(R2.id.connect_device_btn)
    Button mConnectDeviceBtn;
    @BindView(R2.id.tip_tv)
    TextView mTipTv;
    @BindView(R2.id.wifi_tv)
    TextView mWifiTv;
    @BindView(R2.id.ssid_edt)
    EditText mSSIDEdt;
    @BindView(R2.id.password_edt)
    EditText mPasswordEdt;
    @BindView(R2.id.ssid_list_rv)
    JARecyclerView mSsidListRv;
    @BindView(R2.id.v_eye)
    ImageView mEyeIv;

    /**
     * Set only when initDeviceState created a task. It decides whether refresh really requests a
     * list or only spins for five seconds, and which hints initViews shows.
     */
    private boolean scanStarted;
    /**
     * Becomes true once the user taps the manual-input label, after which arriving list results no
     * longer switch the hint back to "select".
     */
    private boolean manualInput;
    /**
     * First nonzero height of the root layout, which the global layout listener uses to keep the
     * layout from shrinking.
     */
    private int rootFullHeight;
    private BaseTask wifiTask;
    private BaseTask btTask;
    private Animator refreshAnimator;
    private Handler uiHandler;

    /**
     * Read from preferences keys "SSID" and "PSD" in initViews; the text watcher restores the
     * password only while the typed SSID equals savedSsid.
     */
    private String savedSsid;
    private String savedPassword;
    private ConfirmDialog passwordDialog;

    private WifiEventReceiver wifiEventReceiver;
    private ConnectWifiActivityV4.WifiStateReceiver wifiStateReceiver;

    /**
     * nearApList holds the device-reported list. scanResultMap is keyed by SSID, so entries with
     * the same SSID collapse to the last one seen, and entries stay across scans until onDestroy.
     */
    private List<APHotShotInfo> nearApList;
    private Map<String, ScanResult> scanResultMap;
    private List<ScanResult> scanResultList;
    // 与当前 SSID 匹配的扫描结果
    private ScanResult matchedScanResult;

    private SsidListAdapter ssidAdapter;

    /**
     * Timestamps in milliseconds whose difference is reported in onPause as seconds spent on
     * screen.
     */
    private long pauseTime2;
    private long resumeTime2;

    /**
     * Listener attached to WifiEventReceiver; any network state change hides the device Wi-Fi name
     * label.
     */
    private class WifiStateReceiver extends BaseWifiReceiver {
        public WifiStateReceiver(Context context) {
            super(context);
        }

        @Override
        public void onNetworkStateChanged(Intent intent, NetworkInfo networkInfo) {
            super.onNetworkStateChanged(intent, networkInfo);

            mWifiTv.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the password field, list selection and connect button in step with the SSID field.
     */
    private class SsidTextWatcher implements TextWatcher {
        private Runnable selectSsidRunnable;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the field rather than the Editable argument, so initViews can call this with
            // null to set the initial state.
            final String ssid = mSSIDEdt.getText().toString().trim();
            // With saved SSID "Home" and a saved password, typing "Hom" clears the password and
            // completing "Home" restores it.
            if (TextUtils.isEmpty(savedPassword) || TextUtils.isEmpty(savedSsid) || !ssid.equals(savedSsid)) {
                mPasswordEdt.setText("");
            } else {
                mPasswordEdt.setText(savedPassword);
            }

            if (null != uiHandler) {
                // This clears only the pending selection update, leaving the 5 s animator stop
                // posted by onClickRefresh. The 1000 ms delay means only the last edit within a
                // second updates the list selection.
                if (null != selectSsidRunnable) {
                    uiHandler.removeCallbacks(selectSsidRunnable);
                }
                selectSsidRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (null != ssidAdapter) {
                            ssidAdapter.setSelectedSsid(ssid);
                            ssidAdapter.notifyDataSetChanged();
                        }
                    }
                };
                uiHandler.postDelayed(selectSsidRunnable, 1000L);
            }

            // A dimmed button marks an empty SSID; onClickConnectDevice also returns early in that
            // case.
            if (TextUtils.isEmpty(ssid) || ssid.length() <= 0) {
                mConnectDeviceBtn.setAlpha(0.5f);
            } else {
                mConnectDeviceBtn.setAlpha(1.0f);
            }
        }
    }

    /**
     * Chooses where the network list comes from and sets up receivers, handler and the voice
     * prompt.
     */
    private void initDeviceState() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        if (null != setupInfo) {
            if (useWifiScan) {
                scanStarted = true;
                wifiTask = new ScanApTask(this, DeviceSetupTag.SCAN_AP_DEVICE, 10000);
                wifiTask.setListener(this);
            } else if (!TextUtils.isEmpty(setupInfo.getCorseeVersion())) {
                try {
                    if (Float.valueOf(setupInfo.getCorseeVersion()) >= 0.4f) {
                        // 格式正确且版本号 >= v0.4
                        scanStarted = true;

                        btTask = new GetWifiFromDevTask(this, DeviceSetupTag.GET_NEAR_AP_BY_BT, 10000);
                        btTask.setListener(this);
                    }
                } catch (NumberFormatException e) {
                    // Ignorable
                }
            }
        }

        // Guard so the receivers are registered once; onDestroy unregisters the event receiver.
        if (null == wifiStateReceiver) {
            wifiStateReceiver = new ConnectWifiActivityV4.WifiStateReceiver(this);
            wifiStateReceiver.start();

            wifiEventReceiver = new WifiEventReceiver();
            wifiEventReceiver.setListener(wifiStateReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.wifi.STATE_CHANGE");
            filter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
            registerReceiver(wifiEventReceiver, filter);
        }

        // Created before initViews, which runs the text watcher that posts to this handler.
        uiHandler = new Handler();

        // Prompt sound only for Chinese or English locales; other languages play nothing.
        String language = LocaleManager.getInstance().getLocale().getLanguage();
        if (language.contains("zh")) {
            playSound(R.raw.connect_wifi_zh);
        } else if (language.contains("en")) {
            playSound(R.raw.connect_wifi_en);
        }
    }

    /**
     * Shown when the password length is rejected. Negative clears the password field; positive
     * leaves the entered password as is.
     */
    private void showPasswordDialog() {
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(this);
        dialog.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onNegative(View view) {
                mPasswordEdt.setText("");
                passwordDialog.dismiss();
            }

            @Override
            public void onPositive(View view) {

            }
        });

        passwordDialog = dialog;
        passwordDialog.show();
    }

    /**
     * Puts the SSID in the field, which fires the text watcher. The adapter selection is set here
     * only when the call does not come from the list, then focus and the keyboard move to the
     * password field.
     */
    private void fillSsid(boolean fromList, String ssid) {
        if (null != ssid) {
            mSSIDEdt.setText(ssid);
            mSSIDEdt.setSelection(ssid.length());
            if (!fromList) {
                ssidAdapter.setSelectedSsid(ssid);
                ssidAdapter.notifyDataSetChanged();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm) {
                mPasswordEdt.requestFocus();
                imm.showSoftInput(mPasswordEdt, 0);
            }
        }
    }

    private void handleScanCode(Object errorCode) {
        ((Integer) errorCode).intValue();
    }

    /**
     * Uses the configured number as an index into PasswordSetupType, e.g. 1 selects the second
     * constant. A missing config or out-of-range index leaves the static value, shared by all
     * DeviceSetupInfo, unchanged.
     */
    private void applyPasswordSetupType() {
        JAAddDeviceKinds kinds = generalConfig.getJaAddDeviceKinds();
        if (null != kinds) {
            int passwordWay = kinds.getPasswordConfigWay();
            if (passwordWay >= 0 && passwordWay < PasswordSetupType.values().length) {
                DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[passwordWay];
            }
        }
    }

    private void initViews() {
        // Spinner for the refresh icon: 0 to 359 degrees over 1200.
        refreshAnimator = AnimUtils.createRotateAnimator(0.0f, 359.0f, 1200, mRefreshIv);
        // If a list is being fetched, show the scanning hint and start spinning at once; otherwise
        // hide the manual-input label and ask for typed input.
        if (scanStarted) {
            mInputSsidTv.setText(StringResourceIds.inputSsidManually);
            mSSIDEdt.setHint(StringResourceIds.scanningWifiHint);
            refreshAnimator.start();
        } else {
            mInputSsidTv.setVisibility(View.INVISIBLE);
            mSSIDEdt.setHint(StringResourceIds.enterSsidHint);
        }

        mTipTv.setText(StringResourceIds.connectWifiTip);

        mRefreshIv.setImageResource(R.mipmap.ic_refresh);
        mEyeIv.setImageResource(R.mipmap.ic_eye_close);

        mCommonTitleTv.setText(StringResourceIds.connectWifiTitle);
        mPasswordEdt.setHint(StringResourceIds.passwordHint);
        mConnectDeviceBtn.setText(StringResourceIds.connect);
        if (null != setupInfo && !TextUtils.isEmpty(setupInfo.getDeviceId())) {
            mWifiTv.setVisibility(View.VISIBLE);
            // Label is the prefix text plus "IPC" plus the device id, e.g. id "123" gives prefix +
            // "IPC123".
            mWifiTv.setText(String.format(getSourceString(StringResourceIds.wifiNamePrefix) + "IPC%1$s", setupInfo.getDeviceId()));
        }

        mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        SsidTextWatcher textWatcher = new SsidTextWatcher();
        // Run once before the listener is attached to set the button alpha and password for the
        // empty field.
        textWatcher.afterTextChanged(null);
        mSSIDEdt.addTextChangedListener(textWatcher);

        savedSsid = PrefUtils.getString(this, "SSID");
        savedPassword = PrefUtils.getString(this, "PSD");
        // Setting the saved SSID fires the watcher, which also restores the saved password when
        // both are non-empty.
        if (savedSsid != null) {
            mSSIDEdt.setText(savedSsid);
            if (!TextUtils.isEmpty(savedPassword)) {
                mPasswordEdt.setText(savedPassword);
            }
            mConnectDeviceBtn.setAlpha(1.0f);
        }

        ssidAdapter = new SsidListAdapter(this);
        ssidAdapter.setOnSsidItemClickListener(this);
        mSsidListRv.setLayoutManager(new LinearLayoutManager(this));
        mSsidListRv.setHasFixedSize(true);
        mSsidListRv.addItemDecoration(new CommonItemDecoration(this, getResources().getColor(com.bravora.modulesrc.R.color.item_divider), getResources().getDimensionPixelSize(R.dimen.ssid_list_divider_height),
                getResources().getDimensionPixelSize(R.dimen.ssid_list_divider_margin), 0));
        mSsidListRv.setAdapter(ssidAdapter);
        // Records the first nonzero root height, e.g. 1800. When a later layout is shorter, such
        // as 1000 with the keyboard open, it pins the height back to 1800 and removes itself, so
        // this happens once.
        mRootLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRootLl.getHeight() > 0 && 0 == rootFullHeight) {
                    rootFullHeight = mRootLl.getHeight();
                } else if (rootFullHeight > 0 && mRootLl.getHeight() < rootFullHeight) {
                    ViewGroup.LayoutParams params = mRootLl.getLayoutParams();
                    if (null != params) {
                        params.height = rootFullHeight;
                        mRootLl.setLayoutParams(params);
                        mRootLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // The keyboard's Done action on the password triggers connect only if Wi-Fi was connected
        // when the screen was built.
        if (WifiUtils.isWifiConnected(this)) {
            mWifiTv.setVisibility(View.GONE);

            mPasswordEdt.setOnEditorActionListener((v, actionId, event) -> {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    onClickConnectDevice();
                    return true;
                } else {
                    return false;
                }
            });
        }
    }

    /**
     * A local scan starts only if not already running. The device task is stopped if running and
     * restarted with the device id, so it needs setupInfo.
     */
    private void requestApList() {
        if (useWifiScan) {
            if (null != wifiTask && !wifiTask.isRunning()) {
                wifiTask.exec(0L, Boolean.FALSE, Boolean.FALSE);
            }
        } else {
            if (null != btTask && null != setupInfo) {
                if (btTask.isRunning()) {
                    btTask.requestStop();
                }
                btTask.exec(0L, setupInfo.getDeviceId(), Boolean.FALSE, 10000);
            }
        }
    }

    /**
     * 进入配网连接页面
     */
    private void goToWiredSetup() {
        // SSID is trimmed but the password is taken as typed, since spaces can belong to a
        // password.
        String ssidContent = mSSIDEdt.getText().toString().trim();
        String psdContent = mPasswordEdt.getText().toString();

        // 密码长度需在 8 ~ 128 位之间
        if (psdContent.length() < 8 || psdContent.length() > 128) {
            showPasswordDialog();
            return;
        }

        // Cleared first so values from an earlier attempt are not reused; only a matched scan
        // result with the same SSID supplies them.
        setupInfo.getUserWifi().setCapabilities(null);
        setupInfo.getUserWifi().setBSSID(null);
        if (null != matchedScanResult && ssidContent.equals(matchedScanResult.SSID)) {
            setupInfo.getUserWifi().setCapabilities(matchedScanResult.capabilities);
            // The BSSID is withheld for one specific brand and device model combination.
            if (!Build.BRAND.equals("360") || !Build.DEVICE.equals("QK1505_A01")) {
                setupInfo.getUserWifi().setBSSID(matchedScanResult.BSSID);
            }
        }

        setupInfo.getUserWifi().setSSID(ssidContent);
        setupInfo.getUserWifi().setPassword(psdContent);

        // Without a matched scan result, capabilities default to "[ESS]" with WPA and WPA2 PSK
        // suffixes when a password is present.
        if (TextUtils.isEmpty(setupInfo.getUserWifi().getCapabilities())) {
            String capabilities = "[ESS]";
            if (psdContent.length() >= 1) {
                capabilities = capabilities + "[WPA-PSK-CCMP][WPA2-PSK-CCMP]";
            }
            setupInfo.getUserWifi().setCapabilities(capabilities);
        }
        setupInfo.setType(DeviceSetupType.WIRED);

        Intent intent;
        intent = new Intent(this, ConnectWiredDeviceV2Activity.class);

        intent.putExtra("INTENT_SETUP_INFO", setupInfo);

        intent.putExtra("SSID", ssidContent);
        intent.putExtra("PSD", psdContent);
        // Request code 128 identifies the wired-setup screen's result.
        startActivityForResult(intent, 128);
    }

    /**
     * Merges a local scan into the SSID-keyed map and refreshes the list. Null, from a step
     * callback, only resets hints when nothing is listed yet.
     */
    private void onWifiScanFound(List<ScanResult> apList) {
        if (null != apList) {
            if (null == scanResultMap) {
                scanResultMap = new HashMap<>();
            }
            for (ScanResult sr : apList) {
                if (TextUtils.isEmpty(sr.SSID)) {
                    continue;
                }

                // The match is recorded before the exclusion check, so even an excluded SSID can
                // supply BSSID and capabilities.
                if (null != savedSsid && sr.SSID.equals(savedSsid)) {
                    // 记录下匹配到的 SSID
                    matchedScanResult = sr;
                }

                // 跳过被排除的 SSID
                if (WifiUtils.isExcludedSsid(sr.SSID)) {
                    continue;
                }

                // Keeps only entries below 5000 MHz, e.g. 2437 is kept and 5180 is dropped.
                if (sr.frequency < 5000) {
                    // 5000MHz 以下为 2.4GHz 的 Wi-Fi 列表
                    scanResultMap.put(sr.SSID, sr);
                }
            }
            // 更新原有列表
            if (null != ssidAdapter) {
                if (null == scanResultList) {
                    scanResultList = new ArrayList<>();
                } else {
                    scanResultList.clear();
                }
                // The list is rebuilt from the map's values, so row order follows HashMap
                // iteration.
                scanResultList.addAll(scanResultMap.values());
                ssidAdapter.setScanResults(scanResultList);
                ssidAdapter.notifyDataSetChanged();
            }
            // 如果用户未手动输入 SSID
            if (!manualInput) {
                mInputSsidTv.setVisibility(View.VISIBLE);
                mSSIDEdt.setHint(StringResourceIds.selectWifiHint);
            }
        } else {
            if (null == scanResultList || scanResultList.isEmpty()) {
                mInputSsidTv.setVisibility(View.INVISIBLE);
                mSSIDEdt.setHint(StringResourceIds.enterSsidHint);
            }
        }

        // Any outcome, including null, stops the spinner.
        if (null != refreshAnimator) {
            refreshAnimator.end();
        }
    }

    /**
     * A device-list error is handled like an empty result; a scan error only stops the spinner.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object errorInfo) {
        super.onSetupError(tag, errorInfo);
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                onNearApFound(null);
                break;
            case SCAN_AP_DEVICE:
                handleScanCode(errorInfo);
                if (null != refreshAnimator) {
                    refreshAnimator.end();
                }
                break;
        }
    }

    /**
     * An intermediate step passes null to the handlers, which stops the spinner and may reset
     * hints, then returns the superclass decision.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object stepInfo, long waitTime) {
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                onNearApFound(null);
                break;
            case SCAN_AP_DEVICE:
                onWifiScanFound(null);
                break;
        }
        return super.onSetupStep(tag, stepInfo, waitTime);
    }

    /**
     * extra is cast to the list type that matches the tag: device entries or local scan results.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object extra, boolean success) {
        super.onSetupFinished(tag, extra, success);
        switch (tag) {
            // 远程无线 WIFI 列表
            case GET_NEAR_AP_BY_BT:
                onNearApFound((List<APHotShotInfo>) extra);
                break;
            case SCAN_AP_DEVICE:
                onWifiScanFound((List<ScanResult>) extra);
                break;
        }
    }

    /**
     * The first list is adopted by reference and later lists are copied into it. Unlike the scan
     * path, null always resets the hints.
     */
    protected final void onNearApFound(List<APHotShotInfo> apList) {
        if (null != apList) {
            if (null == nearApList) {
                nearApList = apList;
            } else {
                nearApList.clear();
                nearApList.addAll(apList);
            }
            if (null != ssidAdapter) {
                ssidAdapter.setApList(nearApList);
                ssidAdapter.notifyDataSetChanged();
            }
            if (!manualInput) {
                mInputSsidTv.setVisibility(View.VISIBLE);
                mSSIDEdt.setHint(StringResourceIds.selectWifiHint);
            }
        } else {
            mInputSsidTv.setVisibility(View.INVISIBLE);
            mSSIDEdt.setHint(StringResourceIds.enterSsidHint);
        }

        if (null != refreshAnimator) {
            refreshAnimator.end();
        }
    }

    /**
     * Order matters: initDeviceState sets setupInfo, scanStarted and uiHandler, which initViews
     * reads.
     */
    @Override
    protected void init() {
        super.init();

        // Keeps the keyboard closed when the screen opens, even though the SSID field exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        applyPasswordSetupType();

        getDefaultTimeoutHelper();

        initDeviceState();

        initViews();
    }

    /**
     * Does nothing for an empty trimmed SSID; otherwise validation continues in goToWiredSetup.
     */
    @OnClick(R2.id.connect_device_btn)
    void onClickConnectDevice() {
        String ssid = mSSIDEdt.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            return;
        }

        goToWiredSetup();
    }

    /**
     * Switches to typed input: hides the label, puts the cursor at the end, opens the keyboard and
     * sets manualInput.
     */
    @OnClick(R2.id.input_ssid_tv)
    void onClickInput() {
        mInputSsidTv.setVisibility(View.INVISIBLE);
        mSSIDEdt.setSelection(mSSIDEdt.getText().length());
        mSSIDEdt.setHint(StringResourceIds.enterSsidHint);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            mSSIDEdt.requestFocus();
            imm.showSoftInput(mSSIDEdt, 0);
        }

        manualInput = true;
    }

    /**
     * With a task, the spinner stops when results arrive. Without one it spins for five seconds, a
     * delay that onDestroy clears through removeCallbacksAndMessages.
     */
    @OnClick(R2.id.refresh_iv)
    void onClickRefresh() {
        if (null != refreshAnimator) {
            refreshAnimator.start();
        }

        if (scanStarted) {
            requestApList();
        } else {
            if (null != uiHandler) {
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != refreshAnimator) {
                            refreshAnimator.end();
                        }
                    }
                }, 5000L);
            }
        }
    }

    /**
     * Releases both tasks, unregisters the receiver, drops pending handler work, including the
     * delayed list selection, and clears the lists.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != btTask) {
            btTask.release();
            btTask = null;
        }
        if (null != wifiTask) {
            wifiTask.release();
            wifiTask = null;
        }

        if (null != wifiEventReceiver) {
            unregisterReceiver(wifiEventReceiver);
            wifiEventReceiver = null;
            wifiStateReceiver = null;
        }

        setupInfo = null;

        if (null != refreshAnimator) {
            refreshAnimator.cancel();
            refreshAnimator = null;
        }

        if (null != uiHandler) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (null != nearApList) {
            nearApList.clear();
            nearApList = null;
        }
        if (null != scanResultMap) {
            scanResultMap.clear();
            scanResultMap = null;
        }
        if (null != scanResultList) {
            scanResultList.clear();
            scanResultList = null;
        }
        matchedScanResult = null;
    }

    /**
     * Toggles between visible and masked password. setSelection keeps the cursor at the end after
     * the transformation change.
     */
    @OnClick(R2.id.v_eye)
    public void onEyeClicked() {
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            // 隐藏密码
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.ic_eye_close);
        } else {
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.ic_eye_open);
        }
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    /**
     * Reports whole seconds on screen, e.g. resumed at 10000 ms and paused at 75500 ms gives 65.
     * Running tasks are asked to stop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseTime2 = System.currentTimeMillis();
        StatCache.getInstance().addStat("3080", (pauseTime2 - resumeTime2) / 1000L);

        if (null != btTask && btTask.isRunning()) {
            btTask.requestStop();
        }
        if (null != wifiTask && wifiTask.isRunning()) {
            wifiTask.requestStop();
        }
    }

    /**
     * A local scan repeats on every resume; the device list is requested only while it is empty.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumeTime2 = System.currentTimeMillis();

        if (useWifiScan) {
            requestApList();
        } else {
            // 是否更新无线 WIFI 列表
            if (null == nearApList || nearApList.isEmpty()) {
                requestApList();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_wifi_v4;
    }

    /**
     * Rows that are not APHotShotInfo are treated as ScanResult and stored as the match, so
     * goToWiredSetup uses their BSSID and capabilities while the SSID stays unchanged.
     */
    @Override
    public void onSsidItemClick(int position, Object item, boolean fromList) {
        if (item instanceof APHotShotInfo) {
            fillSsid(fromList, ((APHotShotInfo) item).getSsid());
        } else {
            matchedScanResult = (ScanResult) item;
            fillSsid(fromList, matchedScanResult.SSID);
        }
    }
}
