/*
 * Asks the server for devices matching a key/value pair and completes with the first match.
 * prepare reads both strings, and onStart sends the query. The callback completes with the first
 * DeviceInfo when the code is 1 and the list is not empty, and reports requestError otherwise.
 */
package com.dalvafen.device.task.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cloud.ApiManager;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.http.pojo.device.DeviceListInfo;

import java.io.IOException;

public class DeviceQueryTask extends BaseTask {

    private String queryKey;

    private String queryValue;

    public DeviceQueryTask(@NonNull Context context, DeviceSetupTag deviceSetupTag, int accessControl) {
        super(context, deviceSetupTag, accessControl);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            // If a cast fails or the second parameter is missing, the exception is swallowed and
            // any field already assigned keeps its value.
            queryKey = (String) params[0];
            queryValue = (String) params[1];
        } catch (Exception e) {
        }
        // Rejected only when both values are null. For example, params ("id") set queryKey to
        // "id", params[1] throws, queryValue stays null, and the result is true.
        return !(queryKey == null && queryValue == null);
    }

    @Override
    protected void onStart() {
        queryDeviceList();
    }

    @Override
    protected void onStop() {
    }

    private void queryDeviceList() {
        ApiManager.peekInstance().getFileApi().queryDevices(queryKey, queryValue, DeviceListInfo.class, new ResultCallback<Integer, DeviceListInfo>() {
            @Override
            public void onResultBack(Integer code, DeviceListInfo info, IOException error) {
                // Only the first list entry is passed on; any further matches are dropped.
                if (code == 1 && !info.getList().isEmpty()) {
                    DeviceInfo deviceInfo = info.getList().get(0);
                    requestComplete(deviceInfo, true);
                } else {
                    requestError(null);
                }
            }
        });
    }

}
