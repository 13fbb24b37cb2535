/*
 * Fetches a device's Wi-Fi list by querying the "apListJson" key through the device's channel
 * settings. onStart builds a DeviceInfo from the setup info, gets its wrapper from
 * DeviceListManager and keeps the channel-0 settings handle. It then commits a query with a
 * 20-second timeout. The callback fails the task on code 2, and on code 0 parseWifiList decodes
 * the JSON, decrypts SSIDs, drops excluded ones and completes. Timeouts and onStop both request a
 * retry.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.util.ArrayList;
import java.util.List;

import com.bravora.commonutils.utils.JsonUtils;

/**
 * 功    能：从VCON获取设备Wi-Fi列表
 */
public class GetWifiListTask extends BaseTask {

    /**
     * Supplies the ids and credentials used to build the DeviceInfo, and is returned on an
     * authentication failure.
     */
    private DeviceSetupInfo setupInfo;

    /**
     * Settings handle of channel 0, created once per task. It stays null when no wrapper is found,
     * and then no query is sent.
     */
    private DeviceSettings deviceHandle;

    public GetWifiListTask(@NonNull Context context, DeviceSetupTag tag, int taskType) {
        super(context, tag, taskType);
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
        // A timeout requests a retry with the flag set to true, whereas onStop passes false.
        requestRetry(null, true);
    }

    @Override
    public void cancel2() {
        super.cancel2();
    }

    private void createDeviceHandle() {
        if (null == deviceHandle) {
            // These identity and credential fields are what DeviceListManager.getWrapper receives
            // to look up the device wrapper.
            DeviceInfo device = new DeviceInfo();
            device.setEseeid(setupInfo.getEseeId());
            device.setTutkid(setupInfo.getTutkId());
            // The system is "TUTK" when a TUTK id is present, and empty otherwise.
            device.setSystem(!TextUtils.isEmpty(setupInfo.getTutkId()) ? "TUTK" : "");
            device.setDevice_user(setupInfo.getDeviceUser());
            device.setDevice_password(setupInfo.getDevicePassword());
            // The verify value is derived from the current time, the user and the password. It is
            // computed only once per task because deviceHandle is kept afterwards.
            device.setVerify(JsonUtils.generateVerify(System.currentTimeMillis(), device.getDevice_user(),
                    setupInfo.getDevicePassword()));
            device.setChannel_count(setupInfo.getChannelCount());
            device.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
            BaseDevWrapper wrapper = DeviceListManager.getInstance().getWrapper(device);

            if (null != wrapper) {
                // 默认使用第一个通道
                deviceHandle = wrapper.getDevice().getChannelConfig(0);
            }
        }
    }

    private void requestVconConfig() {
        // Without a handle no query is sent, so only the timeout path moves the task on.
        if (null != deviceHandle) {
            deviceHandle.newQuery()
                    .withIPCam()
                    .withKey("apListJson").setTimeout(20000)
                    .setCallback(new RecordQueryCallback() {

                        @Override
                        public void onResult(ChannelHost channelHost, int code, int
                                extra, int detail) {
                            if (!running) {
                                return;
                            }
                            // Code 2 ends the task with AUTH_FAILED. Any other code resets the
                            // state, and only code 0 goes on to parsing.
                            if (code == 2) {
                                setState(TaskStateHelper.VCON.AUTH_FAILED);
                                requestError(setupInfo);
                                return;
                            }
                            setState(TaskStateHelper.COMMON.DEFAULT);
                            if (code == 0) {
                                parseWifiList();
                            }
                        }

                    })
                    .commit();
        }
    }

    private void parseWifiList() {
        List<APHotShotInfo> apList = null;
        // The list is parsed only after the IP camera JSON has come back.
        if (deviceHandle.getIPCamJson() != null) {
            DeviceLog.info("MyTaskGetWifiList", "parseWifiList: --> 获取设备配置信息成功", true);
            setState(TaskStateHelper.VCON.GOT);

            String vConJson = deviceHandle.getApListJson();
            if (!TextUtils.isEmpty(vConJson)) {
                // Gson decodes the value as a JSON array of APsClass through the TypeToken's
                // generic type.
                List<VConInfo.APsClass> vConList = GsonUtils.getGson().fromJson(vConJson,
                        new TypeToken<List<VConInfo.APsClass>>(){}.getType());
                if (vConList != null && !vConList.isEmpty()) {
                    // 创建数据集合（剔除被过滤的SSID）
                    apList = new ArrayList<>();
                    for (VConInfo.APsClass ap : vConList) {
                        // 解密SSID
                        String decodeSSID = EncryptionUtil.decrypt(ap.getSsid());
                        DeviceLog.info("MyTaskGetWifiList", "parseWifiList: ssid = " + decodeSSID);
                        // Networks whose decrypted SSID is excluded are left out of the result.
                        if (WifiUtils.isExcludedSsid(decodeSSID)) {
                            continue;
                        }
                        APHotShotInfo wifiInfo = new APHotShotInfo();
                        wifiInfo.setEncryptFlag(ap.isEncrypt());
                        wifiInfo.setRssi(ap.getRssi());
                        wifiInfo.setSsid(decodeSSID);
                        apList.add(wifiInfo);
                    }
                    // If every SSID was excluded, the method returns without completing. Missing
                    // JSON, an empty string or an empty array instead complete with a null list.
                    if (apList.isEmpty()) {
                        return;
                    }
                }
            }

        }
        requestComplete(apList, true);
    }

    @Override
    protected boolean prepare(Object... params) {
        try {
            // params[0] must be the DeviceSetupInfo. If it is missing or of another type, the
            // failure is printed and prepare returns false.
            setupInfo = (DeviceSetupInfo) params[0];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null != setupInfo;
    }

    @Override
    protected void onStart() {
        createDeviceHandle();
        requestVconConfig();
    }

    @Override
    protected void onStop() {
        // Stopping requests a retry with no result.
        requestRetry(null, false);
    }

}
