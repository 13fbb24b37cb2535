/*
 * Lets the user pick cloud services held by cameras of devices shown as offline, and moves them
 * onto channels of the device named by the uid_key extra. The device's cloud settings are then
 * pushed to that device. The work is a chain of asynchronous steps: onClickRebind (through the
 * channel dialog on multi-channel devices) starts unbindCloudService, then bindCloudService,
 * queryUnbindStatus and applyChannelConfig. When any cloud_video value is 0, checkDeviceStatus and
 * the serial battery-channel loop of checkChannelStatus and configureBatteryChannel follow. Each
 * step leaves its output in fields the next one reads: excludedCloudIds, checkedChannelList,
 * selectChal/selectCloudVideo and the battery lists. Network callbacks hand UI work to mainHandler
 * or runOnUiThread, and results are shown through showResultDialog or showRebindDialog.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudOfflineRebindAdapterV3;
import com.bradelor.moduleperson.base.BaseActivity;
import com.bradelor.moduleperson.statistics.RebindStatistics;
import com.bradelor.moduleperson.widget.CheckChannelFragmentV2;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.cloud.CloudBindResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.cloud.CloudServiceController;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.Urls;
import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * 离线设备重新绑定云服务
 *
 * 核心流程：
 *   1. loadDeviceCloud() → buildDeviceGroups()           加载分组列表
 *   2. onClickRebind() → unbindCloudService()            解绑云服务
 *   3. bindCloudService() → queryUnbindStatus()          绑定云服务并查询云参数
 *   4. applyChannelConfig() → checkDeviceStatus()        下发参数并检查电池 IPC 通道
 */

public class CloudOfflineRebindActivityV2 extends BaseActivity implements CloudOfflineRebindAdapterV3.CheckNumListener, CheckChannelFragmentV2.ChannelSelectListener {
    /**
     * View fields are filled by ButterKnife.bind in onCreate, so they stay null until that call;
     * initData relies on running after it.
     */
    @BindView(R2.id.rv_cor_device_list)
    RecyclerView mDeviceRv;
    /**
     * btn_cor_rebind is also the id handled by onClickRebind, so both refer to the same button.
     */
    @BindView(R2.id.btn_cor_rebind)
    Button mRebindBtn;
    /**
     * Root layout, repainted only when the X35 style flag is on.
     */
    @BindView(R2.id.ll_cor_root)
    LinearLayout mRootLl;

    // 业务数据
    private DeviceWrapper device;
    /**
     * Every listed device that isLookAsOffline reports and whose cloud state is 0 or more; the
     * cameras of these devices supply the selectable clouds.
     */
    private List<DeviceWrapper> offlineDevices;

    /**
     * 用户选中的 cloudId，解绑成功后替换为仍在有效期内的 cloudId
     * 加载设备分组列表时排除这些云
     */
    private List<Integer> excludedCloudIds;

    /**
     * 以下字段由 queryUnbindStatus 填充
     * applyChannelConfig 会将这些参数下发到设备
     */
    private int[] selectChal; // 云对应的通道
    /**
     * Parallel to selectChal: index i of both arrays describes the same cloud, so
     * applyChannelConfig and checkDeviceStatus read them together.
     */
    private int[] selectCloudVideo; // 云录像参数

    /**
     * Set just before connect2 in queryUnbindStatus and cleared by the event-6 handler, so one
     * connect applies the config once; volatile because it is written in a network callback and
     * read in the device listener.
     */
    private volatile boolean awaitingConfigConnect;

    /**
     * 待解绑的 cloudId 列表，转成 JSON 后用于解绑请求
     */
    private List<Integer> channelList;

    /**
     * 设备通道 → cloudId 的映射
     */
    private SparseIntArray cloudIdMap;

    // 用户选择信息
    private String selectUid; // 待重新绑定的设备 Id
    private List<Integer> checkedChannelList; // 用户勾选的设备通道列表（从对话框回调获取）

    // 电池 IPC 通道及其中配置失败的通道
    private ArrayList<Integer> batteryChannelList;
    /**
     * Battery channels whose configuration failed, filled by configureBatteryChannel, shown as
     * 1-based numbers by showRebindDialog, which then clears the list.
     */
    private ArrayList<Integer> failedBatteryChannelList;

    /**
     * 为 true 时返回键回到主页
     */
    private boolean showRelogin;

    /**
     * Holds deviceGroups by reference, so buildDeviceGroups refills that list in place and only
     * has to notify.
     */
    private CloudOfflineRebindAdapterV3 adapter;
    /**
     * Created lazily once and reused for every channel selection.
     */
    private CheckChannelFragmentV2 checkChannelFragment;

    // 结果提示对话框
    MessageDialog resultDialog;

    /**
     * 请求 ID，用于在 onDestroy 中取消请求
     */
    private long pendingRequestId = 0;
    /**
     * UI 线程 Handler
     * 回调在 IO 线程执行，UI 操作 post 到此 Handler
     */
    private final Handler mainHandler = new Handler();

    /**
     * Must stay the same instance handed to the adapter; it is cleared and refilled, never
     * reassigned.
     */
    private List<CloudOfflineRebindAdapterV3.DeviceGroup> deviceGroups = new ArrayList<>();
    /**
     * 设备状态监听器
     */
    private final DeviceStateListener deviceListener = new DeviceStateListener() {
        @Override
        public void onStateChanged(ChannelHost channelHost, int event, int extra) {
            // Event 6 applies the cloud config once after a connect() started in
            // queryUnbindStatus. This is how that connect() finishes its work. Before selectChal
            // is filled, applyChannelConfig returns at once.
            switch (event) {
                case 6:
                    if (awaitingConfigConnect) {
                        awaitingConfigConnect = false;
                        applyChannelConfig();
                    }
                    break;
            }
        }

        @Override
        public int getPriority() {
            return 1;
        }
    };

    /**
     * Statistics collector: created in onCreate before initData uses it, fed records during the
     * rebind, uploaded and nulled in onDestroy.
     */
    private RebindStatistics presenter;


    /**
     * Sets up all state for the screen; runs once from onCreate after view binding.
     */
    private void initData() {
        excludedCloudIds = new ArrayList<>();
        channelList = new ArrayList<>();
        cloudIdMap = new SparseIntArray();
        checkedChannelList = new ArrayList<>();
        batteryChannelList = new ArrayList<>();
        failedBatteryChannelList = new ArrayList<>();
        offlineDevices = new ArrayList<>();
        // The uid_key extra must name a device that findDevice can return, since the result is
        // dereferenced at once.
        String uidKey = getIntent().getStringExtra("uid_key");
        device = DeviceListManager.getInstance().findDevice(uidKey);
        // Registered here and removed in onDestroy; this listener delivers the event that resumes
        // queryUnbindStatus after connect2.
        device.getDevice().registerEventListener(deviceListener);
        // Collects the source devices: those shown as offline whose cloud state is non-negative.
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
            if (wrapper.isLookAsOffline() && wrapper.getCloud().getCloudState() >= 0) {
                offlineDevices.add(wrapper);
            }
        }

        setTitleText(StringResourceIds.rebind_title);
        mRebindBtn.setText(StringResourceIds.rebind_button);
        //初始化列表数据
        int needBindCount = 0;
        // Counts this device's channels whose cloud_id is 0, e.g. a 4-channel device with two
        // bound channels passes 2 to the adapter.
        List<CameraInfo> cameraInfos = device.getInfo().getCameralist();
        for (int i = 0; i < cameraInfos.size(); i++) {
            if (cameraInfos.get(i).getCloud_id() == 0)
                needBindCount++;
        }
        adapter = new CloudOfflineRebindAdapterV3(this, deviceGroups, needBindCount);
        adapter.setCheckNumListener(this);
        mDeviceRv.setLayoutManager(new LinearLayoutManager(this));
        mDeviceRv.setAdapter(adapter);

        // Loads groups only after the adapter is attached, so notifyDataSetChanged has a target.
        loadDeviceCloud();
        //统计初始化
        presenter.setUid(uidKey);
        // Statistics need the uid and the channel count before any record is added during the
        // rebind.
        presenter.setChannelCount(device.getChannelCount());

        // Optional theme: repaints the page, title bar, title text and back icon; each title view
        // is looked up by id and skipped when absent.
        if (ListConstants.X35_STYLE_ENABLED) {
            mRootLl.setBackgroundColor(getResources().getColor(R.color.x35_page_bg));
            //如果有自定义标题栏，需要把默认标题栏样式改掉
            View defaultTitleLl = findViewById(R.id.title_bar_ll);
            if (defaultTitleLl != null) {
                defaultTitleLl.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView titleTv = findViewById(R.id.title_tv);
            if (titleTv != null) {
                titleTv.setTextColor(getResources().getColor(R.color.x35_title_text));
            }
            //另外返回键颜色也要改成黑色
            ImageView backIv = findViewById(R.id.back_iv);
            if (backIv != null) {
                backIv.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            }
            // Returning here skips only the status-bar calls, which are the last step of initData.
            if (!StatusBarUtils2.isSupported(this)) {
                return;
            }

            StatusBarUtils2.setTranslucent(this, true);
            StatusBarUtils2.fitsSystemWindows(this);
            StatusBarUtils2.setStatusBarColor(this, getResources().getColor(R.color.x35_page_bg));
            StatusBarUtils2.setDarkMode(this, true);
        }
    }

    /**
     * The button stays disabled until the adapter reports a checked cloud; the change is posted so
     * it runs on the main thread whichever thread calls this.
     */
    private void loadDeviceCloud() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                mRebindBtn.setEnabled(false);
                mRebindBtn.setAlpha(0.5f);
            }
        });

        // With isSupport true every bound camera is shown unfiltered; otherwise queryCloudServices
        // first filters the cloud ids by type.
        if (device.getCloud().isSupport()) {
            buildDeviceGroups(null, null);
        } else {
            queryCloudServices();
        }
    }

    /**
     * Goes to the main screen by route path, clearing activities above it, and sends
     * CLOUD_STATE_CHANGED as a local broadcast.
     */
    protected final void returnToMain(int from, boolean result) {
        com.chenenyu.router.IRouter builder = com.chenenyu.router.Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        builder.with("from", from);
        builder.with("result", result);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
    }

    /**
     * 查询云服务列表，按设备云类型过滤出对应 type_kind 的 cloudId，再构建分组
     *
     * @see #buildDeviceGroups(List, SparseArray) 拿到 cloudId 列表后调用
     */
    private void queryCloudServices() {
        // Gathers every positive cloud_id on the offline devices' cameras; duplicates are kept in
        // the JSON array sent as the query.
        List<Integer> cloudIds = new ArrayList<>();
        for (DeviceWrapper dw : offlineDevices) {
            for (CameraInfo ci : dw.getInfo().getCameralist()) {
                if (ci.getCloud_id() > 0) cloudIds.add(ci.getCloud_id());
            }
        }
        String cloudIdsJson = GsonUtils.getGson().toJson(cloudIds);

        ApiManager.peekInstance().getRequestApi().getEseeCloudList(UserPreferences.getInstance().getAccessToken(), cloudIdsJson, CloudServiceInfoList.class, new ResultCallback<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer JAResult, CloudServiceInfoList result, IOException ioEx) {
                // A code other than 1, a missing body or an empty list stops here with a toast; no
                // groups are built, so the button stays disabled.
                if (JAResult != 1 || result == null || result.getList() == null || result.getList().size() <= 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) return;
                            Toast.makeText(CloudOfflineRebindActivityV2.this, StringResourceIds.query_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                List<Integer> selectedCloudIds = new ArrayList<>();
                SparseArray<String> cloudIdToName = new SparseArray<>();
                List<CloudServiceInfo> allClouds = result.getList();

                // Keeps clouds of type_kind 1 when the device's cloud is open and type_kind 2 when
                // it is ready; if neither holds the list stays empty, buildDeviceGroups keeps no
                // camera and returns to the main screen.
                if (device.getCloud().isCloudOpen()) {
                    for (CloudServiceInfo ci : allClouds) {
                        if (ci.getType_kind() == 1) {
                            selectedCloudIds.add(ci.getCloud_id());
                        }
                    }
                } else if (device.getCloud().isCloudReady()) {
                    for (CloudServiceInfo ci : allClouds) {
                        if (ci.getType_kind() == 2) {
                            selectedCloudIds.add(ci.getCloud_id());
                        }
                    }
                }
                // Posted to the main thread because buildDeviceGroups may call returnToMain and
                // notifies the adapter.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildDeviceGroups(selectedCloudIds, cloudIdToName);
                    }
                });
            }
        });
    }

    /**
     * 将云服务列表按设备分组，显示给用户选择
     *
     * @param validCloudIds 需要重新绑定的 cloudId 集合，为 null 时不过滤
     */
    private void buildDeviceGroups(List<Integer> validCloudIds, SparseArray<String> nameMap) {
        // Rebuilds the adapter's list in place: one group for each offline device that has at
        // least one camera passing the filters.
        deviceGroups.clear();

        // 构建批量查询参数
        JSONArray cloudIdArray = new JSONArray();
        for (DeviceWrapper insth : offlineDevices) {
            List<CloudOfflineRebindAdapterV3.CameraItem> items = new ArrayList<>();
            for (CameraInfo camera : insth.getInfo().getCameralist()) {
                // A camera is kept only if its cloud id is above 0, it matches validCloudIds when
                // a filter is given, and it is not in excludedCloudIds; e.g. filter [7,9] with
                // excluded [9] keeps only cloud 7.
                if (camera.getCloud_id() <= 0) continue;
                if (validCloudIds == null || validCloudIds.contains(camera.getCloud_id()))

                {
                    if (excludedCloudIds != null && excludedCloudIds.contains(camera.getCloud_id()))
                        continue;

                    CloudOfflineRebindAdapterV3.CameraItem cameraItem = new CloudOfflineRebindAdapterV3.CameraItem();
                    cameraItem.setChannel(camera.getChannel());
                    cameraItem.setCloudId(camera.getCloud_id());
                    cameraItem.setEndTime(camera.getEndtime());
                    cameraItem.setChecked(false);
                    items.add(cameraItem);
                    cloudIdArray.put(camera.getCloud_id());
                }
            }

            // Devices with no selectable camera get no group.
            if (items.size() > 0) {
                CloudOfflineRebindAdapterV3.DeviceGroup group = new CloudOfflineRebindAdapterV3.DeviceGroup();
                group.setNickname(insth.getInfo().getNickname());
                group.setEseeId(insth.getInfo().getEseeid());
                group.setCameras(items);
                deviceGroups.add(group);
            }
        }
        // No selectable cloud is left, so the screen goes straight back to the main screen.
        if (cloudIdArray.length() == 0) {
            returnToMain(19, true);
            return;
        }
        // Shows the groups at once with blank names; the names come from the follow-up query.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

        // 批量查询云名称
        ApiManager.peekInstance().getRequestApi().getEseeCloudList(UserPreferences.getInstance().getAccessToken(), cloudIdArray.toString(), CloudServiceInfoList.class, new ResultCallback<Integer, CloudServiceInfoList>() {
            @Override
            public void onResultBack(Integer code, CloudServiceInfoList cloudServiceInfoList, IOException e) {
                // Fills cloud names by matching each returned cloud_id against every camera of
                // every group; a failed query only logs and leaves the names unset.
                if (code == 1) {
                    if (cloudServiceInfoList != null && cloudServiceInfoList.getList() != null && cloudServiceInfoList.getList().size() > 0) {
                        List<CloudServiceInfo> list = cloudServiceInfoList.getList();
                        for (CloudServiceInfo cloudServiceInfo : list) {
                            for (int groupIndex = 0; groupIndex < deviceGroups.size(); groupIndex++) {
                                for (int cameraIndex = 0; cameraIndex < deviceGroups.get(groupIndex).getCameras().size(); cameraIndex++) {
                                    if (deviceGroups.get(groupIndex).getCameras().get(cameraIndex).getCloudId() == cloudServiceInfo.getCloud_id()) {
                                        deviceGroups.get(groupIndex).getCameras().get(cameraIndex).setCloudName(cloudServiceInfo.getCloud_name());
                                    }
                                }
                            }
                        }

                        // The list was changed in this callback; only the refresh is sent to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    Log.d("OfflineRebindActivity", "onResultBack: 获取失败");
                }
            }
        });
    }

    /**
     * 解绑选中的云服务，成功后把仍在有效期内的云绑定到所选通道
     */
    private void unbindCloudService(String uid, String cloudList) {
        // The loading indicator stays up through bind, query and config; showResultDialog,
        // showRebindDialog or the 3702 branch dismisses it.
        showDefaultLoading();
        // Only this kind of id is kept for cancellation in onDestroy; the cloud list queries are
        // not tracked.
        pendingRequestId = ApiManager.peekInstance().getRequestApi().cloudUnBind(Urls.extraPath, UserPreferences.getInstance().getAccessToken(), uid, cloudList, CloudBindResultInfo.class, new ResultCallback<Integer, CloudBindResultInfo>() {
            @Override
            public void onResultBack(Integer JAResult, CloudBindResultInfo result, IOException ioEx) {
                pendingRequestId = 0;
                if (JAResult == 1) {
                    // Goes on only when the request, the unbind status and the success list all
                    // succeed; each other path shows result dialog 0.
                    if (result.getUnbind_status() == 1) {
                        if (result.getUnBindSuccess() != null && result.getUnBindSuccess().size() > 0) {
                            // 找出当前时间在起止时间之间的 cloud_id
                            List<Integer> realTimeCloudIds = new ArrayList<>();
                            for (int i = 0; i < result.getUnBindSuccess().size(); i++) {
                                // Times arrive in seconds and are multiplied by 1000L, in long
                                // arithmetic, to compare with currentTimeMillis; a cloud is kept
                                // only while now lies strictly between start and end.
                                if (result.getUnBindSuccess().get(i).getStarttime() * 1000L < System.currentTimeMillis() && result.getUnBindSuccess().get(i).getEndtime() * 1000L > System.currentTimeMillis())
                                    realTimeCloudIds.add(result.getUnBindSuccess().get(i).getCloud_id());
                            }

                            // 记录仍在有效期内的 cloudId
                            excludedCloudIds.clear();
                            // From here on excludedCloudIds holds the still-valid unbound clouds:
                            // the bind list, the query list of queryUnbindStatus and the ids
                            // hidden on a reload.
                            excludedCloudIds.addAll(realTimeCloudIds);

                            if (realTimeCloudIds.size() > 0) {
                                String cameraListStr = "";
                                // Pairs clouds with channels by position and stops at the shorter
                                // list; e.g. clouds [101,102] with channels [0,3] give
                                // [{"cloud_id":101, "channel":0},{"cloud_id":102, "channel":3}],
                                // and a third channel would get no cloud.
                                for (int i = 0; i < checkedChannelList.size(); i++) {
                                    if (realTimeCloudIds.size() > i) {
                                        cameraListStr += "{\"cloud_id\":" + realTimeCloudIds.get(i) + ", \"channel\":" + String.valueOf(checkedChannelList.get(i)) + "},";
                                        // Adds one statistics record for each channel key in
                                        // cloudIdMap whose cloud id equals the paired cloud; the
                                        // Integer is unboxed, so the ids compare by value.
                                        for (int index = 0; index < cloudIdMap.size(); index++) {
                                            int key = cloudIdMap.keyAt(index);
                                            if (realTimeCloudIds.get(i) == cloudIdMap.get(key)) {
                                                RebindStatistics.Record record = new RebindStatistics.Record();
                                                record.setUid(uid);
                                                record.setChannel(key);
                                                presenter.addRecord(record);
                                            }
                                        }
                                    }
                                }
                                // Drops the trailing comma before wrapping the entries in
                                // brackets.
                                String cameraListJSON = "[" + cameraListStr.substring(0, cameraListStr.length() - 1) + "]";
                                bindCloudService(device.getInfo().getEseeid(), cameraListJSON);
                            } else {
                                // 没有有效期内的云
                                showResultDialog(0);
                            }
                        } else {
                            showResultDialog(0);
                        }
                    } else {
                        showResultDialog(0);
                    }
                } else {
                    // Error 3702 gets the unbind_denied toast instead of a dialog; any other
                    // failure shows dialog 0, and both mark the statistics as failed.
                    if (result != null && result.getError() == 3702) {
                        dismissLoading();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                Toast.makeText(CloudOfflineRebindActivityV2.this, getSourceString(StringResourceIds.unbind_denied), Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        showResultDialog(0);
                    }
                    presenter.markBindFailed();
                    if (result != null) {
                        presenter.setFailReason(result.getError_description());
                    }
                }
            }
        });
    }

    /**
     * 查询绑定后的云状态，再获取各云对应的通道和录像参数
     *
     * @param uid       设备 eseeid
     * @param cloudList 逗号分隔的通道列表
     * @see #applyChannelConfig() 参数获取后在此处触发
     */
    private void queryUnbindStatus(String uid, String cloudList) {
        // Sends the bound channel list with the flag true; on success it asks for the details of
        // the clouds in excludedCloudIds to learn each one's channel and cloud_video.
        pendingRequestId = ApiManager.peekInstance().getRequestApi().bindOssCloud(UserPreferences.getInstance().getAccessToken(), uid, cloudList, true, CloudResultInfoList.class, new ResultCallback<Integer, CloudResultInfoList>() {
            @Override
            public void onResultBack(Integer JAResult, CloudResultInfoList result, IOException ioEx) {
                pendingRequestId = 0;
                if (JAResult == 1) {
                    String cloudIdsJsonStr = "";

                    Log.d("OfflineRebindActivity", "cloud id ---> " + "");
                    // Builds a JSON array of the ids as quoted strings, e.g. [101,102] gives
                    // ["101","102"]; with no ids the string stays empty.
                    if (excludedCloudIds.size() > 0) {
                        for (int i = 0; i < excludedCloudIds.size(); i++) {
                            cloudIdsJsonStr = cloudIdsJsonStr + "\"" + String.valueOf(excludedCloudIds.get(i)) + "\",";
                        }
                        cloudIdsJsonStr = "[" + cloudIdsJsonStr.substring(0, cloudIdsJsonStr.length() - 1) + "]";
                    }
                    ApiManager.peekInstance().getRequestApi().getEseeCloudList(UserPreferences.getInstance().getAccessToken(), cloudIdsJsonStr, CloudServiceInfoList.class, new ResultCallback<Integer, CloudServiceInfoList>() {
                        @Override
                        public void onResultBack(Integer JAResult, CloudServiceInfoList serviceList, IOException ioEx) {
                            // A failed or empty answer shows dialog 2.
                            if (JAResult == 1 && serviceList != null && serviceList.getList().size() > 0) {
                                // selectChal 和 selectCloudVideo 填充后，applyChannelConfig 即可下发参数
                                selectChal = new int[serviceList.getList().size()];
                                selectCloudVideo = new int[serviceList.getList().size()];
                                for (CloudServiceInfo cloudServiceInfo : serviceList.getList()) {
                                    // indexOf gives each entry's position, so both arrays follow
                                    // the list order.
                                    selectChal[serviceList.getList().indexOf(cloudServiceInfo)] = cloudServiceInfo.getChannel();
                                    selectCloudVideo[serviceList.getList().indexOf(cloudServiceInfo)] = cloudServiceInfo.getCloud_video();
                                }
                                // Settings go over channel 0: if it is connected they are applied
                                // now; otherwise the flag is set before connect2, so the event-6
                                // handler that follows applies them.
                                if (device.getDevice().isChannelConnected(0)) {
                                    applyChannelConfig();
                                } else {
                                    awaitingConfigConnect = true;
                                    device.getDevice().getChannel(0).connect2();
                                }
                            } else {
                                showResultDialog(2);
                            }
                        }
                    });
                } else {
                    Log.d("OfflineRebindActivity", "onResultBack: JAResult-->" + JAResult);
                    if (result != null) {
                        Log.d("OfflineRebindActivity", "onResultBack: error-->" + result.getError() + "--des-->" + result.getError_description());
                    }

                    // Code -2 shows dialog 2; other failures show dialog 0.
                    if (JAResult == -2) {
                        showResultDialog(2);
                    } else {
                        showResultDialog(0);
                    }
                }
            }
        });
    }

    /**
     * 将云的通道和录像参数（chal/cloud_video）下发到设备
     *
     * @see #checkDeviceStatus() 存在 cloud_video 为 0 的云时在此处触发
     */
    private void applyChannelConfig() {
        // Does nothing until queryUnbindStatus has filled selectChal, including an event-6 call
        // that arrives early.
        if (selectChal == null) return;

        ChannelHost channel = device.getDevice();
        DeviceSettingsEditor editor = channel.getOptions().getSettingsEditor();
        // Timeout for the edit, 30000 ms.
        editor.setTimeout(30000);
        for (int i = 0; i < selectChal.length; i++) {
            // One cloud-status entry per cloud, sending the channel and cloud_video found at the
            // same index.
            editor.setChannelCloudStatus(true, selectChal[i], selectCloudVideo[i]);
        }
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost x, int rspType, int msgType, int result) {
                // On success, a cloud_video of 0 anywhere leads to checkDeviceStatus; if none is 0
                // the rebind ends with dialog 1. A non-zero rspType shows dialog 2.
                if (rspType == 0) {
                    boolean hasAudio = false;
                    for (int cloudVideo : selectCloudVideo) {
                        if (cloudVideo == 0) {
                            hasAudio = true;
                            break;
                        }
                    }
                    if (hasAudio) {
                        checkDeviceStatus();
                    } else {
                        showResultDialog(1);
                    }
                } else {
                    showResultDialog(2);
                }
            }
        });
        // Nothing is sent to the device until commit.
        editor.commit();
    }

    /**
     * 检查设备的云录像支持情况，多通道设备查找电池 IPC 通道
     *
     * @see #checkChannelStatus(int) 发现电池 IPC 通道时在此处触发
     */
    private void checkDeviceStatus() {
        ChannelHost channel = device.getDevice();
        DeviceSettings currSettings = channel.getOptions();
        // Single-channel devices only need the cloud capability; other devices have their
        // selectChal channels scanned for battery channels.
        if (device.getInfo().getChannel_count() == 1) {
            // A non-null getModel(-1) lets the stored isCloudEnabled choose between dialog 1 and 3
            // without a query.
            if (currSettings.getModel(-1) != null) {
                if (currSettings.isCloudEnabled()) {
                    showResultDialog(1);
                } else {
                    showResultDialog(3);
                }
            } else {
                // Otherwise this queries capability, info and record with a 30 s timeout: rspType
                // 0 decides by isCloudEnabled, rspType 4 shows dialog 1, other values show
                // nothing, and nothing is shown once the activity is finishing.
                currSettings.newQuery().setTimeout(30 * 1000).queryCapability().queryInfo().queryRecord().setCallback(new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost c, int rspType, int msgType, int result) {
                        if (!isFinishing()) {
                            if (rspType == 0) {
                                if (c.getOptions().isCloudEnabled())
                                    showResultDialog(1);
                                else
                                    showResultDialog(3);
                            } else if (rspType == 4) {
                                showResultDialog(1);
                            }
                        }
                    }
                }).commit();
            }
        } else {
            currSettings.newQuery().setTimeout(30 * 1000).queryCapability().queryInfo().queryRecord().queryChannel().queryStatus().setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost c, int rspType, int msgType, int result) {
                    if (!isFinishing()) {
                        if (rspType == 0) {
                            // Both lists are reset so a repeated check starts empty.
                            batteryChannelList.clear();
                            failedBatteryChannelList.clear();
                            DeviceSettings oS = c.getOptions();
                            for (int i : selectChal) {
                                String mProtocol = oS.getChannelModel(i);
                                Integer spuType = oS.getChannelType(i);
                                // A missing model or type defaults to empty and 0, so such a
                                // channel never counts as a battery channel.
                                if (mProtocol == null) mProtocol = "";
                                if (spuType == null) spuType = 0;
                                // A channel counts as a battery channel when its model contains
                                // BATTERY_IPC and its type is 1.
                                if (mProtocol.contains("BATTERY_IPC") && spuType == 1) {
                                    batteryChannelList.add(i);
                                }
                            }
                            if (batteryChannelList.size() > 0) {
                                // Starts the serial chain with the first battery channel; each
                                // next channel starts only from the previous one's callback.
                                checkChannelStatus(batteryChannelList.get(0));
                            } else {
                                showResultDialog(1);
                            }
                        } else if (rspType == 4) {
                            showResultDialog(1);
                        }
                    }
                }
            }).commit();
        }
    }

    /**
     * 查询电池 IPC 通道状态，成功后配置该通道
     *
     * @see #configureBatteryChannel(int) 查询成功后执行
     */
    private void checkChannelStatus(final int channelNo) {
        // Queries one channel's own settings; success moves on to configureBatteryChannel, while
        // any failure ends the whole chain with dialog 1 and leaves the later battery channels
        // unprocessed.
        ChannelHost channel = device.getDevice();
        channel.getChannel(channelNo).getDeviceInfo().newQuery().queryCapability().queryInfo().queryRecord().queryChannel().queryStatus().setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost c, int rspType, int msgType, int result) {
                if (rspType == 0) {
                    configureBatteryChannel(channelNo);
                } else {
                    showResultDialog(1);
                }
            }
        }).commit();
    }

    /**
     * 配置电池 IPC 通道，全部通道处理完后显示结果或失败通道
     */
    private void configureBatteryChannel(int channel) {
        // Wakes the channel and enables its cloud status with no cloud_video value, through the
        // channel's own editor.
        ChannelHost channelHost = device.getDevice();
        DeviceSettingsEditor editor = channelHost.getChannel(channel).getDeviceInfo().getSettingsEditor();
        editor.setValue("awake", true);
        editor.setChannelCloudStatus(true, channel, null);
        editor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost c, int rspType, int msgType, int result) {
                if (rspType == 0) {
                    // Local settings are updated only after the device accepted the edit (the editor merges them).
                    // The position comes from indexOf, and the chain ends at the last list entry.
                    if (batteryChannelList.indexOf(channel) == (batteryChannelList.size() - 1)) {
                        // 最后一个电池 IPC 通道处理完成
                        if (failedBatteryChannelList.size() == 0) {
                            showResultDialog(1);
                        } else {
                            // Turns failed channels into 1-based numbers for display, e.g. failed
                            // [2,4] gives "3,5".
                            String failedChList = "";
                            for (Integer failedChannel : failedBatteryChannelList) {
                                failedChList = failedChList + (failedChannel + 1) + ",";
                            }
                            failedChList = failedChList.substring(0, failedChList.length() - 1);
                            showRebindDialog(failedChList);
                        }
                    } else {
                        // Not the last channel: continue with the next one in list order;
                        // indexOf(Object) boxes channel, so the lookup is by value.
                        checkChannelStatus(batteryChannelList.get(batteryChannelList.indexOf(channel) + 1));
                    }
                } else {
                    // A failure is recorded; for the last channel the dialog lists all failures,
                    // otherwise the chain moves on; e.g. channels [2,5], where 2 fails and 5
                    // succeeds, end in showRebindDialog("3").
                    if (batteryChannelList.indexOf(channel) == (batteryChannelList.size() - 1)) {
                        // 最后一个电池 IPC 通道失败，直接展示失败通道
                        failedBatteryChannelList.add(channel);
                        String failedChList = "";
                        for (Integer failedChannel : failedBatteryChannelList) {
                            failedChList = failedChList + (failedChannel + 1) + ",";
                        }
                        failedChList = failedChList.substring(0, failedChList.length() - 1);
                        showRebindDialog(failedChList);
                    } else {
                        failedBatteryChannelList.add(channel);
                        checkChannelStatus(batteryChannelList.get(batteryChannelList.indexOf(channel) + 1));
                    }
                }
            }
        });
        editor.commit();
    }

    @Override
    public void onCheckNumChanged(int num) {
        Log.d("OfflineRebindActivity", "has check num " + num);
        // The button is enabled only while at least one cloud is checked; alpha 0.5 marks it as
        // disabled.
        if (num == 0) {
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
        } else {
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1.0f);
        }
    }

    @Override
    public void onChannelsSelected(List<Integer> selectedChannels) {
        // Called by the channel dialog; the chosen channels must be stored before unbinding, since
        // unbindCloudService pairs them with the valid clouds.
        checkedChannelList.clear();
        checkedChannelList.addAll(selectedChannels);
        // The unbind list is still the one taken from the adapter in onClickRebind; the chosen
        // channels only decide where the clouds are bound.
        String cameraListStr = GsonUtils.getGson().toJson(channelList);
        unbindCloudService(selectUid, cameraListStr);
    }

    /**
     * 显示通道选择对话框
     */
    private void showCheckChannelDialog() {
        // The fragment is created once, with this activity as its listener.
        if (checkChannelFragment == null) {
            checkChannelFragment = new CheckChannelFragmentV2();
            checkChannelFragment.setChannelSelectListener(this);
        }
        List<CheckChannelFragmentV2.ChannelItem> items = new ArrayList<>();
        for (CameraInfo camera : device.getInfo().getCameralist()) {

            CheckChannelFragmentV2.ChannelItem item = new CheckChannelFragmentV2.ChannelItem();
            item.setChannel(camera.getChannel());
            item.setChecked(false);
            // Channels that already hold a cloud are marked bound; names are 1-based, so channel 0
            // shows the prefix followed by 1.
            item.setBound(camera.getCloud_id() > 0);
            item.setName(getSourceString(StringResourceIds.channel_prefix) + (camera.getChannel() + 1));
            items.add(item);
        }
        // Also passes the number of clouds checked in onClickRebind, the only caller.
        checkChannelFragment.setData(items, excludedCloudIds.size());
        checkChannelFragment.setUid(device.getInfo().getEseeid());
        checkChannelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * 刷新设备列表，仍有未绑定云的通道时重新加载，否则回到主页
     */
    final void refreshCameraList() {
        // Reloads the device list. If any channel of this device still has cloud id 0, the user
        // stays on a refreshed list and back then goes to the main screen; otherwise the screen
        // exits to the main screen.
        showDefaultLoading();
        DeviceListManager.getInstance().load(1, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int result, boolean refreshed) {
                dismissLoading();
                // A result other than 1 only hides the loading indicator.
                if (result == 1) {
                    for (CameraInfo info : device.getInfo().getCameralist()) {
                        if (info.getCloud_id() == 0) {
                            showRelogin = true;
                            loadDeviceCloud();
                            return;
                        }
                    }
                    returnToMain(19, true);
                }
            }
        });
    }

    @Override
    public void initBackButton() {
        // The title back button and system back follow one rule: once showRelogin is set they go
        // to the main screen, otherwise they just close.
        View backIv = findViewById(com.bravora.commonutils.R.id.back_btn);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showRelogin) {
                    returnToMain(19, true);
                } else {
                    finish();
                }
            }
        });
        // Mirrors the back arrow for right-to-left locales.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL) {
            backIv.setRotation(180);
        }
    }

    @Override
    public void onBackPressed() {
        if (showRelogin) {
            returnToMain(19, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 点击重新绑定：解绑选中的云服务
     */
    @OnClick(R2.id.btn_cor_rebind)
    void onClickRebind(View view) {
        // The old lists are emptied, then replaced by the adapter's current lists. Until an unbind
        // succeeds, excludedCloudIds here holds the checked clouds.
        excludedCloudIds.clear();
        channelList.clear();
        cloudIdMap.clear();
        checkedChannelList.clear();
        excludedCloudIds = adapter.getCheckedCloudIds();
        // With no cloud checked, dialog 5 is shown and no request is sent.
        if (excludedCloudIds.size() == 0) {
            showResultDialog(5);
            return;
        }
        selectUid = adapter.getCheckedUid();
        channelList = adapter.getUnbindCloudIds();
        cloudIdMap = adapter.getChannelCloudMap();
        String cameraListStr = GsonUtils.getGson().toJson(channelList);
        // 多通道设备需要指定通道
        if (device.getChannelCount() == 1) {
            checkedChannelList.add(0);
            unbindCloudService(selectUid, cameraListStr);
        } else {
            showCheckChannelDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binding must come before initData, which touches bound views, and presenter must exist
        // before initData sets its uid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_offline_rebind_v2);
        ButterKnife.bind(this);
        presenter = new RebindStatistics();
        initBackButton();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops device events, cancels the tracked request and drops posted runnables, so
        // no result dialog or toast runs after destroy; then statistics are uploaded.
        device.getDevice().unregisterEventListener(deviceListener);
        if (pendingRequestId != 0) {
            JAHttpManager.getInstance().cancelRequest(pendingRequestId);
            pendingRequestId = 0;
        }
        mainHandler.removeCallbacksAndMessages(null);
        // 统计上报
        presenter.upload();
        presenter = null;
    }

    /**
     * 把有效的云绑定到所选通道，成功后查询绑定后的云参数
     *
     * @see #queryUnbindStatus(String, String) 绑定成功后在此处触发
     */
    private void bindCloudService(String uid, String cloudList) {
        // Binds the valid clouds to the chosen channels; the reply is handled on the main thread.
        pendingRequestId = ApiManager.peekInstance().getRequestApi().cloudBind(
                UserPreferences.getInstance().getAccessToken(),
                uid, cloudList, CloudBindResultInfo.class,
                new ResultCallback<Integer, CloudBindResultInfo>() {
                    @Override
                    public void onResultBack(Integer JAResult, CloudBindResultInfo result, IOException ioEx) {
                        pendingRequestId = 0;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;

                                if (JAResult == 1) {
                                    // On success the cached cloud service list is cleared and a
                                    // success toast shown; the chosen channels are joined with
                                    // commas, e.g. [0,3] gives "0,3", and passed to
                                    // queryUnbindStatus.
                                    if (result.getBind_status() == 1) {
                                        CloudServiceController.clearCachedServiceList();
                                        CustomToast toast = new CustomToast(CloudOfflineRebindActivityV2.this);
                                        toast.setIcon(R.mipmap.icon_toast_success);
                                        toast.setMessage(StringResourceIds.rebind_success);
                                        toast.show();

                                        // 拼接已绑定的通道
                                        String chanelStr = "";
                                        for (Integer channel : checkedChannelList) {
                                            chanelStr = chanelStr + channel + ",";
                                            presenter.addBoundChannel(channel);
                                        }
                                        chanelStr = chanelStr.substring(0, chanelStr.length() - 1);
                                        queryUnbindStatus(device.getInfo().getEseeid(), chanelStr);
                                    } else {
                                        // A failure shows dialog 0 and records the failure reason
                                        // when a body exists.
                                        showResultDialog(0);
                                        presenter.markBindFailed();
                                        if (result != null) {
                                            presenter.setFailReason(result.getError_description());
                                        }
                                    }
                                } else {
                                    showResultDialog(0);
                                    presenter.markBindFailed();
                                    if (result != null) {
                                        presenter.setFailReason(result.getError_description());
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 电池 IPC 通道配置失败弹框，确认后刷新设备列表
     */
    private void showRebindDialog(String failedChannelStr) {
        // The failed list is cleared now so a later run of the chain starts from zero.
        dismissLoading();
        //避免数据累加
        failedBatteryChannelList.clear();
        // Shares resultDialog with ResultDialogTask. If a dialog is already showing, this
        // message is not shown.
        if (resultDialog == null) {
            resultDialog = new MessageDialog(this);
        }
        // Here the dialog is cancelable, and its confirm reloads the device list through
        // refreshCameraList.
        if (!resultDialog.isShowing()) {
            resultDialog.show();
            resultDialog.setCancelable(true);
            resultDialog.useSingleButton();
            //设置提示框内容
            String content = String.format(getSourceString(StringResourceIds.battery_channel_failed_format), failedChannelStr);
            resultDialog.messageView.setText(content);
            resultDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            resultDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void confirm(View view) {
                    refreshCameraList();
                }

                @Override
                public void onDismiss2(boolean showRefresh) {

                }

                @Override
                public void cancel(View view) {

                }
            });
        }
    }

    /**
     * Stops when the activity is finishing; otherwise hides loading and builds the dialog in a
     * task posted to the main thread.
     */
    private void showResultDialog(int executeResult) {
        if (isFinishing()) {
            return;
        }

        //关闭加载框
        dismissLoading();
        mainHandler.post(new ResultDialogTask(this, executeResult));
    }

}
