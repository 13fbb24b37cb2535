/*
 * Registers the device under the user's cloud account with an HTTP call and maps the server's
 * result code onto the task outcome. prepare takes the access token and setup info, onStart issues
 * the request and keeps its tag, and onStop cancels the request while that tag is still set.
 */
package com.dalvafen.device.task.http;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import app.cloud.ApiManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.response.JAResultListener;
import com.dalvafen.http.pojo.device.DeviceInfo;

import java.io.IOException;

public class TaskAddDevice2Server extends BaseTask {

    private static final String TAG = "MyTaskAddDevice2Server";

    private String mAccessToken;
    private DeviceSetupInfo mSetupInfo;

    private long mHttpTag;

    public TaskAddDevice2Server(Context context, DeviceSetupTag tag, int id) {
        super(context, tag, id);
    }

    @Override
    protected boolean prepare(Object... args) {
        boolean init = true;
        // Expects args[0] as the token and args[1] as the setup info; a cast failure is caught,
        // and only a missing setup info fails prepare, so a null token still passes.
        if (args != null) {
            try {
                mAccessToken = (String) args[0];
                mSetupInfo = (DeviceSetupInfo) args[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (mSetupInfo == null) {
            init = false;
        }
        return init;
    }

    @Override
    protected void onStart() {
        addDevice2Server();
    }

    @Override
    protected void onStop() {
        if (mHttpTag > 0) {
            JAHttpManager.getInstance().cancelRequest(mHttpTag);
            mHttpTag = 0;
        }
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
    }

    private void addDevice2Server() {
        int type = mSetupInfo.getDeviceType();
        int channelCount = mSetupInfo.getChannelCount();
        // Outside local-API mode the type and channel count are sent as 0 instead of the values
        // read from the device.
        if (!DeviceSetupInfo.isLocalAPI()) {
            type = 0;
            channelCount = 0;
        }
        mHttpTag = ApiManager.peekInstance().getFileApi().registerDevice(mAccessToken,
                mSetupInfo.getEseeId(), mSetupInfo.getTutkId(),
                mSetupInfo.getDeviceUser(), mSetupInfo.getDevicePassword(), mSetupInfo.getDeviceNick(),
                type, channelCount, mSetupInfo.getSerialId(), mSetupInfo.getDetail(), false,
                DeviceInfo.class, new ResultCallback<Integer, DeviceInfo>() {
                    @Override
                    public void onResultBack(Integer integer, DeviceInfo deviceInfo, IOException e) {
                        // Clearing the tag first means a later onStop does not try to cancel a
                        // request that has already finished.
                        mHttpTag = 0;
                        if (!running) {
                            return;
                        }
                        // Code 1 completes with no payload, -1 retries with the IOException when
                        // there is one or else the parsed reply, and any other code is an error
                        // carrying the reply.
                        if (integer == 1) {
                            requestComplete(null, true);
                        } else if (integer == -1) {
                            if (e != null) {
                                requestRetry(e, false);
                            } else {
                                requestRetry(deviceInfo, false);
                            }
                        } else {
                            requestError(deviceInfo);
                        }
                    }
                });
    }
}
