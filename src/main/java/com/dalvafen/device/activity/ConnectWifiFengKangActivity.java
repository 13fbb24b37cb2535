/*
 * Lets the user choose or type a Wi-Fi SSID and password for device setup, then hands them to the
 * QR pairing screen. On init it reads the DeviceSetupInfo from the intent and creates a scan task:
 * a phone-side AP scan, or, when the device version is at least 0.4, a task that gets nearby APs
 * over Bluetooth. mScanByWifi picks which one. The task's step, error and finish callbacks update
 * the SSID hint and the manual-input toggle, and stop the refresh spinner. onResume restarts the
 * scan, onPause stops it and onDestroy releases everything. Submitting checks that the password is
 * 8 to 128 characters, fills setupInfo's user Wi-Fi and starts ConnectQrPairDeviceODMActivity.
 */
package com.dalvafen.device.activity;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.activity.connect.ConnectQrPairDeviceODMActivity;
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
import com.bravora.commonutils.dialog.ConfirmDialog;
import com.bravora.commonutils.odm.JAAddDeviceKinds;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.DialogUtils;
import com.bravora.commonutils.utils.LocaleManager;
import com.bravora.commonutils.utils.PrefUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectWifiFengKangActivity extends DeviceTaskActivity
        implements SsidListAdapter.OnSsidItemClickListener {
    @BindView(R.id.root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.commonTitle_tv)
    TextView mCommonTitleTv;
    @BindView(R.id.ssid_edt)
    EditText mSSIDEdt;
    @BindView(R.id.inputSsid_tv)
    TextView mInputSsidTv;
    @BindView(R.id.password_edt)
    EditText mPasswordEdt;
    @BindView(R.id.eye_iv)
    ImageView mEyeIv;
    @BindView(R.id.connectDevice_btn)
    Button mConnectDeviceBtn;
    @BindView(R.id.wifi_tv)
    TextView mWifiTv;
    @BindView(R.id.tip_tv)
    TextView mTipTv;
    @BindView(R.id.refresh_iv)
    ImageView mRefreshIv;

    /**
     * At most one of these two tasks is created, depending on mScanByWifi. The other stays null,
     * and the null checks in restartScan, onPause and onDestroy rely on that.
     */
    private BaseTask mBtScanTask;
    private BaseTask mWifiScanTask;

    /**
     * mWifiReceiver is the receiver registered with the system; it forwards events to
     * mNetworkReceiver. Both are set and cleared together.
     */
    private WifiEventReceiver mWifiReceiver;
    private NetworkStateReceiver mNetworkReceiver;
    private ConfirmDialog mPasswordDialog;

    /**
     * A copy of the last non-null Wi-Fi scan list. A later empty or failed scan falls back to
     * manual entry only when this is null or empty.
     */
    private List<ScanResult> mScanResults;
    /**
     * SSID to ScanResult for networks that are not excluded and are below 5000 MHz. A repeated
     * SSID keeps the last result seen. Entries from earlier scans are not removed until onDestroy.
     */
    private Map<String, ScanResult> mScanResultMap;

    /**
     * Set by a tapped list item or by a scan result whose SSID matches the cached one. On submit,
     * its capabilities and BSSID are used only if the SSID field still equals its SSID.
     */
    private ScanResult mSelectedResult;

    /**
     * Read from preferences under the keys "SSID" and "PSD", which are the same keys put on the
     * intent at submit.
     */
    private String mCachedSsid;
    private String mCachedPassword;

    /**
     * The first non-zero height of the root layout. It is used to pin the layout height when the
     * window later shrinks it.
     */
    private int mRootHeight;
    private Handler mHandler;

    private Animator mRefreshAnimator;

    private boolean mScanByWifi = true;     // true 时使用 wifi 扫描，否则通过蓝牙获取设备周边 AP

    /**
     * True only when a scan task was created. It decides the initial hint and whether refresh runs
     * a real scan or just spins for a while.
     */
    private boolean mTaskStarted;
    /**
     * Once the user picks manual input, later scan results no longer switch the hint back to
     * "select".
     */
    private boolean mInputClicked;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect_wifi_feng_kang;
    }

    @Override
    protected void init() {
        // initDeviceState must run before initViews, because initViews reads mTaskStarted and
        // setupInfo, which it sets.
        super.init();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        loadPasswordSetupType();
        getDefaultTimeoutHelper();
        initDeviceState();
        initViews();
    }

    private void initDeviceState() {
        // If the extra is missing, setupInfo is null: no task is created and the screen starts in
        // manual-entry mode.
        DeviceSetupInfo dsInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");

        setupInfo = dsInfo;
        if (setupInfo != null) {
            if (mScanByWifi) {
                mTaskStarted = true;
                mWifiScanTask = new ScanApTask(this, DeviceSetupTag.SCAN_AP_DEVICE, 10000);
                mWifiScanTask.setListener(this);
            } else {
                try {
                    String version = setupInfo.getCorseeVersion();
                    // The version is compared as a float. For example, "0.4" or "1.2" creates the
                    // Bluetooth task, and "0.3" does not. A non-numeric version throws
                    // NumberFormatException, which is caught, so no task is created.
                    if (!TextUtils.isEmpty(version) && Float.valueOf(version) >= 0.4F) {
                        mTaskStarted = true;
                        mBtScanTask = new GetWifiFromDevTask(this, DeviceSetupTag.GET_NEAR_AP_BY_BT, 10 * 1000);
                        mBtScanTask.setListener(this);
                    }
                } catch (NumberFormatException e) {

                }
            }
        }
        // Guarded so the receiver is registered only once; it is unregistered in onDestroy.
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkStateReceiver(this);
            mNetworkReceiver.start();
            mWifiReceiver = new WifiEventReceiver();
            mWifiReceiver.setListener(mNetworkReceiver);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
            registerReceiver(mWifiReceiver, filter);
        }
        mHandler = new Handler();

        // The voice prompt follows the locale language; any language that contains neither "zh"
        // nor "en" plays nothing.
        String language = LocaleManager.getInstance().getLocale().getLanguage();
        if (language.contains("zh")) {
            playSound(R.raw.voice_connect_wifi_zh);
        } else if (language.contains("en")) {
            playSound(R.raw.voice_connect_wifi_en);
        }
    }

    /**
     * Shown when the password length is out of range. The positive button clears the password
     * field and closes the dialog. The negative handler does nothing.
     */
    private void showPasswordDialog() {
        mPasswordDialog = DialogUtils.createConfirmDialog(this);
        mPasswordDialog.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onNegative(View v) {
            }

            @Override
            public void onPositive(View v) {
                mPasswordEdt.setText("");
                mPasswordDialog.dismiss();
            }
        });
        mPasswordDialog.show();
    }

    /**
     * A null SSID is ignored. Otherwise the cursor goes to the end of the SSID, and focus and the
     * soft keyboard move to the password field so the user can type it next.
     */
    private void fillSsid(boolean showTip, String ssid) {
        if (ssid != null) {
            mSSIDEdt.setText(ssid);
            mSSIDEdt.setSelection(ssid.length());

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                mPasswordEdt.requestFocus();
                imm.showSoftInput(mPasswordEdt, 0);
            }
        }
    }

    private void onScanError(Object param) {
        int error = (int) param;
    }

    /**
     * An intermediate step for either task is handled like an empty result (null), then the
     * superclass decides the return value. For a Wi-Fi scan, null switches to manual entry only if
     * no earlier list exists.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                onApScanResult(null);
                break;
            case SCAN_AP_DEVICE:
                onWifiScanResult(null);
                break;
            default:
                break;
        }
        return super.onSetupStep(tag, data, cost);
    }

    /**
     * A Bluetooth failure is handled as an empty result. A Wi-Fi scan failure only stops the
     * spinner and leaves the hint as it was.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        super.onSetupError(tag, data);
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                onApScanResult(null);
                break;
            case SCAN_AP_DEVICE:
                onScanError(data);
                if (mRefreshAnimator != null) {
                    mRefreshAnimator.end();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The payload is cast to the list type for its tag. A null payload takes the same empty path
     * as a step or error.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        super.onSetupFinished(tag, data, success);
        switch (tag) {
            case GET_NEAR_AP_BY_BT:
                onApScanResult((List<APHotShotInfo>) data);
                break;
            case SCAN_AP_DEVICE:
                onWifiScanResult((List<ScanResult>) data);
                break;
            default:
                break;
        }
    }

    /**
     * The configured value indexes PasswordSetupType.values(); for example, 1 selects values()[1].
     * A negative or too-large value, or a missing config, leaves the static setting unchanged.
     * Because the field is static, it applies to every DeviceSetupInfo.
     */
    private void loadPasswordSetupType() {
        JAAddDeviceKinds jaAddDeviceKinds = generalConfig.getJaAddDeviceKinds();
        if (jaAddDeviceKinds != null) {
            int passwordType = jaAddDeviceKinds.getPasswordConfigWay();
            if (passwordType >= 0 && passwordType < PasswordSetupType.values().length) {
                DeviceSetupInfo.passwordSetupType = PasswordSetupType.values()[passwordType];
            }
        }
    }

    private void initViews() {
        mRefreshAnimator = AnimUtils.createRotateAnimator(0.0F, 359.0F, 1200, mRefreshIv);
        // With a scan running, the spinner starts and the "input" toggle is shown. Without one,
        // the toggle is hidden and the hint asks for typed entry.
        if (mTaskStarted) {
            mInputSsidTv.setText(StringResourceIds.inputSsidText);
            mSSIDEdt.setHint(StringResourceIds.ssidScanningHint);
            mRefreshAnimator.start();
        } else {
            mInputSsidTv.setVisibility(View.INVISIBLE);
            mSSIDEdt.setHint(StringResourceIds.ssidInputHint);
        }

        mTipTv.setText(StringResourceIds.wifiTipText);
        mRefreshIv.setImageResource(R.mipmap.ic_refresh);
        mEyeIv.setImageResource(R.mipmap.ic_eye_closed);
        mCommonTitleTv.setText(StringResourceIds.connectWifiTitle);
        mPasswordEdt.setHint(StringResourceIds.passwordHint);
        mConnectDeviceBtn.setText(StringResourceIds.connectDeviceText);

        DeviceSetupInfo dsInfo = setupInfo;
        if (dsInfo != null && !TextUtils.isEmpty(dsInfo.getDeviceId())) {
            mWifiTv.setVisibility(View.VISIBLE);
            // Shows the prefix, then "IPC", then the device id; for example, id "123" gives prefix
            // + "IPC123".
            mWifiTv.setText(String.format(getSourceString(StringResourceIds.deviceWifiPrefix) + "IPC%1$s", setupInfo.getDeviceId()));
        }
        mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // Cached credentials prefill the form. The password is filled only when an SSID was cached
        // and the password is non-empty.
        mCachedSsid = PrefUtils.getString(this, "SSID");
        mCachedPassword = PrefUtils.getString(this, "PSD");
        if (mCachedSsid != null) {
            mSSIDEdt.setText(mCachedSsid);
            if (!TextUtils.isEmpty(mCachedPassword)) {
                mPasswordEdt.setText(mCachedPassword);
            }
        }

        // The first layout with a positive height records it. When a later layout is shorter (for
        // example, the window resized for the keyboard), the height is pinned back to the recorded
        // value and the listener removes itself. If the layout params are null, the listener stays
        // attached.
        mRootLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mRootLl.getHeight() > 0 && mRootHeight == 0) {
                    mRootHeight = mRootLl.getHeight();
                } else if (mRootHeight > 0 && mRootLl.getHeight() < mRootHeight) {
                    ViewGroup.LayoutParams params = mRootLl.getLayoutParams();
                    if (params != null) {
                        params.height = mRootHeight;
                        mRootLl.setLayoutParams(params);
                        mRootLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });

        // Runs last, so it hides the device label even if it was made visible above.
        if (!WifiUtils.isWifiConnected(this)) {
            mWifiTv.setVisibility(View.GONE);
        }
    }

    /**
     * Flips between masked and plain text. The field starts masked, so the first tap reveals the
     * password. The cursor is then put back at the end of the text.
     */
    @OnClick(R.id.eye_iv)
    public void onEyeClicked() {
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.ic_eye_closed);
        } else {
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.ic_eye_open);
        }
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    /**
     * Only whether the list is null matters here; its items are not read. A non-null list offers
     * selection unless the user already chose manual input, and null switches to manual entry. The
     * spinner is stopped in every case.
     */
    protected final void onApScanResult(List<APHotShotInfo> hotspotInfos) {
        if (hotspotInfos != null) {
            if (!mInputClicked) {
                mInputSsidTv.setVisibility(View.VISIBLE);
                mSSIDEdt.setHint(StringResourceIds.ssidSelectHint);
            }
        } else {
            mInputSsidTv.setVisibility(View.INVISIBLE);
            mSSIDEdt.setHint(StringResourceIds.ssidInputHint);
        }
        if (mRefreshAnimator != null) {
            mRefreshAnimator.end();
        }
    }

    private void onWifiScanResult(List<ScanResult> scanResults) {
        // Brings the connect button back to full opacity once the SSID field holds non-blank text.
        if (mConnectDeviceBtn.getAlpha() != 1F && !(mSSIDEdt.getText().toString().trim().equals(""))) {
            mConnectDeviceBtn.setAlpha(1F);
        }
        if (scanResults != null) {
            if (mScanResultMap == null) {
                mScanResultMap = new HashMap<>();
            }
            mScanResults = new ArrayList<>(scanResults);
            for (ScanResult result : scanResults) {
                // Hidden networks with an empty SSID are skipped entirely.
                if (TextUtils.isEmpty(result.SSID)) {
                    continue;
                }
                // The cached SSID is matched before the filter below, so a 5 GHz or excluded
                // network can still become the selection.
                if (mCachedSsid != null && result.SSID.equals(mCachedSsid)) {
                    mSelectedResult = result;
                }
                // Keeps only 2.4 GHz networks: a frequency of 2437 is stored, while 5180 is
                // dropped.
                if (!WifiUtils.isExcludedSsid(result.SSID) && result.frequency < 5000) {  // 过滤 5G
                    mScanResultMap.put(result.SSID, result);
                }
            }
            if (!mInputClicked) {
                mInputSsidTv.setVisibility(View.VISIBLE);
                mSSIDEdt.setHint(StringResourceIds.ssidSelectHint);
            }
        } else {        // 如果扫描没结果集且当前没有缓存，改为使用键盘输入 SSID
            if (mScanResults == null || mScanResults.isEmpty()) {
                mInputSsidTv.setVisibility(View.INVISIBLE);
                mSSIDEdt.setHint(StringResourceIds.ssidInputHint);
            }
        }
        if (mRefreshAnimator != null) {
            mRefreshAnimator.end();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tasks are released and the receiver unregistered, so no callbacks or broadcasts reach
        // this activity after it is destroyed.
        if (mBtScanTask != null) {
            mBtScanTask.release();
            mBtScanTask = null;
        }
        if (mWifiScanTask != null) {
            mWifiScanTask.release();
            mWifiScanTask = null;
        }
        if (mWifiReceiver != null) {
            unregisterReceiver(mWifiReceiver);
            mWifiReceiver = null;
            mNetworkReceiver = null;
        }
        setupInfo = null;
        if (mRefreshAnimator != null) {
            mRefreshAnimator.cancel();
            mRefreshAnimator = null;
        }
        // Removes a pending spinner-stop runnable posted by onClickRefresh.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mScanResultMap != null) {
            mScanResultMap.clear();
            mScanResultMap = null;
        }
        if (mScanResults != null) {
            mScanResults.clear();
            mScanResults = null;
        }
        mSelectedResult = null;
    }

    /**
     * Switches to typed entry: it hides the toggle, focuses the SSID field with the keyboard, and
     * sets mInputClicked so later scan results keep this mode.
     */
    @OnClick(R.id.inputSsid_tv)
    void onClickInput() {
        mInputSsidTv.setVisibility(View.INVISIBLE);
        mSSIDEdt.setSelection(mSSIDEdt.getText().length());
        mSSIDEdt.setHint(StringResourceIds.ssidInputHint);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            mSSIDEdt.requestFocus();
            imm.showSoftInput(mSSIDEdt, 0);
        }
        mInputClicked = true;
    }

    /**
     * With a task, the spinner is stopped by the task's callbacks. Without one, a runnable stops
     * it after 5000 ms.
     */
    @OnClick(R.id.refresh_iv)
    void onClickRefresh() {
        if (mRefreshAnimator != null) {
            mRefreshAnimator.start();
        }
        if (mTaskStarted) {
            restartScan();
        } else {
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshAnimator != null) {
                            mRefreshAnimator.end();
                        }
                    }
                }, 5000);
            }
        }
    }

    @OnClick(R.id.connectDevice_btn)
    void onClickConnectDevice() {
        submitWifiConfig();
    }

    /**
     * Also called from onResume, so a scan runs every time the screen returns to the foreground. A
     * running Wi-Fi scan is left alone, while a running Bluetooth task is asked to stop and is
     * then started again with the device id.
     */
    private void restartScan() {
        Boolean result = false;
        if (mScanByWifi) { // wifi scan
            if (mWifiScanTask != null && !mWifiScanTask.isRunning()) {
                mWifiScanTask.exec2(0L, result, result);
            }
        } else { // bt scan
            if (mBtScanTask != null && setupInfo != null) {
                if (mBtScanTask.isRunning()) {
                    mBtScanTask.requestStop();
                }
                mBtScanTask.exec2(0L, setupInfo.getDeviceId(), result, 10000);
            }
        }
    }

    /**
     * The SSID is trimmed but the password is not. A password of 7 characters, or more than 128,
     * shows the dialog instead of continuing.
     */
    private void submitWifiConfig() {
        String ssid = mSSIDEdt.getText().toString().trim();
        String password = mPasswordEdt.getText().toString();
        if (password.length() >= 8 && password.length() <= 128) {
            if (mSelectedResult != null && ssid.equals(mSelectedResult.SSID)) {
                // setupInfo is read here without a null check, so this path needs the intent extra
                // to have been present.
                setupInfo.getUserWifi().setCapabilities(mSelectedResult.capabilities);
                // The BSSID is skipped only when both Build.BRAND and Build.DEVICE equal the two
                // listed values.
                if (!"360".equals(Build.BRAND) || !"QK1505_A01".equals(Build.DEVICE)) {
                    setupInfo.getUserWifi().setBSSID(mSelectedResult.BSSID);
                }
            }
            setupInfo.getUserWifi().setSSID(ssid);
            setupInfo.getUserWifi().setPassword(password);
            // When no capabilities were taken from a scan result, a default is built; with any
            // password that passes the check above, it becomes
            // "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]".
            if (TextUtils.isEmpty(setupInfo.getUserWifi().getCapabilities())) {
                String capabilities = "[ESS]";
                if (password.length() >= 1) {
                    capabilities += "[WPA-PSK-CCMP]" + "[WPA2-PSK-CCMP]";
                }
                setupInfo.getUserWifi().setCapabilities(capabilities);
            }
            setupInfo.setType(DeviceSetupType.WIRED);

            Intent intent = new Intent(ConnectWifiFengKangActivity.this, ConnectQrPairDeviceODMActivity.class);
            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
            intent.putExtra("SSID", ssid);
            intent.putExtra("PSD", password);
            // The SSID and password are also passed as separate extras under the same keys used
            // for the cached preferences.
            startActivityForResult(intent, 128);
        } else {
            showPasswordDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops only tasks that are running; onResume starts the scan again.
        if (mBtScanTask != null && mBtScanTask.isRunning()) {
            mBtScanTask.requestStop();
        }
        if (mWifiScanTask != null && mWifiScanTask.isRunning()) {
            mWifiScanTask.requestStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        restartScan();
    }

    @Override
    public void onSsidItemClick(int position, Object item, boolean showTip) {
        // An AP from the device only fills the field and leaves mSelectedResult as it was. Any
        // other item is cast to ScanResult and becomes the selection.
        if (item instanceof APHotShotInfo) {
            APHotShotInfo info = (APHotShotInfo) item;
            fillSsid(showTip, info.getSsid());
        } else {
            mSelectedResult = (ScanResult) item;
            fillSsid(showTip, mSelectedResult.SSID);
        }
    }

    /**
     * Any network state change reported through the registered receiver hides the device Wi-Fi
     * label.
     */
    private class NetworkStateReceiver extends BaseWifiReceiver {

        public NetworkStateReceiver(Context context) {
            super(context);
        }

        @Override
        public void onNetworkStateChanged(Intent intent, NetworkInfo netInfo) {
            super.onNetworkStateChanged(intent, netInfo);
            mWifiTv.setVisibility(View.GONE);
        }
    }
}
