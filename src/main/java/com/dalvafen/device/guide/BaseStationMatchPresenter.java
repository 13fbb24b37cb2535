/*
 * Drives adding a base-station device: initFromIntent loads a serialized DeviceSetupInfo, then
 * bindActivity runs a dedicated connect task, and when that finishes a DeviceSetupManager walks a
 * sequence of setup tags one at a time. For each tag prepareTaskParams decides whether to skip it
 * or which arguments to pass, runTask executes it, and the callback methods update the shared
 * setupInfo and call doNextTask to advance. Errors are turned into a numeric index by
 * dispatchErrorCode and into message lists for the view by handleErrorCode or showErrorTip. When
 * no tags remain, the manager is released and the device list is reloaded, and success is reported
 * once the new device appears in it. initFromIntent must run before bindActivity, which reports
 * failure at once if setupInfo is still null.
 */
package com.dalvafen.device.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.data.cache.GuideCache;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.contract.AddDevicePresenter;
import com.dalvafen.device.contract.AddDeviceView;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.task.DeviceSetupManager;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.task.setup.ConnectDeviceTask;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.AddDeviceGuideInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.devicelistener.DeviceListener;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.mvpbase.BasePresenter;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 基站匹配流程
 */
public class BaseStationMatchPresenter extends BasePresenter<AddDeviceView> implements AddDevicePresenter, DeviceSetupCallback {

    /**
     * Passed to the connect task, the task manager and runOnUiThread; set to null in onDestroy so
     * late device-list callbacks can tell the presenter is gone.
     */
    private Activity activity; // 当前活动界面
    /**
     * Shared state for the whole flow: every task reads it, several callbacks replace it with the
     * object a task returns, and saveState serializes it.
     */
    private DeviceSetupInfo setupInfo; // 当前设备属性

    /**
     * Created once in startConnectTask and reused on later calls (for example from setUid);
     * cancelled and cleared in onDestroy.
     */
    private BaseTask connectTask; // 连接设备任务
    /**
     * Null until bindActivity; set back to null by releaseTaskManager, after which doNextTask and
     * startSetupTasks do nothing.
     */
    private DeviceSetupManager taskManager; // 任务管理器
    /**
     * Only filled once the reloaded device list contains the new device; saveState stores its UID
     * when present.
     */
    private DeviceWrapper deviceWrapper; // 当前设备信息

    @Override
    protected void initHandler() {

    }

    /**
     * Success callback for managed setup tasks; most branches merge the task's returned data into
     * setupInfo, then the flow advances only when success is true.
     */
    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        switch (tag) {
            case GET_APP_ADD_MODE: { // 获取APP添加模式
                if (data instanceof DeviceSetupInfo) setupInfo = (DeviceSetupInfo) data;
                break;
            }
            case ADD_TO_SERVER: { // 添加设备至服务器
                // Resetting the id to 0 is what later makes MODIFY_ON_SERVER skip itself, since
                // prepareTaskParams treats id 0 as already added.
                setupInfo.setlDeviceId(0);
                break;
            }
            case GET_DEVICE_LIST: { // 获取设备列表
                // The list is stored with a timestamp so prepareTaskParams can skip
                // GET_DEVICE_LIST when it was fetched within the last 30 seconds.
                if (data != null) {
                    DeviceListInfo listInfo = (DeviceListInfo) data;
                    DeviceTempListInfo tempListInfo = setupInfo.getDeviceList();
                    if (tempListInfo == null) tempListInfo = new DeviceTempListInfo();
                    tempListInfo.setGotTime(System.currentTimeMillis());
                    tempListInfo.setCount(listInfo.getCount());
                    tempListInfo.setList(listInfo.getList());
                    setupInfo.setDeviceList(tempListInfo);
                }
                break;
            }
            case GET_PRIVATE_INFO: // 更新私有信息
            case THIRD_DEVICE_PARAMS_V2: { // 获取三方设备参数（拓展）
                if (data instanceof DeviceSetupInfo) setupInfo = (DeviceSetupInfo) data;
                break;
            }
            case REMOVE_SHARE_DEVICE: { // 移除分享关系
                // Clearing the share id makes a later REMOVE_SHARE_DEVICE skip, and dropping the
                // cached list forces GET_DEVICE_LIST to fetch again.
                setupInfo.setShareId("");
                setupInfo.setDeviceList(null);
                break;
            }
            case LINKVISUAL_BIND: { // LinkVisual 绑定
                // An Integer result is an error code; the listed codes show a failure message and
                // return early, so doNextTask is not called even if success is true. Other
                // integers fall through to the normal advance.
                if (data instanceof Integer) {
                    int errCode = (int) data;
                    switch (errCode) {
                        case -36:
                        case -34:
                        case -33: {
                            if (getView() != null && getContext() != null) {
                                ArrayList<String> desList = new ArrayList<>();
                                desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                                desList.add(getContext().getString(StringResourceIds.ADD_FAILED_RETRY_HINT));
                                getView().onAddResult(false, desList);
                            }
                            return;
                        }
                        case -39: {
                            if (getView() != null && getContext() != null) {
                                ArrayList<String> desList = new ArrayList<>();
                                desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                                desList.add(getContext().getString(StringResourceIds.LINKVISUAL_BIND_FAILED));
                                getView().onAddResult(false, desList);
                            }
                            return;
                        }
                        case -38: {
                            if (getView() != null && getContext() != null) {
                                ArrayList<String> desList = new ArrayList<>();
                                desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                                desList.add(getContext().getString(StringResourceIds.LINKVISUAL_BIND_UNAVAILABLE));
                                getView().onAddResult(false, desList);
                            }
                            return;
                        }
                    }
                } else if (data instanceof DeviceSetupInfo) {
                    setupInfo = (DeviceSetupInfo) data;
                }
                break;
            }
        }

        // 切换流程
        if (success) {
            doNextTask();
        }
    }

    /**
     * Error callback for managed tasks. GET_APP_ADD_MODE and CHECK_NICK_EXIST are not fatal and
     * continue the flow; all other tags end it with a message unless handleTaskResult consumed the
     * error.
     */
    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        switch (tag) {
            case GET_APP_ADD_MODE: { // 获取APP添加模式
                doNextTask();
                break;
            }
            case CHECK_NICK_EXIST: { // 检查设备名称是否存在
                if (data instanceof String) {
                    // A String result replaces the nickname before moving on, so the device is
                    // added under that name.
                    setupInfo.setDeviceNick((String) data);
                }
                doNextTask();
                break;
            }
            default: { // 其余任务则直接显示错误报告
                // handleTaskResult returns false only when the error has no known code and no
                // server description; only then is the generic failure message shown here.
                if (!handleTaskResult(data) && getView() != null && getContext() != null) {
                    ArrayList<String> desList = new ArrayList<>();
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED_RETRY_HINT));
                    getView().onAddResult(false, desList);
                }
                break;
            }
        }
    }

    /**
     * Step callback; returning true appears to report the step as handled here. ADD_TO_SERVER has
     * no break, so an error handleTaskResult does not handle falls into default and goes through
     * showErrorTip.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        switch (tag) {
            case ADD_TO_SERVER: { // 添加设备至服务器：预处理错误信息
                if (handleTaskResult(data)) return true;
            }
            default: { // 其他任务显示错误提示
                showErrorTip(data);
                return true;
            }
            // GET_APP_ADD_MODE returns false without showing anything; its errors are handled in
            // onSetupError instead.
            case GET_APP_ADD_MODE: { // 获取APP添加模式
                return false;
            }
        }
    }

    /**
     * Keys match what initFromIntent reads ("setup_info"), so the saved bundle carries the same
     * setup object; each value is added only when non-null.
     */
    @Override
    @NonNull
    public Bundle saveState() {
        Bundle state = new Bundle();
        if (deviceWrapper != null) {
            state.putString("uid_key", deviceWrapper.getUID());
        }
        if (setupInfo != null) {
            state.putSerializable("setup_info", setupInfo);
        }
        return state;
    }

    /**
     * Looks up the guide entry for the cache's current key and returns its product side-image URL,
     * or null when the entry or its product info is missing.
     */
    @Nullable
    @Override
    public String getUid() {
        String key = GuideCache.getInstance().getCurrentKey();
        AddDeviceGuideInfo deviceInfo = GuideCache.getInstance().getInfo(key);
        if (deviceInfo != null && deviceInfo.getProductInfo() != null) {
            return deviceInfo.getProductInfo().getSideImgUrl();
        } else {
            return null;
        }
    }

    /**
     * Starts the flow: builds or reuses the task manager and runs the connect task, whose finish
     * callback then starts the managed setup tasks.
     */
    @Override
    public void bindActivity(@NonNull Activity activity) {
        if (setupInfo == null) {
            getView().onAddResult(false, null);
            return;
        }
        this.activity = activity;
        initTaskManager(); // 初始化设备配置任务管理器
        startConnectTask();
    }

    /**
     * 开始连接设备
     */
    private void startConnectTask() {
        // The listener below handles the connect task alone; it is separate from the managed-task
        // callbacks on this presenter.
        if (connectTask == null) {
            // A 5000 ms timeout with two retries; the listener treats 15000 ms of accumulated cost
            // as the overall limit.
            connectTask = new ConnectDeviceTask(activity, DeviceSetupTag.CONNECT_DEVICE_2, 5000);
            ((ConnectDeviceTask) connectTask).setRetryCount(2);
            connectTask.setListener(new DeviceSetupCallback() {
                @Override
                public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
                    // Once cost reaches 15000, a timeout is reported and true is returned.
                    // Below that value false is returned and no message is shown.
                    if (cost >= 15000) {
                        if (getView() != null && getContext() != null) {
                            ArrayList<String> desList = new ArrayList<>();
                            desList.add(getContext().getString(StringResourceIds.CONNECT_TIMEOUT));
                            desList.add(getContext().getString(StringResourceIds.ADD_FAILED_RETRY_HINT));
                            getView().onAddResult(false, desList);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
                    // Runs on every finish, whatever success says; network checks then happen in
                    // startSetupTasks.
                    startSetupTasks();
                }

                @Override
                public void onSetupError(DeviceSetupTag tag, Object data) {
                    // Codes -25 and -26 show a generic failure; -24 depends on whether a password
                    // was set; any other code is ignored here.
                    int errCode = (int) data;
                    switch (errCode) {
                        case -26:
                        case -25: {
                            if (getView() != null && getContext() != null) {
                                ArrayList<String> desList = new ArrayList<>();
                                desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                                desList.add(getContext().getString(StringResourceIds.ADD_FAILED_RETRY_HINT));
                                getView().onAddResult(false, desList);
                            }
                            break;
                        }
                        case -24: {
                            if (getView() != null && getContext() != null) {
                                // With a password set, the error list is shown and the password is
                                // cleared so the next attempt starts empty; with no password the
                                // view is told the add finished.
                                if (!TextUtils.isEmpty(setupInfo.getDevicePassword())) {
                                    ArrayList<String> desList = new ArrayList<>();
                                    desList.add(getContext().getString(StringResourceIds.PASSWORD_ERROR));
                                    desList.add(getContext().getString(StringResourceIds.PASSWORD_ERROR_DETAIL));
                                    desList.add(getContext().getString(StringResourceIds.PASSWORD_ERROR_SUGGESTION));
                                    getView().onAddResult(false, desList);
                                    setupInfo.setDevicePassword("");
                                } else {
                                    getView().onAddFinished();
                                }
                            }
                            break;
                        }
                    }
                }
            });
        }
        // A running task is stopped first so exec2 starts a fresh attempt with the current
        // setupInfo, for example after setUid changed the password.
        if (connectTask != null) {
            if (connectTask.isRunning()) {
                connectTask.requestStop();
            }

            connectTask.exec2(0, setupInfo, false, true);
        }
    }

    /**
     * 开启配置任务
     */
    private void startSetupTasks() {
        // Also reached from handleErrorCode code 3302 to restart the sequence; without a manager
        // (after release) it does nothing.
        if (taskManager == null) return;

        // 非本地 API 模式下检查网络状态，不满足时直接提示失败
        boolean skipSetup = DeviceSetupInfo.isLocalAPI ||
                WifiUtils.isWifiConnected(getContext());
        // The sequence only runs in local API mode or when Wi-Fi is connected; otherwise the flow
        // ends with a failure message.
        if (!skipSetup) {
            if (getView() != null) {
                ArrayList<String> desList = new ArrayList<>();
                desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                desList.add(getContext().getString(StringResourceIds.ADD_FAILED_RETRY_HINT));
                getView().onAddResult(false, desList);
            }
            return;
        }

        // Rewinding the index makes the whole tag sequence run again from its first tag.
        taskManager.resetIndex();
        doNextTask();
    }

    /**
     * 触发下个设备配置任务
     *
     * @return true-可以继续执行任务 false-无法执行任务（意味着流程结束）
     */
    private boolean doNextTask() {
        // Advances through the sequence: a null tag means every task is done, and tasks that
        // complete at once are chained by recursion until one must wait for a callback.
        if (taskManager == null) return false;
        DeviceSetupTag tag = taskManager.nextTag();
        if (tag == null) {
            DeviceLog.log("X35BaseStationMatchPresenter", "doNextTask: 所有任务执行完毕", true);
            // Final step of a successful flow; it releases the manager before reloading, so later
            // doNextTask calls return false.
            refreshDeviceList(); // 触发刷新设备列表
        } else {
            int task = runTask(tag);
            switch (task) {
                // Skipped or non-visible tasks need no callback, so the next one starts right away
                // in the same call.
                case 1: { // 直接开始下一个任务
                    doNextTask();
                    break;
                }
                case -1: { // 任务未正确执行，直接中断流程
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 执行指定的设备配置任务
     *
     * @param tag 任务标签
     * @return 1-直接执行下一个任务 0-等待任务结果 -1-任务未能执行
     */
    private int runTask(DeviceSetupTag tag) {
        // 转换参数
        TaskOptions options = new TaskOptions();
        // Fills options per tag: checked means skip, args are what the task receives.
        prepareTaskParams(tag, options);

        if (options.checked) { // 跳过当前任务，可以直接开始下一个任务
            // A skipped task is still marked as started on the manager before moving on.
            taskManager.startCurrent();
            return 1;
        }
        // enabled tasks are neither executed nor skipped; returning 0 leaves the flow waiting.
        if (options.enabled) { // 直接忽略此任务
            return 0;
        }

        // 正式开始当前设备任务
        if (!taskManager.executeTask(tag, options.timeoutMillis, options.args)) {
            return -1;
        } else {
            // Visible tasks report through the callbacks, so the flow waits (0); non-visible ones
            // let the flow continue at once (1).
            return options.visible ? 0 : 1;
        }
    }

    /**
     * 对任务返回的错误信息进行分发处理
     * 将返回错误码统一转换为{@link TaskResult}对象
     *
     * @param data 失败原因
     */
    private void dispatchErrorCode(Object data, @NonNull TaskResult refResult) {
        // On null the result keeps whatever index a new TaskResult starts with.
        if (data == null) return;

        if (data instanceof String) {
            // A String error maps to -16, which handleErrorCode treats as continue with the next
            // task.
            refResult.setIndex(-16);
        } else if (data instanceof IOException) {
            // The exception's text is searched by class name; an IOException matching neither name
            // leaves the index unchanged.
            String error = ((IOException) data).toString();
            if (error.contains("SQLiteConstraintException")) { // 表冲突错误
                refResult.setIndex(-9999);
            } else if (error.contains("UnknownHostException")) {
                refResult.setIndex(-9998);
            }
        } else if (data instanceof BaseInfo) {
            BaseInfo baseInfo = (BaseInfo) data;
            // Server responses keep both their error number and the object itself, so the default
            // branch of handleErrorCode can show the server's description.
            refResult.setIndex(baseInfo.getError());
            refResult.setInfo(baseInfo);
        } else if (data instanceof Integer) { // 任务本体返回的错误信息
            refResult.setIndex((Integer) data);
        }
    }

    /**
     * 配置任务预处理
     * 设置每项任务的执行状态并根据需求传递任务参数
     *
     * @param tag     设备配置项
     * @param options 任务母体{@link BaseTask#exec2(long, Object...)}所需的执行参数
     */
    private void prepareTaskParams(DeviceSetupTag tag, TaskOptions options) {
        switch (tag) {
            case GET_DEVICE_LIST: { // 获取设备列表
                // 从缓存中获取设备信息列表
                DeviceTempListInfo tempListInfo = setupInfo.getDeviceList();
                // Cache window is 1000 * 30 = 30000 ms; a list fetched 20000 ms ago is reused and
                // the request skipped, one fetched 40000 ms ago is fetched again.
                if (tempListInfo != null &&
                        System.currentTimeMillis() - tempListInfo.getGotTime() <= 1000 * 30) {
                    DeviceLog.log("X35BaseStationMatchPresenter", "doTask: 设备列表已获取，跳过" + tag, true);
                    options.checked = true;
                    break;
                }
                options.args = new Object[1];
                options.args[0] = UserPreferences.getInstance().getAccessToken();
                break;
            }
            case GET_PRIVATE_INFO: { // 获取私有信息
                if (setupInfo.getPrivateInfo() == null) {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                } else {
                    options.checked = true;
                }
                break;
            }
            case CHECK_ID_FORMAT:
            // Both tags are always skipped in this flow.
            case GET_DEVICE_INFO_V2: {
                options.checked = true;
                break;
            }
            case MODIFY_ON_SERVER: { // 修改服务器上的设备信息
                // An id of 0 is set by the ADD_TO_SERVER finish callback, so after a fresh add
                // there is nothing to modify.
                if (setupInfo.getlDeviceId() == 0) {
                    DeviceLog.log("X35BaseStationMatchPresenter", "doTask: 已经执行添加服务器，跳过" + tag, true);
                    options.checked = true;
                } else {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                }
                break;
            }
            case ADD_TO_SERVER: { // 添加设备到服务器
                // A non-zero id means the device is already on the server; MONOPOLY type also
                // skips adding.
                if (setupInfo.getlDeviceId() != 0 ||
                        setupInfo.getType() == DeviceSetupType.MONOPOLY) { // 已有设备 ID 或独占模式：跳过
                    DeviceLog.log("X35BaseStationMatchPresenter", "doTask: 设备已存在于服务器，跳过" + tag, true);
                    options.checked = true;
                } else {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                }
                break;
            }
            // Already handled by the separate connect task in startConnectTask, so the managed
            // copy is skipped.
            case CONNECT_DEVICE_2: { // 连接设备（直接跳过）
                options.checked = true;
                break;
            }
            case SET_PWD_TO_DEVICE: { // the ID chain's password step: the base station keeps the password it was matched with
                options.checked = true;
                break;
            }
            case LINKVISUAL_BIND: { // LinkVisual 绑定
                // Local API mode skips this server-side bind entirely.
                if (DeviceSetupInfo.isLocalAPI) {
                    options.checked = true;
                    break;
                }

                // 判断是否需要绑定
                int step = 0;
                if (!setupInfo.hasThirdDeviceInfo() || setupInfo.getThirdDeviceInfo().getThirdParam() == null) {
                    DeviceLog.log("X35BaseStationMatchPresenter", "非三方平台设备，跳过 " + tag);
                    step = 1;
                }
                if (step == 0 && setupInfo.getCodeExtra() != null && !setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                    DeviceLog.log("X35BaseStationMatchPresenter", "已明确不支持LinkVisual，跳过 " + tag);
                    step = 1;
                }
                if (step == 0 && setupInfo.hasThirdDeviceInfo()) {
                    String channel = setupInfo.getThirdDeviceInfo().getThirdChannel();
                    // The channel must equal the string "2" to continue; a null channel also fails
                    // this test and skips.
                    if (!TextUtils.equals("2", channel)) {
                        DeviceLog.log("X35BaseStationMatchPresenter", "非LinkVisual设备[" + channel + "]，跳过 " + tag);
                        step = 1;
                    }
                }
                if (step == 0 && setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getBind() == 1) { // 设备已经绑定，直接跳过
                    DeviceLog.log("X35BaseStationMatchPresenter", "设备已绑定完成，跳过", true);
                    step = 1;
                }
                if (step != 0) options.checked = true;
                else options.args = new Object[]{setupInfo, true};
                break;
            }
            case THIRD_DEVICE_PARAMS_V2: { // 获取三方设备参数
                if (DeviceSetupInfo.isLocalAPI) {
                    options.checked = true;
                    break;
                }

                // 1、明确不支持三方的设备直接跳过
                if (setupInfo.getCodeExtra() != null && !setupInfo.getCodeExtra().hasAbilityThird()) {
                    options.checked = true;
                    DeviceLog.log("X35BaseStationMatchPresenter", "拓展二维码明确不支持三方平台，跳过 " + tag, true);
                }
                // 2、已经获取过三方参数，且参数有效：跳过
                else if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null) {
                    options.checked = true;
                    DeviceLog.log("X35BaseStationMatchPresenter",
                            "已请求过三方参数，跳过 " + tag + " --> " + setupInfo.getThirdDeviceInfo(), true);
                }
                // 3、其它情况均需要获取三方设备参数
                else {
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                }
                break;
            }
            case GET_APP_ADD_MODE: { // 获取APP添加模式
                if (DeviceSetupInfo.isLocalAPI) { // 本地 API 模式直接跳过
                    options.checked = true;
                    break;
                } else {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                }
                break;
            }
            case CHECK_NICK_EXIST: { // 检查昵称是否存在
                // Always runs; its error callback may return a replacement nickname.
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            }
            case REMOVE_SHARE_DEVICE: { // 清理分享
                // Nothing to remove when no share id is set; the REMOVE_SHARE_DEVICE finish
                // callback clears it for later runs.
                if (TextUtils.isEmpty(setupInfo.getShareId())) {
                    DeviceLog.log("X35BaseStationMatchPresenter", "doTask: 不存在分享设备，跳过" + tag, true);
                    options.checked = true;
                } else {
                    options.args = new Object[2];
                    options.args[0] = UserPreferences.getInstance().getAccessToken();
                    options.args[1] = setupInfo;
                }
                break;
            }
            // Always skipped in this flow.
            case DEVICE_CLOUD_PROMOTION: { // 云存营销（直接跳过）
                options.checked = true;
                break;
            }
        }
    }

    /**
     * 处理错误码
     *
     * @param errCode 错误码
     */
    private boolean handleTaskResult(Object errCode) {
        // 针对错误码预处理
        TaskResult result = new TaskResult();
        // Converts the raw error object to an index first, so handleErrorCode only deals with
        // numbers plus an optional server response.
        dispatchErrorCode(errCode, result);

        return handleErrorCode(result.getIndex(), result.getInfo());
    }

    /**
     * Shows a message only for IOException errors: a non-negative network code is shown as an
     * error code, -2 shows the generic failure, and any other value (including the -1 default)
     * shows nothing. Exceptions while building the message are printed and swallowed.
     */
    private void showErrorTip(Object errCode) {
        try {
            ArrayList<String> desList = new ArrayList<>();
            int netErr = -1;
            if (errCode != null && errCode instanceof IOException) {
                netErr = com.dalvafen.http.utils.NetErrorUtil.getErrorCode((IOException) errCode);
            }
            if (getContext() != null) {
                if (netErr >= 0) {
                    desList.add(String.format(getContext().getString(StringResourceIds.ERROR_CODE_FORMAT), String.valueOf(netErr)));
                } else if (netErr == -2) {
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED_RETRY_HINT));
                }
            }
            if (!desList.isEmpty() && getView() != null) {
                getView().onAddResult(false, desList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备类型名称
     *
     * @return 设备类型名称
     */
    private String getDeviceTypeName() {
        // Chooses between the multi-channel and single-channel name, which handleErrorCode shows
        // for code 3803.
        String deviceType;
        if (this.setupInfo.getSerialId() != null){
            String serialNumber = this.setupInfo.getSerialId();
            // With a serial id, its prefix alone decides: for example "JAD123" gives the
            // multi-channel name and "ABC123" the single-channel one, whatever the channel count.
            boolean isDvrDevice = serialNumber.startsWith("JAD") || serialNumber.startsWith("JAN") || serialNumber.startsWith("JAT") || serialNumber.startsWith("JAG") || serialNumber.startsWith("JAR");
            if (isDvrDevice) {
                deviceType = getContext().getString(StringResourceIds.MULTI_CHANNEL_DEVICE_NAME);
            } else {
                deviceType = getContext().getString(StringResourceIds.SINGLE_CHANNEL_DEVICE_NAME);
            }
        }else {
            // Without a serial id, more than one channel counts as multi-channel: 4 channels gives
            // the multi-channel name, 1 the single-channel one.
            boolean isDvrDevice = this.setupInfo.getChannelCount() > 1;
            if (isDvrDevice) {
                deviceType = getContext().getString(StringResourceIds.MULTI_CHANNEL_DEVICE_NAME);
            } else {
                deviceType = getContext().getString(StringResourceIds.SINGLE_CHANNEL_DEVICE_NAME);
            }
        }
        return deviceType;
    }

    /**
     * 处理错误码并触发对应的处理逻辑
     *
     * @param index    错误码
     * @param baseInfo Http 异常提示
     */
    private boolean handleErrorCode(int index, BaseInfo baseInfo) {
        ArrayList<String> desList = new ArrayList<>();
        boolean dispatch = true;
        switch (index) {
            case -16: { // 继续执行下一个任务
                doNextTask();
                break;
            }
            case -9999: { // 表冲突错误
                if (getContext() != null) {
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    // This detail line is a literal, not a string resource.
                    desList.add("db error");
                }
                break;
            }
            case 3803: {
                if (getContext() != null) {
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    desList.add(getDeviceTypeName());
                }
                break;
            }
            case 3001:
            case 3303: {
                if (getContext() != null) {
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    desList.add(getContext().getString(StringResourceIds.ADD_REJECTED_MESSAGE));
                }
                break;
            }
            case 3004: {
                if (getContext() != null) {
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    desList.add(getContext().getString(StringResourceIds.SERVER_REFUSED_MESSAGE));
                }
                break;
            }
            case -9998: { // 网络不可达
                if (getContext() != null) {
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED_RETRY_HINT));
                }
                break;
            }
            case 604: {
                if (getContext() != null) {
                    desList.add(String.format(getContext().getString(StringResourceIds.ERROR_CODE_FORMAT), String.valueOf(index)));
                }
                break;
            }
            case 3002: {
                break;
            }
            case 3302: { // 清除缓存的设备列表后重新开始配置任务
                // Dropping the cached list makes GET_DEVICE_LIST fetch again when the sequence
                // restarts.
                setupInfo.setDeviceList(null);
                startSetupTasks();
                break;
            }
            default: { // 默认异常提示
                // Unknown codes with no server description are left to the caller, which shows a
                // generic message (see onSetupError).
                if (baseInfo == null || TextUtils.isEmpty(baseInfo.getError_description())) {
                    dispatch = false;
                    break;
                }
                if (getContext() != null) {
                    desList.add(getContext().getString(StringResourceIds.ADD_FAILED));
                    desList.add(baseInfo.getError_description());
                }
                break;
            }
        }

        // Nothing is shown for an empty list, so branches that only continue or restart show no
        // message.
        if (dispatch && !desList.isEmpty() && getView() != null) {
            getView().onAddResult(false, desList);
        }
        return dispatch;
    }

    /**
     * 初始化配置任务管理器
     */
    private void initTaskManager() {
        // The manager is created once and given this presenter; its type is reset to ID on every
        // bind.
        if (taskManager == null) {
            taskManager = new DeviceSetupManager(activity);
            taskManager.setDevice(this);
        }
        taskManager.setType(DeviceSetupType.ID);
    }

    /**
     * 触发设备列表更新，等待设备状态改变后回调绑定成功结果
     */
    private void refreshDeviceList() {
        // The manager is released before loading so no further setup tasks can run while the list
        // refreshes.
        releaseTaskManager();
        DeviceListManager.getInstance().load(1, new DeviceListener() {
            @Override
            public void onModeChanged(int mode, boolean refresh) {
                // Drops callbacks that arrive after onDestroy cleared the activity or the view was
                // detached.
                if (activity == null || getView() == null) return; // Presenter 已经被回收了

                // Success is reported only once the device with this setup's id is found in the
                // reloaded list; otherwise the listener waits for a later mode change.
                if ((deviceWrapper = DeviceListManager.getInstance().findDevice(setupInfo.getEseeId())) != null) {
                    // Listener callbacks may come off the main thread, so the view is updated
                    // through runOnUiThread.
                    activity.runOnUiThread(() -> notifyAddResult()); // 通知视图：添加成功
                }
            }

            private void notifyAddResult() {
                if (getView() != null) getView().onAddResult(true, null);
            }

            @Override
            public void onDeviceLoaded(DeviceWrapper device) {

            }

            @Override
            public void onDeviceRemoved(DeviceWrapper device) {

            }

            @Override
            public void onChannelChanged(DeviceWrapper device, int oldChannel, int newChannel) {

            }

            @Override
            public void onDeviceUpdated(DeviceWrapper device) {

            }

            @Override
            public void onPageChanged(int page) {

            }
        });
    }

    /**
     * 释放配置任务管理器
     */
    private void releaseTaskManager() {
        if (taskManager != null) {
            taskManager.finishCurrent();
            taskManager.releaseTasks();
            taskManager = null;
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before clearing activity stops the connect task from calling back into a
        // destroyed presenter.
        if (connectTask != null) {
            connectTask.cancel2();
            connectTask = null;
        }

        activity = null;
        super.onDestroy();
        // Finishes the current task and releases every managed task after the base presenter is
        // destroyed.
        releaseTaskManager();
    }

    @Override
    public void initFromIntent(@NonNull Intent intent) {
        if (getContext() == null) return;
        // The setup object comes from the intent extra; a missing extra leaves setupInfo null, so
        // bindActivity will report failure.
        setupInfo = (DeviceSetupInfo) intent.getSerializableExtra("setup_info");
        if (setupInfo != null) {
            // Any nickname from the intent is replaced by the default one; CHECK_NICK_EXIST may
            // replace it again later.
            setupInfo.setDeviceNick(getContext().getString(StringResourceIds.DEFAULT_DEVICE_NICK));
        }
    }

    @Override
    public void setUid(@NonNull String uid) {
        // The value is stored as the device password, and the connect task is restarted with it
        // (stopping any running attempt first).
        setupInfo.setDevicePassword(uid);
        startConnectTask();
    }
}
