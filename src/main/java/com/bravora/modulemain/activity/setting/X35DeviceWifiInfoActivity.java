/*
 * Lets the user pick a Wi-Fi network and password for a connected device and hands them to it. On
 * create the device's Wi-Fi data is queried and its reported AP list is shown; if it reports no
 * current SSID, the phone's Wi-Fi is turned on and multicast discovery runs, followed by either a
 * multicast Wi-Fi list request (protocol 0.4 or more) or a local 2.4 GHz scan. The confirm tap
 * sends the credentials through the settings editor, or for protocols below 0.4 by repeated
 * multicast on a background thread. protocolStep and running are shared by the UI thread, these
 * sender threads and the multicast callback, and each loop exits when the step it serves is
 * replaced or running is cleared. After submission the screen either polls the device's connection
 * state and returns the outcome as a result, or routes back to the main screen.
 */
package com.bravora.modulemain.activity.setting;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.cloud.Urls;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.pojo.APHotShotInfo;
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
import com.bravora.commonutils.dialog.LoadingDialog2;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.utils.DialogUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.ConfigWifiListAdapter;
import com.bravora.modulemain.adapter.X35ConfigWifiListAdapter;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.dialog.SearchingDialog;
import com.bravora.modulemain.pojo.DeviceLocalWifiInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class X35DeviceWifiInfoActivity extends BaseSettingActivity implements WifiDiscoverer.WifiDiscoverListener, ConfigWifiListAdapter.OnItemSelectedListener {

    private static final String TAG = "X35DevWifiInfoActivity";

    /**
     * Intent extra read in initData; when true, confirm saves through submitWifiInfo and the
     * connect result is shown on this screen.
     */
    private static final String KEY_FROM_CONFIG_WIFI = "from_config_wifi";

    /**
     * Intent extra; when true, finishConnectStep waits for the device to report a connection and
     * returns the outcome through setResultAndFinish.
     */
    private static final String KEY_SHOULD_CALLBACK = "should_callback";

    /**
     * Request id of the discovery multicast; replies with this id are handled only while
     * protocolStep is PROTOCOL_STEP_DEV_SEARCH.
     */
    private static final int PROTOCOL_REQUEST_DEV_SEARCH = 134489421;

    /**
     * Keys read from incoming multicast JSON: messages carrying fromApp use requestID, the others
     * use id plus a result object.
     */
    private static final String PROTOCOL_FROM_APP = "fromApp";
    private static final String PROTOCOL_REQUEST_ID = "requestID";
    private static final String PROTOCOL_ID = "id";
    private static final String PROTOCOL_RESULT = "result";

    /**
     * Keys of the access point array inside the Wi-Fi list reply, read by parseWifiList.
     */
    private static final String PROTOCOL_PARAM_AP_LIST_KEY = "APs";
    private static final String PROTOCOL_PARAM_AP_LIST_SSID_KEY = "ssid";
    private static final String PROTOCOL_PARAM_AP_LIST_RSSI_KEY = "rssi";
    private static final String PROTOCOL_PARAM_AP_LIST_ENCRYPT_KEY = "encrypt";

    /**
     * Request id of the multicast Wi-Fi list query built in searchWifiList.
     */
    private static final int PROTOCOL_REQUEST_WIFI_LIST = 1473433684;

    /**
     * Request id both of the legacy set-Wi-Fi multicast and of the device's acknowledgement of it.
     */
    private static final int PROTOCOL_SET_WIFI = 134489351;

    /**
     * Phase of the multicast exchange; the sender loops poll it and exit once it moves on, so
     * assigning a new step is what stops the previous thread.
     */
    private static final int PROTOCOL_STEP_NONE = -1;
    private static final int PROTOCOL_STEP_DEV_SEARCH = 1;
    private static final int PROTOCOL_STEP_WIFI_LIST = 2;
    private static final int PROTOCOL_STEP_WIFI_REQUEST = 3;
    private static final int PROTOCOL_STEP_WIFI_SCAN = 4;


    private boolean fromConfigWifi;

    /**
     * What of the one handler message this screen handles; handleMessage routes it to
     * onConnectTimeout.
     */
    private static final int MSG_WAIT_CONNECT = 0X0000001C;

    /**
     * Delay in ms before re-querying a device that still reports connecting.
     */
    private static final int CONNECT_WAIT_TIME = 5000;

    /**
     * Delay in ms between connection checks after submission.
     */
    private static final long CHECK_INTERVAL = 10000;

    /**
     * Last retry index that still schedules another check; indices 0 through 6 give seven queries,
     * about 70 s of waiting.
     */
    private static final int CHECK_COUNT = 6;

    /**
     * Created in startScanFallback; its user Wi-Fi list is compared against scan results to drop
     * duplicate BSSIDs.
     */
    private WifiListInfo wifiListInfo;
    private int protocolStep = PROTOCOL_STEP_NONE;
    /**
     * Multicast helper; nulled in onDestroy, which also ends the send loops that check it.
     */
    private WifiDiscoverer multiCastSender;
    /**
     * Volatile because the background send loops and the multicast callback read it; cleared in
     * onDestroy.
     */
    private volatile boolean running;

    /**
     * Target device identity; its device id filters discovery replies and goes into the multicast
     * requests.
     */
    private DeviceSetupInfo deviceSetupInfo;
    private WifiManager wifiManager;

    private WifiEventReceiver wifiEventReceiver;
    private ScanResultReceiver scanReceiver;

    private LoadingDialog2 loadingDialog;
    private Handler handler;

    private Animator refreshAnimator;
    private ConfigWifiListAdapter wifiListAdapter;
    /**
     * Set once the user chooses manual SSID entry; keeps list refreshes from restoring the
     * select-SSID hint.
     */
    private boolean ssidEdited;

    /**
     * Guards finishConnectStep so its post-submission work runs once, even when both an editor
     * commit and a multicast acknowledgement reach it.
     */
    private boolean submitted;
    /**
     * Built fresh on each confirm tap from the typed SSID and the discovery data.
     */
    private DeviceLocalWifiInfo targetWifiInfo;
    /**
     * Password typed on confirm; validatePassword may overwrite it with an empty string before it
     * is sent.
     */
    private String password;

    /**
     * Format for the current-network label, built in initData before refreshSsidLabel first uses
     * it.
     */
    private String ssidFormat;

    /**
     * Set by sendWifiConfig so repeated taps do not resend; saveWifiDelayed only commits while it
     * is true.
     */
    private boolean connectRequested;

    private ConfirmDialog passwordWarningDialog;

    private ConnectCountDownTimer countDownTimer;

    //需要等待返回连接状态
    private boolean shouldCallback;
    /**
     * True while the post-submission connection checks are pending; cleared on success, failure,
     * timeout or dialog cancel, and each step of the chain returns early once it is false.
     */
    private boolean retrying;
    private SearchingDialog waitingDialog;

    @BindView(R2.id.fl_title)
    FrameLayout mTitleFl;

    @BindView(R2.id.tv_input_ssid)
    TextView mInputSsidTv;

    @BindView(R2.id.edt_ssid)
    EditText mSSIDEdt;

    @BindView(R2.id.rv_ssid_list)
    JARecyclerView mSsidListRv;

    @BindView(R2.id.edt_password)
    EditText mPasswordEdt;

    @BindView(R2.id.tv_ssid)
    TextView mSSidTv;

    @BindView(R2.id.iv_refresh)
    ImageView mRefreshIv;

    @BindView(R2.id.iv_eye)
    ImageView mEyeIv;

    @BindView(R2.id.tv_tips_not_5g)
    TextView mTipsNot5gTv;

    private final DeviceSettingsCollector logUploader = new DeviceSettingsLogger();

    /**
     * Callback for the initial Wi-Fi query; only a zero response type loads the device's AP list.
     */
    private final RecordQueryCallback connectCallback = (host, responseType, cmd, errorCode) -> onRemoteListResult(host, responseType, cmd, errorCode);

    /**
     * Decides the send path on confirm: 0.4 or more uses the settings editor, lower uses
     * multicast. Starts at 0.1 and is raised by loadRemoteWifiList or set from the discovery
     * reply.
     */
    private float protocolVersion = 0.1f;

    /**
     * Handles one status reply in the post-submission poll. A zero response with a non-empty SSID
     * and state "connected" ends with success; a non-zero response while the phone has no network
     * ends with failure; anything else schedules the next check. Example: replies at retry 0 to 5
     * all show "connecting", so checks 1 to 6 are scheduled; at retry 6 the limit is reached and
     * the screen finishes as a timeout. Outcomes are posted so the finish runs on the handler's
     * thread.
     */
    private void checkConnectResult(int retry, ChannelHost host, int responseType, int cmd, int errorCode) {
        // A cancelled or finished poll ignores late replies.
        if (!retrying) {
            return;
        }
        if (responseType == 0) {
            String ssid = mDeviceOptions.getWifiSsid();
            String state = mDeviceOptions.getWifiState();
            if (!TextUtils.isEmpty(ssid) && "connected".equals(state)) {
                retrying = false;
                if (handler != null) {
                    handler.post(() -> finishSuccess());
                }
                return;
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            retrying = false;
            if (handler != null) {
                handler.post(() -> finishFailure());
            }
        }
        // The failure branch above already cleared retrying, so only unresolved replies continue
        // here.
        if (retrying) {
            if (retry < CHECK_COUNT) {
                scheduleConnectCheck(retry + 1);
            } else {
                retrying = false;
                if (handler != null) {
                    handler.post(() -> finishAfterTimeout());
                }
            }
        }
    }

    /**
     * The three finishers skip an activity that is already finishing; success alone reports true.
     */
    private void finishSuccess() {
        if (isFinishing()) return;
        setResultAndFinish(true);
    }

    private void finishFailure() {
        if (isFinishing()) return;
        setResultAndFinish(false);
    }

    private void finishAfterTimeout() {
        if (isFinishing()) return;
        setResultAndFinish(false);
    }

    /**
     * Runs CHECK_INTERVAL after scheduling: ends with a false result when the phone has lost its
     * network, otherwise sends a forced network and status query whose reply returns to
     * checkConnectResult with the same retry index.
     */
    private void retryConnectCheck(int retry) {
        if (retrying && !isFinishing()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                retrying = false;
                setResultAndFinish(false);
                return;
            }
            mDeviceOptions.newQuery().begin().prepare()
                    .setCallback((host, responseType, cmd, errorCode) -> checkConnectResult(retry, host, responseType, cmd, errorCode))
                    .queryNetwork().queryStatus().force(true).commit();
        }
    }

    /**
     * Non-zero response types leave the list empty and the refresh animation running.
     */
    private void onRemoteListResult(ChannelHost host, int responseType, int cmd, int errorCode) {
        if (isFinishing()) return;
        if (responseType == 0) {
            loadRemoteWifiList();
        }
    }

    /**
     * Shows the list from the device's multicast reply; unlike refreshWifiList it keeps the list
     * visible regardless of size and does not touch the SSID label.
     */
    private void showScannedWifi(List<APHotShotInfo> wifiList) {
        refreshAnimator.end();
        if (wifiListAdapter != null) {
            wifiListAdapter.setData(wifiList);
            wifiListAdapter.notifyDataSetChanged();
        }
        mSsidListRv.setVisibility(View.VISIBLE);
        if (!ssidEdited) {
            mInputSsidTv.setVisibility(View.VISIBLE);
            mSSIDEdt.setHint(StringResourceIds.hint_select_ssid);
        }
    }

    /**
     * Handles the status query made after MSG_WAIT_CONNECT: while the device still reports
     * "connecting", another check is queued CONNECT_WAIT_TIME later, so polling repeats every 5 s
     * until the state changes or the query fails.
     */
    private void onConnectStateChanged(int responseType, ChannelHost host) {
        if (responseType == 0) {
            if ("connecting".equals(host.getOptions().getWifiState())) {
                if (handler != null) {
                    handler.sendMessageDelayed(handler.obtainMessage(MSG_WAIT_CONNECT), CONNECT_WAIT_TIME);
                }
            } else {
                showConnectResult("connected".equals(host.getOptions().getWifiState()));
            }
        } else {
            showConnectResult(false);
        }
    }

    /**
     * Status and save callbacks hop to the handler so the UI work in onConnectStateChanged and
     * onSaveResult runs on its thread; they are dropped once the activity finishes or the handler
     * is gone.
     */
    private void onStatusCallback(ChannelHost host, int responseType, int cmd, int errorCode) {
        if (!isFinishing() && handler != null) {
            handler.post(() -> onConnectStateChanged(responseType, host));
        }
    }

    private void onRemoteWifiSaved(ChannelHost host, int responseType, int cmd, int errorCode) {
        if (!isFinishing() && handler != null) {
            handler.post(() -> onSaveResult(responseType));
        }
    }

    /**
     * A successful save moves on to finishConnectStep; any other response shows the failure toast
     * and re-enables the confirm bar.
     */
    private void onSaveResult(int responseType) {
        if (responseType == 0) {
            finishConnectStep();
        } else {
            showConnectResult(false);
        }
    }

    /**
     * Legacy send loop on its own thread: resends the set-Wi-Fi command every 3 s with the fixed
     * value 12306 until running is cleared, the sender is nulled or the thread is interrupted. The
     * device's acknowledgement is handled in onMultiCastCallback and does not end this loop.
     */
    private void sendWifiPasswordLoop(final String command) {
        while (running) {
            // Read into a local once per pass so a null set by onDestroy is seen before sending.
            WifiDiscoverer sender = multiCastSender;
            if (sender == null) {
                break;
            }
            sender.send(command, 12306);
            DeviceLog.log(TAG, "------>配置协议发送中.....");
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Second commit of the same SSID and password 3 s after sendWifiConfig; finishConnectStep is a
     * no-op here because submitted is already set.
     */
    private void saveWifiDelayed(String ssid, String password) {
        if (connectRequested) {
            mDeviceOptions.edit().reset();
            DeviceSettingsEditor editor = mDeviceOptions.edit();
            editor.begin();
            editor.prepare();
            editor.setWifi(ssid, password, "");
            editor.commit();
            finishConnectStep();
        }
    }

    /**
     * Shown when the password length is outside 8 to 128; the negative button clears the field and
     * closes the dialog, the positive one has no action.
     */
    private void showPasswordWarning() {
        ConfirmDialog dialog = DialogUtils.createConfirmDialog(this);
        dialog.setListener(new ConfirmDialog.ButtonListener() {
            @Override
            public void onPositive(View v) {

            }

            @Override
            public void onNegative(View v) {
                mPasswordEdt.setText("");
                passwordWarningDialog.dismiss();
            }
        });
        passwordWarningDialog = dialog;
        dialog.show();
    }

    /**
     * Called when the waiting dialog is cancelled; removing every handler callback also drops a
     * queued check and any posted finish, so the screen stays open.
     */
    private void cancelRetry() {
        retrying = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Discovery send loop: repeats the command every interval ms while protocolStep stays
     * DEV_SEARCH. After the third sleep (toastCount reaches 2) a searching tip is shown once; with
     * the 3000 ms interval used by sendDiscover that is about 9 s in.
     */
    private void sendProtocolLoop(final String command, final long interval) {
        int toastCount = 0;
        // A discovery reply for this device changes protocolStep, which ends the loop.
        while (protocolStep == PROTOCOL_STEP_DEV_SEARCH && multiCastSender != null && running) {
            multiCastSender.send(command, 12306);
            Log.i(TAG, "=============>发送协议.......");
            try {
                Thread.sleep(interval);
                if (toastCount == 2) {
                    ToastUtils2.showResText(this, StringResourceIds.tips_searching_device);
                }
                toastCount++;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Shows the device-reported list; an empty list hides the view, and the current-SSID label is
     * refreshed from the same query data.
     */
    private void refreshWifiList(List<APHotShotInfo> wifiList) {
        refreshAnimator.end();
        if (wifiListAdapter != null) {
            wifiListAdapter.setData(wifiList);
            wifiListAdapter.notifyDataSetChanged();
        }
        mSsidListRv.setVisibility(wifiList.isEmpty() ? View.GONE : View.VISIBLE);
        if (!ssidEdited) {
            mInputSsidTv.setVisibility(View.VISIBLE);
            mSSIDEdt.setHint(StringResourceIds.hint_select_ssid);
        }
        refreshSsidLabel();
    }

    /**
     * Queues retryConnectCheck after CHECK_INTERVAL; nothing is queued once finishing or after
     * onDestroy nulls the handler.
     */
    private void scheduleConnectCheck(int retry) {
        if (isFinishing()) return;
        if (handler != null) {
            handler.postDelayed(() -> retryConnectCheck(retry), CHECK_INTERVAL);
        }
    }

    /**
     * Post-submission step, reached from sendWifiConfig, a successful editor save or a multicast
     * acknowledgement; the submitted flag makes it run once. With shouldCallback it swaps the
     * loading dialog for the waiting dialog, disconnects the device and starts the status poll.
     * showWaitingDialog must run before scheduleConnectCheck because it sets retrying, which the
     * poll checks.
     */
    private void finishConnectStep() {
        if (!submitted) {
            submitted = true;
            flushLog();
            if (shouldCallback) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showWaitingDialog();
                mDevice.getDevice().disconnect();
                scheduleConnectCheck(0);
            } else {
                // Without a callback the user is sent back to the main screen; when a secondary
                // network is configured the device is disconnected first and that step waits 3 s,
                // otherwise 0.
                long delayTime = 0L;
                if (mDeviceOptions != null && mDeviceOptions.hasSecondaryNetwork() != null && mDeviceOptions.hasSecondaryNetwork()
                        && !TextUtils.isEmpty(mDeviceOptions.getSecondaryNetworkId(false))) {
                    if (mDevice.getDevice() != null) {
                        mDevice.getDevice().disconnect();
                        delayTime = 3000L;
                    }
                }
                if (handler != null) {
                    handler.postDelayed(() -> showTimeoutError(), delayTime);
                }

            }
        }
    }

    /**
     * Fills the SSID field from a tapped or programmatic selection and moves focus to the
     * password. For programmatic picks the adapter is told which SSID to highlight; user taps are
     * left to the adapter. A null SSID is ignored.
     */
    @Override
    public void onWifiItemSelected(int position, APHotShotInfo wifiInfo, boolean selectFromUser) {
        String ssid = wifiInfo.getSsid();
        if (ssid != null) {
            mSSIDEdt.setText(ssid);
            mSSIDEdt.setSelection(ssid.length());
            if (!selectFromUser) {
                wifiListAdapter.setSelectedSsid(ssid);
                wifiListAdapter.notifyDataSetChanged();
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                mPasswordEdt.requestFocus();
                imm.showSoftInput(mPasswordEdt, 0);
            }
        }
    }

    /**
     * Turns a multicast Wi-Fi list reply into list items. SSIDs are decoded, and entries whose
     * decoded name starts with "IPC" or "NOIP" are skipped. A non-empty array posts the list and
     * sets protocolStep to WIFI_REQUEST, which ends searchWifiLoop; a missing or empty array falls
     * back to the phone's own scan. A JSONException, such as an entry without rssi, returns false
     * and leaves the step at WIFI_LIST, so the query keeps repeating.
     */
    private boolean parseWifiList(JSONObject result) {
        if (result == null) return false;
        try {
            JSONArray jsonArray = result.optJSONArray(PROTOCOL_PARAM_AP_LIST_KEY);
            if (jsonArray != null && jsonArray.length() > 0) {
                List<APHotShotInfo> wifiList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String ssid = EncryptionUtil.decode(jsonArray.getJSONObject(i).getString(PROTOCOL_PARAM_AP_LIST_SSID_KEY));
                    if (ssid != null && !ssid.startsWith("IPC") && !ssid.startsWith("NOIP")) {
                        int rssi = jsonArray.getJSONObject(i).getInt(PROTOCOL_PARAM_AP_LIST_RSSI_KEY);
                        String encrypt = jsonArray.getJSONObject(i).getString(PROTOCOL_PARAM_AP_LIST_ENCRYPT_KEY);
                        APHotShotInfo wifiInfo = new DeviceLocalWifiInfo();
                        wifiInfo.setSsid(ssid);
                        wifiInfo.setRssi(rssi);
                        wifiInfo.setEncrypt(encrypt);
                        wifiList.add(wifiInfo);
                    }
                }
                if (handler != null) {
                    handler.post(() -> showScannedWifi(wifiList));
                }
                protocolStep = PROTOCOL_STEP_WIFI_REQUEST;
                return true;
            } else {
                startScanFallback();
                return false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts the toast and navigation to the handler; skipped after onDestroy.
     */
    private void showErrorLater(String msg) {
        if (handler != null) {
            handler.post(() -> showErrorAndRoute(msg));
        }
    }

    /**
     * Runs when MSG_WAIT_CONNECT fires; only the config-Wi-Fi flow re-queries the device's Wi-Fi
     * state, and the reply goes through onStatusCallback.
     */
    private void onConnectTimeout() {
        if (fromConfigWifi) {
            //超时后再查询一次连接状态
            mDeviceOptions.newQuery().begin().prepare().queryWifi()
                    .setCallback((host, responseType, cmd, errorCode) -> onStatusCallback(host, responseType, cmd, errorCode)).commit();
        }
    }

    /**
     * Returns true when the password must be rejected. A target whose encrypt text contains "WPA"
     * rejects more than 20 characters, so 25 characters pass the 8 to 128 check in onClickNext but
     * fail here; a target with other encrypt text clears the password field, so the following
     * submit sends an empty password. Illegal characters per StringUtils2 also reject. A null
     * target or null encrypt skips the length rule.
     */
    private boolean validatePassword(String pwd) {
        if (targetWifiInfo != null && targetWifiInfo.getEncrypt() != null) {
            if (targetWifiInfo.getEncrypt().contains("WPA")) {
                if (pwd.length() > 20) {
                    ToastUtils2.showText(X35DeviceWifiInfoActivity.this,
                            X35DeviceWifiInfoActivity.this.getSourceString(StringResourceIds.toast_password_too_long));
                    return true;
                }
            } else {
                password = "";
            }

        }
        if (StringUtils2.hasIllegalChar(pwd)) {
            ToastUtils2.showResText(X35DeviceWifiInfoActivity.this,
                    StringResourceIds.toast_password_illegal);
            return true;
        }
        return false;
    }

    private void flushLog() {
        logUploader.reportDeviceSettings();
        logUploader.upload();
    }

    /**
     * Reads the launch flags and prepares shared state: multicast helper, WifiManager, setup info
     * keyed by the device's connect key and UID, and a handler bound to the creating thread's
     * looper. running is set here so the later send loops can run. Must precede initViews, which
     * reads fromConfigWifi and, through refreshSsidLabel, ssidFormat.
     */
    private void initData() {
        Intent intent = getIntent();
        fromConfigWifi = intent.getBooleanExtra(KEY_FROM_CONFIG_WIFI, false);
        shouldCallback = intent.getBooleanExtra(KEY_SHOULD_CALLBACK, false);
        multiCastSender = new WifiDiscoverer(getApplicationContext());
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        deviceSetupInfo = new DeviceSetupInfo();
        deviceSetupInfo.setDeviceId(mDevice.getDevice().getConnectKey());
        deviceSetupInfo.setEseeId(mDevice.getUID());
        running = true;
        // MSG_WAIT_CONNECT is the only message handled; runnables posted elsewhere run without
        // passing through handleMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_WAIT_CONNECT) {
                    onConnectTimeout();
                }
            }
        };
        loadingDialog = new LoadingDialog2(this);
        ssidFormat = getString(StringResourceIds.label_current_wifi) + "%1$s";
    }

    /**
     * Returns RESULT_OK in every case; the actual outcome travels in the boolean extra "RESULT".
     */
    private void setResultAndFinish(boolean result) {
        Intent intent = new Intent();
        intent.putExtra("RESULT", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sets texts, the spinning refresh animation that the list-display methods end, the list
     * adapter and the toolbar styling.
     */
    private void initViews() {
        showTitle(getSourceString(StringResourceIds.title_wifi_info));
        refreshAnimator = AnimUtils.createRotateAnimator(0.0f, 359f, 1200, mRefreshIv);
        mInputSsidTv.setText(StringResourceIds.input_ssid_manually);
        mSSIDEdt.setHint(StringResourceIds.hint_ssid);
        refreshAnimator.start();
        mPasswordEdt.setHint(StringResourceIds.hint_password);
        mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mSsidListRv.setLayoutManager(new LinearLayoutManager(this));
        mSsidListRv.setHasFixedSize(true);
        if (fromConfigWifi) {
            this.showTitle(this.getString(StringResourceIds.title_config_wifi));
        } else {
            this.showTitle(this.getString(StringResourceIds.title_device_wifi));
        }
        mRefreshIv.setImageResource(R.mipmap.ic_refresh);
        mEyeIv.setImageResource(R.mipmap.ic_password_hidden);
        mTipsNot5gTv.setText(StringResourceIds.tips_not_5g);

        wifiListAdapter = new X35ConfigWifiListAdapter(this);
        wifiListAdapter.setOnItemSelectedListener(this);
        mSsidListRv.setAdapter(wifiListAdapter);
        mSsidListRv.setVerticalScrollBarEnabled(true);
        // Masking with 0x1AFFFFFF keeps the RGB of the theme colour and caps alpha at 0x1A, so
        // 0xFF2196F3 becomes 0x1A2196F3, a faint tint.
        mSSidTv.setBackgroundColor(getResources().getColor(R.color.theme_color) & 0x1AFFFFFF);
        refreshSsidLabel();
        ((LinearLayout) findViewById(R.id.root_container)).setBackgroundColor(
                getResources().getColor(R.color.page_background)
        );
        View view = findViewById(R.id.view_toolbar);
        if (view != null) {
            view.setBackgroundColor(Color.TRANSPARENT);
        }
        TextView title = (TextView) findViewById(R.id.tv_toolbar_title);
        if (title != null) {
            title.setTextColor(getResources().getColor(R.color.title_text_color));//标题文本色
        }
        ImageView backIv = (ImageView) findViewById(R.id.iv_toolbar_back);
        if (null != backIv) {
            backIv.setImageTintList(ColorStateList.valueOf(Color.BLACK));//返回图标色
        }
        //绘制右侧按键
        FrameLayout rightRl = (FrameLayout) findViewById(R.id.fl_toolbar_right);
        if (null != rightRl) {
            rightRl.setVisibility(View.VISIBLE);
            TextView rightTv = (TextView) findViewById(R.id.tv_toolbar_right);
            if (null != rightTv) {
                rightTv.setText(StringResourceIds.action_confirm);
                rightTv.setTextColor(getResources().getColor(R.color.theme_color));
            }
        }
        // On devices without status bar support the method returns here, so the tips text keeps
        // its default colour as well.
        if (!StatusBarUtils2.isSupported(this)) {
            return;
        }
        StatusBarUtils2.setFitsSystemWindows(this, true);
        StatusBarUtils2.setTranslucentStatus(this);
        StatusBarUtils2.setStatusBarColor(this, getResources().getColor(R.color.page_background));
        StatusBarUtils2.setLightStatusBar(this, true);
        mTipsNot5gTv.setTextColor(getResources().getColor(R.color.tips_text_color));
    }

    /**
     * Result display for the config-Wi-Fi flow only. Clears the pending wait message and timer,
     * then on success toasts and finishes after 2 s; on failure re-enables the confirm bar dimmed
     * in submitWifiInfo so the user can try again.
     */
    private void showConnectResult(boolean isSuccess) {
        if (!fromConfigWifi) return;
        if (loadingDialog != null) {
            loadingDialog.setCancelable(true);
            loadingDialog.dismiss();
        }
        if (handler != null) {
            handler.removeMessages(MSG_WAIT_CONNECT);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (isSuccess) {
            ToastUtils2.showTextAtGravity(this, getString(StringResourceIds.toast_set_wifi_success), Gravity.CENTER, 0);
            if (handler != null) {
                handler.postDelayed(this::finish, 2000);
            }
        } else {
            mTitleFl.setEnabled(true);
            mTitleFl.setAlpha(1.0f);
            ToastUtils2.showTextAtGravity(this, getString(StringResourceIds.toast_set_wifi_failed), Gravity.CENTER, 0);
        }
    }


    private class ConnectCountDownTimer extends CountDownTimer {

        protected ConnectCountDownTimer() {
            super(0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Frequency is in MHz; the open bounds accept 2412 or 2472 and reject 5180, so only 2.4 GHz
     * networks are offered.
     */
    private boolean is24GHz(int frequency) {
        return frequency > 2400 && frequency < 2500 ? true : false;
    }

    /**
     * Creates the scan listener and registers the broadcast receiver once; later calls reuse both,
     * so a repeated fallback does not register twice.
     */
    private void registerScanReceiver() {
        if (scanReceiver == null) {
            scanReceiver = new ScanResultReceiver(this);
        }
        if (wifiEventReceiver == null) {
            wifiEventReceiver = new WifiEventReceiver();
            wifiEventReceiver.setListener(scanReceiver);
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            registerReceiver(wifiEventReceiver, filter);
        }
    }

    /**
     * initData must precede initViews; the Wi-Fi query comes last so its callback finds the views
     * and handler ready.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_x35_device_wifi_info);
        ButterKnife.bind(this);
        setupToolbar();
        initData();
        initViews();
        requestWifiStatus();
    }

    /**
     * Confirm tap. Rejects an empty SSID, builds targetWifiInfo and checks length 8 to 128 before
     * validatePassword. The config-Wi-Fi launch saves through the editor with a callback;
     * otherwise the loading dialog is shown and protocolVersion picks the editor path (0.4 or
     * more) or the legacy multicast path. Example: with the default 0.1, no current SSID and no
     * discovery reply, sendWifiConfigLegacy is used.
     */
    @OnClick(R2.id.fl_title)
    void onClickNext(View view) {
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        String ssid = mSSIDEdt.getText().toString();

        if (TextUtils.isEmpty(ssid)) {
            ToastUtils2.showText(X35DeviceWifiInfoActivity.this,
                    X35DeviceWifiInfoActivity.this.getSourceString(StringResourceIds.toast_ssid_empty));
            return;
        }
        targetWifiInfo = new DeviceLocalWifiInfo();
        targetWifiInfo.setEncryptFlag(deviceSetupInfo.isSSIDNeedEncrypt());
        targetWifiInfo.setDeviceId(deviceSetupInfo.getDeviceId());
        targetWifiInfo.setSsid(ssid);
        targetWifiInfo.setVersion(protocolVersion);
        password = mPasswordEdt.getText().toString();
        if (password.length() >= 8 && password.length() <= 128) {
            if (validatePassword(password)) {
                return;
            }
            if (fromConfigWifi) {
                submitWifiInfo(ssid, password);
            } else {
                if (loadingDialog != null) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    loadingDialog.show();
                }
                if (targetWifiInfo.getVersion() >= 0.4f) {
                    sendWifiConfig();
                } else {
                    sendWifiConfigLegacy();
                }
            }
        } else {
            showPasswordWarning();
        }
    }

    /**
     * Switches to manual entry: hides the prompt, puts the cursor at the end, opens the keyboard
     * and sets ssidEdited so later list updates keep this state.
     */
    @OnClick(R2.id.tv_input_ssid)
    void onClickInput() {
        mInputSsidTv.setVisibility(View.INVISIBLE);
        mSSIDEdt.setSelection(mSSIDEdt.getText().length());
        mSSIDEdt.setHint(StringResourceIds.hint_input_ssid);

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            mSSIDEdt.requestFocus();
            imm.showSoftInput(mSSIDEdt, 0);
        }
        ssidEdited = true;
    }

    /**
     * While the animation runs taps are ignored, and it ends only when a list is shown; otherwise
     * the animation restarts and the device is queried again.
     */
    @OnClick(R2.id.iv_refresh)
    void onClickRefresh() {
        if (refreshAnimator != null) {
            if (refreshAnimator.isRunning()) {
                return;
            }
            refreshAnimator.start();
        }
        requestWifiStatus();
    }

    /**
     * Stopping and nulling the sender and clearing running ends every send loop; the receiver
     * listener is detached before unregistering; all pending handler work is removed before the
     * handler is nulled, so later posts from background callbacks are skipped by their null
     * checks.
     */
    @Override
    protected void onDestroy() {
        if (null != multiCastSender) {
            multiCastSender.stop();
            multiCastSender = null;
        }
        if (wifiEventReceiver != null) {
            wifiEventReceiver.setListener(null);
            unregisterReceiver(wifiEventReceiver);
        }
        running = false;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
        if (waitingDialog != null) {
            if (waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }
            waitingDialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Toggles between masked and plain text with the matching icon and keeps the cursor at the end
     * of the text.
     */
    @OnClick(R2.id.iv_eye)
    public void onEyeClicked() {
        if (mPasswordEdt.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
            mPasswordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.ic_password_hidden);
        } else {
            mPasswordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mEyeIv.setImageResource(R.mipmap.ic_password_visible);
        }
        mPasswordEdt.setSelection(mPasswordEdt.getText().length());
    }

    /**
     * Receives each multicast reply. Messages with fromApp true are dropped with false; other
     * fromApp messages use requestID, messages without the key use id and their result object. The
     * id then dispatches: the set-Wi-Fi acknowledgement goes to finishConnectStep, discovery and
     * Wi-Fi list replies are handled only in their matching protocolStep. Parse errors are logged
     * and yield false; after onDestroy it returns true without parsing.
     */
    @Override
    public boolean onMultiCastCallback(String result) {
        if (!running) {
            return true;
        }
        Log.i(TAG, "onMultiCastCallback: ---------->组播回调回调回调" + result);
        try {
            int requestID;
            JSONObject resultParam = null;
            JSONObject object = new JSONObject(result);
            if (result.contains(PROTOCOL_FROM_APP)) {
                boolean fromApp = object.optBoolean(PROTOCOL_FROM_APP);
                if (!fromApp) {
                    // resultParam stays null on this branch, so a Wi-Fi list reply taking it
                    // reaches parseWifiList as null and returns false.
                    requestID = object.optInt(PROTOCOL_REQUEST_ID);
                } else {
                    return false;
                }
            } else {
                requestID = object.optInt(PROTOCOL_ID);
                resultParam = object.optJSONObject(PROTOCOL_RESULT);
            }
            if (requestID == PROTOCOL_SET_WIFI) {
                // Synchronised with handleDiscoverResponse and checked against running so no step
                // starts after tear-down.
                synchronized (X35DeviceWifiInfoActivity.this) {
                    if (running) {
                        DeviceLog.log(TAG, "OnMultiCastCallBack: --> 设备已接收wifi密码");
                        finishConnectStep();
                    }
                    return true;
                }
            } else if (requestID == PROTOCOL_REQUEST_DEV_SEARCH) {
                if (protocolStep == PROTOCOL_STEP_DEV_SEARCH) {
                    MultiCastResponseInfo responseInfo = GsonUtils.getGson().fromJson(result, MultiCastResponseInfo.class);
                    return handleDiscoverResponse(result, responseInfo);
                }
            } else if (requestID == PROTOCOL_REQUEST_WIFI_LIST) {
                if (protocolStep == PROTOCOL_STEP_WIFI_LIST) {
                    DeviceLog.log(TAG, "=============>搜索到WiFi列表");
                    return parseWifiList(resultParam);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "onMultiCastCallback:==========>" + e.toString());
            e.printStackTrace();
        }
        return false;
    }

    private void showTimeoutError() {
        showErrorLater(X35DeviceWifiInfoActivity.this.getSourceString(StringResourceIds.tips_wifi_changed));
    }

    /**
     * Dismisses the loading dialog, toasts, returns to the main activity with
     * FLAG_ACTIVITY_CLEAR_TOP so screens above it close, and broadcasts DEVICE_WIFI_CHANGED
     * locally for listeners in the app.
     */
    private void showErrorAndRoute(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        ToastUtils2.showText(this, msg);
        IRouter router = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        router.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        router.go(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DEVICE_WIFI_CHANGED"));
    }

    /**
     * Builds the list from the AP list the device reported to the Wi-Fi query. A non-null current
     * SSID sets version 0.4 and encrypted SSIDs. Each non-empty SSID is decoded; encrypted entries
     * get the encrypt text "WPA", and in the config-Wi-Fi flow rssi is stored but hidden. A null
     * SSID turns to discovery instead. Any exception is printed and the list is left as it was.
     */
    private void loadRemoteWifiList() {
        try {
            String currentSsid = mDeviceOptions.getWifiSsid();
            boolean needReloadWifiList = false;
            if (currentSsid != null) {
                this.protocolVersion = 0.4f;
                deviceSetupInfo.setSSIDNeedEncrypt(true);
                List<RemoteInfo.APsClass> aPsClasses = JSON.parseArray(mDeviceOptions.getApListJson(), RemoteInfo.APsClass.class);
                List<APHotShotInfo> wifiList = new ArrayList<>();
                for (int i = 0; i < aPsClasses.size(); i++) {
                    String ssid = aPsClasses.get(i).getSsid();
                    if (!TextUtils.isEmpty(ssid)) {
                        ssid = EncryptionUtil.decode(ssid);
                        boolean isEncrypt = aPsClasses.get(i).isEncrypt();
                        DeviceLocalWifiInfo wifiInfo = new DeviceLocalWifiInfo();
                        wifiInfo.setSsid(ssid);

                        if (fromConfigWifi) {
                            wifiInfo.setEncryptFlag(aPsClasses.get(i).isEncrypt());
                            wifiInfo.setRssi(aPsClasses.get(i).getRssi());
                            wifiInfo.setShowRssi(false);
                        }
                        if (isEncrypt) {
                            wifiInfo.setEncrypt("WPA");
                        }
                        wifiList.add(wifiInfo);
                    }
                }
                if (handler != null) {
                    handler.post(() -> refreshWifiList(wifiList));
                }
            } else {
                needReloadWifiList = true;
            }
            if (needReloadWifiList) {
                enableWifiAndRetry();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the phone's Wi-Fi on if needed; if the system refuses, nothing further happens and
     * discovery is not started.
     */
    private void enableWifiAndRetry() {
        if (!wifiManager.isWifiEnabled()) {
            if (!wifiManager.setWifiEnabled(true)) {
                return;
            }
        }
        sendDiscover();
    }

    /**
     * Asks the discovered device for its Wi-Fi list: moving protocolStep to WIFI_LIST ends the
     * discovery loop and keeps searchWifiLoop running.
     */
    private void searchWifiList() {
        protocolStep = PROTOCOL_STEP_WIFI_LIST;
        String discoverWifiSendProtocol = MulticastHelper.build(
                107, deviceSetupInfo.getDeviceId(), PROTOCOL_REQUEST_WIFI_LIST);
        DeviceLog.log(TAG, "===========>搜索WIFI协议: " + discoverWifiSendProtocol);
        new Thread(() -> searchWifiLoop(discoverWifiSendProtocol)).start();
    }

    /**
     * Resends every 1 s until parseWifiList or startScanFallback changes protocolStep or onDestroy
     * nulls the sender. An interrupt is logged and the loop continues.
     */
    private void searchWifiLoop(final String command) {
        while (protocolStep == PROTOCOL_STEP_WIFI_LIST && multiCastSender != null) {
            multiCastSender.send(command, 12306);
            DeviceLog.log(TAG, "===========> 获取wifi列表中...");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fallback list from the phone's own scan, used when the device returns no list or reports a
     * protocol below 0.4.
     */
    private class ScanResultReceiver extends BaseWifiReceiver {

        public ScanResultReceiver(Context context) {
            super(context);
        }

        private void refreshScanList(List<APHotShotInfo> wifiList) {
            X35DeviceWifiInfoActivity.this.refreshAnimator.end();
            if (wifiListAdapter != null) {
                wifiListAdapter.setData(wifiList);
                wifiListAdapter.notifyDataSetChanged();
            }
            X35DeviceWifiInfoActivity.this.mSsidListRv.setVisibility(View.VISIBLE);
            if (!X35DeviceWifiInfoActivity.this.ssidEdited) {
                X35DeviceWifiInfoActivity.this.mInputSsidTv.setVisibility(View.VISIBLE);
                X35DeviceWifiInfoActivity.this.mSSIDEdt.setHint(StringResourceIds.hint_select_ssid);
            }
        }

        /**
         * Without permission getScanResults throws SecurityException and the results are ignored.
         * Keeps 2.4 GHz networks with a non-empty SSID that WifiUtils does not flag as a device
         * name, and drops any BSSID already in the user Wi-Fi list. Posting to the handler moves
         * the list update to the main thread.
         */
        @Override
        public void onScanResults(Intent intent) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults = null;
            try {
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException e) {
                // permission
            }
            if (scanResults == null) {
                return;
            }
            List<ScanResult> appWifiList = X35DeviceWifiInfoActivity.this.wifiListInfo.getUserWifiList();
            List<APHotShotInfo> scanWifiList = new ArrayList<>();
            for (ScanResult info : scanResults) {
                if (TextUtils.isEmpty(info.SSID) || WifiUtils.isDeviceName(info.SSID) ||
                        !X35DeviceWifiInfoActivity.this.is24GHz(info.frequency)) {
                    continue;
                }

                boolean hasDuplicate = false;
                for (ScanResult userResult : appWifiList) {
                    if (userResult.BSSID.equals(info.BSSID)) {
                        hasDuplicate = true;
                        break;
                    }
                }
                if (hasDuplicate) {
                    continue;
                }
                APHotShotInfo wifiInfo = new DeviceLocalWifiInfo();
                wifiInfo.setSsid(info.SSID);
                wifiInfo.setEncrypt(info.capabilities);
                scanWifiList.add(wifiInfo);
            }
            if (X35DeviceWifiInfoActivity.this.handler != null) {
                X35DeviceWifiInfoActivity.this.handler.post(() -> refreshScanList(scanWifiList));
            }
        }
    }

    /**
     * registerScanReceiver must run first since it creates scanReceiver; wifiListInfo is replaced
     * before the scan starts so the receiver reads the new instance. Setting WIFI_SCAN ends any
     * discovery or list loop.
     */
    private void startScanFallback() {
        registerScanReceiver();
        protocolStep = PROTOCOL_STEP_WIFI_SCAN;
        wifiListInfo = new WifiListInfo();
        scanReceiver.startScan();
    }

    /**
     * Creates the dialog once and shows it; cancelling it calls cancelRetry. Sets retrying, which
     * the connection poll requires.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new SearchingDialog(this);
            waitingDialog.show();
            waitingDialog.setOnCancelCallback(() -> {
                cancelRetry();
            });
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
        retrying = true;
    }

    /**
     * Editor path for protocol 0.4 or more. SSID and password are always encoded, committed at
     * once and committed again 3 s later by saveWifiDelayed. finishConnectStep is called right
     * after the first commit rather than on a reply, and connectRequested stops further taps from
     * repeating this.
     */
    private void sendWifiConfig() {
        if (connectRequested) {
            return;
        }
        String ssid = EncryptionUtil.encode(targetWifiInfo.getSsid());
        String password = EncryptionUtil.encode(X35DeviceWifiInfoActivity.this.password);
        mDeviceOptions.edit().reset();
        DeviceSettingsEditor editor = mDeviceOptions.edit();
        editor.begin();
        editor.prepare();
        editor.setWifi(ssid, password, "");
        editor.commit();
        finishConnectStep();
        connectRequested = true;
        if (handler != null) {
            handler.postDelayed(() -> saveWifiDelayed(ssid, password), 3000);
        }
    }

    /**
     * Starts the multicast helper if needed and repeats the discovery request every 3 s; replies
     * reach onMultiCastCallback and are matched in handleDiscoverResponse.
     */
    private void sendDiscover() {
        if (!multiCastSender.isStarted()) {
            multiCastSender.start(this, false , true);
        }
        String discoverSendProtocol = MulticastHelper.buildSearchRequest(100, PROTOCOL_REQUEST_DEV_SEARCH);
        DeviceLog.log(TAG, "sendDiscoverProtocol--------->" + discoverSendProtocol);
        protocolStep = PROTOCOL_STEP_DEV_SEARCH;
        startProtocolThread(discoverSendProtocol, 3000);
    }

    private void startProtocolThread(final String command, final long interval) {
        new Thread(() -> sendProtocolLoop(command, interval)).start();
    }

    /**
     * Config-Wi-Fi save: shows a non-cancelable loading message, dims and disables the confirm
     * bar, and commits encoded credentials; the reply goes through onRemoteWifiSaved to
     * onSaveResult.
     */
    private void submitWifiInfo(@NonNull String ssid, @NonNull String password) {
        if (fromConfigWifi) {
            if (loadingDialog != null) {
                loadingDialog.showMessage(getString(StringResourceIds.loading_setting_wifi));
                loadingDialog.setCancelable(false);
            }
            mTitleFl.setEnabled(false);
            mTitleFl.setAlpha(0.5f);
            DeviceSettingsEditor editor = mDeviceOptions.edit();
            editor.begin();
            editor.prepare();
            editor.setWifi(EncryptionUtil.encode(ssid), EncryptionUtil.encode(password), "");
            editor.setCallback((host, responseType, cmd, errorCode) -> onRemoteWifiSaved(host, responseType, cmd, errorCode));
            editor.commit();
        }
    }

    /**
     * Accepts a discovery reply only if it is not from the app, carries the discovery id and
     * matches this device's id. It then copies the reply into deviceSetupInfo, takes its version
     * and picks the multicast list query (0.4 or more) or the phone scan. Every path returns
     * false. A version text that is not a number throws here and is caught in onMultiCastCallback.
     */
    private boolean handleDiscoverResponse(String result, MultiCastResponseInfo responseInfo) {
        if ((responseInfo == null) || responseInfo.isFromApp() ||
                responseInfo.getRequestID() != PROTOCOL_REQUEST_DEV_SEARCH ||
                deviceSetupInfo == null) {
            return false;
        }
        if (!responseInfo.getDeviceID().equals(deviceSetupInfo.getDeviceId())) {
            return false;
        }
        synchronized (X35DeviceWifiInfoActivity.this) {
            if (running) {
                DeviceSetupHelper.fillSetupInfo(responseInfo, deviceSetupInfo);
                protocolVersion = Float.parseFloat(responseInfo.getVersion());
                if (protocolVersion >= 0.4f) {
                    searchWifiList();
                } else {
                    startScanFallback();
                }
            }
        }
        return false;
    }

    /**
     * Queries the device's Wi-Fi data; the reply goes through connectCallback to
     * loadRemoteWifiList. Used at start and on refresh.
     */
    private void requestWifiStatus() {
        mDeviceOptions.newQuery().begin().prepare().setCallback(connectCallback).queryWifi().commit();
    }

    /**
     * Shows the device's current network. A value matching the Base64 pattern is decoded first.
     * For a gateway or a device with a configured secondary network the name is blanked unless the
     * state is "connected". An empty name or "123456" leaves the label unchanged; the label is
     * never hidden here.
     */
    private void refreshSsidLabel() {
        String ssid;
        if (isBase64(mDeviceOptions.getWifiSsid())) {
            ssid = EncryptionUtil.decode(mDeviceOptions.getWifiSsid());
        } else {
            ssid = mDeviceOptions.getWifiSsid();
        }
        if (mDevice.isGateway() ||
                (mDeviceOptions.hasSecondaryNetwork() != null && mDeviceOptions.hasSecondaryNetwork()
                        && !TextUtils.isEmpty(mDeviceOptions.getSecondaryNetworkId(false)))) {
            if (!"connected".equals(mDeviceOptions.getWifiState())) {
                ssid = "";
            }
        }
        if (!TextUtils.isEmpty(ssid) && !"123456".equals(ssid)) {
            mSSidTv.setText(String.format(ssidFormat, ssid));
            if (mSSidTv.getVisibility() != View.VISIBLE) {
                mSSidTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Path below 0.4: starts the helper if needed, encodes the SSID only when the setup info asks
     * for it, always encodes the password and adds Urls.extraPath when the device enables the
     * extra path. The built command is repeated on a new thread by sendWifiPasswordLoop.
     */
    private void sendWifiConfigLegacy() {
        if (!multiCastSender.isStarted()) {
            multiCastSender.start(this, false, true);
        }
        String ssid = targetWifiInfo.isEncryptFlag() ? EncryptionUtil.encode(targetWifiInfo.getSsid()) : targetWifiInfo.getSsid();
        String pwd = EncryptionUtil.encode(password);
        String shellParam = (mDeviceOptions != null && mDeviceOptions.isExtraPathEnabled()) ? Urls.extraPath : null;
        String discoverWifiSendProtocol = MulticastHelper.buildWifiRequest(
                101, PROTOCOL_SET_WIFI, targetWifiInfo.getDeviceId(),
                ssid, pwd, shellParam);
        new Thread(() -> sendWifiPasswordLoop(discoverWifiSendProtocol)).start();
    }

    /**
     * Full-string match of standard Base64: groups of four, with an optional final group padded by
     * one or two "=". For example "abcd" and "ab==" match and "abc" does not; empty or null
     * returns false.
     */
    private static boolean isBase64(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String regExp = "^([A-Za-z0-9+/]{4})*([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$"; // Base64正则表达式
        Pattern p = Pattern.compile(regExp);
        return p.matcher(value).matches();
    }
}
