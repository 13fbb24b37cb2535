/*
 * Creates a device group on the server from a GroupSetupInfo as one BaseTask step. prepare takes
 * the user token and the group info, and onStart sends createGroup. The callback completes on
 * result 1, asks for a timeout retry after 4000 ms on -1, and reports an error otherwise. onStop
 * cancels the request while its handle is set.
 */
package com.dalvafen.device.task.list;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.GroupSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

/**
 * 添加设备功能中创建分组Task
 */
public class CreateGroupTask extends BaseTask {
    private String userToken;
    private GroupSetupInfo groupSetupInfo;
    private long requestHandle;

    public CreateGroupTask(@NonNull Context context, DeviceSetupTag tag, int taskId) {
        super(context, tag, taskId);
    }

    @Override
    protected boolean prepare(Object... args) {
        // Index 0 must hold the token and index 1 the GroupSetupInfo. Cast or index failures are
        // caught, and success depends only on the group info being set.
        try {
            if (args != null) {
                userToken = (String) args[0];
                groupSetupInfo = (GroupSetupInfo) args[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupSetupInfo != null;
    }

    @Override
    protected void onStart() {
        createGroup();
    }

    private void createGroup() {
        // The group name is passed for both name parameters, followed by the camera id list as
        // JSON.
        requestHandle = ApiManager.peekInstance().getFileApi().createGroup(userToken, groupSetupInfo.getGroupName(), groupSetupInfo.getGroupName(), groupSetupInfo.getCameraIdJson(), BaseInfo.class,
                new ResultCallback<Integer, BaseInfo>() {
                    @Override
                    public void onResultBack(Integer resultCode, BaseInfo info, IOException e) {
                        // Clearing the handle before the running check keeps onStop from
                        // cancelling a request that has already answered, and answers that arrive
                        // after a stop are ignored.
                        requestHandle = 0;
                        //中断任务
                        if(!running){
                            return;
                        }
                        if (resultCode == 1) {
                            requestComplete(info, true);
                        } else if (resultCode == -1) {
                            // The IOException is preferred as the timeout payload; without one,
                            // the response object is passed.
                            if (e != null) {
                                requestTimeout(e, 4000);
                            } else {
                                requestTimeout(info, 4000);
                            }
                        } else {
                            requestError(info);
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        // Only a positive handle is cancelled, and it is reset so a repeated stop does nothing.
        if (requestHandle > 0) {
            JAHttpManager.getInstance().cancelRequest(requestHandle);
            requestHandle = 0;
        }
    }
}
