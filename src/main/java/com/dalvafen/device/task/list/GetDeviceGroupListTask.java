/*
 * Fetches the account's device group list as one BaseTask step. prepare reads an account id and
 * returns true whatever it finds, and onStart sends queryGroupList. The callback completes with
 * the response on result 1 or 2, requests a 4000 ms timeout retry on -1, and reports an error on
 * anything else. onStop cancels the request while its handle is set.
 */
package com.dalvafen.device.task.list;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceGroupListInfo;

import java.io.IOException;

/**
 * 获取设备分组信息Task
 */
public class GetDeviceGroupListTask extends BaseTask {
    private String accountId;

    private long requestHandle;

    public GetDeviceGroupListTask(@NonNull Context context, DeviceSetupTag tag, int taskId) {
        super(context, tag, taskId);
    }

    @Override
    protected boolean prepare(Object... args) {
        // Argument errors are caught and prepare still returns true, so the request can go out
        // with a null accountId.
        try {
            if (args != null) {
                accountId = (String) args[0];
                boolean bShared = (boolean) args[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onStart() {
        loadDeviceGroupList();
    }

    private void loadDeviceGroupList() {
        requestHandle = ApiManager.peekInstance().getFileApi().queryGroupList(accountId, false, false, DeviceGroupListInfo.class,
                new ResultCallback<Integer, DeviceGroupListInfo>() {
                    @Override
                    public void onResultBack(Integer result, DeviceGroupListInfo data, IOException e) {
                        // Clearing the handle before the running check keeps onStop from
                        // cancelling a request that has already answered.
                        requestHandle = 0;
                        //中断任务
                        if (!running) {
                            return;
                        }
                        // Both 1 and 2 count as success and hand the raw response to
                        // requestComplete.
                        if (result == 1 || result == 2) {
                            requestComplete(data, true);
                        } else if (result == -1) {
                            if (e != null) {
                                requestTimeout(e, 4000);
                            } else {
                                requestTimeout(data, 4000);
                            }
                        } else {
                            requestError(data);
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        // Cancels only a live request and clears the handle so a second stop is harmless.
        if (requestHandle > 0) {
            JAHttpManager.getInstance().cancelRequest(requestHandle);
            requestHandle = 0;
        }
    }
}
