/*
 * Sends a new password to a directly connected device on channel 0 and, on success, makes it the
 * device password in the setup info. prepare requires a DeviceSetupInfo with a non-empty pending
 * password and accepts an optional timeout. onStart builds or reuses a device wrapper and commits
 * a settings edit. onModifyPwdResult maps the callback's result code to a task state and to
 * completion, a retry or an error. onStop clears running, so a later callback only logs.
 */
package com.dalvafen.device.task.setup;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravora.commonutils.utils.JsonUtils;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

public class ModifyPasswordTask extends BaseTask {

    private DeviceSetupInfo setupInfo;
    /**
     * Built once by ensureDeviceWrapper and reused on later starts, so its DeviceInfo reflects the
     * credentials in setupInfo at the time it was first created.
     */
    private DeviceWrapper deviceWrapper;
    // 默认超时时间
    private int timeoutMs = 20000;

    public ModifyPasswordTask(@NonNull Context context,
                              DeviceSetupTag deviceSetupTag,
                              int type) {
        super(context, deviceSetupTag, type);
    }

    @Override
    protected boolean prepare(Object... args) {
        if (args.length > 0) {
            setupInfo = (DeviceSetupInfo) args[0];
            if (args.length > 1) {
                // The optional second argument must be an Integer in milliseconds. It replaces the
                // 20000 default that is passed to the editor's setTimeout.
                timeoutMs = (int) args[1];
            }
        }
        // An empty pending password means there is nothing to send, so prepare fails.
        return setupInfo != null && !TextUtils.isEmpty(setupInfo.getPasswordNeedToSet());
    }

    @Override
    protected void onStart() {
        ensureDeviceWrapper();
        sendModifiedPassword();
    }

    @Override
    protected void onStop() {
        running = false;
    }

    private void ensureDeviceWrapper() {
        if(deviceWrapper == null) {
            if (DeviceListManager.getInstance() == null) {
                DeviceListManager.getInstance(context);
            }
            // The no-arg accessor is used only after the null check has had the chance to run the
            // context overload.
            deviceWrapper = DeviceListManager.getInstance().getWrapper(buildDeviceInfo());
        }
    }

    private DeviceInfo buildDeviceInfo() {
        // 此处为虚拟设备信息，只需要组装这些参数即可，其他不需要
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setEseeid(setupInfo.getEseeId());
        deviceInfo.setTutkid(setupInfo.getTutkId());
        deviceInfo.setSystem(!TextUtils.isEmpty(setupInfo.getTutkId()) ? "TUTK" : "");
        deviceInfo.setDevice_user(setupInfo.getDeviceUser());
        deviceInfo.setDevice_password(setupInfo.getDevicePassword());
        // The verify value is computed from the current time and the old password, at the moment
        // the wrapper is first built.
        deviceInfo.setVerify(JsonUtils.buildVerify(System.currentTimeMillis(), deviceInfo.getDevice_user(), setupInfo.getDevicePassword()));
        deviceInfo.setChannel_count(setupInfo.getChannelCount());
        deviceInfo.setThirdDeviceInfo(setupInfo.getThirdDeviceInfo());
        return deviceInfo;
    }

    private void sendModifiedPassword() {
        // If no wrapper was obtained, the method returns without setting any state or reporting
        // anything.
        if (deviceWrapper == null) {
            return;
        }
        setState(TaskStateHelper.COMMON.DEFAULT);
        String password = setupInfo.getPasswordNeedToSet();
        // This log line carries only a mask or an empty string, not the password itself.
        DeviceLog.log("MyTaskModifyDevPwd", "set real p: " + (TextUtils.isEmpty(password) ? "" : "******"), true);

        // 直连请求
        DeviceSettings settings = deviceWrapper.getDevice().getChannelConfig(0);
        DeviceSettingsEditor settingsEditor = settings.getSettingsEditor();
        // 设置新密码
        settingsEditor.setPassword(setupInfo.getDeviceUser(), password);

        // The edit uses the VCON, direct path with the configured timeout. The result handler is
        // registered before commit.
        settingsEditor.useVcon();
        settingsEditor.setTimeout(timeoutMs);

        settingsEditor.useDirect();

        settingsEditor.setCallback((device, result, extra, detail) -> onModifyPwdResult(device, result, extra, detail));

        // A non-zero return from commit sets CLOSED and reports an error straight away.
        int result = settingsEditor.commit();
        if (result != 0) {
            setState(TaskStateHelper.CONNECT.CLOSED);
            requestError(setupInfo);
        }
    }

    private void onModifyPwdResult(ChannelHost device, int result, int extra, int detail) {
        // The log line is written before the running check, so results that arrive after a stop
        // still appear in the log.
        DeviceLog.log("MyTaskModifyDevPwd", "modifyPwd: " + result + "\t" + extra + "\t" + detail + "\t" + running);
        if (!running) {
            return;
        }
        if (result == 0) {
            // 修改成功，之后使用新密码
            setState(TaskStateHelper.CONNECT.CONNECTED);
            // The pending password becomes the device password, so later steps that build a
            // DeviceInfo from setupInfo use the new one.
            setupInfo.setDevicePassword(setupInfo.getPasswordNeedToSet());
            requestComplete(setupInfo, true);
        } else if (result == 4) {
            // Result 4 sets TIMEOUT and requests a retry with the flag false. Result 2 sets
            // AUTH_FAILED, and any other code sets FAILED; both of those report an error.
            setState(TaskStateHelper.CONNECT.TIMEOUT);
            requestRetry(setupInfo, false);
        } else if (result == 2) {
            setState(TaskStateHelper.CONNECT.AUTH_FAILED);
            requestError(setupInfo);
        } else {
            setState(TaskStateHelper.CONNECT.FAILED);
            requestError(setupInfo);
        }
    }
}
