/*
 * Queries a directly connected device on channel 0 for its IPCam, capability-set, system, channel
 * and network details, plus LTE data when asked, and attaches the parsed result to the setup info.
 * prepare takes the DeviceSetupInfo and an optional flag. onStart builds a minimal DeviceInfo to
 * get a device wrapper and commits one query. The query callback turns the returned JSON into a
 * VConInfo. Only a result that yields both IPCam data and its device info completes the task;
 * result code 2 reports an error, and a timeout or a stop requests a retry.
 */
package com.dalvafen.device.task.setup;

import android.content.Context;
import android.text.TextUtils;

import com.bravora.commonutils.utils.JsonUtils;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.RecordQueryBuilder;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.bravora.commonutils.utils.GsonUtils;

/**
 * 直连设备获取设备配置信息
 */
public class GetDeviceInfoTask extends BaseTask {

    /**
     * The setup info passed to prepare. It supplies the ids and credentials for the request,
     * receives the VConInfo on success, and is the object passed to every retry, error and
     * completion call.
     */
    private DeviceSetupInfo setupInfo;
    // 是否同时获取lte信息
    private boolean fetchLte;

    public GetDeviceInfoTask(Context context, DeviceSetupTag deviceSetupTag, int type) {
        super(context, deviceSetupTag, type);
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
        // Runs the base timeout handling first, then requests a retry with the flag set to true;
        // onStop requests a retry with false.
        requestRetry(setupInfo, true);
        // The message goes to the current add-device log if one exists, otherwise to a freshly
        // created AddDeviceV2Log.
        AddDeviceBaseV2Log addDeviceLog = AddDeviceBaseV2Log.getCurrent();
        if (addDeviceLog == null) {
            addDeviceLog = new AddDeviceV2Log();
        }
        addDeviceLog.msg("GET_DEVICE_SETUP_INFO timeout.");
    }

    @Override
    protected boolean prepare(Object... args) {
        try {
            // With no arguments, args[0] throws and the exception is caught, leaving setupInfo
            // null so prepare returns false. An argument of the wrong type is caught the same way.
            setupInfo = (DeviceSetupInfo) args[0];
            if (args.length > 1) {
                // The second argument must be a Boolean. If that cast fails, the exception is
                // caught after setupInfo is already set, so prepare still succeeds with fetchLte
                // left false.
                fetchLte = (boolean) args[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        requestDeviceSetup();
    }

    @Override
    protected void onStop() {
        requestRetry(setupInfo, false);
    }

    /**
     * 向设备发送获取设备setup信息请求
     */
    private void requestDeviceSetup() {
        // Calls the context overload when the no-arg accessor returns null, before the query chain
        // below relies on the no-arg accessor.
        if (DeviceListManager.getInstance() == null) {
            DeviceListManager.getInstance(context);
        }

        // 此处为虚拟设备信息，只需要组装这些参数即可，其他不需要
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEseeid(setupInfo.getEseeId());
        deviceInfo.setTutkid(setupInfo.getTutkId());
        // The system field is "TUTK" only when a TUTK id is present, and empty otherwise.
        deviceInfo.setSystem(!TextUtils.isEmpty(setupInfo.getTutkId()) ? "TUTK" : "");
        deviceInfo.setDevice_user(setupInfo.getDeviceUser());
        deviceInfo.setDevice_password(setupInfo.getDevicePassword());
        // The verify value is rebuilt on every request from the current time, the device user and
        // the current device password.
        deviceInfo.setVerify(JsonUtils.buildVerify(System.currentTimeMillis(), deviceInfo.getDevice_user(), setupInfo.getDevicePassword()));
        deviceInfo.setChannel_count(setupInfo.getChannelCount());
        deviceInfo.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());

        // 直连请求
        RecordQueryBuilder getBuilder = DeviceListManager.getInstance().getWrapper(deviceInfo).getDevice().getChannelConfig(0).newQuery();
        // The query runs on channel 0 over the direct, VCON path. System, channel and network info
        // are requested, but the callback parses only the IPCam, capability-set and LTE JSON.
        getBuilder.withIPCam().withCapabilitySet().withSystemInfo().withChannelInfo(false).withNetworkInfo().useDirect().useVcon().setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost device, int result, int extra, int detail) {
                // Results that arrive after the task stopped are dropped, so they cannot change
                // the state or report a second time.
                if (!running) {
                    return;
                }
                // The state is reset before branching. A result other than 0 or 2 leaves it at
                // DEFAULT and neither completes nor fails the task.
                setState(TaskStateHelper.COMMON.DEFAULT);
                // Result 2 sets AUTH_FAILED, reports an error with setupInfo and writes a failure
                // line to the add-device log.
                if (result == 2) {
                    setState(TaskStateHelper.VCON.AUTH_FAILED);
                    requestError(setupInfo);
                    // 记录日志
                    AddDeviceBaseV2Log addDeviceLog = AddDeviceBaseV2Log.getCurrent();
                    if (addDeviceLog == null) {
                        addDeviceLog = new AddDeviceV2Log();
                    }
                    addDeviceLog.msg("GET_DEVICE_SETUP_INFO failed: password invalid.");
                } else if (result == 0) {
                    VConInfo vconInfo = new VConInfo();

                    // All parsed JSON is read from the channel 0 settings object on the device the
                    // callback reports.
                    DeviceSettings settings = device.getChannelConfig(0);
                    // IPCam
                    String ipcamInfo = settings.getIPCamJson();
                    DeviceLog.log("MyTaskGetDeviceInfo", "onReceive: --> 获取设备配置信息成功 ipcam: " + ipcamInfo, true);
                    if (!TextUtils.isEmpty(ipcamInfo)) {
                        // An empty string skips parsing, so vconInfo keeps a null IPCam, and the
                        // check further down then ends the callback without completing.
                        VConInfo.IPCamClass ipCamClass = GsonUtils.getGson().fromJson(ipcamInfo, VConInfo.IPCamClass.class);
                        if (ipCamClass != null) {
                            vconInfo.setIPCam(ipCamClass);
                            if (ipCamClass.getDeviceInfo() != null) {
                                // Firmware version and model are recorded on the current log, or
                                // on a new AddDeviceV3Log when none exists.
                                AddDeviceBaseV2Log addDeviceLog = AddDeviceBaseV2Log.getCurrent();
                                if (addDeviceLog == null) {
                                    addDeviceLog = new AddDeviceV3Log();
                                }
                                addDeviceLog.setFirmwareVersion(ipCamClass.getDeviceInfo().getFWVersion());
                                addDeviceLog.setModel(ipCamClass.getDeviceInfo().getModel());
                            }
                        }
                    }
                    // 设备能力集
                    String capabilityInfo = settings.getCapabilitySetJson();
                    DeviceLog.log("MyTaskGetDeviceInfo", "onReceive: --> 获取设备配置信息成功 capability_set: " + capabilityInfo, true);
                    if (!TextUtils.isEmpty(capabilityInfo)) {
                        // A missing capability set is not an error; vconInfo simply leaves it
                        // unset.
                        VConInfo.CapabilitySetClass capabilitySetClass = GsonUtils.getGson().fromJson(capabilityInfo, VConInfo.CapabilitySetClass.class);
                        if (capabilitySetClass != null) {
                            vconInfo.setCapabilitySet(capabilitySetClass);
                        }
                    }
                    // lte
                    if (fetchLte) {
                        // 没有ipcam数据也无法保存lte数据
                        if (vconInfo.getIPCam() != null) {
                            String lteInfo = settings.getLteJson();
                            DeviceLog.log("MyTaskGetDeviceInfo", "onReceive: --> 获取设备配置信息成功 lte: " + lteInfo, true);
                            if (!TextUtils.isEmpty(lteInfo)) {
                                VConInfo.LteClass lteClass = GsonUtils.getGson().fromJson(lteInfo, VConInfo.LteClass.class);
                                if (lteClass != null) {
                                    // The LTE and module details are stored inside the IPCam
                                    // object rather than on VConInfo, which is why they need IPCam
                                    // to be present.
                                    vconInfo.getIPCam().setLte(lteClass);
                                }
                            }
                            // 模块型号
                            String lteModuleInfo = settings.getLteModuleJson();
                            DeviceLog.log("MyTaskGetDeviceInfo", "onReceive: --> 获取设备配置信息成功 lteModule: " + lteModuleInfo, true);
                            if (!TextUtils.isEmpty(lteModuleInfo)) {
                                VConInfo.LteModuleDetailClass lteModuleDetailClass = GsonUtils.getGson().fromJson(lteModuleInfo, VConInfo.LteModuleDetailClass.class);
                                if (lteModuleDetailClass != null) {
                                    vconInfo.getIPCam().setLteModuleDetail(lteModuleDetailClass);
                                }
                            }
                        }
                    }

                    // ipcam或设备信息为空
                    if (vconInfo.getIPCam() == null || vconInfo.getIPCam().getDeviceInfo() == null) {
                        // Without IPCam device info the callback returns silently. The task then
                        // neither completes nor errors, and the state stays DEFAULT.
                        return;
                    }
                    DeviceLog.log("MyTaskGetDeviceInfo", "onReceive: --> 获取设备配置信息成功", true);

                    // vconInfo is attached only after the checks pass, so setupInfo does not carry
                    // a result that lacks device info.
                    setupInfo.setVconInfo(vconInfo);

                    setState(TaskStateHelper.VCON.GOT);
                    requestComplete(setupInfo, true);
                }
            }
        });
        if (fetchLte) {
            // These are added after the callback is set but before commit, so the LTE sections are
            // part of the same query.
            getBuilder.withLte().withLteModule();    // 查询lte套餐
        }
        getBuilder.commit();

        DeviceLog.log("MyTaskGetDeviceInfo", "addDeviceToServer: --> 开始获取设备配置信息");
        // This is the state set right after commit, while the task waits for the callback.
        setState(TaskStateHelper.VCON.NO_RESPONSE);
    }
}
