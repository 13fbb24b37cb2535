/*
 * Abstract activity base that runs the device-add step sequence and reacts to each step's
 * callbacks. For each DeviceSetupTag, prepareTask either marks the step skipped through
 * options.checked or fills options.args. onSetupStep handles steps that are still running or have
 * timed out, onSetupFinished merges step results into setupInfo and calls doNextTask on success,
 * and onSetupError either continues or stops with a message. When every step is done,
 * onAllTasksFinished uploads the add log and opens the cloud-promotion screen or returns to main;
 * if the screen is paused, that navigation waits in pendingAction until onResume. startGenNick
 * runs a separate nickname manager over pendingInfo through processTask.
 */
package com.dalvafen.device.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.DeviceSetupManager;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.odm.round2.JAIndex;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.utils.DensityUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

/**
 * 设备添加基类
 */
public abstract class Add2ServerActivity extends DeviceTaskActivity {

    /**
     * 预连接单次超时(ms)与重试次数
     */
    private int preConnectTimeout = 10 * 1000;
    /**
     * Serves both as the retry argument passed to CONNECT_DEVICE_2 and as the wait multiplier in
     * onSetupStep: with the defaults, waiting continues until 2 * 10000 = 20000 ms have passed.
     */
    private int preConnectRetries = 2;

    /**
     * In edit mode the password, pre-connect, LinkVisual and third-party steps are skipped, the
     * finish result becomes 9 instead of 1 when not sharing, and the edit variant of the failure
     * messages is shown.
     */
    protected boolean editMode;
    /**
     * Only matters together with editMode: an edit in share mode still resets the password and
     * pre-connects, and finishes with result 1.
     */
    protected boolean shareMode;
    /**
     * When set, resolveDeviceId shows an error and resets the local id instead of continuing once
     * the device is found in the server list.
     */
    protected boolean reconnectOnly;
    /**
     * init overwrites this from the index config when that config provides a device section.
     */
    protected boolean panoramaEnabled = true;//默认带全景

    /**
     * Set only by the DEVICE_CLOUD_PROMOTION step, true when the returned info carries a non-empty
     * cloud URL; onAllTasksFinished needs both this and isCloudPromotionNeeded() to take the
     * promotion route.
     */
    private boolean hasCloudPromotion;
    /**
     * Navigation that was due while the screen was paused; onResume runs it once and then clears
     * it.
     */
    private PendingAction pendingAction;
    /**
     * Tracks the onResume/onPause state so that navigation is only started while the screen is in
     * the foreground.
     */
    private boolean isResumed;
    /**
     * Set once all steps have finished so that a later loading dismissal does not cancel the
     * current step; volatile because step callbacks may arrive on a different thread.
     */
    protected volatile boolean taskFinished;
    /**
     * Ensures the one-second pause after the device id is resolved happens at most once per flow;
     * startAddFlow presets it.
     */
    private boolean delayDone;
    /**
     * Setup info used only by the nickname manager in startGenNick, kept apart from setupInfo,
     * which the main add flow uses.
     */
    DeviceSetupInfo pendingInfo;

    /**
     * Bound to the looper of the thread that creates the activity; onDestroy clears it, and
     * resolveDeviceId checks for null before posting.
     */
    private Handler handler = new Handler();

    /**
     * Drives the nickname manager: a null current tag means no steps remain, so the shared
     * hasNickSet flag is set. Otherwise the step is run, and when runTaskStep reports that it only
     * restarted a step whose data is already present, the method calls itself to read the
     * manager's new current tag.
     */
    final void processTask(DeviceSetupManager manager) {
        DeviceSetupTag tag = manager.getCurrentTag();
        //没有剩余步骤，昵称已确定
        if (tag == null) {
            DeviceSetupInfo.hasNickSet = true;
        } else {
            if (!runTaskStep(manager, tag)) {
                processTask(manager);
            }
        }
    }

    /**
     * Builds the call arguments for a nickname step from pendingInfo. Steps whose list or private
     * info is already present are skipped through startCurrent. CHECK_NICK_EXIST always runs with
     * [pendingInfo], and any other tag runs with null params. The return value is true only when
     * executeCurrent was called.
     */
    private boolean runTaskStep(DeviceSetupManager manager, DeviceSetupTag tag) {
        Object[] params = null;
        boolean skip = false;
        switch (tag) {
            case GET_DEVICE_LIST:
                // A missing list means it must be fetched with [token, null, true]; an existing
                // one skips the request.
                if (pendingInfo.getDeviceList() == null) {
                    params = new Object[3];
                    params[0] = token;
                    params[1] = null;
                    params[2] = true;
                } else {
                    skip = true;
                }
                break;
            case GET_PRIVATE_INFO:
                if (pendingInfo.getPrivateInfo() == null) {
                    params = new Object[3];
                    params[0] = token;
                    params[1] = pendingInfo;
                    params[2] = true;
                } else {
                    skip = true;
                }
                break;
            case CHECK_NICK_EXIST:
                params = new Object[1];
                params[0] = pendingInfo;
                break;
        }
        if (skip) {
            manager.startCurrent();
        } else {
            manager.executeCurrent(0, params);
        }
        // Returns false for a skipped step, which makes processTask advance without waiting for a
        // callback.
        return !skip;
    }

    /**
     * Looks up the server id for the ESEE id in the cached device list and records it. The return
     * value tells callers whether the flow continues elsewhere (true) or whether the caller should
     * continue it itself (false). A true result leads onSetupFinished to return without
     * doNextTask, and prepareTask to set options.enabled.
     */
    private boolean resolveDeviceId() {
        long deviceId = DeviceSetupHelper.findDeviceId(setupInfo.getDeviceList().getList(), setupInfo.getEseeId());
        // Both bounds together match exactly zero, which records nothing and lets the caller
        // proceed normally.
        if (deviceId >= 0 && deviceId <= 0) {
            return false;
        }

        //处理分享entityId
        if (deviceId < 0) {//分享id类型
            setupInfo.setShareId(Math.abs(deviceId) + "");
        } else {//本地id类型
            setupInfo.setlDeviceId(deviceId);
        }

        // Once the pause has run, or when startAddFlow preset the flag, the id is recorded and the
        // caller continues at once.
        if (delayDone) {
            return false;
        }
        if (reconnectOnly) {
            dismissLoading();
            showErrorRes(StringResourceIds.cg);
            setupInfo.setlDeviceId(0);
        } else {//延时1秒后继续下一步
            // After onDestroy the handler is null: nothing is scheduled, yet true is still
            // returned, so the flow does not continue.
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayDone = true;
                        doNextTask();
                    }
                }, 1000);
            }
        }
        return true;
    }

    /**
     * Add type read from the current add log; it stays 0 when no log exists, and uploadIfNeeded
     * then never uploads.
     */
    private int deviceType;

    /**
     * Runs after recordAddType in init, so it reads the type that a subclass has just written into
     * the current log.
     */
    private void loadDeviceType() {
        AddDeviceBaseV2Log previous = AddDeviceBaseV2Log.getCurrent();
        if (previous != null) {
            deviceType = previous.getType();
        }
    }

    /**
     * Fills the current add log with the type, the ESEE id and the result code, creating an
     * AddDeviceV2Log when none exists, then uploads it. For example, type 4 with result 1 uploads
     * immediately, while type 9 with result 1 does not upload from here.
     */
    private void saveSetupRecord(int result, DeviceSetupInfo setupInfo, int deviceType) {
        String deviceId = setupInfo.getEseeId();
        String tutkId = setupInfo.getTutkIdWritten();
        String swVersion = null;
        VConInfo vConInfo = setupInfo.getVconInfo();
        if (vConInfo != null) {
            VConInfo.IPCamClass ipCamClass = vConInfo.getIPCam();
            if (ipCamClass != null) {
                VConInfo.DeviceInfoClass deviceInfoClass = ipCamClass.getDeviceInfo();
                if (deviceInfoClass != null) {
                    swVersion = deviceInfoClass.getFWVersion();
                }
            }
        }
        AddDeviceBaseV2Log addDeviceV2Log = AddDeviceBaseV2Log.getCurrent();
        //不存在时新建一个
        if (addDeviceV2Log == null) {
            addDeviceV2Log = new AddDeviceV2Log();
        }
        addDeviceV2Log.setAddType(deviceType);
        addDeviceV2Log.setDeviceId(deviceId);
        addDeviceV2Log.setResult(result);
        if (deviceType == 9 && result == 1) {
            //本地直连添加成功界面点击完成才上传
            Log.i("MyTaskDeviceServer", "本地直连添加成功界面点击完成才上传");
        } else {
            addDeviceV2Log.upload();
        }
    }

    private ButtonDialog passwordDialog;

    /**
     * Builds the single-button dialog on the first call and keeps it. Later calls only show it
     * again when it is not already visible, so repeated -38 results never stack dialogs. Its only
     * button dismisses it.
     */
    private void showPasswordDialog() {
        if (passwordDialog == null) {
            passwordDialog = new ButtonDialog(this);
            passwordDialog.show();
            passwordDialog.leftButton.setVisibility(View.GONE);
            passwordDialog.rightButton.setTextColor(getResources().getColor(R.color.m));
            passwordDialog.subTitle.setText(StringResourceIds.Mo);
            passwordDialog.rightButton.setText(StringResourceIds.Yf);
            passwordDialog.rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    passwordDialog.dismiss();
                }
            });
        }
        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
    }

    @Override
    protected void onAllTasksFinished() {
        taskFinished = true;
        dismissLoading();
        // The default icon message is shown whenever the promotion route will not be taken.
        if (!isCloudPromotionNeeded() || !hasCloudPromotion) {
            showDefaultError();
        }

        //保存
        if (setupInfo != null) {
            // A local broadcast announces the changed connect id, with the flag telling receivers
            // not to refetch the list.
            if (setupInfo.isInfoChanged()) {
                //需要刷新
                Log.d("MyTaskDeviceServer", "onTaskFinish: changed connected id = " + setupInfo.getConnectId());
                Bundle data = new Bundle();
                data.putBoolean("key_action_update_device_enable_get_list", false);
                data.putString("key_action_update_device_connect_key", setupInfo.getConnectId());
                Intent intent = new Intent("action_update_device_connect");
                intent.putExtras(data);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
            uploadIfNeeded(1);
        }
        saveLastId();

        if (isCloudPromotionNeeded() && hasCloudPromotion) {
            // These fields are cleared on setupInfo itself before it is attached to the route, so
            // they stay cleared for any later use of setupInfo in this screen.
            setupInfo.setPrivateInfo(null);
            setupInfo.setDeviceList(null);
            setupInfo.setCodeExtra(null);
            if (isResumed) {
                IRouter request = Router.build("com.dalvafen.device.activity.CloudPromotionActivity");
                request.with("intent_setup_info", setupInfo);
                request.go(this);
            } else {
                // The deferred action reads the setupInfo field when it executes in onResume, not
                // when it is created.
                pendingAction = new PendingAction() {
                    @Override
                    public void execute() {
                        IRouter request = Router.build("com.dalvafen.device.activity.CloudPromotionActivity");
                        request.with("intent_setup_info", setupInfo);
                        request.go(Add2ServerActivity.this);
                    }
                };
            }
        } else {
            postTimeoutTask(new Runnable() {
                @Override
                public void run() {
                    // editMode and shareMode are read when the delayed task runs, not when it is
                    // posted.
                    int result = editMode && !shareMode ? 9 : 1;
                    if (isResumed) {
                        backToMainWithResult(result, true, 0);
                    } else {
                        // The value is copied into a final local so that the anonymous deferred
                        // action can capture it.
                        final int resultCode = result;
                        pendingAction = new PendingAction() {
                            @Override
                            public void execute() {
                                backToMainWithResult(resultCode, true, 0);
                            }
                        };
                    }
                }
            }, DensityUtils.isFastMode ? 500 : 1500);
        }
    }

    /**
     * Entry point for a full add or edit run. A temporary device in edit mode goes to the
     * onTempDevice hook instead. Otherwise the flow stops early when not in local-API mode while
     * the phone is on the device's access point, or when no network is available. Any other case
     * resets the step index and starts from the first step. handleErrorInfo also calls it again
     * for code 3302.
     */
    protected final void startAddFlow() {
        if (editMode && setupInfo.isTemp()) {//临时设备编辑
            onTempDevice();
        } else {
            if (!DeviceSetupInfo.isLocalAPI && WifiUtils.isDeviceApConnected(Add2ServerActivity.this)) {
                showLocalApiError();
                return;
            }
            //网络判定
            if (!NetworkUtils.isNetworkAvailable(this)) {
                showErrorRes(StringResourceIds.I);
            } else {
                // Edit mode and MONOPOLY setups preset the flag, so the id is recorded without the
                // one-second pause; other adds pause once.
                delayDone = editMode ? true : setupInfo.getType() == DeviceSetupType.MONOPOLY;
                showLoadingDialog(!DensityUtils.isFastMode);
                taskManager.resetIndex();
                doNextTask();
            }
        }
    }

    /**
     * Runs the GEN_NICK step list on its own manager with pendingInfo. Step progress is marshalled
     * onto the UI thread before processTask. Finished steps merge the private info and device list
     * into pendingInfo and advance only on success. A CHECK_NICK_EXIST error carrying a String is
     * the chosen nickname, which is stored in the shared static fields and passed to
     * onNickChecked.
     */
    protected final void startGenNick(final DeviceSetupInfo info) {
        pendingInfo = info;
        final DeviceSetupManager manager = new DeviceSetupManager(this);
        manager.setType(DeviceSetupType.GEN_NICK);
        manager.setDevice(new DeviceSetupCallback() {
            @Override
            public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processTask(manager);
                    }
                });
                // Returning false tells the manager to keep waiting; the next step is started from
                // the UI thread instead.
                return false;
            }

            @Override
            public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                switch (tag) {
                    case GET_PRIVATE_INFO: {
                        // The returned object replaces pendingInfo as a whole.
                        pendingInfo = (DeviceSetupInfo) data;
                        break;
                    }
                    case GET_DEVICE_LIST: {
                        if (data != null) {
                            DeviceListInfo deviceListInfo = (DeviceListInfo) data;
                            // The server list is merged into the existing temporary list, or into
                            // a new one, and stamped with the current time.
                            DeviceTempListInfo tempListInfo = pendingInfo.getDeviceList();
                            if (tempListInfo == null) {
                                tempListInfo = new DeviceTempListInfo();
                            }
                            tempListInfo.setGotTime(System.currentTimeMillis());
                            tempListInfo.setCount(deviceListInfo.getCount());
                            tempListInfo.setList(deviceListInfo.getList());
                            pendingInfo.setDeviceList(tempListInfo);
                        }
                        break;
                    }
                }
                if (success) {
                    processTask(manager);
                }
            }

            @Override
            public void onSetupError(DeviceSetupTag tag, Object err) {
                if (tag == DeviceSetupTag.CHECK_NICK_EXIST) {
                    if (err != null && err instanceof String) {
                        DeviceSetupInfo.hasNickSet = true;
                        String nick = (String) err;
                        DeviceSetupInfo.defaultNick = nick;
                        // The ESEE id comes from the info argument captured at start, not from
                        // pendingInfo, which the steps may have replaced.
                        onNickChecked(info.getEseeId(), nick);
                    }
                }
            }
        });
        processTask(manager);
    }

    protected void showLocalApiError() {
        showErrorRes(StringResourceIds.v);
    }

    protected void onTempDevice() {

    }

    @Override
    protected void onLoadingDismissed() {
        if (!taskFinished && taskManager != null && taskManager.isCurrentTimeout()) {
            Log.d("MyTaskDeviceServer", "onLoadingDismiss: process interupted by user!");
            taskManager.finishCurrent();
        }
    }

    /**
     * Removes the "LAST_ID_ADD#" + ESEE id entry from the "setting" preferences; a null setupInfo
     * leaves them untouched.
     */
    protected final void saveLastId() {
        if (setupInfo == null) {
            return;
        }
        AppPrefs prefs = new AppPrefs(this, "setting");
        prefs.removeValue("LAST_ID_ADD#" + setupInfo.getEseeId());
    }

    @Override
    protected void init() {
        super.init();
        getDefaultTimeoutHelper();
        onInitExtra();
        recordAddType();
        loadDeviceType();
        //是否支持全景
        JAIndex jaIndex = generalConfig.getJaIndex();
        if (jaIndex != null && jaIndex.getMyDevice() != null) {
            //isSingleChannelPanoramaDisable() == true表示不支持全景
            panoramaEnabled = !jaIndex.getMyDevice().isSingleChannelPanoramaDisable();
        }
    }

    /**
     * Hook called from init before the add type is recorded; the default does nothing.
     */
    protected void onInitExtra() {

    }

    /** Writes the screen's add type into the current add log. */
    protected void recordAddType() {
    }

    /**
     * With the default false, DEVICE_CLOUD_PROMOTION is always skipped and onAllTasksFinished
     * always takes the return-to-main route.
     */
    protected boolean isCloudPromotionNeeded() {
        return false;
    }

    /**
     * Resolves the string and passes it down showError, then showErrorText with result info 0,
     * which ends in showToastText.
     */
    protected void showErrorRes(@StringRes int resId) {
        showError(getResString(resId));
    }

    protected void showError(String message) {
        showErrorText(message, 0);
    }

    protected void showErrorText(String message, int resultInfo) {
        showToastText(message, 0, resultInfo);
    }

    protected void showDefaultError() {
        // Picks the message by editMode; shown from onAllTasksFinished whenever promotion does not
        // follow.
        showIconMessage(R.mipmap.o0, editMode ? StringResourceIds.d6 : StringResourceIds.H);
    }

    /**
     * Chooses between two messages with the code appended in parentheses. The device type from the
     * code extra is checked first (50, 51, 55 or 56), then the serial prefix, then whether there
     * is more than one channel. For example, with no code extra and serial "JAN123", the yt text
     * followed by "(1000)" is shown.
     */
    protected void showErrorWithCode(int errorCode) {
        if (setupInfo.getCodeExtra() != null) {
            int deviceType = setupInfo.getCodeExtra().getDeviceType();
            if (deviceType == 50 || deviceType == 51
                    || deviceType == 55 || deviceType == 56) {
                showError(getResString(StringResourceIds.yt) + "(" + errorCode + ")");
            } else {
                showError(getResString(StringResourceIds.et) + "(" + errorCode + ")");
            }
        } else {
            //按序列号前缀区分设备类型
            String alias = setupInfo.getSerialId();
            if (alias != null) {
                if (alias.startsWith("JAD") || alias.startsWith("JAN") || alias.startsWith("JAT")
                        || alias.startsWith("JAG") || alias.startsWith("JAR")) {
                    showError(getResString(StringResourceIds.yt) + "(" + errorCode + ")");
                } else {
                    showError(getResString(StringResourceIds.et) + "(" + errorCode + ")");
                }
            } else {
                if (setupInfo.getChannelCount() > 1) {
                    showError(getResString(StringResourceIds.yt) + "(" + errorCode + ")");
                } else {
                    showError(getResString(StringResourceIds.et) + "(" + errorCode + ")");
                }
            }
        }
    }

    /**
     * Uploads only in add mode and for add types 4, 2, 5 or 9. onAllTasksFinished calls it with
     * result 1, and handleErrorInfo calls it with the error code. For example, type 0 uploads
     * nothing.
     */
    protected void uploadIfNeeded(int result) {
        boolean needed = !editMode && (deviceType == 4 || deviceType == 2 || deviceType == 5 || deviceType == 9);
        if (needed && setupInfo != null) {
            saveSetupRecord(result, setupInfo, deviceType);
        }
    }

    /**
     * 通知执行中
     *
     * @param tag  当前步骤
     * @param cost 已等待时长
     * @return false - 不再等待
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        // GET_APP_ADD_MODE always keeps waiting. SET_PWD_TO_DEVICE clears the pending password and
        // then shares the branch below, so a password, device-info or TUTK timeout moves on to the
        // next step. ADD_TO_SERVER stops quietly when handleResult handles the data; otherwise it
        // continues into default, which shows a network error. Every branch except the waiting
        // ones returns true.
        switch (tag) {
            case GET_APP_ADD_MODE:
                return false;
            case CONNECT_DEVICE_2: {
                DeviceLog.log("MyTaskDeviceServer", "预连接设备超时：" + cost, true);
                // With the defaults, a cost of 15000 keeps waiting, while 20000 or more stops the
                // flow with an error.
                if (cost < preConnectRetries * preConnectTimeout) {
                    return false;
                } else {
                    dismissLoading();
                    showErrorRes(StringResourceIds.e6);
                }
                break;
            }
            case SET_PWD_TO_DEVICE:
                // An empty value makes the next prepareTask for this step generate a fresh
                // password instead of reusing this one.
                setupInfo.setPasswordNeedToSet("");
                DeviceLog.log("MyTaskDeviceServer", "修改设备密码超时：" + cost, true);
            case GET_DEVICE_INFO_V2:
            case GET_TUTK_BOND:
                // Posted to the UI thread because this callback's thread is not assumed to be the
                // main one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();
                    }
                });
                break;
            case ADD_TO_SERVER:
                if (handleResult(data)) {
                    onAddCleanup();
                    dismissLoading();
                    break;
                }
            default:
                dismissLoading();
                showNetworkError(data, getResString(StringResourceIds.e6));
                onAddCleanup();
                break;
        }
        return true;
    }

    /**
     * Hook run whenever adding to the server stops on an error or a handled result; the default
     * does nothing.
     */
    protected void onAddCleanup() {

    }

    /**
     * 通知步骤完成
     *
     * @param tag     当前步骤
     * @param result  步骤结果
     * @param success 是否继续下一步
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object result, boolean success) {
        // Merges each step's result into setupInfo. It advances with doNextTask only when success
        // is true and no branch returned early. The early returns stop the flow: a device id
        // resolved with a pending pause or an error, LinkVisual codes -33, -34, -36, -38 and -39,
        // and third-party codes -32 and -37.
        switch (tag) {
            case GET_APP_ADD_MODE: {
                if (result != null) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            }
            case GET_DEVICE_LIST: {
                if (result != null) {
                    DeviceListInfo deviceListInfo = (DeviceListInfo) result;
                    DeviceTempListInfo tempListInfo = setupInfo.getDeviceList();
                    if (tempListInfo == null) {
                        tempListInfo = new DeviceTempListInfo();
                    }
                    tempListInfo.setGotTime(System.currentTimeMillis());
                    tempListInfo.setCount(deviceListInfo.getCount());
                    tempListInfo.setList(deviceListInfo.getList());
                    // The timestamp stored here is what prepareTask compares against its 30-second
                    // reuse window.
                    setupInfo.setDeviceList(tempListInfo);
                    if (resolveDeviceId()) {
                        return;
                    }
                }
                break;
            }
            case GET_PRIVATE_INFO: {
                setupInfo = (DeviceSetupInfo) result;
                break;
            }
            case GET_DEVICE_INFO_V2:
            case GET_TUTK_BOND:
                if (result != null) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            case CONNECT_DEVICE_2:
                DeviceLog.log("MyTaskDeviceServer", "预连接设备成功", true);
                break;
            case ADD_TO_SERVER: {
                // A zero id after a successful add makes MODIFY_ON_SERVER skip itself.
                setupInfo.setlDeviceId(0);
                break;
            }
            case REMOVE_SHARE_DEVICE: {
                // Clearing the share id and the list stops REMOVE_SHARE_DEVICE from repeating and
                // forces a fresh list fetch on the next run.
                setupInfo.setShareId("");
                setupInfo.setDeviceList(null);
                break;
            }
            case DEVICE_CLOUD_PROMOTION: {
                if (result instanceof DeviceSetupInfo) {
                    setupInfo = (DeviceSetupInfo) result;
                    hasCloudPromotion = !TextUtils.isEmpty(setupInfo.getCloudUrl());
                } else {
                    hasCloudPromotion = false;
                }
                break;
            }
            case LINKVISUAL_BIND: {
                if (result instanceof Integer) {
                    // Codes -36, -34 and -33 stop with a generic error, -38 asks for the password
                    // dialog, and -39 shows the zt text with "(1000)". Any other integer continues
                    // the flow.
                    int code = (int) result;
                    if (code == -36
                            || code == -34
                            || code == -33) {
                        dismissLoading();
                        showErrorRes(StringResourceIds.e6);
                        return;
                    } else if (code == -38) {
                        dismissLoading();
                        showPasswordDialog();
                        return;
                    } else if (code == -39) {
                        dismissLoading();
                        showError(getResString(StringResourceIds.zt) + "(1000)");
                        return;
                    }
                } else if (result instanceof DeviceSetupInfo) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            }
            case THIRD_DEVICE_PARAMS_V2: {
                if (result instanceof Integer) {
                    int code = (int) result;
                    if (setupInfo.getCodeExtra() != null) {
                        // These codes stop the flow only when a code extra exists and declares
                        // third-party ability; otherwise the flow continues.
                        if ((code == -32 || code == -37)
                                && setupInfo.getCodeExtra().hasAbilityThird()) {
                            dismissLoading();
                            showErrorRes(StringResourceIds.e6);
                            return;
                        }
                    }
                } else if (result instanceof DeviceSetupInfo) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            }
        }
        if (success) {
            doNextTask();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending one-second continuation, and nulls the handler so resolveDeviceId
        // cannot schedule another one.
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // Reads the action into a local before running it; it is cleared only after it has
        // executed.
        PendingAction action = pendingAction;
        if (action != null) {
            action.execute();
            pendingAction = null;
        }
    }

    /**
     * 解析返回结果
     *
     * @param task   返回内容
     * @param result 解析结果
     */
    @Override
    protected void applyResult(Object task, TaskResult result) {
        // Maps raw step results to error indexes. A String becomes -16, which handleErrorInfo
        // turns into a plain continue. An IOException whose text names SQLiteConstraintException
        // becomes -9999, and one naming UnknownHostException becomes -9998; other IOExceptions
        // leave the result as it was. Other non-null objects go to the parent, and null does
        // nothing.
        if (task != null) {
            if (task instanceof String) {
                result.setIndex(-16);
            } else if (task instanceof IOException) {
                String err = ((IOException) task).toString();
                if (err.contains("SQLiteConstraintException")) {
                    result.setIndex(-9999);
                } else if (err.contains("UnknownHostException")) {
                    result.setIndex(-9998);
                }
            } else {
                super.applyResult(task, result);
            }
        }
    }

    /**
     * 步骤预处理
     *
     * @param step    当前执行步骤
     * @param options 参数选项
     */
    @Override
    protected void prepareTask(DeviceSetupTag step, TaskOptions options) {
        // For each step, options.checked skips it, and options.args supplies its call arguments.
        switch (step) {
            case GET_DEVICE_LIST:
                //30秒内查询过就直接使用缓存
                DeviceTempListInfo deviceListcache = setupInfo.getDeviceList();
                // For example, a list fetched 20 s ago is reused, while one fetched 45 s ago is
                // requested again with [token]. When the reused list resolves the id with a
                // pending pause or an error, enabled is set instead of checked.
                if (deviceListcache == null || System.currentTimeMillis() - deviceListcache.getGotTime() > 30 * 1000) {
                    options.args = new Object[1];
                    options.args[0] = token;
                } else if (resolveDeviceId()) {
                    options.enabled = true;
                } else {
                    DeviceLog.log("MyTaskDeviceServer", "doTask: 设备列表已获取，跳过" + step, true);
                    options.checked = true;
                }
                break;
            case GET_PRIVATE_INFO:
                if (setupInfo.getPrivateInfo() == null) {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                } else {
                    options.checked = true;
                }
                break;
            case CHECK_NICK_EXIST:
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            case GET_APP_ADD_MODE:
                // In local-API mode the server add-mode query is skipped.
                if (DeviceSetupInfo.isLocalAPI) {
                    options.checked = true;
                } else {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                }
                break;
            case SET_PWD_TO_DEVICE:
                // Skipped for a non-share edit or when the device needs no reset. Otherwise a
                // stored password is reused, or a new one is generated by WifiUtils from the ESEE
                // id with arguments 10 and true. It is then stored so that a later run reuses it
                // until a timeout or error clears it.
                if ((editMode && !shareMode) || !setupInfo.shouldResetPassword()) {
                    options.checked = true;//跳过
                } else {
                    String oldPwd = setupInfo.getPasswordNeedToSet();
                    if (TextUtils.isEmpty(oldPwd)) {
                        oldPwd = WifiUtils.createRandomPassword(setupInfo.getEseeId(), 10, true);
                    }
                    DeviceLog.log("MyTaskDeviceServer", "修改设备密码 " + step, true);
                    setupInfo.setPasswordNeedToSet(oldPwd);
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                }
                break;
            case GET_DEVICE_INFO_V2:
                // For example, local-API mode with a 10-character ESEE id, 4 channels and no
                // serial fetches the info. Outside that case, the info is also fetched whenever
                // adding in share mode is not the saved habit.
                if (DeviceSetupInfo.isLocalAPI && setupInfo.getEseeId().length() < 20
                        && setupInfo.getChannelCount() == 4 && setupInfo.getSerialId() == null) {
                    DeviceLog.log("MyTaskDeviceServer", "doTask: 本地模式，需要获取设备信息" + step, true);
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                } else if (!HabitPrefs.isAddDevWithShareMode()) {
                    DeviceLog.log("MyTaskDeviceServer", "doTask: 抢占添加模式，需要获取设备信息" + step, true);
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                } else {
                    options.checked = true;
                }
                break;
            case GET_TUTK_BOND:
                // The bond is fetched only in local-API mode, when there is no TUTK id yet and the
                // ESEE id is shorter than 20 characters.
                if (DeviceSetupInfo.isLocalAPI && setupInfo.getTutkId() == null && setupInfo.getEseeId().length() < 20) {
                    DeviceLog.log("MyTaskDeviceServer", "doTask: 本地模式，获取tutk绑定信息" + step, true);
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                } else {
                    options.checked = true;
                }
                break;
            case CONNECT_DEVICE_2:
                //第三方平台直接跳过该步骤
                if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null) {
                    DeviceLog.log("MyTaskDeviceServer", "第三方设备，跳过 " + step, true);
                    options.checked = true;
                } else {
                    if (setupInfo.getConnectHelper().isPreConnected()) {
                        DeviceLog.log("MyTaskDeviceServer", "设备已预连接成功，跳过 " + step, true);
                        options.checked = true;
                    } else if (DeviceSetupInfo.isLocalAPI || (editMode && !shareMode)
                            || (JAODMManager.mJAODMManager.getJaAddDeviceKinds().isIs4GDeviceAdd() && HabitPrefs.isAddDevWithShareMode())) {
                        DeviceLog.log("MyTaskDeviceServer", "本地模式或编辑设备或共享模式，跳过  " + step, true);
                        options.checked = true;
                    } else {
                        if (WifiUtils.isSupportedDeviceId(setupInfo.getEseeId())) {
                            options.args = new Object[4];
                            options.args[0] = setupInfo;
                            options.args[1] = true;
                            options.args[2] = true;
                            options.args[3] = preConnectRetries;
                        } else {
                            DeviceLog.log("MyTaskDeviceServer", "不是通用的ESEE_ID格式，可能是TUTK_ID，跳过  " + step, true);
                            options.checked = true;
                        }
                    }
                }
                break;
            case ADD_TO_SERVER: {
                // A non-zero id set by resolveDeviceId, or the MONOPOLY type, means no add request
                // is sent.
                if (setupInfo.getlDeviceId() != 0 || setupInfo.getType() == DeviceSetupType.MONOPOLY) {
                    DeviceLog.log("MyTaskDeviceServer", "doTask: 设备已存在于服务器，跳过" + step, true);
                    options.checked = true;
                } else {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                }
                break;
            }
            case REMOVE_SHARE_DEVICE: {
                // The share id is only set when resolveDeviceId found a negative id, so this step
                // runs just for shared entries.
                if (!TextUtils.isEmpty(setupInfo.getShareId())) {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                } else {
                    DeviceLog.log("MyTaskDeviceServer", "doTask: 不存在分享设备，跳过" + step, true);
                    options.checked = true;
                }
                break;
            }
            case DEVICE_CLOUD_PROMOTION: {
                if (isCloudPromotionNeeded()) {
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                } else {
                    options.checked = true;
                }
                break;
            }
            case LINKVISUAL_BIND:
                // The bind runs only for a third-party device with parameters, whose code extra,
                // when present, allows LinkVisual, whose third channel is "2" and whose bind value
                // is not 1. It receives [setupInfo, true].
                if (DeviceSetupInfo.isLocalAPI || editMode) {
                    options.checked = true;
                } else {
                    boolean skip = false;
                    //非第三方平台设备跳过该步骤
                    if (!setupInfo.hasThirdDeviceInfo() || setupInfo.getThirdDeviceInfo().getThirdParam() == null) {
                        DeviceLog.log("MyTaskDeviceServer", "非三方平台设备，跳过 " + step);
                        skip = true;
                    }
                    if (!skip && setupInfo.getCodeExtra() != null) {
                        if (!setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                            DeviceLog.log("MyTaskDeviceServer", "已明确不支持LinkVisual，跳过 " + step);
                            skip = true;
                        }
                    }
                    //非linkvisual设备跳过
                    if (!skip && setupInfo.hasThirdDeviceInfo()
                            && !"2".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        DeviceLog.log("MyTaskDeviceServer", "非LinkVisual设备[" + setupInfo.getThirdDeviceInfo().getThirdChannel() + "]，跳过 " + step);
                        skip = true;
                    }
                    if (!skip && setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getBind() == 1) {
                        DeviceLog.log("MyTaskDeviceServer", "设备已绑定完成，跳过", true);
                        skip = true;
                    }
                    if (skip) {
                        options.checked = true;
                    } else {
                        options.args = new Object[2];
                        options.args[0] = setupInfo;
                        options.args[1] = true;
                    }
                }
                break;
            case THIRD_DEVICE_PARAMS_V2: {
                // The parameters are requested only when the code extra does not rule out
                // third-party support and no parameters have been stored yet.
                if (DeviceSetupInfo.isLocalAPI || editMode) {
                    options.checked = true;
                } else {
                    boolean skip = false;
                    //若不支持绑定的设备
                    if (setupInfo.getCodeExtra() != null && !setupInfo.getCodeExtra().hasAbilityThird()) {
                        skip = true;
                        DeviceLog.log("MyTaskDeviceServer", "拓展二维码明确不支持三方平台，跳过 " + step, true);
                    } else {
                        if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null) {
                            skip = true;
                            DeviceLog.log("MyTaskDeviceServer", "已请求过三方参数，跳过 " + step + " --> " + setupInfo.getThirdDeviceInfo(), true);
                        }
                    }
                    if (skip) {
                        options.checked = true;
                    } else {
                        options.args = new Object[1];
                        options.args[0] = setupInfo;
                    }
                }
                break;
            }
            case MODIFY_ON_SERVER: {
                //服务器添加后，直接跳过编辑操作
                if (setupInfo.getlDeviceId() == 0) {
                    DeviceLog.log("MyTaskDeviceServer", "doTask: 已经执行添加服务器，跳过" + step, true);
                    options.checked = true;
                } else {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                }
                break;
            }
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        // SET_PWD_TO_DEVICE clears the pending password and then shares the branch below, so
        // errors in the add-mode, TUTK, device-info and password steps move on to the next step. A
        // nickname error carrying a String is the nickname to use. Pre-connect errors stop only
        // for Integer data, with -24 showing code 1001. ADD_TO_SERVER asks handleResult before
        // dismissing, while default dismisses loading first.
        switch (tag) {
            case SET_PWD_TO_DEVICE:
                setupInfo.setPasswordNeedToSet("");
                DeviceLog.log("MyTaskDeviceServer", "修改设备密码出错：" + data, true);
            case GET_APP_ADD_MODE:
            case GET_TUTK_BOND:
            case GET_DEVICE_INFO_V2:
                doNextTask();
                break;
            case CHECK_NICK_EXIST: {
                if (data instanceof String) {
                    setupInfo.setDeviceNick((String) data);
                    doNextTask();
                } else {
                    handleResult(data);
                }
                break;
            }
            case CONNECT_DEVICE_2:
                DeviceLog.log("MyTaskDeviceServer", "预连接设备出错：" + data, true);
                if (data instanceof Integer) {
                    dismissLoading();
                    if ((int) data == -24) {
                        showErrorWithCode(1001);
                    } else {
                        showErrorRes(StringResourceIds.e6);
                    }
                }
                break;
            case ADD_TO_SERVER: {
                if (!handleResult(data)) {
                    dismissLoading();
                    onAddCleanup();
                    showErrorRes(editMode ? StringResourceIds.C5 : StringResourceIds.e6);
                }
                break;
            }
            default:
                dismissLoading();
                if (!handleResult(data)) {
                    onAddCleanup();
                    showErrorRes(editMode ? StringResourceIds.C5 : StringResourceIds.e6);
                }
                break;
        }
    }

    /**
     * Receives the nickname found by the CHECK_NICK_EXIST step in startGenNick; the default does
     * nothing.
     */
    protected void onNickChecked(String eseeId, String nick) {

    }

    /**
     * 处理返回错误结果，可在子类中添加自己的错误码过滤
     *
     * @param code   错误码
     * @param result 返回结果
     * @return 是否处理了该错误码
     */
    @Override
    protected boolean handleErrorInfo(int code, BaseInfo result) {
        // Maps server and local error codes to messages or actions. -16 continues the flow, and
        // 3302 clears the cached list and restarts the whole flow through startAddFlow.
        // uploadIfNeeded runs with the code for every code, handled or not: for example, 604 in
        // add mode with type 4 uploads result 604.
        boolean handled = true;
        switch (code) {
            case -9999: {
                //数据库错误
                dismissLoading();
                showToastMessage("db error");
                break;
            }
            case -9998: {
                dismissLoading();
                showErrorRes(StringResourceIds.I);
                break;
            }
            case 604: {
                dismissLoading();
                showErrorRes(StringResourceIds.e6);
                break;
            }
            case 3001:
            case 3303: {
                checkThirdDeviceBind();
                dismissLoading();
                showErrorRes(StringResourceIds.U6);
                break;
            }
            case 3803: {
                dismissLoading();
                showErrorWithCode(1000);
                break;
            }
            case 3302: {
                setupInfo.setDeviceList(null);
                startAddFlow();
                break;
            }
            case -16: {
                doNextTask();
                break;
            }
            case -15: {
                dismissLoading();
                showErrorRes(StringResourceIds.c6);
                break;
            }
            case -14: {
                dismissLoading();
                showErrorRes(StringResourceIds.t7);
                break;
            }
            default:
                handled = super.handleErrorInfo(code, result);
                break;
        }
        uploadIfNeeded(code);
        return handled;
    }

    /**
     * 检查三方设备绑定情况
     */
    protected final void checkThirdDeviceBind() {
        if (setupInfo != null) {
            if (setupInfo.hasThirdDeviceInfo() && "2".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                if (TextUtils.isEmpty(setupInfo.getThirdDeviceInfo().getThirdDeviceId())) {
                    //常量ID为空，跳出处理
                    return;
                }
                if (setupInfo.getThirdDeviceInfo().getBind() != 1) {
                }
            }
        }
    }

    /**
     * Single-method callback held in pendingAction and run from onResume.
     */
    public interface PendingAction {
        void execute();
    }
}
