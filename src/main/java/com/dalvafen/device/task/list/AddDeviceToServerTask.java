/*
 * Registers a device with the user's server account from the fields of a DeviceSetupInfo and
 * reports the outcome through the BaseTask callbacks. prepare takes the user token and the setup
 * info, onStart sends one registerDevice request, and onStop cancels that request while its handle
 * is still held. In the callback, result code 1 leads to completion or an error depending on the
 * ack, -1 leads to requestRetry, and any other code leads to requestError.
 */
package com.dalvafen.device.task.list;

import android.content.Context;

import app.cloud.ApiManager;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.http.JAHttpManager;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.device.AddDeviceInfo;

import java.io.IOException;

/**
 * 设备添加至服务器Task
 */
public class AddDeviceToServerTask extends BaseTask {
    private String userToken;
    private DeviceSetupInfo setupInfo;

    /**
     * Handle of the outstanding registerDevice request. It is set back to zero when the callback
     * runs or when onStop cancels, so onStop only cancels a request that is still live.
     */
    private long requestHandle;

    public AddDeviceToServerTask(Context context, DeviceSetupTag tag, int taskId) {
        super(context, tag, taskId);
    }

    /**
     * Expects the token at index 0 and the setup info at index 1. A short array or a wrong type is
     * caught and logged, and the result depends only on whether setupInfo ended up set.
     */
    @Override
    protected boolean prepare(Object... args) {
        try {
            if (args != null) {
                userToken = (String) args[0];
                setupInfo = (DeviceSetupInfo) args[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setupInfo != null;
    }

    private void addDeviceToServer() {
        String deviceId = setupInfo.getEseeId();
        int deviceType = setupInfo.getDeviceType();
        int channelCount = setupInfo.getChannelCount();

        // Outside local-API mode, the type and channel count are sent as 0 unless getTutkId()
        // equals the Esee id; for example, a null getTutkId() sends 0 and 0.
        if (!DeviceSetupInfo.isLocalAPI) {
            if (setupInfo.getTutkId() == null || !setupInfo.getTutkId().equals(deviceId)) {
                deviceType = 0;
                channelCount = 0;
            }
        }
        final String devicePwd = setupInfo.getDevicePassword();

        final boolean bShareMode = setupInfo.shouldAddWithShareMode();

        String groupSn = setupInfo.getSerialId();

        DeviceLog.log("MyTaskAddDevice2Server", "添加设备至服务器：" + setupInfo.getEseeId() + " / " + setupInfo.getType() + " / " + bShareMode);

        requestHandle = ApiManager.peekInstance().getFileApi().registerDevice(userToken, setupInfo.getEseeId(), setupInfo.getTutkId(), setupInfo.getDeviceUser(), devicePwd, setupInfo.getDeviceNick(), deviceType, channelCount, groupSn, setupInfo.getDetail(), false, AddDeviceInfo.class, new ResultCallback<Integer, AddDeviceInfo>() {
            @Override
            public void onResultBack(Integer resultCode, AddDeviceInfo info, IOException e) {
                // Clearing the handle first stops a later onStop from cancelling a request that
                // has already finished. The running check then drops any result that arrives after
                // the task was stopped.
                requestHandle = 0;
                //中断任务
                if(!running){
                    return;
                }
                if (resultCode == 1) {
                    // Local-API mode completes with a null device id and never reads the ack.
                    if (DeviceSetupInfo.isLocalAPI) {
                        DeviceLog.log("MyTaskAddDevice2Server", "添加设备成功[体验模式]");
                        requestComplete(null, true);
                    } else {
                        // Ack "200" with data completes with the server's device id. Ack "521"
                        // reports error code -5, and any other ack is logged and reported with the
                        // whole response.
                        if ("200".equals(info.getAck()) && info.getData() != null) {
                            DeviceLog.log("MyTaskAddDevice2Server", "添加设备成功：" + info.getData().getDeviceId() + " / " + info.getData().getAddMode(), true);
                            requestComplete(info.getData().getDeviceId(), true);
                        } else if ("521".equals(info.getAck())) {
                            requestError(-5);
                        } else {
                            DeviceLog.log("MyTaskAddDevice2Server", "添加设备失败：" + info.getAck() + " --> " + info.getMsg(), true);
                            requestError(info);
                        }
                    }
                } else if (resultCode == -1) {
                    // Result code -1 retries, passing the IOException when there is one and the
                    // response otherwise.
                    if (e != null) {
                        requestRetry(e, false);
                    } else {
                        requestRetry(info, false);
                    }
                } else {
                    // Any other code fails the task. It then appends the server's error
                    // description to the current add-device log, creating an AddDeviceV2Log when
                    // none is current.
                    requestError(info);
                    if (info != null) {
                        AddDeviceBaseV2Log log = AddDeviceBaseV2Log.getCurrent();
                        if (log == null) {
                            log = new AddDeviceV2Log();
                        }
                        log.msg(info.getError_description());
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        addDeviceToServer();
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
    }

    @Override
    protected void onStop() {
        // Only a positive handle is cancelled, and resetting it means a repeated stop does
        // nothing.
        if (requestHandle > 0) {
            JAHttpManager.getInstance().cancelRequest(requestHandle);
            requestHandle = 0;
        }
    }
}
