/*
 * Polls the cloud with the setup's QR session and the account until the server reports a device
 * bound to that session, then writes its eseeId into the DeviceSetupInfo and completes. Each
 * unsuccessful or failed reply calls requestTimeout with pollInterval, so the query repeats at
 * that pace. pollInterval is five seconds unless args[2] overrides it. Only a missing session or
 * error 3803 ends the task as an error, and onStop cancels the pending request and clears running
 * so late replies are ignored.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceQueryInfo;

import java.io.IOException;

/**
 * 查询添加二维码的设备
 */

public class QrDeviceQueryTask extends BaseTask {

    /**
     * Delay in milliseconds between queries, 5 * 1000 = 5000 by default.
     */
    private long pollInterval = 5 * 1000L;

    private long requestId;
    private String account;
    private DeviceSetupInfo setupInfo;

    public QrDeviceQueryTask(@NonNull Context context, DeviceSetupTag tag, int taskTimeout) {
        super(context, tag, taskTimeout);
    }

    private void queryQrDevice() {
        setState(TaskStateHelper.COMMON.DEFAULT);

        // Without a session there is nothing to query, so the task fails at once with no network
        // call.
        if (TextUtils.isEmpty(setupInfo.getQrSession())) {
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(null);
            return;
        }

        requestId = ApiManager.peekInstance().getFileApi().queryQrDevice(setupInfo.getQrSession(), account, DeviceQueryInfo.class, new ResultCallback<Integer, DeviceQueryInfo>() {
            @Override
            public void onResultBack(Integer integer, DeviceQueryInfo deviceQueryInfo, IOException e) {
                requestId = 0;
                if (!running) {
                    return;
                }
                DeviceLog.log("TaskQuerySession", "queryQrDevice: integer = [" + integer + "], deviceQueryInfo = [" + deviceQueryInfo + "]");
                if (integer == 1 && deviceQueryInfo != null) {
                    DeviceLog.log("TaskQuerySession", "queryQrDevice: eseeId = [" + deviceQueryInfo.getEseeid() + "], success = [" + deviceQueryInfo.isSuccess() + "]");
                    // A category 1 reply that is not yet a success means the device has not
                    // reported in, so another query is scheduled.
                    if (deviceQueryInfo.isSuccess()) {
                        setState(TaskStateHelper.SEARCH.FOUND);
                        setupInfo.setEseeId(deviceQueryInfo.getEseeid());
                        requestComplete(setupInfo, true);
                    } else {
                        requestTimeout(null, pollInterval);
                    }
                } else if (integer == -2 && deviceQueryInfo != null && deviceQueryInfo.getError() == 3803) {
                    setState(TaskStateHelper.COMMON.ERROR);
                    requestError(deviceQueryInfo.getError());
                } else {
                    setState(TaskStateHelper.COMMON.ERROR);
                    if (e != null) {
                        if (e.toString().contains("UnknownHostException")) {
                            setState(TaskStateHelper.COMMON.NO_NETWORK);
                        }
                        requestTimeout(e, pollInterval);
                    } else {
                        requestTimeout(null, pollInterval);
                    }
                }
            }
        });
    }

    @Override
    protected boolean prepare(Object... args) {
        if (args != null) {
            try {
                account = (String) args[0];
                setupInfo = (DeviceSetupInfo) args[1];
                if (args.length > 2) {
                    // The override must be a boxed Long. An Integer argument throws and is only
                    // printed, leaving the 5000 ms default.
                    pollInterval = (Long) args[2];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        queryQrDevice();
    }

    @Override
    protected void onStop() {
        if (requestId > 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
        running = false;
    }
}
