/*
 * Queries the cloud for one device's info by the setup's eseeId and records the returned tutk id
 * in the DeviceSetupInfo. prepare takes the setup as args[0]; onStart sends the request and onStop
 * cancels it through the stored request id. Each reply first resets the state to DEFAULT, then
 * sets a server state telling whether a tutk id came back, the request failed or the server
 * returned an error. It then completes, schedules a timeout retry after 4000 ms, or fails.
 */
package com.dalvafen.device.task.list;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.ApiManager;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;

import java.io.IOException;

/**
 * 获得设备信息
 */
public class DeviceInfoTask extends BaseTask {

    private DeviceSetupInfo setupInfo;
    private long requestId;

    public DeviceInfoTask(Context context, DeviceSetupTag tag, int taskTimeout) {
        super(context, tag, taskTimeout);
    }

    private void requestDeviceInfo() {
        requestId = ApiManager.peekInstance().getFileApi().getDeviceInfo(setupInfo.getEseeId(), DeviceInfo.class, new ResultCallback<Integer, DeviceInfo>() {

            @Override
            public void onResultBack(Integer category, DeviceInfo info, IOException e) {
                requestId = 0;
                if (!running) {
                    return;
                }
                setState(TaskStateHelper.COMMON.DEFAULT);
                // Success needs both category 1 and a body; a category 1 reply with null info
                // falls through to the final error branch.
                if (category == 1 && info != null) {
                    if (TextUtils.isEmpty(info.getTutkid())) {
                        setState(TaskStateHelper.SEVER.REQUEST_OK_BUT_NONE);
                    } else {
                        setState(TaskStateHelper.SEVER.REQUEST_OK_BUT_GOT);
                    }
                    // The tutk id is stored even when empty, so later steps see the empty value
                    // rather than an older one.
                    setupInfo.setTutkIdBond(info.getTutkid());
                    requestComplete(setupInfo, true);
                } else if (category == -1) {
                    setState(TaskStateHelper.SEVER.REQUEST_FAILED);
                    if (e != null) {
                        // When the exception text names an UnknownHostException, the failure state
                        // is replaced by NO_NETWORK, and then the same 4000 ms timeout path runs.
                        if (e.toString().contains("UnknownHostException")) {
                            setState(TaskStateHelper.COMMON.NO_NETWORK);
                        }
                        requestTimeout(e, 4000);
                    } else {
                        requestTimeout(info, 4000);
                    }
                } else {
                    setState(TaskStateHelper.SEVER.REQUEST_ERROR);
                    requestError(info);
                }
            }
        });
    }

    @Override
    protected boolean prepare(Object... args) {
        if (args != null) {
            try {
                setupInfo = (DeviceSetupInfo) args[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        requestDeviceInfo();
    }

    @Override
    protected void onStop() {
        if (requestId > 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }
}
