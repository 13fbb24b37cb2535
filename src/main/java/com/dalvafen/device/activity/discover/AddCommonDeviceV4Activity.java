/*
 * Screen for adding a device, either by tapping one found in a local-network scan or by typing an
 * ID or an "ip:port" address. init builds the handler, both list adapters, the input rows, the
 * timeout timer, the two tasks and a connectivity receiver, then binds views. Scan results and
 * network changes both reach the UI through handler3 (0x1100 adds a LAN device, 0x1101 clears the
 * list and restarts the search). The device list is fetched on resume until it loads, and its
 * callbacks start the search. Manual input runs the base class's task chain, advanced by
 * doNextTask after each successful check, until onAllTasksFinished opens the result screen and
 * finishes. The fields setupInfo, connecting, manualInput and idMode are shared across these
 * paths.
 */
package com.dalvafen.device.activity.discover;

import android.animation.Animator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.activity.PreViewDeviceVideoActivity;
import com.dalvafen.device.activity.base.Add2ServerActivity;
import com.dalvafen.device.activity.common.ChannelSelectActivity;
import com.dalvafen.device.activity.common.ConfirmScanDeviceV4Activity;
import com.dalvafen.device.adapter.DeviceAddItemHelper;
import com.dalvafen.device.adapter.DeviceAddItemRecyclerAdapter;
import com.dalvafen.device.adapter.DeviceScanRecyclerAdapter;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.dev.UIUpgrade;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.pojo.DeviceAddItemInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.IPSetupInfo;
import com.dalvafen.device.pojo.LanDeviceInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.list.DeviceListTask;
import com.dalvafen.device.task.wifi.WifiSearchTask;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.decoration.CommonItemDecoration;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.AnimUtils;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulesrc.StringResourceIds;

/**
 * Acts as the click listener for the scan list and the listener for the input rows, so both
 * adapters call back into this activity.
 */
public class AddCommonDeviceV4Activity extends Add2ServerActivity implements
        DeviceScanRecyclerAdapter.OnDeviceItemClickListener,
        DeviceAddItemRecyclerAdapter.DeviceAddItemListener {

    private DeviceScanRecyclerAdapter scanAdapter;
    private DeviceAddItemRecyclerAdapter addItemAdapter;
    private BaseTask deviceListTask;
    /**
     * Set only after GET_DEVICE_LIST succeeds; until then every onResume runs the device list task
     * again.
     */
    private boolean deviceListLoaded;
    private BaseTask searchDeviceTask;
    /**
     * Blocks a second scan-item tap and the connectivity-triggered restart of the search. It is
     * set on a tap and in onPause, and cleared at the end of onResume.
     */
    private boolean connecting;
    /**
     * manualInput is true once the add button is pressed and false after a scan-item tap, and it
     * decides whether task callbacks advance the setup chain or restart the search. idMode picks
     * the ID or IP branch when the chain finishes.
     */
    private boolean manualInput, idMode;
    private Animator loadingAnimator;
    /**
     * Built once in initAddItems, then added to or removed from addItemAdapter. Other code finds
     * them again by tag ("item_dev_id_ip", "item_dev_channel", "item_dev_sw").
     */
    private DeviceAddItemInfo idIpItem, channelItem, channelSwitchItem;
    /**
     * Stays null when the password setup type is FORCE_RANDOM, which is why readers null-check
     * getItem("item_dev_psw").
     */
    private DeviceAddItemInfo passwordItem;
    /**
     * On the first resume the search is left to the device-list callbacks instead of being started
     * in onResume.
     */
    private boolean firstResume = true;
    private ViewTreeObserver viewTreeObserver;
    private ViewTreeObserver.OnGlobalFocusChangeListener focusChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Captured on the first usable layout pass, then used to shift the root layout up by the
     * keyboard's height.
     */
    private int rootFullHeight, lastVisibleBottom;
    /**
     * Created with no explicit looper, so it runs on the looper of the thread that calls
     * initDeviceState. It is nulled in onDestroy, and senders check for null.
     */
    private Handler handler3;
    /**
     * Only dismissed and cleared in onDestroy.
     */
    private MessageDialog dialog3;
    /**
     * Ends the search and shows the error layout when nothing has been found in time.
     */
    private AddCommonDeviceV4Activity.SearchTimeoutTimer timeoutTimer;

    @BindView(R2.id.device_v2_loading_tv)
    TextView mCommonTitleTv;
    @BindView(R2.id.device_v2_title_tv)
    TextView mAddDeviceTv;
    @BindView(R2.id.device_v2_root_ll)
    LinearLayout mRootLl;
    @BindView(R2.id.device_v2_list_layout)
    LinearLayout mListLayout;
    @BindView(R2.id.device_v2_loading_img)
    ImageView mLoadingIv;
    @BindView(R2.id.device_v2_error_layout)
    LinearLayout mErrorLayout;
    @BindView(R2.id.device_v2_error_tip_tv)
    TextView mErrorTipTv;
    @BindView(R2.id.device_v2_not_found_tv)
    TextView mNotFoundTv;
    @BindView(R2.id.device_v2_hand_input_tv)
    TextView mHandInputTv;
    @BindView(R2.id.device_v2_input_btn)
    TextView mInputBtn;
    @BindView(R2.id.device_v2_searching_tv)
    TextView mSearchingTv;
    @BindView(R2.id.device_v2_search_img)
    ImageView mSearchIv;
    @BindView(R2.id.device_v2_recycler)
    RecyclerView mRecyclerView;
    /**
     * Holds the editable input rows from addItemAdapter, while mRecyclerView holds the scan
     * results.
     */
    @BindView(R2.id.device_v2_input_recycler)
    JARecyclerView mInputRv;

    /**
     * Must run before initViews, which attaches the adapters created here, and before any search
     * callback, which needs handler3.
     */
    private void initDeviceState() {
        handler3 = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                // 0x1100 carries a LanDeviceInfo posted from onSetupFinished(SEARCH_DEVICE_2);
                // 0x1101 comes from networkReceiver.
                switch (msg.what) {
                    case 0x1100:
                        if (msg.obj == null) {
                            return;
                        }
                        if (scanAdapter == null) {
                            return;
                        }
                        // A failed cast or add is swallowed, so a bad entry is dropped silently.
                        try {
                            LanDeviceInfo convertInfo = (LanDeviceInfo) msg.obj;
                            scanAdapter.addLanDevice(convertInfo);
                        } catch (Exception e) {
                        }
                        break;
                    case 0x1101:
                        if (scanAdapter == null) {
                            return;
                        }
                        // The list is cleared on every connectivity change, but the search
                        // restarts only when no device add is in progress and the activity is not
                        // paused.
                        scanAdapter.clearLanDevices();
                        if (!connecting) {
                            startSearch();
                        }
                        break;

                    default:
                        break;
                }
            }
        };
        scanAdapter = new DeviceScanRecyclerAdapter(this);
        scanAdapter.setOnItemClickListener(this);
        scanAdapter.setUIUpgrade(UIUpgrade.LevelV2);

        addItemAdapter = new DeviceAddItemRecyclerAdapter(this);
        addItemAdapter.setListener(this);
        // Creates the items that the following addItem calls use, so it must come first.
        initAddItems();
        addItemAdapter.addItem(idIpItem);
        if (passwordItem != null) {
            addItemAdapter.addItem(passwordItem);
        }
        // 本地接口状态下，渲染通道数
        if (DeviceSetupInfo.isLocalAPI) {
            addItemAdapter.addItem(channelItem);
            // The channel item starts with content "4", so here it parses to 4 and the switch row
            // is not added at first. The switch is added only when the content is "1".
            int channel = Integer.parseInt(channelItem.getContent());
            if (channel == 1) {
                addItemAdapter.addItem(channelSwitchItem);
            }
        }

        // onFinish fires 20000 ms after each start(). The 5000 ms ticks do nothing. start() is
        // called again by startSearch and restartSearch, which restarts the 20 s window.
        timeoutTimer = new AddCommonDeviceV4Activity.SearchTimeoutTimer(20000, 5000);
        // Both tasks report to this activity through onSetupStep, onSetupFinished and
        // onSetupError, keyed by the tags given here.
        deviceListTask = new DeviceListTask(this, DeviceSetupTag.GET_DEVICE_LIST, 0);
        deviceListTask.setListener(this);
        searchDeviceTask = new WifiSearchTask(this, DeviceSetupTag.SEARCH_DEVICE_2, 0);
        searchDeviceTask.setListener(this);


        // Registered here and unregistered in onDestroy. CONNECTIVITY_ACTION is a sticky
        // broadcast, so registration may deliver the current state at once and trigger a
        // clear-and-search.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }

    /**
     * Only posts 0x1101 so the clear and restart run through handler3, where connecting is
     * checked.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(handler3!=null){
                Message message = Message.obtain();
                message.what = 0x1101;
                handler3.sendMessage(message);
            }
        }
    };

    /**
     * Builds a fresh setupInfo from a scan entry with user "admin" and an empty password.
     * onDeviceItemClick passes willConfirm = true when Wi-Fi is not connected; onInputClicked
     * always passes false, which goes to the preview screen.
     */
    private void setupFromLanDevice(LanDeviceInfo info, boolean willConfirm) {
        // 将信息放入通用数据模型中，便于做后续处理工作
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(info.getEseeId());
        setupInfo.setChannelCount(info.getChannelCount());
        setupInfo.setDeviceType(info.getDeviceType());
        setupInfo.setDeviceId(info.getDeviceID());
        DeviceSetupHelper.fillSetupInfo(info, setupInfo);
        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword("");
        if (willConfirm) {
            // 前往设备确认台
            startConfirmActivity();
        } else {
            // 前往引导预览页面
            Intent intent = new Intent(this, PreViewDeviceVideoActivity.class);
            intent.putExtra("bundle_device_setup_info", setupInfo);
            startActivity(intent);
        }
    }

    /**
     * Reads the input rows by tag into a new DeviceSetupInfo. Setup tasks are already started by
     * then, and prepareTask passes this setupInfo into CHECK_ID_FORMAT.
     */
    private void setupFromIdInput() {
        setupInfo = new DeviceSetupInfo();

        // 获取ID
        DeviceAddItemInfo idIpInfo = addItemAdapter.getItem("item_dev_id_ip");
        // idIpItem is added in initDeviceState and never removed, so this lookup finds it.
        String eseeId = idIpInfo.getContent();

        // 获取密码
        DeviceAddItemInfo passwordInfo = addItemAdapter.getItem("item_dev_psw");
        String password = passwordInfo != null ? passwordInfo.getContent() : "";

        // 本地接口状态下，获取通道
        int channels = 1;
        int deviceType = 0;
        if (DeviceSetupInfo.isLocalAPI) {
            DeviceAddItemInfo channelInfo = addItemAdapter.getItem("item_dev_channel");
            if (channelInfo != null) {
                try {
                    channels = Integer.parseInt(channelInfo.getContent());
                } catch (NumberFormatException nfe) {
                }
            }
            // 开关选中时设置设备类型
            DeviceAddItemInfo switchInfo = addItemAdapter.getItem("item_dev_sw");
            // The switch only changes deviceType (0 to 46), and only in local API mode on this
            // path.
            if (switchInfo != null && switchInfo.isChecked()) {
                deviceType = 46;
            }
        }

        setupInfo.setEseeId(eseeId);
        setupInfo.setTutkIdWritten(null);
        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword(password);
        setupInfo.setChannelCount(channels);
        setupInfo.setDeviceType(deviceType);
        setupInfo.setDeviceNick(DeviceSetupInfo.defaultNick);

        startAddFlow();
    }

    private void setupFromIpInput() {
        setupInfo = new IPSetupInfo();

        DeviceAddItemInfo info = addItemAdapter.getItem("item_dev_id_ip");
        String[] params = addItemAdapter.getItem("item_dev_id_ip").getContent().split(":");
        // Anything other than exactly two parts returns before startAddFlow, leaving setupInfo as
        // an empty IPSetupInfo.
        if (params.length != 2) {
            return;
        }

        String ip = params[0];
        String port = params[1];
        int channels = 1;
        int deviceType = 0;

        // Unlike the ID path, the channel and switch rows are read whatever isLocalAPI is. They
        // exist only if onItemContentChanged or initDeviceState added them, so either may be null.
        DeviceAddItemInfo channelInfo = addItemAdapter.getItem("item_dev_channel");
        if (channelInfo != null) {
            try {
                channels = Integer.parseInt(channelInfo.getContent());
            } catch (NumberFormatException nfe) {
            }
        }

        DeviceAddItemInfo passwordInfo = addItemAdapter.getItem("item_dev_psw");
        String password = passwordInfo != null ? passwordInfo.getContent() : "";

        DeviceAddItemInfo switchInfo = addItemAdapter.getItem("item_dev_sw");
        if (switchInfo != null && switchInfo.isChecked()) {
            deviceType = 46;
        }

        IPSetupInfo ipSetupInfo = (IPSetupInfo) setupInfo;
        ipSetupInfo.setIpAddr(ip);
        ipSetupInfo.setPort(port);
        ipSetupInfo.setDeviceUser("admin");
        ipSetupInfo.setDevicePassword(password);
        ipSetupInfo.setChannelCount(channels);
        ipSetupInfo.setDeviceType(deviceType);
        ipSetupInfo.setDeviceNick(DeviceSetupInfo.defaultNick);

        startAddFlow();
    }


    /**
     * Used for scan entries with more than one channel. It builds setupInfo the same way as
     * setupFromLanDevice, picks a type and serial from the model, then always opens the confirm
     * screen.
     */
    private void setupFromLanByType(LanDeviceInfo info) {
        // 将信息放入通用数据模型中，便于做后续处理工作
        setupInfo = new DeviceSetupInfo();
        setupInfo.setEseeId(info.getEseeId());
        setupInfo.setChannelCount(info.getChannelCount());
        setupInfo.setDeviceType(info.getDeviceType());
        setupInfo.setDeviceId(info.getDeviceID());
        DeviceSetupHelper.fillSetupInfo(info, setupInfo);

        setupInfo.setDeviceUser("admin");
        setupInfo.setDevicePassword("");
        // For a gateway model with device ID "123", the serial becomes "JA123", and fillSetupInfo
        // is applied again after the type is set. A table NVR gets "JAT" + device ID, and any
        // other model containing the NVR name gets "JAN" + eseeId. All other models get no serial.
        if (DeviceType.GATEWAY.getName().equals(info.getModel())) {
            setupInfo.setType(DeviceSetupType.GATEWAY);
            setupInfo.setSerialId("JA" + info.getDeviceID());
            DeviceSetupHelper.fillSetupInfo(info, setupInfo);
        } else if (DeviceType.TABLENVR.getName().equals(info.getModel())) {
            setupInfo.setType(DeviceSetupType.TABLENVR);
            setupInfo.setSerialId("JAT" + info.getDeviceID());
        } else {
            if (!TextUtils.isEmpty(info.getModel()) && info.getModel().contains(DeviceType.NVR.getName())) {
                setupInfo.setSerialId("JAN" + info.getEseeId());
            }
        }


        startConfirmActivity();
    }

    /**
     * Hides the soft keyboard using the focused view's window token. It does nothing if no view
     * has focus, and any exception is ignored.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindow() != null) {
            try {
                View currentFocusedView = getWindow().getCurrentFocus();
                if (currentFocusedView != null && currentFocusedView.getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The ID/IP hint is resolved to a string here, while the password row gets a resource id. The
     * password row carries the hide/show icons toggled in onItemIconClicked. The channel row
     * starts at "4" with a right-arrow icon. The switch starts unchecked.
     */
    private void initAddItems() {
        idIpItem = new DeviceAddItemInfo("item_dev_id_ip", StringResourceIds.idIpLabel, "", getSourceString(StringResourceIds.idIpHint), true);
        if (DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_RANDOM) {
            passwordItem = new DeviceAddItemInfo("item_dev_psw",
                    StringResourceIds.passwordLabel, "", StringResourceIds.passwordHint, true, true, R.mipmap.ic_password_hide, R.mipmap.ic_password_show);
            passwordItem.setForceFocusable(true);
            passwordItem.setActionDone(true);
        }
        channelItem = new DeviceAddItemInfo("item_dev_channel",
                StringResourceIds.channelLabel, "4", true, R.mipmap.ic_arrow_right);
        channelSwitchItem = new DeviceAddItemInfo("item_dev_sw", StringResourceIds.channelSwitchLabel, false, true);
    }

    /**
     * Needs the adapters from initDeviceState. It also creates loadingAnimator, which onPause and
     * onResume use without a null check.
     */
    private void initViews() {
        mCommonTitleTv.setText(StringResourceIds.addDeviceTitle);
        mAddDeviceTv.setText(StringResourceIds.addDeviceTitle);
        mErrorTipTv.setText(StringResourceIds.searchErrorTip);
        mNotFoundTv.setText(StringResourceIds.deviceNotFound);
        mNotFoundTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mNotFoundTv.getPaint().setAntiAlias(true);
        mHandInputTv.setText(StringResourceIds.handInputTitle);
        mInputBtn.setText(StringResourceIds.addButton);
        // Stays disabled at half opacity until onItemContentChanged sees non-empty ID/IP text.
        mInputBtn.setEnabled(false);
        mInputBtn.setAlpha(0.5f);
        mSearchingTv.setText(StringResourceIds.searchingDevice);
        Glide.with(this).load(R.mipmap.ic_device_searching)
                .apply(new RequestOptions().fitCenter()).into(mSearchIv);

        // One decoration instance is shared by both lists.
        CommonItemDecoration commonItemDecoration = new CommonItemDecoration(this,
                getResources().getColor(com.bravora.modulesrc.R.color.divider_color),
                getResources().getDimensionPixelSize(R.dimen.divider_height),
                getResources().getDimensionPixelSize(R.dimen.divider_padding), 0);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(commonItemDecoration);
        mInputRv.setLayoutManager(new LinearLayoutManager(this));
        mInputRv.setHasFixedSize(true);
        mInputRv.addItemDecoration(commonItemDecoration);
        mRecyclerView.setAdapter(scanAdapter);
        mInputRv.setAdapter(addItemAdapter);

        // Started in startSearch and onResume, ended in onPause, and cancelled when the timer
        // finds the list empty.
        loadingAnimator = AnimUtils.createRotateAnimator(0.0f, 359f, 1200, mLoadingIv);
        // 焦点离开输入框时收起键盘，软键盘弹出时上移根布局
        if (getWindow() != null) {
            viewTreeObserver = getWindow().getDecorView().getViewTreeObserver();
            if (viewTreeObserver != null) {
                focusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        // Any focus move to a non-EditText view, including to null, hides the
                        // keyboard.
                        if (!(newFocus instanceof EditText)) {
                            hideKeyboard();
                        }
                    }
                };
                viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener);
                // Pushes the root layout up by the amount the visible frame's bottom has shrunk,
                // keeping its height pinned to the full height.
                layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    private Rect visibleFrame = new Rect();

                    @Override
                    public void onGlobalLayout() {
                        mRootLl.getWindowVisibleDisplayFrame(visibleFrame);
                        // The first pass only records values. rootFullHeight is taken only once
                        // the root has a height, so this branch repeats until it has been laid
                        // out.
                        if (rootFullHeight == 0 || lastVisibleBottom == 0) {
                            if (mRootLl.getHeight() > 0) {
                                rootFullHeight = mRootLl.getHeight();
                            }
                            lastVisibleBottom = visibleFrame.bottom;
                            return;
                        }

                        if (lastVisibleBottom == visibleFrame.bottom) {
                            return;
                        }

                        // h is measured against the previous bottom, not the first. For example,
                        // bottom 2000 to 1200 gives h = 800 and topMargin -800, and a later 1200
                        // to 2000 gives h = 0, which restores the margin to 0.
                        int h = 0;
                        if (lastVisibleBottom > visibleFrame.bottom) {
                            h = lastVisibleBottom - visibleFrame.bottom;
                        }
                        lastVisibleBottom = visibleFrame.bottom;
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mRootLl.getLayoutParams();
                        if (params != null) {
                            params.height = rootFullHeight;
                            params.topMargin = -h;
                            mRootLl.setLayoutParams(params);
                        }
                    }
                };
                viewTreeObserver.addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    /**
     * Resets the UI to the searching state, restarts the timeout, and starts the search task only
     * if it is idle.
     */
    private void startSearch() {
        mErrorLayout.setVisibility(View.GONE);
        mSearchingTv.setVisibility(View.VISIBLE);
        mSearchIv.setVisibility(View.VISIBLE);
        mListLayout.setVisibility(View.VISIBLE);
        mLoadingIv.setVisibility(View.VISIBLE);
        mAddDeviceTv.setText(StringResourceIds.addDeviceTitle);
        // The result list stays hidden until onListRefreshed reports the first refresh.
        mRecyclerView.setVisibility(View.GONE);
        if (loadingAnimator != null) {
            loadingAnimator.start();
        }
        if (timeoutTimer != null) {
            timeoutTimer.start();
        }
        if (searchDeviceTask != null && !searchDeviceTask.isRunning()) {
            searchDeviceTask.exec(0, null, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
        }
    }

    /**
     * Like startSearch but leaves the UI untouched. It is used by the device-list callbacks, and
     * it restarts the 20 s timeout even when the search is already running.
     */
    private void restartSearch() {
        if (searchDeviceTask != null && !searchDeviceTask.isRunning()) {
            searchDeviceTask.exec(0, null, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
        }
        timeoutTimer.start();
    }

    /**
     * Does nothing when setupInfo is null. Otherwise it opens the confirm screen in ID-device mode
     * with the background hidden.
     */
    private void startConfirmActivity() {
        if (setupInfo == null) {
            return;
        }
        Intent intent = new Intent(this, ConfirmScanDeviceV4Activity.class);
        intent.putExtra("bundle_device_setup_info", setupInfo);
        intent.putExtra("bundle_id_device_mode", true);
        intent.putExtra("bundle_hide_background", true);
        startActivity(intent);
    }

    /**
     * Runs once the base task chain completes. It does nothing more if setupInfo is null, and
     * otherwise opens the result screen and finishes this activity.
     */
    @Override
    protected void onAllTasksFinished() {
        taskFinished = true;
        dismissLoading();
        if (setupInfo != null) {
            uploadIfNeeded(1);
            if (idMode) {
                setupInfo.setPrivateInfo(null);
                String content = String.format("ID: %1$s \n%2$s", setupInfo.getEseeId(), getString(StringResourceIds.addResultTip));
                Intent intent = new Intent(this, ConfirmScanDeviceV4Activity.class);
                intent.putExtra("bundle_show_result_content", content);
                intent.putExtra("bundle_device_setup_info", setupInfo);
                startActivity(intent);
            } else {
                IPSetupInfo ipSetupInfo = (IPSetupInfo) setupInfo;
                setupInfo.setPrivateInfo(null);
                setupInfo.setEseeId(ipSetupInfo.getIpAddr());
                String content = String.format("IP: %1$s \n%2$s", setupInfo.getEseeId(), getString(StringResourceIds.addResultTip));
                Intent intent = new Intent(this, ConfirmScanDeviceV4Activity.class);
                intent.putExtra("bundle_show_result_content", content);
                intent.putExtra("bundle_device_setup_info", setupInfo);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Offline devices only get a toast. manualInput is cleared before the connecting check, so it
     * changes even for an ignored second tap.
     */
    @Override
    public void onDeviceItemClick(View view, String eseeId, Object device, boolean isOnline) {
        hideKeyboard();
        if (!isOnline) {
            showToast(StringResourceIds.deviceUnavailable);
            return;
        }
        manualInput = false;
        if (connecting) {
            return;
        }
        // Cleared only in onResume, so after this tap the next one is accepted only after the
        // launched screen returns. A device that is not a LanDeviceInfo also leaves it set until
        // then.
        connecting = true;

        if (device instanceof LanDeviceInfo) {
            LanDeviceInfo deviceInfo = (LanDeviceInfo) device;
            // More than one channel always goes to the confirm screen through setupFromLanByType.
            // One channel goes to the preview screen on Wi-Fi and to the confirm screen otherwise.
            if (deviceInfo.getChannelCount() > 1) {
                setupFromLanByType(deviceInfo);
            } else {
                if (WifiUtils.isWifiConnected(this)) {
                    setupFromLanDevice(deviceInfo, false);
                } else {
                    setupFromLanDevice(deviceInfo, true);
                }
            }
        }
    }

    @Override
    public void onItemClicked(DeviceAddItemInfo info) {
        switch (info.getTag()) {
            case "item_dev_channel": {
                if (!isFinishing()) {
                    Intent intent = new Intent(this, ChannelSelectActivity.class);
                    intent.putExtra("intent_channel", info.getContent());
                    startActivityForResult(intent, 3456);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public boolean onItemIconClicked(DeviceAddItemInfo info) {
        switch (info.getTag()) {
            case "item_dev_channel":
                onItemClicked(info);
                break;
            case "item_dev_psw": {
                info.setContentHided(!info.isContentHided());
                return true;
            }
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemCheckedChanged(DeviceAddItemInfo info) {
    }

    @Override
    public void onListRefreshed() {
        if (mSearchingTv.getVisibility() == View.VISIBLE) {
            mSearchingTv.setVisibility(View.GONE);
            mSearchIv.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag setupTag, Object setupResult, long elapsedTime) {
        switch (setupTag) {
            case GET_DEVICE_LIST:
                if (!manualInput) {
                    this.restartSearch();
                }
                break;
            default:
                break;
        }
        return super.onSetupStep(setupTag, setupResult, elapsedTime);
    }

    @Override
    protected void showLocalApiError() {
        super.showLocalApiError();
        if (manualInput) {
            dismissLoading();
        }
    }

    @Override
    protected void onInitExtra() {
        // 日志相关
        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
        if (log == null) {
            log = new AddDeviceV2Log();
        }
        // 添加设备方式
        if (!manualInput) {
            log.setAddType(0);
        } else {
            log.setAddType(2);
        }
    }

    @Override
    protected void init() {
        super.init();
        initDeviceState();
        initViews();
        onInitExtra();
        setupInfo = new DeviceSetupInfo();
        startGenNick(setupInfo);
    }

    @Override
    public void onSetupFinished(DeviceSetupTag setupTag, Object setupResult, boolean success) {
        switch (setupTag) {
            case GET_DEVICE_LIST:
                // In manual mode the list result is left to the base class, with no search restart
                // and no doNextTask from here.
                if (manualInput) {
                    super.onSetupFinished(setupTag, setupResult, success);
                    return;
                }

                // A failed list load does nothing here, and the list is fetched again on the next
                // resume because deviceListLoaded stays false.
                if (success) {
                    deviceListLoaded = true;
                    DeviceListInfo deviceList = (DeviceListInfo) setupResult;
                    if (scanAdapter != null) {
                        scanAdapter.setDeviceList(deviceList);
                    }
                    this.restartSearch();
                }
                break;

            case SEARCH_DEVICE_2:
                // Results are handed to handler3 so they are added to the list through the 0x1100
                // case. Entries that fail to convert are dropped.
                if (handler3 != null) {
                    try {
                        LanDeviceInfo convertInfo = AddCommonDeviceActivity.convertToLanDevice(setupResult);
                        if (convertInfo == null) {
                            return;
                        }
                        Message msg = Message.obtain();
                        msg.what = 0x1100;
                        msg.obj = convertInfo;
                        handler3.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case CHECK_IP_FORMAT:
                // The format check returns the setupInfo used by the following tasks. For IDs it
                // replaces the current one only when a result is given.
                setupInfo = (DeviceSetupInfo) setupResult;
                break;

            case CHECK_IP_EXIST:
                break;

            case CHECK_ID_FORMAT: {
                if (setupResult != null) {
                    setupInfo = (DeviceSetupInfo) setupResult;
                }
            }
            break;

            default:
                super.onSetupFinished(setupTag, setupResult, success);
                return;
        }
        // Each successful check in manual mode starts the next queued setup task, which keeps the
        // chain moving to onAllTasksFinished.
        if (manualInput && success) {
            doNextTask();
        }
    }

    @Override
    protected void prepareTask(DeviceSetupTag setupTag, TaskOptions taskOptions) {
        switch (setupTag) {
            case SET_PRIVATE_INFO:
                taskOptions.args = new Object[]{token, setupInfo, editMode};
                break;
            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
                taskOptions.args = new Object[]{setupInfo, editMode};
                break;
            case CHECK_ID_FORMAT:
                taskOptions.args = new Object[]{setupInfo};
                break;
            default:
                super.prepareTask(setupTag, taskOptions);
                break;
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag setupTag, Object errorInfo) {
        switch (setupTag) {
            case GET_DEVICE_LIST:
                if (!manualInput) {
                    this.restartSearch();
                }
                break;

            case SEARCH_DEVICE_2:
                break;

            case CHECK_IP_FORMAT:
            case CHECK_IP_EXIST:
            case CHECK_ID_FORMAT:
                dismissLoading();
                handleResult(errorInfo);
                break;

            default:
                super.onSetupError(setupTag, errorInfo);
                break;
        }
    }

    @Override
    protected boolean handleErrorInfo(int errorCode, BaseInfo errorInfo) {
        switch (errorCode) {
            case -4:
                showToastGravity(StringResourceIds.errorCode4Tip, 0);
                break;

            case -5:
                showToastGravity(StringResourceIds.errorCode5Tip, 0);
                break;

            case -6:
                showToastGravity(StringResourceIds.errorCode6Tip, 0);
                break;

            case -7:
                showToastGravity(StringResourceIds.errorCode7Tip, 0);
                break;

            case -8:
            case -9:
                showToastGravity(StringResourceIds.errorCode8Tip, 0);
                break;

            case -11:
            case -10:
                showToastGravity(StringResourceIds.errorCode10Tip, 0);
                break;

            case -12:
                showToastGravity(StringResourceIds.errorCode12Tip, 0);
                break;


            case -13:
                showToastGravity(StringResourceIds.errorCode13Tip, 0);
                break;

            case -21:
                showToastGravity(StringResourceIds.errorCode21Tip, 0);
                break;

            default:
                super.handleErrorInfo(errorCode, errorInfo);
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, with 17 from the not-found route and 3456 from
        // ChannelSelectActivity.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17:
                    // If the error layout is showing, the whole search UI is reset. Otherwise only
                    // an idle search task is started again.
                    if (mErrorLayout.getVisibility() == View.VISIBLE) {
                        startSearch();
                    } else if (searchDeviceTask != null && !searchDeviceTask.isRunning()) {
                        searchDeviceTask.exec(0, null, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
                    }
                    break;

                case 3456: {
                    String channel = data != null ? data.getStringExtra("intent_channel") : null;
                    if (channel != null) {
                        // Channel text comes from ChannelSelectActivity and is parsed without a
                        // guard, so it must be numeric.
                        int channelCount = Integer.parseInt(channel);
                        DeviceAddItemInfo info = addItemAdapter.getItem("item_dev_channel");
                        if (info != null) {
                            info.setContent(channel);
                            addItemAdapter.refreshItem("item_dev_channel");
                        }

                        // Any channel change unchecks the switch. The row is kept only for a
                        // single channel, and its add or remove is posted to mInputRv so it runs
                        // after the current layout pass.
                        channelSwitchItem.setChecked(false);
                        if (channelCount > 1) {
                            mInputRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    int p = addItemAdapter.removeItem(channelSwitchItem);
                                    if (p != -1) {
                                        addItemAdapter.notifyItemRemoved(p);
                                    }
                                }
                            });
                        } else {
                            mInputRv.post(new Runnable() {
                                @Override
                                public void run() {
                                    int p = addItemAdapter.addItem(channelSwitchItem);
                                    if (p != -1) {
                                        // addItem's return is used as one past the inserted row.
                                        // For example, a return of 4 notifies and scrolls to row
                                        // 3, and -1 means nothing was added.
                                        addItemAdapter.notifyItemInserted(--p);
                                        mInputRv.smoothScrollToPosition(p);
                                    }
                                }
                            });
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * Gives up on the search only if nothing has been found by onFinish. With at least one result
     * it does nothing and the search continues.
     */
    private class SearchTimeoutTimer extends CountDownTimer {

        public SearchTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (scanAdapter != null && scanAdapter.isEmpty()) {
                if (searchDeviceTask != null && searchDeviceTask.isRunning()) {
                    searchDeviceTask.requestStop();
                }

                if (loadingAnimator != null) {
                    loadingAnimator.cancel();
                }
                mLoadingIv.setVisibility(View.GONE);
                mListLayout.setVisibility(View.GONE);
                mAddDeviceTv.setText(StringResourceIds.noDeviceFoundTitle);
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marking connecting true while paused blocks taps and connectivity-triggered restarts
        // until onResume clears it.
        connecting = true;
        loadingAnimator.end();
        if (deviceListTask != null && deviceListTask.isRunning()) {
            deviceListTask.requestStop();
        }
        if (searchDeviceTask != null && searchDeviceTask.isRunning()) {
            searchDeviceTask.requestStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingAnimator.start();

        // The list is fetched until it loads. A running fetch is stopped first so only one request
        // runs at a time.
        if (deviceListTask != null && !deviceListLoaded) {
            if (deviceListTask.isRunning()) {
                deviceListTask.requestStop();
            }
            deviceListTask.exec(0, token, null, Boolean.TRUE);
        }

        // The search restarts only while the error layout is hidden. On the first resume the early
        // return skips the reset below, leaving connecting at its initial false.
        if (mErrorLayout.getVisibility() == View.GONE) {
            if (firstResume) {
                firstResume = false;
                return;
            }
            if (searchDeviceTask != null && !searchDeviceTask.isRunning()) {
                searchDeviceTask.exec(0, null, Boolean.TRUE, Boolean.TRUE, Boolean.TRUE, Boolean.FALSE);
            }
        }
        connecting = false;
    }

    @OnClick(R2.id.device_v2_input_btn)
    public void onInputClicked() {
        manualInput = true;
        showLoadingDialog(false);
        taskFinished = false;
        DeviceAddItemInfo idIpInfo = addItemAdapter.getItem("item_dev_id_ip");
        String eseeIdOrIp = idIpInfo.getContent();
        if (!eseeIdOrIp.contains(".") || !eseeIdOrIp.contains(":")) {
            idMode = true;
        } else {
            String[] params = eseeIdOrIp.split(":");
            if (params.length != 2) {
                dismissLoading();
                this.handleErrorInfo(-11, null);
                return;
            }
            idMode = false;
        }

        // Ends any chain already running before a new one starts.
        if (taskManager != null) {
            taskManager.finishCurrent();
        }

        if (idMode) {
            // ID模式
            if (WifiUtils.isWifiConnected(this)) {
                // 在局域网搜索结果中查找
                LanDeviceInfo device = (LanDeviceInfo) scanAdapter.findDevice(eseeIdOrIp);
                if (device != null) {
                    dismissLoading();
                    if (!device.isEnabled()) {
                        showToast(StringResourceIds.deviceUnavailable);
                    } else {
                        setupFromLanDevice(device, false);
                    }
                    return;
                }
            }
            // 非局域网设备
            startSetupTask(DeviceSetupType.ID);
            setupFromIdInput();
        } else {
            // IP模式
            startSetupTask(DeviceSetupType.IP);
            setupFromIpInput();
        }
    }

    @OnClick(R2.id.device_v2_not_found_tv)
    public void onNotFoundClicked() {
        IRouter routeBuilder = Router.build("com.dalvafen.device.activity.DeviceNotFoundActivity");
        routeBuilder.requestCode(17);
        routeBuilder.go(this);
    }

    public void onRetryAction() {
        DeviceAddItemHelper.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_common_device_v4;
    }

    @Override
    protected void onDestroy() {
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener);
            viewTreeObserver.removeOnGlobalLayoutListener(layoutListener);
        }
        viewTreeObserver = null;
        focusChangeListener = null;
        layoutListener = null;
        super.onDestroy();

        unregisterReceiver(networkReceiver);
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Pending 0x1100 and 0x1101 messages are dropped, and nulling the handler makes
        // networkReceiver and the search callback skip posting.
        if(handler3!=null) {
            handler3.removeCallbacksAndMessages(null);
            handler3 = null;
        }

        if (deviceListTask != null) {
            deviceListTask.release();
            deviceListTask = null;
        }
        if (searchDeviceTask != null) {
            searchDeviceTask.release();
            searchDeviceTask = null;
        }

        if (dialog3 != null) {
            if (dialog3.isShowing()) {
                dialog3.dismiss();
            }
            dialog3 = null;
        }

        idIpItem = null;
        passwordItem = null;
        channelItem = null;
        channelSwitchItem = null;
    }

    @Override
    public void onItemContentChanged(final DeviceAddItemInfo info) {
        switch (info.getTag()) {
            case "item_dev_id_ip": {
                String idIp = info.getContent();
                if (!TextUtils.isEmpty(idIp)) {
                    mInputBtn.setEnabled(true);
                    mInputBtn.setAlpha(1f);
                } else {
                    mInputBtn.setEnabled(false);
                    mInputBtn.setAlpha(0.5f);
                }

                if (DeviceSetupInfo.isLocalAPI) {
                    break;
                }
                // 监听ID IP输入情况，留出通道位置
                if (TextUtils.isEmpty(idIp) || !idIp.contains(".") || !idIp.contains(":")) {
                    // 不是ip输入模式
                    int p = addItemAdapter.removeItem(channelItem);
                    if (p > 0) {
                        addItemAdapter.notifyItemRemoved(p);
                    }
                    p = addItemAdapter.removeItem(channelSwitchItem);
                    if (p > 0) {
                        addItemAdapter.notifyItemRemoved(p);
                    }
                } else {
                    // IP模式，添加通道
                    int p = addItemAdapter.addItem(channelItem);
                    if (p > 0) {
                        addItemAdapter.notifyItemInserted(p - 1);
                    }
                    int channel = Integer.parseInt(channelItem.getContent());
                    if (channel == 1) {
                        p = addItemAdapter.addItem(channelSwitchItem);
                        if (p > 0) {
                            addItemAdapter.notifyItemInserted(p - 1);
                        }
                    }
                }
            }
            break;

            default:
                break;
        }
    }

}
