/*
 * Lets the user pick unbound cloud services, grouped by order, and attach them to channels of one
 * device, then writes the matching cloud-upload settings to that device. Selecting items in the
 * adapter enables the rebind button. A click goes straight to bindCloud on a single-channel
 * device, or through the channel picker and onChannelsSelected otherwise. bindCloudChannels then
 * fetches the server's channel assignments, and startBinding writes them once the device is
 * connected, either at once or from the state listener registered in onResume. Afterwards
 * checkBindStatus reads the cloud-record state, or walks battery channels one at a time through
 * bindChannel and bindNextChannel. Every path ends in a status or result dialog, and cloudIds,
 * selectedChannels, cloudChannels and the shared handler carry state between these asynchronous
 * steps.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.Router;
import com.chenenyu.router.IRouter;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudRebindAdapter;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.widget.CheckChannelFragment;
import app.cloud.ApiManager;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudBindResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is both the adapter's selection listener and the channel picker's listener, so both
 * UI events come back to onSelectionChanged and onChannelsSelected here.
 */
public class CloudRebindActivity extends BaseActivity implements CloudRebindAdapter.SelectionListener,
        CheckChannelFragment.ChannelSelectionListener {
    private static final String TAG = "CloudRebindActivity";
    /**
     * These codes go to showStatusDialog, and RebindStatusRunnable picks the message by value
     * rather than by name: 0 shows cloudBindFailed, 1 shows cloudBindComplete, 2 shows
     * cloudBindError and 3 shows cloudRecordDisabled.
     */
    static final int BIND_SUCCESS = 0;
    static final int BIND_FAILED = 1;
    static final int BIND_ERROR = 2;
    static final int BATTERY_RESULT = 3;
    @BindView(R2.id.rv_content)
    JARecyclerView mRecyclerView;
    @BindView(R2.id.btn_use)
    Button mRebindBtn;
    private CloudRebindAdapter adapter;
    /**
     * Holds the id of the HTTP request in flight, or 0 when there is none. Each callback resets it
     * and onDestroy cancels a nonzero id; only one id is kept, so a new request replaces the
     * previous one.
     */
    private long requestId3 = 0;
    /**
     * The handler is created while the activity is constructed on the UI thread, so runnables
     * posted from HTTP callbacks run on that thread.
     */
    private Handler handler = new Handler();
    private List<CloudRebindAdapter.OrderGroup> orderGroups;
    /**
     * Holds the distinct order ids in first-seen order and is used only while building
     * orderGroups.
     */
    private List<Integer> orderIds;
    /**
     * Holds the cloud ids chosen in the adapter; entry i is paired with entry i of the selected
     * channels when the bind request is built, and with entry i of cloudVideoFlags.
     */
    private List<Integer> cloudIds;
    /**
     * Holds the channels sent to bindCloudChannels after the server accepts the bind; a
     * single-channel device always uses channel 0.
     */
    private List<Integer> selectedChannels;
    List<CloudServiceInfo> cloudServices;
    private DeviceStateListener connectionListener;
    private DeviceWrapper device;
    private CheckChannelFragment channelFragment;
    /**
     * Set to 2 when checkBindStatus starts the battery-channel sequence, and back to 0 when that
     * sequence ends or aborts.
     */
    private int step;//0 idle 2 查询电池通道后的绑定步骤
    /**
     * bindNextChannel finds the next channel from this value's position in batteryIpcIds, not from
     * its own argument.
     */
    private int currentId;//当前绑定的ipc
    private ArrayList<Integer> batteryIpcIds;//支持电池的通道
    /**
     * bindCloudChannels fills cloudChannels from the server reply. startBinding does nothing while
     * it is null, and both dialog methods set it back to null.
     */
    private int[] cloudChannels,//绑定成功后的通道
            cloudVideoFlags;//所选套餐的 cloud_video
    /**
     * Collects the channel numbers whose enable step failed; they are reported 1-based once the
     * last battery channel is done.
     */
    private ArrayList<Integer> failedIds;//绑定失败的ipc
    /**
     * showResultDialog and RebindStatusRunnable share this dialog; it is created on first use and
     * then reused.
     */
    ButtonDialog statusDialog;
    static final int titleColor = R.color.dialog_confirm_text;
    static final int messageColor = R.color.dialog_cancel_text;
    /**
     * Decides where loadCloudServices goes when no usable service is left: the offline rebind
     * screen when true, otherwise back to the list.
     */
    private boolean hasOfflineDevice = false;


    /**
     * Sends the cloud-id/channel pairs to the server. A bind_status of 1 shows a toast and
     * continues with bindCloudChannels for the same channels. Any other result, or no result at
     * all, shows status code 0. The result handling is posted to handler because it touches views.
     */
    private void bindCloud(String eseeId, String cloudChannelParameter) {
        showDefaultLoading();
        requestId3 = ApiManager.peekInstance().getRequestApi().bindCloudService(UserPreferences.getInstance().getAccessToken(),
                eseeId, cloudChannelParameter, CloudBindResultInfo.class, new ResultCallback<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(Integer result, final CloudBindResultInfo resultInfo, IOException e) {
                        requestId3 = 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (resultInfo != null && resultInfo.getBind_status() == 1) {
                                    CustomToast ct = new CustomToast(CloudRebindActivity.this);
                                    ct.setIcon(R.mipmap.icon_toast_success);
                                    ct.setMessage(StringResourceIds.cloudBindSuccess);
                                    ct.show();
                                    // Serializes the chosen channels, e.g. selectedChannels [0, 3]
                                    // becomes "[0,3]".
                                    String channelList = GsonUtils.getGson().toJson(selectedChannels);
                                    bindCloudChannels(device.getInfo().getEseeid(), channelList);
                                } else {
                                    showStatusDialog(0);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Runs one step of the battery-channel sequence. It stores the channel in currentId and
     * queries the device settings for that channel; on success bindNextChannel enables it. A
     * failed query stops the whole sequence with status 1, without trying later channels or
     * reporting failedIds.
     */
    private void bindChannel(final int channel) {
        currentId = channel;
        device.getDevice().getSettings()
                .newQuery().withAuth().withVerify().querySystemInfo().queryCapabilities().queryCloudInfo()
                .queryChannelManager()
                .queryChannelList()
                .queryChannel(channel)
                .setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost channelHost, int status, int progress, int errorCode) {
                        // Results that arrive after finish() are dropped, so no dialog is opened
                        // on a closing activity.
                        if (isFinishing()) {
                            return;
                        }
                        if (status == 0) {
                            bindNextChannel(channel);
                        } else {
                            step = 0;
                            showStatusDialog(BIND_FAILED);
                        }
                    }
                }).commit();
    }

    /**
     * Runs after the cloud upload was written and at least one video flag was 0. A single-channel
     * device gets status 1 when cloud recording is enabled and BATTERY_RESULT when it is not. A
     * multi-channel device re-reads its channel list and enables the bound battery channels one by
     * one.
     */
    private void checkBindStatus() {
        DeviceSettings settings = device.getDevice().getSettings();
        if (device.getInfo().getChannel_count() == 1) {
            // Settings that are already loaded are read directly; otherwise they are queried
            // first.
            if (settings.isLoaded()) {
                if (settings.isCloudRecordEnabled(false)) {
                    showStatusDialog(BIND_FAILED);
                } else {
                    showStatusDialog(BATTERY_RESULT);
                }
            } else {
                // Queries with a 30000 ms timeout and the cache turned off, so the cloud-record
                // state comes from the device itself.
                settings.newQuery()
                        .withAuth()
                        .withVerify()
                        .setTimeout(10000 * 3)
                        .querySystemInfo()
                        .queryCapabilities()
                        .setUseCache(false)
                        .queryCloudInfo().setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost channelHost, int status, int progress, int errorCode) {
                        if (isFinishing()) {
                            return;
                        }
                        if (status == 0) {
                            if (channelHost.getSettings().isCloudRecordEnabled(false)) {
                                showStatusDialog(BIND_FAILED);
                            } else {
                                showStatusDialog(BATTERY_RESULT);
                            }
                        } else {
                            showStatusDialog(BIND_FAILED);
                        }
                    }
                }).commit();
            }
        } else {
            // Multi-channel devices always query fresh, adding the channel manager and channel
            // list, because channel models and states are read below.
            settings.newQuery()
                    .withAuth()
                    .withVerify()
                    .setTimeout(10000 * 3)
                    .querySystemInfo()
                    .queryCapabilities()
                    .setUseCache(false)
                    .queryCloudInfo()
                    .queryChannelManager()
                    .queryChannelList().setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost channelHost, int status, int progress, int errorCode) {
                    if (isFinishing()) {
                        return;
                    }
                    if (status == 0) {
                        batteryIpcIds.clear();
                        failedIds.clear();
                        DeviceSettings settings = channelHost.getSettings();
                        // Only the channels just bound in cloudChannels are checked. A model
                        // containing "BATTERY_IPC" with state 1 is collected; a null model or
                        // state counts as "" or 0, so a channel without data is skipped.
                        for (int channel : cloudChannels) {
                            String formName = settings.getChannelModel(channel);
                            Integer tagList = settings.getChannelState(channel);//0 || 1
                            formName = null == formName ? "" : formName;
                            tagList = null == tagList ? 0 : tagList;
                            if (formName.contains("BATTERY_IPC") && tagList == 1) {
                                batteryIpcIds.add(channel);//支持电池唤醒的通道需单独绑定
                            }
                        }
                        // The sequence starts at the first collected channel; when none matched,
                        // status 1 is shown at once.
                        if (batteryIpcIds.size() > 0) {
                            step = 2;
                            bindChannel(batteryIpcIds.get(0));
                        } else {
                            showStatusDialog(BIND_FAILED);
                        }
                    } else {
                        showStatusDialog(BIND_FAILED);
                    }
                }
            }).commit();
        }
    }

    /**
     * Fetches the user's service list and keeps only the services this device can use, then
     * rebuilds the list on the UI thread. If the request fails or nothing is left, it leaves the
     * screen.
     */
    private void loadCloudServices() {
        // This method is reached from the device-list refresh callback, so the loading view is
        // shown through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDefaultLoading();
            }
        });
        // Drops the list passed in by the intent, so from here on only the server's list is used.
        cloudServices.clear();
        //初始化未绑定的套餐信息
        requestId3 = ApiManager.peekInstance().getRequestApi().getCloudServiceList(UserPreferences.getInstance().getAccessToken(),
                "", CloudServiceInfoList.class,
                new ResultCallback<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer result, final CloudServiceInfoList infoList, IOException e) {
                        requestId3 = 0;
                        dismissLoading();
                        // When result is not 1, the && stops before infoList is read.
                        if (result == 1 && infoList.getCount() > 0) {
                            // A service is kept when it has started, has a bind status with state
                            // 0 and no eseeid, and has a type_kind this device supports. The start
                            // time is in seconds, so it is multiplied by 1000 before the
                            // comparison with currentTimeMillis; e.g. a start of 1000 s compares
                            // as 1000000 ms.
                            for (int i = 0; i < infoList.getList().size(); i++) {
                                //云套餐已开始、未绑定且套餐类型为当前设备支持的类型时加入未绑定的套餐中
                                if (infoList.getList().get(i).getCloud_starttime() * 1000L <= System.currentTimeMillis()
                                        && infoList.getList().get(i).getBind_status() != null
                                        && infoList.getList().get(i).getBind_status().getState() == 0
                                        && infoList.getList().get(i).getBind_status().getEseeid() == null
                                        && ((device.getCloud().supportsTypeKindOne() && infoList.getList().get(i).getType_kind() == 1) ||
                                        (device.getCloud().supportsTypeKindTwo() && infoList.getList().get(i).getType_kind() == 2)
                                )) {
                                    // A single-channel device accepts any cloud_video value; a
                                    // multi-channel device keeps only services whose cloud_video
                                    // is 0.
                                    if (device.getChannelCount() == 1) {
                                        //No separate channels
                                        cloudServices.add(infoList.getList().get(i));
                                    } else {
                                        if (infoList.getList().get(i).getCloud_video() == 0) {
                                            cloudServices.add(infoList.getList().get(i));
                                        }
                                    }
                                }
                            }
                            // refreshOrderList touches views, so it is posted to handler. The
                            // return skips the exit path below.
                            if (!cloudServices.isEmpty()) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshOrderList();
                                    }
                                });
                                return;
                            }
                        }



                        // Reached when the request failed, the list was empty, or no service
                        // passed the filter. With an offline device, CloudOfflineRebindActivity
                        // opens for the same uid; otherwise the list screen is told to update. In
                        // both cases this screen closes.
                        if (hasOfflineDevice) {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivity");
                            routeBuilder.with("uid_key", device.getInfo().getEseeid());
                            routeBuilder.go(CloudRebindActivity.this);
                        } else {
                            sendUpdateBroadcast();
                        }
                        finish();
                    }
                });
    }

    /**
     * Groups cloudServices by order id for the adapter. For example, services with order ids 5, 5
     * and 7 give two collapsed groups: group 5 holds two services and group 7 holds one.
     */
    private void refreshOrderList() {
        orderGroups.clear();
        orderIds.clear();
        if (cloudServices.size() > 0) {
            for (int i = 0; i < cloudServices.size(); i++) {
                if (!orderIds.contains(cloudServices.get(i).getOrder_id())) {
                    orderIds.add(cloudServices.get(i).getOrder_id());
                }
            }
            for (int i = 0; i < orderIds.size(); i++) {
                CloudRebindAdapter.OrderGroup group = new CloudRebindAdapter.OrderGroup();
                group.setOrderId(orderIds.get(i));
                group.setExpanded(false);
                orderGroups.add(group);
            }
            for (int i = 0; i < cloudServices.size(); i++) {
                for (int j = 0; j < orderGroups.size(); j++) {
                    // Each service is added to its group, and the group's name and time range come
                    // from the last service of that order in cloudServices.
                    if (cloudServices.get(i).getOrder_id() == orderGroups.get(j).getOrderId()) {
                        orderGroups.get(j).setCloudName(cloudServices.get(i).getCloud_name());
                        orderGroups.get(j).setStartTime(cloudServices.get(i).getCloud_starttime());
                        orderGroups.get(j).setEndTime(cloudServices.get(i).getCloud_endtime());
                        orderGroups.get(j).getServices().add(cloudServices.get(i));
                    }
                }
            }
        }
        // Counts the cameras with cloud_id 0, i.e. channels not yet bound, and passes that count
        // to the adapter with the groups.
        List<CameraInfo> cameraList = device.getInfo().getCameralist();
        int ipcFree = 0;
        for (int k = 0; k < cameraList.size(); k++) {
            if (cameraList.get(k).getCloud_id() == 0) {
                ipcFree++;
            }
        }
        adapter.setData(orderGroups, ipcFree);
        // The button stays disabled until onSelectionChanged reports a positive count.
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);
        setTitleText(StringResourceIds.cloudRebindTitle);
    }

    /**
     * Expects extras that carry uid_key and INTENT_SERVICE_INFO_LIST. The device is looked up by
     * uid in DeviceListManager, and the passed service list becomes cloudServices.
     */
    private void initData() {
        orderGroups = new ArrayList<>();
        orderIds = new ArrayList<>();
        cloudIds = new ArrayList<>();
        selectedChannels = new ArrayList<>();
        batteryIpcIds = new ArrayList<>();
        failedIds = new ArrayList<>();
        adapter = new CloudRebindAdapter(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setSelectionListener(this);
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        String uid = data.getString("uid_key");
        device = DeviceListManager.getInstance().findDevice(uid);
        // This is an unchecked cast of the serialized extra; the list is later cleared and
        // refilled by loadCloudServices.
        cloudServices = (List<CloudServiceInfo>) data.getSerializable("INTENT_SERVICE_INFO_LIST");
        List<DeviceWrapper> deviceWrapperList = DeviceListManager.getInstance().getDeviceList();
        // hasOfflineDevice becomes true if any device shown as offline has a cloud state of 0 or
        // more.
        for (DeviceWrapper wrapper : deviceWrapperList) {
            if (wrapper.isLookAsOffline()) {
                if (wrapper.getCloud().getCloudState() >= 0)
                    hasOfflineDevice = true;
            }
        }
    }

    private void initRebindButton() {
        setTitleText(StringResourceIds.cloudRebindTitle);
        mRebindBtn.setText(StringResourceIds.cloudRebind);
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);
    }

    /**
     * Refreshes the device list at level 1, then reloads the services if any camera still has
     * cloud_id 0; otherwise it tells the list to update and closes.
     */
    final void reloadCameraList() {
        DeviceListManager.getInstance().refresh(1, new DeviceListenerAdapter() {
            @Override
            public void onRefreshFinished(int level, boolean success) {
                // Refreshes at other levels are ignored, so only the level requested above leads
                // on.
                if (level == 1) {
                    List<CameraInfo> cameraList = device.getInfo().getCameralist();
                    boolean hasUnboundChannel = false;
                    for (int i = 0; i < cameraList.size(); i++) {
                        if (cameraList.get(i).getCloud_id() == 0) {
                            hasUnboundChannel = true;
                            break;
                        }
                    }
                    if (hasUnboundChannel) {
                        loadCloudServices();
                    } else {
                        sendUpdateBroadcast();
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to assign the chosen channels to the bound services. On success it stores
     * the returned channels and their video flags, then starts writing them to the device or
     * connects first. On failure it logs the error and shows status 2.
     */
    private void bindCloudChannels(String uid, String channels) {
        showDefaultLoading();
        requestId3 = ApiManager.peekInstance().getRequestApi().updateCloudChannels(UserPreferences.getInstance().getAccessToken(),
                uid, channels, true, CloudResultInfoList.class,
                new ResultCallback<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer result, final CloudResultInfoList infoList, IOException e) {
                        requestId3 = 0;
                        if (result == 1) {
                            // Copies each returned channel into cloudChannels at the position of
                            // its entry in the reply.
                            cloudChannels = new int[infoList.getList().size()];
                            CloudResultInfo resultInfo;
                            for (int j = 0; j < infoList.getList().size(); j++) {
                                resultInfo = infoList.getList().get(j);
                                cloudChannels[infoList.getList().indexOf(resultInfo)] = resultInfo.getChannel();
                            }
                            // Takes the cloud_video of the matching service for each selected
                            // cloud id. For example, cloudIds [11, 12] with services 11 (video 0)
                            // and 12 (video 1) give [0, 1]; an id not found in cloudServices keeps
                            // 0.
                            cloudVideoFlags = new int[cloudIds.size()];
                            for (int k = 0; k < cloudIds.size(); k++) {
                                for (int l = 0; l < cloudServices.size(); l++) {
                                    if (cloudIds.get(k) == cloudServices.get(l).getCloud_id()) {
                                        cloudVideoFlags[k] = cloudServices.get(l).getCloud_video();
                                    }
                                }
                            }
                            // Writing needs a live connection. When the device is not connected,
                            // it is connected here, and the state listener from onResume calls
                            // startBinding on state 6.
                            if (device.getDevice().isConnected(0)) {
                                startBinding();
                            } else {
                                device.getDevice().connect(0);
                            }
                        } else {
                            Log.d(TAG, "onResultBack: JAResult-->" + result);
                            if (infoList != null) {
                                Log.d(TAG, "onResultBack: error-->" + infoList.getError() + "--des-->" + infoList.getError_description());
                            }
                            showStatusDialog(BIND_ERROR);
                        }
                    }
                });
    }

    /**
     * Sends a local broadcast with action action_update_list, which reaches only receivers in this
     * app process.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent("action_update_list");
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(CloudRebindActivity.this);
        manager.sendBroadcast(intent);
    }

    /**
     * Enables the channel, then moves to the next entry in batteryIpcIds after currentId. Failed
     * channels are collected and the sequence continues. Failures are reported 1-based once the
     * last channel is done, e.g. failedIds [0, 2] shows "1,3".
     */
    private void bindNextChannel(final int channel) {
        // This step writes only the enabled flag of the given channel, through a settings editor.
        DeviceSettings settings = device.getDevice().getSettings();
        DeviceSettingsEditor editor = settings.edit();
        editor.withAuth();
        editor.withVerify();
        editor.setChannel(channel);
        editor.setChannelEnabled(true);
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channelHost, int status, int progress, int errorCode) {
                if (isFinishing()) {
                    return;
                }
                String failedStr = "";
                if (status == 0) {
                    // The position of currentId in batteryIpcIds decides the next step: the last
                    // entry ends the round, any other moves to the next channel. With no failures
                    // the status 1 dialog is shown instead of the failure list.
                    if (batteryIpcIds.indexOf(currentId) == batteryIpcIds.size() - 1) {
                        if (failedIds.size() == 0) {
                            showStatusDialog(BIND_FAILED);
                        } else {
                            for (int i :
                                    failedIds) {
                                failedStr += (i + 1) + ",";
                            }
                            failedStr = failedStr.substring(0, failedStr.length() - 1);
                            showResultDialog(failedStr);
                        }
                        step = 0;
                    } else {
                        bindChannel(batteryIpcIds.get(batteryIpcIds.indexOf(currentId) + 1));
                    }
                } else {
                    //绑定不成功
                    if (batteryIpcIds.indexOf(currentId) == batteryIpcIds.size() - 1) {
                        // The last channel's own failure is added before the list is formatted, so
                        // it is always included in the report.
                        failedIds.add(currentId);
                        for (int i :
                                failedIds) {
                            failedStr += (i + 1) + ",";
                        }
                        failedStr = failedStr.substring(0, failedStr.length() - 1);
                        step = 0;
                        showResultDialog(failedStr);
                    } else {
                        failedIds.add(currentId);
                        bindChannel(batteryIpcIds.get(batteryIpcIds.indexOf(currentId) + 1));
                    }
                }
            }
        });
        editor.commit();
    }

    /**
     * Turns cloud upload on for every channel in one commit with a 30000 ms timeout, pairing
     * cloudChannels[i] with cloudVideoFlags[i]. It is called directly after bindCloudChannels or
     * from the connection listener, and a null cloudChannels means no round is pending.
     */
    private void startBinding() {
        if (cloudChannels == null) {
            return;
        }
        DeviceSettings settings = device.getDevice().getSettings();
        DeviceSettingsEditor editor = settings.edit();
        editor.withAuth();
        editor.withVerify();
        editor.setTimeout(30 * 1000);
        for (int i = 0; i < cloudChannels.length; i++) {
            editor.setCloudUpload(true, cloudChannels[i], cloudVideoFlags[i]);
        }
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channelHost, int status, int progress, int errorCode) {
                if (isFinishing()) {
                    return;
                }
                if (status == 0) {
                    boolean containWifiDevice = false;
                    // Any flag of 0 leads on to checkBindStatus; when every flag is nonzero,
                    // status 1 is shown at once.
                    for (int i:cloudVideoFlags) {
                        if (i==0){
                            containWifiDevice = true;
                            break;
                        }
                    }
                    if (containWifiDevice){
                        checkBindStatus();
                    } else {
                        showStatusDialog(BIND_FAILED);
                    }

                } else {
                    showStatusDialog(BIND_ERROR);
                }
            }
        });
        editor.commit();
    }

    /**
     * The picker fragment is created once and reused; its items are rebuilt from the camera list
     * on each call.
     */
    private void showChannelDialog() {
        if (channelFragment == null) {
            channelFragment = new CheckChannelFragment();
            channelFragment.setListener(this);
        }
        List<CheckChannelFragment.ChannelItem> channelList = new ArrayList<>();
        List<CameraInfo> cameraList = device.getInfo().getCameralist();
        for (CameraInfo cameraInfo : cameraList) {
            CheckChannelFragment.ChannelItem item = new CheckChannelFragment.ChannelItem();
            item.setChannel(cameraInfo.getChannel());
            item.setSelected(false);
            // A channel with a cloud_id above 0 is marked as bound. Names are 1-based, so channel
            // 0 is listed as channel 1.
            item.setBound(cameraInfo.getCloud_id() > 0 ? true : false);
            item.setName(getSourceString(StringResourceIds.channel) + (cameraInfo.getChannel() + 1));
            channelList.add(item);
        }
        // The picker gets the number of selected cloud ids along with the items.
        channelFragment.setItems(channelList, cloudIds.size());
        channelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * Shows the 1-based failed channels in the cloudChannelsBindFailed text. Pressing confirm
     * reloads the camera list, which either loads services again or closes the screen. If the
     * dialog is already showing, the message is not shown, but the state below is still reset.
     */
    private void showResultDialog(String failedStr) {
        dismissLoading();
        // The round is over, so a later reconnect does not apply these channels again.
        cloudChannels = null;
        failedIds.clear();
        if (statusDialog == null) {
            statusDialog = new ButtonDialog(this);
        }
        if (statusDialog != null && !statusDialog.isShowing()) {
            statusDialog.show();
            statusDialog.setCancelable(true);
            statusDialog.cancelButton.setVisibility(View.GONE);
            statusDialog.confirmButton.setTextColor(
                    ContextCompat.getColor(this, titleColor));
            // failedStr is put into the format, e.g. "1,3" for failed channels 0 and 2.
            String dialogMessage = String.format(getSourceString(StringResourceIds.cloudChannelsBindFailed), failedStr);
            String confirmBtn = getSourceString(StringResourceIds.confirm);
            String cancelBtn = getSourceString(StringResourceIds.cancel);
            statusDialog.messageText.setText(dialogMessage);
            statusDialog.confirmButton.setText(confirmBtn);
            statusDialog.cancelButton.setText(cancelBtn);
            statusDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statusDialog.dismiss();
                    reloadCameraList();
                }
            });

        }
    }

    /**
     * The message is built by RebindStatusRunnable on handler, so it runs on the UI thread even
     * when called from device callbacks.
     */
    private void showStatusDialog(int errorCode) {
        if (isFinishing()) {
            return;
        }
        dismissLoading();
        // The round is over, so a later reconnect does not apply these channels again.
        cloudChannels = null;
        handler.post(new RebindStatusRunnable(this, errorCode));
    }


    /**
     * Pairs cloudIds[i] with channels[i]; e.g. cloudIds [11, 12] and channels [0, 3] give
     * [{"cloud_id":11, "channel":0},{"cloud_id":12, "channel":3}]. cloudIds needs at least as many
     * entries as channels.
     */
    @Override
    public void onChannelsSelected(List<Integer> channels) {
        selectedChannels.clear();
        selectedChannels.addAll(channels);
        String cloudChannelParameter = "";
        for (int i = 0; i < channels.size(); i++) {
            cloudChannelParameter += "{\"cloud_id\":" + cloudIds.get(i) + ", \"channel\":" + channels.get(i) + "},";
        }
        // At least one channel is required: with an empty list, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        cloudChannelParameter = "[" + cloudChannelParameter.substring(0, cloudChannelParameter.length() - 1) + "]";
        bindCloud(device.getInfo().getEseeid(), cloudChannelParameter);
    }

    /**
     * A count of 0 disables the button and restores the plain title; a positive count shows the
     * selected count and enables the button. Negative counts change nothing.
     */
    @Override
    public void onSelectionChanged(int count) {
        if (count == 0) {
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
            setTitleText(StringResourceIds.cloudRebindTitle);
        } else if (count > 0) {
            setTitleText(String.format(getSourceString(StringResourceIds.selectedCount), count));
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1f);
        }
    }

    /**
     * onCreate calls this method, so the update broadcast is also sent once when the screen opens.
     */
    @Override
    public void initBackButton() {
        sendUpdateBroadcast();
        super.initBackButton();
    }

    @Override
    public void onBackPressed() {
        sendUpdateBroadcast();
        super.onBackPressed();
    }

    @OnClick(R2.id.btn_use)
    void onClickRebind(View view) {
        cloudIds.clear();
        selectedChannels.clear();
        cloudIds = adapter.getSelectedIds();
        Log.d(TAG, "cloud id list size : " + cloudIds.size());
        if (device.getChannelCount() == 1) {
            String cloudChannelParameter = "[{\"cloud_id\":" + cloudIds.get(0) + ", \"channel\":0}]";
            selectedChannels.add(0);
            bindCloud(device.getInfo().getEseeid(), cloudChannelParameter);
        } else {
            showChannelDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_rebind);
        ButterKnife.bind(this);
        initBackButton();
        initRebindButton();
        initData();
        refreshOrderList();
    }

    /**
     * Cancels the pending HTTP request, if any, so its callback does not run against a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestId3 != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId3);
            requestId3 = 0;
        }
    }

    /**
     * The listener is registered only while the activity is resumed, so connection states that
     * arrive while it is paused are not seen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (connectionListener != null) {
            device.getDevice().unregisterStateListener(connectionListener);
        }
    }

    /**
     * The listener is created once and registered again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (connectionListener == null) {
            connectionListener = new DeviceStateListener() {
                @Override
                public void onStateChanged(ChannelHost channelHost, int stateCode, int channel) {
                    // State 6 triggers startBinding. States 2, 8, 11 and 10 show status 2. States
                    // 0, 1, 9 and 12 are only logged, and any other state is ignored.
                    switch (stateCode) {
                        case 0:
                        case 1: {
                            Log.i(TAG, "onReceive: ---------连接中");
                            break;
                        }
                        case 6: {
                            Log.i(TAG, "onReceive: --------连接成功");
                            startBinding();
                            break;
                        }
                        // State 8 falls through into 11 and then 2, so all three end in the same
                        // status dialog.
                        case 8:
                            Log.i(TAG, "onReceive: ------连接断开");
                            // 断开按超时与失败处理
                        case 11:
                            Log.i(TAG, "onReceive: --------连接超时");
                            // 超时按失败处理
                        case 2:
                            Log.i(TAG, "onReceive: -----连接失败");
                            showStatusDialog(BIND_ERROR);
                            break;
                        case 9:
                        case 12:
                            Log.i(TAG, "onReceive: ---------------连接断开");
                            break;

                        case 10:
                            Log.i(TAG, "onReceive: -----用户名或密码错误");
                            showStatusDialog(BIND_ERROR);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public int getListenerType() {
                    return 1;
                }
            };
        }
        device.getDevice().registerStateListener(connectionListener);
    }
}
