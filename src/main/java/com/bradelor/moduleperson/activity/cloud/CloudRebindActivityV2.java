/*
 * Lets the user attach unbound cloud service plans to channels of one device and then applies the
 * cloud settings on the device. Checked services are paired with channel 0 on a one-channel
 * device, or with channels from a picker; the pairs go to cloudBind, then bindOssCloud returns the
 * bound channels. Once channel 0 is connected, the per-channel cloud status is written, and
 * sleeping battery channels are enabled one after another. A dialog ends each round and clears
 * channels; confirming it mostly reloads the device list, which offers the remaining services
 * again or leads to the main page.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.TextUtilsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.R2;
import com.bradelor.moduleperson.adapter.CloudRebindAdapterV2;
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
import com.dalvafen.http.pojo.cloud.CloudResultInfo;
import com.dalvafen.http.pojo.cloud.CloudResultInfoList;
import com.dalvafen.http.pojo.cloud.CloudServiceInfo;
import com.dalvafen.http.pojo.cloud.CloudServiceInfoList;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.cloud.CloudServiceController;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.StatusBarUtils2;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;
import app.cloud.ApiManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CloudRebindActivityV2 extends BaseActivity implements CloudRebindAdapterV2.SelectionListener,
        CheckChannelFragmentV2.ChannelSelectListener{
    /**
     * Colour resource for the dialog's cancel text; it is static so the static DialogTask can read
     * it without going through an activity reference.
     */
    static final int dialogTextColor = R.color.c;


    @BindView(R2.id.llta_root_ll)
    LinearLayout mRootLl;

    @BindView(R2.id.rv_crb_cloudlist)
    JARecyclerView mRecyclerView;

    @BindView(R2.id.btn_crb_rebind)
    Button mRebindBtn;

    private CloudRebindAdapterV2 adapter;

    /**
     * One list row per cloud service, rebuilt from cloudServices on every refreshCloudList call.
     */
    private List<CloudRebindAdapterV2.CloudItem> cloudItems;
    /**
     * Cloud ids checked in the adapter when the rebind button is pressed; index i is paired with
     * the i-th selected channel, and later with cloudVideos[i].
     */
    private List<Integer> cloudIds;
    private DeviceWrapper device;
    /**
     * Created on the first multi-channel rebind and reused for later ones.
     */
    private CheckChannelFragmentV2 channelFragment;

    /**
     * Id of the HTTP request in flight, 0 when none; each callback resets it and onDestroy cancels
     * a non-zero one. Only the latest request is tracked.
     */
    private long requestId4 = 0;
    /**
     * Collects the bind outcomes and is uploaded and dropped in onDestroy; it must exist before
     * initData runs, which sets its uid and channel count.
     */
    private RebindStatistics statistics;

    /**
     * Bound to the looper of the thread that constructs the activity, which is the main thread, so
     * posted runnables run on the UI thread; onDestroy removes any still queued.
     */
    private final Handler handler = new Handler();

    /**
     * One dialog shared by the result and failure dialogs; new content is set only while it is not
     * already showing.
     */
    ButtonDialog alertDialog;

    /**
     * Candidate services shown in the list; first taken from the device's cloud data, later
     * refilled by loadCloudServices, and searched by cloud id in loadChannelInfo.
     */
    List<CloudServiceInfo> cloudServices;

    //是否有未绑定的通道
    private boolean hasUnboundCamera;

    /**
     * Channel numbers bound in the current round; reported to statistics and sent as a JSON array
     * to loadChannelInfo.
     */
    private List<Integer> selectedChannels;

    /**
     * The cloud_video value of each checked service, indexed like cloudIds; a 0 anywhere leads to
     * the battery-channel check after the settings write.
     */
    private int[] cloudVideos;

    /**
     * Starts a round with the services checked in the adapter; the button is enabled only while at
     * least one row is checked, so get(0) has an element. A one-channel device skips the picker:
     * cloud id 5 becomes [{"cloud_id":5, "channel":0}], and channel 0 is recorded as selected.
     * Multi-channel devices open the picker and continue in onChannelsSelected.
     */
    @OnClick(R2.id.btn_crb_rebind)
    void onClickRebind(View view){
        // Both lists are emptied first so nothing from an earlier round carries over; cloudIds is
        // then replaced by the adapter's list.
        cloudIds.clear();
        selectedChannels.clear();
        cloudIds = adapter.getCheckedCloudIds();

        Log.d("CloudRebindActivity", "cloud id list size : " + cloudIds.size());
        if (device.getChannelCount() == 1) {
            String channelComb = "[{\"cloud_id\":" + String.valueOf(cloudIds.get(0)) + ", \"channel\":" + 0 + "}]";
            selectedChannels.add(0);
            bindCloud(device.getInfo().getEseeid(), channelComb);
        } else {
            showChannelDialog();
        }
    }

    /**
     * Channels reported as battery models that are asleep, filled by checkBatteryChannels and
     * walked in order by prepareChannel and startChannelBind.
     */
    private ArrayList<Integer> batteryChannels;
    //设置失败的电池类通道
    private ArrayList<Integer> failedChannels;
    /**
     * Channels bound by the server in the current round, from bindOssCloud; null means no round is
     * waiting for device settings, so applyChannelSettings and connection failures do nothing.
     */
    private int[] channels;

    /**
     * Sends the cloud-id/channel JSON to cloudBind. The callback hops to the UI thread through the
     * handler and checks isFinishing before touching views. Success clears the cached service
     * list, shows a toast, records each selected channel and moves on to loadChannelInfo; any
     * other outcome shows result dialog 0 and marks the bind failed, adding the server's
     * description when a body exists.
     */
    private void bindCloud(String uid, String channelsJson) {
        showDefaultLoading();
        requestId4 = ApiManager.peekInstance().getRequestApi().cloudBind(UserPreferences.getInstance().getAccessToken(), uid, channelsJson, CloudBindResultInfo.class, new ResultCallback<Integer, CloudBindResultInfo>() {
            @Override
            public void onResultBack(Integer result, final CloudBindResultInfo returnData, IOException exception) {
                requestId4 = 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }

                        // bind_status 1 is the only success value; a null body falls to the
                        // failure branch.
                        if (returnData != null && returnData.getBind_status() == 1) {
                            CloudServiceController.clearCachedServiceList();
                            CustomToast customToast = new CustomToast(CloudRebindActivityV2.this);
                            customToast.setIcon(R.mipmap.n);
                            customToast.setMessage(StringResourceIds.CLOUD_REBIND_SUCCESS);
                            customToast.show();
                            // Serialised with Gson, so selectedChannels [1, 3] becomes the JSON
                            // array [1,3].
                            String channels = GsonUtils.getGson().toJson(selectedChannels);
                            for (int channel : selectedChannels) {
                                statistics.addBoundChannel(channel);
                            }
                            // Continues the round with the server's OSS binding step for the same
                            // channels.
                            loadChannelInfo(device.getInfo().getEseeid(), channels);
                        } else {
                            showResultDialog(0);
                            statistics.markBindFailed();
                            if (returnData != null) {
                                statistics.setFailReason(returnData.getError_description());
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Queries info, channel and battery data of one battery channel before enabling it. Success
     * hands the channel to startChannelBind; a failure ends the whole walk with the finished
     * dialog (1), so later channels in batteryChannels are not tried.
     */
    private void prepareChannel(int channel){
        device.getDevice().getChannel(channel).getDeviceInfo().newQuery().queryInfo().queryChannel().queryBattery().setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int result, int errorCode, int sequence) {
                if (isFinishing()) {
                    return;
                }

                if (result == 0){
                    startChannelBind(channel);
                }else {
                    showResultDialog(1);
                }
            }
        }).commit();
    }

    /**
     * 查询设备信息, 找出需要单独设置的电池类通道
     */
    private void checkBatteryChannels() {
        // Options of the whole device; the query refreshes them, and each callback reads the
        // refreshed values from host.getOptions().
        final DeviceSettings deviceSettings = device.getDevice().getOptions();

        // One-channel device: only its awake state matters. Awake (true) ends with the finished
        // dialog 1; false or unknown (null) shows the battery device tip, code 3.
        if (device.getInfo().getChannel_count() == 1) {
            // The query always reads afresh from the device instead of cached values; the
            // timeout is 30000 ms.
            deviceSettings.newQuery().setTimeout(30000).queryInfo().queryChannel().queryBattery().setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost host, int result, int errorCode, int sequence) {
                    if (isFinishing()) {
                        return;
                    }

                    if (result == 0) {
                        DeviceSettings deviceSettings = host.getOptions();
                        Boolean index = deviceSettings.getAwakeState(false);

                        if (index != null && index) {
                            showResultDialog(1);
                        } else {
                            showResultDialog(3);
                        }
                    } else {
                        showResultDialog(1);
                    }
                }
            }).commit();
        } else {
            // Multi-channel device: each channel bound in this round is checked, and those whose
            // model string contains BATTERY_IPC and whose sleep state is 1 are queued. For
            // channels [0, 1, 2] where 1 and 2 are battery models but only 2 sleeps, the queue is
            // [2].
            deviceSettings.newQuery()
                    .setTimeout(30000).queryInfo().queryChannel().queryBattery().setCallback(new RecordQueryCallback() {
                @Override
                public void onResult(ChannelHost host, int result, int errorCode, int sequence) {
                    if (isFinishing()) {
                        return;
                    }

                    if (result == 0) {
                        // Cleared so a repeated check starts with an empty queue and no failures
                        // left from before.
                        batteryChannels.clear();
                        failedChannels.clear();

                        DeviceSettings deviceSettings = host.getOptions();
                        for (int channel : channels) {
                            if (deviceSettings.getChannelModel(channel).contains("BATTERY_IPC")) {
                                if (deviceSettings.getChannelSleepState(channel) != null && deviceSettings.getChannelSleepState(channel) == 1) {
                                    batteryChannels.add(channel);
                                }
                            }
                        }

                        // The walk starts at the first queued channel, and startChannelBind moves
                        // on to the next one; an empty queue means the round is finished.
                        if (batteryChannels.size() > 0) {
                            prepareChannel(batteryChannels.get(0));
                        } else {
                            showResultDialog(1);
                        }
                    } else {
                        showResultDialog(1);
                    }
                }
            }).commit();
        }
    }

    /**
     * True when initData found any device that looks offline and has a cloud state of 0 or more;
     * decides where to go when no bindable service is left.
     */
    private boolean hasOfflineDevice = false;

    /**
     * Reloads the user's cloud services after a round and keeps those still bindable to this
     * device. The loading view is shown through runOnUiThread because this runs from a device-list
     * callback. If any remain they refill the list; otherwise the user goes to the offline rebind
     * screen when an offline device exists, or to the main page, which is also where a failed or
     * empty response leads.
     */
    private void loadCloudServices() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDefaultLoading();
            }
        });
        // Emptied before the request so only services from this response are kept.
        cloudServices.clear();
        requestId4 = ApiManager.peekInstance().getRequestApi().getEseeCloudList(UserPreferences.getInstance().getAccessToken(), "", CloudServiceInfoList.class,
                new ResultCallback<Integer, CloudServiceInfoList>() {
                    @Override
                    public void onResultBack(Integer result, final CloudServiceInfoList returnData, IOException exception) {
                        requestId4 = 0;

                        dismissLoading();

                        // result 1 is success for this request; a count of 0 is treated like a
                        // failure.
                        if (result == 1 && returnData.getCount() > 0) {
                            // Cloud_starttime is in seconds and is multiplied by 1000L, so a start
                            // of 5,000 s becomes 5,000,000 ms against currentTimeMillis; the long
                            // literal keeps the product in long arithmetic.
                            for (int index = 0; index < returnData.getList().size(); index++) {
                                // 筛选出未绑定(state为0且eseeid为null)、已生效(starttime不晚于当前时间)且类型与设备云服务能力匹配的云服务
                                if (returnData.getList().get(index).getCloud_starttime() * 1000L <= System.currentTimeMillis()
                                        && returnData.getList().get(index).getBind_status() != null
                                        && returnData.getList().get(index).getBind_status().getState() == 0
                                        && returnData.getList().get(index).getBind_status().getEseeid() == null) {
                                    // Type 1 needs the device's cloud to be open, type 2 needs it
                                    // ready; other types never match.
                                    if ((device.getCloud().isCloudOpen() && returnData.getList().get(index).getType_kind() == 1)
                                            || (device.getCloud().isCloudReady() && returnData.getList().get(index).getType_kind() == 2)) {
                                        // A one-channel device accepts any matching service; a
                                        // multi-channel device only those with cloud_video 0.
                                        if (device.getChannelCount() == 1) {
                                            cloudServices.add(returnData.getList().get(index));
                                        } else {
                                            if (returnData.getList().get(index).getCloud_video() == 0) {
                                                cloudServices.add(returnData.getList().get(index));
                                            }
                                        }
                                    }
                                }
                            }

                            if (!cloudServices.isEmpty()) {
                                // The list and title are updated through the handler, after an
                                // isFinishing check.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        refreshCloudList();
                                    }
                                });
                            } else {
                                // Nothing left to bind: with an offline device present, the
                                // offline rebind screen opens for this uid and this activity
                                // finishes; otherwise the main page opens.
                                if (hasOfflineDevice) {
                                    IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2");
                                    builder.with("uid_key", device.getInfo().getEseeid());
                                    builder.go(CloudRebindActivityV2.this);
                                    finish();
                                } else {
                                    goToMain(19, true);
                                }
                            }
                        } else {
                            goToMain(19, true);
                        }
                    }
                });
    }


    /**
     * Rebuilds one unchecked row per service and counts the device's cameras with cloud id 0, so
     * ids [0, 12, 0, 0] give 3; rows and count go to the adapter. The button is disabled and the
     * title reset because every row starts unchecked.
     */
    private void refreshCloudList() {
        cloudItems.clear();
        if (cloudServices.size() > 0) {
            for (int index = 0; index < cloudServices.size(); index++) {
                CloudRebindAdapterV2.CloudItem cloudItem = new CloudRebindAdapterV2.CloudItem();
                CloudServiceInfo info = cloudServices.get(index);

                cloudItem.setOrderId(info.getOrder_id());
                cloudItem.setChecked(false);
                cloudItem.setCloudName(info.getCloud_name());
                cloudItem.setStartTime(info.getCloud_starttime());
                cloudItem.setEndTime(info.getCloud_endtime());

                // Each row wraps exactly one service here.
                cloudItem.getServiceInfos().add(info);
                cloudItems.add(cloudItem);
            }
        }
        List<CameraInfo> cameralist = device.getInfo().getCameralist();
        int channelNumber = 0;
        for (int i = 0; i < cameralist.size(); i++) {
            if (cameralist.get(i).getCloud_id() == 0) {
                channelNumber += 1;
            }
        }

        adapter.setData(cloudItems,channelNumber);
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);

        setTitleText(StringResourceIds.CLOUD_REBIND_TITLE);
    }

    /**
     * Creates the working lists, wires the adapter with this activity as selection listener, and
     * resolves the device from the uid_key extra; the extra and the device are used without
     * checks, so both must exist. It must run after ButterKnife.bind and after statistics is
     * created.
     */
    private void initData() {
        cloudItems = new ArrayList<>();
        cloudIds = new ArrayList<>();
        selectedChannels = new ArrayList<>();
        batteryChannels = new ArrayList<>();
        failedChannels = new ArrayList<>();

        adapter = new CloudRebindAdapterV2(this);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setSelectionListener(this);

        Bundle bundle = getIntent().getExtras();
        String uid = bundle.getString("uid_key");

        device = DeviceListManager.getInstance().findDevice(uid);

        // The first list shows the services already held in the device's cloud data.
        cloudServices = device.getCloud().getServices();
        //是否含有离线设备
        for (DeviceWrapper innerDevice:DeviceListManager.getInstance().getDeviceList()){
            // A single match is enough; the loop never stops early but only ever sets the flag to
            // true.
            if (innerDevice.isLookAsOffline() && innerDevice.getCloud().getCloudState() >= 0){
                hasOfflineDevice = true;
            }
        }

        statistics.setUid(uid);
        statistics.setChannelCount(device.getChannelCount());
    }

    /**
     * 初始化标题、按钮, 以及 X35 样式下的背景与状态栏
     */
    private void initStatusBar() {
        setTitleText(StringResourceIds.CLOUD_REBIND_TITLE);
        mRebindBtn.setText(StringResourceIds.CLOUD_REBIND_BUTTON);

        // Disabled and dimmed to half opacity until onCheckedCountChanged reports a checked row.
        mRebindBtn.setEnabled(false);
        mRebindBtn.setAlpha(0.5f);
        // The X35 style swaps the root background, clears the title bar background, recolours the
        // title text and tints the back arrow black, and where supported colours the status bar to
        // match with dark status text.
        if (ListConstants.X35_STYLE_ENABLED) {
            mRootLl.setBackgroundColor(getResources().getColor(R.color.A));
            View v = findViewById(R.id.E1);
            if (v != null) {
                v.setBackgroundColor(Color.TRANSPARENT);
            }
            TextView textView = (TextView) findViewById(R.id.O1);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(R.color.H));
            }
            ImageView backImageView = (ImageView) findViewById(R.id.D1);
            if (backImageView != null) {
                backImageView.setImageTintList(ColorStateList.valueOf(Color.BLACK));
            }
            if (StatusBarUtils2.isSupported(this)) {
                StatusBarUtils2.setFitsSystemWindows(this, true);
                StatusBarUtils2.setTranslucentStatus(this);
                StatusBarUtils2.setStatusBarColor(this, getResources().getColor(R.color.A));
                StatusBarUtils2.setDarkStatusText(this, true);
            }
        }
    }


    /**
     * Created once in onResume, registered on every resume and removed on pause, so connection
     * events arrive only while the screen is in the foreground.
     */
    private DeviceStateListener deviceListener;


    /**
     * Called by the adapter with the number of checked rows. Zero disables the button and restores
     * the plain title; a positive count enables it and puts the count into the title format, so 2
     * shows as the selected-count text filled with 2. Negative values change nothing.
     */
    @Override
    public void onCheckedCountChanged(int checkNum) {
        if (checkNum == 0){
            mRebindBtn.setEnabled(false);
            mRebindBtn.setAlpha(0.5f);
            setTitleText(StringResourceIds.CLOUD_REBIND_TITLE);
        }else if (checkNum > 0){
            //显示选择的数量
            setTitleText(String.format(getSourceString(StringResourceIds.SELECTED_COUNT_FORMAT), checkNum));
            mRebindBtn.setEnabled(true);
            mRebindBtn.setAlpha(1.0f);
        }
    }

    /**
     * Gives the toolbar back button the same rule as onBackPressed and mirrors the arrow by
     * rotating it 180 degrees for right-to-left locales.
     */
    @Override
    public void initBackButton() {
        View back = findViewById(com.bravora.commonutils.R.id.k);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a completed round has left cameras without a cloud id, back leads to the
                // main page, which also sends the cloud state broadcast, instead of simply
                // closing.
                if (hasUnboundCamera){
                    goToMain(19, true);
                }else {
                    finish();
                }
            }
        });
        final Locale ui = Locale.getDefault();
        if (TextUtilsCompat.getLayoutDirectionFromLocale(ui) == View.LAYOUT_DIRECTION_RTL) {
            back.setRotation(180);
        }
    }

    /**
     * Same rule as the toolbar back button, so both ways out behave alike.
     */
    @Override
    public void onBackPressed() {
        if (hasUnboundCamera){
            goToMain(19, true);
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Order matters: views are bound before use, statistics exists before initData sets its uid
     * and count, and refreshCloudList needs the adapter and services that initData prepares.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_activity_cloud_rebind_v2);
        ButterKnife.bind(this);
        statistics = new RebindStatistics();
        initBackButton();
        initStatusBar();
        initData();
        refreshCloudList();

    }

    /**
     * 刷新设备列表
     */
    final void refreshDeviceList() {
        // Reached after a result or failure dialog is confirmed; the loading view stays until the
        // list manager reports back.
        showDefaultLoading();
        DeviceListManager.getInstance().load(1, new DeviceListenerAdapter() {
            @Override
            public void onModeChanged(int records, boolean closed) {
                dismissLoading();
                // Only records == 1 is handled; other values just dismiss the loading view. If any
                // camera of this device still has cloud id 0, the back-navigation flag is set and
                // the remaining services are fetched; otherwise the main page opens.
                if (records == 1){

                    for (CameraInfo cameraInfo : device.getInfo().getCameralist()) {
                        if (cameraInfo.getCloud_id() == 0) {
                            hasUnboundCamera = true;
                            loadCloudServices();
                            return;
                        }
                    }
                    goToMain(19, true);
                }
            }

        });
    }

    /**
     * Second server step: bindOssCloud returns the bound channels, which fill channels in list
     * order, while cloudVideos takes the cloud_video of each checked id. applyChannelSettings
     * pairs channels[i] with cloudVideos[i], so it relies on the server list being no longer than
     * cloudIds and in the same order. With channel 0 connected the settings are written now;
     * otherwise connect2 starts a connection and the listener's state 6 triggers the write.
     * Failure shows dialog 2.
     */
    private void loadChannelInfo(String uid, String channelsJson) {
        showDefaultLoading();
        requestId4 = ApiManager.peekInstance().getRequestApi().bindOssCloud(UserPreferences.getInstance().getAccessToken(),
                uid, channelsJson, true, CloudResultInfoList.class, new ResultCallback<Integer, CloudResultInfoList>() {
                    @Override
                    public void onResultBack(Integer result, final CloudResultInfoList returnData, IOException exception) {
                        requestId4 = 0;
                        if (result == 1 && returnData != null) {
                            channels = new int[returnData.getList().size()];
                            for (CloudResultInfo info : returnData.getList()) {
                                channels[returnData.getList().indexOf(info)] = info.getChannel();
                            }

                            // An id with no match in cloudServices keeps the default 0, which
                            // counts as needing the battery check.
                            cloudVideos = new int[cloudIds.size()];
                            for (int index = 0; index < cloudIds.size(); index++) {
                                for (int i = 0; i < cloudServices.size(); i++) {
                                    if (cloudIds.get(index) == cloudServices.get(i).getCloud_id()) {
                                        cloudVideos[index] = cloudServices.get(i).getCloud_video();
                                    }
                                }
                            }
                            if (device.getDevice().isChannelConnected(0)) {
                                applyChannelSettings();
                            } else {
                                device.getDevice().getChannel(0).connect2();
                            }
                        } else {
                            Log.d("CloudRebindActivity", "onResultBack: JAResult-->" + result);
                            if (returnData != null) {
                                Log.d("CloudRebindActivity", "onResultBack: error-->" +
                                        returnData.getError() + "--des-->" + returnData.getError_description());
                            }
                            showResultDialog(2);
                        }
                    }
                });
    }

    /**
     * Writes channelEnabled_<n> = true for one battery channel. Its position in batteryChannels
     * decides what follows: a channel that is not last hands over to the next one, a failure first
     * being added to failedChannels; the last one ends the walk with dialog 1 when nothing failed,
     * or the failure dialog otherwise.
     */
    private void startChannelBind(int channel) {
        DeviceSettingsEditor deviceSettings = device.getDevice().getChannel(channel).getDeviceInfo().getSettingsEditor();
        deviceSettings.setValue("channelEnabled_" + channel, true);
        deviceSettings.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int result, int errorCode, int sequence) {
                if (isFinishing()) {
                    return;
                }

                if (result == 0) {
                    if (batteryChannels.indexOf(channel) == batteryChannels.size() - 1) {
                        if (failedChannels.size() == 0) {
                            showResultDialog(1);
                        } else {
                            // Channels are listed 1-based: failed [0, 2] builds "1,3," and the
                            // trailing comma is then cut to "1,3".
                            String chans = "";
                            for (int i : failedChannels) {
                                chans += i + 1 + ",";
                            }
                            // failedChannels is non-empty in this branch, so there is a comma to
                            // cut.
                            chans = chans.substring(0, chans.length() - 1);
                            showFailureDialog(chans);
                        }
                    } else {
                        prepareChannel(batteryChannels.get(batteryChannels.indexOf(channel) + 1));
                    }
                } else {
                    // The last channel also failed, so it is added before the list is built.
                    if (batteryChannels.indexOf(channel) == batteryChannels.size() - 1) {
                        failedChannels.add(channel);

                        String chans = "";
                        for (int i : failedChannels) {
                            chans += i + 1 + ",";
                        }
                        chans = chans.substring(0, chans.length() - 1);
                        showFailureDialog(chans);
                    } else {
                        failedChannels.add(channel);

                        prepareChannel(batteryChannels.get(batteryChannels.indexOf(channel) + 1));
                    }
                }
            }

        });
        deviceSettings.commit();
    }

    /**
     * Writes the cloud status of each bound channel in one settings commit with a 30000 ms
     * timeout. It runs from loadChannelInfo or on each connect event, and returns at once when no
     * round is pending. After success, any cloud_video of 0 leads to the battery-channel check,
     * otherwise the finished dialog; a failed write shows dialog 2.
     */
    private void applyChannelSettings() {
        if (channels == null) {
            return;
        }
        DeviceSettingsEditor deviceSettings = device.getDevice().getOptions().getSettingsEditor();
        deviceSettings.setTimeout(30000);
        for (int index = 0; index < channels.length; index++) {
            deviceSettings.setChannelCloudStatus(true, channels[index], cloudVideos[index]);
        }
        deviceSettings.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost host, int result, int errorCode, int sequence) {
                if (isFinishing()) {
                    return;
                }

                if (result == 0) {
                    boolean anyChannel = false;
                    for (int anInt : cloudVideos) {
                        if (Integer.valueOf(anInt) == 0) {
                            anyChannel = true;
                            break;
                        }
                    }

                    //检测电池类设备
                    if (anyChannel) {
                        checkBatteryChannels();
                    } else {
                        showResultDialog(1);
                    }
                } else {
                    showResultDialog(2);
                }
            }

        });
        deviceSettings.commit();
    }

    /**
     * Lists every camera as an unchecked row named with its 1-based number, so channel 0 shows as
     * the channel text plus 1, and marks cameras with a cloud id above 0 as bound. The number of
     * checked services is passed with the rows; the fragment reports back through
     * onChannelsSelected.
     */
    private void showChannelDialog() {
        if (channelFragment == null) {
            channelFragment = new CheckChannelFragmentV2();
            channelFragment.setChannelSelectListener(this);
        }
        List<CheckChannelFragmentV2.ChannelItem> items = new ArrayList<>();
        for (CameraInfo info : device.getInfo().getCameralist()) {
            CheckChannelFragmentV2.ChannelItem item = new CheckChannelFragmentV2.ChannelItem();
            item.setChannel(info.getChannel());
            item.setChecked(false);
            item.setBound(info.getCloud_id() > 0);
            item.setName(getSourceString(StringResourceIds.CHANNEL) + (info.getChannel() + 1));
            items.add(item);
        }
        channelFragment.setData(items, cloudIds.size());
        channelFragment.setUid(device.getInfo().getEseeid());
        channelFragment.show(getSupportFragmentManager(), "CheckChannelFragment");
    }

    /**
     * Pairs the i-th checked cloud id with the i-th picked channel and builds the JSON for
     * cloudBind: ids [5, 7] and channels [0, 2] give [{"cloud_id":5, "channel":0},{"cloud_id":7,
     * "channel":2}]. The list must be non-empty and no longer than cloudIds, since the comma trim
     * needs one entry and get(index) needs a matching id.
     */
    @Override
    public void onChannelsSelected(List<Integer> list) {
        selectedChannels.clear();
        selectedChannels.addAll(list);
        String comb = "";
        for (int index = 0; index < list.size(); index++) {
            comb += "{\"cloud_id\":" + String.valueOf(cloudIds.get(index)) + ", \"channel\":" + String.valueOf(list.get(index)) + "},";
        }
        // Removes the comma after the last object.
        comb = comb.substring(0, comb.length() - 1);
        comb = "[" + comb + "]";
        bindCloud(device.getInfo().getEseeid(), comb);
    }

    /**
     * Cancels the tracked request and drops queued runnables so no dialog or refresh runs after
     * destruction, then uploads the statistics once; statistics is null afterwards.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestId4 != 0) {
            JAHttpManager.getInstance().cancelRequest(requestId4);
            requestId4 = 0;
        }
        handler.removeCallbacksAndMessages(null);
        statistics.upload();
        statistics = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (deviceListener == null) {
            deviceListener = new DeviceStateListener() {
                @Override
                public int getPriority() {
                    return 1;
                }

                // 状态: 0/1 连接中, 2 连接失败, 6 连接成功, 8/11 按超时处理为失败, 9/12 断开, 10 用户名或密码错误
                @Override
                public void onStateChanged(ChannelHost host, int result, int msg) {
                    if (result == 0 || result == 1) {
                        Log.i("CloudRebindActivity", "onReceive: ---------连接中");
                        return;
                    }
                    // Result 2 skips this block and goes straight to failure handling. Inside, 8
                    // and 11 break out to the timeout log and then also fail; 9, 12 and unknown
                    // codes return quietly, and 10 shows dialog 2 at once.
                    if (result != 2) {
                        if (result == 6) {
                            Log.i("CloudRebindActivity", "onReceive: --------连接成功");
                            // A connection after bindOssCloud lets the pending settings write go
                            // ahead; applyChannelSettings ignores it when no round is pending.
                            applyChannelSettings();
                            return;
                        }
                        switch (result) {
                            case 8: {
                                Log.i("CloudRebindActivity", "onReceive: ------连接断开");
                                break;
                            }
                            case 9:
                            case 12: {
                                Log.i("CloudRebindActivity", "onReceive: ---------------连接断开");
                                return;
                            }
                            case 10: {
                                Log.i("CloudRebindActivity", "onReceive: -----用户名或密码错误");
                                showResultDialog(2);
                                return;
                            }
                            case 11:
                                break;
                            default:
                                return;
                        }
                        Log.i("CloudRebindActivity", "onReceive: --------连接超时");
                    }
                    Log.i("CloudRebindActivity", "onReceive: -----连接失败");
                    // A failure outside a round, after a dialog has cleared channels, is ignored.
                    if (channels == null) {
                        return;
                    }
                    showResultDialog(2);
                }
            };
        }
        device.getDevice().registerEventListener(deviceListener);
    }

    @Override
    protected void onPause() {
        // The listener is removed so device events stop while paused; onResume adds it again.
        super.onPause();
        if (deviceListener != null) {
            device.getDevice().unregisterEventListener(deviceListener);
        }
    }

    /**
     * 显示失败弹框
     * @param channels 绑定失败的通道号, 以逗号分隔
     */
    private void showFailureDialog(String channels){
        dismissLoading();
        // The round is over, so a later reconnect does not apply these channels again.
        this.channels = null;
        // Cleared so the next walk starts with no failures.
        failedChannels.clear();

        // The dialog is shared with DialogTask; if it is already showing, this call only clears
        // state and shows nothing new.
        if (alertDialog == null){
            alertDialog = new ButtonDialog(this);
        }
        if (alertDialog != null && !alertDialog.isShowing()){
            alertDialog.show();
            alertDialog.setCancelable(true);
            alertDialog.cancelTv.setVisibility(View.GONE);
            alertDialog.confirmTv.setTextColor(ContextCompat.getColor(this,R.color.Q));

            String errorMessage =  String.format(getSourceString(StringResourceIds.BATTERY_CHANNEL_FAILED_FORMAT),channels);
            String determine = getSourceString(StringResourceIds.CONFIRM);
            String cancel = getSourceString(StringResourceIds.CANCEL);

            alertDialog.contentTv.setText(errorMessage);
            alertDialog.confirmTv.setText(determine);
            alertDialog.cancelTv.setText(cancel);

            // Confirming reloads the device list, which leads to more services or to the main
            // page.
            alertDialog.confirmTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    refreshDeviceList();
                }
            });
        }
    }


    /**
     * 显示结果弹框
     * @param result 结果类型(0-3), 决定提示文案, 0 为绑定云服务失败; 1-3 点击确认后刷新设备列表
     */
    private void showResultDialog(int result){
        if (isFinishing()){
            return;
        }

        dismissLoading();
        // The round is over, so a later reconnect does not apply these channels again.
        channels = null;
        // The dialog is built in a posted task so that callbacks from any thread can end a round;
        // onDestroy drops the task if the screen goes away first.
        handler.post(new DialogTask(this, result));
    }

    /**
     * Static runnable that fills the shared dialog for one result code; it holds the activity
     * explicitly and checks isFinishing again when it runs, since the activity can start finishing
     * between posting and running.
     */
    private static class DialogTask implements Runnable {

        final CloudRebindActivityV2 activity;
        final int resultCode;

        DialogTask(CloudRebindActivityV2 activity, int resultCode) {
            this.activity = activity;
            this.resultCode = resultCode;
        }

        @Override
        public void run() {
            if (activity.isFinishing()) {
                return;
            }

            if (activity.alertDialog == null) {
                activity.alertDialog = new ButtonDialog(activity);
            }
            if (!activity.alertDialog.isShowing()) {
                activity.alertDialog.show();

                String determine = activity.getSourceString(StringResourceIds.CONFIRM);
                String cancel = activity.getSourceString(StringResourceIds.CANCEL);
                activity.alertDialog.confirmTv.setTextColor(ContextCompat.getColor(activity, R.color.Q));
                // The cancel button is styled but then hidden, so confirm is the only visible
                // button.
                activity.alertDialog.cancelTv.setTextColor(ContextCompat.getColor(activity, dialogTextColor));
                activity.alertDialog.cancelTv.setVisibility(View.GONE);

                String message;
                // Codes outside 0 to 3 show an empty message.
                switch (resultCode){
                    case 0:
                        message = activity.getSourceString(StringResourceIds.CLOUD_BIND_FAILED);
                        break;
                    case 1:
                        message = activity.getSourceString(StringResourceIds.CLOUD_REBIND_FINISHED);
                        break;
                    case 2:
                        message = activity.getSourceString(StringResourceIds.DEVICE_SETTING_FAILED);
                        break;
                    case 3:
                        message = activity.getSourceString(StringResourceIds.BATTERY_DEVICE_TIP);
                        break;
                    default:
                        message = "";
                        break;
                }

                activity.alertDialog.contentTv.setText(message);
                activity.alertDialog.confirmTv.setText(determine);
                activity.alertDialog.cancelTv.setText(cancel);

                // Confirm is handled by RetryClickListener and cancel by DismissClickListener,
                // both holding this task for its activity and code.
                activity.alertDialog.confirmTv.setOnClickListener(new RetryClickListener(this));
                activity.alertDialog.cancelTv.setOnClickListener(new DismissClickListener(this));
            }
        }

        /**
         * Dismisses the dialog; for codes 1, 2 and 3 it also reloads the device list, while code
         * 0, a failed bind, leaves the user on the list to try again.
         */
        private static class RetryClickListener implements View.OnClickListener {
            final DialogTask task;

            RetryClickListener(DialogTask task) {
                this.task = task;
            }

            @Override
            public void onClick(View v) {
                task.activity.alertDialog.dismiss();
                if (task.resultCode == 1 || task.resultCode == 2 || task.resultCode == 3) {
                    task.activity.refreshDeviceList();
                }
            }
        }


        /**
         * Dismisses without any follow-up; run hides the cancel button, so confirm is the usual
         * way out.
         */
        private static class DismissClickListener implements View.OnClickListener {
            final DialogTask task;

            DismissClickListener(DialogTask task) {
                this.task = task;
            }

            @Override
            public void onClick(View v) {
                task.activity.alertDialog.dismiss();
            }
        }
    }


    /**
     * 前往主页, 并发送云服务状态变更广播
     * @param from 跳转来源
     * @param finish 作为 "result" 参数传给主页
     */
    protected final void goToMain(int from, boolean finish) {
        // Opens the main page by route name with from and result extras; FLAG_ACTIVITY_CLEAR_TOP
        // asks Android to close activities stacked above an existing main instance in the task.
        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity");
        routeBuilder.with("from", from);
        routeBuilder.with("result", finish);
        routeBuilder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        routeBuilder.go(CloudRebindActivityV2.this);

        // Local broadcast so other components in this process can react to the changed cloud
        // state; this method does not call finish itself.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("CLOUD_STATE_CHANGED"));
    }
}
