/*
 * Collects the Wi-Fi name and password that a device being added should join, then picks and
 * starts the next setup screen, in either a normal mode or a temporary mode where the SSID gets an
 * "IPC-" prefix. The current phone network reaches the form through the network callback and
 * onResume via checkCurrentWifi, and ScanApTask results fill per-band maps and the list dialog.
 * When the phone is on the device's own hotspot, GetWifiFromDevTask supplies the nearby networks
 * instead. Pressing Next runs applyWifiCredentials, then the 5G or empty-password dialogs, then
 * buildNextIntent, all mutating the shared setupInfo that is handed to every following screen.
 */
package com.dalvafen.device.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.base.BaseActivity;
import com.dalvafen.device.activity.discover.AddCommonDeviceActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.X35ConfigWifiListDialog;
import com.dalvafen.device.dialog.SwitchModePopup;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.wifi.GetWifiFromDevTask;
import com.dalvafen.device.task.wifi.ScanApTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.http.log.ans.WiFiPopup5GLogger;
import com.dalvafen.modulelist.devices.StatsRecorder;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class X35ConfigWifiActivity extends BaseActivity implements DeviceSetupCallback, SwitchModePopup.SwitchModeListener {

    /**
     * Cleared in onPause and set in onResume; the network callback only re-reads the current Wi-Fi
     * while this is true, so background network changes do not touch the form.
     */
    private boolean isResumed = true;

    @BindView(R2.id.tv_config_wifi_operate_picture) ImageView mOperatePicIv;
    @BindView(R2.id.tv_config_wifi_consumer_description) TextView mConsumerTv;
    @BindView(R2.id.tv_config_wifi_description) TextView mDescriptionTv;
    @BindView(R2.id.id_config_ssid_edt) EditText mSsidEdt;
    @BindView(R2.id.id_config_password_edt) EditText mPwdEdt;
    @BindView(R2.id.tv_wifi_select) TextView mSelectTv;
    @BindView(R2.id.tv_prefix_name) TextView mWiFiPrefixTv;
    @BindView(R2.id.tv_warning_ssid) TextView mRemindTvWifiTv ;
    @BindView(R2.id.tv_config_wifi_operate_reminder_local) TextView mRemindLocalTv;
    @BindView(R2.id.tv_device_lan_mode_switch) TextView mSwitchModeTv;
    @BindView(R2.id.nsv_config_wifi_operate_scroll) NestedScrollView mOperatePicNsv;

    private DeviceSetupInfo setupInfo;
    private volatile MessageDialog locationDialog;
    private MessageDialog passwordEmptyDialog;
    private MessageDialog exitDialog;
    private MessageDialog wifi5GTipDialog;
    private MessageDialog loadingDialog;
    private MessageDialog wifiSettingsDialog;
    private MessageDialog tempDeviceDialog;
    private X35ConfigWifiListDialog wifiListDialog;
    private MessageDialog apGuideDialog;

    private WifiManager wifiManager;

    private BaseTask scanApTask;
    private BaseTask nearApTask;
    private BaseTask searchTask;
    /**
     * Scan results in the 2.4 GHz band, keyed by SSID; the first result seen for an SSID is kept
     * and later scans never replace it. applyWifiCredentials falls back to this map for the BSSID.
     */
    private volatile ConcurrentMap<String, ScanResult> wifi24GResults;
    /**
     * Scan results in the 5 GHz band, keyed by SSID; only used to decide whether a typed SSID is
     * known to be 5G.
     */
    private volatile ConcurrentMap<String, ScanResult> wifi5GResults;
    /**
     * WifiInfo of networks the phone has been connected to while this screen was open, keyed by
     * SSID; used for frequency and BSSID lookups.
     */
    private Map<String, WifiInfo> connectedWifiInfos;
    /**
     * Nearby networks reported by the device itself; the list dialog shows these instead of phone
     * scan results while the phone is on the device's hotspot.
     */
    private List<APHotShotInfo> hotShotList;

    /**
     * Phone scan SSIDs for the list dialog, rebuilt on every scan result and always ending with
     * the Wi-Fi settings entry.
     */
    private List<String> ssidList;

    private SwitchModePopup switchModePopup;
    /**
     * lastTimeMark is set when the user is sent to the system Wi-Fi settings and stays non-zero
     * afterwards, so every later onResume reports the time since the previous mark.
     */
    private long currentTimeMark, lastTimeMark;

    /**
     * Set when the user leaves for the system Wi-Fi settings; checkCurrentWifi clears it and shows
     * the connecting dialog once if the phone comes back on a device hotspot.
     */
    private boolean waitingWifiSettings;
    private AppPrefs settingStore;
    /**
     * SSID to password map restored from preferences; stays null when nothing was saved, so every
     * reader checks for null.
     */
    private Map<String, String> savedPasswords;

    private ConnectivityManager.NetworkCallback networkCallback;
    private ConnectivityManager connectivityManager;
    private boolean firstResume = true;
    /**
     * True while the list dialog waits for the device's nearby-network answer; whichever callback
     * arrives first clears it so the list is updated only once per request.
     */
    private boolean btScanPending;

    /**
     * initData must run before initView because initView reads setupInfo, and initListeners comes
     * last because it attaches to views that initView binds.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x35_config_wifi);
        initData();
        initView();
        initListeners();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.color_all_title_blue_3dc8e7);
    }

    /**
     * Reads the setup data passed in, creates the two scan tasks with this activity as listener,
     * allocates the shared maps and lists, registers a Wi-Fi network callback and loads saved
     * passwords.
     */
    private void initData() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");

        scanApTask = new ScanApTask(this, DeviceSetupTag.SCAN_AP_DEVICE, 7000);
        scanApTask.setListener(this);

        nearApTask = new GetWifiFromDevTask(this, DeviceSetupTag.GET_NEAR_AP_BY_BT, 10000);
        nearApTask.setListener(this);

        wifi24GResults = new ConcurrentHashMap<>();
        wifi5GResults = new ConcurrentHashMap<>();
        connectedWifiInfos = new ConcurrentHashMap<>();
        hotShotList = new ArrayList<>();
        ssidList = new ArrayList<>();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Re-check the connected Wi-Fi whenever a Wi-Fi network becomes available
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkRequest request = new NetworkRequest.Builder().addTransportType(
                    NetworkCapabilities.TRANSPORT_WIFI).build();
            // ConnectivityManager delivers these callbacks off the main thread, which is why
            // checkCurrentWifi posts every view change through runOnUiThread.
            networkCallback = new ConnectivityManager.NetworkCallback() {
                private String lastNetworkId;
                @Override
                public void onAvailable(@NonNull Network network) {
                    super.onAvailable(network);
                    // A second onAvailable for the same Network object is ignored, so one
                    // connection triggers at most one re-check; a new network ID always passes.
                    String currentNetworkId = network.toString();
                    if (currentNetworkId.equals(lastNetworkId)) {
                        return;
                    }
                    lastNetworkId = currentNetworkId;
                    if (isResumed) {
                        checkCurrentWifi();
                    }
                }
            };
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }

        loadSavedPasswords();
    }

    /**
     * Pressing Done on the password keyboard behaves like the Next button; the SSID watcher keeps
     * the prefix label and the 5G reminder in step with what is typed.
     */
    private void initListeners() {
        mPwdEdt.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId,
                event));
        mSsidEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Temporary mode shows the "IPC-" prefix label while the typed text lacks it, hiding
            // it again only when the device's IDs are known. Normal mode shows a 5G reminder when
            // the device reports no 5G ability and the SSID ends in "5G" in any case; OnClickNext
            // later turns a visible reminder into the 5G tip dialog.
            @Override
            public void afterTextChanged(Editable s) {
                if (setupInfo.isTemp()) {
                    String content = s.toString();
                    if (!TextUtils.isEmpty(content) && !content.startsWith("IPC-")) {
                        mWiFiPrefixTv.setVisibility(View.VISIBLE);
                    } else {
                        if (!TextUtils.isEmpty(setupInfo.getEseeId()) && !TextUtils.isEmpty(setupInfo.getSerialId())) {
                            mWiFiPrefixTv.setVisibility(View.GONE);
                        }
                    }
                    mRemindTvWifiTv.setVisibility(View.GONE);
                } else {
                    if(setupInfo.getCodeExtra() == null){
                        mRemindTvWifiTv.setVisibility(View.GONE);
                    } else {
                        // When getCodeExtra() is null the outer branch has already hidden the
                        // reminder, so here the check reduces to the device lacking 5G matching
                        // and the SSID ending in "5G".
                        if(!(setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility5GWiFiMatch())
                                && s.toString().toUpperCase().endsWith("5G") && !setupInfo.isTemp()) {
                            // The SSID counts as confirmed 5G if a connected network with that
                            // name had a frequency in the 5 GHz range or a scan saw it on 5 GHz;
                            // otherwise the softer "may be 5G" text is used.
                            boolean is5GWiFi = false;
                            if (connectedWifiInfos != null && connectedWifiInfos.containsKey(s.toString())) {
                                // 已连接wifi中 和 扫描wifi结果中找是否有5G的wifi
                                WifiInfo wifiInfo = connectedWifiInfos.get(s.toString());
                                if (wifiInfo != null && is5GHz(wifiInfo.getFrequency())) {
                                    is5GWiFi = true;
                                }
                            }
                            if (!is5GWiFi && wifi5GResults != null && wifi5GResults.containsKey(s.toString())) {
                                is5GWiFi = true;
                            }
                            if (!is5GWiFi) {
                                mRemindTvWifiTv.setText(StringResourceIds.SSID_MAY_BE_5G);
                            } else {
                                mRemindTvWifiTv.setText(StringResourceIds.SSID_IS_5G);
                            }
                            mRemindTvWifiTv.setVisibility(View.VISIBLE);
                        } else {
                            mRemindTvWifiTv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Lays out the screen for the current mode and is called again when the mode changes, so each
     * branch sets every view it depends on. With no setupInfo the method returns right after
     * binding and the fields are not cleared.
     */
    private void initView() {
        ButterKnife.bind(this);

        // 修改背景色
        setODMColor(null);

        if (setupInfo == null) {
            return;
        } else if (setupInfo.isTemp()) {
            resumeTime = System.currentTimeMillis();
            pauseTime = 0;
            mConsumerTv.setText(StringResourceIds.TEMP_MODE_CONSUMER);
            mDescriptionTv.setText(StringResourceIds.TEMP_MODE_DESCRIPTION);
            mRemindLocalTv.setText(StringResourceIds.TEMP_MODE_LOCAL_REMINDER);
            // Temporary mode shows the "IPC-" prefix as a separate label; the user types only the
            // rest, and applyWifiCredentials adds the prefix back.
            mWiFiPrefixTv.setText("IPC-");
            mSwitchModeTv.setText(StringResourceIds.TEMP_MODE_TITLE);
            mSelectTv.setVisibility(View.GONE);
            mOperatePicNsv.setVisibility(View.GONE);
            mRemindLocalTv.setVisibility(View.VISIBLE);

            // With both device IDs known the hint shows the expected full hotspot name, and an
            // empty field later falls back to the serial ID in OnClickNext.
            if(!TextUtils.isEmpty(setupInfo.getEseeId()) && !TextUtils.isEmpty(setupInfo.getSerialId())) {
                mSsidEdt.setHint("IPC-" + setupInfo.getSerialId());
            } else {
                mSsidEdt.setHint("");
                mWiFiPrefixTv.setVisibility(View.VISIBLE);
            }

            // Limits the SSID to 32 bytes including the 4-byte "IPC-" prefix, counting the kept
            // text plus the new input in the platform's default encoding. Example: 25 bytes kept
            // and 4 typed gives 32 - 4 - 29 = -1, so the whole insertion is dropped rather than
            // cut; 3 typed gives 0 and is accepted.
            InputFilter inputFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    int prefixLen = TextUtils.isEmpty("IPC-") ? 0 : "IPC-".getBytes().length;
                    int sourceLen = !TextUtils.isEmpty(source) ? source.toString().getBytes().length : 0;
                    int destLen = !TextUtils.isEmpty(dest) ? (dest.subSequence(0, dstart).toString()
                            + dest.subSequence(dend, dest.length()).toString()).getBytes().length : 0;
                    int validLen = 32 - prefixLen - (sourceLen + destLen);
                    if (validLen < 0) {
                        return "";
                    }
                    // Returning null keeps the source text unchanged, while returning an empty
                    // string above discards it.
                    return null;
                }
            };
            mSsidEdt.setFilters(new InputFilter[]{inputFilter});
        } else {
            resumeTime = System.currentTimeMillis();
            pauseTime = 0;
            mConsumerTv.setText(StringResourceIds.WIFI_MODE_CONSUMER);
            mSwitchModeTv.setText(StringResourceIds.SWITCH_MODE);

            mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // The mask keeps the colour but lowers its alpha byte: an opaque 0xFFFFFFFF becomes
            // 0x80FFFFFF, about half transparent.
            int hintColor = getResources().getColor(R.color.color_all_hint_text_ffffff) & 0x80ffffff;
            mSsidEdt.setHintTextColor(hintColor);
            mPwdEdt.setHintTextColor(hintColor);

            mSelectTv.setVisibility(View.VISIBLE);
            mOperatePicNsv.setVisibility(View.VISIBLE);
            mWiFiPrefixTv.setVisibility(View.GONE);
            mRemindLocalTv.setVisibility(View.GONE);
            if (setupInfo.getCodeExtra() != null) {
                if (setupInfo.getCodeExtra().hasAbility5GWiFiMatch()) {
                    mDescriptionTv.setText(StringResourceIds.WIFI_DESCRIPTION_5G);
                    mOperatePicIv.setImageResource(R.mipmap.jacommon_icon_add_device_operate_5g);
                } else {
                    mDescriptionTv.setText(StringResourceIds.WIFI_DESCRIPTION_2_4G);
                    mOperatePicIv.setImageResource(R.mipmap.jacommon_icon_add_device_operate_2_4g);
                }
            }
            // Removes the temporary-mode byte filter that an earlier initView may have set.
            mSsidEdt.setFilters(new InputFilter[0]);
            // For these device types and abilities the mode switch is hidden but still takes up
            // its space, since INVISIBLE keeps the layout.
            if(setupInfo.getCodeExtra() != null
                    && (setupInfo.getCodeExtra().getDeviceType() == 68
                        || ( setupInfo.getCodeExtra().hasAbilityBlueToothMatch()
                            && setupInfo.getCodeExtra().getDeviceType() ==  55 ) ) ) {
                // 蓝牙配对
                mSwitchModeTv.setVisibility(View.INVISIBLE);
            }
        }

        // Both fields are cleared on every layout pass, so switching modes discards what was
        // typed; checkCurrentWifi refills them in normal mode.
        mSsidEdt.setText("");
        mPwdEdt.setText("");
    }

    private boolean hasStaWifiAbility() {
        if (setupInfo != null && setupInfo.getCodeExtra() != null) {
            return setupInfo.getCodeExtra().hasAbilityStaWifi();
        }
        return false;
    }

    private boolean isBlueToothMatchSupported() {
        if (setupInfo != null && setupInfo.getCodeExtra() != null) {
            return setupInfo.getCodeExtra().hasAbilityBlueToothMatch();
        }
        return false;
    }

    /**
     * Decides between the QR-code pairing screen and the AP guide. With code extras, one device
     * type qualifies by itself and two others only with the QR pairing ability; without code
     * extras, a serial ID beginning with "JAB" qualifies.
     */
    private boolean isQrPairingDevice() {
        boolean qrPairing = false;
        if (setupInfo != null && setupInfo.getCodeExtra() != null) {
            qrPairing = setupInfo.getCodeExtra().getDeviceType() == 57
                    || (setupInfo.getCodeExtra().getDeviceType() == 49
                    && setupInfo.getCodeExtra().hasAbilityQrPairing())
                    || (setupInfo.getCodeExtra().getDeviceType() == 67
                    && setupInfo.getCodeExtra().hasAbilityQrPairing());
        } else if (setupInfo != null && !TextUtils.isEmpty(setupInfo.getSerialId())
                && setupInfo.getSerialId().startsWith("JAB")) {
            qrPairing = true;
        }
        return qrPairing;
    }

    /**
     * Confirming switches to temporary mode and then branches. If the phone is already on a device
     * hotspot, it searches for the device. If Bluetooth matching is supported, the mode is set
     * back and the AP guide dialog decides instead. Non-QR devices open the AP guide screen, and
     * QR devices only redraw this screen in temporary mode.
     */
    private void showTempDeviceDialog() {
        if (tempDeviceDialog == null) {
            tempDeviceDialog = new MessageDialog(this);
            tempDeviceDialog.show();
            tempDeviceDialog.titleView.setVisibility(View.VISIBLE);
            tempDeviceDialog.titleView.setText(StringResourceIds.TEMP_MODE_TITLE);
            // Like the other MessageDialogs here, the dialog is shown once at creation before its
            // views are styled; later calls only re-show it when it is hidden.
            tempDeviceDialog.setTitleTopMargin(24);
            tempDeviceDialog.titleView.getPaint().setFakeBoldText(true);
            tempDeviceDialog.messageView.setText(StringResourceIds.TEMP_MODE_MESSAGE);
            tempDeviceDialog.setMessageMargins(24, 16, 24, 40);
            tempDeviceDialog.rightButton.setText(StringResourceIds.CONTINUE_BUTTON);
            tempDeviceDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {
                    setupInfo.setTemp(true);
                    if (WifiUtils.isDeviceApConnected(X35ConfigWifiActivity.this)) {
                        showLoading();
                        startSearchDevice();
                    } else {
                        if(isBlueToothMatchSupported()) {
                            setupInfo.setTemp(false);
                            showApGuideDialog();
                        } else if(!isQrPairingDevice()) {
                            reportSetupStep(9);
                            StatsRecorder.getInstance().logEnd("2005/1/1",
                                    (System.currentTimeMillis() - resumeTime) / 1000);
                            Intent intent = new Intent(X35ConfigWifiActivity.this, X35ConnectDeviceAPGuidedActivity.class);
                            intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }else {
                            StatsRecorder.getInstance().logEnd("2005/1/1",
                                    (System.currentTimeMillis() - resumeTime) / 1000);
                            initView();
                        }

                    }
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!tempDeviceDialog.isShowing()) {
            tempDeviceDialog.show();
        }
    }

    /**
     * The listener is set on every show and points back to this activity, whose onPopItemClick
     * handles the three choices.
     */
    private void showSwitchModePopup(View anchor) {
        if (switchModePopup == null) {
            switchModePopup = new SwitchModePopup(this);
        }
        switchModePopup.showAtAnchor(anchor, setupInfo.isTemp());
        switchModePopup.setOnPopItemClickListener(this);
    }

    private void showWifiSettingsDialog() {
        if (wifiSettingsDialog == null) {
            wifiSettingsDialog = new MessageDialog(this);
            wifiSettingsDialog.show();
            wifiSettingsDialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            wifiSettingsDialog.titleView.setText(StringResourceIds.WIFI_SETTINGS_TITLE);
            wifiSettingsDialog.titleView.setVisibility(View.VISIBLE);
            wifiSettingsDialog.titleView.getPaint().setFakeBoldText(true);
            wifiSettingsDialog.setTitleTopMargin(25);
            wifiSettingsDialog.messageView.setText(StringResourceIds.WIFI_SETTINGS_MESSAGE);
            wifiSettingsDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            wifiSettingsDialog.rightButton.setText(StringResourceIds.GO_TO_SETTINGS);
            wifiSettingsDialog.leftButton.setText(StringResourceIds.WIFI_SETTINGS_CANCEL);
            wifiSettingsDialog.setMessageMargins(30, 15, 30, 40);
            wifiSettingsDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {
                    // Flags the trip to system settings so onResume reports the time away and
                    // checkCurrentWifi can react if the phone returns on a device hotspot.
                    waitingWifiSettings = true;
                    lastTimeMark = System.currentTimeMillis();
                    StatsRecorder.getInstance().logEnd(setupInfo.isTemp() ?
                                    "2011/1/1" : "2005/1/1"
                            , (System.currentTimeMillis() - resumeTime) / 1000);
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!wifiSettingsDialog.isShowing()) {
            wifiSettingsDialog.show();
        }
    }

    /**
     * Shown when Next is pressed with an empty password; confirming continues through
     * goNextStep(false), which skips the password check.
     */
    private void showPasswordEmptyDialog() {
        if (passwordEmptyDialog == null) {
            passwordEmptyDialog = new MessageDialog(this);
            passwordEmptyDialog.show();
            passwordEmptyDialog.messageView.setText(StringResourceIds.PASSWORD_EMPTY_MESSAGE);
            passwordEmptyDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            passwordEmptyDialog.rightButton.setTextColor(getResources().getColor(R.color
                    .color_all_highlight_text_ff9f0a));
            passwordEmptyDialog.rightButton.setText(StringResourceIds.CONFIRM_BUTTON);
            passwordEmptyDialog.leftButton.setText(StringResourceIds.CANCEL_BUTTON);
            passwordEmptyDialog.setMessageMargins(30, 35, 30, 40);
            passwordEmptyDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {
                    goNextStep(false);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!passwordEmptyDialog.isShowing()) {
            passwordEmptyDialog.show();
        }
    }

    /**
     * Shown while searching for a device whose hotspot the phone is on. Back and outside touches
     * cannot close it; it is closed by dismissLoading or by an error from the search task.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new MessageDialog(this);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.messageView.setText(StringResourceIds.DEVICE_HOTSPOT_CONNECTED_MESSAGE);
            loadingDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            loadingDialog.leftButton.setVisibility(View.GONE);
            loadingDialog.rightButton.setText(StringResourceIds.ACKNOWLEDGE_BUTTON);
            loadingDialog.rightButton.setBackgroundResource(R.drawable.bg_corners_blue_3dc8e7_btn);
            loadingDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {

                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
            loadingDialog.setMessageMargins(30, 25, 30, 25);
        }
        // The isFinishing check keeps the dialog from being shown on an activity that is closing,
        // since this can run after a posted callback.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * The keyboard is requested 100 ms later by a post on the field, after requestFocus has been
     * handled.
     */
    private void focusAndShowKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.postDelayed(() -> showKeyboard(editText), 100);
    }

    /**
     * Confirming records the timing, switches setupInfo to temporary mode and routes by path to
     * the AP guide screen with the updated setup data.
     */
    private void showApGuideDialog() {
        if (apGuideDialog == null) {
            apGuideDialog = new MessageDialog(this);
            apGuideDialog.show();
            apGuideDialog.titleView.setVisibility(View.VISIBLE);
            apGuideDialog.titleView.setText(StringResourceIds.TEMP_MODE_TITLE);
            apGuideDialog.setTitleTopMargin(24);
            apGuideDialog.titleView.getPaint().setFakeBoldText(true);
            apGuideDialog.messageView.setText(StringResourceIds.AP_GUIDE_MESSAGE);
            apGuideDialog.setMessageMargins(24, 16, 24, 40);
            apGuideDialog.rightButton.setText(StringResourceIds.AP_GUIDE_CONFIRM);
            apGuideDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {
                    StatsRecorder.getInstance().logEnd(setupInfo.isTemp() ?
                                    "2011/1/1" : "2005/1/1",
                            (System.currentTimeMillis() - resumeTime) / 1000);
                    setupInfo.setTemp(true);
                    reportSetupStep(12);
                    IRouter builder = Router.build("com.dalvafen.device.activity.X35ConnectDeviceAPGuidedActivity");
                    builder.with("INTENT_SETUP_INFO", setupInfo);
                    builder.go(X35ConfigWifiActivity.this);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!apGuideDialog.isShowing()) {
            apGuideDialog.show();
        }
    }

    /**
     * The dialog and its listener are built once; every call rebuilds the list content through
     * refreshWifiList before showing.
     */
    private void showWifiListDialog() {
        if (wifiListDialog == null) {
            wifiListDialog = new X35ConfigWifiListDialog(this);
            wifiListDialog.show();
            wifiListDialog.setOnWifiListListener(new X35ConfigWifiListDialog.WifiListListener() {
                @Override
                public void onClose() {
                    wifiListDialog.dismiss();
                }

                @Override
                public void onSsidSelected(String ssid) {
                    wifiListDialog.dismiss();

                    // The list ends with a label that opens system Wi-Fi settings instead of
                    // selecting a network, so it is matched by its text here.
                    if (ssid.equals(getString(StringResourceIds.WIFI_SETTINGS_ENTRY))) {
                        waitingWifiSettings = true;
                        lastTimeMark = System.currentTimeMillis();
                        StatsRecorder.getInstance().logEnd(setupInfo.isTemp() ?
                                        "2011/1/1" : "2005/1/1"
                                , (System.currentTimeMillis() - resumeTime) / 1000);
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } else {
                        mSsidEdt.setText(ssid);
                        // Picking a network restores its saved password if one exists and moves
                        // the caret to the end; otherwise the password field is cleared so an old
                        // password is not reused.
                        String password = getSavedPassword(ssid);
                        if (!TextUtils.isEmpty(password)) {
                            mPwdEdt.setText(password);
                            mPwdEdt.setSelection(password.length());
                        } else {
                            mPwdEdt.setText("");
                        }
                        focusAndShowKeyboard(mPwdEdt);
                    }
                }

                @Override
                public void onManualInput(String ssid) {
                    wifiListDialog.dismiss();
                    // Manual entry uses the same settings-label check; any other choice just
                    // focuses the SSID field for typing.
                    if (getString(StringResourceIds.WIFI_SETTINGS_ENTRY).equals(ssid)) {
                        waitingWifiSettings = true;
                        lastTimeMark = System.currentTimeMillis();
                        StatsRecorder.getInstance().logEnd(setupInfo.isTemp() ?
                                        "2011/1/1" : "2005/1/1"
                                , (System.currentTimeMillis() - resumeTime) / 1000);
                        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(intent);
                    } else {
                        focusAndShowKeyboard(mSsidEdt);
                    }
                }
            });
        }
        refreshWifiList();
        if (!wifiListDialog.isShowing()) {
            wifiListDialog.show();
        }
    }

    @OnClick(R2.id.tv_wifi_select)
    protected void OnClickSelect(View v) {
        showWifiListDialog();
    }

    /**
     * Toggles between plain and masked password text and swaps the eye icon; the caret is moved to
     * the end after the change.
     */
    @OnClick(R2.id.im_config_password_eye)
    protected void OnClickEye(View v) {
        if (mPwdEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            ((ImageView) v).setImageResource(R.mipmap.common_icon_show_default);
        } else {
            mPwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            ((ImageView) v).setImageResource(R.mipmap.common_icon_show_acitve);
        }
        mPwdEdt.setSelection(mPwdEdt.getText().length());
    }

    /**
     * Hides the keyboard, resolves the SSID, stores the credentials in setupInfo, then chooses
     * between a 5G warning and continuing.
     */
    @OnClick(R2.id.id_config_next_btn)
    protected void OnClickNext(View v) {
        View currentFocus = getWindow().getCurrentFocus();
        if (currentFocus != null && currentFocus.getWindowToken() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (manager != null) {
                boolean isOpen = manager.isActive(currentFocus);
                if (isOpen) {
                    manager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }
        }
        String ssidFull = mSsidEdt.getText().toString();
        String ssid = ssidFull;
        // An empty SSID is allowed only in temporary mode: it becomes the serial ID when both IDs
        // are known, otherwise an empty string, so the stored name is just "IPC-".
        if (TextUtils.isEmpty(ssid)) {
            if (setupInfo.isTemp()) {
                if(!TextUtils.isEmpty(setupInfo.getEseeId()) && !TextUtils.isEmpty(setupInfo.getSerialId())) {
                    ssid = setupInfo.getSerialId();
                } else {
                    ssid = "";
                }
            } else {
                ToastMaker.make(this, getSourceString(StringResourceIds.SSID_EMPTY)).show();
                return;
            }
        }
        if (applyWifiCredentials(ssid, mPwdEdt.getText().toString())) {
            // Without code extras a trailing "5G" gives the no-ability tip. With code extras the
            // visible reminder from the SSID watcher decides, and otherwise goNextStep(true) still
            // checks the password.
            if ((setupInfo.getCodeExtra() == null) && ssidFull.toUpperCase().endsWith("5G") && !setupInfo.isTemp() ) {
                show5GTipDialog(false);
            } else {
                if(mRemindTvWifiTv.getVisibility() == View.VISIBLE) {
                    show5GTipDialog(true);
                } else {
                    goNextStep(true);
                }
            }
        }
    }

    /**
     * Writes the SSID, password, capabilities and possibly a BSSID into the user Wi-Fi of
     * setupInfo. It returns true whenever setupInfo is non-null and false otherwise.
     */
    private boolean applyWifiCredentials(String networkName, String password) {
        boolean isApplied = false;
        if (setupInfo != null) {
            if (setupInfo.isTemp()) {
                // Temporary mode stores the full hotspot name: typing "ABC" stores "IPC-ABC".
                networkName = "IPC-" + networkName;
            }
            setupInfo.getUserWifi().setSSID(networkName);
            setupInfo.getUserWifi().setPassword(password);
            // Capabilities and BSSID of an earlier network are not sent with this one.
            setupInfo.getUserWifi().setCapabilities(null);
            setupInfo.getUserWifi().setBSSID(null);

            // Capabilities were just cleared, so this always rebuilds them from the password: an
            // empty password gives "[ESS]", and "abc" gives "[ESS][WPA-PSK-CCMP][WPA2-PSK-CCMP]".
            if (TextUtils.isEmpty(setupInfo.getUserWifi().getCapabilities())) {
                StringBuilder builder = new StringBuilder();
                builder.append("[ESS]");
                if (password.length() >= 1) {
                    builder.append("[WPA-PSK-CCMP][WPA2-PSK-CCMP]");
                }
                String capabilities = builder.toString();
                setupInfo.getUserWifi().setCapabilities(capabilities);
            }
            // A BSSID is looked up only in normal mode. The connected network is used if its BSSID
            // is not 02:00:00:00:00:00 and either the device can match 5G or the network is not on
            // 5 GHz. Otherwise a 2.4 GHz scan result with the same SSID is tried.
            if (!setupInfo.isTemp()) {
                if (connectedWifiInfos != null && connectedWifiInfos.containsKey(networkName)) {
                    WifiInfo wifiInfo = connectedWifiInfos.get(networkName);
                    if (wifiInfo != null && !"02:00:00:00:00:00".equals(wifiInfo.getBSSID()) &&
                            (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbility5GWiFiMatch() || !is5GHz(wifiInfo.getFrequency()))) {
                        setupInfo.getUserWifi().setBSSID(wifiInfo.getBSSID());
                    }
                }
                if (TextUtils.isEmpty(setupInfo.getUserWifi().getBSSID()) && wifi24GResults != null &&
                        wifi24GResults.containsKey(networkName)) {
                    ScanResult scanResult = wifi24GResults.get(networkName);
                    if (scanResult != null && !"02:00:00:00:00:00".equals(scanResult.BSSID)) {
                        setupInfo.getUserWifi().setBSSID(scanResult.BSSID);
                    }
                }
            }
            isApplied = true;
        }
        return setupInfo != null ? true : isApplied;
    }

    /**
     * The message is chosen only when the dialog is first created, so later calls reuse the first
     * text whatever is passed. Both buttons upload a click log, and only the continue button
     * proceeds to goNextStep(true).
     */
    private void show5GTipDialog( boolean is5GTip) {
        if (wifi5GTipDialog == null) {
            wifi5GTipDialog = new MessageDialog(this);
            wifi5GTipDialog.show();
            wifi5GTipDialog.messageView.setText(is5GTip ? StringResourceIds.WIFI_5G_TIP : StringResourceIds.WIFI_5G_NO_ABILITY_TIP);
            wifi5GTipDialog.messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            wifi5GTipDialog.rightButton.setText(StringResourceIds.CONTINUE_BUTTON);
            wifi5GTipDialog.leftButton.setText(StringResourceIds.ACKNOWLEDGE_BUTTON);
            wifi5GTipDialog.leftButton.setTextColor(getResources().getColor(R.color.color_all_highlight_text_ff9f0a));
            wifi5GTipDialog.setMessageMargins(30, 35, 30, 40);
            wifi5GTipDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                    WiFiPopup5GLogger uploadLog = new WiFiPopup5GLogger();
                    uploadLog.click(2);
                    if (setupInfo != null) {
                        uploadLog.DeviceID(setupInfo.getDeviceId());
                        uploadLog.DeviceID(setupInfo.getModule());
                    }
                    uploadLog.upload();

                }

                @Override
                public void confirm(View v) {

                    WiFiPopup5GLogger uploadLog = new WiFiPopup5GLogger();
                    uploadLog.click(1);
                    if (setupInfo != null) {
                        uploadLog.DeviceID(setupInfo.getDeviceId());
                        uploadLog.DeviceID(setupInfo.getModule());
                    }
                    uploadLog.upload();

                    goNextStep(true);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!wifi5GTipDialog.isShowing()) {
            wifi5GTipDialog.show();
        }
    }

    /**
     * With checkPwd true an empty stored password stops here and opens the password dialog;
     * otherwise the timing is logged and the next screen starts if an activity can handle its
     * intent.
     */
    private void goNextStep(boolean checkPwd) {
        if (checkPwd) {
            if (TextUtils.isEmpty(setupInfo.getUserWifi().getPassword())) {
                showPasswordEmptyDialog();
                return;
            }
        }
        StatsRecorder.getInstance().logEnd(setupInfo.isTemp() ?
                "2011/1/1" : "2005/1/1", (System.currentTimeMillis() - resumeTime) / 1000);
        Intent intent = buildNextIntent();
        if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Chooses the next screen in priority order. Bluetooth pairing comes first when supported and
     * selected. Next, a phone already on this device's hotspot goes to the wired-connection
     * screen. The ODM style check with STA ability and no last config mode runs even after that
     * and can replace the choice. Only when nothing matched do the priority mode and QR checks
     * decide.
     */
    private Intent buildNextIntent() {
        Intent intent = null;
        if (isBlueToothMatchSupported() && setupInfo.isUseBluePair()) {
            reportSetupStep(setupInfo.isTemp() ? 12 : 1);
            intent = new Intent(this, X35ConnectQrPairDeviceActivity.class);
        }
        if (intent == null) {
            if (WifiUtils.isDeviceApConnected(this)) {
                // 当前连接的 Wi-Fi 为与设备的 SSID 一致时，直接连接获取数据
                Object[] objects = NetworkUtils.getCurrentWifiInfo(this);
                if (objects != null) {
                    // The first element of the current Wi-Fi info is the SSID; it counts as this
                    // device's hotspot only when its converted ID equals the ID already in
                    // setupInfo.
                    String eseeId = WifiUtils.toEseeId((String) (objects[0]));
                    if (eseeId != null && eseeId.equals(setupInfo.getEseeId())) {
                        setupInfo.setType(DeviceSetupType.WIRED);
                        reportSetupStep(8);
                        intent = new Intent(this, X35ConnectWiredDeviceActivity.class);
                    }
                }
            }
            // The AP guide screen depends on whether the device ID is known: with no ID the guided
            // screen is used, with an ID the automatic guide, and config mode 0 is recorded for
            // both.
            if (JAODMManager.mJAODMManager.getJaMe().isLieJuStyle() && hasStaWifiAbility() && setupInfo.hasLastConfigMode() == -1) {
                reportSetupStep(setupInfo.isTemp() ? 9 : 8);
                if (TextUtils.isEmpty(setupInfo.getEseeId())) {
                    intent = new Intent(this, X35ConnectDeviceAPGuidedActivity.class);
                } else {
                    intent = new Intent(this, X35AutoConnectDeviceApGuideActivity.class);
                }
                setupInfo.setConfigMode(0);
            }
            if (intent == null) {
                // A priority mode of 0 forces the AP path; otherwise QR-pairing devices get the QR
                // code screen with config mode 1, and all others fall back to the same AP path as
                // mode 0.
                if (setupInfo.havePriorityMode() == 0) {
                    // 普通AP模式
                    reportSetupStep(setupInfo.isTemp() ? 9 : 8);
                    if (TextUtils.isEmpty(setupInfo.getEseeId())) {
                        intent = new Intent(this, X35ConnectDeviceAPGuidedActivity.class);
                    } else {
                        intent = new Intent(this, X35AutoConnectDeviceApGuideActivity.class);
                    }
                    setupInfo.setConfigMode(0);
                } else if (isQrPairingDevice()) {
                    // 二维码配对模式
                    reportSetupStep(setupInfo.isTemp() ? 7 : 6);
                    intent = new Intent(this, X35QrPairCodeActivity.class);
                    setupInfo.setConfigMode(1);
                } else {
                    // 默认AP模式
                    reportSetupStep(setupInfo.isTemp() ? 9 : 8);
                    if (TextUtils.isEmpty(setupInfo.getEseeId())) {
                        intent = new Intent(this, X35ConnectDeviceAPGuidedActivity.class);
                    } else {
                        intent = new Intent(this, X35AutoConnectDeviceApGuideActivity.class);
                    }
                    setupInfo.setConfigMode(0);
                }
            }
        }
        // Every route attaches the updated setupInfo so the next screen sees the chosen type,
        // config mode and credentials.
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        return intent;
    }

    @OnClick(R2.id.iv_setup_cancel)
    protected void onClickCancel(View v) {
        onBackPressed();
    }

    @OnClick(R2.id.tv_device_lan_mode_switch)
    protected void onClickSwitchMode(View v) {
        showSwitchModePopup(v);
    }

    /**
     * For the device-AP network request, a progress step while the list is waiting makes the list
     * show its empty state. For the device search, once the reported time cost plus 5 reaches
     * 10000 the loading dialog is closed and true is returned; every other case returns false.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long timeCost) {
        if (tag == DeviceSetupTag.GET_NEAR_AP_BY_BT) {
            if (btScanPending) {
                btScanPending = false;
                updateWifiList(null);
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            if (timeCost + 5 >= 10000) {
                dismissLoading();
                return true;
            }
        }
        return false;
    }

    /**
     * Routes finished task results by tag: phone scan results, nearby networks from the device, or
     * a LAN device found by the search started from temporary mode.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        if (tag == DeviceSetupTag.SCAN_AP_DEVICE) {
            onScanResultsReceived((List<ScanResult>) data);
        } else if (tag == DeviceSetupTag.GET_NEAR_AP_BY_BT) {
            onNearApListReceived((List<APHotShotInfo>) data);
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            try {
                // The conversion may throw or return null; the surrounding catch ignores any
                // exception, so a bad result leaves the screen unchanged.
                LanDeviceInfo searchedDevice = AddCommonDeviceActivity.convertToLanDevice(data);
                if (searchedDevice == null) {
                    return;
                }
                String searchedEsseId = WifiUtils.toEseeId(searchedDevice.getDeviceID());
                if (!TextUtils.isEmpty(searchedEsseId)) {
                    searchedDevice.setEseeId(searchedEsseId);
                }

                // Only a single-channel device ends the search; the search task is stopped before
                // the screen changes.
                if (searchedDevice != null && searchedDevice.getChannelCount() == 1) {
                    if (searchTask != null && searchTask.isRunning()) {
                        searchTask.requestStop();
                    }
                    // The device data is copied only while the loading dialog is up, so a result
                    // after it closed is ignored.
                    if (isDialogShowing()) {
                        dismissLoading();
                        // 设置设备信息
                        setupInfo.setEseeId(searchedDevice.getEseeId());
                        setupInfo.setChannelCount(searchedDevice.getChannelCount());
                        setupInfo.setDeviceType(searchedDevice.getDeviceType());
                        setupInfo.setDeviceId(searchedDevice.getDeviceID());
                        // The serial ID is built as "JA" plus the device ID. The device type is
                        // set three times, and the last assignment wins: 0, or 46 when the device
                        // ID starts with "F", before fillSetupInfo adds the remaining fields.
                        setupInfo.setSerialId("JA" + searchedDevice.getDeviceID());
                        setupInfo.setDeviceType(0);
                        if(!TextUtils.isEmpty(searchedDevice.getDeviceID()) && searchedDevice.getDeviceID().startsWith("F")){
                            setupInfo.setDeviceType(46);
                        }
                        DeviceSetupHelper.fillSetupInfo(searchedDevice, setupInfo);
                        StatsRecorder.getInstance().logEnd("2011/1/1",
                                (System.currentTimeMillis() - resumeTime) / 1000);
                        Intent intent = new Intent(this, X35DeviceNameActivity.class);
                        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }
            } catch (Exception ignore) {

            }
        }
    }

    /**
     * Replaces the stored nearby-network list with the device's answer; if the list dialog is
     * waiting, its SSIDs with empty names removed are pushed to it.
     */
    private void onNearApListReceived(List<APHotShotInfo> list) {
        if (list == null || hotShotList == null) {
            return;
        }
        if (!hotShotList.isEmpty()) {
            hotShotList.clear();
        }
        hotShotList.addAll(list);
        if (btScanPending) {
            btScanPending = false;
            List<String> lstSSID = new ArrayList<>();
            for (APHotShotInfo hotShot : hotShotList) {
                if (!TextUtils.isEmpty(hotShot.getSsid())) {
                    lstSSID.add(hotShot.getSsid());
                }
            }
            updateWifiList(lstSSID);
        }
    }

    /**
     * Rebuilds ssidList from a phone scan and sorts each new SSID into the band maps by frequency.
     */
    private void onScanResultsReceived(List<ScanResult> scanResults) {
        if (wifi5GResults == null || wifi24GResults == null || scanResults == null) {
            return;
        }
        ssidList.clear();

        for (ScanResult scanResult : scanResults) {
            // Networks with a saved password are left out here because refreshWifiList shows them
            // in the recent section; empty names are dropped too.
            if (TextUtils.isEmpty(scanResult.SSID) || (savedPasswords != null && !savedPasswords.isEmpty()
                    && new ArrayList<String>(savedPasswords.keySet()).contains(scanResult.SSID))) {
                continue;
            }
            // Duplicates across bands and device hotspot names are skipped, so an SSID seen on
            // both 2.4 and 5 GHz appears once in the list but still reaches both band maps on its
            // first result.
            if (ssidList.contains(scanResult.SSID) || WifiUtils.isDeviceName(scanResult.SSID)) {
                continue;
            }

            if (is24GHz(scanResult.frequency)) {
                if (!wifi24GResults.containsKey(scanResult.SSID)) {
                    wifi24GResults.put(scanResult.SSID, scanResult);
                }
            }
            if (is5GHz(scanResult.frequency)) {
                if (!wifi5GResults.containsKey(scanResult.SSID)) {
                    wifi5GResults.put(scanResult.SSID, scanResult);
                }
            }
            ssidList.add(scanResult.SSID);
        }
        // The settings entry is always appended last, so the list is never empty after a scan.
        ssidList.add(getString(StringResourceIds.WIFI_SETTINGS_ENTRY));
        updateWifiList(ssidList);
    }

    /**
     * Frequencies are in MHz with both ends excluded: 2437 is 2.4 GHz, and exactly 2400 matches
     * neither band.
     */
    private boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500;
    }

    /**
     * 5180 or 5745 count as 5 GHz; the exclusive bounds leave out exactly 4900 and 5900.
     */
    private boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * A scan error of -3 opens the location dialog; a failed device-AP request shows the empty
     * list if the dialog was waiting; a search error closes the loading dialog.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object error) {
        if (tag == DeviceSetupTag.SCAN_AP_DEVICE) {
            if (-3 == ((Integer) error).intValue()) {
                showLocationDialog();
            }
        } else if (tag == DeviceSetupTag.GET_NEAR_AP_BY_BT) {
            if (btScanPending) {
                btScanPending = false;
                updateWifiList(null);
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_2) {
            dismissLoading();
        }
    }

    /**
     * Only the Done action is consumed; other editor actions return false and keep their default
     * handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {// 键盘的完成
            OnClickNext(v);
            return true;
        }
        return false;
    }

    private void showKeyboard(EditText et) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(et, 0);
    }

    /**
     * Back never closes the screen directly: it opens an exit confirmation that cannot be
     * dismissed by back or by touching outside, and only confirming leaves through
     * backToMainWithResult.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new MessageDialog(this);
            exitDialog.show();
            exitDialog.setCancelable(false);
            exitDialog.setCanceledOnTouchOutside(false);
            exitDialog.messageView.setText(StringResourceIds.EXIT_SETUP_MESSAGE);
            exitDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                }

                @Override
                public void confirm(View v) {
                    StatsRecorder.getInstance().logEnd(setupInfo.isTemp() ?
                                    "2011/1/1" : "2005/1/1"
                            , (System.currentTimeMillis() - resumeTime) / 1000);
                    backToMainWithResult(1, false, 0);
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

    /**
     * Dismisses and releases every dialog, empties the shared maps and lists, unregisters the
     * network callback and stops and cancels all three tasks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationDialog != null) {
            if (locationDialog.isShowing()) {
                locationDialog.dismiss();
            }
            locationDialog = null;
        }
        if (wifi5GTipDialog != null) {
            if (wifi5GTipDialog.isShowing()) {
                wifi5GTipDialog.dismiss();
            }
            wifi5GTipDialog = null;
        }
        if (passwordEmptyDialog != null) {
            if (passwordEmptyDialog.isShowing()) {
                passwordEmptyDialog.dismiss();
            }
            passwordEmptyDialog = null;
        }
        if (wifiListDialog != null) {
            if (wifiListDialog.isShowing()) {
                wifiListDialog.dismiss();
            }
            wifiListDialog = null;
        }
        if (apGuideDialog != null) {
            if (apGuideDialog.isShowing()) {
                apGuideDialog.dismiss();
            }
            apGuideDialog = null;
        }
        // tempDeviceDialog is only released when it is showing; a hidden instance stays
        // referenced.
        if (tempDeviceDialog != null && tempDeviceDialog.isShowing()) {
            tempDeviceDialog.dismiss();
            tempDeviceDialog = null;
        }
        if (wifiSettingsDialog != null) {
            if (wifiSettingsDialog.isShowing()) {
                wifiSettingsDialog.dismiss();
            }
            wifiSettingsDialog = null;
        }
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        // The shared maps are set to null after clearing, which is why the scan and text handlers
        // check them for null before use.
        if (wifi24GResults != null) {
            wifi24GResults.clear();
            wifi24GResults = null;
        }
        if (wifi5GResults != null) {
            wifi5GResults.clear();
            wifi5GResults = null;
        }
        if (connectedWifiInfos != null) {
            connectedWifiInfos.clear();
            connectedWifiInfos = null;
        }
        if (hotShotList != null) {
            hotShotList.clear();
            hotShotList = null;
        }
        if(connectivityManager != null && networkCallback != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
            networkCallback = null;
            connectivityManager = null;
        }
        if (scanApTask != null) {
            if (scanApTask.isRunning()) {
                scanApTask.requestStop();
            }
            scanApTask.cancel2();
            scanApTask = null;
        }
        if (nearApTask != null) {
            if (nearApTask.isRunning()) {
                nearApTask.requestStop();
            }
            nearApTask.cancel2();
            nearApTask = null;
        }
        if (searchTask != null) {
            searchTask.cancel2();
            searchTask = null;
        }
    }

    /**
     * Stops both scans when the screen goes to the background; onResume starts the needed one
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (nearApTask != null && nearApTask.isRunning()) {
            nearApTask.requestStop();
        }
        if (scanApTask != null && scanApTask.isRunning()) {
            scanApTask.requestStop();
        }
    }

    /**
     * Choosing AP mode while in temporary mode switches back at once, relays out and reads the
     * current Wi-Fi. Choosing temporary mode only opens its confirmation dialog, which sets the
     * mode on confirm. Any other item opens the comparison screen, and the popup is always
     * dismissed.
     */
    @Override
    public void onPopItemClick(View pop) {
        if (pop.getId() == R.id.tv_mode_ap) {
            if (setupInfo.isTemp()) {
                StatsRecorder.getInstance().addLog("2011/1/2");
                StatsRecorder.getInstance().logEnd("2011/1/1"
                        , (System.currentTimeMillis() - resumeTime) / 1000);
                setupInfo.setTemp(false);
                initView();
                checkCurrentWifi();
            }
        } else if (pop.getId() == R.id.tv_mode_temp) {
            if (!setupInfo.isTemp()) {
                StatsRecorder.getInstance().addLog("2005/1/2");
                showTempDeviceDialog();
            }
        } else {
            startActivity(new Intent(this, X35AddNetworkModeDifferenceActivity.class));
        }
        switchModePopup.dismissPopup();
    }

    /**
     * Reads the current Wi-Fi, then either restarts the device's nearby-network request when the
     * phone is on this device's hotspot, or checks the scan preconditions. Only the first resume
     * shows the location prompts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        checkCurrentWifi();
        boolean isDeviceAP = false;
        if (WifiUtils.isDeviceApConnected(this) && setupInfo != null) {
            Object[] objects = NetworkUtils.getCurrentWifiInfo(this);
            if (objects != null) {
                String eseeId = WifiUtils.toEseeId((String) (objects[0]));
                if (eseeId != null && eseeId.equals(setupInfo.getEseeId())) {
                    isDeviceAP = true;
                    if (nearApTask != null) {
                        if (nearApTask.isRunning()) {
                            nearApTask.requestStop();
                        }
                        // Any running request is stopped first, so each resume on the device
                        // hotspot starts a fresh one.
                        nearApTask.exec2(0L, setupInfo.getDeviceId(), false, 10000);
                    }
                }
            }
        }
        if(!isDeviceAP){
            ensureWifiReady(firstResume);
        }
        firstResume = false;

        // A non-zero mark means the user went to Wi-Fi settings at some point, so the time away is
        // reported.
        if (lastTimeMark != 0) {
            reportStayDuration();
        }
    }

    /**
     * Reports whole seconds since the previous mark and moves the mark forward: leaving at 10,000
     * ms and resuming at 25,500 ms logs 15.
     */
    private void reportStayDuration() {
        currentTimeMark = System.currentTimeMillis();
        StatsRecorder.getInstance().logEnd("2006/1/1", (currentTimeMark - lastTimeMark) / 1000);
        lastTimeMark = currentTimeMark;
    }

    /**
     * Does nothing until the list dialog exists. A null or empty list shows the empty state;
     * otherwise the list is shown with the SSID in the field marked as selected.
     */
    private void updateWifiList(List<String> ssidList) {
        if (wifiListDialog != null) {
            if (ssidList != null && !ssidList.isEmpty()) {
                wifiListDialog.showList();
                wifiListDialog.setData(ssidList);
                wifiListDialog.setSelectedSsid(mSsidEdt.getText().toString());
            } else {
                wifiListDialog.showEmpty();
            }
        }
    }

    /**
     * Writes the step into the current add-device log if there is one, otherwise into a new V3
     * log, resetting its message first.
     */
    protected void reportSetupStep(int step) {
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV3Log();
        }
        log.resetMsg();
        log.setResult(step);
    }

    /**
     * Fills the list dialog from one of two sources. On this device's hotspot, the device's nearby
     * networks are used, requested first if none are stored. Otherwise phone scan results are
     * shown under up to three recently used networks. It then decides whether the settings entry
     * is needed.
     */
    private void refreshWifiList() {
        List<String> wifiList = new ArrayList<>();
        Object[] wifiInfo;
        boolean isDeviceAP = false;
        if (WifiUtils.isDeviceApConnected(this)) {
            wifiInfo = NetworkUtils.getCurrentWifiInfo(this);
            if (wifiInfo != null) {
                String eseeId = WifiUtils.toEseeId((String) (wifiInfo[0]));
                if (eseeId != null && eseeId.equals(setupInfo.getEseeId())) {
                    isDeviceAP = true;
                    // With no stored nearby networks the request is started and the list stays
                    // empty for now; onNearApListReceived or the task's error or step callback
                    // fills it later.
                    if (hotShotList == null || hotShotList.isEmpty()) {
                        if (nearApTask != null && setupInfo != null) {
                            // 连接设备AP，获取周围wifi列表
                            btScanPending = true;
                            if (!nearApTask.isRunning()) {
                                nearApTask.exec2(0L, setupInfo.getDeviceId(), false, 10000);
                            }
                        }
                    } else {
                        for (APHotShotInfo hotShot : hotShotList) {
                            if (!TextUtils.isEmpty(hotShot.getSsid())) {
                                wifiList.add(hotShot.getSsid());
                            }
                        }
                    }
                }
            }
        }
        wifiListDialog.setDeviceApMode(isDeviceAP);
        if (isDeviceAP) {
            wifiListDialog.setRecentWifi(false, null);
            wifiListDialog.setListTitle(getString(StringResourceIds.DEVICE_NEARBY_WIFI_TITLE));
            wifiListDialog.setListHeight(198);
        } else {
            // Recent networks are the saved-password SSIDs in reverse map order, capped at 3.
            // Fewer than 3 leaves a taller list of 242, exactly 3 gives 198, and no saved
            // passwords gives 374.
            if (savedPasswords != null && !savedPasswords.isEmpty()) {
                List<String> recentSsids = new ArrayList<>(savedPasswords.keySet());
                Collections.reverse(recentSsids);
                if (recentSsids.size() > 3) {
                    recentSsids = recentSsids.subList(0, 3);
                }
                wifiListDialog.setRecentWifi(true, recentSsids);
                wifiListDialog.setListHeight(recentSsids.size() < 3 ? 242 : 198);
            } else {
                wifiListDialog.setRecentWifi(false, null);
                wifiListDialog.setListHeight(374);
            }

            wifiListDialog.setListTitle(getSourceString(StringResourceIds.WIFI_LIST_TITLE));
            if (ssidList != null && !ssidList.isEmpty()) {
                wifiList = ssidList;
            }
        }
        // The recent section stays visible in device-hotspot mode even though its content was just
        // cleared.
        wifiListDialog.setRecentVisible(isDeviceAP ? true : savedPasswords != null && !savedPasswords.isEmpty());
        String settingsEntry = getString(StringResourceIds.WIFI_SETTINGS_ENTRY);
        // With Wi-Fi off, the settings entry is added only to an empty list. Otherwise
        // ensureWifiReady(false) also starts a scan when possible, and when it fails the entry is
        // added unless the list already has it.
        if (wifiManager != null && !wifiManager.isWifiEnabled()) {
            if (wifiList.isEmpty()) {
                wifiList.add(settingsEntry);
            }
        } else if (!ensureWifiReady(false) && !wifiList.contains(settingsEntry)) {
            wifiList.add(settingsEntry);
        }
        updateWifiList(wifiList);
    }

    /**
     * Checks the scan preconditions in order: a WifiManager, the location permission, location
     * services on, and Wi-Fi on. It starts the phone scan only when all pass and returns true only
     * then. With display true, a missing permission opens the location dialog and disabled
     * location opens the location settings.
     */
    private boolean ensureWifiReady(boolean display) {
        if (wifiManager == null) {
            return false;
        } else if (!PermissionUtils.hasLocationPermission(this)) {
            if (display) {
                showLocationDialog();
            }
            return false;
        } else if (!LocationUtils.isLocationEnabled(this)) {
            if (display && !LocationUtils.isLocationEnabled(this)) {
                LocationUtils.openLocationSettings(this);
            }
            return false;
        } else if (LocationUtils.isLocationEnabled(this) && wifiManager.isWifiEnabled()) {
            if (!scanApTask.isRunning()) {
                scanApTask.exec2(0L, false);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Once created, the dialog field is never rebuilt before onDestroy, so the early return means
     * later calls do nothing even if the dialog was closed. On first creation the scan list is
     * reduced to just the settings entry.
     */
    private void showLocationDialog() {
        if (locationDialog != null) {
            return;
        } else if (locationDialog == null) {
            locationDialog = new MessageDialog(this);
            locationDialog.show();
            locationDialog.leftButton.setText(StringResourceIds.CANCEL_BUTTON);
            locationDialog.rightButton.setText(StringResourceIds.CONFIRM_BUTTON);
            locationDialog.messageView.setText(StringResourceIds.LOCATION_PERMISSION_MESSAGE);
            locationDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {

                }

                @Override
                public void confirm(View v) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!locationDialog.isShowing()) {
            locationDialog.show();
        }
        ssidList.clear();
        ssidList.add(getString(StringResourceIds.WIFI_SETTINGS_ENTRY));
    }

    /**
     * Passwords are stored as a JSON object of SSID to password under the "setting" preferences;
     * an empty value leaves savedPasswords null.
     */
    private void loadSavedPasswords() {
        settingStore = new AppPrefs(this, "setting");
        String json = settingStore.getWifiPasswords();
        if (!TextUtils.isEmpty(json)) {
            savedPasswords = GsonUtils.getGson().fromJson(json, new TypeToken<Map<String, String>>() {
            }.getType());
        }
    }

    /**
     * Returns null both when nothing is saved and when this SSID has no entry.
     */
    private String getSavedPassword(String ssid) {
        return savedPasswords != null ? savedPasswords.get(ssid) : null;
    }

    /**
     * Reads the phone's current Wi-Fi and updates the form; it runs from onResume, from the
     * network callback thread and after a mode switch, so UI changes go through runOnUiThread.
     * Temporary mode is skipped because the form then holds the device's hotspot name.
     */
    private void checkCurrentWifi() {
        if (setupInfo.isTemp()) {
            return;
        }
        Object[] result = NetworkUtils.getCurrentWifiInfo(this);
        if (result != null) {
            String fullSsid = (String) result[0];
            WifiInfo wifiInfo = (WifiInfo) result[1];
            // An empty name or one containing "unknown ssid" is treated as no usable network, and
            // nothing changes in that case.
            if (!TextUtils.isEmpty(fullSsid) && !fullSsid.contains("unknown ssid")) {
                runOnUiThread(() -> dismissSettingsDialog());
                // A device hotspot is never copied into the form; it only triggers the connecting
                // dialog, and only once after a trip to settings.
                if (fullSsid.startsWith("IPC") && WifiUtils.toEseeId(fullSsid) != null) {
                    if (waitingWifiSettings) {
                        waitingWifiSettings = false;
                        runOnUiThread(() -> showConnectingDialog());
                    }
                } else {
                    String savedPassword = "";
                    if (savedPasswords != null && savedPasswords.containsKey(fullSsid)) {
                        savedPassword = savedPasswords.get(fullSsid);
                        if (savedPassword == null) {
                            savedPassword = "";
                        }
                    }
                    // Any other network fills the SSID and its saved password or an empty string.
                    // A scan is then started if possible, and the connection is recorded for the
                    // 5G and BSSID checks.
                    updateWifiFields(fullSsid, savedPassword);
                    ensureWifiReady(false);
                    Map<String, WifiInfo> infos = connectedWifiInfos;
                    if (wifiInfo != null && infos != null) {
                        infos.put(fullSsid, wifiInfo);
                    }
                }
            }
        } else {
            // No Wi-Fi information at all asks the user to open the system Wi-Fi settings.
            runOnUiThread(() -> promptWifiSettings());
        }
    }

    /**
     * Posts to the UI thread because checkCurrentWifi can run on the network callback thread.
     */
    private void updateWifiFields(String ssid, String password) {
        runOnUiThread(() -> fillWifiFields(ssid, password));
    }

    private void fillWifiFields(String ssid, String password) {
        mSsidEdt.setText(ssid);
        mPwdEdt.setText(password);
    }

    private void dismissSettingsDialog() {
        if (wifiSettingsDialog != null && wifiSettingsDialog.isShowing()) {
            wifiSettingsDialog.dismiss();
        }
    }

    private void showConnectingDialog() {
        showLoadingDialog();
    }

    private void promptWifiSettings() {
        showWifiSettingsDialog();
    }

    /**
     * The search task is created once and reused; a search already running is left alone rather
     * than restarted.
     */
    private void startSearchDevice() {
        if (searchTask == null) {
            searchTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 10000);
            searchTask.setListener(this);
        }
        if (!searchTask.isRunning()) {
            searchTask.exec2(0L, null, true, false, false, false);
        }
    }

}
