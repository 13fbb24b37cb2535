/*
 * A bottom-sheet dialog for a live view that lists device function keys in a four-column grid and
 * turns taps on them into device commands, dialogs or calls on the host. Each switch-type key
 * builds a DeviceSettingsEditor, commits it and either flips the key at once or shows a progress
 * dialog until the editor's callback posts the result to the main thread. The device wrapper is
 * looked up once by uid in the constructor and shared by every handler. A 15-second alarm
 * countdown drawn on the key 142 item is kept in step with other listeners through sticky EventBus
 * bundles, and light-mode changes arrive through a local broadcast. Callers must call setPresenter
 * before the filtering and cruise-state sync can use the capture presenter, and must pair
 * registerReceiverLater with unregisterReceivers.
 */
package com.bravora.modulemain.dialog;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.event.EventBus;
import com.dalvafen.bussiness.ptz.Preset;
import com.dalvafen.modulelist.analytics.DeviceGroupManager;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.cloud.ModeManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.X35BottomSheetDialog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.weight.GLSurfaceViewOrg;
import android.app.ProgressDialog;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.commonutils.weight.ToastUtils;
import com.bravora.commonutils.weight.ToastUtils2;
import com.bravora.modulemain.R;
import com.bravora.modulemain.R2;
import com.bravora.modulemain.adapter.DisplayFunctionRecyclerAdapter;
import com.bravora.modulemain.contract.AudioTalkView;
import com.bravora.modulemain.contract.DeviceSettingsView;
import com.bravora.modulemain.contract.MultiViewControlView;
import com.bravora.modulemain.contract.ToastView;
import com.bravora.modulemain.helper.settings.DisplayImageHelper;
import com.bravora.modulemain.mvpdisplay.presenter.DeviceCapturePresenter;
import com.bravora.modulemain.mvpdisplay.presenter.LiveCorePresenter;
import com.bravora.modulemain.pojo.FunctionViewInfo;
import com.bravora.modulesrc.StringResourceIds;

import java.util.Collections;
import java.util.List;

/**
 * 展示功能列表的底部弹窗
 */
public class LiveMoreDialog extends X35BottomSheetDialog implements
        DisplayFunctionRecyclerAdapter.OnFunctionClickListener
        , ToastView
        , MultiViewControlView
        , EventBus.BundleListener {

    /**
     * Holds the last editor built by onFunctionClick; each new key tap replaces it.
     */
    protected DeviceSettingsEditor commandBuilder;
    private MessageDialog tipDialog;
    private Context context;
    private AudioTalkView settingsHost;
    private ChannelHost deviceInfo;//设备
    private List<FunctionViewInfo> functionList;//底部功能列表

    private DisplayImageHelper functionHelper;
    private DeviceSettingsView playerController;
    /**
     * Last "call_status" value received in onEvent; -1 is the starting value, and any other value
     * blocks key 142.
     */
    private int callStatus = -1;
    /**
     * True while the alarm countdown runs; set by showAlarmCountdown and cleared by stopAlarm,
     * onEvent or the timer's onFinish.
     */
    private boolean alarmActive = false;
    /**
     * Created on the first countdown and restarted on later ones, so its onFinish keeps the
     * shouldBroadcast value of the call that created it.
     */
    private CountDownTimer alarmTimer;
    /**
     * These three views are looked up lazily from the key 142 grid item in showAlarmCountdown and
     * stay null until then.
     */
    private ImageView alarmIcon;
    private TextView alarmCountdown;
    private TextView alarmTitle;
    private AnimationSet blinkAnimation;
    /**
     * Current light mode read back in applyLightValue; passed to nextMode so key 136 steps from
     * the mode last shown.
     */
    private String lightType;
    /**
     * Channel that key 136 and key 159 commands target on multi-channel devices; -1 until
     * setChannelIndex is called.
     */
    private int channelIndex = -1;

    @BindView(R2.id.translucent_rl)
    RecyclerView MoreRv;//列表

    private LoadingDialog loadingDialog;
    private Handler mainHandler;
    private OptionChangeReceiver optionReceiver;

    private DeviceCapturePresenter livePresenter;
    private ProgressDialog progressDialog;

    @BindView(R2.id.set_settings)
    ImageView moreSetUpIv;
    @BindView(R2.id.set_share)
    ImageView moreShareIv;
    /**
     * Time of the click that started the current title-click series, not of the latest click.
     */
    private long lastTitleClickTime;
    private int titleClickCount;
    private boolean titleUnlocked;
    private X35BottomSheetDialog confirmDialog;
    private DisplayFunctionRecyclerAdapter adapter;//功能列表的适配器
    private LiveCorePresenter presenter = new LiveCorePresenter();

    /**
     * Resolves the device by the "uid_key" extra, first from DeviceListManager and then from
     * DeviceGroupManager. The views that initViews uses are bound in createContentView, so
     * initViews runs only after create().
     */
    public LiveMoreDialog(Context context, Bundle bundle, AudioTalkView host,
                          List<FunctionViewInfo> functionList,
                          DisplayImageHelper helper) {
        super(context);
        this.context = context;
        String uid = bundle.getString("uid_key");
        //根据uid获取设备信息
        device = DeviceListManager.getInstance().findDevice(uid);
        if (device == null) {
            device = DeviceGroupManager.peekInstance().getWrapper(uid);
        }
        deviceInfo = device.getDevice();//获取设备信息
        settingsHost = host;
        this.functionList = functionList;
        functionHelper = helper;
        presenter.attachView(this, context);
        create();
        initViews();
    }

    public void setPlayerController(DeviceSettingsView playerCtrl) {
        playerController = playerCtrl;
    }


    /**
     * The field gets the filtered list, while the sort and the adapter update use the parameter,
     * which filterFunctions returns itself so both refer to the same list. Rebinding the adapter
     * redraws the grid and drops the running blink animation, so it is restarted 200 ms later when
     * an alarm is active.
     */
    public void updateFunctions(List<FunctionViewInfo> functionList) {
        this.functionList = filterFunctions(functionList);
        if (functionList != null && !functionList.isEmpty()) {
            Collections.sort(functionList, (o1, o2) -> {
                if (o1.getPosition() > o2.getPosition()) {
                    return 1;
                }
                return -1;
            });
        }
        if (adapter != null) {
            adapter.setData(functionList);
            adapter.notifyDataSetChanged();
        }
        if (alarmActive) {
            if (alarmIcon != null) {
                alarmIcon.postDelayed(this::startBlink, 200);
            }
        }
    }



    public int getChannelIndex() {
        return channelIndex;
    }







    /**
     * Inflates the grid layout and binds the annotated views to this dialog.
     */
    @Override
    protected View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.b6, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }



    /**
     * Attaches the capture presenter as a view, syncs key 127's pressed state with isEnabled and
     * rebuilds the list, because filterFunctions depends on livePresenter to decide whether key
     * 127 stays.
     */
    public void setPresenter(DeviceCapturePresenter presenter) {
        livePresenter = presenter;
        if (presenter != null) {
            /**
             * 初始化 Presenter-> View 的通道的关联
             */
            presenter.attachView(this, context);
            syncFunctionState(livePresenter.isEnabled());
            updateFunctions(functionList);
        }
    }

    /**
     * Checks in order: the host's password check, which dismisses the dialog when it fails, then
     * share permission 8, then a running alarm is cancelled before settings open.
     */
    @OnClick(R2.id.set_settings)
    public final void onSetUpClicked() {
        if (!settingsHost.checkPassword(context.getString(StringResourceIds.aC))) {
            dismiss();
            return;
        }

        if (device.isFromShare() && !device.getShare().hasPermission(8)) {
            ToastUtils2.show(context, StringResourceIds.Yy);
            return;
        }

        if (alarmActive) {
            presenter.cancelAlarm();
            stopAlarm();
        }
        settingsHost.openSettings();
        dismiss();
    }

    /**
     * Same password and alarm handling as the settings button, but IP/DDNS devices get a toast
     * instead of the device settings page.
     */
    @OnClick(R2.id.set_share)
    public final void onShareClicked() {

        if (!settingsHost.checkPassword(context.getString(StringResourceIds.aC))) {
            dismiss();
            return;
        }

        if (device != null && device.isIPDDNSDev()) {
            ToastUtils2.show(context, StringResourceIds.hC);
            return;
        }

        if (alarmActive) {
            presenter.cancelAlarm();
            stopAlarm();
        }

        settingsHost.openDeviceSettings(false);
        dismiss();
    }

    /**
     * The window is measured from the first click of a series, because lastTitleClickTime only
     * changes on a reset. Clicks at 0, 400, 800, 1200, 1600 and 2000 ms count 1 to 6 and unlock on
     * the sixth; a seventh click at 2500 ms would start a new series. Setting the time to 0 after
     * unlocking makes the next click start over at 1.
     */
    @OnClick(R2.id.setting_title)
    void onTitleClicked() {
        // 每次点击间隔不超过 2400ms，连续点击 6 次后解锁
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastTitleClickTime > 2400L) {
            lastTitleClickTime = clickTime;
            titleClickCount = 1;
        } else {
            titleClickCount++;
            if (titleClickCount >= 6) {
                lastTitleClickTime = 0L;
                applyUnlock(true);
                updateFunctions(functionList);
            }
        }
    }

    /**
     * Writes the lock flag to the device's config store, so filterFunctions keeps key 127 on later
     * updates. When unlocking on a PTZ-capable device, key 127 is added at position 2 if it is not
     * already in the list; the caller then re-sorts it through updateFunctions.
     */
    private void applyUnlock(boolean unlock) {
        titleUnlocked = unlock;
        device.getDisplay().getConfigStore().setLocked(!unlock);
        //更新按键列表
        if (unlock && !functionList.contains(functionHelper.getFunction(127))) {
            if (livePresenter != null && livePresenter.hasPtzSupport()) {
                FunctionViewInfo collectFuncInfo = functionHelper.getFunction(127);
                collectFuncInfo.setPosition(2);
                functionList.add(collectFuncInfo);
            }
        }
    }

    public DisplayFunctionRecyclerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Presenter and handler setup come after setupRecycler; the share icon is hidden for shared
     * and temporary devices.
     */
    public void initViews() {
        // 初始化视图列表项
        setupRecycler();

        // 初始化总的Handler
        mainHandler = new Handler(Looper.getMainLooper());
        presenter.setDevice(deviceInfo);

        initBlinkAnimation();

        moreSetUpIv.setVisibility(View.VISIBLE);
        moreShareIv.setVisibility(device.isFromShare() || device.isTemporaryDev() ? View.GONE : View.VISIBLE);
    }

    @Override
    public String getKey() {
        // Constant key this listener returns for EventBus.BundleListener.
        return "Live";
    }



    @Override
    public boolean onFunctionClick(View view, FunctionViewInfo info, int index) {
        int infoKey = info.getKey();
        if (infoKey == 121) {
            if (device.isNVR() || device.isFromShare() && !device.getShare().hasPermission(8)) {
                ToastUtils2.show(context, StringResourceIds.Yy);
                return true;
            }
            DeviceSettingsEditor editor = deviceInfo.getOptions().edit();
            editor.prepare();
            editor.setTimeout(20000);
            editor.setCallback((host, status, extra, detail) -> onDeviceSwitchResult(info, host, status, extra, detail));
            commandBuilder = editor;
            // The secondary switch is used whenever the device reports one; otherwise the primary
            // switch is set.
            if (deviceInfo.getOptions().getSecondarySwitch(false) != null) {
                commandBuilder.setValue("secondarySwitch", !info.isPressed());
            } else {
                commandBuilder.setValue("primarySwitch", !info.isPressed());
            }
            commandBuilder.setWaitResult(true);
            int result = commandBuilder.commit();
            // A commit result of -5008 flips the key locally with no progress dialog; 0 shows the
            // progress dialog until onDeviceSwitchResult runs; any other result changes nothing.
            if (result == -5008) {
                functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
            } else if (result == 0) {
                showToast();
            }
        } else if (infoKey == 124) {
            if (device.isNVR() || device.isFromShare() && !device.getShare().hasPermission(8)) {
                ToastUtils2.show(context, StringResourceIds.Yy);
                return true;
            }
            DeviceSettingsEditor editor = deviceInfo.getOptions().edit();
            editor.prepare();
            editor.setTimeout(20000);
            editor.setCallback((host, status, extra, detail) -> onLensSwitchResult(info, host, status, extra, detail));
            commandBuilder = editor;
            // Lens-linkage devices use the linked switch name; the result handling matches key
            // 121.
            if (device.isLensSupportLinkageDevice()) {
                commandBuilder.setValue("linkedLensSwitch", !info.isPressed());
            } else {
                commandBuilder.setValue("lensSwitch", !info.isPressed());
            }
            commandBuilder.setWaitResult(true);
            int result = commandBuilder.commit();
            if (result == -5008) {
                functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
            } else if (result == 0) {
                showToast();
            }
        } else if (infoKey == 127) {
            if (device.isFromShare() && !device.getShare().hasPermission(8)) {
                ToastUtils2.show(context, StringResourceIds.Yy);
                return false;
            }
            // the camera's cruise starts, or stops while the key shows it running
            if (!info.isPressed()) {
                functionHelper.setPressed(127, settingsHost.startCruise(), false);
            } else {
                settingsHost.stopCruise();
                functionHelper.setPressed(127, false, false);
            }
        } else if (infoKey == 130) {
            // Opening alert messages follows the same password and alarm handling as the settings
            // button.
            if (!settingsHost.checkPassword(context.getString(StringResourceIds.aC))) {
                dismiss();
                return true;
            }
            if (alarmActive) {
                presenter.cancelAlarm();
                stopAlarm();
            }
            settingsHost.openAlertMessages();
            dismiss();
        } else if (infoKey == 133) {
            if (device.isFromShare() && !device.getShare().hasPermission(8)) {
                ToastUtils2.show(context, StringResourceIds.Yy);
                return false;
            }
            showConfirmDialog();
        } else if (infoKey == 136) {
            if (device.isFromShare() && !device.getShare().hasPermission(8)) {
                ToastUtils2.show(context, StringResourceIds.Yy);
                return true;
            }
            // Asks the light helper for the mode after lightType on this channel; an empty command
            // means there is nothing to send and the tap is ignored.
            String command = device.getLightHelper().nextMode(channelIndex, lightType);
            if (!TextUtils.isEmpty(command)) {
                DeviceSettingsEditor editor = deviceInfo.getOptions().edit();
                editor.prepare();
                editor.setTimeout(20000);
                editor.setCallback((host, status, extra, detail) -> onLightResult(info, host, status, extra, detail));
                commandBuilder = editor;
                editor.setLightMode(command);
                commandBuilder.setWaitResult(true);
                // Only multi-channel devices get a channel, and NVRs additionally route the
                // command through useVcon.
                if (device.getChannelCount() > 1) {
                    commandBuilder.setChannel(channelIndex);
                    if (device.isNVR()) {
                        commandBuilder.useVcon();
                    }
                }
                int result = commandBuilder.commit();
                // For -5008 the icon and label are re-read from the device at once instead of
                // waiting for onLightResult.
                if (result == -5008) {
                    applyLightValue(info);
                } else if (result == 0) {
                    showToast();
                }
            }
        } else if (infoKey == 142) {
            // While a call_status other than -1 is recorded, the key only shows a toast.
            if (callStatus != -1) {
                ToastMaker.make(context, context.getString(StringResourceIds.mA)).show();
                return false;
            }
            // A tap during an alarm cancels it; otherwise the presenter decides whether to ask
            // first through the tip dialog or stop the live functions directly.
            if (alarmActive) {
                presenter.cancelAlarm();
                stopAlarm();
            } else if (presenter.needsConfirm()) {
                showTipDialog();
            } else {
                stopLiveFunctions();
            }
        } else if (infoKey == 159) {
            // Unlike the other switch keys, the channel is set before prepare() and pending values
            // are cleared before the optional switch is set.
            commandBuilder = deviceInfo.getOptions().edit();
            if (device.getChannelCount() > 1) {
                commandBuilder.setChannel(channelIndex);
            }
            DeviceSettingsEditor editor = commandBuilder;
            editor.prepare();
            editor.clearPending();
            editor.setValue("optionalSwitch", !info.isPressed());
            editor.setWaitResult(true);
            editor.setTimeout(20000);
            editor.setCallback((host, status, extra, detail) -> onToggleResult(info, host, status, extra, detail));
            int result = editor.commit();
            if (result == -5008) {
                functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
            } else if (result == 0) {
                showToast();
            }
        }
        return true;
    }

    /**
     * Runs on the editor's callback thread: the progress dialog is dismissed there and the key
     * update is posted to the main handler.
     */
    private void onDeviceSwitchResult(FunctionViewInfo info, ChannelHost host, int status, int extra, int detail) {
        dismissProgress();
        mainHandler.post(() -> applyDeviceSwitchResult(status, info));
    }

    /**
     * Status 0 sets the key to its current pressed value; status 1 and every other status set the
     * inverse. Only statuses 0 and 1 on a single-channel device also send a DEVICE_OPTION_CHANGED
     * broadcast with OPTION_TYPE 11 for this uid.
     */
    private void applyDeviceSwitchResult(int status, FunctionViewInfo info) {
        if (status != 0 && status != 1) {
            functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
        } else {
            if (status != 0) {
                functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
            } else {
                functionHelper.setPressed(info.getKey(), info.isPressed(), false);
            }
            if (device.getChannelCount() == 1) {
                Intent intent = new Intent("DEVICE_OPTION_CHANGED");
                intent.putExtra("OPTION_TYPE", 11);
                intent.putExtra("uid_key", device.getUID());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    private void onLensSwitchResult(FunctionViewInfo info, ChannelHost host, int status, int extra, int detail) {
        dismissProgress();
        mainHandler.post(() -> applyLensSwitchResult(status, info));
    }

    /**
     * Status 0 sets the key to its current pressed value; any other status sets the inverse, with
     * no broadcast.
     */
    private void applyLensSwitchResult(int status, FunctionViewInfo info) {
        if (status != 0 && status != 1) {
            functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
        } else if (status != 0) {
            functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
        } else {
            functionHelper.setPressed(info.getKey(), info.isPressed(), false);
        }
    }

    /**
     * Status 0 leaves the key as it is; any other status posts a revert to the main thread.
     */
    private void onToggleResult(FunctionViewInfo info, ChannelHost host, int status, int extra, int detail) {
        dismissProgress();
        if (status != 0) {
            mainHandler.post(() -> revertToggle(info));
        }
    }

    private void revertToggle(FunctionViewInfo info) {
        functionHelper.setPressed(info.getKey(), !info.isPressed(), false);
    }

    /**
     * The result status is not checked: the key is always refreshed from the device's current
     * light mode on the main thread.
     */
    private void onLightResult(FunctionViewInfo info, ChannelHost host, int status, int extra, int detail) {
        mainHandler.post(() -> handleLightOption(info));
    }

    private void handleLightOption(FunctionViewInfo info){
        dismissProgress();
        applyLightValue(info);
    }

    /**
     * Shows a progress dialog with no message, because a tip of 0 skips setMessage.
     */
    @Override
    public void showToast() {
        showProgressDialog(0);
    }

    /**
     * Restarts the blink on the alarm icon after the adapter has redrawn the item.
     */
    private void startBlink() {
        alarmIcon.setImageResource(R.mipmap.D5);
        alarmIcon.startAnimation(blinkAnimation);
    }

    /**
     * Does nothing unless an alarm is active. Otherwise it stops the timer, restores the idle
     * icon, the default text color and the hidden countdown, then sends a sticky bundle with
     * alarm_action false so other listeners stop too.
     */
    public void stopAlarm() {
        if (!alarmActive) {
            return;
        }
        if (alarmTimer != null) {
            alarmTimer.cancel();
        }
        if (alarmIcon != null) {
            alarmIcon.setImageResource(R.mipmap.C5);
            alarmIcon.clearAnimation();
        }

        if (alarmTitle != null) {
            alarmTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.C0, null));
        }
        if (alarmCountdown != null) {
            alarmCountdown.setVisibility(View.GONE);
        }
        alarmActive = false;
        sendAlarmBroadcast();
    }

    @Override
    public Object onEvent(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        if (functionList.contains(functionHelper.getFunction(142))) {
            if (bundle.containsKey("call_status")) {
                int cur = bundle.getInt("call_status");
                if (callStatus != cur) {
                    callStatus = cur;
                }
            }

            // alarm_action true starts the countdown without sending a bundle back. False stops an
            // active alarm with the same steps as stopAlarm but without a broadcast, so receiving
            // the event does not send it out again.
            if (bundle.containsKey("alarm_action")) {
                if (bundle.getBoolean("alarm_action")) {
                    showAlarmCountdown(false);
                } else {
                    if (!alarmActive) {
                        return null;
                    }

                    presenter.cancelAlarm();

                    if (alarmTimer != null) {
                        alarmTimer.cancel();
                    }
                    if (alarmIcon != null) {
                        alarmIcon.setImageResource(R.mipmap.C5);
                        alarmIcon.clearAnimation();
                    }

                    //告警关闭后,文字恢复原色
                    if (alarmTitle != null) {
                        alarmTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.C0, null));
                    }
                    if (alarmCountdown != null) {
                        alarmCountdown.setVisibility(View.GONE);
                    }
                    alarmActive = false;
                }
            }
        }
        return null;
    }

    @Override
    public void setFullscreenFlag(boolean supportSpeak) {
        syncFunctionState(supportSpeak);
    }

    @Override
    public void show() {
        super.show();
        if (livePresenter != null) {
            if (context != null) {
                livePresenter.attachView(this, context);
            }
            if (functionList != null && functionHelper != null) {
                if (functionList.contains(functionHelper.getFunction(133)) || functionList.contains(functionHelper.getFunction(127))) {
                    syncFunctionState(livePresenter.isEnabled());
                }
            }
        }
    }

    /**
     * Starts the countdown and sends a sticky alarm_action true bundle to other listeners.
     */
    public void onAlarmTriggered() {
        showAlarmCountdown(true);
    }

    /**
     * 根据状态隐藏loading 框
     *
     * @param isModifySuccess 是否执行成功
     */
    private void dismissLoading(boolean isModifySuccess) {
        // Does nothing unless the loading dialog is showing. The success toast needs both a
        // connection and success; any other case shows the failure toast.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            // 判断网络 && 执行成功
            if (NetworkUtils.isConnected(context) && isModifySuccess) {
                ToastUtils.showWithIcon(context, R.mipmap.db, StringResourceIds.Ho);
            } else {
                // 弹 toast 提示失败
                ToastUtils2.show(context, StringResourceIds.v);
            }
        }
    }

    /**
     * Undoes registerOptionReceiver; clearing the field makes a second call skip the broadcast
     * unregistration.
     */
    public void unregisterReceivers() {
        EventBus.unregister(this);
        if (optionReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(optionReceiver);
            optionReceiver = null;
        }
    }

    /**
     * Sorts functionList in place by position before handing it to the adapter. The adapter is
     * capped at 6 items and then handed to functionHelper, through which the setPressed, setIcon
     * and setLabel calls elsewhere are made.
     */
    private void setupRecycler() {
        /**
         * 以 position 排序
         */
        Collections.sort(functionList, (o1, o2) -> {
            if (o1.getPosition() > o2.getPosition()) {
                return 1;
            }
            return -1;
        });

        //连接控件和适配器
        adapter = new DisplayFunctionRecyclerAdapter(context);
        adapter.setMaxCount(6);
        adapter.setOnFunctionClickListener(this);
        adapter.setData(functionList);
        //每行显示 4 个
        MoreRv.setLayoutManager(new GridLayoutManager(context, 4));
        MoreRv.setAdapter(adapter);
        functionHelper.bindAdapter(adapter);
    }

    /**
     * The alpha child repeats forever, so the blink runs until clearAnimation; each fade from 0.3
     * to 1.0 takes the set's 500 ms.
     */
    private void initBlinkAnimation() {
        blinkAnimation = new AnimationSet(true);
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        //设置动画重复的次数
        animation.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimation.setDuration(500);
        blinkAnimation.addAnimation(animation);
    }

    /**
     * Registers both the EventBus bundle listener and the DEVICE_OPTION_CHANGED receiver;
     * unregisterReceivers removes both.
     */
    private void registerOptionReceiver() {
        EventBus.register(this);
        IntentFilter filter = new IntentFilter("DEVICE_OPTION_CHANGED");
        optionReceiver = new OptionChangeReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(optionReceiver, filter);
    }

    /**
     * Posts registration to MoreRv's queue so it runs on the main thread after the view work
     * already queued there.
     */
    public void registerReceiverLater() {
        MoreRv.post(this::registerOptionReceiver);
    }

    /**
     * Re-reads the device's light mode into lightType, with "ir" for NVRs that report none, and
     * looks it up for the current channel. When no mode item matches, the key is left unchanged;
     * an empty label keeps the old text.
     */
    public void applyLightValue(FunctionViewInfo info) {
        lightType = deviceInfo.getOptions().getLightMode(true);
        if (device.isNVR() && TextUtils.isEmpty(lightType)) {
            lightType = "ir";
        }
        ModeManager.ModeItem item = device.getLightHelper().findMode(channelIndex, lightType);
        if (item != null) {
            functionHelper.setIcon(info.getKey(), false, item.getIconRes());
            if (!TextUtils.isEmpty(item.getLabel())) {
                functionHelper.setLabel(info.getKey(), false, item.getLabel());
            }
        }
    }

    /**
     * Repeating the same index does nothing. On single-channel devices the light key is refreshed
     * when it is listed, because its mode lookup depends on channelIndex.
     */
    public void setChannelIndex(int index) {
        if (index == channelIndex) {
            return;
        }
        channelIndex = index;
        presenter.setChannel(index);
        if (deviceInfo.getChannelCount() == 1) {
            FunctionViewInfo info = functionHelper.getFunction(136);
            if (functionList.contains(info)) {
                applyLightValue(info);
            }
        }
    }

    private void dismissConfirm(View view) {
        confirmDialog.dismiss();
    }

    /**
     * Confirming closes the sheet and toggles zoom through the capture presenter, when one is set.
     */
    private void onConfirmReset(View view) {
        confirmDialog.dismiss();
        if (livePresenter != null) {
            livePresenter.toggleZoomEnabled();
        }
    }

    /**
     * Builds the tip dialog on first use and only re-shows it afterwards. It is shown before its
     * views are set and cannot be cancelled by back press. Both buttons tell the presenter the tip
     * was handled; only confirm also stops the live functions.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new MessageDialog(context);
            tipDialog.show();
            tipDialog.setCancelable(false);
            tipDialog.titleView.setText(StringResourceIds.Q7);
            tipDialog.titleView.setVisibility(View.VISIBLE);
            tipDialog.setTitleTopMargin(19.0f);
            tipDialog.messageView.setText(context.getString(StringResourceIds.wt));
            tipDialog.rightButton.setText(context.getString(StringResourceIds.f));
            tipDialog.leftButton.setText(context.getString(StringResourceIds.M));
            tipDialog.setMessageMargins(17.0f, 14.0f, 17.0f, 14.0f);
            tipDialog.setListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View v) {
                    presenter.onTipHandled();
                }

                @Override
                public void confirm(View v) {
                    stopLiveFunctions();
                    presenter.onTipHandled();
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        } else {
            tipDialog.show();
        }
    }

    private void stopLiveFunctions() {
        presenter.stopAll();
    }

    @Override
    public void setSplitState(boolean isLoading, boolean isModifySuccess) {
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show();
        } else {
            if (mainHandler == null) {
                return;
            }
            long delay = 0L;
            if (NetworkUtils.isConnected(context)) {
                delay = 500;
            }
            mainHandler.postDelayed(() -> dismissLoading(isModifySuccess), delay);
        }
    }

    @Override
    public void showPresets(List<Preset> newList, String workingUid) {

    }

    @Override
    public void setViewName(boolean isOffStatus, String firmwareUid) {

    }

    @Override
    public void setPresetState(int oldPort, boolean portChanged) {

    }

    @Override
    public void setRotate(boolean isSetMute) {

    }

    public void onModeChanged(int modeIndex) {

    }

    @Override
    public void setSpan(int speedIndex) {

    }

    @Override
    public void onReady() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean onFunctionTouch(View view, FunctionViewInfo info, int index, MotionEvent event) {
        return false;
    }

    @Override
    public GLSurfaceViewOrg getGLSurface() {
        return playerController.getGLSurface();
    }
    /**
     * Set in the constructor and read by nearly every handler.
     */
    private DeviceWrapper device;

    private class OptionChangeReceiver extends BroadcastReceiver {

        /**
         * Only a type 9 change for this dialog's uid refreshes the light key; a missing type
         * defaults to 1 and is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("DEVICE_OPTION_CHANGED".equals(action)) {
                String uid = intent.getStringExtra("uid_key");
                int type = intent.getIntExtra("OPTION_TYPE", 1);
                if (!TextUtils.isEmpty(uid) && device != null) {
                    if (uid.equals(device.getUID()) && type == 9) {
                        FunctionViewInfo lightInfo = functionHelper.getFunction(136);
                        applyLightValue(lightInfo);
                    }
                }
            }
        }
    }

    /**
     * Finds the key 142 item by its index in functionList, taken as the grid child at that index,
     * and caches its views. It stops quietly when the key is not listed or its child view does not
     * exist yet.
     */
    private void showAlarmCountdown(boolean shouldBroadcast) {
        if (alarmIcon == null || alarmTitle == null || alarmCountdown == null) {
            int position = functionList.indexOf(functionHelper.getFunction(142));
            if (position == -1) {
                return;
            }

            View itemView = MoreRv.getChildAt(position);
            if (itemView == null) {
                return;
            }

            alarmIcon = itemView.findViewById(R.id.kf);
            alarmTitle = itemView.findViewById(R.id.nf);
            alarmCountdown = itemView.findViewById(R.id.mf);
        }

        int blueColor = ResourcesCompat.getColor(context.getResources(), R.color.B, null);
        alarmActive = true;

        if (alarmTimer == null) {
            // 15000 ms total with a tick every 1000 ms; onTick shows whole seconds rounded up, so
            // 14500 ms left displays 15.
            alarmTimer = new CountDownTimer(15000, 1000) {
                @Override
                public void onTick(long millisInFuture) {
                    alarmCountdown.setText(String.valueOf(millisInFuture / 1000L + 1));
                }

                @Override
                public void onFinish() {
                    alarmIcon.setImageResource(R.mipmap.C5);
                    alarmIcon.clearAnimation();
                    alarmTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.C0, null));
                    alarmCountdown.setVisibility(View.GONE);
                    settingsHost.stopCapture();
                    alarmActive = false;
                    if (shouldBroadcast) {
                        sendAlarmBroadcast();
                    }
                }
            };
        }

        alarmIcon.setImageResource(R.mipmap.D5);
        alarmIcon.startAnimation(blinkAnimation);
        alarmTitle.setTextColor(blueColor);
        alarmCountdown.setVisibility(View.VISIBLE);
        alarmTimer.start();
        if (shouldBroadcast) {
            sendAlarmBroadcast();
        }
    }

    /**
     * Sends the current alarmActive value as a sticky bundle, so listeners that register later
     * still get the latest alarm state.
     */
    private void sendAlarmBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("alarm_action", alarmActive);
        EventBus.sendSticky(this, bundle);
    }

    /**
     * Changes key 127 only when it is listed and its pressed state differs from the given flag.
     */
    private void syncFunctionState(boolean isSpeaking) {
        FunctionViewInfo collectViewInfo = functionHelper.getFunction(127);
        if (functionList.contains(collectViewInfo) && isSpeaking != collectViewInfo.isPressed()) {
            functionHelper.setPressed(collectViewInfo.getKey(), isSpeaking, false);
        }
    }



    //底部弹窗按键显示控制
    private List<FunctionViewInfo> filterFunctions(List<FunctionViewInfo> functions) {
        if (!JAODMManager.mJAODMManager.getJaMe().isLieJuStyle()) {
            return functions;
        }

        boolean multiChannel = device != null && device.getChannelCount() > 1;
        if (multiChannel) {
            return functions;
        }

        titleUnlocked = device != null && !device.getDisplay().getConfigStore().isLocked();
        if (titleUnlocked) {
            return functions;
        }

        if (functionList.contains(functionHelper.getFunction(127))) {
            if ((livePresenter != null && livePresenter.isZoomEnabled(false))
                    || (device != null && device.getDisplay().getConfigStore().isVisible())) {
                device.getDisplay().getConfigStore().setLocked(false);
                return functions;
            }
            if (!titleUnlocked  && functions != null) {
                functions.remove(functionHelper.getFunction(127));
            }
        }

        return functions;
    }

    /**
     * Replaces any progress dialog already showing, so only one is shown at a time; a tip of 0
     * leaves the message empty.
     */
    public void showProgressDialog(int tip) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(context);
        if (tip != 0) {
            progressDialog.setMessage(context.getString(tip));
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Clears the field so a later call does nothing.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Builds the reset confirmation sheet on first use and only re-shows it afterwards.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.i7, null, false);

            confirmDialog = new X35BottomSheetDialog(context, dialogView);
            TextView messageView = dialogView.findViewById(R.id.Ly);
            messageView.setText(StringResourceIds.Cy);

            View cancelBtn = dialogView.findViewById(R.id.Gy);
            cancelBtn.setOnClickListener(this::dismissConfirm);

            View confirmBtn = dialogView.findViewById(R.id.Ky);
            confirmBtn.setOnClickListener(this::onConfirmReset);
        }

        confirmDialog.show();
    }


}
