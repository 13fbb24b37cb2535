package com.bravora.modulemain.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cloud.ApiManager;
import butterknife.BindView;
import com.bumptech.glide.Glide;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.ad.AdInstance;
import com.dalvafen.bussiness.ad.AdManager;
import com.dalvafen.bussiness.command.CommandListener;
import com.dalvafen.bussiness.helper.ProcessDetectHelper;
import com.dalvafen.http.pojo.user.AdShowDetail;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.list.EntryInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.dialog.ListDialogFragment;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.PermissionHelper;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DeviceChangeRecyclerAdapterV2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV2;
import com.bravora.modulemain.adapter.DeviceRecyclerAdapterV3;
import com.bravora.modulemain.base.BaseFragment;
import com.bravora.modulemain.decoration.DeviceListDecoration;
import com.bravora.modulemain.dialog.FWUpgradePromptDialog;
import com.bravora.modulemain.dialog.ShareDeviceDialog;
import com.bravora.modulemain.dialog.ShareModifyPwdDialog;
import com.bravora.modulemain.dialog.DeviceOptionDialog;
import com.bravora.modulemain.dialog.CheckConfirmDialog;
import com.bravora.modulemain.dialog.LoadingDialog;
import com.bravora.modulemain.dialog.DeviceListDialog;
import com.bravora.modulemain.dialog.DeviceSelectDialog;
import com.bravora.modulemain.helper.ListHelper;
import com.bravora.modulemain.utils.CloudConfigManager;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceListFragmentV2 extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener, PermissionHelper.PermissionCallback{

    final ListHelper deviceHelper = new ListHelper();

    private DeviceRecyclerAdapterV2 adapter;

    private DeviceListDialog commonDialog;
    private MessageDialog confirmDialog;
    private ListDialogFragment listDialog;

    private DeviceSelectDialog deviceSelectDialog;

    private LoadingDialog channelDialog;
    private MessageDialog infoDialog;
    private Map<String, CheckConfirmDialog> cloudDialogs;
    private Map<String, CheckConfirmDialog> deviceDialogs;

    private ProcessDetectHelper.ProcessDetector processDetectCallback;

    private DeviceWrapper currentDevice;

    private boolean isFengKangMode;

    private ShareDeviceDialog shareDeviceDialog;

    private FWUpgradePromptDialog fwUpgradeDialog;

    private ShareModifyPwdDialog shareModifyPwdDialog;

    @BindView(R2.id.srl_refresh)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R2.id.rv_device_list)
    RecyclerView mDeviceRecyclerView;

    @BindView(R2.id.ll_search_device)
    LinearLayout mSearchDeviceLl;

    @BindView(R2.id.et_search_input)
    EditText mSearchDevicesEt;

    @BindView(R2.id.iv_clear_input)
    ImageView mClearInputIv;

    @BindView(R2.id.tv_cancel_search)
    TextView mCancelSearchTv;


    private DeviceListDecoration listDecoration;

    @BindView(R2.id.tv_item_teach)
    TextView itemTeachTv;

    private LinearLayoutManager layoutManager;

    private AdInstance adManager;


    private void dismissLoadingDialog() {
        if (channelDialog != null && channelDialog.isShowing()) {
            channelDialog.dismiss();
        }
    }

    private void showLoadingDialog(String loadingText) {
        // The loading dialog is created once and reused. On first use it is shown before
        // setMessage is called. Later calls show it again if it has been dismissed.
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
     * Holds the last recorded RecyclerView scroll state, not a page number. It starts at 0, which
     * equals SCROLL_STATE_IDLE.
     */
    private int pageIndex = 0;

    /**
     * The Handler is bound to the looper of the thread that builds the fragment, normally the main
     * thread, so visibleItemsTask runs there.
     */
    final Handler handler = new Handler();

    private final BroadcastReceiver deviceReceiver = new DeviceActionReceiver();
    private final BroadcastReceiver networkStateReceiver = new ConnectivityReceiver();


    private void initData() {
        DeviceListManager.init(mContext);
        deviceHelper.init(getActivity(), getChildFragmentManager(), viewCommandListener);
        cloudDialogs = new HashMap<>();
        deviceDialogs = new HashMap<>();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("START_CHANGING_HOME");
        iFilter.addAction("DEVICE_OPTION_CHANGED");
        iFilter.addAction("LIST_THUMB_CHANGED");
        iFilter.addAction("GROUP_THUMB_CHANGED");
        iFilter.addAction("CLOUD_STATE_CHANGED");
        iFilter.addAction("DEVICE_WIFI_CHANGED");
        // In-app actions arrive through LocalBroadcastManager. Unregistering must go through the
        // same manager, not mContext.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(deviceReceiver, iFilter);

        IntentFilter nFilter = new IntentFilter();
        nFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        nFilter.addAction(Intent.ACTION_SCREEN_ON);
        nFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Connectivity and screen on/off are system broadcasts, so this receiver is registered on
        // mContext and must be unregistered there.
        mContext.registerReceiver(networkStateReceiver, nFilter);

        List<DeviceWrapper> deviceList = DeviceListManager.getInstance().getDeviceList();
        if (! deviceList.isEmpty()) {
            // The search bar appears only in the default style and only with more than 5 devices.
            // With 6 devices it shows; with 5 it does not.
            if (!ListConstants.ODM_STYLE && !ListConstants.ODM_DIFFERENT_STYLE && deviceList.size() > 5) {
                mSearchDeviceLl.setVisibility(View.VISIBLE);
            }

            // Each device gets the listener on every initData call, so calling it twice would
            // register it twice.
            for (DeviceWrapper deviceWrapper : deviceList) {
                deviceWrapper.getDevice().addListener(deviceEventListener);
            }
        }

        processDetectCallback = ProcessDetectHelper.getDetector();

        // The cloud config load is started only if it has not been loaded yet.
        if (!HabitPrefs.isConfigLoaded()) {
            CloudConfigManager.getInstance().load(1);
        }

        isFengKangMode = JAODMManager.mJAODMManager.getJaMe().isFNKStyle();

        adManager = AdManager.create(getContext());
    }

    /**
     * 弹出修改密码或设置密码对话框
     */
    private void showModifyPwdDialog(ShareModifyPwdDialog.PwdCommitListener listener) {
        // Title, content and button texts are set only when the dialog is created. Later calls
        // reuse it and only replace the commit listener, so the latest caller receives the commit.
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
                // Every text change refilters the list at once, with no debounce.
                updateDeviceList(s.toString(), null, false);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mSearchDevicesEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCancelSearchTv.setVisibility(View.VISIBLE);
                    mClearInputIv.setVisibility(View.VISIBLE);
                } else {
                    mCancelSearchTv.setVisibility(View.GONE);
                    mClearInputIv.setVisibility(View.GONE);
                    // On focus loss, the fragment's own layout manager and adapter are bound
                    // again, so the list is back on its normal layout and data source.
                    mDeviceRecyclerView.setLayoutManager(layoutManager);
                    mDeviceRecyclerView.setAdapter(adapter);
                }
                adapter.setSearchMode(! hasFocus);
            }
        });

        mRefreshLayout.setColorSchemeColors(mRefreshColors);
        mRefreshLayout.setOnRefreshListener(this);
        listDecoration = new DeviceListDecoration(mContext);

        // ODM_DIFFERENT_STYLE uses a two-column grid. All other styles use a single-column list.
        layoutManager = ListConstants.ODM_DIFFERENT_STYLE ? new GridLayoutManager(mContext, 2) : new LinearLayoutManager(mContext);

        // Only the grid adapter takes layoutManager, so layoutManager must be created on the line
        // above first.
        adapter = ListConstants.ODM_DIFFERENT_STYLE ? new DeviceChangeRecyclerAdapterV2(mContext, layoutManager) :
                ListConstants.ODM_STYLE ? new DeviceRecyclerAdapterV3(mContext) : new DeviceRecyclerAdapterV2(mContext);
        if (!ListConstants.ODM_DIFFERENT_STYLE && ListConstants.ODM_STYLE) {
            mSearchDeviceLl.setVisibility(View.GONE);
        }

        adapter.setItemClickListener(itemClickListener);
        adapter.setShowEntry(ApiManager.peekInstance().isLocalMode());


        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            adapter.entryHelper.addEntry(new EntryInfo());
        }

        // In local mode with the login-forbidden ODM setting, the list is shown but items are not
        // interactive. Each getter is checked for null before the next is called.
        if (ApiManager.peekInstance().isLocalMode() &&
                mOdmManager.getJaLoginRegisterForgot() != null &&
                mOdmManager.getJaLoginRegisterForgot().getLogin() != null &&
                mOdmManager.getJaLoginRegisterForgot().getLogin().isForbiddenLoginMode()) {
            adapter.setInteractive(false);
        }

        mDeviceRecyclerView.setLayoutManager(layoutManager);
        mDeviceRecyclerView.setHasFixedSize(true);
        // A null animator turns off the default insert, remove and change animations.
        mDeviceRecyclerView.setItemAnimator(null);
        if (!ListConstants.ODM_DIFFERENT_STYLE) {
            mDeviceRecyclerView.addItemDecoration(listDecoration);
        }
        mDeviceRecyclerView.setAdapter(adapter);
        mDeviceRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // mContext is assumed to be an Activity, and the cast fails otherwise. Scroll
                // events that arrive after the activity is destroyed are dropped before Glide.with
                // is called on it.
                if (((Activity) mContext).isDestroyed()) return;

                if (ListConstants.ODM_STYLE) {
                    // Pull-to-refresh is allowed only at the very top. The first child's top must
                    // be 0 or more, and the list must be unable to scroll up. Anywhere else, a
                    // running refresh is stopped and the listener is detached until the top is
                    // reached again.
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
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        Glide.with(mContext).resumeRequests();

                        // A fling that ends in idle (settling, then idle) schedules
                        // visibleItemsTask 800 ms later. A drag released without a fling goes
                        // straight from dragging to idle and schedules nothing. Removing the
                        // callback first keeps back-to-back flings from stacking several pending
                        // runs.
                        if (pageIndex == RecyclerView.SCROLL_STATE_SETTLING) {
                            handler.removeCallbacks(visibleItemsTask);
                            handler.postDelayed(visibleItemsTask, 800);
                        }
                        pageIndex = state;
                    }
                    break;

                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        // Image loads are paused while the list is flinging and resumed at idle.
                        // Every settling state must therefore eventually reach the idle branch, or
                        // Glide stays paused.
                        Glide.with(mContext).pauseRequests();
                        pageIndex = state;
                    }
                    break;
                }

                // Any scroll that starts while the search field has focus hides the soft keyboard.
                if (state != RecyclerView.SCROLL_STATE_IDLE && mSearchDevicesEt.isFocused()) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(recyclerView.getWindowToken(), 0);
                    }
                }
            }
        });

        // In grid style the decoration is left out and 10 dp margins are set on the left, top and
        // right, with none at the bottom. The cast needs the RecyclerView's parent to be a
        // LinearLayout.
        if (ListConstants.ODM_DIFFERENT_STYLE) {
            int margin = (int) DensityUtils.dp2px(mContext, 10);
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

    private void showDeviceOptions(DeviceWrapper device, boolean showExtraOption, int topIndex) {
        // A device that is being removed gets no options.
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
                            // The device UID is captured now. If the selection changes before the
                            // result arrives, the callback leaves the dialog alone.
                            boolean expected = !checked;
                            String deviceUid = currentDevice.getUID();
                            setDeviceMapping(checked, new CommandListener() {
                                @Override
                                public void onCommandResult(String uid, int state, int channel) {
                                    if (commonDialog != null && commonDialog.isShowing()
                                            && currentDevice.getUID().equals(deviceUid)) {
                                        Boolean mapped = currentDevice.isMapped();
                                        // If the mapping state is still unknown, the item shows
                                        // the inverse of checked.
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
            // Clearing the field on dismiss makes later mapping callbacks skip updateState.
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
                            // Option 16 covers both pinning and unpinning. The two are told apart
                            // by the item title, so the titles must match these string resources
                            // exactly.
                            if (title.equals(getString(com.bravora.modulesrc.R.string.device_list_stick_top))) {
                                DeviceListManager.getInstance().moveToTop(currentDevice, listUpdateListener);
                                // A pinned device moves to the top, so the list scrolls to
                                // position 0 to keep it in view.
                                mDeviceRecyclerView.scrollToPosition(0);
                            } else if (title.equals(getString(com.bravora.modulesrc.R.string.device_list_cancel_stick_top))) {
                                DeviceListManager.getInstance().cancelTop(currentDevice, listUpdateListener);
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
                            setDeviceMapping(checked, new CommandListener() {
                                @Override
                                public void onCommandResult(String uid, int state, int channel) {
                                    if (optionDialog.isShowing()
                                            && currentDevice.getUID().equals(deviceUid)) {
                                        Boolean mapped = currentDevice.isMapped();
                                        // Like the grid dialog, an unknown mapping state falls
                                        // back to the inverse of checked, and the update applies
                                        // only to the same device while the dialog is showing.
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
            // The list dialog is reused and rebuilt on each call. Its items are cleared and added
            // again in a fixed order: pin or unpin, mapping, share, media, extra option, settings.
            // The item click listener is attached only when the dialog is first created.
            ListDialogFragment fragment = listDialog;
            if (fragment == null) {
                listDialog = new ListDialogFragment();
                listDialog.setOnItemClickListener(listItemClickListener);
            } else {
                fragment.clearItems();
            }
            // A topIndex of -1 offers pinning. Any other value offers unpinning.
            if (topIndex == -1) {
                listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_stick_top), R.mipmap.ic_list_stick_top);
            } else {
                listDialog.addItem(getString(com.bravora.modulesrc.R.string.device_list_cancel_stick_top), R.mipmap.ic_list_cancel_top);
            }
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
                // The mapping status query above still runs when this item is not added, that is
                // when LTE is enabled or mapping is turned off in preferences.
                if (!device.getLTE().isEnabled() && UserPreferences.getInstance().isMappingEnabled()) {
                    listDialog.addCheckableItem(getString(com.bravora.modulesrc.R.string.device_list_mapping), R.mipmap.ic_list_mapping, mapped);
                }
            }
            // Sharing requires share permission flag 8 on the device. It is also never offered for
            // NVR or Tuya devices or in ODM_STYLE_LIEJU.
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
            listDialog.show(getFragmentManager(), "ListDialogFragment");
        }
    }

    private boolean shouldShowTopBanner() {
        String detail = HabitPrefs.getAdShowDetail();
        // An empty detail string short-circuits before the Gson parse. The banner needs
        // devTopBanner equal to 3 and DensityUtils.displayMode equal to 1.
        return !detail.equals("") && GsonUtils.getGson().fromJson(detail, AdShowDetail.class).getDevTopBanner() == 3
                && DensityUtils.displayMode == 1;
    }

    private void showDeviceSelectDialog(DeviceWrapper device, int position,
                                        boolean fromMultiWindow) {
        // The select dialog and its listener are created once. The listener's device parameter is
        // the one picked in the dialog, not this method's argument. After creation, each call only
        // resets the device and shows the dialog again if it was dismissed.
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
}
