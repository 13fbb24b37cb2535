/*
 * Asks the connected device for its list of nearby access points. onStart writes one command built
 * by BluetoothCommand, and the inherited listener completes the run on a reply whose id matches
 * the number used in that command.
 */
package com.dalvafen.device.task.bluetooth;

import android.content.Context;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.task.TaskStateHelper;
import com.bravora.commonutils.utils.bluetooth.BluetoothCommand;

/**
 * 配网-获取周围的AP列表
 */
public class GetNearApByBluetoothTask extends BluetoothSendWifiTask {

    private static final String LOG_TAG = "TaskGetNearAPByBT";

    public GetNearApByBluetoothTask(Context context, DeviceSetupTag stepTag, int timeoutSeconds) {
        super(context, stepTag, timeoutSeconds);
    }

    private void sendQuery() {
        String msg = BluetoothCommand.build(115, 1286244);
        DeviceLog.log(LOG_TAG, "msg = " + msg);
        if (bluetoothManager.write(msg.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            // A successful write only means the command was sent; NO_RESPONSE holds until a
            // matching reply arrives or the timeout retries.
            setState(TaskStateHelper.BLUETOOTH.NO_RESPONSE);
        } else {
            setState(TaskStateHelper.BLUETOOTH.SEND_FAILED);
            requestError(null);
        }
    }

    @Override
    protected void onStart() {
        sendQuery();
    }

    @Override
    protected int getExpectedId() {
        return 1286244;
    }

}
