/*
 * Shows the user's device list in a RecyclerView, with a search box, pull-to-refresh, ad and entry
 * items and an offline banner, and routes every item action to another screen or to one of many
 * dialogs. Data comes from the DeviceListManager singleton: sendRefreshRequest asks it to load,
 * its DeviceListenerAdapter callbacks rebuild the adapter list through updateDeviceList, and
 * ListHelper then connects devices and reports back through deviceStatusListener and
 * viewCommandListener. View work from device callbacks is posted to handler, so it runs on the
 * looper the fragment was created on. ViewCommands that need a visible page wait in
 * pendingCommands until handlePendingCommands replays them on resume or when the page becomes
 * visible. Item clicks store their target in currentDevice, which most later dialogs and callbacks
 * read. onCreateView runs initData, then initViews (which builds the adapter), then posts the
 * first refresh, and onDestroy unregisters both receivers and releases the helper.
 */
package com.bravora.modulemain.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build.VERSION_CODES;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.cloud.ApiManager;
import butterknife.BindView;
import com.app.jagles.connect.JAConnectorV2;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.modulelist.devicelistener.DeviceListenerAdapter;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.list.NativeAdInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.dialog.ConfirmDialog;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.dalvafen.device.dialog.TipDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.activity.MainActivity;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulemain.dialog.PIRHintDialog;
import com.bravora.modulemain.dialog.SelectChannelDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.dialog.ShareModifyPwdDialog;
import com.bravora.modulemain.dialog.CheckConfirmDialog;
import com.bravora.modulemain.dialog.DeviceListDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.http.log.collector.AdLogger;
import com.dalvafen.modulelist.service.PackageInfoSource;
import com.dalvafen.modulelist.pojo.list.ADInfo;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.ActivityUtils2;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.BaseCommonH5Activity;
import com.bravora.modulemain.adapter.DeviceBaseRecyclerAdapter;
import android.widget.Toast;
import com.bravora.commonutils.base.CommandCallback;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.pojo.cloud.GoodsInfo;
import com.bravora.commonutils.dialog.CustomToast;
import com.bravora.modulemain.event.CommandListener;
import android.view.Gravity;
import com.dalvafen.http.pojo.device.CameraInfo;
import com.dalvafen.http.pojo.user.SignLvInfo;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.utils.TimeUtils2;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.activity.setting.GatewaySettingActivityV2;
import com.bravora.modulemain.activity.setting.SingleSettingActivityV2;
import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.PermissionConstants;
import com.bravora.modulemain.dialog.LoginPromptDialog;
import java.util.HashMap;
import android.app.Activity;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import com.dalvafen.http.pojo.user.AdShowDetail;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.modulemain.adapter.DeviceChangeRecyclerAdapterV2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV3;
import com.bravora.modulemain.dialog.DeviceOptionDialog;
import com.bravora.modulemain.dialog.LoadingDialog;
import com.bravora.modulemain.dialog.DeviceSelectDialog;
import com.bravora.modulemain.utils.CloudConfigManager;
import android.graphics.Typeface;
import android.os.IBinder;
import com.bravora.commonutils.utils.JsonUtils;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.listener.DeviceStateListener;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.bravora.commonutils.dialog.GoodsDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.odm.JAODMConfigInfo;
import com.bravora.commonutils.utils.PasswordUtils;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.alibaba.fastjson.JSON;
import com.aliyun.iot.aep.sdk.apiclient.callback.IoTResponse;
import com.bradelor.moduleperson.activity.supportcenter.SupportCenterActivity;
import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.bravora.modulesrc.SrcString;
import java.nio.charset.StandardCharsets;
import android.os.Build;
import android.view.LayoutInflater;
import androidx.annotation.Nullable;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
/**
 * 设备列表页面
 */
public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {

    /**
     * Callback pair a host can implement to receive view clicks and a generic action from this
     * list.
     */
    public interface OnDeviceListListener {
        void onViewClick(View view);

        void onAction();
    }

    /**
     * List of device, ad and entry items; its layout manager and adapter are picked from the style
     * flags in initViews.
     */
    @BindView(R2.id.rv_device_list)
    RecyclerView mDeviceRecyclerView;

    /**
     * Shown in place of the list only in ODM_STYLE when no real device is listed;
     * refreshEmptyState decides this.
     */
    @BindView(R2.id.vs_empty_list)
    RelativeLayout mEmptyListContainer;

    /**
     * Pull-to-refresh wrapper; networkCheckTask disables it while offline and, in ODM_STYLE, the
     * scroll listener enables it only when the list is at its very top.
     */
    @BindView(R2.id.srf_refresh)
    SwipeRefreshLayout mRefreshLayout;

    /**
     * Clear-text icon, visible only while the search box has focus.
     */
    @BindView(R2.id.iv_clear_input_connect)
    ImageView mClearInputIv;

    /**
     * Shown, with the searched keyword highlighted, when a search finds nothing; the list is
     * hidden at the same time.
     */
    @BindView(R2.id.ll_search_no_data_layout)
    LinearLayout mSearchNoDataLayout;



    @BindView(R2.id.tv_search_no_data)
    TextView mSearchNoDataTv;

    /**
     * Search input; every text change rebuilds the list through updateDeviceList with the new
     * text.
     */
    @BindView(R2.id.et_search_devices)
    EditText mSearchDevicesEt;

    /**
     * Offline banner that networkCheckTask shows and hides; its close icon hides it and re-enables
     * refresh.
     */
    @BindView(R2.id.ll_network_title)
    LinearLayout mNetworkTitleLl;

    @BindView(R2.id.ll_list_container)
    LinearLayout mListContainer;

    /**
     * Search bar row, shown only outside both ODM styles and only while more than five devices are
     * listed.
     */
    @BindView(R2.id.ll_search_device)
    LinearLayout mSearchDeviceLl;

    @BindView(R2.id.iv_item_ad_iv)
    ImageView itemAdIv;

    /**
     * In ODM_STYLE initViews underlines this text and turns on dither and anti-aliasing for its
     * paint.
     */
    @BindView(R2.id.tv_item_teach_tv)
    TextView itemTeachTv;

    @BindView(R2.id.tv_cancel_search)
    TextView mCancelSearchTv;

    @BindView(R2.id.tv_item_add_tv)
    TextView itemAddTv;

    @BindView(R2.id.tv_network_tip)
    TextView mNetworkTipTv;

    /**
     * Holds the negation of the boolean DeviceListManager.load returns in sendRefreshRequest;
     * while it is true, onResume starts another refresh.
     */
    private boolean isSearchMode;
    /**
     * Last recorded scroll state, only ever SCROLL_STATE_IDLE or SCROLL_STATE_SETTLING; a change
     * from settling to idle schedules visibleItemsTask.
     */
    private int pageIndex = 0;
    /**
     * Reset to false in every onResume; while it is true handlePlay returns at once and opens
     * nothing.
     */
    private boolean isLoaded = false;
    /**
     * ViewCommands that must wait for a visible, resumed page. The command listener, the broadcast
     * receiver and onPageResult add or remove entries, and handlePendingCommands replays them in
     * order and then clears the list.
     */
    private final List<ViewCommand> pendingCommands = new ArrayList<>();
    /**
     * Two-column grid in ODM_DIFFERENT_STYLE, otherwise linear; visibleItemsTask and the
     * cloud-guide lookup read visible positions from it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Assigned one of three adapter classes by style in initViews; it owns the item list
     * (itemManager) plus the ad and entry helpers that the ad commands use.
     */
    private DeviceRecyclerAdapterV2 adapter;
    private DeviceListDecoration listDecoration;
    /**
     * Connects devices, attaches visible ones, runs status queries, deletes devices and sends
     * ViewCommands back; attachView in initData wires it to viewCommandListener and releaseAll in
     * onDestroy frees it.
     */
    final ListHelper deviceHelper = new ListHelper();
    /**
     * Created with the no-argument constructor, so it posts to the looper of the creating thread;
     * onDestroy removes every callback and message it still holds.
     */
    final Handler handler = new Handler();
    /**
     * The "from" extra of the last page result; while it is 1, onDeviceLoaded flags each loaded
     * device as new and may show the sign-in prompt.
     */
    private int listMode;
    /**
     * 15-second timeout for waitForDeviceRemoval; cancelled when a state arrives, when a new wait
     * starts, and in onDestroy.
     */
    private CountDownTimer countDownTimer;
    private boolean findingDevice;
    /**
     * Local-broadcast receiver for list, thumbnail, cloud, Wi-Fi and home-switch actions,
     * registered in initData and unregistered in onDestroy.
     */
    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();
    /**
     * Receives connectivity and screen broadcasts on mContext; registered in initData and
     * unregistered in onDestroy.
     */
    private final BroadcastReceiver networkStateReceiver = new ConnectivityReceiver();
    /**
     * Native ad from AdManager.getNativeAd; when present, updateDeviceList appends it as a list
     * item and the lifecycle callbacks forward pause, resume, stop and destroy to it.
     */
    private AdInstance adManager;
    private SelectChannelDialog selectChannelDialog;

    /**
     * Read from the ODM configuration in initData; when true, every add-device path opens the
     * alternate add-type page instead of scanning.
     */
    private boolean isFengKangMode;
    boolean isFengKanSupport;

    /**
     * Process detector used to ignore the next background switch before the user leaves for
     * another page or app; onResume clears the ignore flag again.
     */
    private ProcessDetectHelper.ProcessDetector processDetectCallback;
    /**
     * Reused option list for the default style; showDeviceOptions clears and refills it on every
     * call.
     */
    private ListDialogFragment listDialog;
    private DeviceListDialog deviceListDialog;
    /**
     * Option dialog for ODM_DIFFERENT_STYLE, created anew on each call and set to null when it is
     * dismissed.
     */
    private DeviceListDialog commonDialog;

    private CommonAlertDialog tipDialog;
    private PIRHintDialog pirHintDialog;

    private MessageDialog confirmDialog;
    private ShareDeviceDialog shareDeviceDialog;


    private ButtonDialog alertDialog;
    private FWUpgradePromptDialog fwUpgradePromptDialog;
    private ShareModifyPwdDialog shareModifyPwdDialog;
    private CommonAlertDialog hintDialog;
    private ConfirmDialog checkDialog;
    private ConfirmDialog askDialog;
    private CommonAlertDialog warningDialog;
    private TipDialog noticeDialog;
    private MessageDialog messageDialog;
    /**
     * One CheckConfirmDialog per device serial ID for the device variant of showDeviceDialog; the
     * map is created in initData.
     */
    private Map<String, CheckConfirmDialog> deviceDialogs;
    /**
     * One CheckConfirmDialog per device serial ID for the non-device variant of showDeviceDialog;
     * created in initData.
     */
    private Map<String, CheckConfirmDialog> cloudDialogs;
    /**
     * Device of the last item or channel click. Most dialogs, routes and callbacks read it instead
     * of taking a parameter, so it must already be set when they run; a click on a device that is
     * being removed sets it to null.
     */
    private DeviceWrapper currentDevice;
    private OnDeviceListListener deviceListListener;
    private TipDialog promptDialog;
    private DevicePwdDialog devicePwdDialog;
    private DevicePwdDialog channelPwdDialog;
    private TipDialog remindDialog;
    private PermissionHelper permissionHelper;
    private MessageDialog infoDialog;
    private TipDialog warnDialog;

    /**
     * Runs 4 s after the latest connectivity broadcast. With a network it reconnects the devices
     * switchLteDevicesConnection covers, re-enables refresh, hides the banner and asks the helper
     * to connect every listed device; without one it disconnects them, disables refresh and shows
     * the banner.
     */
    private final Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            // The task runs after a delay, so the fragment may already be removed; views are left
            // untouched then.
            if (!isAdded()) {
                return;
            }
            boolean isLink = NetworkUtils.isNetworkConnected(mContext);
            if (isLink) {
                switchLteDevicesConnection(true);
                mRefreshLayout.setEnabled(true);
                mNetworkTitleLl.setVisibility(View.GONE);
                deviceHelper.connectDevices(DeviceListManager.getInstance().getDeviceList(), deviceStatusListener);
            } else {
                switchLteDevicesConnection(false);
                mRefreshLayout.setEnabled(false);
                mNetworkTipTv.setText(getString(StringResourceIds.NETWORK_UNAVAILABLE));
                mNetworkTitleLl.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Scheduled 800 ms after a fling settles to idle. It walks the visible positions, attaches
     * every visible device so its content loads, and refreshes the ads once for each visible
     * native ad item.
     */
    private final Runnable visibleItemsTask = new Runnable() {
        @Override
        public void run() {
            Log.d("DeviceListFragmentV21", "run: Attach");
            for (int i = layoutManager.findFirstVisibleItemPosition(), j = layoutManager.findLastVisibleItemPosition();
                 i <= j; i++) {
                ListItemInfo info = adapter.getItem(i);
                if (info instanceof DeviceWrapper) {
                    deviceHelper.attachDevice((DeviceWrapper) info);
                } else if (info instanceof NativeAdInfo) {
                    adapter.refreshAds(mDeviceRecyclerView);
                }
            }
        }
    };

    /**
     * Receives list-level results from DeviceListManager: load completion in onModeChanged,
     * removals, channel count changes, per-device updates and each loaded device.
     */
    private final DeviceListenerAdapter deviceListener = new DeviceListenerAdapter() {
        @Override
        public void onDeviceRemoved(DeviceWrapper device) {
            Log.d("DeviceListFragmentV21", "onDeviceRemoved: " + device.getDevice().getConnectKey());
            if (!device.getDevice().isChannelConnected(0)) {
                device.getDevice().connect();
            }

            List<DeviceWrapper> devices = DeviceListManager.getInstance().getDeviceList();
            // Removing a device can only hide the search bar here, once five or fewer devices
            // remain; it is shown again in onModeChanged.
            if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE && devices.size() <= 5) {
                mSearchDeviceLl.setVisibility(View.GONE);
            }
            refreshEmptyState();
        }

        @Override
        public void onChannelChanged(DeviceWrapper device, int before, int after) {
            // Only a decrease releases channels, using 0-based indices: with before 4 and after 2,
            // releaseChannels(1, 3) is called; an increase does nothing here.
            if (before > after) {
                device.getDevice().releaseChannels(after - 1, before - 1);
            }
        }

        @Override
        public void onModeChanged(int count, boolean fromCloud) {
            // A load can finish after the fragment is gone, so nothing is posted then.
            if (!isAdded()) {
                return;
            }
            handler.post(()->{
                // A cloud-side result leaves the pull-to-refresh spinner running; only the local
                // load stops it.
                if (!fromCloud) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                // A count of zero or less leaves the current list as it is.
                if (count <= 0) {
                    return;
                }

                List<DeviceWrapper> devices = DeviceListManager.getInstance().getDeviceList();
                // With cloud storage enabled, online mode and at least one device, only the first
                // device is asked to load its cloud status, with no callback.
                if (HabitPrefs.isEnableCloudStore() && !ApiManager.peekInstance().isLocalMode() && devices.size() > 0) {
                    devices.get(0).getCloud().loadCloudStatus(null);
                }
                // Outside both ODM styles the search bar follows the device count: six devices
                // show it, five hide it.
                if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE) {
                    if (devices.size() > 5) {
                        mSearchDeviceLl.setVisibility(View.VISIBLE);
                    } else {
                        mSearchDeviceLl.setVisibility(View.GONE);
                    }
                }

                // The current search text is passed in, so an active search stays filtered after a
                // reload; fromCloud arrives as updateDeviceList's isNewAdd flag.
                updateDeviceList(mSearchDevicesEt.getText().toString(), devices, fromCloud);

                if (!fromCloud) {
                    // Connections and status queries start only after a local load; a cloud result
                    // just redraws the list.
                    deviceHelper.loadDeviceList(mContext, devices, deviceStatusListener);
                }

                if (!fromCloud) {
                    // Three or more devices load ads for an interval of 10 through the adapter's
                    // loader; fewer devices ask the helper for 2 ads instead.
                    if (devices.size() >= 3) {
                        adapter.adLoader.load(10);
                    } else {
                        deviceHelper.loadAds(getActivity(), 2);
                    }
                }
            });
        }

        @Override
        public void onDeviceUpdated(DeviceWrapper device) {
            // A pre-connect device whose channel 0 is disconnected is reconnected and marked for
            // reconnect; any other device is just labeled not connected.
            if (device.isPreConnect()) {
                if (device.getDevice().isChannelDisconnected(0)) {
                    device.getDevice().connect();
                    deviceHelper.markReconnect(device);
                }
            } else {
                device.setConnectDescription(StringResourceIds.NOT_CONNECTED);
            }
        }

        @Override
        public void onDeviceLoaded(final DeviceWrapper wrapper) {
            Log.d("DeviceListFragmentV21", "onDeviceAdded: " + wrapper.getDevice().getConnectKey());
            wrapper.getDevice().registerEventListener(deviceEventListener);   //设置设备的方法回调
            // After an add page returned (listMode 1), each loaded device is flagged new, the list
            // is forced visible and signInLv may show its one-time prompt.
            if (listMode == 1) {
                wrapper.setNew(true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListContainer.setVisibility(View.VISIBLE);
                        mEmptyListContainer.setVisibility(View.GONE);
                        signInLv(wrapper);
                    }
                });
            }
        }
    };

    /**
     * Only connectivity changes and screen-off have a case; the screen-on broadcast it is also
     * registered for reaches the switch and is ignored.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @RequiresApi(api = VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // Each connectivity change resets native transfers and restarts the 4000 ms
                    // delay, so a burst of changes runs networkCheckTask once, 4 s after the last.
                    JAConnectorV2.nativeResetTransfer();
                    handler.removeCallbacks(networkCheckTask);
                    handler.postDelayed(networkCheckTask, 4 * 1000);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Screen-off resets transfers only while MainActivity is the top activity.
                    if (ActivityStack.getInstance().getTopActivity() instanceof MainActivity) {
                        JAConnectorV2.nativeResetTransfer();
                    }
                    break;
            }
        }
    }
    private MessageDialog signDialog;

    /**
     * Adapter callbacks for attach, touch, click, channel click and checkbox events; the action
     * codes come from the item views.
     */
    private final DeviceBaseRecyclerAdapter.OnItemActionListener itemClickListener = new DeviceBaseRecyclerAdapter.OnItemActionListener() {
        // Opens the smart scan page or the code scan page for currentDevice's ID, after dismissing
        // the loading that case 5 showed; SINGLE_TOP reuses a scan page that is already on top.
        private void openScanner(boolean smartScan) {
            dismissLoading();
            if (smartScan) {
                IRouter routeBuilder = Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity");
                routeBuilder.with("tuyaDeviceID", currentDevice.getInfo().getEseeid());
                routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                routeBuilder.go(DeviceListFragmentV2.this);
            } else {
                IRouter routeBuilder = Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity");
                routeBuilder.with("tuyaDeviceID", currentDevice.getInfo().getEseeid());
                routeBuilder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                routeBuilder.go(DeviceListFragmentV2.this);
            }
        }

        // Attaches are skipped while Glide requests are paused during a fling; visibleItemsTask
        // attaches the visible devices once scrolling settles.
        @Override
        public void onItemAttached(ListItemInfo roomInfo, int position) {
            if (!Glide.with(mContext).isPaused()) {
                if (roomInfo instanceof DeviceWrapper) {
                    deviceHelper.attachDevice((DeviceWrapper) roomInfo);
                } else if (roomInfo instanceof NativeAdInfo) {
                    adapter.loadNativeAd(mDeviceRecyclerView);
                }
            }
        }

        // A touch may lead to another page, so the detector is told to ignore the next background
        // switch.
        @Override
        public void onItemTouched(ListItemInfo roomInfo, int row, int column) {
            if (processDetectCallback != null) {
                processDetectCallback.setIgnoreBackground(true, 0);
            }
        }

        // A click on a device item records it in currentDevice; other item types leave
        // currentDevice as it was, so later cases that read it still see the previously clicked
        // device.
        @Override
        public void onItemClick(View view, ListItemInfo roomInfo, int row, int action, Object... args) {
            if (roomInfo instanceof DeviceWrapper) {
                currentDevice = (DeviceWrapper) roomInfo;
                if (currentDevice.isRemoving()) {
                    currentDevice = null;
                    return;
                }
            }

            // action names the feature the clicked view reported; every case from 2 on reads
            // currentDevice and assumes a device item set it.
            switch (action) {
                // These two action values open add-device pages directly without touching
                // currentDevice.
                case 6951:
                    Router.build("com.dalvafen.device.activity.server.AddIDDeviceActivity").go(mContext);
                    return;
                case 7019:
                    Router.build("com.dalvafen.device.activity.discover.AddLanDeviceActivity").go(mContext);
                    return;
                case 1:
                    // Adding a device requires location services. When they are off, only the
                    // dialog that opens the location settings is shown.
                    if (view.getId() == R.id.device_item_iv_preview) {
                        // Example: location off shows the location dialog and returns; location on
                        // calls addDevice.
                        if(!LocationUtils.isLocationEnabled(getActivity())){
                            showPermissionDialog(true);
                            return;
                        }
                        addDevice();
                        return;
                    } else if (view.getId() == R.id.device_item_iv_preview_online_class) {

                        // Opens the demo center with the first section name that contains "Teach"
                        // or the second listed marker; when no section matches, the click does
                        // nothing.
                        List<String> languages;
                        languages = DeviceListManager.getInstance().getDemoManager().getSectionNames();

                        String internationalVersion = null;
                        if (languages != null && !languages.isEmpty()) {
                            for (String language : languages) {
                                if (!TextUtils.isEmpty(language) && (language.contains("Teach") || language.contains("\u6559\u5b66"))) {
                                    internationalVersion = language;
                                    break;
                                }
                            }
                        }

                        if (!TextUtils.isEmpty(internationalVersion)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("video_type", internationalVersion);
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity");
                            routeBuilder.with(bundle);
                            routeBuilder.go(mContext);
                        }
                        return;
                    } else if (view.getId() == R.id.device_item_ExClickAreaView) {
                        // Banner click: args[0] carries the clicked banner data. The skip URL is
                        // checked in order for "cloudstore" (login prompt in local mode),
                        // "iotstore", "servicemap", and otherwise opened as a VIEW intent; an
                        // empty URL ends the click with no log.
                        ADInfo adInfo = (ADInfo) roomInfo;
                        ADInfo.DataBean adData = (ADInfo.DataBean) args[0];
                        if (TextUtils.isEmpty(adData.getADSkipUrl())) {
                            return;
                        }
                        if (adData.getADSkipUrl().contains("cloudstore")) {
                            if (ApiManager.peekInstance().isLocalMode()) {
                                showShareDialog();
                            } else {
                                IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                routeBuilder.with("from", 12);

                                routeBuilder.go(mContext);
                            }
                        } else if (adData.getADSkipUrl().contains("iotstore")) {
                            openLteManager("", 0);
                        } else if (adData.getADSkipUrl().contains("servicemap")) {
                            // The service map opens only for the locale countries CN, HK, TW or MO
                            // and only in ODM_STYLE; any other case shows a region-not-supported
                            // toast.
                            String country = getResources().getConfiguration().locale.getCountry();
                            if (("CN".equals(country) || "HK".equals(country) || "TW".equals(country) || "MO".equals(country)) && ListConstants.ODM_STYLE) {
                                Router.build("com.bravora.modulemain.activity.networkmap.NetWorkMapActivity").go(mContext);
                            } else {
                                ToastUtils2.show(mContext, StringResourceIds.REGION_NOT_SUPPORTED);
                            }
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.getADSkipUrl()));
                            // Only when the external page actually starts is the detector told to
                            // ignore backgrounding, with the argument -1.
                            if (ActivityUtils2.startActivity(mContext, intent) && processDetectCallback != null) {
                                processDetectCallback.setIgnoreBackground(true, -1);
                            }
                        }

                        // Every banner click that got past the empty-URL check is logged as a
                        // click, using the current time in milliseconds as the ad ID.
                        AdLogger adLogger = new AdLogger(1);
                        adLogger.markClick();
                        adLogger.setAdId(System.currentTimeMillis() + "");
                        adLogger.setMediaUrl(adData.getADImageUrl());
                        adLogger.setUrl(adData.getADSkipUrl());
                        adLogger.setDisplayedShow(false);
                        adLogger.setExDuration((int) adData.getExDur());
                        adLogger.upload();
                        return;
                    } else if (view.getId() == R.id.device_item_ExPlaceholderView) {
                        return;
                    } else {
                        // Plain item click: when checkPasswordSetup returns true the password
                        // prompt has taken over and nothing plays; otherwise channel 0 plays
                        // non-locally with request code 0.
                        if (checkPasswordSetup()) {
                            return;
                        }
                        handlePlay(currentDevice, 0, false, 0);
                        return;
                    }
                case 2:
                    // Shared devices do not get the extra option; getSettingTopPriority selects
                    // pin or unpin in the default style's list.
                    showDeviceOptions(currentDevice, !currentDevice.isFromShare(), currentDevice.getSettingTopPriority());
                    return;
                case 3:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    handleDeviceClick(currentDevice);
                    return;
                case 4:
                    // LTE badge. With signal, an expiring plan shows the notice and otherwise the
                    // LTE manager opens with from 4. Without signal the checks run in order:
                    // connections full, changed AP, expiring plan, no SIM ID (offline help page),
                    // else the LTE manager.
                    PackageInfoSource lte = currentDevice.getLTE();
                    if (lte.getSignal() > 0) {
                        if (lte.isExpiringSoon()) {
                            showDeviceNoticeDialog(currentDevice);
                        } else {
                            openLteManager(currentDevice.getInfo().getEseeid(), 4);
                        }
                    } else {
                        if(currentDevice.isCChipDeviceConnectFull()){
                            showSignDialog();
                            return;
                        }else if (currentDevice.getAp().isChanged()){
                            showFormattedHint(currentDevice);
                            return;
                        }else if(lte.isExpiringSoon()){
                            showDeviceNoticeDialog(currentDevice);
                            return;
                        }else  if (TextUtils.isEmpty(lte.getSimId())) {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.help.OfflineHelpActivity");
                            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                            routeBuilder.go(mContext);
                        }else {
                            openLteManager(currentDevice.getInfo().getEseeid(), 4);
                        }
                    }
                    return;
                case 5:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    // Devices for which isTuyaDevice() is true go to a scan-mode choice instead of
                    // sharing; openScanner dismisses the loading shown here.
                    if (currentDevice.isTuyaDevice()) {
                        showLoading();
                        ConfirmUtils.chooseScanMode(mContext, this::openScanner);
                        return;
                    }
                    openShare();
                    return;
                case 6:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    openAlarmMessages(roomInfo);
                    return;
                case 7:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    chooseChannel();
                    return;
                case 8:
                case 9:
                    // Actions 8 and 9 both open settings.
                    openSettings();
                    break;
                case 12:
                    deviceHelper.updateNvrStatus(currentDevice);
                    break;
                case 13:
                    // A device in the password-error state gets its password dialog instead of the
                    // LTE page, which opens with from 20.
                    if(!checkConnectable(currentDevice))
                        return;
                    openLteManager(currentDevice.getInfo().getEseeid(), 20);
                    break;
                case 14:
                    //打开数据管理页
                    if (currentDevice.isFromShare()) {
                        // A shared device opens the storage page only if hasPermission(8) is true;
                        // an owned device always opens it.
                        if (currentDevice.getShare().hasPermission(8)) {
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity");
                            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                            routeBuilder.go(mContext);
                        }
                    } else {
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.setting.TFCardSettingActivity");
                        routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                        routeBuilder.go(mContext);
                    }
                    break;
                case 15:
                    // Recharge. Local mode shows the login prompt, and a password error stops it.
                    // With LTE support and a SIM ID the recharge URL decides; everything else
                    // opens the cloud store with from 24 and the selected channel.
                    if (ApiManager.peekInstance().isLocalMode()) {
                        showShareDialog();
                        return;
                    }
                    if(!checkConnectable(currentDevice))
                        return;
                    if (currentDevice.getLTE().isSupport() && !TextUtils.isEmpty(currentDevice.getLTE().getSimId())) {
                        String url = currentDevice.getLTE().getRechargeUrl();
                        // No URL and an inactive plan: the cloud store opens when cloud is
                        // supported, otherwise the LTE manager with from 4.
                        if (TextUtils.isEmpty(url) && !currentDevice.getLTE().isActivated()) {
                            if (currentDevice.getCloud().isSupport()) {
                                IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                routeBuilder.with("from", 24);
                                routeBuilder.with("uid_key",  currentDevice.getInfo().getEseeid());
                                routeBuilder.with("channel", currentDevice.getDisplay().getState().getSelectedChannel());
                                routeBuilder.go(mContext);
                            } else {
                                IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
                                routeBuilder.with("uid_key", currentDevice.getUID());
                                routeBuilder.with("from", 4);
                                routeBuilder.go(mContext);
                            }
                        } else {
                            // A URL opens inside the app when isOpenInApp is true; otherwise a
                            // confirm dialog comes before the external browser intent.
                            if (!TextUtils.isEmpty(url)) {
                                if (currentDevice.getLTE().isOpenInApp()) {
                                    BaseCommonH5Activity.startActivity(DeviceListFragmentV2.this, url, null);
                                } else {
                                    Uri uri = Uri.parse(url);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    showPendingDialog(intent);
                                }
                            } else {
                                // No URL but an active plan: the 4G preference value 1 opens the
                                // cloud store with from 22, any other value with from 24 and the
                                // selected channel.
                                if (HabitPrefs.getOit4G() == 1) {
                                    IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                    routeBuilder.with("uid_key", currentDevice.getUID());
                                    routeBuilder.with("from", 22);
                                    routeBuilder.go(mContext);
                                } else {
                                    IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                                    routeBuilder.with("from", 24);
                                    routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                                    routeBuilder.with("channel", currentDevice.getDisplay().getState().getSelectedChannel());
                                    routeBuilder.go(mContext);
                                }
                            }
                        }
                    } else {
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                        routeBuilder.with("from", 24);
                        routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                        routeBuilder.with("channel", currentDevice.getDisplay().getState().getSelectedChannel());
                        routeBuilder.go(mContext);
                    }

                    break;
                case 16:
                    // 打开场景列表
                    Router.build("com.dalvafen.moduletuya.activity.SceneListActivity").go(mContext);
                    break;
                case 17:
                    openSupportCenter();
                    break;
            }
        }

        // Channel cell actions; column is the channel index. currentDevice is set before any
        // check, so later dialogs act on this device.
        @Override
        public void onChannelClick(View view, ListItemInfo roomInfo, int row, int column, int action) {
            DeviceWrapper wrapper = (DeviceWrapper) roomInfo;
            currentDevice = wrapper;
            switch (action) {
                case 1:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    handlePlay(wrapper, column, false, 0);
                    break;
                case 2:
                    // A shared device without hasPermission(8) cannot open channel settings; the
                    // click is ignored.
                    if (wrapper.isFromShare() && !wrapper.getShare().hasPermission(8)) {
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("uid_key", wrapper.getInfo().getEseeid());
                    bundle.putInt("channel", column);
                    IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.setting.GatewayChannelSettingActivityV2");
                    routeBuilder.with(bundle);
                    routeBuilder.go(mContext);
                    break;
                case 10:
                    //打开编码设备局域网二维码界面
                    if (checkPasswordSetup()) {
                        return;
                    }

                    // When the device's options report config support, the LAN code page opens for
                    // this channel; otherwise the PIR hint dialog shows with type 1.
                    if (wrapper.getDevice().getOptions().isConfigSupported()) {
                        IRouter router = Router.build("com.dalvafen.device.activity.DeviceCodeActivity");
                        router.with("uid_key", wrapper.getUID());
                        router.with("channel", column);
                        router.go(mContext);
                        currentDevice = wrapper;
                    } else {
                        showPirHintDialog(1);
                    }
                    break;
                case 11:
                    if (checkPasswordSetup()) {
                        return;
                    }
                    showPirHintDialog(0);
                    break;
            }
        }

        // row becomes the dialog's position and checked becomes its fromMultiWindow flag.
        @Override
        public void onItemChecked(View view, ListItemInfo roomInfo, int row, boolean checked, int column) {
            showDeviceSelectDialog((DeviceWrapper) roomInfo, row, checked);
        }
    };


    /**
     * Host hooks: onAction receives the first device's cloud button view for a guide, and
     * hideGuide is called when the list holds only non-device items.
     */
    public interface ActionListener {
        void onAction(View extra);

        void hideGuide();
    }
    private DevicePwdDialog connectPwdDialog;
    private MessageDialog confirmDeleteDialog;
    private FWUpgradePromptDialog fwUpgradeDialog;

    /**
     * True while a password change or a reconnect with a new password is in progress;
     * onPasswordCommitted drops results once it is false again.
     */
    private boolean isConnecting;
    /**
     * Handles taps in the default-style option list. Items are matched by their displayed title
     * text, so each title compared here must equal the text used when the list was filled; a click
     * on a device being removed is ignored.
     */
    private final ListDialogFragment.OnItemSelectedListener itemClickListener2 = new ListDialogFragment.OnItemSelectedListener() {
        @Override
        public void onItemSelected(View view, ListDialogFragment.ListItem item, int position) {
            if (currentDevice.isRemoving()) {
                return;
            }
            String itemTitle = item.getTitle();
            String targetActivity = null;

            if (itemTitle.equals(getString(StringResourceIds.delete_device))) {
                confirmDeviceDelete(currentDevice);
            } else if (itemTitle.equals(getString(StringResourceIds.share_device))) {
                targetActivity = "com.bravora.modulemain.activity.share.DeviceShareActivity";
            } else if (itemTitle.equals(getString(StringResourceIds.edit_device))) {
                if (currentDevice.isTuyaDevice()) {
                    openTuyaSharedManager();
                    return;
                }
                if (currentDevice.isIPDDNSDev()) {
                    targetActivity = "com.dalvafen.device.activity.server.AddIPDeviceActivity";
                } else {
                    targetActivity = "com.dalvafen.device.activity.server.AddIDDeviceActivity";
                }
            } else if (itemTitle.equals(getString(StringResourceIds.pin_to_top))) {
                DeviceListManager.getInstance().moveToTop(currentDevice, deviceListener);
                mDeviceRecyclerView.scrollToPosition(0);
            } else if (itemTitle.equals(getString(StringResourceIds.unpin_from_top))) {
                DeviceListManager.getInstance().unsetTop(currentDevice, deviceListener);
            } else if (itemTitle.equals(getString(StringResourceIds.local_recordings) + "/" + getString(StringResourceIds.local_screenshots))) {
                targetActivity = "com.bradelor.moduleperson.activity.resource.nativeResourcesActivity";
            } else if (itemTitle.equals(getString(StringResourceIds.port_mapping))) {
                // The expected new state is the opposite of the current check; it is only the
                // fallback shown when the device has not reported its mapping state yet.
                final boolean newMapped = !item.isChecked();
                final String uid = currentDevice.getUID();
                setDeviceMapping(item.isChecked(), new CommandCallback() {
                    @Override
                    public void onCommandResult(String resultUid, int result, int otherErrCode) {
                        if (getFragmentManager().findFragmentByTag("ListDialogFragment") == null) {
                            // 回调触发时对话框已经被关闭了，则不需要处理回调
                            return;
                        }
                        // The result is applied only if the same device is still current; another
                        // selection since the request leaves the check as it is.
                        if (currentDevice.getUID().equals(uid)) {
                            Boolean isMapped = currentDevice.isMapped();
                            if (isMapped == null) {
                                isMapped = newMapped;
                            }
                            listDialog.setItemChecked(getString(StringResourceIds.port_mapping), isMapped);
                        }
                    }
                });
            } else if (itemTitle.equals(getString(StringResourceIds.device_settings))) {
                openSettings();
            } else if (itemTitle.equals(getString(R.string.share_management))) {
                openTuyaSharedManager();
            }

            // 如果有路由跳转
            if (targetActivity != null) {
                // Every routed option gets the device's ID as uid_key.
                com.chenenyu.router.IRouter routeBuilder = Router.build(targetActivity);
                routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());

                routeBuilder.go(mContext);
            }
        }
    };

    /**
     * Registered on every listed device, and on each newly loaded one in onDeviceLoaded;
     * getPriority returns 1.
     */
    private final DeviceStateListener deviceEventListener = new DeviceStateListener() {
        @Override
        public boolean onInterceptConnect(ChannelHost channel, int status, int errCode) {
            // Returning true consumes the connect event: when detached or offline, when the
            // channel has no wrapper, and for battery devices, which are labeled sleeping and
            // redrawn instead. Only mains devices in the attached, online case reach the default
            // handling.
            if (isAdded() && NetworkUtils.isConnected(getActivity())) {
                final DeviceWrapper device = (DeviceWrapper) channel.getUserData();
                if (device == null) {
                    return true;
                }
                // 电池设备不走默认处理，直接刷新状态
                if (device.isBatteryDev()) {
                    device.setConnectDescription(StringResourceIds.device_sleeping);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.updateItem(device);
                        }
                    });
                    return true;
                }
                return super.onInterceptConnect(channel, status, errCode);
            }
            return true;
        }

        @Override
        public void onDeviceStateChanged(ChannelHost channel, int status, int errCode) {
            if (!isAdded()) {
                return;
            }
            // 仅在这些连接状态下查询设备状态
            if (status != 17 && (status >= 12 || errCode != 0 && status != 6)) {
                // Returns for every status except 17 and the statuses below 12 that have errCode 0
                // or are status 6. Example: status 6 with errCode 3 passes, status 5 with errCode
                // 3 returns, status 12 returns.
                return;
            }
            DeviceWrapper wrapper = (DeviceWrapper) channel.getUserData();
            if (wrapper == null) {
                return;
            }
            deviceHelper.onDeviceStatusChanged(wrapper, status, errCode, deviceStatusListener);
        }

        @Override
        public int getPriority() {
            return 1;
        }
    };

    /**
     * Result of a status query: status 0 marks the refresh succeeded, any other value failed.
     * Whatever the status, a device without LTE support is then labeled offline, gets a fresh
     * offline time and is redrawn on the handler.
     */
    private final RecordQueryCallback deviceStatusListener = new RecordQueryCallback() {
        @Override
        public void onResult(ChannelHost channel, int status, int otherErrCode, int backCount) {
            if (!isAdded()) {
                return;
            }
            final DeviceWrapper device = (DeviceWrapper) channel.getUserData();
            if (device == null) {
                return;
            }
            if (status == 0) {
                deviceHelper.markRefreshSucceed(device);
            } else {
                deviceHelper.markRefreshFailed(device);
            }
            if (!device.getLTE().isSupport()) {
                device.setConnectDescription(StringResourceIds.device_offline);
                device.refreshOfflineTime();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDetached() || !isAdded()) {
                            return;
                        }
                        adapter.updateItem(device);
                    }
                });
            }
        }
    };

    /**
     * Single entry for ListHelper results and UI requests. Each ViewCommand type maps to one
     * action, run on the handler. Types that need a dialog the user must see are queued in
     * pendingCommands when the page is hidden or not resumed, except type 14, which is dropped.
     */
    private final CommandListener viewCommandListener = new CommandListener() {
        @Override
        public void onCommand(final ViewCommand info) {
            if (!isAdded()) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be torn down between posting and running; the command is
                    // then dropped.
                    if (isDetached() || isRemoving()) {
                        return;
                    }
                    // Type 1 redraws a device; types 3 and 4 show cloud dialog kinds 0 and 1 at
                    // once; 9, 10 and 8 show kinds 9, 10 and 7 only when visible.
                    if (info.type == 1) {
                        adapter.updateItem(info.wrapper);
                    } else if (info.type == 3) {
                        showCloudDialog(info.wrapper, info.channel, 0);
                    } else if (info.type == 4) {
                        showCloudDialog(info.wrapper, info.channel, 1);
                    } else if (info.type == 9) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudDialog(info.wrapper, info.channel, 9);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 10) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudDialog(info.wrapper, info.channel, 10);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 8) {
                        if (getUserVisibleHint() && isResumed()) {
                            showCloudDialog(info.wrapper, info.channel, 7);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 6) {
                        if (getUserVisibleHint() && isResumed()) {
                            showGoodsDialog(info.wrapper, (GoodsInfo) info.extras[0]);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 7) {
                        // Result of a delete: 1 refreshes the list, shows a success toast and
                        // closes any rebind prompt for that device; any other value shows a
                        // failure toast.
                        dismissLoadingDialog();
                        CustomToast customToast = new CustomToast(mContext);
                        if (info.result == 1) {
                            refreshAll(true);
                            customToast.setIcon(R.mipmap.icon_success);
                            customToast.setMessage(getString(StringResourceIds.delete_success));
                            dismissDeviceAlert(info.wrapper);
                        } else {
                            customToast.setIcon(R.mipmap.icon_failure);
                            customToast.setMessage(getString(StringResourceIds.delete_failed));
                        }
                        customToast.show();
                    } else if (info.type == 13) {
                        // Generic operation result: 1 refreshes and shows a success toast through
                        // a second post; anything else shows a warning toast.
                        dismissLoadingDialog();
                        if (info.result == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshAll(true);
                                    showIconToast(R.mipmap.icon_success, StringResourceIds.operation_success);
                                }
                            });
                        } else {
                            showIconToast(R.mipmap.icon_warning, StringResourceIds.operation_failed);
                        }
                    } else if (info.type == 14) {
                        // Firmware tip for a device with its key in extras[0]; it shows only when
                        // resumed and visible and is not queued otherwise.
                        if (isResumed() && getUserVisibleHint()) {
                            showDeviceTipDialog(info.wrapper, (String) info.extras[0]);
                        }
                    } else if (info.type == 15) {
                        showFwUpgradePrompt(info.wrapper.getInfo().getNickname());
                    } else if (info.type == 27) {
                        refreshAll(false);
                    } else if (info.type == 17) {
                        // Share request result: 1 refreshes and opens the share page for
                        // currentDevice, -2 means the target does not exist, and any other value
                        // is a failure toast.
                        dismissLoadingDialog();
                        if (info.result == 1) {
                            Toast.makeText(mContext, getString(StringResourceIds.request_success), Toast.LENGTH_SHORT).show();
                            refreshAll(false);
                            com.chenenyu.router.IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity");
                            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
                            routeBuilder.go(mContext);
                        } else if (info.result == -2) {
                            Toast.makeText(mContext, getString(StringResourceIds.target_not_exist), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getString(StringResourceIds.request_failed), Toast.LENGTH_SHORT).show();
                        }
                    } else if (info.type == 5) {
                        // Password result: extras hold the inner password, the custom password and
                        // a success Boolean, in that order.
                        if (getUserVisibleHint() && isResumed()) {
                            showResultDialog((String) info.extras[0], (String) info.extras[1], (Boolean) info.extras[2]);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 11) {
                        if (getUserVisibleHint() && isResumed()) {
                            // Result 1 shows cloud dialog kind 6, any other result kind 7, always
                            // on channel 0.
                            showCloudDialog(info.wrapper, 0, info.result == 1 ? 6 : 7);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 2) {
                        // Ad placement: extras[0] is the ad and extras[1] its location, "top" or
                        // "bottom". The adapter redraws only when a placement step reports
                        // success.
                        ADInfo previous = null;
                        Object[] extra = info.extras;
                        final ADInfo current = (ADInfo) extra[0];
                        String location = (String) extra[1];
                        boolean isAddSuccess;
                        // In ODM_DIFFERENT_STYLE an ADInfo already at the end of the list just
                        // takes the new ad data, and success starts as true.
                        if (ListConstants.ODM_DIFFERENT_STYLE) {
                            if (adapter.getItemCount() > 0) {
                                ListItemInfo itemInfo = adapter.getItem(adapter.getItemCount() - 1);
                                if (itemInfo instanceof ADInfo) {
                                    previous = (ADInfo) itemInfo;
                                    previous.setData(current.getData());
                                }
                            }
                            isAddSuccess = true;
                        } else {
                            isAddSuccess = false;
                        }
                        // 没有广告
                        if (previous == null) {
                            // Without a reusable ad: three or more devices fill ads every 10
                            // items; fewer devices put the ad at the top (as a native banner when
                            // shouldShowTopBanner) or at the bottom, appended for one device or
                            // spread by interval 10 when more than one slot exists.
                            int deviceCount = DeviceListManager.getInstance().getDisplayCount();
                            if (deviceCount >= 3) {// 设备不少于3个
                                isAddSuccess = adapter.adHelper.fillAdsByInterval(10);
                            } else if (location.equals("top")) {
                                // 创建广告
                                isAddSuccess = adapter.adHelper.insertAd(current, 0);
                                if (shouldShowTopBanner()) {
                                    current.setNativeBanner(true);
                                }
                            } else if (location.equals("bottom")) {
                                // 添加间隔广告
                                if (deviceCount == 1) {
                                    isAddSuccess = adapter.adHelper.appendAd(current);
                                } else if (adapter.adHelper.getAdSlotCount(10) > 1) {
                                    isAddSuccess = adapter.adHelper.addAdsByInterval(10, true);
                                }
                            }
                        }
                        if (isAddSuccess) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (info.type == 18) {
                        // Placeholder ad: ODM_DIFFERENT_STYLE appends an empty ADInfo unless the
                        // last item already is one; other styles insert a native banner at
                        // position 0 only when shouldShowTopBanner returns true.
                        if (ListConstants.ODM_DIFFERENT_STYLE) {
                            if (adapter.getItemCount() > 0) {
                                ListItemInfo itemInfo = adapter.getItem(adapter.getItemCount() - 1);
                                if (itemInfo instanceof ADInfo) {
                                    return;
                                }
                            }
                            ADInfo itemInfo = new ADInfo();
                            adapter.adHelper.appendAd(itemInfo);
                            adapter.notifyDataSetChanged();
                        } else if (shouldShowTopBanner()) {

                            ADInfo adInfo = new ADInfo();
                            adInfo.setNativeBanner(true);
                            adapter.adHelper.insertAd(adInfo, 0);
                            adapter.notifyDataSetChanged();
                        }
                    } else if (info.type == 19) {
                        // LTE state update; a device being removed is skipped. An expired or
                        // inactive plan labels the device offline only when channel 0 is
                        // disconnected; a valid plan labels it connecting.
                        if (info.wrapper.isRemoving()) {
                            return;
                        }

                        if (info.wrapper.getLTE().isExpired() || !info.wrapper.getLTE().isActivated()) {
                            if (info.wrapper.getDevice().isChannelDisconnected(0)) {
                                info.wrapper.setConnectDescription(StringResourceIds.device_offline);
                            }
                        } else {
                            info.wrapper.setConnectDescription(StringResourceIds.device_connecting);
                        }
                        // 列表正在布局时延后刷新
                        if (mDeviceRecyclerView.isComputingLayout()) {
                            // RecyclerView rejects adapter updates during a layout pass, so the
                            // update is posted to run after it.
                            mDeviceRecyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.updateItem(info.wrapper);
                                }
                            });
                        } else {
                            adapter.updateItem(info.wrapper);
                        }
                    } else if (info.type == 20 || info.type == 21) {
                        // Type 21 passes true as other, type 20 passes false, and both wait for a
                        // visible page.
                        if (getUserVisibleHint() && isResumed()) {
                            showDeviceDialog(info, info.type == 21);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 26) {
                        // The device is reconnected if needed, labeled connecting and redrawn at
                        // once; only the notice dialog waits for a visible page.
                        if (info.wrapper.getDevice().isChannelDisconnected(0)) {
                            info.wrapper.getDevice().connect();
                        }
                        info.wrapper.setConnectDescription(StringResourceIds.device_connecting);
                        adapter.updateItem(info.wrapper);
                        if (getUserVisibleHint() && isResumed()) {
                            showDeviceNoticeDialog(info.wrapper);
                        } else {
                            pendingCommands.add(info);
                        }
                    } else if (info.type == 22) {
                        // 22 shows a deleting toast, 23 a loading dialog with the device nickname,
                        // 24 closes that dialog, 25 refreshes with the spinner and 27 without it.
                        Toast.makeText(mContext, StringResourceIds.device_deleting, Toast.LENGTH_SHORT).show();
                    } else if (info.type == 23) {
                        showLoadingDialog(info.wrapper.getInfo().getNickname());
                    } else if (info.type == 24) {
                        dismissLoadingDialog();
                    } else if (info.type == 25) {
                        refreshAll(true);
                    }
                }
            });
        }
    };
    private ListDialogFragment listDialogFragment;
    private ToggleDialog changeHomeProgressDialog;
    private final BroadcastReceiver deviceActionReceiver = new DeviceActionReceiver();

    /**
     * Opens the alarm message page for currentDevice; itemInfo is only used to redraw the badge.
     * Devices for which isTuyaDevice() is true and devices in the password-error state stop early.
     * A battery device is marked busy first, and unread alarms are marked read at the current time
     * so the badge clears.
     */
    private void openAlarmMessages(ListItemInfo itemInfo) {
        if (currentDevice.isTuyaDevice()) {
            return;
        }
        if (!checkConnectable(currentDevice)) return;
        if (currentDevice.isBatteryDev() && !currentDevice.isBatteryBusy()) {
            currentDevice.setBatteryBusyStatus(true);
        }
        final int alarmCount = currentDevice.getAlarm().getUnreadCount();
        if (alarmCount > 0) {
            currentDevice.getAlarm().setLastReadTime(System.currentTimeMillis());
            adapter.refreshItem(itemInfo);
        }
        IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity");
        routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
        routeBuilder.go(mContext);
    }

    /**
     * Home-switch confirm with a do-not-remind checkbox. The dialog is built and styled once; each
     * call sets the message, clears the check and replaces the listener before showing.
     */
    private void showTipDialog(final int resId, ButtonDialog.AlertDialogListener listener) {
        if (tipDialog == null) {
            tipDialog = new CommonAlertDialog(mContext);
            tipDialog.show();
            tipDialog.setupCheckBox(false, R.mipmap.check_icon_on, R.mipmap.check_icon_off);
            tipDialog.checkText.setText(getString(StringResourceIds.TIP_CHECK_TEXT));
            tipDialog.messageView.setGravity(Gravity.START);
            tipDialog.rightButton.setText(getString(StringResourceIds.TIP_CONFIRM));
            tipDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
            tipDialog.leftButton.setText(getString(StringResourceIds.BUTTON_CANCEL));
            tipDialog.leftButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.dialog_cancel_text));
        }
        tipDialog.messageView.setText(resId);
        tipDialog.setChecked(false);
        tipDialog.setAlertDialogListener(listener);
        if (!tipDialog.isShowing()) tipDialog.show();
    }


    /**
     * Multi-channel-on-single devices pick a channel first; other devices play channel 0. Both
     * pass local as true, which skips the low-flow check and opens the player even when channel 0
     * is not connected.
     */
    private void chooseChannel() {
        if (currentDevice.isMultiOnSingle()) {
            showChannelSelector(currentDevice.getChannelCount(), new SelectChannelDialog.OnChannelSelectListener() {
                @Override
                public void onChannelSelected(View view, int index, SelectChannelDialog.ChannelItem channelInfo, int itemType) {
                    handlePlay(currentDevice, channelInfo.getChannel(), true, 0);
                }
            });
        } else {
            handlePlay(currentDevice, 0, true, 0);
        }
    }

    /**
     * One ButtonDialog serves every cloud prompt, with type picking message and button actions. If
     * the dialog is already showing, the call does nothing, so a second prompt is dropped rather
     * than queued. Right-button actions: 0 subscribes the channel, 1 and 3 open the store with
     * from 14, 2 with from 13, 4 and 5 play or warn, 9 and 10 open rebind pages. Type 3 has an
     * empty message.
     */
    final void showCloudDialog(final DeviceWrapper wrapper, final int channel, final int type) {
        if (getActivity() == null)
            return;

        // Camera info is captured now because the button handlers check its end time for the
        // expiry warning.
        final CameraInfo cameraInfo = wrapper.getCameraInfo(channel);
        if (alertDialog == null) {
            alertDialog = new ButtonDialog(mContext);
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
            alertDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
            alertDialog.leftButton.setText(StringResourceIds.BUTTON_CANCEL);
            alertDialog.leftButton.setTextColor(getResources().getColor(R.color.button_second_text));
            alertDialog.leftButton.setVisibility(View.VISIBLE);
            String message = "";
            String button = "";
            switch (type) {
                case 0:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_CONNECT_TIP);
                    button = getString(StringResourceIds.CLOUD_CONNECT_BUTTON);
                    break;
                case 1:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_PURCHASE_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                case 2:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_EXPIRING_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                case 4:
                    message = getString(StringResourceIds.CLOUD_PLAY_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 5:
                    message = getString(StringResourceIds.CLOUD_PLAY_NOTICE);
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 6:
                    message = String.format(getString(StringResourceIds.CLOUD_DEVICE_TIP), wrapper.getInfo().getNickname());
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 7:
                    message = String.format(getString(StringResourceIds.CLOUD_DEVICE_NOTICE), wrapper.getInfo().getNickname());
                    button = getString(StringResourceIds.BUTTON_OK);
                    alertDialog.leftButton.setVisibility(View.GONE);
                    break;
                case 9:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_REBIND_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                case 10:
                    alertDialog.setCanceledOnTouchOutside(false);
                    message = getString(StringResourceIds.CLOUD_OFFLINE_REBIND_TIP);
                    button = getString(StringResourceIds.BUTTON_OK);
                    break;
                case 3:
                default:
                    break;
            }
            alertDialog.messageView.setText(message);
            alertDialog.rightButton.setText(button);
            alertDialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    switch (type) {
                        case 0:
                            connectDevice(wrapper, channel);
                            break;
                        case 2: {
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            routeBuilder.with("from", 13);
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.with("channel", channel);
                            routeBuilder.go(mContext);
                            break;
                        }
                        case 1:
                        case 3: {
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
                            routeBuilder.with("from", 14);
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.with("channel", channel);
                            routeBuilder.go(mContext);
                            break;
                        }
                        case 4:
                        case 5: {
                            // Example: a cloud end time 5 days away reopens this dialog as type 2
                            // instead of playing; 8 days away opens the player.
                            if (TimeUtils2.getDaysUntil(cameraInfo.getEndtime()) <= 7) {
                                showCloudDialog(wrapper, channel, 2);
                            } else {
                                openDisplayActivity(wrapper, channel);
                            }
                            break;
                        }
                        case 10: {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudOfflineRebindActivityV2");
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.go(mContext);
                            break;
                        }
                        case 9: {
                            IRouter routeBuilder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.go(mContext);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            // The left button of type 0 still plays, after the same expiry check; for type 2 it
            // plays in display mode 1 with from 5; for every other type it only closes.
            alertDialog.leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (type == 0) {
                        if (TimeUtils2.getDaysUntil(cameraInfo.getEndtime()) <= 7) {
                            showCloudDialog(wrapper, channel, 2);
                        } else {
                            wrapper.getDisplay().getState().setDisplayMode(1);
                            IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
                            routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                            routeBuilder.with("channel", channel);
                            routeBuilder.with("from", 5);
                            routeBuilder.go(mContext);
                        }
                    } else if (type == 2) {
                        wrapper.getDisplay().getState().setDisplayMode(1);
                        IRouter routeBuilder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
                        routeBuilder.with("uid_key", wrapper.getInfo().getEseeid());
                        routeBuilder.with("channel", channel);
                        routeBuilder.with("from", 5);
                        routeBuilder.go(mContext);
                    }
                }
            });
            // Tag the dialog with device and type so it can be dismissed later for the same device
            alertDialog.setExtraTag(wrapper.getUID() + "#" + type);

        }
    }

    /**
     * Guards run in order: restricted connection state (toast), port 80 (tip only), password
     * error. A battery device is then marked busy; exactly one channel opens single-device
     * settings, any other count opens gateway settings.
     */
    private void openSettings() {
        if (currentDevice.getConnectDescription() == StringResourceIds.CONNECT_DESC_RESTRICTED) {
            ToastUtils2.show(getActivity(), getSourceString(R.string.settings_unavailable));
            return;
        }

        if (currentDevice.getPort() == 80) {
            showAlertDialog(0, StringResourceIds.SETTINGS_PORT_TIP, 0, 0, null);
            return;
        }

        if (!checkConnectable(currentDevice)) return;
        if (currentDevice.isBatteryDev() && !currentDevice.isBatteryBusy()) {
            currentDevice.setBatteryBusyStatus(true);
        }

        Class<?> activityClass = SingleSettingActivityV2.class;
        if (currentDevice.getChannelCount() != 1) {
            activityClass = GatewaySettingActivityV2.class;
        }

        final Intent intent = new Intent(requireContext(), activityClass);
        intent.putExtra("uid_key", currentDevice.getInfo().getEseeid());
        startActivity(intent);
    }

    /**
     * Single-button notice, built once and reshown; the LTE badge shows it when
     * isCChipDeviceConnectFull is true.
     */
    private void showSignDialog() {
        if (getActivity() == null) return;
        if (signDialog == null) {
            signDialog = new MessageDialog(getActivity());
            signDialog.show();
            signDialog.titleView.setVisibility(View.VISIBLE);
            signDialog.titleView.setText(StringResourceIds.SIGN_NOTICE_TITLE);
            signDialog.messageView.setText(StringResourceIds.SIGN_NOTICE_MESSAGE);
            signDialog.rightButton.setText(StringResourceIds.SIGN_NOTICE_CONFIRM);
            signDialog.setTitleTopMargin(13);
            signDialog.setMessageMargins(14, 14, 14, 20);
            signDialog.useSingleButton();
        }
        if (!signDialog.isShowing()) {
            signDialog.show();
        }
    }

    /**
     * A device with no stored password, not flagged by isOneNetDevice or isLvDevice, cannot be
     * shared yet. With channel 0 connected the user is asked to set a password; otherwise
     * waitForDeviceRemoval connects it and then retries. A stored password opens the share page at
     * once.
     */
    private void openShare() {
        if (!checkConnectable(currentDevice)) return;
        if (isDetached() || !isAdded()) return;
        if (TextUtils.isEmpty(currentDevice.getInfo().getDevice_password()) && !currentDevice.isOneNetDevice() &&
                !currentDevice.isLvDevice()) {
            if (currentDevice.getDevice().isChannelConnected(0)) {
                // For an NVR the confirm label is 0, so the confirm button shows the default OK
                // and its click does nothing; other devices open the password dialog.
                showAlertDialog(StringResourceIds.SHARE_PASSWORD_TITLE, currentDevice.isNVR() ? StringResourceIds.SHARE_PASSWORD_NVR_TIP : StringResourceIds.SHARE_PASSWORD_TIP, currentDevice.isNVR() ? 0 : StringResourceIds.SHARE_PASSWORD_CONFIRM, StringResourceIds.BUTTON_CANCEL, new MessageDialog.DialogListener() {
                    @Override
                    public void confirm(View view) {
                        if (currentDevice.isNVR()) {
                            return;
                        }
                        showPasswordDialog();
                    }

                    @Override
                    public void onDismiss2(boolean clicked) {

                    }

                    @Override
                    public void cancel(View view) {

                    }

                });
            } else {
                waitForDeviceRemoval();
            }
        } else {
            IRouter routeBuilder = Router.build("com.bravora.modulemain.activity.share.DeviceShareActivity");
            routeBuilder.with("uid_key", currentDevice.getInfo().getEseeid());
            routeBuilder.go(mContext);
        }
    }
    private MessageDialog permissionDialog;


    /**
     * Resolves each resource ID to text, with 0 meaning absent, and forwards to showMessageDialog.
     */
    private void showAlertDialog(int title, int message, int leftButton, int rightButton, MessageDialog.DialogListener listener) {
        String titleText = null;
        if (title != 0) {
            titleText = getSourceString(title);
        }
        String messageText = null;
        if (message != 0) {
            messageText = getSourceString(message);
        }
        String leftText = null;
        if (leftButton != 0) {
            leftText = getSourceString(leftButton);
        }
        String rightText = null;
        if (rightButton != 0) {
            rightText = getSourceString(rightButton);
        }
        showMessageDialog(titleText, messageText, leftText, rightText, listener);
    }


    /**
     * Closes the shared alert dialog only while it shows a rebind prompt (type 9 or 10) for this
     * device, found through its "uid#type" tag.
     */
    private void dismissDeviceAlert(DeviceWrapper wrapper) {
        if (alertDialog == null) {
            return;
        }

        if (alertDialog.isShowing()) {
            String data = alertDialog.getExtraTag();
            if (TextUtils.isEmpty(data)) {
                return;
            }

            if ((wrapper.getUID() + "#9").equals(data) ||
                    (wrapper.getUID() + "#10").equals(data)) {
                alertDialog.dismiss();
            }
        }
    }


    /**
     * Reused confirm dialog. leftText labels rightButton and defaults to OK; rightText labels
     * leftButton, and without it the dialog keeps a single button. A null title or message hides
     * that view. The listener is replaced on every call.
     */
    private void showMessageDialog(String title, String message, String leftText, String rightText, MessageDialog.DialogListener listener) {
        if (confirmDialog == null) {
            confirmDialog = new MessageDialog(mContext);
            confirmDialog.show();
            confirmDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
            confirmDialog.setMessageMargins(-1.0F, 15.0F, -1.0F, 15.0F);
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }

        if (leftText != null) {
            confirmDialog.rightButton.setText(leftText);
        } else {
            confirmDialog.rightButton.setText(StringResourceIds.BUTTON_OK);
        }

        if (title != null) {
            confirmDialog.titleView.setVisibility(View.VISIBLE);
            confirmDialog.titleView.setText(title);
        } else {
            confirmDialog.titleView.setVisibility(View.GONE);
        }

        if (message != null) {
            confirmDialog.messageView.setVisibility(View.VISIBLE);
            confirmDialog.messageView.setText(message);
        } else {
            confirmDialog.messageView.setVisibility(View.GONE);
        }

        if (rightText != null) {
            confirmDialog.showButtons();
            confirmDialog.leftButton.setText(rightText);
        } else {
            confirmDialog.useSingleButton();
        }

        confirmDialog.setListener(listener);
    }

    /**
     * One-time prompt for devices flagged by isLvDevice. Device IDs already prompted are stored as
     * JSON in HabitPrefs; the prompt is skipped when the ID is listed or isCatBindState is true.
     * The ID is stored before the dialog shows, so the prompt appears once per device.
     */
    private void signInLv(DeviceWrapper target) {
        if (target.isLvDevice()) {
            String signCache = HabitPrefs.getCatSignCache();
            boolean isSign = false;
            List<SignLvInfo.SignInfoDetail> infoList = null;
            SignLvInfo infoLv = null;
            if (!TextUtils.isEmpty(signCache)) {
                infoLv = GsonUtils.getGson().fromJson(signCache, SignLvInfo.class);
                infoList = infoLv.getSignInfoDetailList();
                for (int index = 0; index < infoList.size(); index++) {
                    if (target.getInfo().getEseeid().equals(infoList.get(index).getDeviceId())) {
                        isSign = true;
                        break;
                    }
                }
            }
            if (!isSign && !UserPreferences.getInstance().isCatBindState()) {
                if (infoLv == null) {
                    infoLv = new SignLvInfo();
                }
                if (infoList == null) {
                    infoList = new ArrayList<>();
                }
                SignLvInfo.SignInfoDetail info = new SignLvInfo.SignInfoDetail();
                info.setDeviceId(target.getInfo().getEseeid());
                info.setSign(true);
                infoList.add(info);
                infoLv.setSignInfoDetailList(infoList);
                HabitPrefs.setCatSignCache(GsonUtils.getGson().toJson(infoLv));
                showSupportDialog(getSourceString(StringResourceIds.SIGN_TIP_TITLE), getSourceString(StringResourceIds.SIGN_TIP_MESSAGE));
            }
        }

    }


    /**
     * Delete prompt for devices that can only be removed from the list. The message depends on
     * cloud support with a cloud state of 0 or more; both buttons pass the clicked view to
     * listener, which acts only on the confirm button.
     */
    private void showCloudExpireDialog(final DeviceWrapper wrapper, final ButtonDialog.AlertDialogListener listener) {
        showTipDialog();
        changeHomeProgressDialog.setMessageMargins(15, 30, 15, 30);
        changeHomeProgressDialog.setCheckedAndVisible(false, false);
        changeHomeProgressDialog.messageView.setText(wrapper.getCloud().isSupport() &&
                wrapper.getCloud().getCloudState() >= 0 ?
                StringResourceIds.CLOUD_VALID_TIP : StringResourceIds.CLOUD_INVALID_TIP);
        changeHomeProgressDialog.setListener(new MessageDialog.DialogListener() {

            @Override
            public void cancel(View view) {
                if (listener != null) {
                    listener.onAlertDialogClick(view);
                }
            }

            @Override
            public void confirm(View view) {
                if (listener != null) {
                    listener.onAlertDialogClick(view);
                }
            }


            @Override
            public void onDismiss2(boolean outsideTouch) {

            }
        });
        if (!changeHomeProgressDialog.isShowing()) {
            changeHomeProgressDialog.show();
        }
    }


    /**
     * Asks for a share password. An empty entry or no network shows a toast; otherwise the helper
     * changes the password, and the result comes back through viewCommandListener.
     */
    private void showPasswordDialog() {
        showModifyPwdDialog(new ShareModifyPwdDialog.PwdCommitListener() {
            @Override
            public void onCommit(View view, String customPwd) {
                shareModifyPwdDialog.dismiss();
                if (!TextUtils.isEmpty(customPwd)) {
                    if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                        ToastUtils2.showRes(mContext, StringResourceIds.NETWORK_UNAVAILABLE);
                        return;
                    }
                    showLoading();
                    deviceHelper.changePassword(currentDevice, customPwd, viewCommandListener);
                } else {
                    ToastUtils2.showRes(getActivity(), StringResourceIds.PASSWORD_EMPTY);
                }
            }

        });
    }

    /**
     * A new dialog each time. Success formats the inner password into the message; failure formats
     * both the inner and the custom password.
     */
    private void showResultDialog(final String innerPwd, String customPwd, boolean isSuccess) {
        ButtonDialog resultDialog = new ButtonDialog(mContext);
        resultDialog.show();
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.leftButton.setVisibility(View.GONE);
        resultDialog.rightButton.setText(StringResourceIds.BUTTON_OK);
        resultDialog.rightButton.setTextColor(getResources().getColor(R.color.button_main_text));
        if (isSuccess) {
            resultDialog.messageView.setText(String.format(getString(StringResourceIds.PASSWORD_CHANGE_SUCCESS), innerPwd));
        } else {
            resultDialog.messageView.setText(String.format(getString(StringResourceIds.PASSWORD_CHANGE_FAILED), innerPwd, customPwd));
        }
    }

    private ActionListener actionListener;
    private ButtonDialog firstDialog;
    private MessageDialog cloudConfirmDialog;

    private CommonAlertDialog deviceTipDialog;

    // Flag
    boolean isFirstLoad;

    /**
     * Firmware force-upgrade tip with a do-not-remind box, built once. Checking the box adds the
     * device UID, once, to a JSON list in prefs. The confirm button starts the forced upgrade with
     * key; any other button or a cancel calls promptForceUpdate(key).
     */
    private void showDeviceTipDialog(DeviceWrapper wrapper, String key) {
        if (deviceTipDialog == null) {
            deviceTipDialog = new CommonAlertDialog(mContext);
            deviceTipDialog.show();
            deviceTipDialog.setIcons(false, R.mipmap.ic_check_selected, R.mipmap.ic_check_normal);
            deviceTipDialog.titleView.setText(getSourceString(StringResourceIds.prompt));
            deviceTipDialog.subtitleView.setVisibility(View.VISIBLE);
            deviceTipDialog.subtitleView.setText(StringResourceIds.tip_subtitle);
            deviceTipDialog.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_subtitle_text_size));
            deviceTipDialog.messageView.setGravity(Gravity.START);
            deviceTipDialog.rightButton.setText(StringResourceIds.continue_connect);
            deviceTipDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            deviceTipDialog.leftButton.setText(getSourceString(StringResourceIds.cancel));
            deviceTipDialog.leftButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.dialog_cancel_text));
        }

        String desc = getString(StringResourceIds.device_tip_message);
        // If formatting throws, the unformatted message is kept.
        try {
            desc = String.format(desc, wrapper.getInfo().getNickname());
        } catch (Exception ignored) {
        }
        deviceTipDialog.messageView.setText(desc);

        deviceTipDialog.setChecked(false);
        deviceTipDialog.setListener(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (deviceTipDialog.isChecked()) {
                    List<String> tipDeviceList = GsonUtils.getGson().fromJson(HabitPrefs.getNotRemindFwUpgrade(), new TypeToken<List<String>>(){}.getType());
                    if (tipDeviceList == null) {
                        tipDeviceList = new ArrayList<>();
                    }
                    String uid = wrapper.getUID();
                    if (!tipDeviceList.contains(uid)) {
                        tipDeviceList.add(uid);
                        HabitPrefs.setNotRemindFwUpgrade(GsonUtils.getGson().toJson(tipDeviceList));
                    }
                }
                if (v.getId() == SizedDialog.confirmButtonId) {
                    deviceHelper.startForceUpgrade(wrapper, key);
                } else {
                    deviceHelper.promptForceUpdate(key);
                }
            }
        });

        deviceTipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                deviceHelper.promptForceUpdate(key);
            }
        });

        if (!deviceTipDialog.isShowing()) {
            deviceTipDialog.show();
        }
    }

    /**
     * Built once; on dismiss, only a resumed and visible page calls promptForceUpdate(null).
     */
    private void showFwUpgradePrompt(String desc) {
        if (fwUpgradeDialog == null) {
            fwUpgradeDialog = new FWUpgradePromptDialog(mContext);
            fwUpgradeDialog.show();
            fwUpgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isResumed() && getUserVisibleHint()) {
                        deviceHelper.promptForceUpdate(null);
                    }
                }
            });
        }
        fwUpgradeDialog.setMessage(desc);

        if (!fwUpgradeDialog.isShowing()) {
            fwUpgradeDialog.show();
        }
    }

    /**
     * A selected channel of -1 means the device row itself: auth failure shows the alert, low flow
     * opens LTE, otherwise cloud status loads with DeviceCheckCallback. For a channel, cloud
     * status 0 with channel 0 connected shows the subscribe prompt; with neither a connection nor
     * pre-connect the helper is asked to prompt later. Otherwise the channel plays, or warns when
     * the cloud end is 7 days or less away.
     */
    private void handleDeviceClick(DeviceWrapper device) {
        if (!checkConnectable(device)) {
            return;
        }
        int curChannel = device.getDisplay().getState().getSelectedChannel();
        if (curChannel == -1) {   // 没有通道，此时点击是当前设备item
            if (device.getDevice().isChannelAuthFailed(0)) {
                showAlertDialog();
            } else {
                if (device.getLTE().isLowFlow()) {
                    openLteManager(device.getInfo().getEseeid(), 4);
                    return;
                }
                showLoading();
                device.getCloud().loadCloudStatus(new DeviceCheckCallback(this, device));
            }
        } else {        // 点击通道item
            boolean playAble = true;
            CameraInfo cInfo = device.getCameraInfo(curChannel);
            int cloudStatus = cInfo.getCloud_status();
            if (cloudStatus == 0) { // 没开通云存储
                if (device.getDevice().isChannelConnected(0)) {
                    showCloudDialog(device, curChannel, 0);
                    playAble = false;
                } else if (!device.isPreConnect()) {
                    deviceHelper.setPromptCloudUpload(device, curChannel);
                    return;
                }
            }

            if (playAble) {
                if (TimeUtils2.daysUntil(cInfo.getEndtime()) <= 7) {
                    showCloudDialog(device, curChannel, 2);
                } else {
                    openDisplayActivity(device, curChannel);
                }
            }
        }
    }

    /**
     * Shallow copy of a fastjson object's entries into a HashMap, used for the IoT request
     * parameters.
     */
    private Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : json.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Sets display mode 1 and opens the player for the channel with from 6.
     */
    private void openDisplayActivity(DeviceWrapper device, int channel) {
        device.getDisplay().getState().setDisplayMode(1);

        IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        builder.with("uid_key", device.getInfo().getEseeid());
        builder.with("channel", channel);
        builder.with("from", 6);
        builder.go(mContext);
    }

    /**
     * Gate for live view. It does nothing while isLoaded is true; a remote play on a low-flow LTE
     * device goes to the LTE page; password errors stop in checkConnectable. from is passed on as
     * the request code, so 0 starts the player without expecting a result.
     */
    private void handlePlay(DeviceWrapper device, int channel, boolean local, int from) {
        if (isLoaded) {
            return;
        }

        if (!local && device.getLTE().isLowFlow()) {
            openLteManager(device.getInfo().getEseeid(), 4);
            return;
        }

        boolean multiPlay = !(local && !ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE);
        if (multiPlay) {
            int code = device.getConnectDescription();
            int flag = StringResourceIds.connect_desc_play;
        }

        if (!checkConnectable(device)) {
            return;
        }

        // 已连接，直接打开界面
        if (device.getDevice().isChannelConnected(0) || local) {
            openDisplayActivity(device, channel, local, from);
        }
    }

    /**
     * Keeps one dialog per serial ID and variant, so several devices can each show theirs; a
     * dialog already showing is left alone. The device variant (other true) has only a confirm
     * button and stores the checkbox through setOtherFlag; the other variant stores it by serial
     * ID and opens the LTE page on confirm.
     */
    private void showDeviceDialog(ViewCommand command, boolean other) {
        Map<String, CheckConfirmDialog> dialogs = null;
        if (other) {
            dialogs = deviceDialogs;
        } else {
            dialogs = cloudDialogs;
        }
        CheckConfirmDialog confirmDialog = dialogs.get(command.wrapper.getSerialID());
        if (confirmDialog == null) {
            confirmDialog = new CheckConfirmDialog(getActivity());
            if (other) {
                deviceDialogs.put(command.wrapper.getSerialID(), confirmDialog);
            } else {
                cloudDialogs.put(command.wrapper.getSerialID(), confirmDialog);
            }
        }
        if (confirmDialog.isShowing()) {
            return;
        }

        confirmDialog.show();
        confirmDialog.titleView.setTextColor(getResources().getColor(R.color.dialog_title_text));
        confirmDialog.messageView.setTextColor(getResources().getColor(R.color.dialog_message_text));
        confirmDialog.checkLabel.setTextColor(getResources().getColor(R.color.dialog_check_label_text));

        confirmDialog.confirmButton.setText(getString(StringResourceIds.prompt));
        if (other) {
            confirmDialog.titleView.setText(StringResourceIds.device_dialog_title);
            confirmDialog.messageView.setText(String.format(getSourceString(StringResourceIds.device_dialog_message), command.wrapper.getInfo().getNickname()));

            confirmDialog.checkLabel.setText(getString(StringResourceIds.do_not_remind_device));

            confirmDialog.cancelButton.setVisibility(View.GONE);
            // 去除分割线
            confirmDialog.listView.setDividerDrawable(null);

        } else {
            confirmDialog.titleView.setText(StringResourceIds.cloud_dialog_title);
            confirmDialog.messageView.setText(StringResourceIds.cloud_dialog_message);

            confirmDialog.cancelButton.setText(getString(StringResourceIds.cancel));
            confirmDialog.checkLabel.setText(getString(StringResourceIds.do_not_remind_cloud));
        }

        CheckConfirmDialog finalConfirmDialog = confirmDialog;
        confirmDialog.setListener(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (other) {
                    HabitPrefs.setOtherFlag(finalConfirmDialog.checkBox.isChecked(), command.wrapper.getSerialID());
                    return;
                }
                HabitPrefs.setBooleanByKey(finalConfirmDialog.checkBox.isChecked(), command.wrapper.getSerialID());
                if (v.getId() == SizedDialog.confirmButtonId) {
                    openLteManager(command.wrapper.getUID(), 4);
                }
            }
        });
    }

    /**
     * Returns true when the click must stop for a password: the ODM force flag is on, the device
     * has no stored password, and isTuyaDevice and isThirdDevice are both false. Offline it
     * returns false so the action continues. Online, a device reporting that it needs a password
     * gets the set-password dialog directly; any other gets a tip first.
     */
    private boolean checkPasswordSetup() {
        boolean checkPwdSet = !currentDevice.isTuyaDevice() && !currentDevice.isThirdDevice();
        if (checkPwdSet) {
            checkPwdSet = JAODMManager.mJAODMManager.getJaMe().isForceSetupPSW()
                && TextUtils.isEmpty(currentDevice.getInfo().getDevice_password());
        }

        if (checkPwdSet) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                if (currentDevice.getConnectDescription() == StringResourceIds.connect_desc_need_password) {
                    showSetPwdDialog();
                } else {
                    // The tip asks for a password first; its confirm opens the password dialog.
                    showTipDialog();
                    changeHomeProgressDialog.setCheckedAndVisible(false, false);
                    changeHomeProgressDialog.messageView.setText(StringResourceIds.set_pwd_desc);
                    changeHomeProgressDialog.setListener(new MessageDialog.DialogListener() {
                        @Override
                        public void confirm(View view) {
                            showSetPwdDialog();
                        }

                        @Override
                        public void cancel(View view) {

                        }

                        @Override
                        public void onDismiss2(boolean clicked) {

                        }
                    });
                    if (!changeHomeProgressDialog.isShowing()) {
                        changeHomeProgressDialog.show();
                    }
                }
            } else {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Non-cancelable set-password dialog, built once. Commit passes both fields to
     * changeDevicePassword; cancel only dismisses.
     */
    private void showSetPwdDialog() {
        if (devicePwdDialog == null) {
            devicePwdDialog = new DevicePwdDialog(mContext);
            devicePwdDialog.show();
            devicePwdDialog.setCancelable(false);
            devicePwdDialog.setCanceledOnTouchOutside(false);
            devicePwdDialog.mTitleTv.setText(StringResourceIds.set_pwd_title);
            devicePwdDialog.mTitleTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_text));
            devicePwdDialog.mSubTitleTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_text));
            devicePwdDialog.mSubTitleTv.setText(StringResourceIds.set_pwd_subtitle);
            devicePwdDialog.mSubTitleTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mSubTitleTv.setTextSize(13);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(15,10,15,10);
            devicePwdDialog.mSubTitleTv.setLayoutParams(params);
            devicePwdDialog.mPwdEt.setLayoutParams(params);
            devicePwdDialog.mSubTitleTv.setGravity(Gravity.CENTER);
            devicePwdDialog.mPwdEt.setTextSize(13);
            devicePwdDialog.mPwdEt.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_text));
            devicePwdDialog.mPwdEt.setHint(StringResourceIds.set_pwd_hint);
            devicePwdDialog.mDescTv.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_desc_text));
            devicePwdDialog.mDescTv.setText(StringResourceIds.set_pwd_desc);
            devicePwdDialog.mDescTv.setVisibility(View.VISIBLE);
            devicePwdDialog.mDescTv.setTextSize(13);
            devicePwdDialog.mCommitBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_commit_text));
            devicePwdDialog.setListener((pwd1, pwd2) -> changeDevicePassword(pwd1, pwd2));
            devicePwdDialog.mCancelBtn.setVisibility(View.VISIBLE);
            devicePwdDialog.mCancelBtn.setTextColor(getResources().getColor(com.dalvafen.device.R.color.pwd_dialog_cancel_text));
            devicePwdDialog.mCancelBtn.setOnClickListener(view -> dismissPwdDialog(view));
            devicePwdDialog.mCommitBtn.setBackgroundResource(com.dalvafen.device.R.drawable.pwd_dialog_commit_bg);
        }
        if (!devicePwdDialog.isShowing()) {
            devicePwdDialog.show();
        }
    }

    /**
     * The listener is replaced on every call so it captures the device being shown, not the first
     * one.
     */
    private void showDevicePwdDialog(@NonNull DeviceWrapper device) {
        if (connectPwdDialog == null) {
            connectPwdDialog = new DevicePwdDialog(mContext);
            connectPwdDialog.show();
            connectPwdDialog.mPwdEt.setHint("");
        }
        connectPwdDialog.setListener((oldPwd, newPwd) -> connectWithPassword(device, oldPwd, newPwd));
        if (!connectPwdDialog.isShowing()) {
            connectPwdDialog.show();
        }
    }

    /**
     * 显示删除设备对话框
     *
     * @param device 待删除设备
     */
    private void showCloudDeleteDialog(DeviceWrapper device) {
        showTipDialog();
        changeHomeProgressDialog.setContainerMargins(15.0F, 15.0F, 11.0F);
        changeHomeProgressDialog.setCheckedAndVisible(true, true);
        changeHomeProgressDialog.messageView.setText(
            device.getCloud().isCloudOpen() && device.getDisplay().getState().getSelectedChannel() >= 0
                ? StringResourceIds.delete_device_with_cloud
                : StringResourceIds.delete_device);
        changeHomeProgressDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                // Checked: deleteDevice also unbinds on the device and removes it after a success.
                // Unchecked: the device is only removed from the list. The cloud wording is chosen
                // when cloud is open and a channel is selected.
                if (changeHomeProgressDialog.isChecked()) {
                    showLoading();
                    deleteDevice(device);
                } else {
                    removeDevice(device);
                }
            }

            @Override
            public void cancel(View view) {

            }

            @Override
            public void onDismiss2(boolean clicked) {

            }
        });

        if (!changeHomeProgressDialog.isShowing()) {
            changeHomeProgressDialog.show();
        }
    }

    /**
     * Builds the adapter list. Without search text: the given devices or the full list, a native
     * ad when not new and not ODM_DIFFERENT_STYLE, then an entry item outside ODM_DIFFERENT_STYLE.
     * With search text: only the matches, or a highlighted no-result message. isNewAdd receives
     * onModeChanged's fromCloud flag.
     */
    private void updateDeviceList(String searchContent, List<DeviceWrapper> devices, boolean isNewAdd) {
        List<ListItemInfo> showDevices = new ArrayList<>();
        // 更新设备列表

        if (TextUtils.isEmpty(searchContent)) {
            // 未在搜索状态
            mSearchNoDataLayout.setVisibility(View.GONE);
            mDeviceRecyclerView.setVisibility(View.VISIBLE);

            if (devices == null) {
                showDevices.addAll(DeviceListManager.getInstance().getDeviceList());
            } else {
                showDevices.addAll(devices);
            }

            // The ad item and the interstitial load are skipped for an empty list, for cloud-side
            // results and in ODM_DIFFERENT_STYLE.
            if (!ListConstants.ODM_DIFFERENT_STYLE && !isNewAdd && !showDevices.isEmpty()) {
                if (adManager != null) {
                    NativeAdInfo adInfo = new NativeAdInfo();
                    adInfo.setAd(adManager);
                    showDevices.add(adInfo);
                }
                AdInstance interstitialAd = AdManager.getInterstitialAd(getActivity());
                if (interstitialAd != null) {
                    interstitialAd.load();
                }
            }
            // 非独立OEM主题，存在添加按钮。否则不显示该按钮
            if (!ListConstants.ODM_DIFFERENT_STYLE) {
                showDevices.add(new EntryInfo());
            }

            // ODM_STYLE dispatches DiffUtil updates against the adapter's current list and then
            // stores the new one; other styles replace the list and redraw everything.
            if (ListConstants.ODM_STYLE) {
                DeviceDiffCallback callback = new DeviceDiffCallback(adapter.itemManager.getList(), showDevices);
                DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
                result.dispatchUpdatesTo(adapter);
                adapter.itemManager.setList(showDevices);
            } else {
                adapter.itemManager.setList(showDevices);
                adapter.notifyDataSetChanged();
            }
            refreshEmptyState();

            // The guide is hidden when the list is a single item of view type 9 (type 10 in
            // ODM_DIFFERENT_STYLE), or exactly two items of types 9 and 10 in either order.
            ListItemInfo firstItem = adapter.getListItem(0);
            ListItemInfo secondItem = adapter.getListItem(1);
            if (firstItem != null) {
                boolean dataPrompt = adapter.getItemCount() == 1
                    && firstItem.getViewType() == 9;
                if (ListConstants.ODM_DIFFERENT_STYLE) {
                    dataPrompt = adapter.getItemCount() == 1
                        && firstItem.getViewType() == 10;
                }
                dataPrompt = dataPrompt || secondItem != null
                    && (adapter.getItemCount() == 2
                    && (firstItem.getViewType() == 9
                    && secondItem.getViewType() == 10
                    || firstItem.getViewType() == 10
                    && secondItem.getViewType() == 9));
                if (dataPrompt && actionListener != null) {
                    actionListener.hideGuide();
                }
            }

            // Plain style with devices, a host listener and cloud storage enabled: after layout,
            // the first item of view type 8 or less is checked, and if its device supports cloud
            // and its view is visible, its cloud button goes to the host. The loop stops at that
            // first item even without cloud support.
            if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE
                && devices != null && !devices.isEmpty()) {
                if (actionListener == null) {
                    return;
                }
                boolean enableUpload = HabitPrefs.isEnableCloudStore();
                if (!enableUpload) {
                    return;
                }

                mDeviceRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isDetached() || isRemoving()) {
                            return;
                        }

                        // Nothing is passed unless the list is idle.
                        if (mDeviceRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                            return;
                        }

                        // 只处理第一个设备条目
                        for (int i = 0; i < adapter.getItemCount(); i++) {
                            ListItemInfo item = adapter.getListItem(i);
                            if (item == null || item.getViewType() > 8) {
                                continue;
                            }

                            if (((DeviceWrapper) item).getCloud().isSupport()) {
                                View childView = layoutManager.findViewByPosition(i);
                                if (childView != null && childView.getVisibility() == View.VISIBLE) {
                                    View uploadView = childView.findViewById(R.id.item_cloud_btn);
                                    if (uploadView != null) {
                                        actionListener.onAction(uploadView);
                                    }
                                }
                            }
                            break;
                        }
                    }
                });
            }
        } else {
            // 搜索
            List<DeviceWrapper> searchList = DeviceListManager.getInstance().search(searchContent);
            if (searchList.isEmpty()) {
                // 没有搜索结果
                String noResultText = String.format(getString(StringResourceIds.search_no_result), searchContent);
                int start = noResultText.indexOf(searchContent);
                int end = start + searchContent.length();

                SpannableStringBuilder style = new SpannableStringBuilder(noResultText);
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.search_highlight)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSearchNoDataTv.setText(style);
                mSearchNoDataLayout.setVisibility(View.VISIBLE);
                mDeviceRecyclerView.setVisibility(View.GONE);
            } else {
                // 有搜索结果
                mSearchNoDataLayout.setVisibility(View.GONE);
                mDeviceRecyclerView.setVisibility(View.VISIBLE);
                showDevices.addAll(searchList);
                if (ListConstants.ODM_STYLE) {
                    DeviceDiffCallback callback = new DeviceDiffCallback(adapter.itemManager.getList(), showDevices);
                    DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback);
                    result.dispatchUpdatesTo(adapter);
                    adapter.itemManager.setList(showDevices);
                } else {
                    adapter.itemManager.setList(showDevices);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Built once, then shown and relabeled on each call. isLocation true: confirm opens location
     * settings. false: confirm requests the location permissions with request code 102 and tells
     * the permission helper about the same code.
     */
    private void showPermissionDialog(boolean isLocation) {
        if (permissionDialog == null) {
            permissionDialog = new MessageDialog(getActivity());
        }
        if (!permissionDialog.isShowing()) {
            permissionDialog.show();
        }
        permissionDialog.leftButton.setText(StringResourceIds.cancel);
        permissionDialog.rightButton.setText(isLocation ? StringResourceIds.open_location : StringResourceIds.grant_permission);
        permissionDialog.messageView.setText(StringResourceIds.location_permission_message);
        permissionDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void confirm(View view) {
                if (isLocation) {
                    LocationUtils.enableLocation(getActivity());
                    return;
                }
                requestPermissions(PermissionConstants.LOCATION_PERMISSIONS, 102);
                permissionHelper.requestPermission(102);
            }

            @Override
            public void cancel(View view) {
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }
        });
    }

    /**
     * Shows a LoginPromptDialog, built once; callers use it when local mode blocks an online
     * feature.
     */
    private void showShareDialog() {
        if (firstDialog == null) {
            firstDialog = new LoginPromptDialog(mContext);
        }
        if (!firstDialog.isShowing()) {
            firstDialog.show();
        }
    }

    private void openTuyaSharedManager() {
        IRouter builder = Router.build("com.dalvafen.moduletuya.activity.TuYaSharedMangerActivity");
        builder.with("uid_key", currentDevice.getInfo().getEseeid());
        builder.go(mContext);
    }

    private DeviceSelectDialog deviceSelectDialog;

    private LoadingDialog channelDialog;


    private void dismissLoadingDialog() {
        if (channelDialog != null && channelDialog.isShowing()) {
            channelDialog.dismiss();
        }
    }

    /**
     * Shared loading dialog with a message; dismissLoadingDialog closes it, separately from the
     * base class's showLoading.
     */
    private void showLoadingDialog(String loadingText) {
        if (channelDialog == null) {
            channelDialog = new LoadingDialog(mContext);
            channelDialog.show();
        }
        channelDialog.setMessage(loadingText);
        if (!channelDialog.isShowing()) {
            channelDialog.show();
        }
    }


    /**
     * Initializes the manager with the context and wires the helper to viewCommandListener, then
     * creates the dialog maps and registers both receivers. The event listener goes on every
     * device already listed, since onDeviceLoaded only covers later loads. It also reads the
     * detector, requests cloud custom info once, reads the alternate add mode and gets the native
     * ad.
     */
    private void initData() {
        DeviceListManager.getInstance(mContext);
        deviceHelper.attachView(getActivity(), getChildFragmentManager(), viewCommandListener);
        cloudDialogs = new HashMap<>();
        deviceDialogs = new HashMap<>();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("START_CHANGING_HOME");
        iFilter.addAction("DEVICE_OPTION_CHANGED");
        iFilter.addAction("LIST_THUMB_CHANGED");
        iFilter.addAction("GROUP_THUMB_CHANGED");
        iFilter.addAction("CLOUD_STATE_CHANGED");
        iFilter.addAction("DEVICE_WIFI_CHANGED");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(deviceReceiver, iFilter);

        IntentFilter nFilter = new IntentFilter();
        nFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        nFilter.addAction(Intent.ACTION_SCREEN_ON);
        nFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mContext.registerReceiver(networkStateReceiver, nFilter);

        List<DeviceWrapper> deviceList = DeviceListManager.getInstance().getDeviceList();
        if (! deviceList.isEmpty()) {
            if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE && deviceList.size() > 5) {
                mSearchDeviceLl.setVisibility(View.VISIBLE);
            }

            for (DeviceWrapper deviceWrapper : deviceList) {
                deviceWrapper.getDevice().registerEventListener(deviceEventListener);
            }
        }

        processDetectCallback = ProcessDetectHelper.getDetector();

        if (!HabitPrefs.isCustomInfoRequested()) {
            CloudConfigManager.getInstance().refreshCloudInfo(1);
        }

        isFengKangMode = JAODMManager.mJAODMManager.getJaMe().isFNKStyle();

        adManager = AdManager.getNativeAd(getContext());
    }

    /**
     * 弹出修改密码或设置密码对话框
     */
    private void showModifyPwdDialog(ShareModifyPwdDialog.PwdCommitListener listener) {
        // Built once; the commit listener is replaced on every call.
        if (null == shareModifyPwdDialog) {
            shareModifyPwdDialog = new ShareModifyPwdDialog(getActivity());
            shareModifyPwdDialog.show();
            shareModifyPwdDialog.setTitle(com.bravora.modulesrc.R.string.device_setup_password_title);
            shareModifyPwdDialog.setContentText(com.bravora.modulesrc.R.string.device_setup_password_account);
            shareModifyPwdDialog.setCommitText(com.bravora.modulesrc.R.string.common_setting);
        }
        if (!shareModifyPwdDialog.isShowing()) {
            shareModifyPwdDialog.show();
        }
        shareModifyPwdDialog.setPwdCommitListener(listener);
    }

    private void initViews() {
        mCancelSearchTv.setText(com.bravora.modulesrc.R.string.common_cancel);
        mSearchDevicesEt.setHint(com.bravora.modulesrc.R.string.device_list_input_search_devs);

        mSearchDevicesEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the list; passing null devices means the full list is
                // used once the text is empty.
                updateDeviceList(s.toString(), null, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchDevicesEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the cancel and clear controls and reattaches the layout
                // manager and adapter; setSearchMode receives the inverse of hasFocus.
                if (hasFocus) {
                    mCancelSearchTv.setVisibility(View.VISIBLE);
                    mClearInputIv.setVisibility(View.VISIBLE);
                } else {
                    mCancelSearchTv.setVisibility(View.GONE);
                    mClearInputIv.setVisibility(View.GONE);
                    mDeviceRecyclerView.setLayoutManager(layoutManager);
                    mDeviceRecyclerView.setAdapter(adapter);
                }
                adapter.setSearchMode(! hasFocus);
            }
        });

        mRefreshLayout.setColorSchemeColors(refreshColor);
        mRefreshLayout.setOnRefreshListener(this);
        listDecoration = new DeviceListDecoration(mContext);

        // The layout manager and adapter are picked from the same flags: grid with
        // DeviceChangeRecyclerAdapterV2, or linear with V3 in ODM_STYLE and V2 otherwise.
        layoutManager = ListConstants.ODM_DIFFERENT_STYLE ? new GridLayoutManager(mContext, 2) : new LinearLayoutManager(mContext);

        adapter = ListConstants.ODM_DIFFERENT_STYLE ? new DeviceChangeRecyclerAdapterV2(mContext, layoutManager) :
                ListConstants.ODM_STYLE ? new DeviceRecyclerAdapterV3(mContext) : new DeviceRecyclerAdapterV2(mContext);
        if (!ListConstants.ODM_DIFFERENT_STYLE && ListConstants.ODM_STYLE) {
            mSearchDeviceLl.setVisibility(View.GONE);
        }

        adapter.setItemClickListener(itemClickListener);
        // The entry item is shown in local mode.
        adapter.setShowEntry(ApiManager.peekInstance().isLocalMode());


        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            adapter.entryHelper.addEntry(new EntryInfo());
        }

        // In local mode with login forbidden by the app config, items stop reacting to touches.
        if (ApiManager.peekInstance().isLocalMode() &&
                appConfig.getJaLoginRegisterForgot() != null &&
                appConfig.getJaLoginRegisterForgot().getLogin() != null &&
                appConfig.getJaLoginRegisterForgot().getLogin().isForbiddenLoginMode()) {
            adapter.setInteractive(false);
        }

        mDeviceRecyclerView.setLayoutManager(layoutManager);
        // Fixed size and no item animator: updates redraw rows in place without animation.
        mDeviceRecyclerView.setHasFixedSize(true);
        mDeviceRecyclerView.setItemAnimator(null);
        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            mDeviceRecyclerView.addItemDecoration(listDecoration);
        }
        mDeviceRecyclerView.setAdapter(adapter);
        mDeviceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (((Activity) mContext).isDestroyed()) return;

                // ODM_STYLE allows pull-to-refresh only at the very top: the first child's top is
                // not negative and the list cannot scroll further up. Elsewhere refresh is
                // disabled and its listener removed.
                if (ListConstants.ODM_STYLE) {
                    int top = recyclerView != null && recyclerView.getChildCount() != 0 ? recyclerView.getChildAt(0).getTop() : 0;
                    boolean topItem = top >= 0 && recyclerView != null && !recyclerView.canScrollVertically(-1);

                    if (!topItem) {
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.setRefreshing(false);
                        }
                        mRefreshLayout.setOnRefreshListener(null);
                    }else {
                        mRefreshLayout.setOnRefreshListener(DeviceListFragmentV2.this);
                    }
                    mRefreshLayout.setEnabled(topItem);
                }

                int state = newState;
                Log.d("DeviceListFragmentV21", "onScrollStateChanged: " + state);

                // the last state is only tracked for idle and settling
                switch (state) {
                    // Idle resumes Glide requests; if the recorded state was settling (a fling),
                    // visible items are attached 800 ms later, and a newer fling's schedule
                    // replaces the old one.
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        Glide.with(mContext).resumeRequests();

                        if (pageIndex == RecyclerView.SCROLL_STATE_SETTLING) {
                            handler.removeCallbacks(visibleItemsTask);
                            handler.postDelayed(visibleItemsTask, 800);
                        }
                        pageIndex = state;
                    }
                    break;

                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        // Glide pauses during a fling, and onItemAttached skips work while it is
                        // paused.
                        Glide.with(mContext).pauseRequests();
                        pageIndex = state;
                    }
                    break;
                }

                // Any scroll while the search box is focused hides the keyboard.
                if (state != RecyclerView.SCROLL_STATE_IDLE && mSearchDevicesEt.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                    }
                }
            }
        });

        // In ODM_DIFFERENT_STYLE the list gets 10 dp margins on the left, top and right and none
        // at the bottom.
        if (ListConstants.ODM_DIFFERENT_STYLE) {
            int margin = DensityUtils.dp2px(mContext, 10);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mDeviceRecyclerView.getLayoutParams();
            layoutParams.setMargins(margin, margin, margin, 0);

            mDeviceRecyclerView.setLayoutParams(layoutParams);
        }

        if (ListConstants.ODM_STYLE) {
            itemTeachTv.getPaint().setUnderlineText(true);
            itemTeachTv.getPaint().setDither(true);
            itemTeachTv.getPaint().setAntiAlias(true);
        }
    }

    /**
     * Does nothing for a device being removed. ODM_DIFFERENT_STYLE builds a fresh DeviceListDialog
     * whose actions 1 to 8 open alarms, settings, info, channels, share, edit, delete and mapping.
     * ODM_STYLE uses DeviceOptionDialog with option values 16, 22, 32, 64, 128 and 240. The
     * default style refills the reused ListDialogFragment.
     */
    private void showDeviceOptions(DeviceWrapper device, boolean showExtraOption, int topIndex) {
        if (device.isRemoving()) {
            return;
        }

        if (ListConstants.ODM_DIFFERENT_STYLE) {
            commonDialog = new DeviceListDialog(mContext, device);
            commonDialog.show();
            commonDialog.setOnActionListener(new DeviceListDialog.OnActionListener() {
                @Override
                public void onAction(DeviceWrapper wrapper, boolean checked, int action) {
                    switch (action) {
                        case 1:
                            openAlarmMessages(wrapper);
                            break;
                        case 2:
                            openSettings();
                            break;
                        case 3:
                            openDeviceInfo(wrapper);
                            break;
                        case 4:
                            chooseChannel();
                            break;
                        case 5:
                            openShare();
                            break;
                        case 6: {
                            IRouter router = Router.build(currentDevice.isIPDDNSDev()
                                    ? "com.dalvafen.device.activity.server.AddIPDeviceActivity"
                                    : "com.dalvafen.device.activity.server.AddIDDeviceActivity");
                            router.with("uid_key", wrapper.getInfo().getEseeid());
                            router.go(mContext);
                            break;
                        }
                        case 7:
                            deleteDevice(wrapper);
                            break;
                        case 8: {
                            // The expected state is the opposite of the tapped check; it is only
                            // used when the device has not reported its mapping yet.
                            boolean expected = !checked;
                            String deviceUid = currentDevice.getUID();
                            setDeviceMapping(checked, new CommandCallback() {
                                @Override
                                public void onCommandResult(String uid, int state, int channel) {
                                    if (commonDialog != null && commonDialog.isShowing()
                                            && currentDevice.getUID().equals(deviceUid)) {
                                        Boolean mapped = currentDevice.isMapped();
                                        Boolean result = mapped == null ? Boolean.valueOf(expected) : mapped;
                                        commonDialog.updateState(8, result);
                                    }
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    commonDialog = null;
                }
            });
        } else if (ListConstants.ODM_STYLE) {
            DeviceOptionDialog optionDialog = new DeviceOptionDialog(getActivity(), device, R.style.OptionDialogTheme);
            optionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            optionDialog.show();
            optionDialog.setOnOptionClickListener(new DeviceOptionDialog.OnOptionClickListener() {
                @Override
                public void onOptionClick(String title, boolean checked, int option) {
                    switch (option) {
                        case 16:
                            if (title.equals(getString(com.bravora.modulesrc.R.string.device_list_stick_top))) {
                                DeviceListManager.getInstance().moveToTop(currentDevice, deviceListener);
                                mDeviceRecyclerView.scrollToPosition(0);
                            } else if (title.equals(getString(com.bravora.modulesrc.R.string.device_list_cancel_stick_top))) {
                                DeviceListManager.getInstance().unsetTop(currentDevice, deviceListener);
                            }
                            break;
                        case 22:
                            deleteDevice(device);
                            break;
                        case 32: {
                            IRouter router = Router.build("com.bradelor.moduleperson.activity.resource.nativeResourcesActivity");
                            router.with("uid_key", currentDevice.getInfo().getEseeid());
                            router.go(mContext);
                            break;
                        }
                        case 64: {
                            IRouter router = Router.build(currentDevice.isIPDDNSDev()
                                    ? "com.dalvafen.device.activity.server.AddIPDeviceActivity"
                                    : "com.dalvafen.device.activity.server.AddIDDeviceActivity");
                            router.with("uid_key", device.getInfo().getEseeid());
                            router.go(mContext);
                            break;
                        }
                        case 128:
                            openDeviceInfo(device);
                            break;
                        case 240: {
                            String deviceUid = currentDevice.getUID();
                            setDeviceMapping(checked, new CommandCallback() {
                                @Override
                                public void onCommandResult(String uid, int state, int channel) {
                                    if (optionDialog.isShowing()
                                            && currentDevice.getUID().equals(deviceUid)) {
                                        Boolean mapped = currentDevice.isMapped();
                                        Boolean result = mapped == null ? Boolean.valueOf(!checked) : mapped;
                                        optionDialog.updateState(240, result);
                                    }
                                }
                            });
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
        } else {
            ListDialogFragment fragment = listDialog;
            if (fragment == null) {
                listDialog = new ListDialogFragment();
                listDialog.setOnItemClickListener(itemClickListener2);
            } else {
                fragment.clearItems();
            }
            // topIndex -1 offers pin to top; any other value offers unpin.
            if (topIndex == -1) {
                listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_stick_top), R.mipmap.ic_list_stick_top);
            } else {
                listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_cancel_stick_top), R.mipmap.ic_list_cancel_top);
            }
            // Port mapping is offered only online, for owned, previously connected devices for
            // which isIPDDNSDev, isTemporaryDev, isCChipDevice and isTuyaDevice are all false, and
            // then only without LTE support and with push enabled.
            if (!device.isTuyaDevice() && !ApiManager.peekInstance().isLocalMode() && currentDevice.hasConnectedBefore()
                    && !currentDevice.isIPDDNSDev() && !currentDevice.isTemporaryDev() && !currentDevice.isFromShare()
                    && !currentDevice.isCChipDevice()) {
                String uid = currentDevice.getUID();
                Boolean mapped = currentDevice.isMapped();
                if (mapped == null) {
                    // unknown yet: show as mapped and query the real state
                    mapped = Boolean.TRUE;
                    currentDevice.checkMappingStatus(result -> updateListDialogMapping(uid, result));
                }
                if (!device.getLTE().isSupport() && UserPreferences.getInstance().isEnablePush()) {
                    listDialog.addCheckableItem(getString(com.bravora.modulesrc.R.string.device_list_mapping), R.mipmap.ic_list_mapping, mapped);
                }
            }
            // Sharing is offered outside ODM_STYLE_LIEJU for devices with hasPermission(8) that
            // are not NVRs and not flagged by isTuyaDevice.
            if (!ListConstants.ODM_STYLE_LIEJU && device.getShare().hasPermission(8) && !device.isNVR() && !device.isTuyaDevice()) {
                listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_share), R.mipmap.ic_list_share);
            }
            if (!device.isTuyaDevice() && JAODMManager.mJAODMManager.getJaGeneral().isSupportScreenshots()) {
                listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_screenshot) + "/"
                        + getString(com.bravora.modulesrc.R.string.device_list_video), R.mipmap.ic_list_media);
            }
            if (showExtraOption) {
                listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_extra_option), R.mipmap.ic_list_extra_option);
            }
            listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_settings), R.mipmap.ic_list_settings);
            // updateListDialogMapping and the mapping callback find the open list through this
            // tag.
            listDialog.show(getFragmentManager(), "ListDialogFragment");
        }
    }

    /**
     * Parses the cached ad config on each call; true only when getDevTopBanner is 3 and the
     * display mode is 1. An empty cache returns false without parsing.
     */
    private boolean shouldShowTopBanner() {
        String detail = HabitPrefs.getAdvertCache();
        return !detail.equals("") && GsonUtils.getGson().fromJson(detail, AdShowDetail.class).getDevTopBanner() == 3
                && DensityUtils.displayMode == 1;
    }

    /**
     * Built once with a listener that restores the selected item; each call passes the device,
     * position and multi-window flag before showing.
     */
    private void showDeviceSelectDialog(DeviceWrapper device, int position,
                                        boolean fromMultiWindow) {
        if (deviceSelectDialog == null) {
            deviceSelectDialog = new DeviceSelectDialog(mContext);
            deviceSelectDialog.setListener(new DeviceSelectDialog.Listener() {
                @Override
                public void onSelected(DeviceWrapper device, int position, int source) {
                    adapter.restoreItem(device);
                }
            });
            deviceSelectDialog.show();
        }
        deviceSelectDialog.setDevice(device, position, fromMultiWindow);
        if (!deviceSelectDialog.isShowing()) {
            deviceSelectDialog.show();
        }
    }



    /**
     * With two or more items, any item that is neither ADInfo nor EntryInfo counts as a device.
     * Example: a list of one ADInfo and one EntryInfo has no device, so ODM_STYLE shows the empty
     * container while other styles keep the list with the demo video placeholder.
     */
    private void refreshEmptyState() {
        if (adapter.getItemCount() >= 2) {
            boolean have = false;
            //判断里面是否还有不是广告相关的
            for (int i = 0; i < adapter.getItemCount(); i++) {
                ListItemInfo ii = adapter.getItem(i);
                if (ii instanceof ADInfo || ii instanceof EntryInfo) {
                    //如果是广告数据
                } else {
                    have = true;
                    break;
                }
            }

            if (have) {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyListContainer.setVisibility(View.GONE);
                updateDemoVideo(false);
            } else {
                if (ListConstants.ODM_STYLE) {
                    mListContainer.setVisibility(View.GONE);
                    mEmptyListContainer.setVisibility(View.VISIBLE);
                } else {
                    mListContainer.setVisibility(View.VISIBLE);
                    mEmptyListContainer.setVisibility(View.GONE);
                    updateDemoVideo(true);
                }
            }

        } else {
            if (ListConstants.ODM_STYLE) {
                mListContainer.setVisibility(View.GONE);
                mEmptyListContainer.setVisibility(View.VISIBLE);
            } else {
                mListContainer.setVisibility(View.VISIBLE);
                mEmptyListContainer.setVisibility(View.GONE);
                updateDemoVideo(true);
            }
        }
    }

    /**
     * The argument goes to setType; callers pass 1 for unsupported config and 0 for the PIR
     * action.
     */
    private void showPirHintDialog(int channel) {
        if (pirHintDialog == null) {
            pirHintDialog = new PIRHintDialog(mContext);
            pirHintDialog.show();
        }
        pirHintDialog.setType(channel);
        if (!pirHintDialog.isShowing()) {
            pirHintDialog.show();
        }
    }


    /**
     * 打开扫码页面
     *
     * @param smartScan 是否打开智能扫码页面
     */
    private void openScanActivity(boolean smartScan) {
        // Dismisses the loading that addDevice showed, then opens the smart or code scan page with
        // SINGLE_TOP.
        dismissLoading();
        if (smartScan) {
            Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        } else {
            Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        }
    }

    private ButtonDialog confirmDialog2;

    /**
     * A new dialog each time. The do-not-remind choice is saved only if it was not already set;
     * the confirm button starts a purchase through the helper, whose result returns as a
     * ViewCommand.
     */
    private void showGoodsDialog(final DeviceWrapper wrapper, final GoodsInfo goods) {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            final GoodsDialog dialog = new GoodsDialog(mContext);
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            dialog.agreeChecked = false;
            dialog.titleView.setText(StringResourceIds.goods_promo_title);
            dialog.messageView.setText(String.format(getString(StringResourceIds.goods_promo_message), wrapper.getInfo().getNickname(), goods.getGoods_name()));
            dialog.confirmButton.setText(StringResourceIds.goods_promo_no_remind);
            dialog.checkIcon.setImageResource(R.mipmap.ic_check_off);
            dialog.laterButton.setText(StringResourceIds.goods_promo_later);
            dialog.laterButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.color_text_gray));
            dialog.okButton.setText(getString(StringResourceIds.goods_promo_open));
            dialog.okButton.setTextColor(getResources().getColor(R.color.color_button_highlight));

            dialog.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.agreeChecked = !dialog.agreeChecked;
                    if (dialog.agreeChecked) {
                        dialog.checkIcon.setImageResource(R.mipmap.ic_check_on);
                    } else {
                        dialog.checkIcon.setImageResource(R.mipmap.ic_check_off);
                    }
                }
            });

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HabitPrefs.isNotRemindPromo()) {
                        //只有没不再提醒的情况才生效
                        HabitPrefs.setNotRemindPromo(dialog.agreeChecked);
                    }
                    dialog.dismiss();
                    if (v.getId() == SizedDialog.confirmButtonId) {
                        showLoading();
                        deviceHelper.purchaseGoods(wrapper, goods, viewCommandListener);
                    }
                }
            };

            dialog.laterButton.setOnClickListener(listener);
            dialog.okButton.setOnClickListener(listener);
        }
    }

    /**
     * The title and styling are set only when the dialog is first built; later calls change the
     * message and the confirm handler.
     */
    private void showMessageDialog(final String title, final String message) {
        if (confirmDeleteDialog == null) {
            confirmDeleteDialog = new MessageDialog(getActivity());
            confirmDeleteDialog.show();
            confirmDeleteDialog.titleView.setVisibility(View.VISIBLE);
            confirmDeleteDialog.titleView.setText(title);
            confirmDeleteDialog.titleView.setTextSize(16);
            confirmDeleteDialog.titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            confirmDeleteDialog.titleView.setTextColor(getResources().getColor(R.color.color_text_dark));
            confirmDeleteDialog.setTitleTopMargin(14);
            confirmDeleteDialog.setCanceledOnTouchOutside(false);
            confirmDeleteDialog.messageView.setTextColor(getResources().getColor(R.color.color_text_dark));
            confirmDeleteDialog.messageView.setTextSize(16);
            confirmDeleteDialog.setMessageMargins(10, 15, 10, 15);
            confirmDeleteDialog.useSingleButton();
            confirmDeleteDialog.rightButton.setText(StringResourceIds.confirm);
            confirmDeleteDialog.rightButton.setTextColor(getResources().getColor(R.color.color_button_highlight));
        }
        confirmDeleteDialog.messageView.setText(message);
        confirmDeleteDialog.rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDeleteDialog.isShowing()) {
                    confirmDeleteDialog.dismiss();
                }
            }
        });
        if (!confirmDeleteDialog.isShowing()) {
            confirmDeleteDialog.show();
        }
    }

    /**
     * 打开扫码页面
     *
     * @param smartScan 是否打开智能扫码页面
     */
    private void openScanPage(boolean smartScan) {
        // Same flow as openScanActivity, used by the add button in scan mode.
        dismissLoading();
        if (smartScan) {
            Router.build("com.dalvafen.device.activity.smartscan.SmartScanActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        } else {
            Router.build("com.dalvafen.device.activity.scan.CodeScanV5Activity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .go(this);
        }
    }

    /**
     * The first call builds the dialog with this intent; later calls only reshow it, so it keeps
     * the first intent.
     */
    private void showPendingDialog(Intent intent) {
        if (cloudConfirmDialog == null) {
            showConfirmDialog(intent);
        } else {
            if (!cloudConfirmDialog.isShowing()) {
                cloudConfirmDialog.show();
            }
        }
    }

    private void forceRefresh() {
        refreshAll(true);
    }

    /**
     * A new single-button notice each time, naming the device; nothing happens without an activity
     * or a wrapper.
     */
    private void showDeviceNoticeDialog(DeviceWrapper wrapper) {
        if (getActivity() != null && wrapper != null) {
            MessageDialog dialog = new MessageDialog(getActivity());
            dialog.show();
            dialog.useSingleButton();
            dialog.rightButton.setText(StringResourceIds.confirm);
            dialog.messageView.setText(String.format(getSourceString(StringResourceIds.device_notice_message), wrapper.getInfo().getNickname()));
        }
    }

    /**
     * Uses the shared alertDialog, so its title, message and buttons replace whatever cloud prompt
     * the dialog held last.
     */
    private void showAlertDialog() {
        if (alertDialog == null) {
            alertDialog = new ButtonDialog(getActivity());
        }
        alertDialog.show();
        alertDialog.titleView.setText(getResources().getString(StringResourceIds.alert_title));
        alertDialog.titleView.setVisibility(View.VISIBLE);
        alertDialog.titleView.setTextColor(getResources().getColor(R.color.color_title));
        alertDialog.messageView.setText(StringResourceIds.alert_message);
        alertDialog.confirmButton.setTextColor(getResources().getColor(R.color.color_button_highlight));
        alertDialog.confirmButton.setText(getResources().getString(StringResourceIds.confirm));
        alertDialog.cancelButton.setVisibility(View.GONE);
        alertDialog.divider.setVisibility(View.VISIBLE);
        alertDialog.setDismissOnClick(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Built once; after a save the detector is set to detect with the argument 0. Link, permanence
     * and valid time are updated before showing.
     */
    private void showShareDialog(String id, String name, String url, boolean isPermanent, long time) {
        if (shareDeviceDialog == null) {
            shareDeviceDialog = new ShareDeviceDialog(mContext);
            shareDeviceDialog.setShareListener(new ShareDeviceDialog.ShareSaveListener() {
                @Override
                public void onSaved() {
                    if (processDetectCallback != null) {
                        processDetectCallback.setDetecting(true, 0);
                    }
                }
            });
        }
        shareDeviceDialog.update(url, isPermanent, time);
        shareDeviceDialog.show();
        shareDeviceDialog.setDeviceId(id);
        shareDeviceDialog.setDeviceName(name);
    }

    private void notifyCommandFailed(CommandCallback processCheckCallback, boolean reported) {
        // Sends -1 only when no result was reported yet; currentDevice must be set, since its UID
        // is passed.
        if (!reported && processCheckCallback != null) {
            processCheckCallback.onCommandResult(currentDevice.getUID(), -1, 0);
        }
    }

    /**
     * A battery device is marked busy before the player opens; from is 5 for local plays and 4
     * otherwise, and a non-zero request code expects a result.
     */
    private void openDisplayActivity(DeviceWrapper device, int channel, boolean flag, int requestCode) {
        if (device.isBatteryDev() && !device.isBatteryBusy()) {
            device.setBatteryBusyStatus(true);
        }
        Intent intent = new Intent().setClassName(mContext, "com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
        intent.putExtra("uid_key", device.getInfo().getEseeid());
        intent.putExtra("channel", channel);
        intent.putExtra("from", flag ? 5 : 4);
        if (requestCode != 0) {
            startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * 更新体验广告视频，如果有则设置显示数据，没有则清空数据
     */
    private void updateDemoVideo(boolean haveDevice) {
        // Only for the plain style. haveDevice true, which refreshEmptyState passes when no real
        // device is listed, makes sure the demo list has at least one entry; false clears it.
        if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE) {
            if (haveDevice) {
                List<JAODMConfigInfo.DemoVideoBean> dv = JAODMManager.mJAODMManager.getJaodmConfigInfo().getDemoVideo();
                if (dv == null || dv.isEmpty()) {
                    List<JAODMConfigInfo.DemoVideoBean> arrs = new ArrayList<>();
                    arrs.add(new JAODMConfigInfo.DemoVideoBean());
                    JAODMManager.mJAODMManager.getJaodmConfigInfo().setDemoVideo(arrs);
                }
            } else {
                JAODMManager.mJAODMManager.getJaodmConfigInfo().setDemoVideo(null);
            }
        }
    }

    /**
     * Routes a single-device refresh result to deviceStatusListener and then stops the spinner
     * refreshDevice started.
     */
    private void dispatchListStatus(ChannelHost host, int operation, int result, int other) {
        deviceStatusListener.onResult(host, operation, result, other);
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Hides the keyboard, then returns silently when offline or when the device has no info. It
     * copies the device info with the new password and a verify value built from the current time,
     * gets or creates a wrapper for the copy and connects it. A listener ends on state 2 or 17
     * (auth error), 6 (password saved through the helper), 10 (login failed) or 11 (timeout), and
     * also unregisters once the fragment has no view.
     */
    private void connectWithPassword(final DeviceWrapper wrapper, String id, final String password) {
        try {
            IBinder binder = connectPwdDialog.mPwdEt.getWindowToken();
            if (binder != null) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {

        }

        Context context = mContext;
        if (context != null) {
            if (!NetworkUtils.isNetworkAvailable(context)) {
                return;
            }
        }
        DeviceInfo info = wrapper.getInfo();
        if (info == null || DeviceListManager.getInstance() == null) {
            return;
        }

        // The current connection is dropped before the copy connects with the new password.
        wrapper.getDevice().disconnect();
        DeviceInfo netInfo = new DeviceInfo();
        netInfo.setThirdDeviceInfo(info.getThirdDeviceInfo());
        netInfo.setEseeid(info.getEseeid());
        netInfo.setPort(info.getPort());
        netInfo.setCapabilities(info.getCapabilities());
        netInfo.setTutkid(info.getTutkid());
        netInfo.setSystem(info.getSystem());
        netInfo.setDevice_user(info.getDevice_user());
        netInfo.setDevice_password(password);
        long time = System.currentTimeMillis();
        netInfo.setVerify(JsonUtils.createVerify(time, info.getDevice_user(), password));
        netInfo.setMonopoly(info.getMonopoly());
        netInfo.setSerial_id(info.getSerial_id());
        netInfo.setChannel_count(info.getChannel_count());
        final DeviceWrapper ww = DeviceListManager.getInstance().getOrCreateWrapper(netInfo, true);
        ww.getDevice().registerEventListener(new DeviceStateListener() {
            private final AtomicBoolean handled = new AtomicBoolean(false);

            @Override
            public int getPriority() {
                return 1;
            }

            @Override
            public void onStateChanged(ChannelHost host, int type, int result) {
                super.onStateChanged(host, type, result);

                if (getView() == null) {
                    ww.getDevice().unregisterEventListener(this);
                    return;
                }

                boolean removeListener = false;

                switch (type) {
                    case 2:
                    case 17:
                        removeListener = true;
                        // UI work from the state callback goes through handler, which runs on the
                        // looper of the thread that created the fragment.
                        handler.post(() -> showAuthError());
                        break;
                    case 6:
                        // getAndSet makes state 6 save the password only once, even when it is
                        // reported more than once.
                        if (handled.getAndSet(true)) {
                            return;  // 只处理一次
                        }
                        removeListener = true;
                        deviceHelper.modifyDevicePassword(wrapper, password, 1, viewCommand -> postCommandResult(viewCommand));
                        break;
                    case 10:
                        removeListener = true;
                        handler.post(() -> showLoginFailed());
                        break;
                    case 11:
                        removeListener = true;
                        handler.post(() -> showTimeoutToast());
                        break;
                    default:
                        break;
                }

                if (removeListener) {
                    ww.getDevice().unregisterEventListener(this);
                }
            }

            private void showLoginFailed() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dismissLoading();
                    ToastUtils2.show(mContext, StringResourceIds.login_failed);
                }
            }

            private void showAuthError() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dismissLoading();
                    ToastUtils2.show(mContext, StringResourceIds.auth_error);
                }
            }

            private void postCommandResult(ViewCommand viewCommand) {
                handler.post(() -> handleCommandResult(viewCommand));
            }

            private void handleCommandResult(ViewCommand viewCommand) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                dismissLoading();

                // On success MainActivity is brought back with CLEAR_TOP, from 2 and action 0; any
                // other result shows a failure toast.
                if (viewCommand.result == 1) {
                    Router.build("com.bravora.modulemain.activity.MainActivity")
                            .with("from", 2)
                            .with("action", 0)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .go(getActivity());
                } else {
                    ToastUtils2.show(mContext, StringResourceIds.modify_failed);
                }
            }

            private void showTimeoutToast() {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dismissLoading();
                    ToastUtils2.show(mContext, StringResourceIds.connect_timeout);
                }
            }
        });
        showLoading();
        isConnecting = true;
        ww.getDevice().connect();
    }

    /**
     * The editor's second callback value arrives here as result. Result 0 passes the password to
     * queryDeviceInfo, and a server code of 1 ends in success; any other code, or a non-zero
     * result, shows failure and ends the attempt. Late answers after isConnecting turned false are
     * dropped.
     */
    private void onPasswordCommitted(final String password, ChannelHost host, int result, int arg1, int arg2) {
        if (result == 0) {
            queryDeviceInfo(currentDevice, password, new ResultCallback<Integer, BaseInfo>() {
                @Override
                public void onResultBack(final Integer code, BaseInfo info, IOException e) {
                    final FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.isFinishing()) {
                                return;
                            }
                            if (!isConnecting) {
                                return;
                            }
                            dismissLoading();
                            if (code != null && code.intValue() == 1) {
                                onPasswordChanged();
                            } else {
                                showIconToast(R.mipmap.ic_toast_fail, StringResourceIds.modify_failed);
                                isConnecting = false;
                            }
                        }
                    });
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    showIconToast(R.mipmap.ic_toast_fail, StringResourceIds.modify_failed);
                    isConnecting = false;
                }
            });
        }
    }

    /**
     * Invalid passwords stop with a toast. Otherwise it marks the attempt, shows the loading
     * dialog, and runs a settings edit: prepare and clearPending, then setPassword for the stored
     * user, then commit. The result goes to onPasswordCommitted.
     */
    private void changeDevicePassword(String oldPassword, final String newPassword) {
        if (!PasswordUtils.isValid(newPassword)) {
            ToastUtils2.show(getActivity(), StringResourceIds.password_invalid);
            return;
        }
        isConnecting = true;
        showLoadingDialog(getSourceString(StringResourceIds.password_modifying));
        DeviceSettingsEditor editor = currentDevice.getDevice().getOptions().edit();
        editor.prepare();
        editor.clearPending();
        editor.setPassword(currentDevice.getInfo().getDevice_user(), newPassword);
        editor.setCallback((host, operation, result, other) -> onPasswordCommitted(newPassword, host, operation, result, other));
        editor.commit();
    }

    /** The device's information page, as the settings menu opens it. */
    private void openDeviceInfo(DeviceWrapper wrapper) {
        IRouter builder = Router.build("com.bravora.modulemain.activity.setting.DeviceInfoActivity");
        builder.with("uid_key", wrapper.getInfo().getEseeid());
        builder.go(mContext);
    }

    /** The new password reached the device and the cloud: the attempt ends with a success toast. */
    private void onPasswordChanged() {
        isConnecting = false;
        if (devicePwdDialog != null && devicePwdDialog.isShowing()) {
            devicePwdDialog.dismiss();
        }
        showIconToast(R.mipmap.ic_toast_success, StringResourceIds.operation_success);
    }

    /** A short toast with a state icon and a message. */
    private void showIconToast(int iconRes, int messageRes) {
        CustomToast toast = new CustomToast(mContext);
        toast.setIcon(iconRes);
        toast.setMessage(messageRes);
        toast.show();
    }

    private void dismissPwdDialog(View view) {
        devicePwdDialog.dismiss();
    }
    private ButtonDialog cancelDialog;
    private MessageDialog fourthDialog;


    /**
     * Built once; the dialog is only configured and shown when not already showing. Confirm opens
     * the rebind page; cancel plays the channel in display mode 1 with from 6.
     */
    final void showRebindDialog(final DeviceWrapper wrapper, final int channel) {
        if (cancelDialog == null) {
            cancelDialog = new ButtonDialog(mContext);
        }
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
            cancelDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            cancelDialog.leftButton.setText(SrcString.dialog_cancel);
            cancelDialog.leftButton.setTextColor(getResources().getColor(R.color.dialog_cancel_text));
            cancelDialog.leftButton.setVisibility(View.VISIBLE);
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.messageView.setText(SrcString.cloud_rebind_message);
            cancelDialog.rightButton.setText(getString(SrcString.cloud_rebind_confirm));
            cancelDialog.rightButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    IRouter builder = Router.build("com.bradelor.moduleperson.activity.cloud.CloudRebindActivityV2");
                    builder.with("uid_key", wrapper.getInfo().getEseeid());
                    builder.go(mContext);
                }
            });
            cancelDialog.leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cancelDialog.dismiss();
                    wrapper.getDisplay().getState().setDisplayMode(1);
                    IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CommonDisplayActivityV3");
                    builder.with("uid_key", wrapper.getInfo().getEseeid());
                    builder.with("channel", channel);
                    builder.with("from", 6);
                    builder.go(mContext);
                }
            });
        }
    }

    /**
     * Result of checkMappingStatus: ignored once the list dialog is gone or another device is
     * current; otherwise the item check is set from currentDevice.isMapped().
     */
    private void updateListDialogMapping(String uid, boolean isMapping) {
        if (getFragmentManager() == null) {
            return;
        }
        Fragment dialogFragment = getFragmentManager().findFragmentByTag("ListDialogFragment");
        if (dialogFragment == null) {
            return;
        }

        if (currentDevice.getUID().equals(uid)) {
            listDialog.setItemChecked(getString(SrcString.device_mapping), currentDevice.isMapped());
        }
    }

    /**
     * Sends updateDeviceInfo with the access token and device ID, passing scene and the temp flag
     * and leaving the other fields null, -1 or 0; the callback gets the server code.
     */
    private void queryDeviceInfo(@NonNull DeviceWrapper device, String scene, ResultCallback<Integer, BaseInfo> callback) {
        UserPreferences prefs = UserPreferences.getInstance();
        ApiManager.peekInstance().getFileApi().updateDeviceInfo(prefs.getAccessToken(), device.getInfo().getDevice_id(), null, null, scene, null, -1, 0, null, device.getInfo().isTemp(), BaseInfo.class, callback);
    }

    /**
     * Shows a restart tip, then brings MainActivity back with CLEAR_TOP, from 2 and action 0.
     */
    private void restartMainActivity() {
        showIconToast(R.mipmap.ic_status_tip, SrcString.main_restart_tip);

        IRouter builder = Router.build("com.bravora.modulemain.activity.MainActivity");
        builder.with("from", 2);
        builder.with("action", 0);
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.go(getActivity());

    }

    /**
     * Turns NVR refresh on, replays queued commands in order and then clears the queue. Types 9
     * and 10 use their own value as the cloud kind, 8 uses kind 7, and 11 uses kind 6 on result 1
     * or 7 otherwise. Type 7 here refreshes the device, which is the entry the broadcast receiver
     * queues for option 7.
     */
    private void handlePendingCommands() {
        deviceHelper.refreshNvr(true);
        for (ViewCommand command : pendingCommands) {
            int type = command.type;
            if (type == 5) {
                Object[] extras = command.extras;
                showResultDialog((String) extras[0], (String) extras[1], (Boolean) extras[2]);
            } else if (type == 6) {
                GoodsInfo info = (GoodsInfo) command.extras[0];
                showGoodsDialog(command.wrapper, info);
            } else if (type == 9 || type == 10) {
                showCloudDialog(command.wrapper, command.channel, type);
            } else if (type == 20 || type == 21) {
                boolean isCloud = type == 21;
                showDeviceDialog(command, isCloud);
            } else if (type == 26) {
                showDeviceNoticeDialog(command.wrapper);
            } else if (type == 8) {
                showCloudDialog(command.wrapper, command.channel, 7);
            } else if (type == 11) {
                DeviceWrapper wrapper = command.wrapper;
                if (command.result != 1) {
                    type = 7;
                } else {
                    type = 6;
                }
                showCloudDialog(wrapper, 0, type);
            } else if (type == 7) {
                refreshDevice(command.wrapper);
            }
        }
        pendingCommands.clear();
    }

    /**
     * Offline with a listener, -1 is reported for the current UID after 1 s and the device is not
     * touched. isMapping true maps; false first shows the alarm-push notice unless the user opted
     * out, then unmaps.
     */
    private void setDeviceMapping(boolean isMapping, final CommandCallback listener) {
        if (listener != null && !NetworkUtils.isNetworkAvailable(mContext)) {
            final String uid = currentDevice.getUID();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onCommandResult(uid, -1, 0);
                    }
                }
            }, 1000);
            return;
        }

        // notifyCommandFailed reports -1 only when the action's callback value is false.
        com.dalvafen.bussiness.push.ActionListener mappingListener = (resultCode) -> notifyCommandFailed(listener, resultCode);

        if (isMapping) {
            currentDevice.mapping(mappingListener);
        } else {
            if (!HabitPrefs.isNotRemindAlarmDisable()) {
                showOfflineDialog();
            }
            currentDevice.unMapping(mappingListener);
        }
    }

    /**
     * times carries the channel passed in from showCloudDialog.
     */
    private void connectDevice(final DeviceWrapper wrapper, int times) {
        DeviceCommandCallback callback = new DeviceCommandCallback(this, wrapper, times);
        deviceHelper.subscribeCloud(wrapper, times, callback);
    }

    /**
     * Shows the spinner and asks the helper to reconfigure the device; dispatchListStatus stops
     * the spinner when the result arrives.
     */
    private void refreshDevice(DeviceWrapper device) {
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        deviceHelper.configureDevice(device, (host, type, code, result) -> dispatchListStatus(host, type, code, result));
    }

    /**
     * Returns false only in the password-error state: a shared device gets a tip, a monopoly value
     * of "1" gets the occupied tip, and any other device gets the password dialog.
     */
    private boolean checkConnectable(@NonNull DeviceWrapper wrapper) {
        if (wrapper.getConnectDescription() == SrcString.connect_password_error) {
            if (wrapper.isFromShare()) {// 显示提示文本
                showAlertDialog(SrcString.device_tip_title, SrcString.share_device_password_tip, SrcString.dialog_ok, 0, null);
            } else if ("1".equals(wrapper.getInfo().getMonopoly())) {// 设备被占用
                showAlertDialog(SrcString.device_tip_title, SrcString.device_monopoly_tip, SrcString.dialog_ok, 0, null);
            } else {// 弹出设备密码输入框
                showDevicePwdDialog(wrapper);
            }
            return false;
        }
        return true;
    }

    /**
     * The spinner is shown only when requested and not already running; pageSize is passed to the
     * manager's load.
     */
    private void sendRefreshRequest(int pageSize, boolean showLoading) {
        if (showLoading && !mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(true);
        }
        isSearchMode = !DeviceListManager.getInstance().load(pageSize, deviceListener);
    }

    /**
     * Builds and styles the ToggleDialog once, showing it on that first build; callers then set
     * its message, check state and listener and show it themselves.
     */
    private void showTipDialog() {
        if (changeHomeProgressDialog == null) {
            changeHomeProgressDialog = new ToggleDialog(mContext);
            changeHomeProgressDialog.show();
            changeHomeProgressDialog.leftButton.setTextColor(mContext.getResources().getColor(R.color.tip_cancel_text));
            changeHomeProgressDialog.leftButton.setText(SrcString.dialog_cancel);
            changeHomeProgressDialog.rightButton.setTextColor(mContext.getResources().getColor(R.color.tip_confirm_text));
            changeHomeProgressDialog.rightButton.setText(SrcString.dialog_confirm);
            changeHomeProgressDialog.messageView.setTextColor(mContext.getResources().getColor(R.color.tip_message_text));
            changeHomeProgressDialog.messageView.setTextSize(15);
            changeHomeProgressDialog.setContainerLayout(15, 15, 26, -2, -1, Gravity.CENTER);
            changeHomeProgressDialog.checkTv.getLayoutParams().width = -2;
            changeHomeProgressDialog.checkTv.setText(SrcString.no_more_remind);
            changeHomeProgressDialog.checkTv.setTextColor(mContext.getResources().getColor(R.color.tip_check_label_text));
            changeHomeProgressDialog.setIconSize(15, 15);
            changeHomeProgressDialog.setCheckState(false, R.mipmap.ic_tip_check_on, R.mipmap.ic_tip_check_off);
        }
    }

    /**
     * Every full refresh loads with a page size of 15.
     */
    private void refreshAll(boolean showLoading) {
        sendRefreshRequest(15, showLoading);
    }

    /**
     * Shows loading, removes the device through the helper and broadcasts DEVICE_REMOVED locally.
     */
    private void removeDevice(DeviceWrapper device) {
        showLoading();
        deviceHelper.deleteDevice(device);
        Intent intent =new Intent("DEVICE_REMOVED");
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Connects currentDevice and waits up to 15 s for state 6 or 10. Either one removes the
     * listener, cancels the timer, and then runs checkPasswordSetup when the ODM force flag is on
     * or retries openShare otherwise. On timeout the listener is removed and a timeout toast
     * shows.
     */
    private void waitForDeviceRemoval() {
        showLoading();
        final DeviceStateListener listener = new DeviceStateListener() {
            @Override
            public void onStateChanged(ChannelHost host, int state, int extra) {
                super.onStateChanged(host, state, extra);
                if (state == 6) {
                    currentDevice.getDevice().unregisterEventListener(this);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            if (isDetached() || !isAdded()) {
                                return;
                            }
                            dismissLoading();
                            if (JAODMManager.mJAODMManager.getJaMe().isForceSetupPSW()) {
                                checkPasswordSetup();
                            } else {
                                openShare();
                            }

                        }
                    });
                } else if (state == 10) {
                    currentDevice.getDevice().unregisterEventListener(this);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            dismissLoading();
                            if (JAODMManager.mJAODMManager.getJaMe().isForceSetupPSW()) {
                                checkPasswordSetup();
                            } else {
                                openShare();
                            }
                        }
                    });
                }
            }

            @Override
            public int getListenerType() {
                return 1;
            }
        };

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The 5 s tick does nothing. Only the 15 s finish matters. A new timer is built on each
        // call so it removes this call's listener.
        countDownTimer = new CountDownTimer(15000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                dismissLoading();
                currentDevice.getDevice().unregisterEventListener(listener);
                FragmentActivity activity = getActivity();
                if (activity != null && isAdded() && !isDetached()) {
                    ToastUtils2.showToast(activity, SrcString.connect_timeout);
                }
            }
        };
        currentDevice.getDevice().registerEventListener(listener);
        currentDevice.getDevice().connect();
        countDownTimer.start();
    }

    /**
     * Needs a network. One settings session turns push and channel cloud off and unbinds,
     * committed together; errCode 0 then removes the device from the list, and any other value
     * shows a network-error toast.
     */
    private void deleteDevice(final DeviceWrapper device) {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            dismissLoading();
            ToastUtils2.showToastText(mContext, getSourceString(SrcString.network_error));
            return;
        }
        DeviceSettingsEditor manager = device.getDevice().getOptions().newSession();
        manager.setPushEnabled(false);
        manager.setChannelCloudStatus(false, 0, null);
        manager.unbind();
        manager.setCallback(
                new RecordQueryCallback() {
                    @Override
                    public void onResult(ChannelHost host, int type, int what, int errCode) {
                        if (isDetached() || isRemoving()) {
                            return;
                        }
                        if (errCode == 0) {
                            removeDevice(device);
                        } else {
                            dismissLoading();
                            ToastUtils2.showToastText(mContext, getSourceString(SrcString.network_error));
                        }
                    }
                });
        manager.commit();
    }

    /**
     * True when the raw body parses as JSON with a non-null "data" object; a null body or any
     * parse failure returns false.
     */
    final boolean isIotDataValid(String origId, IoTResponse response) {

        try {

            byte[] data = response.getRawData();
            if (data != null && JSON.parseObject(new String(data, StandardCharsets.UTF_8)).getJSONObject("data") != null) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Confirm dialog for an external recharge link; confirm closes it and starts the intent,
     * cancel only closes it.
     */
    private void showConfirmDialog(final Intent intent) {
        cloudConfirmDialog = new MessageDialog(getActivity());
        cloudConfirmDialog.show();
        cloudConfirmDialog.showButtons();
        cloudConfirmDialog.leftButton.setText(SrcString.dialog_cancel);
        cloudConfirmDialog.rightButton.setText(SrcString.cloud_confirm_button);
        cloudConfirmDialog.messageView.setText(SrcString.cloud_confirm_message);
        cloudConfirmDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View view) {
                if (cloudConfirmDialog != null) {
                    cloudConfirmDialog.dismiss();
                }
            }

            @Override
            public void confirm(View view) {
                if (cloudConfirmDialog != null) {
                    cloudConfirmDialog.dismiss();
                }
                ActivityUtils2.startActivity(getActivity(), intent);
            }

            @Override
            public void onDismiss2(boolean checked) {
            }
        });
    }

    /**
     * A connect description ID above 0 is resolved to text and given a fixed prefix; 0 or less
     * sends no extra message to the support page.
     */
    private void openSupportCenter() {
        String addition = null;
        if (currentDevice.getConnectDescription() > 0) {
            addition = getString(currentDevice.getConnectDescription());
        }
        if (addition != null) {
            addition = "当前设备" + addition;
        }
        startActivity(SupportCenterActivity.newIntentWithMessage(getContext(), currentDevice.getInfo().getEseeid(),
                addition, true));
    }

    /**
     * Alarm-push notice with a do-not-remind box, built once; any button with the box confirmed
     * stores the opt-out that setDeviceMapping checks.
     */
    private void showOfflineDialog() {
        if (hintDialog == null) {
            hintDialog = new CommonAlertDialog(mContext);
            hintDialog.show();
            hintDialog.setButtonIcons(false, R.mipmap.ic_alarm_check_on, R.mipmap.ic_alarm_check_off);
            hintDialog.headerView.setText(getSourceString(SrcString.alarm_push_title));
            hintDialog.titleView.setVisibility(View.VISIBLE);
            hintDialog.titleView.setText(SrcString.dialog_tip);
            hintDialog.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dialog_title_text_size));
            hintDialog.messageView.setGravity(Gravity.START);
            hintDialog.rightButton.setText(SrcString.dialog_ok);
            hintDialog.rightButton.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            hintDialog.leftButton.setVisibility(View.GONE);
        }
        hintDialog.messageView.setText(SrcString.alarm_push_message);

        hintDialog.setConfirmed(false);
        hintDialog.setAlertDialogListener(new ButtonDialog.AlertDialogListener() {
            @Override
            public void onAlertDialogClick(View v) {
                if (hintDialog.isConfirmed()) {
                    HabitPrefs.setNotRemindAlarmDisable(true);
                }
            }
        });
        if (!hintDialog.isShowing()) {
            hintDialog.show();
        }
    }

    /**
     * An empty uid opens the store with from 22, or the login prompt in local mode; otherwise the
     * LTE manager opens with requestCode as from, such as 4 or 20.
     */
    private void openLteManager(String uid, int requestCode) {
        if (TextUtils.isEmpty(uid)) {
            if (ApiManager.peekInstance().isLocalMode()) {// 离线模式
                showShareDialog();
                return;
            }
            IRouter builder = Router.build("com.bravora.modulemain.mvpdisplay.activity.CloudStoreActivity03");
            builder.with("from", 22);
            builder.go(this);
        } else {
            IRouter builder = Router.build("com.bravora.modulemain.activity.lte.LTEManagerActivity");
            builder.with("uid_key", uid);
            builder.with("from", requestCode);
            builder.go(mContext);
        }
    }

    /**
     * Built once; the AP name is formatted into the tip, and a formatting failure keeps the raw
     * text.
     */
    private void showFormattedHint(DeviceWrapper wrapper) {
        if (infoDialog == null) {
            infoDialog = new MessageDialog(mContext);
            infoDialog.show();
            infoDialog.titleView.setVisibility(View.VISIBLE);
            infoDialog.titleView.setText(SrcString.dialog_tip);
            infoDialog.rightButton.setText(SrcString.dialog_ok);
            infoDialog.useSingleButton();
            infoDialog.setMessageMargins(15, 15, 15, 15);
        }
        String message = getSourceString(SrcString.ap_mode_tip);
        try {
            message = String.format(message, wrapper.getAp().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        infoDialog.messageView.setText(message);
        if (!infoDialog.isShowing()) {
            infoDialog.show();
        }
    }

    /**
     * Resets the add-step counter and the add log, then picks the page: the alternate add page
     * when isFengKangMode, the scan flow when useScanAdd (the permission check result selects
     * smart or code scan), otherwise the add-type page.
     */
    private void addDevice() {
        DensityUtils.addDeviceStep = 0;
        AddDeviceBaseV2Log.clean();
        if (isFengKangMode) {
            Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity").go(this);
        } else {
            if (DensityUtils.useScanAdd) {
                showLoading();
                ConfirmUtils.requestPermission(mContext, (isHasPermission -> openScanActivity(isHasPermission)));
            } else {
                Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(this);
            }
        }

    }

    /**
     * Built once; confirm opens the support page with request code 550, and onActivityResult binds
     * the AuthCode it returns.
     */
    private void showSupportDialog(String title, String text) {
        if (fourthDialog == null) {
            fourthDialog = new MessageDialog(getActivity());
            fourthDialog.show();
            fourthDialog.titleView.setText(title);
            fourthDialog.titleView.setVisibility(View.VISIBLE);
            fourthDialog.messageView.setText(text);
            fourthDialog.messageView.setTextSize(14);
            fourthDialog.leftButton.setText(SrcString.dialog_close);
            fourthDialog.rightButton.setText(SrcString.get_support);
            fourthDialog.rightButton.setTextColor(getResources().getColor(com.dalvafen.device.R.color.support_confirm_text));
            fourthDialog.setTitleTopMargin(17);
            fourthDialog.setMessageMargins(9, 10, 9, 20);
            fourthDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                }

                @Override
                public void confirm(View view) {
                    IRouter builder = Router.build("com.bradelor.moduleperson.activity.information.IotGetSupportActivity");
                    builder.requestCode(550);
                    builder.go(getActivity());
                }

                @Override
                public void onDismiss2(boolean clicked) {
                }
            });
        }
        if (!fourthDialog.isShowing()) {
            fourthDialog.show();
        }
    }

    /**
     * Shared, disconnected or non-resettable devices can only be removed from the list; the others
     * get the dialog that can also reset and unbind.
     */
    private void confirmDeviceDelete(@NonNull final DeviceWrapper device) {
        if (device.isFromShare() || !device.getDevice().isChannelConnected(0) || !device.getDevice().getOptions().isResetSupported()) {
            showCloudExpireDialog(device, new ButtonDialog.AlertDialogListener() {
                @Override
                public void onAlertDialogClick(View v) {
                    if (v.getId() != SizedDialog.confirmButtonId) {
                        return;
                    }
                    removeDevice(device);
                }
            });
            return;
        }
        showCloudDeleteDialog(device);
    }

    /**
     * Fills the selector and shows it. Channels are 0-based and labels 1-based, so
     * physicalCount 4 gives labels 1–4 for channels 0–3. Channel 0 starts highlighted and
     * selected. A count of 0 gives an empty list.
     */
    private void showChannelSelector(int physicalCount, SelectChannelDialog.OnChannelSelectListener listener) {
        if (selectChannelDialog == null) {
            selectChannelDialog = new SelectChannelDialog(mContext);
        }
        List<SelectChannelDialog.ChannelItem> data = new ArrayList<>();
        for (int i = 0; i < physicalCount; i++) {
            SelectChannelDialog.ChannelItem selectChannel = new SelectChannelDialog.ChannelItem();
            selectChannel.setName(getString(SrcString.channel_name) + " " + (i + 1));
            selectChannel.setChannel(i);// 从0开始
            if (i == 0) {
                selectChannel.setBackgroundColor(getResources().getColor(R.color.channel_selected_bg));
                selectChannel.setTextColor(getResources().getColor(R.color.dialog_confirm_text));
            } else {
                selectChannel.setBackgroundColor(getResources().getColor(R.color.channel_normal_bg));
                selectChannel.setTextColor(getResources().getColor(R.color.channel_normal_text));
            }
            data.add(selectChannel);
        }
        selectChannelDialog.setOnChannelSelectListener(listener);
        selectChannelDialog.setSpanCount(2);
        selectChannelDialog.setSelectedIndex(0);
        selectChannelDialog.setData(data);
        if (!selectChannelDialog.isShowing()) {
            selectChannelDialog.show();
        }
    }

    // 连接或断开 OneNet / Lv 设备的通道
    public void switchLteDevicesConnection(boolean connect) {
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
            // Skips a device unless isOneNetDevice or isLvDevice is true, and skips any wrapper
            // with no device.
            if (!wrapper.isOneNetDevice() && !wrapper.isLvDevice() || wrapper.getDevice() == null) {
                continue;
            }
            if (connect && wrapper.getDevice().isChannelDisconnected(0)) {
                // Low-flow devices are left disconnected when the network returns.
                if (!wrapper.getLTE().isLowFlow()) {
                    wrapper.getDevice().connect(0);
                }
                continue;
            }
            if (!connect && wrapper.getDevice().isChannelConnected(0)) {
                wrapper.getDevice().disconnect(0);
            }
        }
    }

    /**
     * Shows loading and sends an HTTPS request with iotAuth authentication and API version 1.0.5;
     * the response goes to IotRequestCallback with type. A failure to send dismisses loading and
     * shows a network-error toast.
     */
    public void sendIoTRequest(final IOTREQUESTTYPE type, Map<String, Object> params, String path) {
        showLoading();
        IoTRequest request = new IoTRequestBuilder()
                .setAuthType("iotAuth")
                .setApiVersion("1.0.5")
                .setPath(path)
                .setParams(params).setScheme(Scheme.HTTPS).build();
        try {
            new IoTAPIClientFactory().getClient().send(request, new IotRequestCallback(this,type));
        } catch (Exception e){
            dismissLoading();
            ToastUtils2.showToastText(mContext, getSourceString(SrcString.network_error));
        }
    }

    /**
     * Kinds of IoT request; onActivityResult sends BIND.
     */
    enum IOTREQUESTTYPE {
        BIND,UNBIND,ISTBIND
    };

    /**
     * A denied permission shows the dialog in location-settings mode.
     */
    @Override
    public void onPermissionDenied(int count) {
        showPermissionDialog(true);
    }

    /**
     * A permission marked never-ask shows the dialog in request-permission mode.
     */
    @Override
    public void onPermissionNeverAsk(int count) {
        showPermissionDialog(false);
    }

    /**
     * Only request code 550 with RESULT_OK and a non-empty AuthCode sends a bind request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK&&requestCode==550){
            if (data != null){
                String authCode = data.getStringExtra("AuthCode");
                if (authCode != null&&!authCode.equals("")) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("authCode",authCode);
                    sendIoTRequest(IOTREQUESTTYPE.BIND, toMap(jsonObject), "/account/taobao/bind");
                }
            }
        }
    }

    /**
     * Only acts in ODM_STYLE. The add buttons run the add flow, checking location first in scan
     * mode; the action-bar image opens the demo center's teaching section, and does nothing when
     * none matches.
     */
    @OnClick({6923, 7142}
)
    void onAddTvClicked(View view) {
        if(!ListConstants.ODM_STYLE){
            return;
        }

        int id = view.getId();
        if (id == R.id.fragment_bvc_bottom_action_btn
                || id == R.id.fragment_bvc_empty_click_tips_tv) {

            if (isFengKangMode) {
                Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity").go(this);
            } else {
                // In scan mode the loading shown here is dismissed by openScanPage after
                // checkBeforeScan reports smart or code scan.
                if (DensityUtils.isScanMode) {
                    // With location off, the dialog that opens the location settings is shown and
                    // scanning does not start.
                    if (!LocationUtils.isLocationEnabled(getActivity())) {
                        showPermissionDialog(true);
                        return;
                    }
                        showLoading();
                        ConfirmUtils.checkBeforeScan(getActivity(), isCodeConfirmed -> {
                            openScanPage(isCodeConfirmed);
                        });
                    } else {
                        Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(this);
                }
            }
        } else if (id == R.id.fragment_bvc_action_bar_right_img_iv) {
            List<String> typeList = DeviceListManager.getInstance().getDemoManager().getSectionNames();
            if (typeList != null && !typeList.isEmpty()) {
                String type = "";
                for (String _type : typeList) {
                    if (TextUtils.isEmpty(_type)) {
                        continue;
                    }
                    if (_type.contains("Teach") || _type.contains("教学")) {
                        type = _type;
                        break;
                    }
                }
                if (!TextUtils.isEmpty(type)) {
                    Bundle args = new Bundle();
                    args.putString("video_type", type);
                    com.chenenyu.router.IRouter router = Router.build("com.bravora.modulemain.activity.democenter.ShowDemoCenterActivity");
                    router.with(args);
                    router.go(this);
                }


            }


        }
    }

    /**
     * Hides the offline banner and re-enables pull-to-refresh.
     */
    @OnClick(R2.id.fragment_bvc_network_layout_cancel_iv)
    void onCancelPromptClicked() {
        mNetworkTitleLl.setVisibility(View.GONE);
        mRefreshLayout.setEnabled(true);
    }

    /**
     * Clearing the text rebuilds the full list and losing focus leaves search mode, then the
     * keyboard is hidden.
     */
    @OnClick(R2.id.fragment_device_list_search_cancel_tv)
    void onCancelSearchClicked(View view) {
        mSearchDevicesEt.setText("");
        mSearchDevicesEt.clearFocus();

        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @OnClick(R2.id.fragment_device_list_search_clear_iv)
    void onClearContentClicked(View view) {
        mSearchDevicesEt.setText(""); // 清空搜索输入框
    }

    /**
     * Creates the permission helper with this fragment as callback and records isCatBindState,
     * which onStop writes back.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper();
        permissionHelper.setCallback(this);
        isFirstLoad = UserPreferences.getInstance().isCatBindState();
    }

    /**
     * Inflates with no parent, binds views, runs initData before initViews, and posts the first
     * refresh without a spinner so it runs after the view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_bvc_voice_door_bell, null);
        ButterKnife.bind(this, mRootView);
        initData();
        initViews();
        handler.post(() -> refreshAll(false));
        return mRootView;
    }

    /**
     * Releases the helper and clears the handler queue before unregistering receivers, so no
     * posted task runs later. It then dismisses and drops the dialogs it holds, cancels the
     * timeout and destroys the ad.
     */
    @Override
    public void onDestroy() {
        deviceHelper.releaseAll();
        handler.removeCallbacksAndMessages(null);
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(deviceReceiver);
        mContext.unregisterReceiver(networkStateReceiver);
        super.onDestroy();
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }

        if (confirmDeleteDialog != null && confirmDeleteDialog.isShowing()) {
            confirmDeleteDialog.dismiss();
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (firstDialog != null) {
            if (firstDialog.isShowing()) {
                firstDialog.dismiss();
            }
            firstDialog = null;
        }
        if (changeHomeProgressDialog != null) {
            if (changeHomeProgressDialog.isShowing()) {
                changeHomeProgressDialog.dismiss();
            }
            changeHomeProgressDialog = null;
        }
        if (fourthDialog != null) {
            if (fourthDialog.isShowing()) {
                fourthDialog.dismiss();
            }
            fourthDialog = null;
        }
        if (permissionDialog != null) {
            if (permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            permissionDialog = null;
        }

        if (signDialog != null) {
            if (signDialog.isShowing()) {
                signDialog.dismiss();
            }
            signDialog = null;
        }

        if (connectPwdDialog != null) {
            if (connectPwdDialog.isShowing()) {
                connectPwdDialog.dismiss();
            }
            connectPwdDialog = null;
        }

        if (cloudConfirmDialog != null) {
            if (cloudConfirmDialog.isShowing()) {
                cloudConfirmDialog.dismiss();
            }
            cloudConfirmDialog = null;
        }
        if (adManager != null) {
            adManager.onDestroy();
        }
    }

    /**
     * NVR refresh stops while paused; onResume or becoming visible turns it back on through
     * handlePendingCommands.
     */
    @Override
    public void onPause() {
        super.onPause();
        deviceHelper.refreshNvr(false);
        if (adManager != null) {
            adManager.onPause();
        }
    }

    /**
     * The swipe gesture already shows the spinner, so the refresh does not ask for it.
     */
    @Override
    public void onRefresh() {
        refreshAll(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    /**
     * Clears isLoaded, replays queued commands when visible, refreshes again while isSearchMode is
     * true, resets the detector's ignore flag and resumes the ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLoaded = false;
        if (getUserVisibleHint()) {
            handlePendingCommands();
        }
        if (isSearchMode){
            // The spinner is requested only if it is not already running.
            refreshAll(!mRefreshLayout.isRefreshing());
        }

        if (processDetectCallback != null && processDetectCallback.isIgnoreBackground()) {
            processDetectCallback.setIgnoreBackground(false, 0);
        }
        if (adManager != null) {
            adManager.onResume();
        }
    }

    /**
     * Writes back the isCatBindState value recorded in onCreate and stops the ad.
     */
    @Override
    public void onStop() {
        super.onStop();
        UserPreferences.getInstance().setCatBindState(isFirstLoad);

        if (adManager != null) {
            adManager.onStop();
        }
    }

    /**
     * A granted permission continues the add-device flow.
     */
    @Override
    public void onPermissionGranted(int which) {
        addDevice();
    }

    /**
     * The "from" extra picks the result kind: 2 device change, 8 share link, 10 device update, 9
     * and 1 list reload after clearing search, 25 single-device refresh. In isFengKangMode an
     * odm_app of 1 with add type 4 also shows the add result message.
     */
    @Override
    public void onPageResult(Intent data) {
        listMode = data.getIntExtra("from", 0);
        final int action = data.getIntExtra("action", -1);
        final boolean result = data.getBooleanExtra("result", false);
        if (isFengKangMode) {
            int odmApp = data.getIntExtra("odm_app", -1);
            int addType = UserPreferences.getInstance().getOdmAddType();
            if (odmApp == 1 && addType == 4) {
                showMessageDialog(getSourceString(StringResourceIds.common_text_cat_result), getSourceString(StringResourceIds.common_text_add_device_cat));
            }
        }
        // Actions 0 and 2 refresh the whole list; any other action reconnects currentDevice and,
        // for a gateway, first drops the first queued type 7 command.
        if (listMode == 2) {
            if (action != 0 && action != 2) {
                if (currentDevice != null) {
                    if (currentDevice.isGateway()) {
                        for (int i = 0; i < pendingCommands.size(); i++) {
                            final ViewCommand command = pendingCommands.get(i);
                            if (command.type == 7) {
                                pendingCommands.remove(command);
                                break;
                            }
                        }
                    }
                    currentDevice.getDevice().connect();
                }
            } else {
                refreshAll(true);
            }
        } else if (listMode == 8) {
            String shareUrl = data.getStringExtra("share_url");
            boolean forever_share = data.getBooleanExtra("share_forever_share", false);
            long valid_time = data.getLongExtra("share_valid_time", 0);
            showShareDialog(currentDevice.getInfo().getEseeid(), currentDevice.getInfo().getNickname(), shareUrl, forever_share, valid_time);
        } else if (listMode == 10) {
            //刷新设备信息
            if (result && adapter != null) {
                adapter.updateDevice(currentDevice);
            }
        } else if (listMode == 9) {
            if (result) {
                mSearchDevicesEt.setText("");
                mSearchDevicesEt.clearFocus();
                refreshAll(true);
            }
        } else if (listMode == 1) {
            if (result) {
                deviceHelper.resetFlags();
                int messageId = data.getIntExtra("toast_content_id", 0);
                if (messageId > 0) {
                    showIconToast(R.mipmap.ic_toast_success, messageId);
                }
                mDeviceRecyclerView.scrollToPosition(0);
                mSearchDevicesEt.setText("");
                mSearchDevicesEt.clearFocus();
                refreshAll(true);
            }
        }
        else if(listMode == 25){
            if(result){
                refreshDevice(currentDevice);
            }
        }
    }

    /**
     * Hidden or paused pages stop NVR refresh; becoming visible while resumed replays queued
     * commands.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("DeviceListFragmentV21", "setUserVisibleHint v:" + isVisibleToUser + " r:" + isResumed());
        if (!isVisibleToUser || !isResumed()) {
            deviceHelper.refreshNvr(false);
        } else {
            handlePendingCommands();
        }
    }

    /**
     * Host hook for the cloud guide; updateDeviceList skips the guide while this is null.
     */
    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    private void onSearchResult(String keyword) {}

    /**
     * Options 2, 4 and 5 redraw currentDevice; option 7 refreshes the device named by uid_key, or
     * queues a type 7 command while hidden. Thumbnail changes redraw, and cloud or Wi-Fi changes
     * refresh the whole list with the spinner.
     */
    private class DeviceActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Option 7 queues at most one command of that type, whatever device it names.
            if (action.equals("DEVICE_OPTION_CHANGED")) {
                final int option = intent.getIntExtra("OPTION_TYPE", 0);
                if (option == 2 || option == 4 || option == 5) {
                    adapter.updateDevice(currentDevice);
                } else if (option == 7) {
                    String uid = intent.getStringExtra("uid_key");
                    DeviceWrapper subDevice;
                    if (DeviceListManager.getInstance() != null) {
                        subDevice = DeviceListManager.getInstance().findDevice(uid);
                        if (subDevice != null) {
                            if (getUserVisibleHint() && isResumed()) {
                                refreshDevice(subDevice);
                            } else {
                                // 不可见时, 不刷新只记录
                                boolean canAdd = true;
                                if (!pendingCommands.isEmpty()) {
                                    for (ViewCommand viewCommand : pendingCommands) {
                                        if (viewCommand.type == option) {
                                            // 禁止重复添加
                                            canAdd = false;
                                            break;
                                        }
                                    }
                                }
                                if (canAdd) {
                                    ViewCommand command = new ViewCommand();
                                    command.type = option;
                                    command.wrapper = subDevice;
                                    pendingCommands.add(command);
                                }
                            }
                        }
                    }
                }

            } else if (action.equals("START_CHANGING_HOME")) {  // 切换家时, 显示转场页面
                // A home switch is refused while the list is still loading.
                if (DeviceListManager.getInstance().isLoading()) {
                    ToastUtils2.show(mContext, StringResourceIds.common_text_list_not_ready);
                    return;
                }
                final int homeSide = HabitPrefs.getHomeSide();
                ButtonDialog.AlertDialogListener listener = new ButtonDialog.AlertDialogListener() {
                    @Override
                    public void onAlertDialogClick(View view) {
                        // A null view means no prompt was shown and counts as confirm. Example:
                        // home side 1 switches to 2; any other value switches to 1, and the
                        // changing-home page opens with the target.
                        if (view == null || view.getId() == SizedDialog.confirmButtonId) {
                            if (tipDialog != null && tipDialog.isNotRemindChecked()) {  // 检查复选是否不再提示
                                HabitPrefs.setHomeSidePrompt(false);
                            }
                            int targetSide;
                            if (homeSide == 1) {
                                targetSide = 2;
                            } else {
                                targetSide = 1;
                            }
                            HabitPrefs.setHomeSide(targetSide);
                            com.chenenyu.router.IRouter router = Router.build("com.bravora.modulemain.activity.home.ChangingHomeActivity");
                            router.with("key_home", targetSide);
                            router.go(mContext);
                        }
                    }
                };
                // 弹出确认框
                if (HabitPrefs.isHomeSidePrompt()) {
                    // The prompt shows only while the home-side prompt preference is on; otherwise
                    // the switch runs at once.
                    showTipDialog(homeSide == 1 ? StringResourceIds.common_text_change_home_to_second
                            : StringResourceIds.common_text_change_home_to_first, listener);
                } else {
                    listener.onAlertDialogClick(null);
                }
            } else if (action.equals("LIST_THUMB_CHANGED")) {
                adapter.updateDevice(currentDevice);
            } else if (action.equals("GROUP_THUMB_CHANGED")) {
                adapter.notifyDataSetChanged();
            } else if (action.equals("CLOUD_STATE_CHANGED")) {
                refreshAll(true);
            } else if (action.equals("DEVICE_WIFI_CHANGED")) {
                refreshAll(true);
            }
        }
    }

    /**
     * Only two NativeAdInfo items count as the same item, and they have the same content only when
     * they wrap an equal ad. Every other pair counts as different, so DiffUtil reports device rows
     * as removed and inserted.
     */
    private static class DeviceDiffCallback extends DiffUtil.Callback {

        private List<ListItemInfo> oldItems, newItems;

        public DeviceDiffCallback(@NonNull List<ListItemInfo> oldItems, @NonNull List<ListItemInfo> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty.
            return oldItems == null ? 0 : oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems == null ? 0 : newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            ListItemInfo oldItem = oldItems.get(oldItemPosition);
            ListItemInfo newItem = newItems.get(newItemPosition);

            if (oldItem instanceof NativeAdInfo && newItem instanceof NativeAdInfo) {
                return true;
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            ListItemInfo oldItem = oldItems.get(oldItemPosition);
            ListItemInfo newItem = newItems.get(newItemPosition);

            if (oldItem instanceof NativeAdInfo && newItem instanceof NativeAdInfo) {
                AdInstance instance = ((NativeAdInfo) oldItem).getAd();
                return instance != null && instance.equals(((NativeAdInfo) newItem).getAd());
            }
            return false;
        }
    }
}
