/*
 * Builds a JSON device-detail record from the IPCam section of the setup info and stores it back
 * on that setup info. prepare takes the setup info and an optional scene type; onStart runs the
 * generation and turns any exception into a task error. Without an IPCam section the task
 * completes with the info unchanged. Otherwise the scene comes from the passed scene type when it
 * is positive, or is derived from the model name, which for some models also sets the device type.
 */
package com.dalvafen.device.task.network;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceDetailInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.GsonUtils;
import com.dalvafen.device.log.DeviceLog;

public class DeviceDetailTask extends BaseTask {

    private DeviceSetupInfo setupInfo;
    /**
     * Stays 0 when params[1] is absent, which makes the model-based scene rules run.
     */
    private int sceneType;

    public DeviceDetailTask(Context context, DeviceSetupTag setupTag, int setupId) {
        super(context, setupTag, setupId);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            // A non-Integer params[1] throws after setupInfo is set and is caught, so prepare
            // still succeeds with sceneType left at 0.
            setupInfo = (DeviceSetupInfo) params[0];
            if (params.length > 1) {
                sceneType = (Integer) params[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setupInfo == null ? false : true;
    }

    @Override
    protected void onStart() {
        try {
            generateDeviceDetail();
        } catch (Exception e) {
            requestError(null);
        }
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
    }

    private void generateDeviceDetail() {
        //获得IPCAM设备信息
        VConInfo.IPCamClass ipCamClass = setupInfo.getVconInfo().getIPCam();
        // No IPCam section: the task completes without a detail record.
        if (ipCamClass == null) {
            requestComplete(setupInfo, true);
            return;
        }

        //解析IPCAM信息
        int deviceType = -1;
        DeviceDetailInfo.DeviceInfoClass deviceInfo = new DeviceDetailInfo.DeviceInfoClass();
        deviceInfo.setModel(ipCamClass.getDeviceInfo().getModel());
        deviceInfo.setSerial(setupInfo.getDeviceAP().getSSID());
        if(sceneType > 0) {
            deviceInfo.setScene(sceneType);
        } else {
            // Rules are checked in order: null or containing "IPCAM" gives 0; "C" or "PO" prefix
            // gives scene 0 and type 0; "P" prefix gives 720 when the name contains "720",
            // otherwise depends on the second character; containing "F5" gives 360 with type 0x2e;
            // anything else gives 0. "PO" must be tested before "P" because 'O' would not parse as
            // a digit.
            String model = deviceInfo.getModel();
            if (model == null || model.contains("IPCAM")) {
                deviceInfo.setScene(0);
            } else if (model.startsWith("C")) {
                deviceInfo.setScene(0);
                deviceType = 0;
            } else if (model.startsWith("PO")) {
                deviceInfo.setScene(0);
                deviceType = 0;
            } else if (model.startsWith("P")) {
                if (model.contains("720")) {
                    deviceInfo.setScene(720);
                } else {
                    // The second character must be a digit; an even digit gives 360 and an odd one
                    // gives 180, so "P3…" gives 180. A non-digit throws NumberFormatException,
                    // which onStart turns into an error.
                    int pModel = Integer.parseInt(model.substring(1, 2));
                    if (pModel % 2 == 0) {
                        deviceInfo.setScene(360);
                    } else {
                        deviceInfo.setScene(180);
                    }
                }
                deviceType = 0x2e;
            } else if(model.contains("F5")) {
                deviceInfo.setScene(360);
                deviceType = 0x2e;
            } else {
                deviceInfo.setScene(0);
            }
        }

        DeviceDetailInfo.TimeInfoClass timeInfo = new DeviceDetailInfo.TimeInfoClass();
        timeInfo.setTimeZone(ipCamClass.getSystemOperation().getTimeSync().getTimeZone());
        timeInfo.setDaylightSavingTime(ipCamClass.getSystemOperation().getDaylightSavingTime());

        //设备特性信息
        DeviceDetailInfo.SpecialityClass special = new DeviceDetailInfo.SpecialityClass();
        // Battery and PTZ are fixed values and do not come from the IPCam data.
        special.setLedPwm(checkLedPwm(ipCamClass.getLedPwm()));
        special.setBattery(100);
        special.setPtz(false);

        //设备生成一个设备通用信息
        DeviceDetailInfo deviceDetail = new DeviceDetailInfo();
        deviceDetail.setDeviceInfo(deviceInfo);
        deviceDetail.setTimeInfo(timeInfo);
        deviceDetail.setSpeciality(special);
        deviceDetail.setVersion("1.0.0");
        String deviceDetailInfo = GsonUtils.getInstance().toJson(deviceDetail);
        DeviceLog.log("MyTaskGenerateDetail", "generateDeviceDetailInfo: deviceDetail = " + deviceDetailInfo);

        setState(TaskStateHelper.VCON.GOT);
        if(deviceType >= 0) {
            setupInfo.setDeviceType(deviceType);
        }
        setupInfo.setDetail(deviceDetailInfo);
        requestComplete(setupInfo, true);
    }

    /**
     * An LED PWM entry with no channel info and a channel count of 0 is replaced by null, so the
     * detail treats it as absent.
     */
    private VConInfo.LedPwm checkLedPwm(VConInfo.LedPwm ledPwm) {
        if (ledPwm != null && (ledPwm.getChannelInfo() == null && ledPwm.getChannelCount() == 0)) {
            ledPwm = null;
        }
        return ledPwm;
    }
}
