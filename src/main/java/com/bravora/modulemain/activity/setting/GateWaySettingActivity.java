/*
 * Shows and edits the settings of a gateway device whose configuration is read from the device as
 * a JSON reply. In onCreate, initData reads the DeviceInfo and registers a receiver. The screen
 * then either queries the device at once or first connects and waits for a connect broadcast. Each
 * reply reaches updateUI through the receiver, is parsed into mRemoteInfo and rebuilds the row
 * list shown by the adapter. Edits to the time zone and the wireless channel only change
 * mRemoteInfo in memory; saving serializes the whole object and sends it back. The flags
 * isTimeSync and isDateSaving are set just before a request so that updateUI reads the next reply
 * as its result. Usage counters are uploaded as log data after a successful save and again in
 * onDestroy.
 */
package com.bravora.modulemain.activity.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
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
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.cache.UserCache;
import com.bravora.commonutils.dialog.AlertDialog;
import com.bravora.commonutils.dialog.AlertToast;
import com.bravora.commonutils.dialog.LoadingDialog;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.utils.JAGson;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.commonutils.mvpbase.X35BaseDisplayActivity;
import com.bravora.modulemain.base.BaseSettingActivity;
import com.bravora.modulemain.decoration.SettingItemDecoration;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.helper.APIDataHelper;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the Router under its own class name, so other screens open it through
 * Router.build and pass the DeviceInfo under BUNDLE_DEVICE_INFO.
 */
@Route("com.bravora.modulemain.activity.setting.GateWaySettingActivity")
public class GateWaySettingActivity extends BaseSettingActivity implements
        SwipeRefreshLayout.OnRefreshListener, SettingItemRecyclerAdapter.OnItemClickListener, SelectChannelDialog.OnChannelSelectListener {

    private static final String TAG = "GateWaySetting";

    /**
     * 设置当前页面数据信息
     */
    public static final String BUNDLE_DEVICE_INFO = "gate_way_device";

    @BindView(R.id.recycler_view)
    JARecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.alert_ll)
    LinearLayout mAlertLl;
    /**
     * Title-bar frame that works as the save button: initView makes it visible and onClickSave is
     * bound to the same id.
     */
    @BindView(R.id.common_title_right2_fl)
    FrameLayout mSaveFl;
    @BindView(R.id.common_title_right_iv)
    ImageView mSaveIv;

    /**
     * Message codes for mHandler. The first two turn the refresh spinner off and on. The last two
     * both show the same save-failed toast and differ only in the line they log.
     */
    private static final int WHAT_SWI_HIDE = 0;
    private static final int WHAT_SWI_SHOW = 1;
    private static final int RESET_NICK_NAME_FAILURE = 2;
    private static final int NICK_NAME_IS_EXIST = 3;
    /**
     * Channel index passed to every RemoteHelper call. Nothing in this class changes it, so all
     * requests target index 0.
     */
    private int mCurrentIndex = 0;
    private SettingItemRecyclerAdapter mAdapter;
    /**
     * Created lazily by recordOperateLog or recordBaseLogData and never cleared here, so keys from
     * an earlier upload stay in it for later ones.
     */
    private Map<String, Object> logDataMap;
    /**
     * The configuration last parsed from the device. Time zone and wireless channel edits change
     * it in place, and setDeviceSettings sends the whole object back. It stays null until the
     * first reply parses.
     */
    private RemoteInfo mRemoteInfo;
    private SettingItemInfo mDeviceNameInfo;
    /**
     * Built only when the reported wireless channel is above zero. The channel dialog can only be
     * opened from this row, so onChannelSelected uses it without a check.
     */
    private SettingItemInfo mCommunicationInfo;
    private List<SettingItemInfo> mData;
    /**
     * Compared against the key in every broadcast, so replies and connect states for other devices
     * are ignored.
     */
    private String mDeviceConnectKey;
    private DeviceInfo mDeviceInfo;
    private UserCache mUserCache;
    private LoadingDialog mLoadingDialog;
    private GateWayDeviceReceive mReceive;
    private SelectChannelDialog mDialogCommunicationChannel;
    private AlertDialog mTimeSyncDialog;
    private AlertDialog mPwdDialog;
    private String mCurrentNickName;
    private String mDevicePwd;
    /**
     * Counts successful time syncs. recordSyncTimeAndUpload reports it in onDestroy, and
     * recordLogDataAndUpload resets it after a successful save, so syncs are not reported twice.
     */
    private int mSyncTimeCount = 0;
    /**
     * Set just before the time-sync request and cleared by the next reply with a camera list, so
     * only that reply decides whether the sync succeeded.
     */
    private boolean isTimeSync = false;
    private boolean isModifyPwd = false;
    /**
     * Cleared when a sub-screen opens and set again in onResume, so replies that arrive while
     * another screen is in front do not rebuild the list.
     */
    private boolean isResponseUpdateUI = true;
    /**
     * These three flags are set in onActivityResult and only read by recordOperateLog when a save
     * succeeds.
     */
    private boolean isSelectedTimeZone = false;
    private boolean isUseFormatTFCard = false;
    private boolean isUseFirmwareUpgrade = false;
    /**
     * Marks a pending save, so updateUI treats the next reply as the save result.
     */
    private boolean isDateSaving;
    /**
     * Allows one re-request after a reply fails to parse. It is reset once a reply parses.
     */
    private boolean isDataRetried = false;
    private static final int REQUEST_CODE_TIMEZONE = 10;
    private static final int REQUEST_CODE_TFCARD_FORMAT = 11;
    private static final int REQUEST_CODE_FIRMWARE_UPDATE_FORMAT = 12;
    private AlertDialog mTimeTipDialog;
    /**
     * True only when this screen opened the connection itself, so onDestroy disconnects only in
     * that case.
     */
    private boolean isStartConnect = false;
    private SettingItemInfo mTimeSyncItemInfo;
    private SettingItemInfo mTimeZoneItemInfo;

    /**
     * Created on the UI thread together with the activity, so the no-argument Handler is bound to
     * the main looper. Code elsewhere in this class routes spinner changes, toasts and adapter
     * updates through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_SWI_HIDE:
                    mRefreshLayout.setRefreshing(false);
                    break;
                case WHAT_SWI_SHOW:
                    mRefreshLayout.setRefreshing(true);
                    break;
                case RESET_NICK_NAME_FAILURE:
                    Log.i(TAG, "handleMessage: ------>RESET_NICK_NAME_FAILURE");
                    AlertToast.makeText(GateWaySettingActivity.this, getSourceString(SrcStringManager.SRC_setting_save_failed), 0).show();
                    break;
                case NICK_NAME_IS_EXIST:
                    Log.i(TAG, "handleMessage: ------>NICK_NAME_IS_EXIST");
                    AlertToast.makeText(GateWaySettingActivity.this, getSourceString(SrcStringManager.SRC_setting_save_failed), 0).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity_setting_gate_way_layout);

        // Binding must follow setContentView so the annotated views exist. initView uses them
        // right after.
        ButterKnife.bind(this);

        setBaseTitle(getSourceString(SrcStringManager.SRC_device_setting));
        // initData must run first: it reads mDeviceInfo and mDeviceConnectKey and registers the
        // receiver before any request goes out, so the reply to getData or startConnect is not
        // missed.
        initData();
        initView();

        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);

        // The activity stack is used to find which screen sits directly beneath this one.
        List<Activity> currentTask = com.bravora.commonutils.network.ActivityStack.getInstance().getActivities();
        // 需要预连接的设备：若上一界面不是播放界面，则在本页面先连接
        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
        // A device without the pre-connect need is queried at once. Otherwise the query waits for
        // the connect broadcast handled in GateWayDeviceReceive, unless the screen underneath is
        // an X35BaseDisplayActivity.
        if (!mDeviceInfo.isNeedPreConnect()) {
            getData();
        } else {
            try {
                // size() - 2 is the activity just below this one. Example: the stack [Main,
                // Display, this] gives index 1, which is the display screen, so getData runs at
                // once. With only one entry the index is -1, get throws, and the catch falls back
                // to startConnect.
                if (!(currentTask.get(currentTask.size() -2) instanceof X35BaseDisplayActivity)) {
                    startConnect();
                } else {
                    getData();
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
        // Returning from any sub-screen turns list rebuilding from device replies back on.
        isResponseUpdateUI = true;
    }

    @Override
    protected void onDestroy() {
        // Runs before teardown while mRemoteInfo and the counter are still set, so syncs not
        // already reported by a successful save are uploaded.
        recordSyncTimeAndUpload();
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mTimeTipDialog != null) {
            mTimeTipDialog.dismiss();
        }

        if (mReceive != null) {
            unregisterReceiver(mReceive);
        }
        // The connection is closed only if startConnect opened it. A connection made by an earlier
        // screen is left open.
        if (isStartConnect) {
            disconnect();
        }
        super.onDestroy();
    }

    private void initData() {
        mUserCache = UserCache.getInstance();

        mReceive = new GateWayDeviceReceive();
        IntentFilter intentFilter = new IntentFilter();
        // The first two actions carry device replies and connect states. The next two cause the
        // list to be requested again. The last one is forwarded to checkNetworkState.
        intentFilter.addAction("ja_result_remote_data");
        intentFilter.addAction("ja_result_connect");
        intentFilter.addAction("delete_channel");
        intentFilter.addAction("action_update_list");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mReceive, intentFilter);

        // Relies on the caller having put a DeviceInfo under BUNDLE_DEVICE_INFO. If it is absent,
        // mDeviceConnectKey stays null.
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(BUNDLE_DEVICE_INFO);
        if (mDeviceInfo != null) {
            mDeviceConnectKey = mDeviceInfo.getDeviceConnectKey();
        }

        mData = new ArrayList<>();
        // Clears any log data collected earlier, so the uploads from this screen hold only what
        // happens here.
        ApplicationHelper.getLogEventListener().resetLogData();
    }

    private void initView() {
        mRefreshLayout.setColorSchemeColors(themeColorId);

        mSaveFl.setVisibility(View.VISIBLE);
        mSaveIv.setVisibility(View.VISIBLE);
        mSaveIv.setImageResource(R.mipmap.icon_setting_right);
        mRefreshLayout.setOnRefreshListener(this);
        // Users cannot pull to refresh. The spinner is driven only through mHandler, which is why
        // onRefresh is empty.
        mRefreshLayout.setEnabled(false);

        mAdapter = new SettingItemRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Padding for each row comes from mData. Any position that does not exist in mData, for
        // example before the first reply when the list is empty, falls into the catch and gets no
        // padding.
        mRecyclerView.addItemDecoration(new SettingItemDecoration(this, new SettingItemDecoration.OnPaddingListener() {
            @Override
            public boolean enablePadding(int position) {
                try {
                    return mData.get(position).isEnablePadding();
                } catch (Exception e){
                    return false;
                }
            }
        }));
        mRecyclerView.setAdapter(mAdapter);

        mLoadingDialog = new LoadingDialog(this);
    }

    /**
     * Asks the gateway for its configuration. The answer arrives later as a ja_result_remote_data
     * broadcast and is handled in updateUI.
     */
    private void getData() {
        RemoteHelper.getGWDeviceInfo(mDeviceConnectKey, mCurrentIndex,  mDeviceInfo.getVerify());
    }

    /**
     * isStartConnect is set before the switch. Only the Gateway base type leads to a connect call;
     * any other type does nothing.
     */
    private void startConnect() {
        isStartConnect = true;
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Gateway:
                JAConnector.connectDevice(mDeviceConnectKey, mDeviceConnectKey, mDeviceInfo.getVerify(), 0, 0);
                break;
        }
    }

    private void disconnect() {
        Log.i(TAG, "disconnect: -----");
        switch (mDeviceInfo.getBaseDeviceType()) {
            case Gateway:
                JAConnector.disconnectDevice(mDeviceConnectKey, 0);
                break;
        }
    }

    /**
     * 更新UI
     */
    private void updateUI(String info) {
        // Empty or null replies are dropped before any flag is consumed.
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Log.i(TAG, "updateUi: ------------>" + info);
        // Every branch below requires a non-empty camera list. Without one, all replies are
        // ignored, including save and sync results.
        if (mDeviceInfo.getCameraList() != null && mDeviceInfo.getCameraList().size() > 0) {
            // The flag is consumed by the first reply that gets here. The count goes up and the
            // tip is shown only when that reply contains success.
            if (isTimeSync) {
                isTimeSync = false;
                if (info.contains("success")) {
                    mSyncTimeCount++;

                    // 关闭对话框
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                mLoadingDialog.dismiss();
                                mTimeSyncItemInfo.setEnableAnimation(false);
                                mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));

                                // The tip dialog is built and shown once. On later syncs the
                                // isShowing check opens the same instance again.
                                if (mTimeTipDialog == null) {
                                    mTimeTipDialog = new AlertDialog(GateWaySettingActivity.this);
                                    mTimeTipDialog.show();
                                    mTimeTipDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_synchronous_time_success));
                                    mTimeTipDialog.cancelBtn.setVisibility(View.GONE);
                                    mTimeTipDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
                                }
                                if (!mTimeTipDialog.isShowing()) {
                                    mTimeTipDialog.show();
                                }
                            }
                        }
                    }, 2000);
                }
            }
            // Result of a save. On success the operation log is uploaded and the screen closes.
            // Otherwise the loading dialog closes and the save-failed toast is shown.
            if (isDateSaving) {
                isDateSaving = false;
                if (info.contains("success")) {
                    recordLogDataAndUpload();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingDialog.dismiss();
                        }
                    });
                    mHandler.sendEmptyMessage(RESET_NICK_NAME_FAILURE);
                }
            }

            // Only replies that contain Version are read as a full configuration, and each one
            // rebuilds the rows from scratch.
            if (info.contains("Version")) {
                try {
                    // 如果返回的是通道消息，则忽略
                    if (info.contains("ChannelStatus")) {
                        return;
                    }
                    // Parsing replaces mRemoteInfo, so edits that were not yet saved, such as a
                    // chosen time zone or wireless channel, are discarded when a new configuration
                    // arrives.
                    mRemoteInfo = JAGson.getInstance().fromJson(info, RemoteInfo.class);
                    mData.clear();
                    // Across this list, type 0 is used for the section titles and the closing
                    // blank row, type 2 for value rows and type 5 for the time-sync row with its
                    // tip.
                    mData.add(mAdapter.addItem(0, getSourceString(SrcStringManager.SRC_personalization), ""));

                    String deviceId = mRemoteInfo.getIPCam().getDeviceInfo().getID();
                    // If the connect key contains a colon, the id comes from the stored
                    // DeviceInfo; otherwise it comes from the id the device reported. Either value
                    // passes through DeviceTool.getEseeIdFromSSID before it is shown.
                    String eseeIdFromSSID = DeviceTool.getEseeIdFromSSID(mDeviceInfo.getDeviceConnectKey().contains(":") ? mDeviceInfo.getDeviceEseeId() : deviceId);
                    SettingItemInfo itemInfo = mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_device_id), eseeIdFromSSID);
                    itemInfo.setNextIcon(false);
                    itemInfo.setEnablePadding(true);
                    mData.add(itemInfo);

                    itemInfo = mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_device_setting_version), mRemoteInfo.getIPCam().getDeviceInfo().getFWVersion());
                    itemInfo.setEnablePadding(true);
                    itemInfo.setNextIcon(false);
                    mData.add(itemInfo);

                    String tip = getSourceString(SrcStringManager.SRC_synchronous_device_phone);
                    mTimeSyncItemInfo = mAdapter.addItem(5, getSourceString(SrcStringManager.SRC_synchronous_time), "", tip);
                    mTimeSyncItemInfo.setEnablePadding(true);
                    mData.add(mTimeSyncItemInfo);

                    int timeZone = mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().getTimeZone();
                    // Builds the signed offset for the label: -5 gives "GMT -5", 8 gives "GMT +8"
                    // and 0 gives "GMT +0".
                    String color = (timeZone < 0) ? timeZone + "" : ("+" + timeZone);

                    mTimeZoneItemInfo = mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_setting_select_time), "GMT " + color);
                    mTimeZoneItemInfo.setEnablePadding(true);
                    mData.add(mTimeZoneItemInfo);

                    int channel = mRemoteInfo.getIPCam().getWirelessManager().getChannel();
                    // A channel of zero or below leaves out the wireless channel row, and
                    // mCommunicationInfo is not rebuilt.
                    if (channel > 0) {
                        mCommunicationInfo = mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_gwdeviceSetting_set_signal_path),
                                getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + " " + channel,
                                getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path_tip));
                        mData.add(mCommunicationInfo);
                    }

                    mData.add(mAdapter.addItem(0, getSourceString(SrcStringManager.SRC_devSettings_storage), ""));
                    mData.add(mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceStorage), ""));

                    mData.add(mAdapter.addItem(0, getSourceString(SrcStringManager.SRC_other), ""));
                    mData.add(mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate), ""));

                    mData.add(mAdapter.addItem(0, getSourceString(SrcStringManager.SRC_channel_choose), ""));
                    // Per-camera rows appear only when the device reports more than one channel
                    // entry.
                    if (mRemoteInfo.getIPCam().getChannelInfo() != null && mRemoteInfo.getIPCam().getChannelInfo().size() > 1) {
                        int maxChannel = mRemoteInfo.getIPCam().getChannelManager().getMaxChannel();
                        // The row count is the smallest of three values: the device's max channel,
                        // the local camera list size and the number of reported channel entries.
                        // This keeps both get(i) calls in range. Example: max 8, 4 cameras and 6
                        // entries give 4 rows.
                        maxChannel = Math.min(maxChannel, Math.min(mDeviceInfo.getCameraList().size(), mRemoteInfo.getIPCam().getChannelInfo().size()));
                        for (int i = 0; i < maxChannel; i++) {
                            SettingItemInfo settingItemInfo = mAdapter.addItem(2, mDeviceInfo.getCameraList().get(i).getName(), "");
                            settingItemInfo.setEnablePadding(true);
                            // The channel number reported by the device is stored on the row and
                            // passed to the channel settings screen in onItemClick.
                            settingItemInfo.setChannel(mRemoteInfo.getIPCam().getChannelInfo().get(i).getChannel());
                            if (!mRemoteInfo.getIPCam().getChannelInfo().get(i).isEnabled()) {
                                settingItemInfo.setUnCheckStatus(true);
                            }
                            mData.add(settingItemInfo);
                        }
                    }

                    mData.add(mAdapter.addItem(0, getSourceString(SrcStringManager.SRC_setting_password_module), ""));
                    itemInfo = mAdapter.addItem(false, 2, getSourceString(SrcStringManager.SRC_addDevice_user_name), "admin");
                    itemInfo.setEnablePadding(true);
                    mData.add(itemInfo);
                    mData.add(mAdapter.addItem(2, getSourceString(SrcStringManager.SRC_password), ""));

                    mData.add(mAdapter.addItem(0, "", ""));
                    // A successful parse re-arms the single retry for the next failure.
                    isDataRetried = false;

                    // The rebuilt list reaches the adapter through mHandler on the main thread,
                    // and the spinner stops at the same time.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                            mAdapter.setItemData(mData);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // On the first failure the data is requested again. On a second failure in a
                    // row the spinner stops and the adapter is not updated.
                    if (!isDataRetried) {
                        isDataRetried = true;
                        getData();
                    } else {
                        mHandler.sendEmptyMessage(WHAT_SWI_HIDE);
                    }
                }
            }
        }
    }

    @OnClick(R.id.common_title_right2_fl)
    void onClickSave(View view) {
        // Saving needs a parsed configuration. Before the first reply, a tap does nothing.
        if (mRemoteInfo == null ||  mRemoteInfo.getIPCam() == null) {
            return;
        }
        mLoadingDialog.show();
        // Set before sending, so the reply that comes back is handled as the save result in
        // updateUI.
        isDateSaving = true;
        setDeviceSettings();
    }

    /**
     * 上报同步时间的次数
     */
    private void recordSyncTimeAndUpload() {
        // Nothing is sent when no configuration was parsed or when no sync happened since the last
        // successful save.
        if (mRemoteInfo != null) {
            if (mSyncTimeCount == 0) {
                return;
            }
            recordBaseLogData();
            logDataMap.put("TimeSync", mSyncTimeCount);
            ApplicationHelper.getLogEventListener().addData("DeviceSettings", logDataMap);
            ApplicationHelper.getLogEventListener().uploadData();
        }
    }

    /**
     * 如果用户有操作，记录并上传数据
     */
    private void recordLogDataAndUpload() {
        boolean isHaveData = recordOperateLog();
        if (isHaveData) {
            recordBaseLogData();
            ApplicationHelper.getLogEventListener().addData("DeviceSettings", logDataMap);
            ApplicationHelper.getLogEventListener().uploadData();
        }
        // Reset even when nothing was uploaded, so recordSyncTimeAndUpload in onDestroy does not
        // report these syncs again.
        mSyncTimeCount = 0;
    }

    /**
     * 记录用户操作数据
     * <br>raise Timezone : 时区 </br>
     * <br>raise TFCardFormat : 是否格式化TF卡 </br>
     * <br>raise FirmwareUpdate : 是否执行过固件升级 </br>
     * <br>raise TimeSync : 同步次数 </br>
     * @return 是否有数据需要上传
     */
    private boolean recordOperateLog() {
        if (logDataMap == null) {
            logDataMap = new HashMap<>();
        }
        boolean isHaveData = false;
        // 是否改变过时区
        if (isSelectedTimeZone) {
            isHaveData = true;
            // Stores the label last set in onActivityResult for the time zone row.
            logDataMap.put("Timezone", mTimeZoneItemInfo.getContent());
        }
        // 是否进行TF卡格式化
        if (isUseFormatTFCard) {
            isHaveData = true;
            logDataMap.put("TFCardFormat", 1);
        }
        // 是否进行固件升级
        if (isUseFirmwareUpgrade) {
            isHaveData = true;
            logDataMap.put("FirmwareUpdate", 1);
        }
        // 是否同步过时间
        if (mSyncTimeCount != 0) {
            isHaveData = true;
            logDataMap.put("TimeSync", mSyncTimeCount);
        }
        return isHaveData;
    }

    /**
     * 操作日志的基本数据信息
     * <br>DeviceFirmware: 固件版本:"RemoteInfo.IPCamClass.DeviceInfoClass.FWVersion"</br>
     */
    private void recordBaseLogData() {
        // Also reads mRemoteInfo. Both callers reach this point only after a configuration was
        // parsed: recordSyncTimeAndUpload checks it, and recordLogDataAndUpload runs after a save,
        // which needs one.
        if (mDeviceInfo != null) {
            if (logDataMap == null) {
                logDataMap = new HashMap<>();
            }
            String deviceId = mDeviceInfo.getDeviceEseeId();

            String version = null;
            RemoteInfo.IPCamClass ipCam = mRemoteInfo.getIPCam();
            if (ipCam != null) {
                RemoteInfo.DeviceInfoClass deviceInfo = ipCam.getDeviceInfo();
                if (deviceInfo != null) {
                    version = deviceInfo.getFWVersion();
                }
            }

            logDataMap.put("DeviceID", deviceId);
            // The firmware version is added only when the device reported a non-empty one.
            if (!TextUtils.isEmpty(version)) {
                logDataMap.put("DeviceFirmware", version);
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(View view, SettingItemInfo item, int position) {
        // Rows are identified by their displayed title text, not by position.
        if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceStorage))) {
            // Each branch that opens a sub-screen turns off list rebuilding until onResume.
            isResponseUpdateUI = false;

            Bundle bundle = new Bundle();
            bundle.putSerializable("device_info", mDeviceInfo);
            Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity").requestCode(REQUEST_CODE_TFCARD_FORMAT).with(bundle).go(this);
        } else if (item.getTitle().equals(getSourceString(SrcStringManager.SRC_devSettings_deviceUpdate))) {
            isResponseUpdateUI = false;

            Bundle bundle = new Bundle();
            bundle.putSerializable("device_info", mDeviceInfo);
            // The literal 12 has the same value as REQUEST_CODE_FIRMWARE_UPDATE_FORMAT, which
            // onActivityResult checks.
            Router.build("com.bravora.modulemain.activity.setting.GateWayFirmwareUpgradeActivity").requestCode(12).with(bundle).go(this);
        } else if(item.getTitle().equals(getSourceString(SrcStringManager.SRC_synchronous_time))){
            showTimeSameDialog();
        }
        // 选择设备的时区
        else if(item.getTitle().equals(getSourceString(SrcStringManager.SRC_setting_select_time))) {
            Router.build("com.bravora.modulemain.activity.setting.TimeZoneActivity").requestCode(REQUEST_CODE_TIMEZONE).go(this);
        } else if(item.getTitle().equals(getSourceString(SrcStringManager.SRC_password))) {
            isResponseUpdateUI = false;

            Bundle bundle = new Bundle();
            bundle.putSerializable("bundle_device_info", mDeviceInfo);
            // The verify string from the parsed Authorization section goes along with the request
            // to the password screen.
            bundle.putString("bundle_remote_verify", mRemoteInfo.getAuthorization().getVerify());
            Router.build("com.bravora.modulemain.activity.setting.DeviceModifyPasswordActivity").with(bundle).go(this);
        } else if(item.getTitle().equals(getSourceString(SrcStringManager.SRC_gwdeviceSetting_set_signal_path))) {
            showCommunicationChannelDialog();
        }

        // 进入通道设置
        if (mRemoteInfo.getIPCam().getChannelInfo() != null && mRemoteInfo.getIPCam().getChannelInfo().size() > 1) {
            int maxChannel = mRemoteInfo.getIPCam().getChannelManager().getMaxChannel();
            for (int i = 0; i < maxChannel; i++) {
                if (item.getTitle().equals(mDeviceInfo.getCameraList().get(i).getName())) {
                    isResponseUpdateUI = false;

                    Bundle bundle = new Bundle();
                    bundle.putInt("device_channel", item.getChannel());
                    bundle.putSerializable("device_info", mDeviceInfo);
                    Router.build("com.bravora.modulemain.activity.setting.GateWayChannelSettingActivity").with(bundle).go(this);
                }
            }
        }
    }

    /**
     * The dialog is created once and refilled on every opening with channels 1 to 14. The current
     * channel is highlighted and scrolled into view: for channel 6, the sixth entry is highlighted
     * at position 5.
     */
    private void showCommunicationChannelDialog() {
        if (mDialogCommunicationChannel == null) {
            mDialogCommunicationChannel = new SelectChannelDialog(this);
            mDialogCommunicationChannel.setOnChannelSelectListener(this);
        }
        mDialogCommunicationChannel.show();

        mDialogCommunicationChannel.mSelectLine.setVisibility(View.VISIBLE);
        mDialogCommunicationChannel.mSelectTv.setText(getSourceString(SrcStringManager.SRC_gwdeviceSetting_choose_signal_path));
        mDialogCommunicationChannel.mConfirmTv.setTextColor(getResources().getColor(R.color.src_c1));

        List<SelectChannelDialog.ChannelItem> list = new ArrayList<>();
        int channel = mRemoteInfo.getIPCam().getWirelessManager().getChannel();
        for (int i = 1; i < 15; i++) {
            SelectChannelDialog.ChannelItem itemInfo = new SelectChannelDialog.ChannelItem();
            itemInfo.setName(getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + " " + i);
            if (i == channel) {
                itemInfo.setTextColor(getResources().getColor(R.color.src_c1));
            } else {
                itemInfo.setTextColor(getResources().getColor(R.color.src_text_c3));
            }
            list.add(itemInfo);
        }
        mDialogCommunicationChannel.setData(list);
        mDialogCommunicationChannel.scrollToPosition(channel - 1);
        mDialogCommunicationChannel.setDefaultTextColor(getResources().getColor(R.color.src_text_c3));
    }

    /**
     * The value passed in is one below the channel number shown, so it is stored plus one:
     * choosing the first entry (0) writes channel 1. The change stays only in mRemoteInfo until
     * the user saves.
     */
    @Override
    public void onChannelSelected(View view, int channel, SelectChannelDialog.ChannelItem itemInfo, int index) {
        RemoteInfo.WirelessManagerClass wirelessManager = mRemoteInfo.getIPCam().getWirelessManager();
        wirelessManager.setChannel(channel + 1);
        mCommunicationInfo.setContent(getSourceString(SrcStringManager.SRC_gwdeviceSetting__signal_path) + " " + (channel + 1));
        mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mCommunicationInfo));
    }

    /**
     * The dialog is reused, but a new listener is set each time it opens.
     */
    private void showTimeSameDialog() {
        if(mTimeSyncDialog==null){
            mTimeSyncDialog = new AlertDialog(GateWaySettingActivity.this);
        }

        mTimeSyncDialog.show();
        mTimeSyncDialog.contentTv.setText(getSourceString(SrcStringManager.SRC_synchronous_device_phone));
        mTimeSyncDialog.cancelBtn.setText(getSourceString(SrcStringManager.SRC_cancel));
        mTimeSyncDialog.confirmBtn.setText(getSourceString(SrcStringManager.SRC_confirm));
        mTimeSyncDialog.confirmBtn.setTextColor(getResources().getColor(R.color.src_c1));

        mTimeSyncDialog.setOnAlertDialogClickListener(new AlertDialog.OnAlertDialogClickListener() {
            @Override
            public void onAlertDialogClick(View view) {
                if (view.getId() == R.id.dialog_confirm_btn) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTimeSyncItemInfo.setEnableAnimation(true);
                            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeSyncItemInfo));
                        }
                    });
                    // The request is sent only when the parsed configuration has a time-sync
                    // section.
                    if (mRemoteInfo == null || mRemoteInfo.getIPCam() == null
                            || mRemoteInfo.getIPCam().getSystemOperation() == null
                            || mRemoteInfo.getIPCam().getSystemOperation().getTimeSync() == null) {
                        return;
                    }
                    // Set before sending, so the next reply is read as the sync result.
                    isTimeSync = true;
                    // Sends the phone's current Unix time in whole seconds as a string, for
                    // example 1700000000123 ms becomes "1700000000".
                    RemoteHelper.setDeviceTimeSynchronous(mDeviceConnectKey, mCurrentIndex,  mDeviceInfo.getVerify(), System.currentTimeMillis() / 1000 + "", "", "");
                }
            }
        });
    }

    /**
     * 检查名称是否已存在，不存在则修改设备名称
     */
    private void handleDeviceName() {
        // The name list comes from APIDataHelper. A match stops the save and shows the toast.
        if (checkExistName(APIDataHelper.mDeviceNameList)) {
            mLoadingDialog.dismiss();
            mHandler.sendEmptyMessage(NICK_NAME_IS_EXIST);
        } else {
            resetDeviceName();
        }
    }

    /**
     * 修改云端设备名称，成功后再保存设备设置
     */
    private void resetDeviceName() {
        ApiManager.peekInstance().getFileApi().
                updateDeviceInfo(mUserCache.getAccessToken(),
                        mDeviceInfo.getDeviceID(), null, "admin", "", mCurrentNickName, -1, 0, null, false, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer tag, BaseInfo data, IOException exception) {
                        // Tag 1 broadcasts the new name as action_update_list, then saves the
                        // device settings with isDateSaving set, so the save reply completes the
                        // flow in updateUI.
                        if (tag == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("update_device_name", mCurrentNickName);
                            intent.setAction("action_update_list");
                            sendBroadcast(intent);
                            isDateSaving = true;
                            setDeviceSettings();
                        } else if (data != null && data.getError_description() != null && data.getError_description().contains("error")) {
                            mLoadingDialog.dismiss();
                            mHandler.sendEmptyMessage(RESET_NICK_NAME_FAILURE);
                        }
                    }
                });
    }

    private void setDeviceSettings() {
        // set命令需要带method字段
        mRemoteInfo.setMethod("set");
        // The whole configuration is serialized and sent in one message, including unchanged
        // fields and any edits made in memory.
        String remoteJson = JAGson.getInstance().toJson(mRemoteInfo);
        Log.i(TAG, "setDeviceSettings: ------>" + remoteJson);
        RemoteHelper.setGWDeviceInfo(mDeviceConnectKey, mCurrentIndex, remoteJson);
    }

    /**
     * Exact, case-sensitive comparison with mCurrentNickName. An empty list gives false.
     */
    private boolean checkExistName(List<String> deviceNameList) {
        for (int i = 0; i < deviceNameList.size(); i++) {
            if (deviceNameList.get(i).equals(mCurrentNickName)) {
                return true;
            }
        }
        return false;
    }

    private void getDeviceList() {
        ApiManager.peekInstance().getFileApi()
                .getDeviceList(mUserCache.getAccessToken(), "", 0, true, false, DeviceListInfo.class, new ResultCallback<Integer, DeviceListInfo>() {
                    @Override
                    public void onResultBack(Integer tag, DeviceListInfo data, IOException exception) {
                        // Tags 1 and 2 end with the failure toast. Tag -2 with a list continues to
                        // the name check. Other tags do nothing.
                        if (tag == 1 || tag == 2) {
                            mLoadingDialog.dismiss();
                            mHandler.sendEmptyMessage(RESET_NICK_NAME_FAILURE);
                        } else if (tag == -2) {
                            if (data != null && data.getList() != null) {
                                JAGson.getInstance().toJson(data.getList());
                                handleDeviceName();
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.common_title_back_fl)
    void onClickBack(View view){
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any positive result code is accepted for the time zone. The other two requests need
        // RESULT_OK, which is -1 and would not pass this test. The chosen offset goes into
        // mRemoteInfo and is sent only on save.
        if (requestCode == REQUEST_CODE_TIMEZONE && resultCode > 0) {
            TimeZoneActivity.TimeZoneInfo timeZoneInfo = (TimeZoneActivity.TimeZoneInfo) data.getExtras().getSerializable("result_info");
            Log.d(TAG, "onActivityResult: ------>" + requestCode +"---" + timeZoneInfo.getTitle() + "--" + timeZoneInfo.getOffsetTime());
            mRemoteInfo.getIPCam().getSystemOperation().getTimeSync().setTimeZone(timeZoneInfo.getOffsetTime());
            mTimeZoneItemInfo.setContent(timeZoneInfo.getContent());
            mAdapter.notifyItemChanged(mAdapter.getData().indexOf(mTimeZoneItemInfo));
            isSelectedTimeZone = true;
        } else if (requestCode == REQUEST_CODE_TFCARD_FORMAT && resultCode == RESULT_OK) {
            isUseFormatTFCard = true;
        } else if (requestCode == REQUEST_CODE_FIRMWARE_UPDATE_FORMAT && resultCode == RESULT_OK) {
            isUseFirmwareUpgrade = true;
        }
    }

    /**
     * Registered in initData and unregistered in onDestroy. Because it is registered without a
     * handler, onReceive runs on the main thread.
     */
    private class GateWayDeviceReceive extends BroadcastReceiver {

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle intentExtras = intent.getExtras();
            if (intent.getAction().equals("ja_result_remote_data")) {
                String key = intentExtras.getString("ja_key_remote_device");
                // Replies for other devices are dropped, and so are replies that arrive while a
                // sub-screen is in front.
                if (!TextUtils.isEmpty(key) && mDeviceConnectKey.equals(key)) {
                    if (isResponseUpdateUI) {
                        updateUI(intentExtras.getString("ja_key_remote_message"));
                    }
                }
            } else if (intent.getAction().equals("ja_result_connect")) {
                String key = intentExtras.getString("ja_key_connect_message");
                if (!TextUtils.isEmpty(key) && mDeviceConnectKey.equals(key)) {
                    int state = intentExtras.getInt("ja_key_connect_state");
                    // Only connect states 6 and 0 are acted on. Any other state is ignored.
                    switch (state) {
                        case 6:
                            mAlertLl.setVisibility(View.GONE);
                            // For devices that need a pre-connection, this sends the first query
                            // that onCreate held back.
                            if (mDeviceInfo.isNeedPreConnect()) {
                                getData();
                            }
                            break;

                        case 0:
                            // 不可预连接的设备在本页面提示连接失败
                            if (!mDeviceInfo.isNeedPreConnect()) {
                                mAlertLl.setVisibility(View.VISIBLE);
                                mRecyclerView.scrollToPosition(0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else if (intent.getAction().equals("delete_channel")) {
                // After a channel is deleted, the configuration is requested again and the spinner
                // is shown while it loads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
                    }
                });
            } else if (intent.getAction().equals("action_update_list")) {
                final String name = intentExtras.getString("update_device_name");
                final int channel = intentExtras.getInt("update_channel");
                // A missing camera list or a channel outside 0 to size-1 ends handling here.
                // getInt returns 0 when the extra is absent.
                if (mDeviceInfo.getCameraList() == null || channel < 0 || channel >= mDeviceInfo.getCameraList().size()) {
                    return;
                }
                // The local name is updated before the query is sent again, so the rebuilt camera
                // rows show the new name.
                mDeviceInfo.getCameraList().get(channel).setName(name);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: ----->" + name + "\t" + channel);
                        getData();
                        mHandler.sendEmptyMessage(WHAT_SWI_SHOW);
                    }
                });
            } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Network changes are passed to checkNetworkState from the base class.
                checkNetworkState(GateWaySettingActivity.this);
            }
        }
    }
}
