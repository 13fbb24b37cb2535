package com.dalvafen.device.task.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.app.jagles.video.GLVideoConnect;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.utils.LogcatUtil;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.bravora.commonutils.utils.protocol.DeviceProtocolUtil;

import java.util.TimeZone;

/**
 * Sends the phone's timezone and current time to the device over its connection and waits for a
 * broadcast reply that contains an "option" field.
 */
public class TaskSetTimezone extends BaseTask {

    private static final String TAG = "MyTaskSetTimezone";

    private VConReceiver mReceiver = new VConReceiver();
    private DeviceSetupInfo mSetupInfo;

    public TaskSetTimezone(Context context, DeviceSetupTag tag, int id) {
        super(context, tag, id);
        // The receiver lives as long as this object, not as long as the task runs, so onReceive
        // checks mIsRunning. release() must run once for each object, because Android throws when
        // a receiver that is not registered is unregistered.
        IntentFilter filterData = new IntentFilter("ja_result_remote_data");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 an export flag can be given; RECEIVER_NOT_EXPORTED keeps other apps
            // from delivering this action here.
            mContext.registerReceiver(mReceiver, filterData, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filterData);
        }
    }

    @Override
    public void release() {
        super.release();
        mContext.unregisterReceiver(mReceiver);
    }

    @Override
    protected boolean onTaskInit(Object... args) {
        boolean init = false;
        try {
            // An empty array or a wrong type leaves mSetupInfo null, so init fails.
            mSetupInfo = (DeviceSetupInfo) args[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mSetupInfo != null) {
            init = true;
        }
        return init;
    }

    @Override
    protected void onTaskStart() {
        sendTimeZoneToDevice();
    }

    @Override
    protected void onTaskStop() {
        requestTimeout(mSetupInfo, false);
    }

    @Override
    protected void onTaskTimeout() {
        requestTimeout(mSetupInfo, true);
    }

    private void sendTimeZoneToDevice() {
        // 时区偏移编码为 时*100 + 分
        int temp = TimeZone.getDefault().getRawOffset() / 36000;
        // Example: +5:30 gives 19800000 / 36000 = 550, then 5.5, hour 5, min 30, result 530. For
        // -3:30 the int cast truncates toward zero: -350, -3.5, hour -3, min -30, result -330.
        float temp1 = temp * 1.0f / 100;
        int hour = (int) temp1;
        float temp2 = temp1 - hour;
        int min = (int) (temp2 * 60);
        int timeZone = hour * 100 + min;

        int unixTime = (int) (System.currentTimeMillis() / 1000); // 以当前时间为准

        // 记录时区
        if (mSetupInfo.getVconInfo().getIPCam() != null) {
            mSetupInfo.getVconInfo().getIPCam().getSystemOperation().getTimeSync().setTimeZone(timeZone);
        }

        String password = mSetupInfo.getPasswordNeedToSet();
        // A null or empty password is passed on unchanged; otherwise it is sent as Base64 of
        // "&admin&&" plus the password.
        if (!TextUtils.isEmpty(password)) {
            password = "&admin" + "&&" + password;
            password = EncryptionUtil.encodeBase64(password);
        }
        String data = DeviceProtocolUtil.getString(106,
                timeZone, unixTime, "",
                mSetupInfo.getDeviceUser(), mSetupInfo.getDevicePassword(), password);

        LogcatUtil.d(TAG, "sendTimeZoneToDevice: --> 设置时区data = " + data);
        byte[] buffer = data.getBytes();
        GLVideoConnect.getInstance().SendData(mSetupInfo.getConnectId(),
                buffer, buffer.length, 0);
        // Stays NO_RESPONSE until the receiver sees a matching reply or the task times out.
        updateState(TaskStateHelper.VCON.NO_RESPONSE);
    }

    private class VConReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mIsRunning) {
                return;
            }
            if (intent.getAction().equals("ja_result_remote_data")) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("ja_key_remote_message");
                String msg = bundle.getString("ja_key_remote_device");
                LogcatUtil.d(TAG, "onReceive: 虚拟通道数据 msg = " + msg + ", data = " + data);
                // Replies from other connections are ignored.
                if (!msg.equals(mSetupInfo.getConnectId())) {
                    return;
                }
                updateState(TaskStateHelper.COMMON.DEFAULT);// 恢复状态
                // Any reply from this connection resets the state first, but only replies with
                // "option" end the task.
                if (data.contains("\"option\"")) {
                    // {"cmd":3, "option":"failed"}
                    // {"cmd":3, "option":"success"}
                    if (data.contains("success")) {
                        // The new password becomes the device password only after the device
                        // reports success.
                        if (mSetupInfo.getPasswordNeedToSet() != null) {
                            mSetupInfo.setDevicePassword(mSetupInfo.getPasswordNeedToSet());
                        }
                        updateState(TaskStateHelper.VCON.GOT);
                        requestComplete(mSetupInfo, true);
                    } else {
                        updateState(TaskStateHelper.VCON.FAILED);
                        requestError(mSetupInfo);
                    }
                }
            }
        }
    }
}
