/*
 * Base for steps that send a request to the device over Bluetooth and wait for its JSON reply.
 * prepare attaches the reply listener to the shared BluetoothController; subclasses send in
 * onStart and name the reply id to wait for. Each received chunk is parsed as a
 * BluetoothResponseInfo, and incomplete JSON is buffered and joined with the next distinct chunk.
 * A reply with the expected id completes the run when res is 0 and fails it otherwise. On timeout
 * the request is retried while still connected, and the run fails if the link or Bluetooth is
 * gone.
 */
package com.dalvafen.device.task.bluetooth;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.BluetoothResponseInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.receiver.bluetooth.BluetoothDataReceiver;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.GsonUtils;

/**
 * 配网-蓝牙发送WiFi信息
 */
public abstract class BluetoothSendWifiTask extends BaseTask {

    protected BluetoothController bluetoothManager;
    protected BluetoothDataReceiver readListener;

    public BluetoothSendWifiTask(Context context, DeviceSetupTag stepTag, int timeoutSeconds) {
        super(context, stepTag, timeoutSeconds);
        // Called from the constructor through an overridable method, so a subclass override runs
        // before that subclass's own fields are initialised.
        readListener = createReadListener();
    }

    @Override
    protected boolean prepare(Object... data) {
        bluetoothManager = BluetoothController.getInstance(context);
        // Replaces whatever listener the shared controller had before.
        bluetoothManager.setListener(readListener);
        return true;
    }

    protected BluetoothDataReceiver createReadListener() {
        return new ResponseListener();
    }

    @Override
    protected void onStop() {

    }

    /**
     * The only reply id handleResponse acts on; replies with other ids are logged and ignored.
     */
    protected abstract int getExpectedId();

    @Override
    protected void handleTimeout() {
        // super ends the run first; the retry below restarts it, and so calls onStart again, only
        // if the callback declines.
        super.handleTimeout();
        if (bluetoothManager.isEnabled()) {
            if (bluetoothManager.isConnected()) {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "handleStepTimeOut: --> 蓝牙未回复, 重发", true);
                requestRetry(null, true);
            } else {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "handleStepTimeOut: --> 接收超时，蓝牙已断开", true);
                setState(TaskStateHelper.BLUETOOTH.INTERRUPT);
                // Error data true marks a lost link; a disabled adapter reports null instead.
                requestError(true);
            }
        } else {
            DeviceLog.log("MyTaskSendWifiInfoByBT", "handleStepTimeOut: --> 接收超时，蓝牙已关闭", true);
            setState(TaskStateHelper.BLUETOOTH.DISABLED);
            requestError(null);
        }
    }

    private class ResponseListener extends BluetoothDataReceiver {
        /**
         * Last chunk appended to the buffer; the same chunk arriving again right after is not
         * appended twice.
         */
        private String lastDataStr = "";
        /**
         * Buffered partial JSON; null when nothing is pending.
         */
        private String jsonStr;

        @Override
        public void onDataReceived(byte[] data, int len) {
            if (!running) {
                return;
            }
            // Decoded with the platform default charset.
            String dataStr = new String(data, 0, len);
            DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: dataStr = 【" + dataStr + "】, len = " + len);
            BluetoothResponseInfo info = parseResponse(dataStr);
            if (info != null) {
                handleResponse(info);
            }
        }

        private void handleResponse(BluetoothResponseInfo info) {
            int expectedId = getExpectedId();
            if (info.getId() == expectedId) {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: 蓝牙收到回复， res = " + info.getRes());
                // RECEIVE_ERROR is replaced by RECEIVED only when res is 0, so a failed reply
                // leaves it set.
                setState(TaskStateHelper.BLUETOOTH.RECEIVE_ERROR);
                if (info.getRes() != 0) {
                    requestError(null);
                } else {
                    setState(TaskStateHelper.BLUETOOTH.RECEIVED);
                    requestComplete(info, true);
                }
            } else {
                DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: 收到回复，不是目标数据", true);
            }
        }

        private BluetoothResponseInfo parseResponse(String dataStr) {
            BluetoothResponseInfo info = null;
            try {
                // A chunk that parses alone also discards any buffered part.
                info = GsonUtils.getGson().fromJson(dataStr, BluetoothResponseInfo.class);
                jsonStr = null;
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // The first chunk that fails to parse starts the buffer.
                if (jsonStr == null) {
                    DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: 接收json数据不完整，缓存本次数据", true);
                    jsonStr = dataStr;
                    lastDataStr = "";
                } else if (!lastDataStr.equals(dataStr)) {
                    lastDataStr = dataStr;
                    jsonStr += dataStr;
                    DeviceLog.log("MyTaskSendWifiInfoByBT", "onDataReceived: 接收数据json不完整，存在缓存，拼接数据 = 【" + jsonStr + "】");
                    try {
                        info = GsonUtils.getGson().fromJson(jsonStr, BluetoothResponseInfo.class);
                        jsonStr = null;
                    } catch (JsonSyntaxException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return info;
        }

    }

}
