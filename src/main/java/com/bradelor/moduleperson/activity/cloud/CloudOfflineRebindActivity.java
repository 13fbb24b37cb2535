/*
 * Moves cloud storage services from channels of offline devices onto channels of the device named
 * by the "uid_key" extra, then applies the matching cloud video settings on that device. initData
 * lists the offline devices' bound services in the adapter, filtered by service kind when the
 * device's cloud is not isSupport. onClickRebind takes the checked services and target channels,
 * and the flow runs unbindCloud, bindCloud, setCloudChannels, applyCloudSettings and, when any
 * cloud_video value is 0, checkBatteryChannels and the per-channel sleep chain. Each step starts
 * the next from its callback, handing data on through shared fields such as boundCloudIds,
 * bindKey, pendingCloudIds, selectedChannels, indexArray, cloudOpens, batteryList and failList.
 * Results are reported through showResultDialog or showConfirmDialog, and confirming a final
 * result calls refreshDeviceAndFinish.
 */
package com.bradelor.moduleperson.activity.cloud;

import app.cloud.ApiManager;
import app.cloud.Urls;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.adapter.CloudOfflineRebindAdapterV2;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.widget.CheckChannelFragment;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudBindResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备离线云存储重绑
 */
public class CloudOfflineRebindActivity extends BaseActivity implements CloudOfflineRebindAdapterV2.OnCheckedCountChangedListener, CheckChannelFragment.OnChannelsConfirmedListener {

    @BindView(4735)
    RecyclerView mDeviceRv;//上半部分设备通道列表
    /**
     * Starts disabled at alpha 0.5 and is enabled by onCheckedCountChanged once a service is
     * checked; clicks go to onClickRebind.
     */
    @BindView(6226)
    Button mRebindBtn;//重绑按钮

    /**
     * Posts callback work onto the looper of the thread that created the activity, where views and
     * dialogs are changed.
     */
    private final Handler handler = new Handler();

    /**
     * The device that receives the services; its state listener is registered in initData and
     * removed in onDestroy.
     */
    private DeviceWrapper device;

    private CloudOfflineRebindAdapterV2 adapter;

    /**
     * The adapter holds this same list instance, so buildChannelGroups clears and refills it in
     * place rather than replacing it.
     */
    private List<CloudOfflineRebindAdapterV2.DeviceGroup> channelGroups = new ArrayList<>();//上半部分设备通道列表核心容器

    /**
     * After unbindCloud succeeds this is refilled with only the ids active now, which bindCloud,
     * setCloudChannels and buildChannelGroups then read.
     */
    private List<Integer> boundCloudIds;//重绑核心容器1：勾选要换绑的 已绑定service  cloudid 集合
    private String bindKey;//重绑核心容器2：要换绑到的 未绑定service 的uid和通道
    private List<Integer> pendingCloudIds;//重绑核心容器3：要换绑的service  cloudid
    private List<Integer> selectedChannels;  //重绑核心容器4

    private List<DeviceWrapper> offlineDevices;//离线设备list
    private CheckChannelFragment mCheckChannelFragment;

    /**
     * Confirm and cancel text colors that ShowDialogTask applies to mConfirmDialog.
     */
    static final int PRIMARY_COLOR_RES = R.color.color_primary;
    static final int SECONDARY_COLOR_RES = R.color.color_secondary;

    /**
     * Shared by showConfirmDialog and ShowDialogTask, created on first use and reused; neither
     * re-shows it while it is showing.
     */
    ButtonDialog mConfirmDialog;
    /**
     * Id of the latest unbind, bind or setCloudChannels request; each callback sets it back to 0
     * so onDestroy only cancels a request still in flight.
     */
    private long mRequestId2 = 0L;

    private int type;//回调的不同分支

    /**
     * Filled together by setCloudChannels so that indexArray[i] and cloudOpens[i] describe the
     * same service; applyCloudSettings and checkBatteryChannels read them.
     */
    private int[] indexArray;//设备下所有通道的下标集合
    private int[] cloudOpens;//设备下所有通道的开启状态集合

    /**
     * Waits for channel 0 after setCloudChannels calls connectChannels(0). State 6 applies the
     * cloud settings, and states 2, 8, 10 and 11 end the flow with result dialog 2.
     */
    private volatile boolean mAwaitingChannelStatus = false;

    /**
     * Events are ignored unless setCloudChannels is waiting for channel 0; the flag is cleared
     * before acting, so only one event ends each wait.
     */
    private final DeviceStateListener mDeviceStateListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost channelHost, int type, int errno) {
            if (!mAwaitingChannelStatus) {
                return;
            }
            switch (type) {
                case 6:
                    mAwaitingChannelStatus = false;
                    applyCloudSettings();
                    break;
                case 2:
                case 8:
                case 10:
                case 11:
                    mAwaitingChannelStatus = false;
                    showResultDialog(2);
                    break;
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }
    };

    /**
     * Binds the services described by unBindCloudID, a JSON array of cloud_id and channel pairs,
     * to eseeid. On bind_status 1 it shows a success toast and passes the bound channels on to
     * setCloudChannels; otherwise it shows result dialog 0.
     */
    private void bindCloud(String eseeid, String unBindCloudID) {
        mRequestId2 = ApiManager.peekInstance().getRequestApi().bindCloudService(UserPreferences.getInstance().getAccessToken(), eseeid, unBindCloudID, CloudBindResultInfo.class, new ResultCallback<Integer, CloudBindResultInfo>() {
            @Override
            public void onResultBack(Integer resultCode, CloudBindResultInfo data, IOException exception) {
                mRequestId2 = 0L;
                // The result is handled on the handler because it shows a toast and may open a
                // dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 1) {
                            if (data.getBind_status() == 1) {
                                CustomToast customToast = new CustomToast(CloudOfflineRebindActivity.this);
                                customToast.setIcon(R.mipmap.icon_toast_success);
                                customToast.setMessage(StringResourceIds.REBIND_SUCCEEDED);
                                customToast.show();

                                // Joins the first boundCloudIds.size() selected channels with
                                // commas and drops the trailing comma; selectedChannels [1, 3, 4]
                                // with two bound ids gives "1,3".
                                String channel = "";
                                for (int i = 0; i < selectedChannels.size() && i < boundCloudIds.size(); i++) {
                                    channel += selectedChannels.get(i) + ",";
                                }
                                channel = channel.substring(0, channel.length() - 1);
                                setCloudChannels(device.getInfo().getEseeid(), channel);
                            } else {
                                showResultDialog(0);
                            }
                        } else {
                            showResultDialog(0);
                        }
                    }
                });
            }
        });
    }


    /**
     * Unbinds the services in unBindCloudID, the JSON array made from pendingCloudIds, from the
     * offline device unBindEseeid, then rebinds the ones active now to this device. The loading
     * indicator shown here is dismissed by showResultDialog or by the error 3702 branch.
     */
    private void unbindCloud(String unBindEseeid, String unBindCloudID) {
        showLoading();
        mRequestId2 = ApiManager.peekInstance().getRequestApi().unbindCloudService(Urls.extraPath, UserPreferences.getInstance().getAccessToken(), unBindEseeid, unBindCloudID, CloudBindResultInfo.class, new ResultCallback<Integer, CloudBindResultInfo>() {
            @Override
            public void onResultBack(Integer resultCode, CloudBindResultInfo data, IOException exception) {
                mRequestId2 = 0L;
                if (resultCode == 1) {
                    if (data.getUnbind_status() == 1) {
                        if (data.getUnBindSuccess() != null && data.getUnBindSuccess().size() > 0) {
                            List<Integer> cloudIds = new ArrayList<>();
                            for (int i = 0; i < data.getUnBindSuccess().size(); i++) {
                                // starttime and endtime are scaled by 1000 to compare with
                                // System.currentTimeMillis(), and only services whose period
                                // includes now are kept; a service that has ended is unbound but
                                // not rebound.
                                if (data.getUnBindSuccess().get(i).getStarttime() * 1000L < System.currentTimeMillis() && data.getUnBindSuccess().get(i).getEndtime() * 1000L > System.currentTimeMillis()) {
                                    cloudIds.add(data.getUnBindSuccess().get(i).getCloud_id());
                                }
                            }

                            // boundCloudIds now holds only the kept ids, which cap the channel
                            // list in bindCloud and are queried again in setCloudChannels.
                            boundCloudIds.clear();
                            boundCloudIds.addAll(cloudIds);

                            if (cloudIds.size() > 0) {
                                String tempData = "";

                                // Pairs cloud ids with selected channels by position and drops
                                // extra channels: ids [11, 12] with channels [0, 2, 3] give
                                // [{"cloud_id":11, "channel":0},{"cloud_id":12, "channel":2}].
                                for (int i = 0; i < selectedChannels.size(); i++) {
                                    if (cloudIds.size() > i) { //设备存在此离线服务的对照处理
                                        tempData += "{\"cloud_id\":" + cloudIds.get(i) + ", \"channel\":" + selectedChannels.get(i) + "},";
                                    }
                                }

                                tempData = tempData.substring(0, tempData.length() - 1);
                                tempData = "[" + tempData + "]";

                                bindCloud(device.getInfo().getEseeid(), tempData);
                            } else {
                                showResultDialog(0);
                            }

                        } else {
                            showResultDialog(0);
                        }
                    } else {
                        showResultDialog(0);
                    }
                } else {
                    // Error 3702 gets its own toast instead of a result dialog, and the screen
                    // stays open.
                    if (data != null && data.getError() == 3702) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                Toast.makeText(CloudOfflineRebindActivity.this, getSourceString(StringResourceIds.UNBIND_REJECTED), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        showResultDialog(0);
                    }
                }
            }
        });
    }


    /**
     * 查询离线设备已绑定的云存储服务，筛选出与当前设备同类的服务
     */
    private void queryHealthyCloudServices() {

        // Collects every bound cloud_id of all offline devices; channels with ids 5 and 9 give the
        // JSON array [5,9] sent to queryCloudServices.
        List<Integer> boundList = new ArrayList<>();

        for (DeviceWrapper offlineDevice : offlineDevices) {
            for (CameraInfo cameraInfo : offlineDevice.getInfo().getCameralist()) {
                if (cameraInfo.getCloud_id() > 0) {
                    boundList.add(cameraInfo.getCloud_id());
                }
            }
        }

        String cloudid = GsonUtils.getGson().toJson(boundList);

        ApiManager.peekInstance().getRequestApi().queryCloudServices(UserPreferences.getInstance().getAccessToken(), cloudid, CloudServiceInfoList.class, new ResultCallback<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer resultCode, CloudServiceInfoList data, IOException exception) {
                // Keeps ids whose type_kind matches the device's service, 1 for a standard one and
                // 2 for an extended one; with neither, the list stays empty and buildChannelGroups
                // lists no channels.
                if (resultCode == 1 && data != null && data.getList() != null && data.getList().size() > 0) {
                    List<Integer> mhealthyList = new ArrayList<>();

                    //设备离线列表存在以下这一类(2种)云存储服务的情况
                    List<CloudServiceInfo> tempList = data.getList();
                    if (device.getCloud().isStandardService()) {
                        for (CloudServiceInfo info : tempList) {
                            if (info.getType_kind() == 1) {
                                mhealthyList.add(info.getCloud_id());
                            }
                        }
                    } else if (device.getCloud().isExtendedService()) {
                        for (CloudServiceInfo info : tempList) {
                            if (info.getType_kind() == 2) {
                                mhealthyList.add(info.getCloud_id());
                            }
                        }
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            buildChannelGroups(mhealthyList);
                        }
                    });

                } else {
                    // A failed or empty query only shows a toast and leaves the list unchanged.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CloudOfflineRebindActivity.this, StringResourceIds.CLOUD_SERVICE_QUERY_FAILED, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Both lists are cleared at the start of each multi-channel check; showConfirmDialog also
     * clears failList after listing the failures.
     */
    private ArrayList<Integer> batteryList;//需要设置为休眠的电池通道
    private ArrayList<Integer> failList;//没有设置为休眠成功的通道

    /**
     * Refreshes power and channel settings for one battery channel before
     * applyBatteryChannelSetting edits it; a failed query ends the whole chain with result dialog
     * 1, even when channels remain.
     */
    private void queryBatteryChannel(int index) {
        DeviceSettings deviceSettings = device.getDevice().getChannelConfig();
        deviceSettings.newQuery().requireConnection().requireLogin()
                .includeDeviceInfo().includeCapabilities()
                .includePowerSettings().includeChannels().includeChannelInfo()
                .setChannel(index)
                .setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost channelHost, int result, int extra, int detail) {
                        if (result == 0) {
                            applyBatteryChannelSetting(index);
                        } else {
                            type = 0;
                            showResultDialog(1);
                        }
                    }
                }).commit();
    }


    /**
     * 检查需要设置为休眠的电池通道
     */
    private void checkBatteryChannels(){

        DeviceSettings deviceSettings = device.getDevice().getChannelConfig();

        // A single-channel device checks its own sleep setting: enabled gives dialog 1 (rebind
        // completed), not enabled gives dialog 3 (sleep not enabled).
        if (device.getInfo().getChannel_count() == 1) {//单通道
            if(deviceSettings.hasPowerSettings()){
                if(deviceSettings.isSleepEnabled(false)){
                    showResultDialog(1);
                }else{
                    showResultDialog(3);
                }
            }else{
                // Without power settings on hand, they are queried with a timeout of 30000 and no
                // cache; result 4 shows dialog 1 and other non-zero results post no dialog.
                deviceSettings.newQuery().requireConnection().requireLogin().setTimeout(30000)
                        .includeDeviceInfo().includeCapabilities().setUseCache(false)
                        .includePowerSettings().setCallback(new RecordQueryCallback() {
                            @Override
                            public void onResult(ChannelHost channelHost, int result, int extra, int detail) {
                                // A callback that arrives while the activity is finishing is
                                // ignored.
                                if (isFinishing()) {
                                    return;
                                }
                                if (result == 0) {
                                    if(channelHost.getChannelConfig().isSleepEnabled(false)){
                                        showResultDialog(1);
                                    }else{
                                        showResultDialog(3);
                                    }
                                }else if(result == 4){
                                    showResultDialog(1);
                                }
                            }
                        }).commit();
            }
        } else {//多通道
            // For several channels, fresh settings for all channels are queried with a timeout of
            // 30000 and no cache.
            deviceSettings.newQuery()
                    .requireConnection()
                    .requireLogin()
                    .setTimeout(30000)
                    .includeDeviceInfo()
                    .includeCapabilities()
                    .setUseCache(false)
                    .includePowerSettings()
                    .includeChannels()
                    .includeChannelInfo()
                    .setCallback(new RecordQueryCallback() {
                        @Override
                        public void onResult(ChannelHost channelHost, int result, int extra, int detail) {
                            if (isFinishing()) {
                                return;
                            }
                            if (result == 0) {
                                batteryList.clear();
                                failList.clear();

                                DeviceSettings deviceSettings = channelHost.getChannelConfig();

                                // Only the channels listed in indexArray are checked; each one
                                // whose device type contains "BATTERY_IPC" and whose sleep mode is
                                // 1 goes into batteryList.
                                for (int j = 0; j < indexArray.length; j++) {
                                    if (deviceSettings.getChannelDeviceType(indexArray[j]).contains("BATTERY_IPC") && deviceSettings.getSleepMode(indexArray[j]) == 1) {
                                        batteryList.add(indexArray[j]);
                                    }
                                }

                                // Battery channels are handled one at a time from the first, with
                                // applyBatteryChannelSetting moving on to the next; with none, the
                                // flow ends with dialog 1.
                                if (batteryList.size() > 0) {
                                    type = 2;
                                    queryBatteryChannel(batteryList.get(0));
                                } else {
                                    showResultDialog(1);
                                }

                            }else if(result == 4){
                                showResultDialog(1);
                            }
                        }
                    })
                    .commit();

        }

    }

    /**
     * Creates the working lists before any step can use them, then sets up the button and list
     * views bound in onCreate.
     */
    private void initData() {

        boundCloudIds = new ArrayList<>();
        pendingCloudIds = new ArrayList<>();
        selectedChannels = new ArrayList<>();
        batteryList = new ArrayList<>();
        failList = new ArrayList<>();
        offlineDevices = new ArrayList<>();

        Intent intent = getIntent();
        String eseeId = intent.getStringExtra("uid_key");
        // The listener is registered here so it is in place before setCloudChannels may connect
        // channel 0.
        device = DeviceListManager.getInstance().findDevice(eseeId);
        device.getDevice()
                .registerEventListener(mDeviceStateListener);

        for (DeviceWrapper deviceWrapper : DeviceListManager.getInstance().getDeviceList()) {
            // Offline candidates are devices that look offline and have a cloud service state of
            // at least 0.
            if (deviceWrapper.isLookAsOffline() && deviceWrapper.getCloud().getServiceState() >= 0) {
                offlineDevices.add(deviceWrapper);
            }
        }

        setBaseTitle(StringResourceIds.OFFLINE_REBIND_TITLE);
        mRebindBtn.setText(StringResourceIds.REBIND);
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);

        // Counts the current device's unbound channels, those with cloud_id 0, and gives the count
        // to the adapter together with the shared channelGroups list.
        List<CameraInfo> cameraList = device.getInfo().getCameralist();
        int unBindNum = 0;
        for (int i = 0; i < cameraList.size(); i++) {
            if (cameraList.get(i).getCloud_id() == 0) {
                unBindNum++;
            }
        }
        adapter = new CloudOfflineRebindAdapterV2(this, channelGroups, unBindNum);
        adapter.setOnCheckedCountChangedListener(this);

        mDeviceRv.setLayoutManager(new LinearLayoutManager(this));
        mDeviceRv.setAdapter(adapter);

        loadCloudGroups();
    }

    /**
     * 成功后需要刷新列表并finish
     */
    final void refreshDeviceAndFinish() {
        // Switches the device list to mode 1 and re-reads the device in onModeChanged.
        // Package-private so ConfirmClickListener can call it.
        DeviceListManager.getInstance().changeMode(1, new DeviceListenerAdapter() {

            @Override
            public void onModeChanged(int deviceListMode, boolean continued) {
                if (deviceListMode == 1) {
                    List<CameraInfo> cameraList = device.getInfo().getCameralist();
                    boolean needUpdate = true;

                    // Finishes only when no channel has cloud_id 0; cloud ids [5, 7] broadcast and
                    // finish, while [5, 0] rebuild the offline list so the remaining channel can
                    // be filled.
                    for (int i = 0; i < cameraList.size(); i++) {
                        if (cameraList.get(i).getCloud_id() == 0) {
                            needUpdate = false;
                        }
                    }

                    if (needUpdate) {
                        sendListUpdateBroadcast();
                        finish();
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadCloudGroups();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Sends the comma-separated channel list for eseeid, then queries the services in
     * boundCloudIds for each one's channel (chal) and cloud_video state for applyCloudSettings;
     * each failure in this method ends with dialog 2.
     */
    private void setCloudChannels(String eseeid, String channelStr) {

        mRequestId2 = ApiManager.peekInstance().getRequestApi().setCloudChannels(UserPreferences.getInstance().getAccessToken(), eseeid, channelStr, true, CloudResultInfoList.class, new ResultCallback<Integer, CloudResultInfoList>() {
            @Override
            public void onResultBack(Integer resultCode, CloudResultInfoList cloudResultInfoList, IOException e) {
                mRequestId2 = 0L;

                if (resultCode == 1) {

                    String listCloudID = "";
                    Log.d("OfflineRebindActivity", "cloud id ---> " + listCloudID);

                    //查询出当前绑定的所有云存储服务信息
                    if (boundCloudIds.size() > 0) {

                        // Quotes each id as a string, so [11, 12] becomes ["11","12"].
                        for (int i = 0; i < boundCloudIds.size(); i++) {
                            listCloudID += "\"" + boundCloudIds.get(i) + "\",";
                        }

                        listCloudID = listCloudID.substring(0, listCloudID.length() - 1);
                        listCloudID = "[" + listCloudID + "]";

                    }

                    //获取所有通道是否关闭视频显示
                    ApiManager.peekInstance().getRequestApi().queryCloudServices(UserPreferences.getInstance().getAccessToken(), listCloudID, CloudServiceInfoList.class, new ResultCallback<Integer, CloudServiceInfoList>() {
                        @Override
                        public void onResultBack(Integer integer, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                            if (integer == 1 && cloudServiceInfoList != null) {
                                if (cloudServiceInfoList != null && cloudServiceInfoList.getList().size() > 0) {

                                    // Both arrays are sized to the reply and filled by the
                                    // service's place in the list.
                                    indexArray = new int[cloudServiceInfoList.getList().size()];
                                    cloudOpens = new int[cloudServiceInfoList.getList().size()];

                                    for (CloudServiceInfo cloudServiceInfo : cloudServiceInfoList.getList()) {
                                        indexArray[cloudServiceInfoList.getList().indexOf(cloudServiceInfo)] = cloudServiceInfo.getChal();
                                        cloudOpens[cloudServiceInfoList.getList().indexOf(cloudServiceInfo)] = cloudServiceInfo.getCloud_video();
                                    }

                                    // A connected channel 0 gets the settings at once. Otherwise
                                    // channel 0 is connected, and mDeviceStateListener applies
                                    // them when state 6 arrives.
                                    if (device.getDevice().isChannelConnected(0)) {
                                        applyCloudSettings();
                                    } else {
                                        mAwaitingChannelStatus = true;
                                        device.getDevice().connectChannels(0);
                                    }

                                } else {
                                    showResultDialog(2);
                                }
                            } else {
                                showResultDialog(2);
                            }
                        }
                    });

                } else {
                    Log.d("OfflineRebindActivity", "onResultBack: JAResult-->" + resultCode);
                    if (cloudResultInfoList != null) {
                        Log.d("OfflineRebindActivity", "onResultBack: error-->" + cloudResultInfoList.getError() + "--des-->" + cloudResultInfoList.getError_description());
                    }
                    showResultDialog(2);
                }
            }
        });

    }

    /**
     * Local broadcast with action "action_update_list" that asks the device list to update.
     */
    private void sendListUpdateBroadcast() {
        Intent intent = new Intent("action_update_list");
        LocalBroadcastManager.getInstance(CloudOfflineRebindActivity.this).sendBroadcast(intent);
    }

    /**
     * Turns on permanent sleep for one battery channel, then continues with the next entry of
     * batteryList. After the last one it reports dialog 1 if nothing failed, else
     * showConfirmDialog with the failed channels numbered from 1; batteryList [1, 3] where channel
     * 3 fails ends with "4".
     */
    private void applyBatteryChannelSetting(int index) {
        DeviceSettingsEditor settingsEditor = device.getDevice().getChannelConfig().newEditor();
        settingsEditor.requireConnection();
        settingsEditor.requireLogin();
        settingsEditor.setChannel(index);
        settingsEditor.setPermanentSleep(true);
        settingsEditor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost originDeviceHandler, int result, int extra, int detail) {
                if (result == 0) {
                    // The channel's position in batteryList tells whether it was the last one.
                    if (batteryList.indexOf(index) == batteryList.size() - 1) {

                        if (failList.size() == 0) {
                            showResultDialog(1);
                        } else {

                            String channel = "";
                            for (Integer fail : failList) {
                                channel += (fail + 1) + ",";
                            }
                            channel = channel.substring(0, channel.length() - 1);
                            showConfirmDialog(channel);
                        }
                        type = 0;
                    } else {
                        queryBatteryChannel(batteryList.get(batteryList.indexOf(index) + 1));
                    }
                } else {
                    // A failed edit is recorded in failList and the chain still moves on, so the
                    // last channel reports all failures together.
                    if (batteryList.indexOf(index) == batteryList.size() - 1) {
                        failList.add(index);
                        String channel = "";
                        for (Integer fail : failList) {
                            channel += (fail + 1) + ",";
                        }
                        channel = channel.substring(0, channel.length() - 1);
                        type = 0;
                        showConfirmDialog(channel);
                    } else {
                        failList.add(index);
                        queryBatteryChannel(batteryList.get(batteryList.indexOf(index) + 1));
                    }
                }
            }
        });
        settingsEditor.commit();
    }

    /**
     * Writes each rebound channel's cloud video state (indexArray[i], cloudOpens[i]) in one editor
     * commit with a timeout of 30000. It needs the arrays from setCloudChannels, which calls it
     * directly or through mDeviceStateListener.
     */
    private void applyCloudSettings(){

        DeviceSettingsEditor settingEditor = device.getDevice().getChannelConfig().newEditor();
        settingEditor.requireConnection();
        settingEditor.requireLogin();
        settingEditor.setTimeout(30000);
        for (int i = 0; i < indexArray.length; i++) {
            settingEditor.setCloudVideo(true, indexArray[i], cloudOpens[i]);
        }

        settingEditor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost channelHost, int result, int extra, int detail) {
                // On success, a cloud_video of 0 on any channel leads to the battery sleep check;
                // otherwise the flow ends with dialog 1. A failed commit shows dialog 2.
                if (result == 0) {

                    boolean ifClose = false;
                    for (int j : cloudOpens) {
                        if (Integer.valueOf(j) == 0) {
                            ifClose = true;
                            break;
                        }
                    }

                    if (ifClose) {
                        checkBatteryChannels();
                    } else {
                        showResultDialog(1);
                    }

                } else {
                    showResultDialog(2);
                }
            }
        });

        settingEditor.commit();
    }


    /**
     * Lets the user pick target channels on a multi-channel device; the fragment is created once
     * with this activity as its listener, and its choice arrives in onChannelsConfirmed.
     */
    private void showChannelSelector() {
        if (null == mCheckChannelFragment) {
            mCheckChannelFragment = new CheckChannelFragment();
            mCheckChannelFragment.setOnChannelsConfirmedListener(CloudOfflineRebindActivity.this);
        }

        List<CheckChannelFragment.ChannelOption> channels = new ArrayList<>();

        // Every camera channel is listed unchecked, marked bound when its cloud_id is above 0 and
        // named with a number from 1; the fragment also gets the count of checked services.
        List<CameraInfo> cameraList = device.getInfo().getCameralist();
        for (CameraInfo cameraInfo : cameraList) {
            CheckChannelFragment.ChannelOption channel = new CheckChannelFragment.ChannelOption();
            channel.setChannel(cameraInfo.getChannel());
            channel.setChecked(false);
            boolean hasBind = false;

            if (cameraInfo.getCloud_id() > 0) {
                hasBind = true;
            }

            channel.setBound(hasBind);//是否绑定
            channel.setName(getSourceString(StringResourceIds.CHANNEL) + (cameraInfo.getChannel() + 1));
            channels.add(channel);
        }
        mCheckChannelFragment.setChannels(channels, boundCloudIds.size());

        mCheckChannelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * Reports battery channels whose sleep setting failed as a comma list such as "2,4". failList
     * has already been turned into that string, so it is cleared here.
     */
    private void showConfirmDialog(String batteryChannels1) {
        dismissLoading();

        failList.clear();

        if (null == mConfirmDialog) {
            mConfirmDialog = new ButtonDialog(this);
        }

        if (null == mConfirmDialog) {
            return;
        }

        // A dialog already showing keeps its message and listeners; otherwise cancel is hidden and
        // confirm dismisses and calls refreshDeviceAndFinish.
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();

            mConfirmDialog.setCancelable(true);

            mConfirmDialog.cancelText.setVisibility(View.GONE);
            mConfirmDialog.confirmText.setTextColor(ContextCompat.getColor(this, R.color.color_primary));

            String msgValue = String.format(getSourceString(StringResourceIds.SLEEP_FAILED_CHANNELS), batteryChannels1);
            String confirmStr = getSourceString(StringResourceIds.CONFIRM);
            String cancelStr = getSourceString(StringResourceIds.CANCEL);

            mConfirmDialog.messageText.setText(msgValue);
            mConfirmDialog.confirmText.setText(confirmStr);
            mConfirmDialog.cancelText.setText(cancelStr);

            mConfirmDialog.confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mConfirmDialog.dismiss();
                    refreshDeviceAndFinish();
                }
            });
        }
    }

    /**
     * A device whose cloud isSupport lists every bound service of the offline devices without a
     * query; other devices query first and keep only the matching service kind.
     */
    private void loadCloudGroups() {
        if (device.getCloud().isSupport()) {
            buildChannelGroups(null);
        } else {
            queryHealthyCloudServices();
        }
    }

    /**
     * Rebuilds channelGroups in place with one collapsed group of view type 1 per offline device
     * that has a listed channel. A null mhealthyList skips the service filter, and the
     * boundCloudIds check keeps services already rebound out of a reloaded list.
     */
    private void buildChannelGroups(List<Integer> mhealthyList) {
        channelGroups.clear();

        for (DeviceWrapper deviceWrapper : offlineDevices) {
            List<CloudOfflineRebindAdapterV2.ChannelItem> mChannelList = new ArrayList<>();
            for (CameraInfo cameraInfo : deviceWrapper.getInfo().getCameralist()) {
                if (cameraInfo.getCloud_id() > 0 &&//已经绑定了服务
                        (null == mhealthyList || mhealthyList.contains(cameraInfo.getCloud_id())) &&//属于与当前设备同类的服务
                        (null == boundCloudIds || !boundCloudIds.contains(cameraInfo.getCloud_id()))) {// 不属于已选中重绑的服务
                    CloudOfflineRebindAdapterV2.ChannelItem channel = new CloudOfflineRebindAdapterV2.ChannelItem();
                    channel.setChannel(cameraInfo.getChannel());
                    channel.setCloudId(cameraInfo.getCloud_id());
                    channel.setChecked(false);
                    mChannelList.add(channel);
                }
            }

            if (mChannelList.size() > 0) {
                CloudOfflineRebindAdapterV2.DeviceGroup group = new CloudOfflineRebindAdapterV2.DeviceGroup();
                group.setViewType(1);
                group.setExpanded(false);
                group.setNickname(deviceWrapper.getInfo().getNickname());
                group.setEseeid(deviceWrapper.getInfo().getEseeid());
                group.setChannels(mChannelList);
                channelGroups.add(group);
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends a step with ShowDialogTask for code 0 (rebind failed), 1 (completed), 2 (cloud setting
     * failed) or 3 (sleep not enabled). It does nothing once the activity is finishing.
     */
    private void showResultDialog(int resultCode) {
        if (isFinishing()) {
            return;
        }

        dismissLoading();
        handler.post(new ShowDialogTask(this, resultCode));
    }

    /**
     * The adapter reports the number of checked services; zero disables the rebind button and dims
     * it to alpha 0.5.
     */
    @Override
    public void onCheckedCountChanged(int size) {
        Log.d("OfflineRebindActivity", "has check num " + size);
        if (size == 0) {
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
        } else {
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1f);
        }
    }

    /**
     * Channels picked in CheckChannelFragment become selectedChannels, and the unbind starts with
     * the offline device and services stored by onClickRebind.
     */
    @Override
    public void onChannelsConfirmed(List<Integer> checkedChannels) {
        selectedChannels.clear();
        selectedChannels.addAll(checkedChannels);
        String tempData = GsonUtils.getGson().toJson(pendingCloudIds);
        unbindCloud(bindKey, tempData);
    }

    /**
     * onCreate calls this, so the list update broadcast is also sent when the screen opens, before
     * the base implementation runs.
     */
    @Override
    public void initBackButton() {
        sendListUpdateBroadcast();
        super.initBackButton();
    }

    /**
     * Leaving with the back key also asks the device list to update.
     */
    @Override
    public void onBackPressed() {
        sendListUpdateBroadcast();
        super.onBackPressed();
    }

    /**
     * Reads the checked services from the adapter: their cloud ids, the eseeid of their offline
     * device and the ids to unbind, serialized as a JSON array. A one-channel device targets
     * channel 0 at once; others pick channels first.
     */
    @OnClick(6226)
    void onClickRebind(View view) {
        boundCloudIds.clear();
        pendingCloudIds.clear();
        selectedChannels.clear();

        boundCloudIds = adapter.getCheckedCloudIds();
        bindKey = adapter.getCheckedEseeid();
        pendingCloudIds = adapter.getUnbindCloudIds();
        String tempData = GsonUtils.getGson().toJson(pendingCloudIds);

        if (device.getChannelCount() == 1) {
            selectedChannels.add(0);
            unbindCloud(bindKey, tempData);
        } else {
            showChannelSelector();
        }
    }


    /**
     * The layout is set before ButterKnife.bind, and views are bound before initData uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_offline_rebind);
        ButterKnife.bind(CloudOfflineRebindActivity.this);
        initBackButton();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        device.getDevice().unregisterEventListener(mDeviceStateListener);
        if (mRequestId2 != 0L) {
            JAHttpManager.getInstance().cancelRequest(mRequestId2);
            mRequestId2 = 0L;
        }
    }

}
