/*
 * Pushes a QR session string, the current timestamp and a language table to a directly connected
 * device on channel 0. prepare takes the DeviceSetupInfo and an optional timeout. requestQrSession
 * checks each input, builds a settings edit and commits it. onQrSessionResult turns the second
 * callback argument into completion, an error or a timeout request. A missing wrapper, an empty QR
 * session, an empty language table or a missing device ends the step at once, with ERROR state and
 * error code -33.
 */
package com.dalvafen.device.task.setup;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravora.commonutils.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.LanguageComparison;
import com.dalvafen.device.util.LanguageParamBuilder;
import com.dalvafen.device.util.TimestampUtils;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.commonutils.utils.GsonUtils;

import java.util.List;

/**
 * 给设备发送qr session
 */
public class SendQrSessionTask extends BaseTask {

    /**
     * Used to build the wrapper request and to supply the QR session. It is also the object passed
     * on completion, on a timeout request and on the generic error path.
     */
    private DeviceSetupInfo setupInfo;

    // 默认超时时间
    private long timeoutMs = 5000;

    public SendQrSessionTask(@NonNull Context context, DeviceSetupTag deviceSetupTag, int type) {
        super(context, deviceSetupTag, type);
    }

    @Override
    protected boolean prepare(Object... args) {
        try {
            if (args.length > 0) {
                // The length guard keeps a call with no arguments from throwing; prepare then just
                // returns false.
                setupInfo = (DeviceSetupInfo) args[0];
            }
            if (args.length > 1) {
                // The second argument must be a Long. Any other type throws here and is caught,
                // which keeps the 5000 default while setupInfo stays set.
                timeoutMs = (long) args[1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        requestQrSession();
    }

    @Override
    protected void onStop() {
    }

    protected void requestQrSession() {
        // 此处为虚拟设备信息，只需要组装这些参数即可，其他不需要
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEseeid(setupInfo.getEseeId());
        deviceInfo.setTutkid(setupInfo.getTutkId());
        deviceInfo.setSystem(!TextUtils.isEmpty(setupInfo.getTutkId()) ? "TUTK" : "");
        deviceInfo.setDevice_user(setupInfo.getDeviceUser());
        deviceInfo.setDevice_password(setupInfo.getDevicePassword());
        deviceInfo.setVerify(JsonUtils.buildVerify(System.currentTimeMillis(), deviceInfo.getDevice_user(), setupInfo.getDevicePassword()));
        deviceInfo.setChannel_count(setupInfo.getChannelCount());
        deviceInfo.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());

        // The wrapper is looked up from a minimal DeviceInfo. A null wrapper stops the step before
        // anything is sent.
        BaseDevWrapper baseDevWrapper = DeviceListManager.getInstance().getWrapper(deviceInfo);
        if (baseDevWrapper == null) {
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
            return;
        }

        // Without a QR session there is nothing to send, so the step fails with the same code as
        // the other precondition checks.
        if (TextUtils.isEmpty(setupInfo.getQrSession())) {
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
            return;
        }

        // 读取语言对应表
        String tableStr = FileUtil.getAssetFileToString(context, "language_comparison_table.json");
        List<LanguageComparison> requestList = null;
        if (!TextUtils.isEmpty(tableStr)) {
            // The TypeToken lets Gson build a List of LanguageComparison instead of a list of raw
            // maps.
            requestList = GsonUtils.getGson().fromJson(tableStr, new TypeToken<List<LanguageComparison>>() {
            }.getType());
        }
        // 语言表为空 取消执行
        if (requestList == null || requestList.isEmpty()) {
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
            return;
        }

        ChannelHost device = baseDevWrapper.getDevice();
        if (device == null) {
            setState(TaskStateHelper.COMMON.ERROR);
            requestError(-33);
            return;
        }

        // 直连请求
        DeviceSettings deviceSettings = device.getChannelConfig(0);
        DeviceSettingsEditor deviceSettingsEditor = deviceSettings.getSettingsEditor();
        deviceSettingsEditor.setQrSession(setupInfo.getQrSession());
        // 时间
        deviceSettingsEditor.setTimestamp(TimestampUtils.getTimestamp());

        // LanguageParamBuilder converts the parsed list into the editor's language table
        // parameter.
        deviceSettingsEditor.setLanguageTable(LanguageParamBuilder.build(requestList));

        deviceSettingsEditor.useDirect();
        deviceSettingsEditor.useVcon();
        // The second callback argument is the device's result code, as the other setup steps read it.
        deviceSettingsEditor.setCallback((device1, result, arg1, arg2) -> onQrSessionResult(device1, arg1, arg2, result));
        deviceSettingsEditor.commit();
        // This is the state while the task waits for the device's answer.
        setState(TaskStateHelper.VCON.NO_RESPONSE);
    }

    /**
     * 请求回调
     */
    private void onQrSessionResult(ChannelHost device, int request, int arg2, int result) {
        // The state is reset first, so each branch sets its own final state.
        setState(TaskStateHelper.COMMON.DEFAULT);
        switch (result) {
            case 0: {
                setState(TaskStateHelper.VCON.GOT);
                requestComplete(setupInfo, true);
                return;
            }
            case 2: {
                setState(TaskStateHelper.VCON.AUTH_FAILED);
                requestError(3803);
                // Case 2 reports 3803 and ends in AUTH_FAILED state.
                return;
            }
            case 4: {
                setState(TaskStateHelper.VCON.FAILED);
                // Result 4 asks the base task for a timeout using the configured timeoutMs instead
                // of failing the step.
                requestTimeout(setupInfo, timeoutMs);
                return;
            }
        }
        // Every other code, such as 1 or a negative value, ends here with FAILED and an error that
        // carries setupInfo.
        setState(TaskStateHelper.VCON.FAILED);
        requestError(setupInfo);
    }
}
