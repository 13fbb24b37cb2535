/*
 * Runs a chain of device-setup tasks through the inherited task manager to add a device to the
 * server, or update it there, using the shared mSetupInfo. doFirstTask starts the chain. Each
 * task's callback (result, timeout or error) either calls doNextTask or stops the chain with a
 * toast. When nextTask returns null, onTaskFinish reports success, sends broadcasts, logs the
 * result and returns to the first activity. If the device already exists on the server and
 * covering is not allowed, a dialog pauses the chain until the user confirms. genDefaultNick runs
 * a separate GEN_NICK chain on its own manager and works on mTmpInfo instead.
 */
package com.dalvafen.device.activity.server;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.dalvafen.device.R;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.cache.DeviceCache;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.listener.OnTaskChangedListener;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.DeviceTaskManager;
import com.dalvafen.device.utils.DeviceTool;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.http.utils.IOExceptionUtil;
import com.bravora.commonutils.helper.ApplicationHelper;
import com.bravora.commonutils.utils.NetworkUtil;
import com.bravora.modulesrc.SrcStringManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Subclasses start the chain with doFirstTask and may override the recordAddType and
 * onDefaultNickSet hooks, which do nothing here.
 */
public abstract class Add2ServerActivity extends DeviceTaskActivity {
    private static final String TAG = "MyTaskDeviceServer";

    // Intent Action
    public static final String ACTION_UPDATE_LIST = "action_update_list";
    /**
     * onTaskFinish broadcasts ACTION_UPDATE_LIST after its delay, and ACTION_UPDATE_DEVICE_CONNECT
     * only when the setup info reports a change.
     */
    public static final String ACTION_UPDATE_DEVICE_CONNECT = "action_update_device_connect";

    // Key
    public static final String KEY_ACTION_UPDATE_DEVICE_ENABLE_GET_LIST = "key_action_update_device_enable_get_list";
    /**
     * Extras of the connect broadcast: the enable-get-list flag is always put as false, and the
     * connect key carries mSetupInfo's connect ID.
     */
    public static final String KEY_ACTION_UPDATE_DEVICE_CONNECT_KEY = "key_action_update_device_connect_key";

    // extra
    public static final String INTENT_SETUP_INFO = "intent_setup_info";

    /**
     * In edit mode the toasts use edit/save wording, covering an existing device is allowed from
     * the start, and recordLogAndUpload uploads nothing.
     */
    protected boolean mEditMode;
    /**
     * Set only in onTaskFinish, so onLoadingDismiss can tell a finished chain from one the user
     * interrupted.
     */
    protected boolean mIsFinish;
    /**
     * When true, a device already found on the server does not pause the chain. It is set in
     * doFirstTask for edit mode or MONOPOLY type, or by the dialog's cover button.
     */
    private boolean mIsCover;

    /**
     * Built once on first use and then reused, so repeated duplicate hits show the same dialog.
     */
    private AlertDialog mRepeatDialog;

    /**
     * Working object of the default-nick chain, kept apart from mSetupInfo so that chain never
     * changes the main setup state.
     */
    private DeviceSetupInfo mTmpInfo;

    /**
     * Copied from the shared log data in initAddType. It stays 0 when no "AddType" is stored, and
     * only 2, 4 and 5 lead to a log upload.
     */
    private int addType;

    @Override
    protected void init() {
        super.init();

        // recordAddType runs before initAddType, so a subclass override that stores "AddType" in
        // the shared log data is read back in this same init.
        initTimerHandler();
        recordAddType();
        initAddType();
    }

    private void initAddType() {
        Map<String, Object> logData = ApplicationHelper.getLogEventListener().getLogData();
        if (logData.containsKey("AddType")) {
            // The stored value is unboxed by the int cast, so it must be an Integer.
            addType = (int) logData.get("AddType");
        }
    }

    @Override
    protected void onLoadingDismiss() {
        // If loading is dismissed while tasks still run and the chain has not finished, the task
        // is stopped, so no later callback goes on with the steps.
        if (!mIsFinish && mTaskManager.isRunning()) { // 用户把这个界面给终止了
            Log.d(TAG, "onLoadingDismiss: process interupted by user!");
            mTaskManager.stopTask();
        }
    }

    /**
     * 生成默认昵称任务
     *
     * @param setupInfo 任务对象，包含所有任务接口执行的结果
     */
    protected final void genDefaultNick(DeviceSetupInfo setupInfo) {
        // Every callback below reads and replaces mTmpInfo, so the setupInfo passed in is only the
        // starting state.
        mTmpInfo = setupInfo;

        final DeviceTaskManager manager = new DeviceTaskManager(this);
        manager.setType(DeviceSetupType.GEN_NICK);
        manager.setCallback(new OnTaskChangedListener() {
            @Override
            public boolean onTaskTimeout(final DeviceSetupTag deviceSetupTag, Object o, long duration) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask(manager);
                    }
                });
                return false;
            }

            @Override
            public void onTaskChanged(DeviceSetupTag tag, Object result, boolean isLastTask) {
                switch (tag) {
                    case GET_PRIVATE_INFO:
                        // The private-info result replaces the working object as a whole.
                        mTmpInfo = (DeviceSetupInfo) result;
                        break;
                    case GET_DEVICE_LIST:
                        if (result != null) {
                            DeviceListInfo object = (DeviceListInfo) result;
                            // Reuses any existing list holder and stamps the fetch time, in the
                            // same way as the main chain's GET_DEVICE_LIST handling.
                            DeviceTempListInfo listInfo = mTmpInfo.getDeviceList();
                            if (listInfo == null) {
                                listInfo = new DeviceTempListInfo();
                            }
                            listInfo.setGotTime(System.currentTimeMillis());
                            listInfo.setCount(object.getCount());
                            listInfo.setList(object.getList());

                            mTmpInfo.setDeviceList(listInfo);
                        }
                        break;
                    default:
                        break;
                }

                // Only the response flagged as last moves the chain on, so partial responses just
                // update mTmpInfo.
                if (isLastTask) {
                    doNextTask(manager);
                }
            }

            @Override
            public void onTaskError(DeviceSetupTag tag, Object msg) {
                // In this chain a String error from CHECK_NICK_EXIST carries the default nickname.
                // It is stored in DeviceSetupInfo's static state and then the hook is called. Any
                // other error ends the chain without a callback.
                if (tag == DeviceSetupTag.CHECK_NICK_EXIST && msg != null && msg instanceof String) {
                    DeviceSetupInfo.setHasNickSet(true);
                    DeviceSetupInfo.setDefaultNick((String) msg);

                    onDefaultNickSet();
                }
            }
        });

        doNextTask(manager);
    }

    private void doNextTask(DeviceTaskManager deviceTaskManager) {
        DeviceSetupTag tag = deviceTaskManager.nextTask();
        // When the nick chain runs out of tasks it only marks the nickname as set;
        // onDefaultNickSet is not called on this path.
        if (tag == null) { // 任务执行完毕（取成功）
            DeviceSetupInfo.setHasNickSet(true);
        } else {
            boolean doTask = doTask(deviceTaskManager, tag);
            // Each skipped task adds one level of recursion until a task is sent or the chain
            // ends.
            if (!doTask) { // 任务被忽略，执行下一个
                doNextTask(deviceTaskManager);
            }
        }
    }

    private boolean doTask(DeviceTaskManager deviceTaskManager, DeviceSetupTag tag) {
        boolean isSkip = false;
        Object[] params = null;

        switch (tag) {
            case GET_PRIVATE_INFO: {
                if (mTmpInfo.getPrivateInfo() == null) {
                    params = new Object[]{mAccessToken, mTmpInfo, true};
                } else {
                    isSkip = true;
                }
            }
            break;
            case GET_DEVICE_LIST: {
                if (mTmpInfo.getDeviceList() == null) {
                    params = new Object[]{mAccessToken, null, true};
                } else {
                    isSkip = true;
                }
            }
            break;
            case CHECK_NICK_EXIST: {
                params = new Object[]{mTmpInfo};
            }
            break;
            default:
                break;
        }

        if (isSkip) {
            deviceTaskManager.skipTask();
        } else {
            deviceTaskManager.doTask(0, params);
        }
        // Returns true when a request was sent (the callback will continue), and false when
        // skipped so the caller moves straight on.
        return !isSkip;
    }

    /**********************************************************************************************/

    @Override
    public boolean onTaskTimeout(DeviceSetupTag tag, Object result, long duration) {
        // Device-info and TUTK-bond lookups are optional, so their timeouts just go on to the next
        // task.
        if (tag == DeviceSetupTag.GET_DEVICE_INFO || tag == DeviceSetupTag.GET_TUTK_BOND) {
            // 此类任务超时可跳过，继续执行下一个
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doNextTask();
                }
            });
            return true;
        }

        // Any other timeout ends the chain with a failure toast. For example, prompt code 5
        // appends "(5)", -2 appends "(Unknow host)", and -1 or any other negative appends nothing.
        dismissLoading();
        String prompt;
        int errorCode = -1;
        try {
            if (result != null && result instanceof IOException) {
                errorCode = IOExceptionUtil.getPromptCode((IOException) result);
            }

            prompt = getSourceString(SrcStringManager.SRC_addDevice_add_failure);
            String errorInfo = "";
            if (errorCode >= 0) {
                errorInfo += "(" + errorCode + ")";
            } else if (errorCode == -2) {
                errorInfo += "(Unknow host)";
            }
            prompt += errorInfo;

            showToast(prompt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onTaskChanged(DeviceSetupTag tag, Object response, boolean isLast) {
        switch (tag) {
            case GET_DEVICE_LIST: {
                if (response != null) {
                    DeviceListInfo object = (DeviceListInfo) response;
                    DeviceTempListInfo tmpListInfo = mSetupInfo.getDeviceList();
                    if (tmpListInfo == null) {
                        tmpListInfo = new DeviceTempListInfo();
                    }

                    tmpListInfo.setGotTime(System.currentTimeMillis());
                    tmpListInfo.setCount(object.getCount());
                    tmpListInfo.setList(object.getList());
                    mSetupInfo.setDeviceList(tmpListInfo);

                    // Returning here skips the isLast step below, so the chain waits for the
                    // user's answer in the repeat dialog.
                    if (handleCover()) { // 已提示覆盖，不用再往下执行任务
                        return;
                    }
                }
            }
            break;
            case GET_TUTK_BOND: {// 获取TUTK绑定信息保存
                if (response != null) {
                    // The TUTK and device-info results replace mSetupInfo only when non-null, but
                    // the private-info result replaces it even when null.
                    mSetupInfo = (DeviceSetupInfo) response;
                }
            }
            break;
            case GET_PRIVATE_INFO: {// 成功获取私有信息后，更新对象
                mSetupInfo = (DeviceSetupInfo) response;
            }
            break;
            case GET_DEVICE_INFO: {  // 获取设备信息后刷新对象
                if (response != null) {
                    mSetupInfo = (DeviceSetupInfo) response;
                }
            }
            break;
            case REMOVE_SHARE_DEVICE: {   //移除设备分享者后，重置setupinfo对象内容
                // Clearing the share ID makes REMOVE_SHARE_DEVICE skip if it comes up again, and
                // clearing the list forces GET_DEVICE_LIST to fetch again.
                mSetupInfo.setShareId("");
                mSetupInfo.setDeviceList(null);
            }
            break;
            case ADD_TO_SERVER: {
                // Resetting the ID to 0 after adding makes the later MODIFY_ON_SERVER step skip.
                mSetupInfo.setlDeviceId(0);
            }
            break;
            default:
                break;
        }

        if (isLast) { // 任务执行完毕
            doNextTask();
        }
    }

    @Override
    public void onTaskError(DeviceSetupTag tag, Object result) {
        BaseInfo errInfo = null;
        try {
            // A result that is not a BaseInfo, such as a String, fails the cast and leaves errInfo
            // null, so later handling uses error code 0.
            errInfo = (BaseInfo) result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (tag) {
            case GET_DEVICE_INFO:
            case GET_TUTK_BOND: {
                doNextTask();
            }
            break;
            case CHECK_NICK_EXIST: { // 昵称检查错误
                if (result != null) {
                    // A String result means a usable name, so the chain goes on. Any other
                    // non-null result stops it with the name-length toast.
                    if (result instanceof String) {
                        doNextTask();
                    } else {
                        dismissLoading();
                        showToast(SrcStringManager.SRC_devSetting_name_length_not_more_than_15);
                    }
                }
            }
            break;
            case ADD_TO_SERVER: {
                // Codes that handleAddError does not handle fall through to the default case and
                // are handled by handleError.
                if(handleAddError(errInfo)){
                    return;
                }
            }
            default:
                handleError(errInfo);
                break;
        }
    }

    // finish
    protected void onTaskFinish() {
        Log.d(TAG, "doNextTask: 所有任务执行完毕");
        // The flag is set before dismissLoading, so if dismissing triggers onLoadingDismiss it
        // sees the chain as finished and does not stop the manager.
        mIsFinish = true;

        dismissLoading();
        showImageToast(R.mipmap.icon_add_succeed_white, mEditMode ?
                SrcStringManager.SRC_devSetting_edit_success : SrcStringManager.SRC_addDevice_success);

        if (mSetupInfo != null) {
            // 设备信息改变时，通知刷新连接
            if (mSetupInfo.isInfoChanged()) {
                Log.d(TAG, "onTaskFinish: changed connected id = " + mSetupInfo.getConnectId());
                Bundle bundle = new Bundle();
                bundle.putBoolean(KEY_ACTION_UPDATE_DEVICE_ENABLE_GET_LIST, false);
                bundle.putString(KEY_ACTION_UPDATE_DEVICE_CONNECT_KEY, mSetupInfo.getConnectId());
                Intent intent = new Intent(ACTION_UPDATE_DEVICE_CONNECT);
                intent.putExtras(bundle);
                sendBroadcast(intent);
            }

            // 已预连接，缓存连接ID
            if (mSetupInfo.getConnectHelper().isPreConnected()) {
                Log.d(TAG, "onTaskFinish: connected id = " + mSetupInfo.getConnectId());
                DeviceCache.setNewConnectId(this, mSetupInfo.getConnectId());
            }

            //日志埋点
            recordLogAndUpload(1);
        }

        // The 1500 ms delay leaves time for the success toast before the list refresh broadcast
        // and the return to the first activity.
        postTimerRunnable(new Runnable() {
            @Override
            public void run() {
                sendBroadcast(new Intent(ACTION_UPDATE_LIST));
                backToFirstActivity(true);
            }
        }, 1500);

    }


    //处理添加的错误情况
    private boolean handleAddError(BaseInfo errInfo) {
        // A null errInfo gives code 0, which reaches the default case and returns false, so
        // handleError reports it.
        int error = 0;
        if (errInfo != null) {
            error = errInfo.getError();
        }

        switch (error){
            case 3001:{
                dismissLoading();
                showToast(SrcStringManager.SRC_cloud_id_inexistence);
                break;
            }
            // 3302 clears the cached list and restarts from the first task, which then refetches
            // the list because it is null. Loading stays shown.
            case 3302:{
                mSetupInfo.setDeviceList(null);
                //清空设备列表后重新执行任务
                doFirstTask();
                break;
            }
            case 3303:{
                dismissLoading();
                showToast(SrcStringManager.SRC_cloud_id_inexistence);
                break;
            }
            default:{
                return false;
            }
        }

        // Only handled codes are logged here; unhandled ones are logged by handleError, so each
        // error is logged once.
        recordLogAndUpload(error);
        return true;
    }

    /**
     * 处理错误信息
     *
     * @param errInfo
     */
    private void handleError(BaseInfo errInfo) {
        dismissLoading();

        int error = 0;
        if (errInfo != null) {
            error = errInfo.getError();
        }

        // 3803 gets its own toast. Otherwise the server's description is shown, or a generic add
        // or save failure if there is none.
        if (error == 3803) {
            showToast(SrcStringManager.SRC_device_monopolized_other);
        } else {
            if (errInfo != null && !TextUtils.isEmpty(errInfo.getError_description())) {
                showToast(errInfo.getError_description());
            } else {
                showToast(mEditMode ? SrcStringManager.SRC_setting_save_failed :
                        SrcStringManager.SRC_addDevice_add_failure, Gravity.CENTER);
            }
        }

        recordLogAndUpload(error);
    }

    /**
     * 记录日志并上传
     *
     * @param resultError：结果错误码, 1为没出错
     */
    protected void recordLogAndUpload(int resultError) {
        // Only in add mode with addType 2, 4 or 5. The shared log data is reset before the
        // AddDevice event is built and uploaded.
        if (!mEditMode &&
                (addType == 4
                        || addType == 2
                        || addType == 5)) {
            ApplicationHelper.getLogEventListener().resetLogData();
            Map<String, Object> eventData = new HashMap<>();
            String deviceId = mSetupInfo.getEseeId();
            String uid = mSetupInfo.getTutkIdWritten();
            String firmwareVersion = null;
            VConInfo tmpVconInfo = mSetupInfo.getVconInfo();
            // The firmware version needs VConInfo, IPCam and DeviceInfo all present; if any is
            // missing the field is left out.
            if (tmpVconInfo != null) {
                VConInfo.IPCamClass tmpIPCamClass = tmpVconInfo.getIPCam();
                if (tmpIPCamClass != null) {
                    VConInfo.DeviceInfoClass tmpDeviceInfoClass = tmpIPCamClass.getDeviceInfo();
                    if (tmpDeviceInfoClass != null) {
                        firmwareVersion = tmpDeviceInfoClass.getFWVersion();
                    }
                }
            }

            eventData.put("DeviceID", deviceId);
            eventData.put("AddType", addType);

            String corseeVersion = mSetupInfo.getCorseeVersion();
            if(!TextUtils.isEmpty(corseeVersion)) {
                eventData.put("CorseeVersion", corseeVersion);
            }
            if (!TextUtils.isEmpty(uid)) {
                eventData.put("UID", uid);
            }
            if (!TextUtils.isEmpty(firmwareVersion)) {
                eventData.put("DeviceFirmware", firmwareVersion);
            }

            JSONArray array = new JSONArray();
            array.put(resultError);
            // The result code is sent as a one-element JSON array.
            eventData.put("ConfigResult ", array);

            ApplicationHelper.getLogEventListener().addData("AddDevice", eventData);
            ApplicationHelper.getLogEventListener().uploadData();
        }
    }

    protected void recordAddType() {
    }

    /**********************************************************************************************/

    protected final void doFirstTask() {
        // In cloud mode, being joined to a Wi-Fi whose SSID starts with "IPC" and yields an ID
        // means the phone is on the device's own hotspot. A warning is shown and the chain does
        // not start.
        if (!DeviceSetupInfo.isLocalAPI()) {
            Object[] objects = NetworkUtil.getCurrentConnectWifi(this);
            if (objects != null) {
                String ssid = (String) objects[0];
                if (ssid.startsWith("IPC") && DeviceTool.getEseeIdFromSSID(ssid) != null) {
                    showToast(SrcStringManager.SRC_myDevice_networkAlert);
                    return;
                }
            }
        }

        // In edit mode or for MONOPOLY setups the device is expected to exist already, so covering
        // is allowed without asking.
        if (mEditMode || mSetupInfo.getType() == DeviceSetupType.MONOPOLY) {
            mIsCover = true;
        }

        showLoading();
        // If firstTask returns null, doNextTask still asks the manager for the next task before
        // finishing.
        DeviceSetupTag tag = mTaskManager.firstTask();
        if (tag == null) { // 任务执行完毕（取成功）
            doNextTask();
        } else {
            boolean doTask = doTask(tag);
            if (!doTask) { // 任务被忽略，执行下一个
                doNextTask();
            }
        }
    }

    protected void doNextTask() {
        DeviceSetupTag tag = mTaskManager.nextTask();
        // Running out of tasks is the only path to onTaskFinish.
        if (tag == null) { // 任务执行完毕（取成功）
            onTaskFinish();
        } else {
            boolean doTask = doTask(tag);
            if (!doTask) { // 任务被忽略，执行下一个
                doNextTask();
            }
        }
    }

    protected boolean doTask(DeviceSetupTag tag) {
        boolean isSkip = false;
        Object[] params = null;

        switch (tag) {
            case GET_DEVICE_LIST: {
                DeviceTempListInfo listInfo = mSetupInfo.getDeviceList();
                // 跳过条件：设备列表已获取，且30s内都有效（无论是否为空）
                if (listInfo == null || System.currentTimeMillis() - listInfo.getGotTime() > 30 * 1000) {
                    params = new Object[]{mAccessToken};
                } else {
                    // onTaskChanged does not run for a reused list, so the duplicate check happens
                    // here. Returning true without skipTask leaves the chain paused on the dialog.
                    if (handleCover()) {// 已提示覆盖，不用再往下执行任务
                        return true;
                    }

                    isSkip = true;
                    Log.d(TAG, "doTask: 设备列表已获取，跳过" + tag);
                }
            }
            break;
            case GET_PRIVATE_INFO: {
                if (mSetupInfo.getPrivateInfo() == null) {
                    params = new Object[]{mAccessToken, mSetupInfo};
                } else {
                    isSkip = true;
                }
            }
            break;
            case CHECK_NICK_EXIST: {
                params = new Object[]{mSetupInfo};
            }
            break;
            case GET_DEVICE_INFO: {
                // 只有局域网模式且ID长度小于20、通道数为4时，才获取设备信息
                if (DeviceSetupInfo.isLocalAPI() && mSetupInfo.getEseeId().length() < 20) {
                    Log.d(TAG, "doTask: 本地模式，需要获取设备信息" + tag + "\t : " + mSetupInfo.getChannelCount());
                    if (mSetupInfo.getChannelCount() == 4) {
                        params = new Object[]{mSetupInfo};
                    } else {
                        isSkip = true;
                    }
                } else {
                    isSkip = true;
                }
            }
            break;
            case GET_TUTK_BOND: {
                // 只有局域网模式、尚无TUTK ID且ID长度小于20时，才获取TUTK绑定信息
                if (DeviceSetupInfo.isLocalAPI() && mSetupInfo.getTutkId() == null && mSetupInfo.getEseeId().length() < 20) {
                    Log.d(TAG, "doTask: 本地模式，获取tutk绑定信息" + tag);
                    params = new Object[]{mSetupInfo};
                } else {
                    isSkip = true;
                }
            }
            break;
            case REMOVE_SHARE_DEVICE: {
                // (有效) 只有存在分享设备字段，才进行此操作
                if (!TextUtils.isEmpty(mSetupInfo.getShareId())) {
                    params = new Object[]{mAccessToken, mSetupInfo};
                } else {
                    isSkip = true;
                    Log.d(TAG, "doTask: 不存在分享设备，跳过" + tag);
                }
            }
            break;
            case ADD_TO_SERVER: {
                // (有效) 只有该设备还未存在于服务器，才进行添加到服务器接口
                if (mSetupInfo.getlDeviceId() == 0 && mSetupInfo.getType() != DeviceSetupType.MONOPOLY) {
                    params = new Object[]{mAccessToken, mSetupInfo};
                } else {
                    isSkip = true;
                    Log.d(TAG, "doTask: 设备已存在于服务器，跳过" + tag);
                }
            }
            break;
            case MODIFY_ON_SERVER: {
                // 设备ID为0（未存在于服务器或已执行添加）时跳过
                if (mSetupInfo.getlDeviceId() == 0) {
                    isSkip = true;
                    Log.d(TAG, "doTask: 已经执行添加服务器，跳过" + tag);
                } else {
                    params = new Object[]{mAccessToken, mSetupInfo};
                }
            }
            break;
            default:
                break;
        }

        if (isSkip) {
            mTaskManager.skipTask();
        } else {
            mTaskManager.doTask(0, params);
        }
        return !isSkip;
    }

    private boolean handleCover() {
        boolean ret = false;
        // Callers reach this only after the device list has been set, since getDeviceList is used
        // without a null check.
        long serverId = getDeviceIDByEseeID(mSetupInfo.getDeviceList().getList(), mSetupInfo.getEseeId());
        // Non-zero means the device is already listed. For example, -7 stores share ID "7" and 5
        // stores device ID 5. Without covering, the chain pauses; otherwise ret stays false and it
        // goes on.
        if (serverId < 0 || serverId > 0) {
            if (serverId < 0) {  // 从服务器获取道的共享设备ID经过转换，小于0
                mSetupInfo.setShareId("" + Math.abs(serverId));
            } else {
                mSetupInfo.setlDeviceId(serverId);
            }

            // 未允许覆盖时，提示用户
            if (!mIsCover) {
                dismissLoading();
                showRepeatDialog();
                return true;
            }
        }

        return ret;
    }

    /**
     * 根据ESEE ID从设备列表中获取设备ID
     *
     * @param deviceList 设备列表
     * @return 设备ID（如果为共享设备则返回负值）
     */
    private long getDeviceIDByEseeID(List<DeviceInfo> deviceList, String thisEseeId) {
        if (deviceList != null) {
            for (DeviceInfo deviceInfo : deviceList) {
                if (deviceInfo.getEseeid().equals(thisEseeId)) {
                    try {
                        // A share_id of "12" returns -12. A share_id of "0" or one that cannot be
                        // parsed falls back to the positive device_id.
                        long shareId = Long.parseLong(deviceInfo.getShare_id());
                        if (shareId != 0) {
                            return -shareId; // 负数，标识此设备为分享得来
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return deviceInfo.getDevice_id();
                }
            }
        }
        // 0 means the ID was not found, or the list is null.
        return 0;
    }

    private void showRepeatDialog() {
        if (mRepeatDialog == null) {
            mRepeatDialog = new AlertDialog(this);
            mRepeatDialog.show();
            mRepeatDialog.setTitle(SrcStringManager.SRC_addDevice_existing_list);
            mRepeatDialog.setContent(SrcStringManager.SRC_addDevice_cover_tips);
            mRepeatDialog.setNegativeButton(SrcStringManager.SRC_cancel, getResources().getColor(R.color.common_utils_black_20_transparent), null);
            mRepeatDialog.setPositiveButton(SrcStringManager.SRC_addDevice_cover, getResources().getColor(R.color.src_c1), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming allows covering and resumes the chain after the device-list step.
                    // The cancel button has no listener, so the chain stays stopped.
                    mIsCover = true;
                    showLoading();
                    doNextTask();
                }
            });
        }
        if (!mRepeatDialog.isShowing()) {
            mRepeatDialog.show();
        }
    }

    /**
     * 默认昵称获取完毕回调，在子类中按业务实现处理
     */
    protected void onDefaultNickSet() {
    }
}
