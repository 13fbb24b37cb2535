/*
 * Asks the server how a device, identified by its Esee id, may be bound to the user, and copies
 * the answers into the shared DeviceSetupInfo. prepare reads the user name, the setup info and an
 * optional retry count and delay. onStart raises running and sends checkBindMode, and onStop
 * lowers running and cancels the pending request. A result code of 1 completes with the setup info
 * even when the ack is not "200" and nothing was copied. Other codes count retryCount down before
 * the task gives up with requestError.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.BindModeInfo;
import com.bravora.commonutils.prefs.HabitPrefs;

import java.io.IOException;
import java.util.List;

/**
 * 检查设备添加模式
 */
public class CheckBindModeTask extends BaseTask {

    private String userName;
    private DeviceSetupInfo setupInfo;
    /**
     * Handle of the pending checkBindMode request. It is non-zero only between sending and the
     * callback or cancellation.
     */
    private long requestHandle;

    //参数
    private int retryCount = 1;                        //重试次数
    private long retryDelay = 5000;               //重试延时

    public CheckBindModeTask(@NonNull Context context, DeviceSetupTag tag, int taskId) {
        super(context, tag, taskId);
    }

    @Override
    protected boolean prepare(Object... args) {
        // Each argument is optional by position: 0 is the user name, 1 the setup info, 2 the retry
        // count and 3 the retry delay. The boxed casts mean index 2 must hold an Integer and index
        // 3 a Long.
        if (args.length > 0) {
            userName = (String) args[0];
        }

        if (args.length > 1) {
            setupInfo = (DeviceSetupInfo) args[1];
        }

        if (args.length > 2) {
            //获取重试次数
            retryCount = (Integer) args[2];
        }

        if (args.length > 3) {
            //获取重试延时
            retryDelay = (Long) args[3];
        }

        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        // Setting running here lets the callback's running check pass for this start; onStop
        // clears it again.
        running = true;
        checkBindMode();
    }

    @Override
    protected void onStop() {
        running = false;

        // Cancels only while a request is outstanding, then clears the handle so a second stop is
        // harmless.
        if (requestHandle != 0) {
            JAHttpManager.getInstance().cancelRequest(requestHandle);
            requestHandle = 0;
        }
    }

    private void checkBindMode() {
        requestHandle = ApiManager.peekInstance().getFileApi().checkBindMode(userName, setupInfo.getEseeId(), null, BindModeInfo.class, new ResultCallback<Integer, BindModeInfo>() {
            @Override
            public void onResultBack(Integer resultCode, BindModeInfo result, IOException e) {
                // Cleared before the running check so that onStop never cancels a request that has
                // already answered.
                requestHandle = 0;

                //中断任务
                if(!running){
                    return;
                }

                if (1 == resultCode) {
                    DeviceLog.log("TaskGetAddMode", "checkCommonDeviceAllowBeAdded: [ack]" + result.getAck(), true);
                    //根据结果设置信息
                    if ("200".equals(result.getAck())) {
                        if(result.getData() != null){
                            BindModeInfo.DataBean data = result.getData();

                            Integer appMode = data.getAppMode();
                            if(appMode != null){
                                DeviceLog.log("TaskGetAddMode", "checkCommonDeviceAllowBeAdded: [appMode]" + appMode, true);
                                // App mode 1 or 2 turns the default app mode preference off, and 0
                                // turns it on. Any other value leaves the preference as it was.
                                switch (appMode){
                                    case 1:
                                    case 2:
                                        HabitPrefs.setDefaultAppMode(false);
                                        break;
                                    case 0:
                                        HabitPrefs.setDefaultAppMode(true);
                                        break;
                                }
                            }

                            // Add mode and allowed are copied only when the server sent them, so
                            // missing fields keep what the setup info already held.
                            Integer addMode = data.getAddMode();
                            if(addMode != null){
                                DeviceLog.log("TaskGetAddMode", "checkCommonDeviceAllowBeAdded: [addMode]" + addMode, true);
                                setupInfo.setAddMode(addMode);
                            }

                            Integer allowed = data.getAllowed();
                            if(allowed != null){
                                DeviceLog.log("TaskGetAddMode", "checkCommonDeviceAllowBeAdded: [allowed]" + allowed, true);
                                setupInfo.setAllowed(allowed);
                            }

                            // The bound user is recorded only when it is non-empty, while the user
                            // type is copied whatever its value.
                            String usr = data.getUsr();
                            if(!TextUtils.isEmpty(usr)){
                                setupInfo.setHasBindUser(usr);
                            }

                            setupInfo.setBindUserType(data.getUsrType());

                            List<Integer> capabilities = data.getCapabilities();
                            // A null capability list keeps the setup info's previous capabilities.
                            if(capabilities != null){
                                setupInfo.setCapabilities(capabilities);
                            }
                        }
                    }
                    //完成
                    requestComplete(setupInfo, true);
                }else{
                    // With the default retryCount of 1, the first failure leaves 0 and calls
                    // requestTimeout with retryDelay (5000 ms unless given). A second failure
                    // leaves -1 and ends the task with requestError.
                    retryCount--;
                    if (retryCount >= 0) {
                        requestTimeout(null, retryDelay);
                    } else {
                        //结束任务
                        requestError(null);
                    }
                }
            }
        });
    }
}
