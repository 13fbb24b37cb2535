/*
 * Lets the user enter the password for a Wi-Fi network chosen earlier, sends the SSID and password
 * to a device, and returns to the main screen on success. Both the device and the network arrive
 * as serializable intent extras. The network's version picks the channel: 0.4 and above sends
 * through RemoteHelper and waits for a "ja_result_remote_data" broadcast, while lower versions
 * repeat a multicast request every 3 seconds until the device replies. mIsRunning is shared by the
 * click handler, the resend thread, the multicast callback and onDestroy, and stops the resend
 * loop. Both success paths end in handleComplete.
 */
package com.bravora.modulemain.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.DeviceInfo;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.google.gson.JsonSyntaxException;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.dalvafen.device.log.DeviceLog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.base.BaseActivity;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Router opens this screen by this name; callers must supply both BUNDLE_DEVICE_INFO and
 * BUNDLE_WIFI_INFO, which initData reads without checks.
 */
@Route("com.bravora.modulemain.activity.setting.DeviceConnectWifiActivity")
public class DeviceConnectWifiActivity extends BaseActivity implements MulticastHelper.OnMultiCastCallbackListener {

    public static final String BUNDLE_DEVICE_INFO = "device_info";

    public static final String BUNDLE_WIFI_INFO = "wifi_info";

    private static final String TAG = "DeviceConnectWifi";

    /**
     * Request id written into the multicast request and matched against the device's reply in
     * onMultiCastCallback.
     */
    private static final int REQUEST_SEND_WIFI = 134489351;

    private DeviceWifiInfoActivity.DeviceLocalWifiInfo mWifiInfo;

    private String mPwdStr;

    @BindView(R2.id.recycler_view)
    JARecyclerView mRecyclerView;

    @BindView(R2.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R2.id.alert_ll)
    LinearLayout mAlertLl;

    @BindView(R2.id.bottom_tv)
    TextView mModifyTv;

    private SettingItemInfo mPwdInfo;

    private DeviceInfo mDeviceInfo;

    private DeviceDataReceiver mReceiver;

    /**
     * True from a P2P send until the first non-null reply is handled; replies arriving at any
     * other time are ignored.
     */
    private boolean mIsSendingData;

    /**
     * Set on each tap of the bottom button, cleared by the matching multicast reply or onDestroy;
     * while true, the resend thread keeps posting.
     */
    private boolean mIsRunning;

    private LoadingDialog mLoadingDialog;

    private MulticastHelper mHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.main_activity_setting_device_connect_wifi);

        ButterKnife.bind(this);

        bindFinish();

        initData();

        initView();
    }

    @Override
    protected void onDestroy() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        if (mHelper != null) {
            mHelper.release();
            mHelper = null;
        }

        // The resend thread sees this at its next check, after its current 3-second sleep, and
        // exits.
        mIsRunning = false;

        super.onDestroy();
    }

    private void initData() {
        // getExtras() must be non-null; mWifiInfo is dereferenced right below without a null
        // check.
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(BUNDLE_DEVICE_INFO);

        mWifiInfo = (DeviceWifiInfoActivity.DeviceLocalWifiInfo) getIntent().getExtras().getSerializable(BUNDLE_WIFI_INFO);

        // Created for every version, but only the multicast path registers it for replies;
        // onDestroy releases it in either case.
        mHelper = new MulticastHelper();

        // Example: version 0.4 registers the broadcast receiver and later sends by P2P; version
        // 0.3 skips it and sends by multicast.
        if (mWifiInfo.getVersion() >= 0.4f) {
            mReceiver = new DeviceDataReceiver();

            IntentFilter filter = new IntentFilter();

            filter.addAction("ja_result_remote_data");

            registerReceiver(mReceiver, filter);
        }
    }

    private void initView() {
        setBaseTitle(getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_select));

        mModifyTv.setBackgroundColor(getResources().getColor(R.color.src_c1));
        mModifyTv.setText(getSourceString(SrcStringManager.SRC_next));


        // The refresh layout serves only as a spinner while the list is built: pull-to-refresh is
        // disabled, and the spinner is shown and then hidden.
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setRefreshing(true);

        SettingItemRecyclerAdapter adapter = new SettingItemRecyclerAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<SettingItemInfo> settingItemInfoList = new ArrayList<>();
        // A single row whose hint content holds the typed password; onClickModify reads it back
        // from mPwdInfo.
        mPwdInfo = SettingItemRecyclerAdapter.addItem(1,
                getSourceString(SrcStringManager.SRC_password), "");
        mPwdInfo.setNextIcon(false);
        settingItemInfoList.add(mPwdInfo);
        adapter.setItemData(settingItemInfoList);

        mRefreshLayout.setRefreshing(false);

        mLoadingDialog = new LoadingDialog(this);
    }

    @OnClick(R2.id.bottom_tv)
    void onClickModify(View view) {
        if (mWifiInfo == null) {
            return;
        }
        // Trimmed, so leading or trailing spaces in the typed password are never sent.
        mPwdStr = mPwdInfo.getHintContent().toString().trim();

        // errorFormatPwd shows its own message on rejection. For non-WPA networks it also empties
        // mPwdStr, so it must run before mPwdStr is sent.
        if (errorFormatPwd(mPwdStr)) {
            return;
        }

        // Must be set before sending, because the multicast resend loop exits as soon as it reads
        // false.
        mIsRunning = true;

        mLoadingDialog.show();
        if (mWifiInfo.getVersion() >= 0.4f) {
            // 设置需要修改的密码
            sendWifiToDeviceByP2P();
        } else {
            // 设置需要修改的wifi密码
            sendWifiToDevice();
        }
    }

    /**
     * Records one "ChangeWiFi" event under "DeviceSettings" and uploads it at once; called only
     * from handleComplete.
     */
    private void recordChangeWifiAndUpload() {
        HashMap<String, Object> info = new HashMap<>();
        info.put("ChangeWiFi", 1);
        ApplicationHelper.getLogEventListener().addData("DeviceSettings", info);
        ApplicationHelper.getLogEventListener().uploadData();
    }

    private void sendWifiToDeviceByP2P(){
        // On this path the SSID is always base64-encoded, unlike the multicast path, which checks
        // isSSIDNeedEncrypt.
        String ssid = EncryptionUtil.encodeBase64(mWifiInfo.getSSID());
        String pwd = EncryptionUtil.encodeBase64(mPwdStr);
        RemoteHelper.setDeviceWifiSetting(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getCurrentChannel(),
                ssid, pwd, mDeviceInfo.getVerify(),
                mDeviceInfo.getDeviceUser(), mDeviceInfo.getDevicePwd());

        // Set after the request is issued. The receiver was registered without a handler, so
        // broadcasts arrive on the main thread, which is busy here, and a reply cannot be handled
        // before this flag is set.
        mIsSendingData = true;
    }

    private void handleReceiveData(String message) {
        Log.d(TAG, "handleReceiveData: data = " + message);
        // The flag is cleared on the first non-null reply, so later replies are dropped until the
        // user sends again.
        if (mIsSendingData && message != null) {
            mIsSendingData = false;
            // Any reply containing the substring "success" counts as success; anything else
            // dismisses the dialog and reports failure.
            if (message.contains("success")) {
                handleComplete();
            } else {
                mLoadingDialog.dismiss();
                Toast.makeText(this, SrcStringManager.SRC_setting_save_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // 根据设备版本的不同，调用不同设置wifi密码的功能
    // 0.4及以上版本使用 p2p连接，传输wifi密码
    // 低于0.4的版本使用 局域网组播，传输wifi密码
    private void sendWifiToDevice(){
        // Registers for multicast replies only once; later taps reuse the existing registration.
        if (!mHelper.isReceiverRegistered()){
            mHelper.registerReceiveListener(this, false, true);
        }
        // 根据设备要求决定是否对ssid进行base64编码
        String ssid = mWifiInfo.isSSIDNeedEncrypt() ? EncryptionUtil.encodeBase64(mWifiInfo.getSSID()) : mWifiInfo.getSSID();
        String pwd = EncryptionUtil.encodeBase64(mPwdStr);
        final String msg = MulticastHelper.buildWifiRequest(101,
                REQUEST_SEND_WIFI,
                mWifiInfo.getDeviceId(),
                ssid,
                pwd);
        // Logs only the message length, not its content, which carries the encoded password.
        DeviceLog.log(TAG, "sendWifiInfoToDevice: --> msg length = " + (msg == null ? 0 : msg.length()));
        // Posts the same message every 3 seconds until mIsRunning turns false, either from the
        // device's reply or from onDestroy; an interrupt also ends the loop.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (DeviceConnectWifiActivity.this.mIsRunning){
                    DeviceConnectWifiActivity.this.mHelper.postData(msg, 12306);
                    DeviceLog.log(TAG, "------>配置协议发送中.....");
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

    @Override
    public boolean onMultiCastCallback(String value) {
        // Once the operation has ended, replies are acknowledged with true without being parsed.
        if (!mIsRunning) {
            return true;
        }

        DeviceLog.log(TAG, "---------->回调回来啦啦啦啦啦啦 \n" + value);
        MultiCastResponseInfo info = null;

        try {
            // Malformed JSON leaves info null, which returns false just below.
            info = JAGson.getInstance().fromJson(value, MultiCastResponseInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return false;
        }
        // Only replies that are not marked as coming from an app and that carry this network's
        // device id go on to the request-id check.
        if (info.isFromApp()) {
            return false;
        }
        if (!info.getDeviceID().equals(mWifiInfo.getDeviceId())) {
            return false;
        }

        DeviceLog.log(TAG, "OnMultiCastCallBack --> 收到回复value = [" + value + "]");
        // Only a reply carrying REQUEST_SEND_WIFI completes the change; every other request id
        // falls through to false.
        switch (info.getRequestID()) {
            case REQUEST_SEND_WIFI:
                // mIsRunning is checked and cleared under the lock, so handleComplete runs once
                // even if callbacks overlap.
                synchronized (this) {
                    if (mIsRunning) {
                        // Clearing the flag also ends the resend thread at its next check.
                        mIsRunning = false;

                        DeviceLog.log(TAG, "OnMultiCastCallBack: --> 设备已接收wifi密码");
                        handleComplete();
                    }
                    return true;
                }
        }
        return false;
    }

    private void handleComplete() {
        // Runs on whichever thread calls it; the dialog, toast, broadcast and navigation are
        // posted to the main thread.
        recordChangeWifiAndUpload();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceConnectWifiActivity.this.mLoadingDialog.dismiss();
                ToastUtils2.show(DeviceConnectWifiActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI_modified_success));

                Bundle bundle = new Bundle();

                // Broadcasts "action_update_list" with an empty bundle so listeners can refresh.
                Intent intent = new Intent("action_update_list");
                intent.putExtras(bundle);
                sendBroadcast(intent);
                // If MainActivity is already in the task, CLEAR_TOP finishes every activity above
                // it, this screen included.
                Router.build("com.bravora.modulemain.activity.MainActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).go(DeviceConnectWifiActivity.this);
            }
        });
    }

    /**
     * Returns true, after showing a message, when the password is rejected. For WPA networks the
     * length must be 8 to 20 inclusive: 7 characters fails, while 8 and 20 pass. With no
     * encryption info, only the Chinese-character check applies.
     */
    private boolean errorFormatPwd(String pwdStr) {
        if (mWifiInfo != null && mWifiInfo.getEncrypt() != null) {
            if (mWifiInfo.getEncrypt().contains("WPA")) {
                if (pwdStr.length() < 8) {
                    ToastUtils2.show(this, getSourceString(SrcStringManager.SRC_password_length_less_than_8_bits));
                    return true;
                } else if (pwdStr.length() > 20) {
                    ToastUtils2.show(this, getSourceString(SrcStringManager.SRC_password_tips_length));
                    return true;
                }
            } else {
                // For non-WPA networks the value to send becomes empty, while pwdStr still holds
                // the typed text, so the Chinese check below still applies to it.
                mPwdStr = "";
            }
        }
        if (StringUtils2.containsChinese(pwdStr)) {
            AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_cannot_contain_chinese), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Receives results for the P2P path; it is registered only when the network version is 0.4 or
     * above.
     */
    private class DeviceDataReceiver extends BroadcastReceiver {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = intent.getAction();
            if (action.equals("ja_result_remote_data")) {
                String key = bundle.getString("ja_key_remote_device");
                if (!TextUtils.isEmpty(key)) {
                    // The key matches if it equals the device's connect key or is contained in it;
                    // for example, a reply key "ABC" matches the connect key "XABCY".
                    if (mDeviceInfo.getDeviceConnectKey().equals(key)
                            || mDeviceInfo.getDeviceConnectKey().contains(key)) {
                        handleReceiveData(bundle.getString("ja_key_remote_message"));
                    }
                }
            }
        }
    }
}
