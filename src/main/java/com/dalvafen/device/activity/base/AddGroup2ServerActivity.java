/*
 * Saves a group to the server by running a chain of setup tasks. checkDeviceBeforeSave starts the
 * chain. prepareTask either skips each tag by marking it checked or gives it arguments.
 * onSetupFinished moves on to the next task only on success. editMode decides which of the add or
 * modify tasks really runs, and groupSetupInfo carries the group data and the cached list from
 * task to task. Failures pass through handleResult and handleErrorInfo, which turn known codes
 * into toasts. When every task has finished, busy is set and a success toast shows; 1.5 seconds
 * later the screen returns to the main activity, first broadcasting a list refresh if the group
 * changed.
 */
package com.dalvafen.device.activity.base;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cloud.ApiManager;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.GroupSetupInfo;
import com.dalvafen.device.pojo.task.GroupTempListInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.pojo.device.DeviceGroupListInfo;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulesrc.StringResourceIds;

public abstract class AddGroup2ServerActivity extends DeviceTaskActivity {

    /**
     * True when an existing group is being edited; it picks MODIFY_GP_ON_SERVER over
     * ADD_GP_TO_SERVER and the edit wording of every message.
     */
    protected boolean editMode;

    /**
     * Set only once all tasks have finished. From then on, back presses and the title back button
     * are ignored, and closing the loader no longer finishes a timed-out task.
     */
    protected boolean busy;

    /**
     * Group being saved. It must be set before the chain starts, because prepareTask,
     * onSetupFinished and the completion runnable read it without a null check.
     */
    protected GroupSetupInfo groupSetupInfo;

    @Override
    protected void onAllTasksFinished() {
        // busy is set before dismissLoading so that the dismiss callback, onLoadingDismissed,
        // already sees busy and leaves the task manager alone.
        busy = true;
        dismissLoading();
        if (editMode) { // 编辑分组
            showIconMessage(R.mipmap.icon_toast_success, StringResourceIds.group_edit_success);
        } else { // 添加分组
            showIconMessage(R.mipmap.icon_toast_success, StringResourceIds.group_add_success);
        }
        // The 1500 ms delay keeps the success toast visible before backToFirstActivity(true) opens
        // the main activity with CLEAR_TOP.
        postTimeoutTask(new Runnable() {
            @Override
            public void run() {
                // The refresh broadcast is sent only when the group data reports a change.
                if (groupSetupInfo.isChanged()) {
                    LocalBroadcastManager.getInstance(AddGroup2ServerActivity.this)
                            .sendBroadcast(new Intent("action_update_group_list")); // 通知列表更新
                }
                backToFirstActivity(true);
            }
        }, 1500);
    }

    /**
     * Starts the save. Outside local API mode, it refuses to start while the current Wi-Fi name
     * starts with "IPC" and WifiUtils accepts it as a device name. Otherwise it shows the loader
     * and runs the chain from its first task.
     */
    protected final void checkDeviceBeforeSave() {
        if (!DeviceSetupInfo.isLocalAPI) {
            // 获取当前wifi名称
            Object[] info = NetworkUtils.getCurrentWifi(this);
            // When getCurrentWifi returns null, the hotspot check is skipped and the save goes
            // ahead.
            if (info != null) {
                String wifi = (String) info[0];
                if (wifi.startsWith("IPC") && WifiUtils.isDeviceName(wifi)) {
                    showToast(StringResourceIds.device_hotspot_connected);
                    return;
                }
            }
        }
        showLoading();
        // Rewinds the task index so that every save runs the whole chain from the start.
        taskManager.resetIndex();
        doNextTask();
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        // Always returns true after hiding the loader. When handleResult does not claim the data,
        // a network error with the add or edit failure text is shown.
        dismissLoading();
        if (!handleResult(data)) {
            showNetworkError(data, getResString(editMode ? StringResourceIds.group_edit_save_failed : StringResourceIds.group_add_failed));
        }
        return true;
    }

    @Override
    protected boolean isBusy() {
        return busy;
    }

    @Override
    protected void onLoadingDismissed() {
        if (!busy) {
            // Only before completion: if the current task is past its timeout when the loader
            // closes, that task is finished.
            if (taskManager.isCurrentTimeout()) {
                Log.d("MyTaskAddGroup2Server", "onLoadingDismiss: process interupted by user!");
                taskManager.finishCurrent();
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // Copies the API manager's local mode into GroupSetupInfo each time the screen
        // initialises.
        GroupSetupInfo.setLocalAPI(ApiManager.peekInstance().isLocalMode());
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object result, boolean success) {
        super.onSetupFinished(tag, result, success);
        switch (tag) {
            case GET_GROUP_LIST: // 获取分组内的摄像头列表
                // The fetched list is stored with its fetch time, reusing an existing holder when
                // there is one; prepareTask compares against that time to skip refetching for 30
                // seconds.
                if (result != null) {
                    DeviceGroupListInfo listInfo = (DeviceGroupListInfo) result;
                    GroupTempListInfo groupListInfo = groupSetupInfo.getGroupListInfo();
                    if (groupListInfo == null) {
                        groupListInfo = new GroupTempListInfo();
                    }
                    groupListInfo.setGotTime(System.currentTimeMillis());
                    groupListInfo.setCount(listInfo.getCount());
                    groupListInfo.setList(listInfo.getList());
                    groupSetupInfo.setGroupListInfo(groupListInfo);
                }
                break;
            default:
                break;
        }

        // Only a successful task advances the chain; on failure the chain stops at this task.
        if (success) {
            doNextTask();
        }
    }

    @Override
    public void onBackPressed() {
        if (!busy) {
            super.onBackPressed();
        }
    }

    @Override
    protected void applyResult(Object result, @NonNull TaskResult taskResult) {
        // A null result leaves taskResult untouched. A String result is marked with index -20, the
        // code that handleErrorInfo absorbs without a toast. Every other result uses the base
        // mapping.
        if (result != null) {
            if (result instanceof String) {
                taskResult.setIndex(-20);
            } else {
                super.applyResult(result, taskResult);
            }
        }
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions taskOptions) {
        switch (tag) {
            case GET_GROUP_LIST: // 获取分组内的摄像头列表
                // A null group name skips both the list fetch and the name check by marking each
                // task checked.
                if (groupSetupInfo.getGroupName() == null) {
                    DeviceLog.log("MyTaskAddGroup2Server", "doTask: 编辑分组摄像头列表，跳过" + tag, true);
                    taskOptions.checked = true;
                } else {
                    GroupTempListInfo groupListInfo = groupSetupInfo.getGroupListInfo();
                    // 30秒内已获取过列表则跳过
                    if (groupListInfo != null && System.currentTimeMillis() - groupListInfo.getGotTime() <= 30000) {
                        DeviceLog.log("MyTaskAddGroup2Server", "doTask: 摄像头列表已获取，跳过" + tag, true);
                        taskOptions.checked = true;
                    } else {
                        taskOptions.args = new Object[]{token};
                    }
                }
                break;
            case CHECK_GP_NAME_EXIST: // 检查名称是否存在
                if (groupSetupInfo.getGroupName() == null) {
                    DeviceLog.log("MyTaskAddGroup2Server", "doTask: 编辑分组摄像头列表，跳过" + tag, true);
                    taskOptions.checked = true;
                } else {
                    taskOptions.args = new Object[]{groupSetupInfo};
                }
                break;
            case ADD_GP_TO_SERVER: // 添加分组到服务器
                // ADD_GP_TO_SERVER and MODIFY_GP_ON_SERVER exclude each other: exactly one of them
                // runs, chosen by editMode, and both take the token and the group info.
                if (editMode) { // 编辑分组名称，而不是添加分组
                    DeviceLog.log("MyTaskAddGroup2Server", "doTask: 编辑分组名称，跳过" + tag, true);
                    taskOptions.checked = true;
                } else {
                    taskOptions.args = new Object[]{token, groupSetupInfo};
                }
                break;
            case MODIFY_GP_ON_SERVER: // 修改分组到服务器
                if (editMode) {
                    taskOptions.args = new Object[]{token, groupSetupInfo};
                } else { // 添加分组，而不是编辑分组名称
                    DeviceLog.log("MyTaskAddGroup2Server", "doTask: 添加分组，跳过" + tag, true);
                    taskOptions.checked = true;
                }
                break;
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object retCode) {
        super.onSetupError(tag, retCode);
        dismissLoading();
        switch (tag) {
            // A failed name check goes only through handleResult, so a code it does not handle
            // gets no generic failure toast here.
            case CHECK_GP_NAME_EXIST: // 检查名称是否存在
                handleResult(retCode);
                break;
            default:
                if (!handleResult(retCode)) {
                    if (editMode) { // 编辑分组
                        showToastGravity(StringResourceIds.group_edit_failed, Gravity.CENTER);
                    } else { // 添加分组
                        showToastGravity(StringResourceIds.group_add_failed, Gravity.CENTER);
                    }
                }
                break;
        }
    }

    @Override
    protected boolean handleErrorInfo(int errorCode, BaseInfo baseInfo) {
        // Returns true when the code was reported here or by the base class. -20 is absorbed
        // silently. -17, -18, -19 and the server codes 3308, 3310 and 3311 each show their own
        // toast. Any other code goes to super, and false is returned only if super also declines
        // it.
        switch (errorCode) {
            case -20:
                return true;
            case -18:
                showToast(StringResourceIds.device_connect_error);
                break;
            case -19:
                showToast(StringResourceIds.device_command_error);
                break;
            case -17:
                showToast(StringResourceIds.operation_timeout);
                break;
            case 3310: // 分组名称已经存在
                showToast(StringResourceIds.group_name_exists);
                break;
            case 3308: // 分组不存在
                showToast(StringResourceIds.group_not_exist);
                break;
            case 3311: // 摄像头已被其他分组绑定
                showToast(StringResourceIds.camera_bound_by_other_group);
                break;
            default:
                if (!super.handleErrorInfo(errorCode, baseInfo)) {
                    return false;
                }
        }
        return true;
    }
}
