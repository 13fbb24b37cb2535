/*
 * Sets a directly connected device's time zone and clock, plus a password when one is chosen, in
 * one settings edit on channel 0. sendTimezone builds a minimal DeviceInfo to get a wrapper, packs
 * the phone's default zone offset into an hours-times-100-plus-minutes value, and picks the
 * password from the global PasswordSetupType and the setup type. It then commits the edit, and the
 * callback adopts the password on success. Timeout requests a retry with the flag true, and stop
 * with false.
 */
package com.dalvafen.device.task.setup;

import android.content.Context;
import android.text.TextUtils;

import com.bravora.commonutils.utils.JsonUtils;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;
import com.dalvafen.bussiness.device.config.RecordQueryCallback;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.BaseDevWrapper;

import java.util.TimeZone;

/**
 * 设置设备时区、时间及密码
 */
public class SetTimezoneTask extends BaseTask {

    private DeviceSetupInfo setupInfo;
    /**
     * Holds the random password generated outside share mode, so a retry by the same task resends
     * the same value instead of a new one. It is cleared once the device accepts the change.
     */
    private String randomPassword;

    public SetTimezoneTask(Context context,
                           DeviceSetupTag deviceSetupTag,
                           int type) {
        super(context, deviceSetupTag, type);
    }

    @Override
    protected boolean prepare(Object... args) {
        try {
            // With no arguments or a wrong type, the exception is caught and prepare returns
            // false.
            setupInfo = (DeviceSetupInfo) args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  setupInfo != null;
    }

    @Override
    protected void onStart() {
        sendTimezone();
    }

    @Override
    protected void onStop() {
        requestRetry(setupInfo, false);
    }

    @Override
    protected void handleTimeout() {
        // A timeout requests a retry with the flag set to true; onStop passes false.
        requestRetry(setupInfo, true);
    }

    /**
     * 设置时区
     */
    private void sendTimezone() {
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

        BaseDevWrapper baseDevWrapper = DeviceListManager.getInstance().getWrapper(deviceInfo);
        // getRawOffset excludes daylight saving. Integer division by 36000 gives hundredths of an
        // hour, and dividing by 100 gives hours. For example, UTC+8 gives 28800000/36000 = 800,
        // then 8.0; UTC+5:30 gives 19800000/36000 = 550, then 5.5.
        float timezone = TimeZone.getDefault().getRawOffset() / 36000 * 1.0f / 100;
        int hours = (int) timezone;             // 获取时区小时数
        // The fractional hour becomes minutes, and the next line packs the two parts. For example,
        // 5.5 gives 5 and 30, so 530; UTC-3:30 gives -3.5, then -3 and -30, so -330.
        int minutes = ((int) ((timezone - hours) * 60));    // 获取时区换算成分钟后的分钟数
        timezone = hours * 100 + minutes;
        // Seconds since the epoch, truncated to an int.
        int systemTime = (int) (System.currentTimeMillis() / 1000);  //获取当前系统时间

        // 设置时区
        if (setupInfo.getVconInfo() != null && setupInfo.getVconInfo().getIPCam() != null
                && setupInfo.getVconInfo().getIPCam().getSystemOperation() != null
                && setupInfo.getVconInfo().getIPCam().getSystemOperation().getTimeSync() != null) {
            // The device info cached in setupInfo also gets the packed zone, but only when every
            // level down to TimeSync exists.
            setupInfo.getVconInfo().getIPCam().getSystemOperation().getTimeSync().setTimeZone((int) timezone);
        }

        String password;        // 需要设置的密码
        boolean setAuth = false;
        // 需要强制随机初次密码 & (不是独占设备)
        if (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_RANDOM && setupInfo.getType() != DeviceSetupType.MONOPOLY) {
            // 根据esee id生成密码
            password = WifiUtils.createPassword(setupInfo.getEseeId());
            // The password is stored as pending so the callback can adopt it as the device
            // password once the device accepts it.
            setupInfo.setPasswordNeedToSet(password);
            // 网关及TABLENVR同时设置鉴权
            setAuth = setupInfo.getType() == DeviceSetupType.GATEWAY
                    || setupInfo.getType() == DeviceSetupType.TABLENVR;
        } else {
            // 无需强制随机密码时，使用待设置的密码
            password = setupInfo.getPasswordNeedToSet();
            // In share mode the pending password from setupInfo is sent unchanged, and it may be
            // empty.
            if (!setupInfo.shouldAddWithShareMode()) {
                // 非分享模式下随机一个新密码
                if (TextUtils.isEmpty(randomPassword)){
                    // Generated only while the field is empty, so a retry after a timeout or a
                    // stop reuses the value from the first attempt.
                    randomPassword = WifiUtils.createRandomPassword(setupInfo.getEseeId(), 10, true);
                }
                password = randomPassword;
                setupInfo.setPasswordNeedToSet(password);
                DeviceLog.log("MyTaskSetTimezone", "set real p: " + (TextUtils.isEmpty(password) ? "" : "******"), true);
            }
        }
        AddDeviceBaseV2Log addDeviceLog = AddDeviceBaseV2Log.getCurrent();
        if (addDeviceLog == null) {
            addDeviceLog = new AddDeviceV3Log();
        }
        addDeviceLog.setWord(password);

        // 直连请求
        DeviceSettings settings = baseDevWrapper.getDevice().getChannelConfig(0);
        // An empty password skips both the password and the auth change, so only the time zone and
        // the clock are sent.
        DeviceSettingsEditor settingsEditor = settings.getSettingsEditor();
        // 设置新密码
        if (!TextUtils.isEmpty(password)) {
            settingsEditor.setPassword(setupInfo.getDeviceUser(), password);
        }
        // 网关鉴权
        if (setAuth && !TextUtils.isEmpty(password)) {
            // Auth is set only in the forced-random branch, for gateway and TABLENVR types, using
            // the same user and password.
            settingsEditor.setAuth(setupInfo.getDeviceUser(), password);
        }
        // 设置时区
        settingsEditor.setTimeZone((int)timezone);
        // 设置设备时间
        settingsEditor.setSystemTime(systemTime);

        settingsEditor.useDirect();
        settingsEditor.useVcon();
        // The time zone, clock, password and auth all travel in this one commit over the direct,
        // VCON path.
        settingsEditor.setCallback(new RecordQueryCallback() {
            @Override
            public void onResult(ChannelHost device, int result, int extra, int detail) {
                // Results that arrive after the task stopped are ignored.
                if (!running) {
                    return;
                }
                // The state is reset first. A result other than 0 or 1 stays at DEFAULT and
                // neither completes nor fails the task.
                setState(TaskStateHelper.COMMON.DEFAULT);
                if (result == 0) {
                    // A non-empty pending password becomes the device password, and channel 0
                    // is refreshed after the change.
                    if (!TextUtils.isEmpty(setupInfo.getPasswordNeedToSet())) {
                        setupInfo.setDevicePassword(setupInfo.getPasswordNeedToSet());
                        device.disconnectChannels(0);
                    }
                    setState(TaskStateHelper.VCON.GOT);
                    requestComplete(setupInfo, true);
                    // 置空,一次配对结束
                    randomPassword = null;
                } else if (result == 1) {
                    // Result 1 is the only code reported as an error here.
                    setState(TaskStateHelper.VCON.FAILED);
                    requestError(setupInfo);
                }
            }
        });
        settingsEditor.commit();
        // Logs the packed value, for example 800 for UTC+8 or 530 for UTC+5:30.
        DeviceLog.log("MyTaskSetTimezone", "sendTimeZoneToDevice: --> 设置时区timezone = " + (int) timezone);
        // This is the state while the task waits for the device's callback.
        setState(TaskStateHelper.VCON.NO_RESPONSE);
    }
}
