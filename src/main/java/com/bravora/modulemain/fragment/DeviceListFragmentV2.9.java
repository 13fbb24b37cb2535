package com.bravora.modulemain.fragment;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.iot.aep.sdk.apiclient.IoTAPIClientFactory;
import com.aliyun.iot.aep.sdk.apiclient.emuns.Scheme;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequest;
import com.aliyun.iot.aep.sdk.apiclient.request.IoTRequestBuilder;
import com.app.jagles.connect.JAConnectorV2;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.device.dialog.DevicePwdDialog;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.ListItemInfo;
import com.dalvafen.modulelist.pojo.list.NativeAdInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.CommonAlertDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.dialog.ToggleDialog;
import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.ConfirmUtils;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.resid.R$id;
import com.bravora.modulemain.resid.R$layout;
import com.bravora.modulemain.resid.R$mipmap;
import com.bravora.modulemain.activity.MainActivity;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.DeviceListDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.pojo.ViewCommand;
import com.bravora.modulesrc.StringResourceIds;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceListFragmentV2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback {

    @BindView(R2.id.fragment_device_list_prompt_network_ll)
    LinearLayout mNetworkTitleLl;
    @BindView(R2.id.fragment_device_list_device_rv)
    RecyclerView mDeviceRecyclerView;
    @BindView(R2.id.fragment_device_list_search_devices_et)
    EditText mSearchDevicesEt;
    @BindView(R2.id.fragment_device_list_refresh_data_srl)
    SwipeRefreshLayout mRefreshLayout;

    private DeviceListDialog commonDialog;
    private DevicePwdDialog devicePwdDialog2;
    private CommonAlertDialog tipDialog;
    private ActionListener actionListener;
    private ProcessDetectHelper.ProcessDetector processDetectCallback;
    private PermissionHelper permissionHelper;
    private DeviceWrapper currentDevice;
    private DeviceRecyclerAdapterV2 adapter;
    private DeviceListDecoration listDecoration;
    private CountDownTimer countDownTimer;
    private LinearLayoutManager layoutManager;

    private MessageDialog firstDialog;
    private ToggleDialog changeHomeProgressDialog;
    private MessageDialog fourthDialog;
    boolean isFirstLoad;
    private MessageDialog alertDialog3, alertDialog4;
    private MessageDialog confirmDeleteDialog;

    private MessageDialog cloudConfirmDialog;

    private boolean isLoaded = false;

    private int listMode;

    private boolean isFengKangMode,isSearchMode;

    private final List<ViewCommand> pendingCommands = new ArrayList<>();

    private AdInstance adManager;

    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();
    private final BroadcastReceiver networkStateReceiver = new ConnectivityReceiver();

    final ListHelper deviceHelper = new ListHelper();
    final Handler handler = new Handler();

    // 连接或断开 OneNet / Lv 设备的通道
    public void switchLteDevicesConnection(boolean connect) {
        for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDevices()) {
            // Precedence makes this (!OneNet && !Lv) || no device. It skips wrappers of neither
            // kind and any wrapper whose device is null, so the getDevice() calls below never see
            // null.
            if (!wrapper.isOneNetDevice() && !wrapper.isLvDevice() || wrapper.getDevice() == null) {
                continue;
            }
            // When connecting, only channel-0 devices that are disconnected are connected, and
            // only if their LTE network is not limited. The continue keeps a connect pass out of
            // the disconnect branch.
            if (connect && wrapper.getDevice().isDisconnected(0)) {
                if (!wrapper.getLTE().isNetworkLimited()) {
                    wrapper.getDevice().connect(0);
                }
                continue;
            }
            // Only a channel that is currently connected is disconnected.
            if (!connect && wrapper.getDevice().isConnected(0)) {
                wrapper.getDevice().disconnect(0);
            }
        }
    }

    public void sendIoTRequest(final IOTREQUESTTYPE type, Map<String, Object> params, String path) {
        showLoading();
        IoTRequest request = new IoTRequestBuilder()
                .setAuthType("iotAuth")
                .setApiVersion("1.0.5")
                .setPath(path)
                .setParams(params).setScheme(Scheme.HTTPS).build();
        try {
            // The result arrives later through IotRequestCallback. The type tells that one
            // callback class which request it is answering.
            new IoTAPIClientFactory().getClient().send(request, new IotRequestCallback(this,type));
        } catch (Exception e){}
    }

    enum IOTREQUESTTYPE {
        BIND,UNBIND,ISTBIND
    };

    @Override
    public void onSyncStarted(int count) {
        showPermissionDialog(true);
    }

    @Override
    public void onSyncStopped(int count) {
        showPermissionDialog(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 550 with RESULT_OK is handled. A missing or empty AuthCode sends
        // nothing.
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

    @OnClick({6923, 7142})
    void onAddTvClicked(View view) {
        // Both add buttons and the demo button do nothing unless ODM_STYLE is set.
        if(!ListConstants.ODM_STYLE){
            return;
        }

        int id = view.getId();
        if (id == R$id.fragment_bvc_bottom_action_btn
                || id == R$id.fragment_bvc_empty_click_tips_tv) {

            if (isFengKangMode) {
                Router.build("com.dalvafen.device.activity.common.AddDeviceTypeFengKangActivity").go(this);
            } else {
                if (DensityUtils.isScanMode) {
                    // With location off, the permission dialog is shown and scanning does not
                    // start.
                    if (!LocationUtils.isLocationEnabled(getActivity())) {
                        showPermissionDialog(false);
                        return;
                    }
                        showLoading();
                        ConfirmUtils.checkBeforeScan(activity, isCodeConfirmed -> {
                            openScanPage(isCodeConfirmed);
                        });
                    } else {
                        Router.build("com.dalvafen.device.activity.common.AddDeviceTypeActivity").go(this);
                }
            }
        } else if (id == R$id.fragment_bvc_action_bar_right_img_iv) {
            List<String> typeList = DeviceListManager.getInstance().getDemoConfig().getVideoTypes();
            if (typeList != null && !typeList.isEmpty()) {
                String type = "";
                // The first non-empty type containing "Teach" or "教学" wins. If none matches,
                // nothing opens.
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

    @OnClick(R2.id.fragment_bvc_network_layout_cancel_iv)
    void onCancelPromptClicked() {
        mNetworkTitleLl.setVisibility(View.GONE);
        // Hiding the network prompt turns pull-to-refresh back on.
        mRefreshLayout.setEnabled(true);
    }

    @OnClick(R2.id.fragment_device_list_search_cancel_tv)
    void onCancelSearchClicked(View view) {
        mSearchDevicesEt.setText("");
        mSearchDevicesEt.clearFocus();

        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        }
    }

    @OnClick(R2.id.fragment_device_list_search_clear_iv)
    void onClearContentClicked(View view) {
        mSearchDevicesEt.setText(""); // 清空搜索输入框
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so the callback is in place before any permission result is
        // forwarded in onRequestPermissionsResult.
        permissionHelper = new PermissionHelper();
        permissionHelper.setCallback(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = LayoutInflater.from(activity).inflate(R$layout.fragment_bvc_voice_door_bell, null);
        ButterKnife.bind(this, rootView);
        initData();
        initViews();
        // Posted rather than called, so loading runs after the view is returned and attached.
        // onDestroy clears the handler, so a pending load never runs after destroy.
        handler.post(() -> loadDevices());
        return rootView;
    }

    @Override
    public void onDestroy() {
        deviceHelper.releaseAll();
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered on that
        // object. deviceReceiver must go through LocalBroadcastManager and networkStateReceiver
        // through the activity.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(deviceReceiver);
        activity.unregisterReceiver(networkStateReceiver);
        super.onDestroy();
        // Dismiss every open dialog and drop the references so none outlives the fragment.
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
        if (alertDialog3 != null) {
            if (alertDialog3.isShowing()) {
                alertDialog3.dismiss();
            }
            alertDialog3 = null;
        }

        if (alertDialog4 != null) {
            if (alertDialog4.isShowing()) {
                alertDialog4.dismiss();
            }
            alertDialog4 = null;
        }

        if (devicePwdDialog2 != null) {
            if (devicePwdDialog2.isShowing()) {
                devicePwdDialog2.dismiss();
            }
            devicePwdDialog2 = null;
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

    @Override
    public void onPause() {
        super.onPause();
        // Stop NVR refresh whenever the page pauses; setUserVisibleHint also stops it while
        // hidden.
        deviceHelper.setNvrRefresh(false);
        if (adManager != null) {
            adManager.onPause();
        }
    }

    @Override
    public void onRefresh() {
        refreshAll(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pending commands run on whichever comes second: resume while visible, or becoming
        // visible while resumed.
        isLoaded = false;
        if (getUserVisibleHint()) {
            handlePendingCommands();
        }
        if (isSearchMode){
            // The argument is true only when a pull refresh is not already spinning.
            refreshAll(!mRefreshLayout.isRefreshing());
        }

        // A detector still waiting for resume gets a false result with code 0.
        if (processDetectCallback != null && processDetectCallback.isWaitingResume()) {
            processDetectCallback.onProcessResult(false, 0);
        }
        if (adManager != null) {
            adManager.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Written on every stop, not only when the value changes.
        UserPreferences.getInstance().setCatBindState(isFirstLoad);

        if (adManager != null) {
            adManager.onStop();
        }
    }

    @Override
    public void onDeviceSettingsChanged(int which) {
        addDevice();
    }

    @Override
    public void onPageResult(Intent data) {
        // listMode keeps the last "from" value. The default 0 matches no branch below, so only the
        // FengKang dialog can show.
        listMode = data.getIntExtra("from", 0);
        final int action = data.getIntExtra("action", -1);
        final boolean result = data.getBooleanExtra("result", false);
        if (isFengKangMode) {
            int odmApp = data.getIntExtra("odm_app", -1);
            int addType = UserPreferences.getInstance().getOdmAddType();
            // Shown only in FengKang mode, when odm_app is 1 and the stored add type is 4.
            if (odmApp == 1 && addType == 4) {
                showMessageDialog(getSourceString(StringResourceIds.common_text_cat_result), getSourceString(StringResourceIds.common_text_add_device_cat));
            }
        }
        // In mode 2, actions 0 and 2 do a full refresh. Any other action reconnects the current
        // device and does nothing if there is none.
        if (listMode == 2) {
            if (action != 0 && action != 2) {
                if (currentDevice != null) {
                    if (currentDevice.isGateway()) {
                        // Break straight after remove, so the loop never reads past the shifted
                        // list. At most the first type-7 command is dropped, and only for a
                        // gateway, before the reconnect.
                        for (int i = 0; i < pendingCommands.size(); i++) {
                            final ViewCommand command = pendingCommands.get(i);
                            if (command.type == 7) {
                                pendingCommands.remove(command);
                                break;
                            }
                        }
                    }
                    currentDevice.getDevice().reconnect();
                }
            } else {
                refreshAll(true);
            }
        } else if (listMode == 8) {
            String shareUrl = data.getStringExtra("share_url");
            boolean forever_share = data.getBooleanExtra("share_forever_share", false);
            long valid_time = data.getLongExtra("share_valid_time", 0);
            // Needs currentDevice to be non-null; this branch does not check it.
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
                // The default id 0 means no toast.
                if (messageId > 0) {
                    showToast(R$mipmap.ic_toast_success, messageId);
                }
                // Scroll to the top and clear the search before the refresh, so the new list is
                // shown unfiltered from the start.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d("DeviceListFragmentV21", "setUserVisibleHint v:" + isVisibleToUser + " r:" + isResumed());
        // NVR refresh runs only while the page is both visible and resumed.
        if (!isVisibleToUser || !isResumed()) {
            deviceHelper.setNvrRefresh(false);
        } else {
            handlePendingCommands();
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    private void onSearchResult(String keyword) {}

    public interface ActionListener {
        void onAction(View view);
        void hideGuide();
    }

    private class DeviceActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("DEVICE_OPTION_CHANGED")) {
                final int option = intent.getIntExtra("OPTION_TYPE", 0);
                // Options 2, 4 and 5 redraw only the current device's row.
                if (option == 2 || option == 4 || option == 5) {
                    adapter.updateDevice(currentDevice);
                } else if (option == 7) {
                    String uid = intent.getStringExtra("uid_key");
                    DeviceWrapper subDevice;
                    if (DeviceListManager.getInstance() != null) {
                        subDevice = DeviceListManager.getInstance().findDevice(uid);
                        if (subDevice != null) {
                            // Refresh at once only when the page is both visible and resumed;
                            // otherwise queue the refresh.
                            if (getUserVisibleHint() && isResumed()) {
                                refreshDevice(subDevice);
                            } else {
                                // 不可见时, 不刷新只记录
                                boolean canAdd = true;
                                if (!pendingCommands.isEmpty()) {
                                    for (ViewCommand viewCommand : pendingCommands) {
                                        // At most one option-7 command is queued. Later changes
                                        // while hidden do not replace it: if sub devices A then B
                                        // change while hidden, only A is refreshed later.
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
                // Switching home is refused until the device list has synced.
                if (!DeviceListManager.getInstance().isSynced()) {
                    ToastUtils2.show(activity, StringResourceIds.common_text_list_not_ready);
                    return;
                }
                final int homeSide = HabitPrefs.getHomeSide();
                ButtonDialog.AlertDialogListener listener = new ButtonDialog.AlertDialogListener() {
                    @Override
                    public void onAlertDialogClick(View view) {
                        // A null view counts as confirm, so the direct call with null below
                        // switches home without showing the dialog.
                        if (view == null || view.getId() == SizedDialog.confirmButtonId) {
                            // A checked "no reminder" box turns off the confirm tip for later
                            // switches.
                            if (tipDialog != null && tipDialog.isNotRemindChecked()) {  // 检查复选是否不再提示
                                HabitPrefs.setChangeHomeTipEnabled(false);
                            }
                            // Side 1 goes to 2; any other stored value goes to 1.
                            int targetSide;
                            if (homeSide == 1) {
                                targetSide = 2;
                            } else {
                                targetSide = 1;
                            }
                            HabitPrefs.setHomeSide(targetSide);
                            com.chenenyu.router.IRouter router = Router.build("com.bravora.modulemain.activity.home.ChangingHomeActivity");
                            router.with("key_home", targetSide);
                            router.go(activity);
                        }
                    }
                };
                // 弹出确认框
                if (HabitPrefs.isChangeHomeTipEnabled()) {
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

    private class ConnectivityReceiver extends BroadcastReceiver {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case ConnectivityManager.CONNECTIVITY_ACTION:  // 网络变化时, 复位传输
                    JAConnectorV2.nativeResetTransfer();
                    // Removing before posting debounces the check. A burst of broadcasts gives one
                    // check 4000 ms after the last; broadcasts at 0 s and 3 s give a single check
                    // at 7 s. Each broadcast still resets transfers at once.
                    handler.removeCallbacks(networkCheckTask);
                    handler.postDelayed(networkCheckTask, 4000L);
                    break;
                case Intent.ACTION_SCREEN_OFF:  // 手机锁屏时, 复位传输
                    // Screen-off resets transfers only when MainActivity is on top of the stack.
                    if (ActivityStack.getInstance().getTopActivity() instanceof MainActivity) {
                        JAConnectorV2.nativeResetTransfer();
                    }
                    break;
            }
        }
    }

    private static class DeviceDiffCallback extends DiffUtil.Callback {

        private List<ListItemInfo> oldItems, newItems;

        public DeviceDiffCallback(@NonNull List<ListItemInfo> oldItems, @NonNull List<ListItemInfo> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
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

            // Only two ad entries count as the same item, and any ad matches any other ad
            // regardless of position. Device rows never match, so DiffUtil treats every device row
            // as removed and re-inserted.
            if (oldItem instanceof NativeAdInfo && newItem instanceof NativeAdInfo) {
                return true;
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            ListItemInfo oldItem = oldItems.get(oldItemPosition);
            ListItemInfo newItem = newItems.get(newItemPosition);

            // DiffUtil only asks this for pairs that passed areItemsTheSame, so only ad pairs get
            // here. They are equal only when the old ad is non-null and equals the new one.
            if (oldItem instanceof NativeAdInfo && newItem instanceof NativeAdInfo) {
                AdInstance instance = ((NativeAdInfo) oldItem).getAd();
                return instance != null && instance.equals(((NativeAdInfo) newItem).getAd());
            }
            return false;
        }
    }
}
