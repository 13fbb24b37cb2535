/*
 * Deletes one device on the server by its id. prepare takes a positive long id from the first
 * parameter, and onStart sends the delete request. The task completes successfully whatever result
 * the callback receives.
 */
package com.dalvafen.device.task.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

public class DeviceDeleteTask extends BaseTask {

    private long deviceId;

    public DeviceDeleteTask(@NonNull Context context, DeviceSetupTag deviceSetupTag, int accessControl) {
        super(context, deviceSetupTag, accessControl);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            // A missing, null or non-Long parameter throws, and the exception is swallowed.
            // deviceId keeps its earlier value (0 at first), so for example empty params give
            // false.
            deviceId = (long) params[0];
        } catch (Exception e) {
        }

        return deviceId > 0;
    }

    @Override
    protected void onStart() {
        sendDeleteRequest();
    }

    @Override
    protected void onStop() {
    }

    private void sendDeleteRequest() {
        ApiManager.peekInstance().getFileApi().deleteDevice(null, deviceId, true, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer code, BaseInfo info, IOException error) {
                // Completion is reported as success whatever the code, info or error.
                requestComplete(null, true);
            }
        });
    }

}
