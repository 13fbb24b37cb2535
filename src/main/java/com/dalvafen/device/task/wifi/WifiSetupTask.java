/*
 * Sends the user's Wi-Fi credentials to a connected device and waits for the device's reply, which
 * arrives as a local broadcast. The constructor registers the reply receiver. `prepare` must
 * supply the `DeviceSetupInfo` before `onStart` sends the command, since both the send and the
 * receiver read it. A recognised reply sets the task state and reports either completion or an
 * authorization error, while a timeout or stop requests a retry. `cancel2` unregisters the
 * receiver.
 */
package com.dalvafen.device.task.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.jagles.activity.command.builder.CommandBuilder;
import com.app.jagles.connect.JAConnector;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;

public class WifiSetupTask extends BaseTask {
    /**
     * Created with the task and set to null by `cancel2`, so the null check there stops a second
     * cancel from unregistering again.
     */
    private RemoteDataReceiver resultReceiver = new RemoteDataReceiver();
    private DeviceSetupInfo setupInfo;

    public WifiSetupTask(@NonNull Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
        // Registration happens at construction, so the receiver stays registered from creation
        // until `cancel2`, not just while the task runs.
        IntentFilter filter = new IntentFilter("ja_result_remote_data");
        LocalBroadcastManager.getInstance(this.context).registerReceiver(resultReceiver, filter);
    }

    private void sendWifiConfig() {
        // Command 211 carries the encoded SSID and password, an empty third field, and then the
        // device's own user name and password.
        String temp = CommandBuilder.build(211,
                EncryptionUtil.encode(setupInfo.getUserWifi().getSSID()),
                EncryptionUtil.encode(setupInfo.getUserWifi().getPassword()),
                "",
                setupInfo.getDeviceUser(),
                setupInfo.getDevicePassword());
        DeviceLog.print("MyTaskSetWif2Dev", "setWifi: sending wifi config");

        JAConnector.sendDeviceData(setupInfo.getConnectId(), 0, temp);
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
        // A timeout passes true to `requestRetry`, while `onStop` passes false.
        requestRetry(setupInfo, true);
    }

    @Override
    public void cancel2() {
        super.cancel2();
        if (null != resultReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    @Override
    protected boolean prepare(Object... datas) {
        try {
            // An empty array or an element of another type throws here and is swallowed, so
            // `setupInfo` keeps its earlier value, which is null on a first call, and `prepare`
            // then fails.
            setupInfo = (DeviceSetupInfo) datas[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        sendWifiConfig();
    }

    @Override
    protected void onStop() {
        requestRetry(setupInfo, false);
    }

    private class RemoteDataReceiver extends BroadcastReceiver {
        // Returns true when the device reply to the wifi command was recognised
        private boolean handleResponse(@NonNull String data) {
            // Only replies containing an "option" key are examined. Authorization failure is
            // tested before the success marker, so a reply holding both counts as an error.
            // Anything else returns false and leaves the state at `DEFAULT`.
            if (data.contains("\"option\"")) {
                if (data.contains("Authorization failed")) {
                    setState(TaskStateHelper.VCON.AUTH_FAILED);
                    requestError(setupInfo);
                    return true;
                } else if (data.contains("\"success\"")) {
                    setState(TaskStateHelper.VCON.GOT);
                    requestComplete(setupInfo, true);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DeviceLog.print("MyTaskSetWif2Dev", "onReceive() called with: context = [" + context + "], intent = [" + intent + "]");

            // Broadcasts that arrive while the task is not running are ignored.
            if (!running) {
                return;
            }

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            if (action.equals("ja_result_remote_data")) {
                Bundle bundle = intent.getExtras();
                String device = bundle.getString("ja_key_remote_device");
                String data = bundle.getString("ja_key_remote_message");
                DeviceLog.print("MyTaskSetWif2Dev", "onReceive: 虚拟通道数据 msg = " + device + ", data = " + data);

                // Only non-empty messages from this task's connection id are handled, and the
                // state is reset to `DEFAULT` before each one is parsed.
                if (device.equals(setupInfo.getConnectId()) && !TextUtils.isEmpty(data)) {
                    setState(TaskStateHelper.COMMON.DEFAULT);
                    handleResponse(data);
                }
            }
        }
    }
}
