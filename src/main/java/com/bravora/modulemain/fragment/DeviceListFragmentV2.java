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
import com.bravora.commonutils.dialog.TipDialog;
import com.bravora.commonutils.dialog.WaitingDialog;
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
import com.bravora.modulemain.dialog.DeviceTipDialog;
import com.bravora.modulemain.dialog.DeviceListDialog;
import com.bravora.modulemain.dialog.DeviceActionDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 设备列表页面
 */

public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {

    /**
     * Callback for the host to receive view clicks and a generic action from this list.
     */
    public interface OnDeviceListListener {
        void onViewClick(View view);

        void onAction();
    }

    @BindView(R2.id.rv_device_list)
    RecyclerView mDeviceRecyclerView;

    @BindView(R2.id.vs_empty_list)
    RelativeLayout mEmptyListContainer;

    @BindView(R2.id.srf_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R2.id.iv_clear_input_connect)
    ImageView mClearInputIv;

    @BindView(R2.id.ll_search_no_data_layout)
    LinearLayout mSearchNoDataLayout;



    @BindView(R2.id.tv_search_no_data)
    TextView mSearchNoDataTv;

    @BindView(R2.id.et_search_devices)
    EditText mSearchDevicesEt;

    @BindView(R2.id.ll_network_title)
    LinearLayout mNetworkTitleLl;

    @BindView(R2.id.ll_list_container)
    LinearLayout mListContainer;

    @BindView(R2.id.ll_search_device)
    LinearLayout mSearchDeviceLl;

    @BindView(R2.id.iv_item_ad_iv)
    ImageView itemAdIv;

    @BindView(R2.id.tv_item_teach_tv)
    TextView itemTeachTv;

    @BindView(R2.id.tv_cancel_search)
    TextView mCancelSearchTv;

    @BindView(R2.id.tv_item_add_tv)
    TextView itemAddTv;

    @BindView(R2.id.tv_network_tip)
    TextView mNetworkTipTv;

    private boolean isSearchMode;
    private int pageIndex = 0;
    private boolean isLoaded = false;
    private final List<ViewCommand> pendingCommands = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private DeviceRecyclerAdapterV2 adapter;
    private DeviceListDecoration listDecoration;
    final ListHelper deviceHelper = new ListHelper();
    final Handler handler = new Handler();
    private int listMode;
    private CountDownTimer countDownTimer;
    private boolean findingDevice;
    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();
    private final BroadcastReceiver networkStateReceiver = new ConnectivityReceiver();
    private AdInstance adManager;
    private SelectChannelDialog selectChannelDialog;

    private boolean isFengKangMode;
    boolean isFengKanSupport;

    private ProcessDetectHelper.ProcessDetector processDetectCallback;
    private ListDialogFragment listDialog;
    private DeviceListDialog deviceListDialog;
    private CommonAlertDialog commonDialog;
    private TipDialog tipDialog;
    private DeviceActionDialog deviceActionDialog;
    private PIRHintDialog pirHintDialog;
    private ConfirmDialog confirmDialog;
    private ShareDeviceDialog shareDeviceDialog;
    private CommonAlertDialog alertDialog;
    private FWUpgradePromptDialog fwUpgradePromptDialog;
    private ShareModifyPwdDialog shareModifyPwdDialog;
    private TipDialog hintDialog;
    private ConfirmDialog checkDialog;
    private ConfirmDialog askDialog;
    private CommonAlertDialog warningDialog;
    private TipDialog noticeDialog;
    private DeviceTipDialog deviceTipDialog;
    private TipDialog messageDialog;
    private Map<String, CheckConfirmDialog> deviceDialogs;
    private Map<String, CheckConfirmDialog> cloudDialogs;
    private DeviceWrapper currentDevice;
    private OnDeviceListListener deviceListListener;
    private TipDialog promptDialog;
    private WaitingDialog waitingDialog;
    private DevicePwdDialog devicePwdDialog;
    private DevicePwdDialog channelPwdDialog;
    private TipDialog remindDialog;
    private PermissionHelper permissionHelper;
    private TipDialog infoDialog;
    private TipDialog warnDialog;

    private final Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            // This task runs after a delay and may fire once the fragment is detached. getString
            // and the bound views need an attached fragment, so it stops here.
            if (!isAdded()) {
                return;
            }
            boolean isLink = NetworkUtils.isNetworkConnected(mContext);
            if (isLink) {
                // With a link, pull-to-refresh and the device list come back and the offline
                // banner hides. Without one, refresh is disabled and the banner shows.
                applyLteStateToDevices(true);
                mRefreshLayout.setEnabled(true);
                mNetworkTitleLl.setVisibility(View.GONE);
                deviceHelper.refreshDevices(DeviceListManager.getInstance().getDeviceList(), deviceStatusListener);
            } else {
                applyLteStateToDevices(false);
                mRefreshLayout.setEnabled(false);
                mNetworkTipTv.setText(getString(StringResourceIds.NETWORK_UNAVAILABLE));
                mNetworkTitleLl.setVisibility(View.VISIBLE);
            }
        }
    };

    private final Runnable visibleItemsTask = new Runnable() {
        @Override
        public void run() {
            Log.d("DeviceListFragmentV21", "run: Attach");
            // Walks the visible range inclusively, both ends included. It attaches devices and
            // refreshes ads for any ad row in view.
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

    private final DeviceListenerAdapter deviceListener = new DeviceListenerAdapter() {
        @Override
        public void onDeviceRemoved(DeviceWrapper device) {
            Log.d("DeviceListFragmentV21", "onDeviceRemoved: " + device.getDevice().getDeviceId());
            // Channel 0 decides whether the device is connected. The device is reconnected only if
            // that channel is not connected.
            if (!device.getDevice().isChannelConnected(0)) {
                device.getDevice().connect();
            }

            List<DeviceWrapper> devices = DeviceListManager.getInstance().getDeviceList();
            // Removal can only hide the search bar, at 5 or fewer devices. Showing it again is
            // left to onListChanged.
            if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE && devices.size() <= 5) {
                mSearchDeviceLl.setVisibility(View.GONE);
            }
            refreshEmptyState();
        }

        @Override
        public void onChannelChanged(DeviceWrapper device, int before, int after) {
            if (before > after) {
                // Channels are released only when the count shrinks. For example, before 4 and
                // after 2 calls releaseChannels(1, 3). Growth or no change releases nothing.
                device.getDevice().releaseChannels(after - 1, before - 1);
            }
        }

        @Override
        public void onListChanged(int count, boolean fromCloud) {
            if (!isAdded()) {
                return;
            }
            // View work is posted to the handler's thread, so this callback can arrive from any
            // thread.
            handler.post(()->{
                // Local list results stop the pull-to-refresh spinner before the count check. An
                // empty local list still ends the refresh.
                if (!fromCloud) {
                    if (mRefreshLayout.isRefreshing()) {
                        mRefreshLayout.setRefreshing(false);
                    }
                }
                if (count <= 0) {
                    return;
                }

                List<DeviceWrapper> devices = DeviceListManager.getInstance().getDeviceList();
                // The cloud info refresh goes through the first device only. The size check keeps
                // get(0) from throwing on an empty list.
                if (HabitPrefs.isEnableCloudStore() && !ApiManager.peekInstance().isLocalMode() && devices.size() > 0) {
                    devices.get(0).getCloud().updateCloudInfo(null);
                }
                // The search bar shows only when there are more than 5 devices. ODM styles leave
                // it untouched. For example, 6 devices show it and 5 hide it.
                if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE) {
                    if (devices.size() > 5) {
                        mSearchDeviceLl.setVisibility(View.VISIBLE);
                    } else {
                        mSearchDeviceLl.setVisibility(View.GONE);
                    }
                }

                // The current search text is passed along so a refreshed list keeps the user's
                // filter.
                updateFavorite(mSearchDevicesEt.getText().toString(), devices, fromCloud);

                // Cloud-originated changes skip attaching devices and loading ads. Only local list
                // results do both.
                if (!fromCloud) {
                    deviceHelper.attachDevices(mContext, devices, deviceStatusListener);
                }

                if (!fromCloud) {
                    // With 3 or more devices, the adapter's loader requests 10 ads. With fewer,
                    // the helper loads 2.
                    if (devices.size() >= 3) {
                        adapter.adLoader.load(10);
                    } else {
                        deviceHelper.loadAds(getActivity(), 2);
                    }
                }
            });
        }

        @Override
        public void onPreConnect(DeviceWrapper device) {
            // A pre-connect device whose channel 0 is disconnected is connected and marked for
            // reconnect. A device that is not pre-connect only gets the NOT_CONNECTED description.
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
        public void onDeviceAdded(final DeviceWrapper wrapper) {
            Log.d("DeviceListFragmentV21", "onDeviceAdded: " + wrapper.getDevice().getDeviceId());
            // The state listener is set before the posted view work, so events that follow the add
            // reach deviceEventListener.
            wrapper.getDevice().setStateListener(deviceEventListener);   //设置设备的方法回调
            // Only list mode 1 flags the device as new and replaces the empty state with the list.
            // This is posted because it touches views.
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
     * Handles connectivity changes and screen-off. Any other action falls through and is ignored.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @RequiresApi(api = VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without an action are ignored, since the switch cannot take a null
            // string.
            if (action == null) {
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // A connectivity change resets transfers at once. The UI check waits for the
                    // debounced task.
                    JAConnectorV2.nativeResetTransfer();
                    handler.removeCallbacks(networkCheckTask);
                    // Removing before re-posting debounces the check. A burst of connectivity
                    // broadcasts leaves one pending check, run 4000 ms after the last one.
                    handler.postDelayed(networkCheckTask, 4 * 1000);
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // Turning the screen off resets transfers only while MainActivity is on top of
                    // the stack.
                    if (ActivityStack.getInstance().getTopActivity() instanceof MainActivity) {
                        JAConnectorV2.nativeResetTransfer();
                    }
                    break;
            }
        }
    }
}
