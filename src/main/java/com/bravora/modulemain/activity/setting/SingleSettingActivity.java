/*
 * Runs the settings screen for a single camera: it loads the device's full configuration, shows it
 * as a list of editable rows, and writes changes back over the device connection. onCreate reads
 * the DeviceInfo from the intent and registers DeviceDataReceiver, then either asks for the
 * configuration at once or connects first and asks once the connection reports state 6. Every
 * device reply arrives as a broadcast and goes to updateUI, which settles any pending operation
 * (time sync, upgrade, home mode, save) through one-shot flags, then rebuilds the list when the
 * reply carries a full configuration. Row handlers edit the shared mRemoteInfo in place and set
 * isUse* flags, and the save button sends the whole object back. mRemoteInfo must be loaded before
 * any handler runs, and logDataMap collects usage data that is uploaded after a successful save or
 * when the screen closes.
 */
package com.bravora.modulemain.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import com.dalvafen.device.utils.DeviceTool;
import app.cloud.ApiManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.helper.APIDataHelper;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Router path under which other modules open this screen. The class serves as the list adapter's
 * click and checkbox listener and as the swipe-refresh listener.
 */
@Route(value = "com.bravora.modulemain.activity.setting.SingleSettingActivity")
public class SingleSettingActivity extends BaseSettingActivity implements
        SwipeRefreshLayout.OnRefreshListener, SettingItemRecyclerAdapter.OnItemClickListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener {
    private static final String TAG = "SingleSettingActivity";

    /**
     * What-codes for mHandler: show the refresh spinner, hide it, and deliver a firmware-check
     * result whose obj is a Boolean.
     */
    private static final int WHAT_SWI_SHOW = 0;
    private static final int WHAT_SWI_HIDE = 1;
    private static final int WHAT_CHECK_VERSION = 2;
    /**
     * Request codes for routed child screens, matched again in onActivityResult.
     */
    private static final int REQUEST_CODE_TIMEZONE = 10;
    private static final int REQUEST_CODE_TFCARD_FORMAT = 11;
    private static final int REQUEST_CODE_TIME_RECORD = 12;
    /**
     * Extra key used both to read this screen's DeviceInfo in initBase and to pass it on to child
     * screens.
     */
    public static final String INTENT_DEVICE_INFO = "device_info";
    /**
     * Title-bar frame that holds the save icon; tapping it runs onClickSave.
     */
    @BindView(R.id.common_title_right2_fl)
    FrameLayout mSaveFl;
    @BindView(R.id.common_title_right_iv)
    ImageView mSaveIv;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    JARecyclerView mJARecyclerView;
    /**
     * Banner made visible by the receiver when a device that needs no pre-connection reports state
     * 0.
     */
    @BindView(R.id.alert_ll)
    LinearLayout mAlertLl;

    /**
     * A single list dialog is shared by every handle* picker; each picker clears its items, adds
     * its own options and replaces the item listener before showing it, so only the latest
     * listener is ever active.
     */
    private ListDialogFragment mDialogFragment;

    private SettingItemRecyclerAdapter mAdapter;
    private LoadingDialog mLoadingDialog;
    private DeviceInfo mDeviceInfo;
    /**
     * Set once a save request is sent; the next device reply clears it in updateUI, and while it
     * is set the title back button only shows a "saving" toast.
     */
    private boolean isDataSaving = false;
    /**
     * Gate checked by the receiver before calling updateUI. It is turned off before opening child
     * screens that talk to the same device, so their replies do not rebuild this list, and turned
     * back on in onResume.
     */
    private boolean isResponseUpdateUI = true;
    private AlertDialog mTimeSyncDialog;
    private AlertDialog mUpgradeDialog;
    /**
     * One-shot pending flags for the upgrade and time-sync requests; updateUI clears each one on
     * the first reply it sees.
     */
    private boolean isUpgrade = false;
    private boolean isTimeSync = false;
    private boolean isModifyPwd = false;
    private AlertDialog mSettingDialog;
    /**
     * Set by any row click or checkbox change, including rows that only open another screen; the
     * back button then asks for confirmation before leaving.
     */
    private boolean isSettingChange = false;
    /**
     * Set by SettingsTimeOut when its 20-second window ends; updateUI then drops a time-sync reply
     * that comes in late.
     */
    private boolean isSettingTimeOut = false;
    private String mDevicePwd;


    /**
     * Prompt-language codes reported by the device; null when the configuration has no
     * PromptSounds section, in which case handleLanguage offers a fixed pair.
     */
    private List<String> mTypeOption;


    private DeviceDataReceiver mReceiver;
    private AlertDialog mPwdDialog;

    /**
     * Caches a positive result from the first firmware check, so handleUpgrade can show the
     * upgrade dialog without another request.
     */
    private boolean isHasNewUpgared = false;
    /**
     * Pending flag for the immediate home-mode request; a success reply while it is set closes the
     * screen.
     */
    private boolean isHandleHomeMode = false;
    /**
     * Rows built by updateUI and handed to the adapter. The item decoration also reads it by
     * position to decide padding.
     */
    private List<SettingItemInfo> mData = new ArrayList<>();
    private int mCurrentChannel = 0;
    /**
     * Device connection key. It filters the broadcasts the receiver reacts to and is passed to
     * every RemoteHelper call.
     */
    private String mConnectKey = "";
    /**
     * Created lazily by recordBaseLogData or recordOperateLog. It accumulates key/value pairs that
     * are added under the "DeviceSettings" event.
     */
    private Map<String, Object> logDataMap;
    /**
     * References to rows whose text changes after a pick. Handlers look them up with
     * adapter.getData().indexOf to refresh only that row, so they must be the same objects that
     * were placed in mData.
     */
    private SettingItemInfo mLanguageInfo;
    private SettingItemInfo mDefinitionItemInfo;
    //摄像机模式
    private SettingItemInfo mIRCutFilterItemInfo;
    //图像风格
    private SettingItemInfo mImageStyleItemInfo;
    private RemoteInfo mRemoteInfo;
    private SettingItemInfo mTimeZoneItemInfo;
    private SettingItemInfo mDaylightSavingTimeInfo;
    private SettingItemInfo mSwitchDSTInfo;
    private SettingItemInfo mHomeModeInfo;
    private SettingItemInfo mDateFormatInfo;
    private SettingItemInfo mPLFMInfo;
    private SettingItemInfo mTimeSyncItemInfo;
    private SettingItemInfo mFirmwareInfo;
    private SettingItemInfo mMotionSensitivityInfo;
    private SettingItemInfo mDeviceNameItemInfo;
    /**
     * Usage flags, one per setting the user touched. recordOperateLog writes a log entry only for
     * flags that are set, and this class only ever sets them to true.
     */
    private boolean isUseAudioSwitch = false;
    private boolean isUseAudioPromptSwitch = false;
    private boolean isUseAudioPromptLanguage = false;
    private boolean isUseDefinition = false;
    private boolean isUseMode = false;
    private boolean isUseImageStyle = false;
    private boolean isUseTimeZone = false;
    private boolean isUseMotionDetectAlarmSwitch = false;
    private boolean isUseMotionDetectRecordSwitch = false;
    private boolean isUseMotionDetectSensitivity = false;
    private boolean isUseTimeRecordSwitch = false;
    private boolean isUseConvenientSetting = false;
    private boolean isUseRecordDate = false;
    private boolean isUseFirmwareUpdate = false;
    private boolean isUseFormatTFCard = false;
    private boolean isUseDateFormat = false;
    private boolean isUseDayLightTimeSwitch = false;
    private boolean isUseDayLightTime = false;
    private boolean isUseImageAcquisition = false;
    /**
     * Number of successful time syncs since the last log upload; recordLogAndUpload resets it and
     * recordSyncTimeAndUpload sends it on destroy.
     */
    private int mSyncTimeCount = 0;
    /**
     * 20-second guard around a time-sync request. It is started from handleTimeSync and also
     * finished by hand in onDestroy.
     */
    private SettingsTimeOut mSettingsTimeOut;
    /**
     * True only when this screen opened the connection itself, so onDestroy tears down only
     * connections it made.
     */
    private boolean isStartConnect = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: the views must be bound before initData uses them, and initBase must read
        // the DeviceInfo before anything calls mConnectKey or mDeviceInfo.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_setting_single_layout);
        ButterKnife.bind(this);
        initBase();
        initData();
        initDefaultData();
        // Back stack used below to see which screen opened this one.
        List<Activity> activities = com.bravora.commonutils.network.ActivityStack.getInstance().getActivities();
        // The spinner stays on until the rebuilt list is posted at the end of updateUI.
        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
        // Devices that need no pre-connection are asked for their configuration at once.
        if (!mDeviceInfo.isNeedPreConnect()) {
            getData();
        } else {
            try {
                // The entry at size-2 is the screen below this one. If it is a display activity,
                // the configuration is requested directly; otherwise this screen connects first,
                // and the receiver's state-6 branch later calls getData.
                Activity activity = activities.get(activities.size() - 2);
                if (activity instanceof X35BaseDisplayActivity) {
                    getData();
                } else {
                    startConnect();
                }
            } catch (Exception e) {
                startConnect();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores reply handling after a child screen that had turned it off returns.
        isResponseUpdateUI = true;
    }

    @Override
    protected void onDestroy() {
        // Runs first, while mRemoteInfo and the log state are still in place, so a time-sync count
        // that was never uploaded is sent before teardown.
        recordSyncTimeAndUpload();
        mLoadingDialog.dismiss();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (isStartConnect) {
            disconnect();
        }
        // This cancels the timer and then calls the timeout handler directly. It sets
        // isSettingTimeOut, and it shows the timeout toast only if a time sync is still pending
        // and the activity is not finishing.
        mSettingsTimeOut.cancel();
        mSettingsTimeOut.onFinish();
        mSettingsTimeOut = null;
        // Drops pending runnables, such as the 2-second success dialog posted after a time sync,
        // so none run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initBase() {
        // The intent must carry the DeviceInfo under INTENT_DEVICE_INFO; without extras this line
        // throws and the screen cannot start.
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(INTENT_DEVICE_INFO);
        mConnectKey = mDeviceInfo.getDeviceConnectKey();
        mReceiver = new DeviceDataReceiver();
        // The receiver listens for connection-state results, remote-data replies and network
        // changes. It is registered here and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ja_result_connect");
        intentFilter.addAction("ja_result_remote_data");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceiver, intentFilter);
        Log.i(TAG, "initBase: ------>");
        setBaseTitle(getSourceString(SrcStringManager.SRC_device_setting));
        // 1000 * 20 = 20000 ms of total timeout with a tick every 1000 ms, so onTick logs about 20
        // times before onFinish.
        mSettingsTimeOut = new SettingsTimeOut(1000 * 20, 1000);
    }

    private void initData() {
        mSwipeRefreshLayout.setColorSchemeColors(themeColorId);
        // Pull-to-refresh is disabled, so the spinner only appears when set from code through
        // mHandler or updateUI.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);
        mJARecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding is decided per position from mData; a position outside the list throws, and the
        // catch turns that into "no padding".
        mJARecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                try {
                    return mData.get(position).isEnablePadding();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }));
        mJARecyclerView.setAdapter(mAdapter);
        mDialogFragment = new ListDialogFragment();
        mLoadingDialog = new LoadingDialog(this);
        // The save icon is made visible here because the shared title layout hides it by default.
        mSaveFl.setVisibility(View.VISIBLE);
        mSaveIv.setVisibility(View.VISIBLE);
        mSaveIv.setImageResource(R.mipmap.icon_setting_right);

        Log.i(TAG, "initData: --------->" + APIDataHelper.mDeviceNameList.size());

        // Clears any log data left from an earlier screen, so this screen's uploads hold only its
        // own entries.
        ApplicationHelper.getLogEventListener().resetLogData();
    }

    private void initDefaultData() {
    }

    private void getData() {
        // The stored verify string is used unless it is empty or exactly "admin:". Otherwise the
        // request sends an empty verify, user "admin" and an empty password. The reply arrives
        // later as a "ja_result_remote_data" broadcast.
        if (!TextUtils.isEmpty(mDeviceInfo.getVerify()) && !"admin:".equals(mDeviceInfo.getVerify())) {
            RemoteHelper.getDeviceInfo(mConnectKey, mCurrentChannel, mDeviceInfo.getVerify());
        } else {
            RemoteHelper.getDeviceInfo(mConnectKey,  mCurrentChannel, "","admin", "");
        }
    }

    private void startConnect() {
        // Set before the switch, so it is true even for device types that the switch does not
        // handle.
        isStartConnect = true;
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Single:
                Log.d(TAG, "startConnect: ----->" + mDeviceInfo.getDeviceConnectKey());
                // Only the Single type opens a connection: the connect key is passed in both key
                // positions, with the stored verify and zeros for the last two arguments. The
                // result comes back as a "ja_result_connect" broadcast.
                JAConnector.connectDevice(mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getDeviceConnectKey(), mDeviceInfo.getVerify(), 0, 0);
                break;
        }
    }

    private void disconnect() {
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Single:
                Log.d(TAG, "disconnect: ----->");
                // Mirrors startConnect: only the Single type is disconnected, on channel 0.
                JAConnector.disconnectDevice(mDeviceInfo.getDeviceConnectKey(), 0);
                break;
        }
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sends every edited value in one request; nothing is sent until a configuration has been
     * loaded.
     */
    @OnClick(R.id.common_title_right2_fl)
    void onClickSave(View view) {
        if (mRemoteInfo == null) {
            return;
        }
        setDeviceDate();
        // The flag is set after the request has gone out. This still works because replies come
        // through a broadcast receiver on the main thread, which cannot run until this click
        // handler returns.
        isDataSaving = true;
        mLoadingDialog.show();
    }

    /**
     * Upload path used on destroy. It only fires when at least one time sync succeeded since the
     * last upload, and it sends the device id, firmware and the sync count under "DeviceSettings".
     */
    private void recordSyncTimeAndUpload() {
        if (mRemoteInfo == null || mSyncTimeCount == 0) {
            return;
        }
        // Clears the pending log first, so only the time-sync record made below is uploaded.
        ApplicationHelper.getLogEventListener().resetLogData();
        recordBaseLogData();
        logDataMap.put("TimeSync", mSyncTimeCount);
        ApplicationHelper.getLogEventListener().addData("DeviceSettings", logDataMap);
        ApplicationHelper.getLogEventListener().uploadData();
    }

    /**
     * Called after a save, upgrade or home-mode success. It uploads when recordOperateLog found
     * any touched setting and otherwise drops the pending data. It resets the sync count, so
     * recordSyncTimeAndUpload on destroy does not send that count a second time.
     */
    private void recordLogAndUpload() {
        if (mRemoteInfo != null) {
            if (updateLogData()) {
                ApplicationHelper.getLogEventListener().uploadData();
            } else {
                ApplicationHelper.getLogEventListener().resetLogData();
            }
            mSyncTimeCount = 0;
        }
    }

    /**
     * Fills logDataMap with the device fields and every touched setting, adds it under
     * "DeviceSettings" without uploading, and returns true when at least one setting was recorded.
     */
    private boolean updateLogData() {
        boolean isUseLog = false;
        if (mRemoteInfo != null) {
            recordBaseLogData();
            isUseLog = recordOperateLog();
            ApplicationHelper.getLogEventListener().addData("DeviceSettings", logDataMap);
        }
        return isUseLog;
    }

    private void setDeviceDate() {
        if (mRemoteInfo == null) {
            return;
        }

        // The loaded configuration is reused as the request body, with its method switched from
        // the reply's value to "set".
        mRemoteInfo.setMethod("set");
        if (mRemoteInfo.getIPCam().getModeSetting() != null) {
            // The full save sends the convenient (home) mode blank; that value is changed only
            // through its own request in handleHomeMode.
            mRemoteInfo.getIPCam().getModeSetting().setConvenientSetting("");
        }
        // When the device reply carried no verify string, the stored one is used if it is usable
        // (not empty and not "admin:"), and username and password are blanked so only the verify
        // string authenticates.
        if (TextUtils.isEmpty(mRemoteInfo.getAuthorization().getVerify())) {
            if (!TextUtils.isEmpty(mDeviceInfo.getVerify()) && !"admin:".equals(mDeviceInfo.getVerify())) {
                mRemoteInfo.getAuthorization().setVerify(mDeviceInfo.getVerify());
                mRemoteInfo.getAuthorization().setPassword("");
                mRemoteInfo.getAuthorization().setUsername("");
            }

        }
        String json = JAGson.getInstance().toJson(mRemoteInfo);
        Log.i(TAG, "onDataResult: ----->json length = " + json.length());
        // The whole serialized configuration goes to the current channel; the reply is handled by
        // the isDataSaving block of updateUI.
        RemoteHelper.setDeviceInfo(mConnectKey, mCurrentChannel, json);
    }

    /**
     * Handles every device reply for this key. The pending blocks run in order, and each clears
     * its flag on the first reply it sees, whatever that reply contains. Result codes are matched
     * by substring with the exact spacing "\"option\" :\"success\"". After those blocks, any reply
     * that contains "Version" is treated as a full configuration and rebuilds the list.
     */
    private void updateUI(final String message) {
        Log.d(TAG, "updateUI: ---->" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }

        if (isTimeSync) {
            isTimeSync = false;

            // The timer already reported a timeout and stopped the animation, so a reply that
            // arrives late changes nothing.
            if (isSettingTimeOut) {
                return;
            }

            if (message.contains("\"option\" :\"success\"")) {
                // Counted for the log before the dialog appears. The dialog waits 2000 ms, and the
                // runnable is dropped if the activity is destroyed first, because onDestroy clears
                // the handler.
                mSyncTimeCount++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        AlertDialog alertDialog = new AlertDialog(SingleSettingActivity.this);
                        alertDialog.show();
                        alertDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_synchronous_time_success));
                        alertDialog.cancelBtn.setVisibility(View.GONE);
                        alertDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));

                        mTimeSyncItemInfo.setEnableAnimation(false);
                        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                    }
                }, 2000);
            } else if (message.contains("\"option\" :\"failed\"") || message.contains("\"option\" :\"Authorization failed\"")) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils2.show(SingleSettingActivity.this, getSourceString(SrcStringManager.SRC_deviceSetting_setupFail));
                        mTimeSyncItemInfo.setEnableAnimation(false);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }

        // A firmware upgrade that the device accepts logs the session and closes the screen.
        if (isUpgrade) {
            isUpgrade = false;
            if (message.contains("\"option\" :\"success\"")) {
                recordLogAndUpload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        finish();
                    }
                });
            }
        }

        // An accepted home-mode change also closes the screen, because the new mode was already
        // sent on its own in handleHomeMode.
        if (isHandleHomeMode) {
            isHandleHomeMode = false;
            if (message.contains("\"option\" :\"success\"")) {
                recordLogAndUpload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        finish();
                    }
                });
            }
        }

        // An accepted save uploads the log, broadcasts "get_device_remote_info" with a null
        // connect key so listeners refresh device data, shows a toast and closes the screen. A
        // failed save only clears the flag and leaves the loading dialog up.
        if (isDataSaving) {
            isDataSaving = false;

            if (message.contains("\"option\" :\"success\"")) {
                recordLogAndUpload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putString("JA_KEY_CONNECT_KEY", null);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setAction("get_device_remote_info");
                        sendBroadcast(intent);

                        Toast.makeText(SingleSettingActivity.this,
                                getSourceString(SrcStringManager.SRC_save_success),
                                Toast.LENGTH_SHORT).show();
                        mLoadingDialog.dismiss();
                        finish();
                    }
                });

            }

        }

        // Any reply containing "Version" is parsed as a full RemoteInfo and the list is rebuilt
        // from empty. In this list, type 0 is passed for section headers, 3 for switch rows, 2 for
        // rows with a value or a link, and 5 for the time-sync row.
        if (message.contains("Version")) {
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(message, RemoteInfo.class);
                mTypeOption = mRemoteInfo.getIPCam().getPromptSounds() != null ? mRemoteInfo.getIPCam().getPromptSounds().getTypeOption() : null;
                mData.clear();
                SettingItemInfo category = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_personalization), "");
                mData.add(category);

                String id = mRemoteInfo.getIPCam().getDeviceInfo().getID();
                // For a connect key that contains ":", the id stored in DeviceInfo replaces the
                // one reported by the device before it is formatted for display.
                if (mDeviceInfo.getDeviceConnectKey().contains(":")) {
                    id = mDeviceInfo.getDeviceEseeId();
                }
                SettingItemInfo deviceIdItem = SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SrcStringManager.SRC_device_id), DeviceTool.getEseeIdFromSSID(id));
                deviceIdItem.setEnablePadding(true);
                mData.add(deviceIdItem);

                SettingItemInfo commonItem = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_common_setting), "");
                mData.add(commonItem);
                if (mRemoteInfo.getIPCam().getModeSetting() != null) {
                    SettingItemInfo voiceItem = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_deviceSettings_voice), "");
                    voiceItem.setEnablePadding(true);
                    voiceItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getModeSetting().isAudioEnabled());
                    mData.add(voiceItem);
                }
                if (mRemoteInfo.getIPCam().getPromptSounds() != null) {
                    SettingItemInfo promptItem = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_prompt_sounds), "", getSourceString(SrcStringManager.SRC_prompt_sounds_content));
                    promptItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getPromptSounds().isEnabled());
                    promptItem.setEnablePadding(true);
                    mData.add(promptItem);
                }
                // The language row needs both a PromptSounds section and a current type;
                // handleLanguage reads that type again.
                if (mRemoteInfo.getIPCam().getPromptSounds() != null && mRemoteInfo.getIPCam().getPromptSounds().getType() != null) {
                    mLanguageInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_prompt_sounds_text),
                            SettingUtil.getLanguageValue(this, mRemoteInfo.getIPCam().getPromptSounds().getType()),
                            getSourceString(SrcStringManager.SRC_select_the_language_content));
                    mLanguageInfo.setEnablePadding(true);
                    mData.add(mLanguageInfo);
                }

                // Rows below are added only when the device reports the matching field, so their
                // handlers can assume the field exists.
                if (mRemoteInfo.getIPCam().getModeSetting() != null && !TextUtils.isEmpty(mRemoteInfo.getIPCam().getModeSetting().getDefinition())) {
                    mDefinitionItemInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_clarity),
                            SettingUtil.getDefinitionValue(this, mRemoteInfo.getIPCam().getModeSetting().getDefinition()),
                            getSourceString(SrcStringManager.SRC_clarity_content));
                    mDefinitionItemInfo.setEnablePadding(true);
                    mData.add(mDefinitionItemInfo);
                }
                if (mRemoteInfo.getIPCam().getModeSetting() != null && mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode() != null) {
                    mIRCutFilterItemInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_mode),
                            SettingUtil.getIRCutFilterValue(this, mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode()),
                            getSourceString(SrcStringManager.SRC_set_video_color));
                    mIRCutFilterItemInfo.setEnablePadding(true);
                    mData.add(mIRCutFilterItemInfo);
                }

                if (mRemoteInfo.getIPCam().getModeSetting() != null && mRemoteInfo.getIPCam().getModeSetting().getImageStyle() != null) {
                    mImageStyleItemInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_image_style),
                            SettingUtil.getImageStyleValue(this, mRemoteInfo.getIPCam().getModeSetting().getImageStyle()),
                            getSourceString(SrcStringManager.SRC_set_video_color_style));
                    mImageStyleItemInfo.setEnablePadding(true);
                    mData.add(mImageStyleItemInfo);
                }

                // Time sync and time zone rows are always built. The time-zone line has no null
                // checks, so a reply without SystemOperation or TimeSync ends in the catch at the
                // bottom.
                mTimeSyncItemInfo = SettingItemRecyclerAdapter.addItem(5, getSourceString(SrcStringManager.SRC_synchronous_time), "", getSourceString(SrcStringManager.SRC_synchronous_device_phone));
                mTimeSyncItemInfo.setEnablePadding(true);
                mData.add(mTimeSyncItemInfo);
                // 设备时区
                int timeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                mTimeZoneItemInfo = SettingItemRecyclerAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_setting_select_time),
                        handleTimeStr(timeZone));
                mTimeZoneItemInfo.setEnablePadding(true);
                mData.add(mTimeZoneItemInfo);

                // Daylight-saving rows appear only when the device names a country. The country
                // row is always created but is placed in the list only while the switch is on, so
                // onCheckBoxChange can later insert or remove that same object.
                if (mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() != null &&
                        !TextUtils.isEmpty(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry())) {
                    boolean isEnableDst = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().isEnabled();
                    mSwitchDSTInfo = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSetting_daylightTime), "");
                    mSwitchDSTInfo.setCheckBoxEnable(isEnableDst);
                    mSwitchDSTInfo.setEnablePadding(true);
                    mData.add(mSwitchDSTInfo);

                    mDaylightSavingTimeInfo = SettingItemRecyclerAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_devSetting_choose_daylightTime),
                            SettingUtil.getDaylightSavingTimeCountry(this, mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry()));

                    mDaylightSavingTimeInfo.setEnablePadding(true);
                    if (isEnableDst) {
                        mData.add(mDaylightSavingTimeInfo);
                    }
                }

                // The two motion rows read AlarmSetting and MotionDetection without checks; if
                // either is missing, the build falls through to the catch.
                SettingItemInfo motionDetectionItem = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_motion_detection_alarm), "", getSourceString(SrcStringManager.SRC_motion_detection_alarm_content));
                motionDetectionItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled());
                motionDetectionItem.setEnablePadding(true);
                mData.add(motionDetectionItem);
                SettingItemInfo motionItem = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record), "", getSourceString(SrcStringManager.SRC_open_motion_record));
                motionItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isEnabled());
                motionItem.setEnablePadding(true);
                mData.add(motionItem);

//                灵敏度
                if (message.contains("\"SensitivityLevel\"")) {
                    mMotionSensitivityInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity),
                            SettingUtil.getMotionSensitivity(this, mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel()));

                    mMotionSensitivityInfo.setEnablePadding(true);
                    mData.add(mMotionSensitivityInfo);
                }
//                提示音
                if (message.contains("MotionWarningTone")) {
                    SettingItemInfo alarmToneItem = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSetting_motion_tips), "");
                    alarmToneItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().isMotionWarningTone());
                    alarmToneItem.setEnablePadding(true);
                    mData.add(alarmToneItem);
                }
//                定时录像
                if (message.contains("TimeRecordEnabled")) {
                    SettingItemInfo timingVideoItem = SettingItemRecyclerAdapter.addItem(3, getSourceString(SrcStringManager.SRC_devSetting_timeVideo), "");
                    timingVideoItem.setCheckBoxEnable(mRemoteInfo.getIPCam().getTfcardManager().isTimeRecordEnabled());
                    timingVideoItem.setEnablePadding(true);
                    mData.add(timingVideoItem);
                }

                // The recording-schedule row is always present and opens RecordScheduleActivity.
                SettingItemInfo recorDateItem = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_video_schedule), "");
                recorDateItem.setEnablePadding(true);
                mData.add(recorDateItem);
//                模式选择
                if (mRemoteInfo.getIPCam().getModeSetting() != null && mRemoteInfo.getIPCam().getModeSetting().getConvenientSetting() != null) {

                    mHomeModeInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_mode_select), SettingUtil.getHomeMode(this, mRemoteInfo.getIPCam().getModeSetting().getConvenientSetting()));
                    mHomeModeInfo.setEnablePadding(true);
                    mData.add(mHomeModeInfo);
                }


                if (message.contains("dateFormat")) {
//                视频时间
                    mDateFormatInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter), SettingUtil.getOSDDateFormat(this, mRemoteInfo.getIPCam().getSystemOperation().getDateFormat()), "");
                    mDateFormatInfo.setEnablePadding(true);
                    mData.add(mDateFormatInfo);
                }

                // Only a positive power-line frequency adds this row, shown with a unit; 50
                // becomes "50HZ".
                if (mRemoteInfo.getIPCam().getPowerLineFrequencyMode() > 0) {
//                图像采集制式
                    mPLFMInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSetting_acquisition), mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "HZ");
                    mData.add(mPLFMInfo);
                }

                // The header and the row below share one title, and onItemClick matches rows by
                // title.
                SettingItemInfo deviceCategory = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_device_information), "");
                mData.add(deviceCategory);
                SettingItemInfo deviceMetaItem = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_device_information), "");
                deviceMetaItem.setEnablePadding(true);
                mData.add(deviceMetaItem);

                mFirmwareInfo = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), "");
                mFirmwareInfo.setEnablePadding(true);
                mData.add(mFirmwareInfo);

                // The ODM configuration decides whether a help row is shown, adding one row for
                // each enabled "useHelp" entry.
                List<JAODMConfigInfo.SettingsBean> settingBeans = JAODMManager.mJAODMManager.getJaodmConfigInfo().getSettings();
                for (JAODMConfigInfo.SettingsBean setting : settingBeans) {
                    if ("useHelp".equals(setting.getType())) {
                        if (setting.isEnable()) {
                            SettingItemInfo helpItem = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_me_help), "");
                            helpItem.setEnablePadding(true);
                            mData.add(helpItem);
                        }
                    }
                }

                SettingItemInfo storageCategory = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_devSettings_storage), "");
                mData.add(storageCategory);
                SettingItemInfo storageMetaItem = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceStorage), "");

                storageMetaItem.setEnablePadding(true);
                mData.add(storageMetaItem);

                SettingItemInfo passwordCategoryItem = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_setting_password_module), "");
                mData.add(passwordCategoryItem);

                // User name and password rows are hidden only when the monopoly value is exactly
                // "1"; the user name is always shown as "admin".
                if (TextUtils.isEmpty(mDeviceInfo.getMonopoly()) || !mDeviceInfo.getMonopoly().equals("1")) {
                    SettingItemInfo userNameItem = SettingItemRecyclerAdapter.addItem(false, 2, getSourceString(SrcStringManager.SRC_addDevice_user_name), "admin");
                    userNameItem.setEnablePadding(true);
                    mData.add(userNameItem);
                    SettingItemInfo passwordItem = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_password), "");
                    mData.add(passwordItem);
                }

                // The AP password row appears only when the raw reply contains an "ApPsk" key.
                if (message.contains("\"ApPsk\"")) {
                    SettingItemInfo ap_password = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_AP_password), "");
                    mData.add(ap_password);
                }
                SettingItemInfo wifiItems = SettingItemRecyclerAdapter.addItem(0, getSourceString(SrcStringManager.SRC_deviceSetting_WIFI_settings), "");
                mData.add(wifiItems);
                SettingItemInfo wiFiParameter = SettingItemRecyclerAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI), "", getSourceString(SrcStringManager.SRC_deviceSetting_Change_WIFI));
                wiFiParameter.setEnablePadding(true);
                mData.add(wiFiParameter);

                // An empty header closes the list.
                SettingItemInfo place = SettingItemRecyclerAdapter.addItem(0, "", "");
                mData.add(place);
                // The finished list goes to the adapter through the handler, then a background
                // firmware check runs that can only mark the firmware row, without a dialog.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mAdapter.setItemData(mData);
                        checkFirmwareVersion(true);
                    }
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
                getData();
            }
        }
    }

    /**
     * Created while the activity is being built on the main thread, so its messages and posted
     * runnables run on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SWI_SHOW:
                    mSwipeRefreshLayout.setRefreshing(true);
                    break;
                case WHAT_SWI_HIDE:
                    mSwipeRefreshLayout.setRefreshing(false);
                    break;
                case WHAT_CHECK_VERSION:
                    // obj is the Boolean set by checkFirmwareVersion: true means an update is
                    // available.
                    showUpgradeDialog((Boolean) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    @OnClick(R.id.common_title_back_fl)
    void onClickBack(View view) {
        // While a save is pending, leaving is blocked and only a "saving" toast is shown.
        if (isDataSaving) {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_saving), Toast.LENGTH_SHORT).show();
        } else {
            // After any interaction, leaving asks for confirmation. The dialog is built once and
            // reused, and confirming leaves without sending the unsaved edits.
            if (isSettingChange) {
                if (mSettingDialog == null) {
                    mSettingDialog = new AlertDialog(this);
                    mSettingDialog.show();
                    mSettingDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_setting_tips));
                    mSettingDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
                    mSettingDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
                    mSettingDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                        @Override
                        public void onAlertDialogClick(View view) {
                            if (view.getId() == R.id.dialog_confirm_btn) {
                                finish();
                            }
                        }
                    });
                } else {
                    mSettingDialog.show();
                }
            } else {
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key uses the default behavior and skips both checks in onClickBack.
        super.onBackPressed();
    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        isSettingChange = true;
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_prompt_sounds_text))) {
            handleLanguage();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_clarity))) {
            handleDefinition();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_mode))) {
            handleMode();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_image_style))) {
            handleImgStyle();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_synchronous_time))) {
            handleTimeSync();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_setting_select_time))) {
            // TimeZoneActivity returns its choice to onActivityResult under REQUEST_CODE_TIMEZONE.
            Router.build("com.bravora.modulemain.activity.setting.TimeZoneActivity")
                    .requestCode(REQUEST_CODE_TIMEZONE)
                    .go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_choose_daylightTime))) {
            handleDaylightSavingTime();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_video_schedule))) {
            // Reply handling stays off until onResume, so the schedule screen's device traffic
            // does not rebuild this list.
            isResponseUpdateUI = false;
            Router.build("com.bravora.modulemain.activity.setting.RecordScheduleActivity")
                    .requestCode(REQUEST_CODE_TIME_RECORD)
                    .with(INTENT_DEVICE_INFO, mDeviceInfo)
                    .go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_acquisition))) {
            handlePLFM();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_dateFormatter))) {
            handleDateFormat();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_device_information))) {
            Bundle bundle = new Bundle();
            // The device information screen gets the whole current configuration as JSON,
            // including unsaved edits.
            bundle.putString("_remote_info", JAGson.getInstance().toJson(mRemoteInfo));
            Router.build("com.bravora.modulemain.activity.setting.DeviceInfoActivity")
                    .with(bundle)
                    .go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_me_help))) {
            Router.build("com.bradelor.moduleperson.activity.help.UsingHelpActivity").go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))) {
            isResponseUpdateUI = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable(INTENT_DEVICE_INFO, mDeviceInfo);
            Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity")
                    .requestCode(REQUEST_CODE_TFCARD_FORMAT)
                    .with(bundle)
                    .go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            handleUpgrade();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_password))) {
            isResponseUpdateUI = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_device_info", mDeviceInfo);
            // The password screen gets the verify string from the device reply, which
            // setDeviceDate may have filled from the stored one.
            bundle.putString("bundle_remote_verify", mRemoteInfo.getAuthorization().getVerify());
            Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity")
                    .with(bundle)
                    .go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity))) {
            handleMotionSensitivity();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_mode_select))) {
            handleHomeMode();
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_AP_password))) {
            isResponseUpdateUI = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_device_info", mDeviceInfo);
            Router.build("com.bravora.modulemain.activity.setting.DeviceAPInfoActivity").with(bundle).go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Equipment_WIFI))) {
            isResponseUpdateUI = false;
            Bundle bundle = new Bundle();
            bundle.putSerializable(INTENT_DEVICE_INFO, mDeviceInfo);
            bundle.putString("device_id", mRemoteInfo.getIPCam().getDeviceInfo().getID());
            Router.build("com.bravora.modulemain.activity.setting.DeviceWifiInfoActivity")
                    .with(bundle)
                    .go(this);
            // Records the settings touched so far into the pending log without uploading it.
            updateLogData();
        }
    }

    private void handleLanguage() {
        mDialogFragment.clearAdapter();
        // Uses the device's language list when one was reported, otherwise offers "chinese" and
        // "english".
        if (mTypeOption != null) {
            for (String type : mTypeOption) {
                mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this, type), type);
            }
        } else {
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this, "chinese"), "chinese");
            mDialogFragment.addContentItem(SettingUtil.getLanguageValue(this, "english"), "english");
        }
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getPromptSounds().getType());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                // The choice only changes the in-memory configuration and the row text; it reaches
                // the device on the next save.
                mRemoteInfo.getIPCam().getPromptSounds().setType(data);
                mLanguageInfo.setContent(SettingUtil.getLanguageValue(SingleSettingActivity.this, data));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mLanguageInfo));
                isUseAudioPromptLanguage = true;
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleDefinition() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getDefinitionValue(this, "auto"), "auto");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionValue(this, "fluency"), "fluency");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionValue(this, "HD"), "HD");
        mDialogFragment.addContentItem(SettingUtil.getDefinitionValue(this, "BD"), "BD");
        // Preselects the device's current definition among the four fixed options.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getDefinition());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                mDefinitionItemInfo.setContent(SettingUtil.getDefinitionValue(SingleSettingActivity.this, data));
                mRemoteInfo.getIPCam().getModeSetting().setDefinition(data);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDefinitionItemInfo));
                isUseDefinition = true;
            }
        });

        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleMode() {
        mDialogFragment.clearAdapter();
        String mode = mRemoteInfo.getIPCam().getModeSetting().getIRCutFilterMode();
        // The current mode decides which family of choices is offered: a current "smart" offers
        // ir, light and smart, while any other value offers auto, daylight and night. The row
        // exists only when the mode is non-null, so the equals calls here do not see null.
        if (mode.equals("ir") || mode.equals("light") || mode.equals("smart")) {
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "ir"), "ir");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "light"), "light");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "smart"), "smart");
        } else {
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "auto"), "auto");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "daylight"), "daylight");
            mDialogFragment.addContentItem(SettingUtil.getIRCutFilterValue(this, "night"), "night");
        }

        mDialogFragment.setSelectItem(mode);
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                mIRCutFilterItemInfo.setContent(SettingUtil.getIRCutFilterValue(SingleSettingActivity.this, data));
                mRemoteInfo.getIPCam().getModeSetting().setIRCutFilterMode(data);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mIRCutFilterItemInfo));
                isUseMode = true;
            }
        });

        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleImgStyle() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "standard"), "standard");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "bright"), "bright");
        mDialogFragment.addContentItem(SettingUtil.getImageStyleValue(this, "gorgeous"), "gorgeous");
        // Preselects the current style among three fixed options; the pick is sent on save.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getImageStyle());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                mRemoteInfo.getIPCam().getModeSetting().setImageStyle(data);
                mImageStyleItemInfo.setContent(SettingUtil.getImageStyleValue(SingleSettingActivity.this, data));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mImageStyleItemInfo));
                isUseImageStyle = true;
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleTimeSync() {
        // The dialog is created once and reused, but its listener is replaced on every open.
        if (mTimeSyncDialog == null) {
            mTimeSyncDialog = new AlertDialog(this);
        }
        mTimeSyncDialog.show();
        mTimeSyncDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_synchronous_device_phone));
        mTimeSyncDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mTimeSyncDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mTimeSyncDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (view.getId() == com.bravora.commonutils.R.id.dialog_confirm_btn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The row animation and the 20-second timer start on the UI thread.
                            // The flags below are set before the request is sent, so a reply
                            // always finds isTimeSync on.
                            mTimeSyncItemInfo.setEnableAnimation(true);
                            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                            mSettingsTimeOut.start();
                        }
                    });
                    isSettingTimeOut = false;
                    isTimeSync = true;
                    // Sends the phone's current time in whole seconds as text, for example
                    // 12345678 ms becomes "12345", on channel 0 with the stored verify.
                    RemoteHelper.setDeviceTimeSynchronous(mConnectKey, 0, mDeviceInfo.getVerify(), System.currentTimeMillis() / 1000 + "", "", "");
                }
            }
        });
    }

    private void handleDaylightSavingTime() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getDaylightSavingTimeCountry(SingleSettingActivity.this, "Germany"), "Germany");
        mDialogFragment.addContentItem(SettingUtil.getDaylightSavingTimeCountry(SingleSettingActivity.this, "Netherlands"), "Netherlands");
        mDialogFragment.addContentItem(SettingUtil.getDaylightSavingTimeCountry(SingleSettingActivity.this, "Poland"), "Poland");
        mDialogFragment.addContentItem(SettingUtil.getDaylightSavingTimeCountry(SingleSettingActivity.this, "Iran"), "Iran");
        mDialogFragment.addContentItem(SettingUtil.getDaylightSavingTimeCountry(SingleSettingActivity.this, "Israel"), "Israel");
        mDialogFragment.addContentItem(SettingUtil.getDaylightSavingTimeCountry(SingleSettingActivity.this, "Greenland"), "Greenland");

        // A stored country of "default", in any letter case, preselects Germany; any other value
        // is used as it is.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry().toLowerCase().equals("default") ? "Germany" : mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry());

        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                // The pick replaces the whole daylight-saving object with one parsed from
                // SettingUtil's template JSON for that country, rather than changing a single
                // field.
                String dstJson = SettingUtil.getDSTJson(data);
                RemoteInfo.DaylightSavingTimeClass dstc = JAGson.getInstance().fromJson(dstJson, RemoteInfo.DaylightSavingTimeClass.class);
                // Nothing is changed unless the configuration still has a daylight-saving section
                // to replace.
                if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null || mRemoteInfo.getIPCam().getSystemOperation() == null || mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime() == null) {
                    return;
                }
                mRemoteInfo.getIPCam().getSystemOperation().setDaylightSavingTime(dstc);
                mDaylightSavingTimeInfo.setContent(SettingUtil.getDaylightSavingTimeCountry(SingleSettingActivity.this, data));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDaylightSavingTimeInfo));
                isUseDayLightTime = true;
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handlePLFM() {
        mDialogFragment.clearAdapter();
        // Labels show the unit and values carry only the number, which is parsed back to an int on
        // pick.
        mDialogFragment.addContentItem("50HZ", "50");
        mDialogFragment.addContentItem("60HZ", "60");
        // The stored int is turned into text to match the option values, so 60 preselects "60".
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getPowerLineFrequencyMode() + "");
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                mRemoteInfo.getIPCam().setPowerLineFrequencyMode(Integer.valueOf(data));
                mPLFMInfo.setContent(data + "HZ");
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mPLFMInfo));
                isUseImageAcquisition = true;
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    private void handleDateFormat() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "YYYYMMDD"), "YYYYMMDD");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "MMDDYYYY"), "MMDDYYYY");
        mDialogFragment.addContentItem(SettingUtil.getOSDDateFormat(this, "DDMMYYYY"), "DDMMYYYY");
        // Preselects the current on-screen date format among three fixed orders.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getSystemOperation().getDateFormat());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                mRemoteInfo.getIPCam().getSystemOperation().setDateFormat(data);
                mDateFormatInfo.setContent(SettingUtil.getOSDDateFormat(SingleSettingActivity.this, data));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mDateFormatInfo));
                isUseDateFormat = true;
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Returns whole hours from the hundreds-encoded time zone; integer division truncates toward
     * zero, so 800 gives 8 and -530 gives -5. Returns 0 before a configuration is loaded or when
     * the section is missing.
     */
    public int getDeviceTimeZone() {
        if (mRemoteInfo != null && mRemoteInfo.getIPCam().getSystemOperation() != null && mRemoteInfo.getIPCam().getSystemOperation().getTimeSync() != null) {
            return mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone() / 100;
        }
        return 0;
    }

    /**
     * Shows the loading dialog, which showUpgradeDialog dismisses. A cached positive result skips
     * the network; otherwise a manual check reports back through mHandler.
     */
    private void handleUpgrade() {
        mLoadingDialog.show();
        if (isHasNewUpgared) {
            showUpgradeDialog(true);
        } else {
            checkFirmwareVersion(false);
        }
    }

    private void handleMotionSensitivity() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "highest"), "highest");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "high"), "high");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "normal"), "normal");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "low"), "low");
        mDialogFragment.addContentItem(SettingUtil.getMotionSensitivity(this, "lowest"), "lowest");
        // Preselects the current level among five fixed sensitivity steps.
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setSensitivityLevel(data);
                mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(SingleSettingActivity.this, data));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
                isUseMotionDetectSensitivity = true;
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Unlike the other pickers, this sends its change to the device at once, and a success reply
     * closes the screen through updateUI.
     */
    private void handleHomeMode() {
        mDialogFragment.clearAdapter();
        mDialogFragment.addContentItem(SettingUtil.getHomeMode(this, "inside"), "inside");
        mDialogFragment.addContentItem(SettingUtil.getHomeMode(this, "outside"), "outside");
        mDialogFragment.setSelectItem(mRemoteInfo.getIPCam().getModeSetting().getConvenientSetting());
        mDialogFragment.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String data, int position) {
                mLoadingDialog.show();
                mRemoteInfo.getIPCam().getModeSetting().setConvenientSetting(data);
                mHomeModeInfo.setContent(SettingUtil.getHomeMode(SingleSettingActivity.this, data));
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mHomeModeInfo));

                // The home-mode request also carries the current time zone as raw text, so 800 is
                // sent as "800".
                RemoteHelper.setDeviceHomeMode(mConnectKey, mCurrentChannel, data, mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone() + "", mDeviceInfo.getVerify());
                isHandleHomeMode = true;
                isUseConvenientSetting = true;
            }
        });
        mDialogFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Always dismisses the loading dialog first. An available update offers a confirm dialog;
     * otherwise a toast says the firmware is current.
     */
    private void showUpgradeDialog(boolean isHasNewVersion) {
        mLoadingDialog.dismiss();
        if (isHasNewVersion) {
            if (mUpgradeDialog == null) {
                mUpgradeDialog = new AlertDialog(this);
            }
            mUpgradeDialog.show();
            mUpgradeDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_devSetting_deviceUpdate_tips_1));
            mUpgradeDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_me_temporary));
            mUpgradeDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
            mUpgradeDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));
            mUpgradeDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == R.id.dialog_confirm_btn) {
                        // isUpgrade is set so the device's success reply closes the screen. The
                        // request carries the current time in seconds, cast to int.
                        isUpgrade = true;
                        Toast.makeText(SingleSettingActivity.this, getSourceString(SrcStringManager.SRC_devSetting_deviceUpdate_tips_2), Toast.LENGTH_LONG).show();
                        RemoteHelper.setDeviceFirmwareUpgrade(mConnectKey,  mCurrentChannel, mDeviceInfo.getVerify(), "", "", (int) (System.currentTimeMillis() / 1000));
                        isUseFirmwareUpdate = true;
                    }
                }
            });
        } else {
            Toast.makeText(this, getSourceString(SrcStringManager.SRC_devSetting_latest_firmware), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查设备更新
     */
    private void checkFirmwareVersion(final boolean isFistCheck) {
        // Nothing is checked until the reply has a device-info section.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null || mRemoteInfo.getIPCam().getDeviceInfo() == null) {
            return;
        }
        String FWMagic = mRemoteInfo.getIPCam().getDeviceInfo().getFWMagic();
        String FWVersion = mRemoteInfo.getIPCam().getDeviceInfo().getFWVersion();
        String oemNumber = mRemoteInfo.getIPCam().getDeviceInfo().getOEMNumber();
        String deviceId = mRemoteInfo.getIPCam().getDeviceInfo().getID();
        Log.i(TAG, "checkDeviceUpdate: ------->version=" + FWVersion + ", fwMagic=" + FWMagic);
        // The cloud check receives the firmware version, OEM number, device id and firmware magic,
        // and reports back on a callback.
        ApiManager.peekInstance().getFileApi().checkFirmware(this, FWVersion, oemNumber, deviceId, FWMagic, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer flag, BaseInfo result, IOException e) {
                // A result that comes back after the screen starts closing is ignored.
                if (isFinishing()) {
                    return;
                }
                // The message defaults to "no update" and is sent only for a manual check.
                Message message = new Message();
                message.obj = false;
                message.what = WHAT_CHECK_VERSION;
                if (flag == 1) {
                    String msg;
                    if (result != null) {
                        msg = result.toString();
                    } else {
                        msg = "";
                    }
                    // Only a successful call whose result text contains "http" counts as an
                    // available update; an empty or null result means no update.
                    if (msg.contains("http")) {
                        // The automatic check after loading only caches the result and marks the
                        // firmware row; a manual check sends true to the handler instead.
                        if (isFistCheck) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isHasNewUpgared = true;
                                    mFirmwareInfo.setRedIcon(true);
                                    mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mFirmwareInfo));
                                }
                            });
                        } else {
                            message.obj = true;
                        }
                    }
                }
                if (!isFistCheck) {
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo item, int position) {
        isSettingChange = true;
        Log.d(TAG, "onCheckBoxChange: ----->" + item.getTitle() + "--" + item.isCheckBoxEnable());
        boolean isChecked = item.isCheckBoxEnable();
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSettings_voice))) {
            mRemoteInfo.getIPCam().getModeSetting().setAudioEnabled(isChecked);
            isUseAudioSwitch = true;
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_prompt_sounds))) {
            mRemoteInfo.getIPCam().getPromptSounds().setEnabled(isChecked);
            isUseAudioPromptSwitch = true;
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_motion_detection_alarm))) {
            mRemoteInfo.getIPCam().getAlarmSetting().setMessagePushEnabled(isChecked);
            isUseMotionDetectAlarmSwitch = true;
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_motionDetection_record))) {
            mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setEnabled(isChecked);
            isUseMotionDetectRecordSwitch = true;
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_daylightTime))) {
            mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().setEnabled(isChecked);
            // Turning daylight saving on reloads the template for the stored country and inserts
            // the country row right after the switch, for example at index 10 when the switch sits
            // at 9. Turning it off removes that row again.
            if (isChecked) {
                String code = mRemoteInfo.getIPCam().getSystemOperation().getDaylightSavingTime().getCountry();
                mDaylightSavingTimeInfo.setContent(SettingUtil.getDaylightSavingTimeCountry(this, code));
                String dstJson = SettingUtil.getDSTJson(code);
                RemoteInfo.DaylightSavingTimeClass dstc = JAGson.getInstance().fromJson(dstJson, RemoteInfo.DaylightSavingTimeClass.class);
                mRemoteInfo.getIPCam().getSystemOperation().setDaylightSavingTime(dstc);
                mAdapter.addItem(mDaylightSavingTimeInfo, mAdapter.getData().indexOf(mSwitchDSTInfo) + 1);
            } else {
                mAdapter.removeItem(mAdapter.getData().indexOf(mDaylightSavingTimeInfo));
            }
            isUseDayLightTimeSwitch = true;
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_timeVideo))) {
            mRemoteInfo.getIPCam().getTfcardManager().setTimeRecordEnabled(isChecked);
            isUseTimeRecordSwitch = true;
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSetting_motion_tips))) {
            mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setMotionWarningTone(isChecked);
        }
    }

    /**
     * Formats a hundreds-encoded offset by placing a colon before the last two digits: 800 gives
     * "GMT +8:00", and -530 gives "-5" and "30", so "GMT -5:30". Zero has its own literal.
     */
    private String handleTimeStr(int timeInfo) {
        if (timeInfo == 0) {
            return "GMT +0:00";
        }
        String temp = String.valueOf(timeInfo);
        temp = temp.substring(0, temp.length() - 2) + ":" + temp.substring(temp.length() - 2);
        // Positive values get an explicit "+"; negative ones already carry their minus sign.
        return timeInfo > 0 ? "GMT +" + temp : "GMT " + temp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The time-zone screen is accepted on any positive result code. RESULT_OK is -1, so the
        // other two branches need the standard OK code instead.
        if (requestCode == REQUEST_CODE_TIMEZONE && resultCode > 0) {
            TimeZoneActivity.TimeZoneInfo timeZoneInfo = (TimeZoneActivity.TimeZoneInfo) data.getExtras().getSerializable("result_info");
            Log.d(TAG, "onActivityResult: ------>" + requestCode + "---" + timeZoneInfo.getTitle() + "--" + timeZoneInfo.getOffsetTime());
            // The new offset goes into the in-memory configuration and is sent with the next save;
            // the row shows the text the picker returned.
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setTimeZone(timeZoneInfo.getOffsetTime());
            mTimeZoneItemInfo.setContent(timeZoneInfo.getContent());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));
            isUseTimeZone = true;
        } else if (requestCode == REQUEST_CODE_TFCARD_FORMAT && resultCode == Activity.RESULT_OK) {
            isUseFormatTFCard = true;
        } else if (requestCode == REQUEST_CODE_TIME_RECORD && resultCode == Activity.RESULT_OK) {
            isUseRecordDate = true;
        }
    }

    /**
     * Routes broadcasts for this device to the screen; it runs on the main thread because it is
     * registered without a handler.
     */
    private class DeviceDataReceiver extends BroadcastReceiver {
        @RequiresApi(api = 21)
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String deviceKey = bundle.getString("ja_key_remote_device");
                // A reply is accepted when its key equals the connect key or is a substring of it,
                // and only while reply handling is enabled.
                if (!TextUtils.isEmpty(deviceKey) && (mConnectKey.equals(deviceKey) || mConnectKey.contains(deviceKey))) {
                    if (isResponseUpdateUI) {
                        updateUI(bundle.getString("ja_key_remote_message"));
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String deviceKey = bundle.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(deviceKey) && mConnectKey.equals(deviceKey)) {
                    int state = bundle.getInt("ja_key_connect_state");
                    // Only states 0 and 6 are handled. A drop shows the banner only for devices
                    // that need no pre-connection, and a connection hides it and, for pre-connect
                    // devices, requests the configuration.
                    switch (state) {
                        case 0:
                            // disconnected
                            if (!mDeviceInfo.isNeedPreConnect()) {
                                mAlertLl.setVisibility(View.VISIBLE);
                                mJARecyclerView.scrollToPosition(0);
                            }
                            break;
                        case 6:
                            // connected
                            mAlertLl.setVisibility(View.GONE);
                            if (mDeviceInfo.isNeedPreConnect()) {
                                getData();
                            }
                            break;
                    }
                }
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Network changes are passed to the base class's network-state check.
                checkNetworkState(SingleSettingActivity.this);
            }
        }
    }

    /**
     * Adds the device id and, when known, the firmware version to logDataMap; it does nothing
     * before a configuration is loaded.
     */
    private void recordBaseLogData() {
        if (mRemoteInfo == null || mDeviceInfo == null) {
            return;
        }
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        String deviceEseeId = mDeviceInfo.getDeviceEseeId();
        String FWVersion = null;
        RemoteInfo.IPCamClass ipCam = mRemoteInfo.getIPCam();
        if (ipCam != null) {
            RemoteInfo.DeviceInfoClass deviceInfo = ipCam.getDeviceInfo();
            if (deviceInfo != null) {
                FWVersion = deviceInfo.getFWVersion();
            }
        }
        logDataMap.put("DeviceID", deviceEseeId);
        if (!TextUtils.isEmpty(FWVersion)) {
            logDataMap.put("DeviceFirmware", FWVersion);
        }
    }

    /**
     * Writes the current value of each touched setting from mRemoteInfo and returns true when at
     * least one was written. Switches are logged as 1 or 0, except the daylight-saving state,
     * which is a boolean.
     */
    private boolean recordOperateLog() {
        boolean isUseLog = false;
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        RemoteInfo.IPCamClass ipCam = mRemoteInfo.getIPCam();
        if (ipCam != null) {

            RemoteInfo.ModeSettingClass modeSetting = ipCam.getModeSetting();
            if (modeSetting != null) {
                if (isUseAudioSwitch) {
                    int audioEnable = modeSetting.isAudioEnabled() ? 1 : 0;
                    logDataMap.put("AudioEnable", audioEnable);
                    isUseLog = true;
                }
                if (isUseDefinition) {
                    String videoDefinition = modeSetting.getDefinition();
                    logDataMap.put("VideoDefinition", videoDefinition);
                    isUseLog = true;
                }
                if (isUseImageStyle) {
                    String imageStyle = modeSetting.getImageStyle();
                    logDataMap.put("ImageStyle", imageStyle);
                    isUseLog = true;
                }
                if (isUseConvenientSetting) {
                    String convenient = modeSetting.getConvenientSetting();
                    logDataMap.put("Convenient", convenient);
                    isUseLog = true;
                }
                if (isUseMode) {
                    String mode = modeSetting.getIRCutFilterMode();
                    logDataMap.put("Mode", mode);
                    isUseLog = true;
                }
            }

            RemoteInfo.PromptSoundsClass promptSounds = ipCam.getPromptSounds();
            if (promptSounds != null) {
                if (isUseAudioPromptSwitch) {
                    int promptEnable = promptSounds.isEnabled() ? 1 : 0;
                    logDataMap.put("PromptEnable", promptEnable);
                    isUseLog = true;
                }
                if (isUseAudioPromptLanguage) {
                    String promptLanguage = promptSounds.getType();
                    logDataMap.put("PromptLanguage", promptLanguage);
                    isUseLog = true;
                }
            }

            RemoteInfo.AlarmSettingClass alarmSetting = ipCam.getAlarmSetting();
            if (alarmSetting != null) {
                if (isUseMotionDetectAlarmSwitch) {
                    int messagePush = alarmSetting.isMessagePushEnabled() ? 1 : 0;
                    logDataMap.put("MotionPushEnable", messagePush);
                    isUseLog = true;
                }

                RemoteInfo.MotionDetectionClass motionDetection = alarmSetting.getMotionDetection();
                if (motionDetection != null) {
                    if (isUseMotionDetectRecordSwitch) {
                        int messageRecord = motionDetection.isEnabled() ? 1 : 0;
                        logDataMap.put("MotionRecordEnable", messageRecord);
                        isUseLog = true;
                    }
                    if (isUseMotionDetectSensitivity) {
                        String sensitivity = motionDetection.getSensitivityLevel();
                        logDataMap.put("MotionSensitivity", sensitivity);
                        isUseLog = true;
                    }
                }

            }

            RemoteInfo.SystemOperationClass systemOperation = ipCam.getSystemOperation();

            RemoteInfo.TfcardManagerClass tfcard = ipCam.getTfcardManager();
            if (tfcard != null) {
                if (isUseTimeRecordSwitch) {
                    int timeRecord = tfcard.isTimeRecordEnabled() ? 1 : 0;
                    logDataMap.put("TimeRecordEnable", timeRecord);
                    isUseLog = true;
                }
                // The daylight-saving entries sit inside the TF-card check, so they are written
                // only when the device reports a TfcardManager. The country is logged only when it
                // was picked and daylight saving is on.
                if (isUseDayLightTimeSwitch) {
                    boolean dstEnabled = systemOperation != null && systemOperation.getDaylightSavingTime() != null && systemOperation.getDaylightSavingTime().isEnabled();
                    logDataMap.put("DayLightTime", dstEnabled);
                    if (isUseDayLightTime && dstEnabled && systemOperation != null) {
                        RemoteInfo.DaylightSavingTimeClass daylightSavingTime = systemOperation.getDaylightSavingTime();
                        if (daylightSavingTime != null) {
                            String country = daylightSavingTime.getCountry();
                            logDataMap.put("DayLightTimeCountry", country);
                        }
                    }
                    isUseLog = true;
                }
            }

            if (systemOperation != null) {
                if (isUseDateFormat) {
                    String dateFormat = systemOperation.getDateFormat();
                    logDataMap.put("DateFormat", dateFormat);
                    isUseLog = true;
                }
            }

        }

        // Time zone and image acquisition log the row's display text, such as "GMT +8:00" or
        // "50HZ", rather than the raw values.
        if (isUseTimeZone) {
            logDataMap.put("Timezone", mTimeZoneItemInfo.getContent());
            isUseLog = true;
        }

        // These actions are logged as a plain 1, because only the fact that they happened is
        // recorded.
        if (isUseFirmwareUpdate) {
            logDataMap.put("FirmwareUpdate", 1);
            isUseLog = true;
        }

        if (isUseFormatTFCard) {
            logDataMap.put("TFCardFormat", 1);
            isUseLog = true;
        }

        if (isUseRecordDate) {
            logDataMap.put("TFCardSchedule", 1);
            isUseLog = true;
        }

        if (isUseImageAcquisition) {
            logDataMap.put("ImageAcquisition", mPLFMInfo.getContent());
            isUseLog = true;
        }

        if (mSyncTimeCount != 0) {
            logDataMap.put("TimeSync", mSyncTimeCount);
            isUseLog = true;
        }
        return isUseLog;
    }


    /**
     * Ends a time sync that gets no reply within its window: the countdown only logs ticks, and
     * its finish marks the timeout.
     */
    public class SettingsTimeOut extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public SettingsTimeOut(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i(TAG, "onTick: ------->" + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            // Always set, so updateUI drops any later time-sync reply; the toast and animation
            // reset happen only when a sync is still pending and the screen is not closing.
            isSettingTimeOut = true;
            if (isTimeSync && !isFinishing()) {
                ToastUtils2.show(SingleSettingActivity.this,
                        getSourceString(SrcStringManager.SRC_deviceSetting_setupTimeout));
                isTimeSync = false;
                mTimeSyncItemInfo.setEnableAnimation(false);
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
            }

        }
    }
}
