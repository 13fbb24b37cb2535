/*
 * Shows and edits the settings of one channel of a gateway device, with the device and channel
 * number taken from the launching intent's extras. A broadcast receiver filtered on the device's
 * connect key feeds each reply from the device into updateUI. Depending on the screen below this
 * one, the activity requests channel info straight away or opens its own connection and requests
 * the info once the connection broadcast reports state 6. A reply containing "1.0.0" is parsed
 * into mRemoteInfo and rebuilt into the row list. The push, record and sensitivity controls change
 * that object in place, and saving sends it back to the device, after a server-side rename first
 * if the name changed. Flags set before each save, delete or upgrade request decide what the next
 * device reply containing "success" does, such as closing the screen or uploading an operation
 * log.
 */
package com.bravora.modulemain.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.helper.remote.RemoteHelper;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.app.jagles.pojo.DeviceInfo;
import com.bravora.commonutils.pojo.RemoteInfo;
import com.chenenyu.router.Router;
import com.chenenyu.router.annotation.Route;
import app.cloud.ApiManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulemain.utils.SettingUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网关通道设置
 */
@Route("com.bravora.modulemain.activity.setting.GateWayChannelSettingActivity")
public class GateWayChannelSettingActivity extends BaseSettingActivity implements SettingItemRecyclerAdapter.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, SettingItemRecyclerAdapter.OnCheckBoxChangeListener{

    /**
     * Broadcast action sent after a channel deletion succeeds; the extra under
     * KEY_ACTION_DELETE_CHANNEL carries the deleted channel number.
     */
    public static final String ACTION_DELETE_CHANNEL = "delete_channel";
    public static final String KEY_ACTION_DELETE_CHANNEL = "key_delete_channel";

    /**
     * Extra keys read in initData: the serialized DeviceInfo and the channel number. The same keys
     * are used when opening the alarm schedule screen.
     */
    public static final String BUNDLE_DEVICE_INFO = "device_info";
    public static final String BUNDLE_DEVICE_CHANNEL = "device_channel";

    /**
     * Request code for the alarm schedule screen; onActivityResult only reacts to results carrying
     * this code.
     */
    public static final int REQUEST_CODE_ALARM_SETTING = 10;

    private static final String TAG = "GWChannelSetting";
    private static final int RESET_CHANNEL_NAME_SUCCESS = 2;
    private static final int RESET_CHANNEL_NAME_FAILURE = 3;
    /**
     * Handler message code whose obj is a Boolean, true when the firmware check returned an update
     * link.
     */
    private static final int WHAT_CHECK_VERSION = 4;
    /**
     * Connection index passed to JAConnector and RemoteHelper. initData starts it equal to the
     * channel number, and onCreate sets it to 0 on the pre-connect path that reuses the previous
     * screen's connection.
     */
    private int mCurrentIndex = 0;
    /**
     * Record mode written to the device when the record switch is turned on; NONE is written when
     * it is turned off.
     */
    public static final String MOTION = "motion";

    /**
     * Handler codes that hide or show the refresh spinner.
     */
    private static final int WHAT_REF_HIDE = 0;
    private static final int WHAT_REF_SHOW = 1;

    /**
     * Compared with the channel's battery status and with the record mode; a battery status of
     * "none" hides the battery and signal rows.
     */
    public static final String NONE = "none";

    /**
     * Set when the user touches the matching control. recordOperateLog reads these flags after a
     * successful save to decide which entries go into the log.
     */
    private boolean isOperatePushSwitch;
    private boolean isOperateMotionDetectSwitch;
    private boolean isOperateRecordSwitch;
    private boolean isOperateUpgrade;
    private boolean isOperatePIRSetting;

    /**
     * Event data created lazily by recordOperateLog and recordBaseLogData and uploaded under the
     * "DeviceSettings" event.
     */
    private Map<String, Object> logDataMap;

    @BindView(R2.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R2.id.recycler_view)
    RecyclerView mRecyclerView;
    private SettingItemRecyclerAdapter mAdapter;

    @BindView(R2.id.delete_channel_tv)
    TextView mDeleteTv;

    @BindView(R2.id.alert_ll)
    LinearLayout mAlertLl;

    /**
     * Title-bar frame that acts as the save button; onClickSave is bound to it.
     */
    @BindView(R2.id.common_title_right2_fl)
    FrameLayout mSaveFl;

    @BindView(R2.id.common_title_right_iv)
    ImageView mSaveIv;
    @BindView(R2.id.common_title_right_fl)
    FrameLayout mTitleRightFl;

    /**
     * Set only by startConnect. While true, a state 6 connection broadcast triggers a data
     * request, and onDestroy closes the connection.
     */
    private boolean isStartConnect = false;
    private AlertDialog mDeleteDialog;
    /**
     * Pending-delete flag. updateUI clears it on the next device reply and closes the screen only
     * if that reply contains "success".
     */
    private boolean isDeleteChannel;

    /**
     * Kept so the sensitivity dialog can update this row's text in place and find its adapter
     * position.
     */
    private SettingItemInfo mMotionSensitivityInfo;

    private ListDialogFragment mListDialog;
    private LoadingDialog mLoadingDialog;

    /**
     * Rows rebuilt on every channel-info reply. The item decoration looks rows up here by adapter
     * position, so this list must hold the same rows the adapter shows.
     */
    private List<SettingItemInfo> mData;

    private CameraInfo mCameraInfo;

    private DeviceInfo mDeviceInfo;
    private RemoteInfo mRemoteInfo;
    private String mDeviceConnectKey;
    /**
     * Channel number, used as the index into the camera list and into the channel info and channel
     * status lists of the reply.
     */
    private int mCurrentChannel;

    /**
     * Pending-upgrade flag, set after the upgrade request is sent and cleared by the next reply.
     */
    private boolean isUpgrade;
    private AlertDialog mUpgradeDialog;
    private SettingItemInfo mUpgradeItemInfo;

    /**
     * Pending-save flag, set in onClickSave before any request goes out. The rename failure
     * callbacks clear it, and so does the next device reply.
     */
    private boolean isDateSaving;
    private UserCache mUserCache;

    /**
     * PIR record duration returned by the schedule screen, or -1 when the result carried none.
     */
    private int recordTime;

    /**
     * Name row built in updateUI; onClickSave reads the edited name from its hint content.
     */
    private SettingItemInfo mChannelNameInfo;


    /**
     * While paused, device replies are dropped by updateUI and not queued.
     */
    private boolean isPause = false;

    private GateWayChannelReceiver mReceiver;
    /**
     * Created without a Looper argument while the activity is constructed, so it runs on the main
     * thread. Network callbacks send messages here to touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REF_HIDE:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case WHAT_REF_SHOW:
                    mRefreshLayout.setRefreshing(true);
                    break;
                case WHAT_CHECK_VERSION:
                    // The Boolean set by checkFirmwareUpdate: true offers the upgrade dialog,
                    // false shows the latest-firmware toast.
                    if ((boolean) msg.obj) {
                        showDialog();
                    } else {
                        Toast.makeText(GateWayChannelSettingActivity.this, getSourceString(SrcStringManager.SRC_devSetting_latest_firmware), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in initData and unregistered in onDestroy. Device broadcasts are acted on only
     * when their key matches this device's connect key.
     */
    class GateWayChannelReceiver extends BroadcastReceiver {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Remote data replies; the device key and the JSON message travel in separate extras.
            if (intent.getAction().equals("ja_result_remote_data")) {
                String deviceKey = bundle.getString("ja_key_remote_device");
                if (!TextUtils.isEmpty(deviceKey) && mDeviceInfo.getDeviceConnectKey().equals(deviceKey)) {
                    updateUI(bundle.getString("ja_key_remote_message"));
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                // For connection broadcasts, the device key comes in the "ja_key_connect_message"
                // extra and the numeric state in "ja_key_connect_state".
                String deviceKey = bundle.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(deviceKey) && mDeviceInfo.getDeviceConnectKey().equals(deviceKey)) {
                    int state = bundle.getInt("ja_key_connect_state");
                    Log.d(TAG, "onReceive: ------->" + mDeviceInfo.isNeedPreConnect() + "\t" + state);
                    switch (state) {
                        // State 0 shows the alert bar and scrolls to the top, except for
                        // pre-connect devices. State 6 hides the bar, and requests data only if
                        // this screen opened the connection.
                        case 0:
                            if (!mDeviceInfo.isNeedPreConnect()) {
                                mAlertLl.setVisibility(View.VISIBLE);
                                mRecyclerView.scrollToPosition(0);
                            }
                            break;
                        case 6:
                            mAlertLl.setVisibility(View.GONE);
                            if (isStartConnect) {
                                getData();
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkNetworkState(GateWayChannelSettingActivity.this);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens over the name
        // row.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.main_activity_setting_gate_way_channel_layout);
        ButterKnife.bind(this);

        // initData must run first: it sets mDeviceInfo, mCurrentChannel and mData, which
        // initView's decoration and the data request below read.
        initData();

        initView();

        // The spinner stays on until a channel-info reply is shown or fails to parse.
        mHandler.sendEmptyMessage(WHAT_REF_SHOW);
        List<Activity> list = com.bravora.commonutils.network.ActivityStack.getInstance().getActivities();
        // Devices without pre-connect are queried at once. Otherwise the screen below this one in
        // the stack is checked. If it is a display or gateway settings screen, this screen reuses
        // its connection; otherwise it opens its own. With fewer than two activities, get(-1)
        // throws and the catch falls back to startConnect.
        if (!mDeviceInfo.isNeedPreConnect()) {
            getData();
        } else {
            try {
                Activity activity = list.get(list.size() - 2);//获取上一个界面
                if (activity instanceof X35BaseDisplayActivity || activity instanceof GateWaySettingActivity) {
                    Log.d(TAG, "onCreate: ----->getData!!!!!!!");
                    // On this path isNeedPreConnect is already true, so mCurrentIndex ends as 0
                    // whichever of the two screens lies below.
                    if (activity instanceof GateWaySettingActivity) {
                        mCurrentIndex = 0;
                    }
                    if (mDeviceInfo.isNeedPreConnect()) {
                        mCurrentIndex = 0;
                    }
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
        isPause = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
    }

    @Override
    protected void onDestroy() {
        // The receiver goes first, so no broadcast reaches views while the activity is being torn
        // down.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        Log.d(TAG, "onDestroy: ---->" + isStartConnect);
        // Only a connection this screen opened is closed; a connection borrowed from the previous
        // screen stays open.
        if (isStartConnect) {
            disconnect();
        }
        super.onDestroy();
    }

    private void startConnect() {
        // The flag is set before connecting so the later state 6 broadcast issues the data
        // request. Only the Gateway base type connects; other types do nothing.
        isStartConnect = true;
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Gateway:
                JAConnector.connectDevice(mDeviceConnectKey, mDeviceConnectKey,
                        mDeviceInfo.getVerify(), mCurrentIndex, mCurrentChannel);
                break;
            default:
                break;
        }
    }

    private void disconnect() {
        Log.i(TAG, "disconnect: -----");
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Gateway:
                // Uses the same key and index that startConnect used for this connection.
                JAConnector.disconnectDevice(mDeviceConnectKey, mCurrentIndex);
                break;
            default:
                break;
        }
    }

    private void initData() {
        mReceiver = new GateWayChannelReceiver();
        // The filter covers connection state, remote data, list updates and network changes. The
        // receiver itself branches on three of these actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ja_result_connect");
        filter.addAction("ja_result_remote_data");
        filter.addAction("action_update_list");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, filter);

        // getExtras returns null when the intent has no extras, so launching without both extras
        // fails here or at the serializable cast.
        Bundle bundle = getIntent().getExtras();
        mDeviceInfo = (DeviceInfo) bundle.getSerializable(BUNDLE_DEVICE_INFO);
        mCurrentChannel = bundle.getInt(BUNDLE_DEVICE_CHANNEL, 0);

        // The connection index starts equal to the channel number; onCreate may then set it to 0.
        mCurrentIndex = mCurrentChannel;

        Log.i(TAG, "initData: ------_>" + mChannelNameInfo);

        // The channel must index an existing camera, so channel 2 needs a camera list of at least
        // three entries.
        mCameraInfo = mDeviceInfo.getCameraList().get(mCurrentChannel);
        mDeviceConnectKey = mDeviceInfo.getDeviceConnectKey();

        // The title shows the camera name cached in the device info, before any reply arrives.
        setBaseTitle(mCameraInfo.getName());

        mData = new ArrayList<>();
        mUserCache = UserCache.getInstance();
    }

    private void initView() {
        mSaveFl.setVisibility(View.VISIBLE);
        mSaveIv.setVisibility(View.VISIBLE);
        mSaveIv.setImageResource(R.mipmap.icon_setting_right);
        mDeleteTv.setText(getSourceString(SrcStringManager.SRC_delete));
        mRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is disabled, and onRefresh does nothing; the layout only provides the
        // spinner shown during loading.
        mRefreshLayout.setEnabled(false);
        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnCheckBoxChangeListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The decoration asks per position whether to pad, reading mData. It relies on mData
        // matching the adapter's rows position by position.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int pos) {
                SettingItemInfo info = mData.get(pos);
                return info.isEnablePadding();
            }
        }));
        mRecyclerView.setAdapter(mAdapter);

        mDeleteDialog = new AlertDialog(this);
        mListDialog = new ListDialogFragment();
        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * Steps run in order: the pause check, the empty check, skipping any reply containing "1.0.3",
     * then three pending flags, then the full channel-info rebuild. Each pending flag is cleared
     * by the first reply that gets past the checks, and it only acts when that reply contains
     * "success".
     */
    private void updateUI(String message) {
        if (isPause) return;
        Log.i(TAG, "updateUI: --------->" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (message.contains("1.0.3")) {
            return;
        }
        if (isUpgrade) {
            isUpgrade = false;
            // A successful upgrade reply is counted for the log and closes the screen.
            if (message.contains("success")) {
                isUpgrade = false;
                isOperateUpgrade = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        GateWayChannelSettingActivity.this.finish();
                    }
                });
            }
        }
        if (isDateSaving) {
            isDateSaving = false;
            // After a successful save, the operation log is built and uploaded before the screen
            // closes.
            if (message.contains("success")) {
                recordLogAndUpload();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        AlertToast.makeText(GateWayChannelSettingActivity.this,
                                getSourceString(SrcStringManager.SRC_save_success), Toast.LENGTH_SHORT).show();
                        GateWayChannelSettingActivity.this.finish();
                    }
                });
            }
        }
        if (isDeleteChannel) {
            isDeleteChannel = false;
            // After a successful delete, the broadcast carries the channel number so listeners can
            // remove it, and then the screen closes.
            if (message.contains("success")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingDialog.dismiss();
                        AlertToast.makeText(GateWayChannelSettingActivity.this,
                                getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevice_success), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.setAction(ACTION_DELETE_CHANNEL);
                        intent.putExtra(KEY_ACTION_DELETE_CHANNEL, mCurrentChannel);
                        sendBroadcast(intent);
                        GateWayChannelSettingActivity.this.finish();
                    }
                });
            }
        }
        // A reply containing "1.0.0" is taken as full channel info. Any parse error, or a channel
        // missing from its lists, lands in the catch, which hides the spinner. The rows already
        // shown are kept, but mData may already be cleared or part-filled.
        if (message.contains("1.0.0")) {
            try {
                mRemoteInfo = JAGson.getInstance().fromJson(message, RemoteInfo.class);

                mData.clear();

                // The first addItem argument picks the row kind. In this method, 0 is used for
                // section titles and the trailing blank row, 1 for the editable name row, 2 for
                // value and navigation rows, and 3 for rows with a checkbox.
                mData.add(mAdapter.addItem(0, getSourceString(SrcStringManager.SRC_personalization), ""));

                mChannelNameInfo = mAdapter.addItem(1, getSourceString(SrcStringManager.SRC_device_nick_designation), mCameraInfo.getName());
                mChannelNameInfo.setEnablePadding(true);
                mData.add(mChannelNameInfo);

                SettingItemInfo modelInfo = mAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_devSetting_equipment_model),
                        mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getModel());
                modelInfo.setEnablePadding(true);
                // Model and firmware rows are read-only, so the next arrow is hidden.
                modelInfo.setNextIcon(false);
                mData.add(modelInfo);

                SettingItemInfo firmInfo = mAdapter.addItem(2,
                        getSourceString(SrcStringManager.SRC_devSetting_firmware_version),
                        mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getVersion());
                firmInfo.setEnablePadding(true);
                firmInfo.setNextIcon(false);
                mData.add(firmInfo);

                mData.add(mAdapter.addItem(0, getSourceString(SrcStringManager.SRC_common_setting), ""));

                // Battery and signal rows appear only when the channel's device type contains
                // "BATTERY_", ignoring case, and its battery status is not "none". For example, a
                // battery of 80 shows as "80%".
                if (mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getDeviceType().toUpperCase().contains("BATTERY_")) {
                    if (!mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getBatteryStatus().toLowerCase().equals(NONE)) {
                        SettingItemInfo batteryInfo = mAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_electricity),
                                mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getBattery() + "%");
                        batteryInfo.setEnablePadding(true);
                        batteryInfo.setNextIcon(false);
                        mData.add(batteryInfo);

                        SettingItemInfo signalInfo = mAdapter.addItem(2,
                                getSourceString(SrcStringManager.SRC_signal),
                                SettingUtil.getDeviceSignal(this, mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).getSignal()) + "");
                        signalInfo.setEnablePadding(true);
                        signalInfo.setNextIcon(false);
                        mData.add(signalInfo);
                    }
                }
                SettingItemInfo mPushNotifyInfo = mAdapter.addItem(3, getSourceString(SrcStringManager.SRC_push), "");
                mPushNotifyInfo.setEnablePadding(true);
                // The checkbox mirrors the device's push flag; onCheckBoxChange writes user
                // changes back into the same object.
                mPushNotifyInfo.setCheckBoxEnable(mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled());
                mData.add(mPushNotifyInfo);

                // The sensitivity row needs the literal key in the raw JSON and push turned on.
                // Toggling push does not add or remove the row until the next reply.
                if (message.contains("\"SensitivityLevel\"") && mRemoteInfo.getIPCam().getAlarmSetting().isMessagePushEnabled()) {
                    String sensitivityLevel = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel();
                    mMotionSensitivityInfo = mAdapter.addItem(2,
                            getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity),
                            SettingUtil.getMotionSensitivity(this, sensitivityLevel));
                    mMotionSensitivityInfo.setEnablePadding(true);
                    mData.add(mMotionSensitivityInfo);
                }
                SettingItemInfo recordInfo = mAdapter.addItem(3, getSourceString(SrcStringManager.SRC_record), "");
                recordInfo.setEnablePadding(true);
                recordInfo.setCheckBoxEnable(true);
                // The record switch is on unless the record mode equals "none".
                if (NONE.equals(mRemoteInfo.getIPCam().getRecordManager().getMode())) {
                    recordInfo.setCheckBoxEnable(false);
                } else {
                    recordInfo.setCheckBoxEnable(true);
                }
                mData.add(recordInfo);

                mUpgradeItemInfo = mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), "");
                // A red mark appears when the channel reports it is not on the latest firmware.
                // handleUpgrade then skips the server check.
                if (!mRemoteInfo.getIPCam().getChannelStatus().get(mCurrentChannel).isLastest()) {
                    mUpgradeItemInfo.setRedIcon(true);
                }
                mData.add(mUpgradeItemInfo);

                // The alarm settings row appears only when the raw reply mentions "MediaPushTime".
                if (message.contains("MediaPushTime")) {
                    SettingItemInfo addItem = mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings), "");
                    mData.add(addItem);
                }
                SettingItemInfo baseInfo = mAdapter.addItem(0, "", "");
                mData.add(baseInfo);

                // Posted so the adapter gets the finished list on the main thread, in the same
                // step that stops the spinner.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                        mAdapter.setItemData(mData);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(WHAT_REF_HIDE);
            }
        }
    }

    @OnClick(R2.id.common_title_right2_fl)
    void onClickSave(View view) {
        // Saving needs a parsed reply with channel info and a built name row; before the first
        // reply, the click does nothing.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null || mRemoteInfo.getIPCam().getChannelInfo() == null) return;
        if (mChannelNameInfo == null) return;
        String channelName = mChannelNameInfo.getHintContent().toString();
        if (TextUtils.isEmpty(channelName) || TextUtils.isEmpty(channelName.trim())) {
            AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_channel_name_be_empty), Toast.LENGTH_SHORT).show();
            return;
        }
        // Names over 15 characters are rejected: "Backyard Camera1" (16) fails, while "Backyard
        // Camera" (15) passes.
        if (channelName.length() > 15) {
            AlertToast.makeText(this, getSourceString(SrcStringManager.SRC_devSetting_name_length_not_more_than_15), Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingDialog.show();
        // Set before any request, so the next device reply containing "success" logs and closes
        // the screen.
        isDateSaving = true;
        // An unchanged name skips the server. A changed name goes to the server first, and the
        // device settings are sent only from the rename success callback.
        if (channelName.equals(mCameraInfo.getName())) {
            setChannelSetting();
        } else {
            resetChannelName(channelName);
        }
    }

    @OnClick(R2.id.common_title_back_fl)
    void onClickBack(View view) {
        finish();
    }

    @OnClick(R2.id.delete_channel_tv)
    void onClickDeleteChannel(View view) {
        if (mRemoteInfo == null) return;
        mDeleteDialog.show();
        // The prompt adds the 1-based channel number, so channel 0 is shown as 1.
        mDeleteDialog.contentTv.setText(
                getSourceString(SrcStringManager.SRC_devSetting_delete_channelDevcive)
                        + (mCurrentChannel + 1));
        mDeleteDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mDeleteDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_delete));
        mDeleteDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c11));
        mDeleteDialog.confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDeleteDialog.dismiss();
                mLoadingDialog.show();
                deleteChannel();
            }
        });
    }

    private void setChannelSetting() {
        // Reuses the fetched object, switched to "set" and carrying the user's in-place edits; the
        // channel list is the channel number as a string, for example "2".
        mRemoteInfo.setMethod("set");
        mRemoteInfo.getIPCam().getChannelManager().setOperation("SetChannel");
        mRemoteInfo.getIPCam().getChannelManager().setChannelList(mCurrentChannel + "");

        if (mRemoteInfo.getIPCam().getAlarmSetting() != null) {
            // Set to null before serialising, so this request does not carry the PIR settings read
            // from the device.
            mRemoteInfo.getIPCam().getAlarmSetting().setPIRSetting(null);
        }

        String json = JAGson.getInstance().toJson(mRemoteInfo);
        Log.i(TAG, "setChannelSetting: ------->" + json);
        RemoteHelper.setGWDeviceInfo(mDeviceConnectKey, mCurrentIndex, json);
    }

    private void deleteChannel() {
        // Sent on the current connection index; the flag set next makes the following reply decide
        // the delete's outcome.
        RemoteHelper.setDeleteGWChannel(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, mDeviceInfo.getVerify(), mCurrentChannel);
        isDeleteChannel = true;
    }

    private void getData() {
        // The reply comes back as a "ja_result_remote_data" broadcast and reaches updateUI through
        // the receiver.
        RemoteHelper.getChannelInfo(mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, mDeviceInfo.getVerify(), mCurrentChannel);
    }

    private void resetChannelName(final String name) {
        // Renames the camera on the server by its id, cast to int, keeping the existing remark.
        ApiManager.peekInstance().getFileApi().modifyChannelName(mUserCache.getAccessToken(), (int) mCameraInfo.getCamera_id(),
                name, mCameraInfo.getRemark(), BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                        // Code 1 updates the cached name, broadcasts "action_update_list" with the
                        // new name and channel, then sends the device settings on the UI thread.
                        // Codes -2 and -1 clear the save flag, close the loading dialog and show a
                        // save-failed or network toast. No other code matches a branch.
                        if (code == 1) {
                            mCameraInfo.setName(name);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.setAction("action_update_list");
                                    intent.putExtra("update_device_name", name);
                                    intent.putExtra("update_channel", mCurrentChannel);
                                    sendBroadcast(intent);

                                    setChannelSetting();
                                }
                            });
                        } else if (code == -2) {
                            if (baseInfo != null) {
                                baseInfo.getError_description();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDateSaving = false;
                                    mLoadingDialog.dismiss();
                                    AlertToast.makeText(GateWayChannelSettingActivity.this,
                                            getSourceString(SrcStringManager.SRC_setting_save_failed), Toast.LENGTH_SHORT).show();
                                }
                            });

                        } else if (code == -1) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    isDateSaving = false;
                                    mLoadingDialog.dismiss();
                                    AlertToast.makeText(GateWayChannelSettingActivity.this,
                                            getSourceString(SrcStringManager.SRC_network_anomalies), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(View view, SettingItemInfo info, int pos) {
        // Rows are matched by their localized title text, so each title must equal the string used
        // when the row was built in updateUI.
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_alarmMessage_msgType_sensitivity))) {
            handleMotionSensitivity();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            handleUpgrade();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_record))) {
            handleRecordMode();
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_deviceSetting_Alarm_Settings))) {
            // The schedule screen receives mCurrentChannel as its channel (not the connection index,
            // which a pre-connect device resets to 0), and its result is handled in onActivityResult.
            Router.build("com.bravora.modulemain.activity.setting.PIRScheduleActivity")
                    .with(GateWayChannelSettingActivity.BUNDLE_DEVICE_INFO, mDeviceInfo)
                    .with(GateWayChannelSettingActivity.BUNDLE_DEVICE_CHANNEL, mCurrentChannel)
                    .requestCode(REQUEST_CODE_ALARM_SETTING)
                    .go(GateWayChannelSettingActivity.this);
        }
    }

    private void checkFirmwareUpdate() {
        // Sends the channel's version, ODM number, serial number and firmware magic to the server,
        // and needs a parsed reply with channel info.
        if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null || mRemoteInfo.getIPCam().getChannelInfo() == null)return;
        String fwMagic = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getFWMagic();
        String version = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getVersion();
        String odmNum = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getOdmNum();
        String serialNum = mRemoteInfo.getIPCam().getChannelInfo().get(mCurrentChannel).getSerialNum();
        Log.i(TAG, "checkDeviceUpdate: ------->version=" + version + ", fwMagic=" + fwMagic);
        ApiManager.peekInstance().getFileApi().checkFirmware(GateWayChannelSettingActivity.this,
                version, odmNum, serialNum, fwMagic, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer code, BaseInfo baseInfo, IOException e) {
                        String result = "";
                        Message msg = new Message();
                        msg.obj = false;
                        msg.what = WHAT_CHECK_VERSION;
                        // An update is assumed only when the code is 1 and the response text
                        // contains "http". A code-1 reply without a link, and every other code,
                        // send false, which shows the latest-firmware toast.
                        if (code == 1) {
                            if (baseInfo != null) {
                                result = baseInfo.toString();
                            }
                            if (result.contains("http")) {
                                msg.obj = true;
                            }
                            // The result goes through mHandler so the dialog or toast is shown on
                            // the main thread.
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendMessage(msg);
                        }
                    }
                });
    }

    private void handleMotionSensitivity() {
        mListDialog.clearAdapter();
        // Five fixed levels, each shown with its SettingUtil label and stored by its raw value,
        // which setSelectItem matches against the current level.
        mListDialog.addContentItem(SettingUtil.getMotionSensitivity(this, "highest"), "highest");
        mListDialog.addContentItem(SettingUtil.getMotionSensitivity(this, "high"), "high");
        mListDialog.addContentItem(SettingUtil.getMotionSensitivity(this, "normal"), "normal");
        mListDialog.addContentItem(SettingUtil.getMotionSensitivity(this, "low"), "low");
        mListDialog.addContentItem(SettingUtil.getMotionSensitivity(this, "lowest"), "lowest");
        String sensitivityLevel = mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().getSensitivityLevel();
        mListDialog.setSelectItem(sensitivityLevel);
        mListDialog.setOnItemClickListener(new ListDialogFragment.OnItemDialogFragmentListener() {
            @Override
            public void onItemDialogFragment(View view, String value, int pos) {
                // A choice updates the row text and mRemoteInfo in place and marks it for logging;
                // nothing reaches the device until save.
                mMotionSensitivityInfo.setContent(SettingUtil.getMotionSensitivity(GateWayChannelSettingActivity.this, value));
                mRemoteInfo.getIPCam().getAlarmSetting().getMotionDetection().setSensitivityLevel(value);
                // The row's position is found by identity in the adapter's data, then only that
                // row is redrawn.
                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mMotionSensitivityInfo));
                isOperateMotionDetectSwitch = true;
            }
        });
        mListDialog.show(getSupportFragmentManager(), "GWChannelSetting");
    }

    private void handleUpgrade() {
        // A red mark from the last reply means an update is already known, so the dialog opens
        // without asking the server.
        if (mUpgradeItemInfo.isRedIcon()) {
            showDialog();
        } else {
            checkFirmwareUpdate();
        }
    }

    private void showDialog() {
        // The dialog is built once and reused, and its listener is replaced on each show. Only the
        // confirm button acts here.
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
                int id = view.getId();
                if (id == R.id.dialog_confirm_btn) {
                    mLoadingDialog.show();
                    Toast.makeText(GateWayChannelSettingActivity.this,
                            getSourceString(SrcStringManager.SRC_devSetting_deviceUpdate_tips_2),
                            Toast.LENGTH_LONG).show();
                    // The flag set after the request makes the next reply containing "success"
                    // close the screen.
                    RemoteHelper.setChannelUpgrade(mCurrentChannel, mDeviceInfo.getDeviceConnectKey(), mCurrentIndex, mDeviceInfo.getVerify());
                    isUpgrade = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the schedule screen counts. It marks the PIR change for the log
        // and takes the duration extra, or -1 without data.
        if (requestCode == REQUEST_CODE_ALARM_SETTING && resultCode == Activity.RESULT_OK) {
            isOperatePIRSetting = true;
            recordTime = -1;
            if (data != null) {
                recordTime = data.getIntExtra("PIRRecordDur",-1);
            }
        }
    }

    @Override
    public void onCheckBoxChange(View view, SettingItemInfo info, int pos) {
        Log.i(TAG, "onCheckBoxChange: ------>" + info.isCheckBoxEnable() + "----pos=" + pos + "----->title=" + info.getTitle());
        boolean checkBoxEnable = info.isCheckBoxEnable();
        if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_push))) {
            mRemoteInfo.getIPCam().getAlarmSetting().setMessagePushEnabled(checkBoxEnable);
            isOperatePushSwitch = true;
        } else if (info.getTitle().equals(getSourceString(SrcStringManager.SRC_record))) {
            // Record on writes "motion" and record off writes "none", the same value updateUI
            // checks to set the switch.
            String mode = MOTION;
            if (!checkBoxEnable) {
                mode = NONE;
            }
            mRemoteInfo.getIPCam().getRecordManager().setMode(mode);
            isOperateRecordSwitch = true;
        }
    }

    /**
     * Adds the device id and channel number, plus the gateway and camera firmware versions when
     * they are non-empty. Values from an earlier call stay in the shared map unless overwritten.
     */
    private void recordBaseLogData() {
        if (mRemoteInfo == null || mDeviceInfo == null) return;
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        String deviceId = mDeviceInfo.getDeviceEseeId();
        String deviceFirmware = null;
        String cameraFirmware = null;

        RemoteInfo.IPCamClass ipcam = mRemoteInfo.getIPCam();
        if (ipcam != null) {
            RemoteInfo.DeviceInfoClass deviceInfo = ipcam.getDeviceInfo();
            if (deviceInfo != null) {
                deviceFirmware = deviceInfo.getFWVersion();
            }

            List<RemoteInfo.ChannelInfoClass> channelInfoList = ipcam.getChannelInfo();
            if (channelInfoList != null && !channelInfoList.isEmpty()) {
                // The channel number must index the channel info list here, as it did when the
                // rows were built.
                RemoteInfo.ChannelInfoClass channelInfo = channelInfoList.get(mCurrentChannel);
                if (channelInfo != null) {
                    cameraFirmware = channelInfo.getVersion();
                }
            }
        }

        logDataMap.put("DeviceID", deviceId);
        logDataMap.put("CameraChannel", mCurrentChannel);
        if (!TextUtils.isEmpty(deviceFirmware)) {
            logDataMap.put("DeviceFirmware", deviceFirmware);
        }
        if (!TextUtils.isEmpty(cameraFirmware)) {
            logDataMap.put("DeviceCameraFirmware", cameraFirmware);
        }
    }

    /**
     * Builds one entry per touched control from the current values and returns whether any entry
     * was added. For example, turning only push off gives {"MotionPushEnable": false} and returns
     * true. This method reads mRemoteInfo without a null check, so it needs a parsed reply, which
     * a successful save implies.
     */
    private boolean recordOperateLog() {
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        boolean hasOperateRecord = false;
        if (isOperateUpgrade) {
            hasOperateRecord = true;
            logDataMap.put("FirmwareUpdate", 1);
        }

        RemoteInfo.IPCamClass ipcam = mRemoteInfo.getIPCam();
        if (ipcam != null) {
            RemoteInfo.AlarmSettingClass alarmSetting = ipcam.getAlarmSetting();
            if (alarmSetting != null) {
                if (isOperatePushSwitch) {
                    hasOperateRecord = true;
                    boolean messagePushEnabled = alarmSetting.isMessagePushEnabled();
                    logDataMap.put("MotionPushEnable", messagePushEnabled);
                }
                // A sensitivity change counts only when the stored level is non-empty.
                if (isOperateMotionDetectSwitch) {
                    RemoteInfo.MotionDetectionClass motionDetection = alarmSetting.getMotionDetection();
                    if (motionDetection != null) {
                        String sensitivityLevel = motionDetection.getSensitivityLevel();
                        if (!TextUtils.isEmpty(sensitivityLevel)) {
                            hasOperateRecord = true;
                            logDataMap.put("MotionSensitivity", sensitivityLevel);
                        }
                    }
                }
            }

            if (isOperateRecordSwitch) {
                RemoteInfo.RecordManagerClass recordManager = ipcam.getRecordManager();
                if (recordManager != null) {
                    String mode = recordManager.getMode();
                    if (!TextUtils.isEmpty(mode)) {
                        hasOperateRecord = true;
                        // Logged as true when the record mode is anything other than "none".
                        logDataMap.put("TimeRecordEnable", !NONE.equals(mode));
                    }
                }
            }
        }
        if (isOperatePIRSetting) {
            hasOperateRecord = true;
            logDataMap.put("PIRSchedule", 1);
            // The duration is logged only when the schedule screen returned one; -1 means none.
            if (recordTime != -1) {
                logDataMap.put("PIRRecordDur", recordTime);
            }
        }
        return hasOperateRecord;
    }


    private void handleRecordMode() {

    }

    /**
     * Called from updateUI after a successful save. Base device data is added and uploaded only
     * when at least one operation was recorded, so a save with no touched controls uploads
     * nothing.
     */
    private void recordLogAndUpload() {
        boolean hasOperateRecord = recordOperateLog();
        if (hasOperateRecord) {
            recordBaseLogData();
            ApplicationHelper.getLogEventListener().addData("DeviceSettings", logDataMap);
            ApplicationHelper.getLogEventListener().uploadData();
        }
    }
}
