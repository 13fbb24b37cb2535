/*
 * Sends one cloud modify-device request that registers the device described by a DeviceSetupInfo
 * under the account id given to prepare. prepare must run before onStart, because requestDeviceAdd
 * reads eseeId and setupInfo. onStart issues the request and keeps its id in requestId so onStop
 * can cancel it while it is pending. The callback maps category 1 to requestComplete and -1 to
 * requestRetry; any other value goes to requestError, and the server's message is written to the
 * add-device log.
 */
package com.dalvafen.device.task.list;

import android.content.Context;

import app.cloud.ApiManager;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;

import java.io.IOException;

/**
 * 请求云端添加该设备
 */
public class DeviceAddTask extends BaseTask {

    /**
     * Id of the pending modify request, where zero means none. The callback resets it to zero when
     * a reply arrives, so onStop does not cancel a request that has already finished.
     */
    private long requestId;
    private String eseeId;
    private DeviceSetupInfo setupInfo;

    public DeviceAddTask(Context context, DeviceSetupTag tag, int taskTimeout) {
        super(context, tag, taskTimeout);
    }

    private void requestDeviceAdd() {
        String deviceUser = setupInfo.getDeviceUser();
        String devicePassword = setupInfo.getDevicePassword();
        // For a monopoly setup, whether known from the setup type or from the flag DeviceListTask
        // sets, the request carries a null user and password instead of the stored credentials.
        if (setupInfo.getType() == DeviceSetupType.MONOPOLY || setupInfo.isMonopoly()) {
            deviceUser = null;
            devicePassword = null;
        }
        requestId = ApiManager.peekInstance().getFileApi().modifyDevice(eseeId, setupInfo.getEseeId(), null, deviceUser,
                devicePassword, setupInfo.getDeviceNick(), setupInfo.getDeviceType(), setupInfo.getChannelCount(),
                setupInfo.getSerialId(), null, 0, null, false, null, BaseInfo.class, new ResultCallback<Integer, BaseInfo>() {

                    @Override
                    public void onResultBack(Integer category, BaseInfo info, IOException e) {
                        requestId = 0;
                        // Once the task has stopped, late replies are dropped so they cannot
                        // complete or fail it.
                        if (!running) {
                            return;
                        }
                        if (category == 1) {
                            requestComplete(null, true);
                        } else if (category == -1) {
                            if (e != null) {
                                requestRetry(e, true);
                            } else {
                                requestRetry(info, true);
                            }
                        } else {
                            requestError(info);
                            if (null != info) {
                                AddDeviceBaseV2Log baseLog = AddDeviceBaseV2Log.getCurrent();
                                // Reuses the current add-device log when one exists and otherwise
                                // builds a new one to hold the server's error description.
                                if (null == baseLog) {
                                    baseLog = new AddDeviceV2Log();
                                }
                                baseLog.msg(info.getError_description());
                            }
                        }
                    }
                });
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
    }

    @Override
    protected boolean prepare(Object... args) {
        if (args != null) {
            try {
                // args[0] is the account id and args[1] the DeviceSetupInfo. A short array or a
                // wrong type is caught and only printed, leaving the fields as they were, so
                // prepare then fails if setupInfo is still null.
                eseeId = (String) args[0];
                setupInfo = (DeviceSetupInfo) args[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        requestDeviceAdd();
    }

    @Override
    protected void onStop() {
        if (requestId > 0) {
            JAHttpManager.getInstance().cancelRequest(requestId);
            requestId = 0;
        }
    }
}
