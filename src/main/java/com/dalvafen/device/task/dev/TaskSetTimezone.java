/*
 * Pushes the phone's time zone and current clock to a device over the connector's remote-data
 * channel, optionally with a new login password, and then waits for the device's reply. prepare
 * stores the DeviceSetupInfo, onStart builds and sends the set request and marks the task as
 * waiting, and the receiver registered in the constructor settles the task when an answer for the
 * same connect id arrives. The setup info is shared by both paths: the zone is written into its
 * IPCam record before sending, and the pending password becomes the device password only after the
 * device reports success.
 */
package com.dalvafen.device.task.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.connect.JAConnector;
import com.app.jagles.core.connect.RemoteRequest;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.log.DeviceLog;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimeZone;

public class TaskSetTimezone extends BaseTask {

    private static final String TAG = "MyTaskSetTimezone";

    /**
     * Stays registered for local broadcasts from construction until release, so release must be
     * called to drop it.
     */
    private VConReceiver mReceiver = new VConReceiver();
    private DeviceSetupInfo mSetupInfo;

    public TaskSetTimezone(Context context, DeviceSetupTag tag, int id) {
        super(context, tag, id);
        IntentFilter filterData = new IntentFilter("ja_result_remote_data");
        // the connector sends the device's answers as local broadcasts
        LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, filterData);
    }

    @Override
    public void release() {
        super.release();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
    }

    @Override
    protected boolean prepare(Object... args) {
        boolean init = false;
        try {
            // args[0] must be a DeviceSetupInfo; null or empty args or a wrong type throw here,
            // are caught, and leave prepare returning false.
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
    protected void onStart() {
        sendTimeZoneToDevice();
    }

    @Override
    protected void onStop() {
        // Stopping and timing out both ask for a retry with the same setup info; only the flag
        // passed differs.
        requestRetry(mSetupInfo, false);
    }

    @Override
    protected void handleTimeout() {
        requestRetry(mSetupInfo, true);
    }

    private void sendTimeZoneToDevice() {
        // 时区偏移编码为 时*100 + 分
        int temp = TimeZone.getDefault().getRawOffset() / 36000;
        // getRawOffset gives milliseconds without daylight saving, so the division above yields
        // hundredths of an hour: UTC+5:30 is 19800000 ms, giving 550, then 5.5, hour 5 and min 30,
        // so timeZone is 530. Because the cast truncates toward zero, -3:30 gives -350, hour -3,
        // min -30 and timeZone -330.
        float temp1 = temp * 1.0f / 100;
        int hour = (int) temp1;
        float temp2 = temp1 - hour;
        int min = (int) (temp2 * 60);
        int timeZone = hour * 100 + min;

        int unixTime = (int) (System.currentTimeMillis() / 1000); // 以当前时间为准

        // 记录时区
        if (mSetupInfo.getVconInfo().getIPCam() != null) {
            // Runs only when the IPCam record exists; otherwise the zone is sent but not recorded.
            mSetupInfo.getVconInfo().getIPCam().getSystemOperation().getTimeSync().setTimeZone(timeZone);
        }

        String password = mSetupInfo.getPasswordNeedToSet();
        // Only a non-empty pending password is prefixed with the admin user and Base64-encoded; it
        // is then added to the request as ModifyAuthorization.
        if (!TextUtils.isEmpty(password)) {
            password = "&admin" + "&&" + password;
            password = EncryptionUtil.encodeBase64(password);
        }
        String data;
        try {
            // the remote-setup form of the time set: zone and clock, and the new login when one is set
            JSONObject timeSync = new JSONObject().put("TimeZone", timeZone).put("UTCTime", unixTime);
            // The request logs in with the device's current user and password, not the one being
            // set.
            JSONObject request = RemoteRequest.create("set", 0, "", mSetupInfo.getDeviceUser(), mSetupInfo.getDevicePassword())
                    .put("IPCam", new JSONObject().put("SystemOperation", new JSONObject().put("TimeSync", timeSync)));
            if (!TextUtils.isEmpty(password)) {
                request.put("ModifyAuthorization", password);
            }
            data = request.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }

        DeviceLog.log(TAG, "sendTimeZoneToDevice: --> 设置时区 timeZone = " + timeZone + ", unixTime = " + unixTime);
        JAConnector.sendDeviceData(mSetupInfo.getConnectId(), 0, data);
        // The task waits in this state until a matching broadcast resets it, or until stop or
        // timeout.
        setState(TaskStateHelper.VCON.NO_RESPONSE);
    }

    private class VConReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before start or after the task has finished are ignored.
            if (!running) {
                return;
            }
            if (intent.getAction().equals("ja_result_remote_data")) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("ja_key_remote_message");
                String msg = bundle.getString("ja_key_remote_device");
                DeviceLog.log(TAG, "onReceive: 虚拟通道数据 msg = " + msg + ", data = " + data);
                // The device extra carries the connect id; replies for other connections are
                // dropped without touching state.
                if (!msg.equals(mSetupInfo.getConnectId())) {
                    return;
                }
                setState(TaskStateHelper.COMMON.DEFAULT);// 恢复状态
                // Replies without an option field reset the state but leave the task pending, so
                // it then ends only through stop or timeout.
                if (data.contains("\"option\"")) {
                    // {"cmd":3, "option":"failed"}
                    // {"cmd":3, "option":"success"}
                    if (data.contains("success")) {
                        // The pending password is adopted only on success, so later requests log
                        // in with the credentials the device now holds.
                        if (!TextUtils.isEmpty(mSetupInfo.getPasswordNeedToSet())) {
                            mSetupInfo.setDevicePassword(mSetupInfo.getPasswordNeedToSet());
                        }
                        setState(TaskStateHelper.VCON.GOT);
                        requestComplete(mSetupInfo, true);
                    } else {
                        setState(TaskStateHelper.VCON.FAILED);
                        requestError(mSetupInfo);
                    }
                }
            }
        }
    }
}
