/*
 * Connects to the device address held in a DeviceSetupInfo through the shared BluetoothController,
 * and completes once the link is confirmed. prepare attaches a listener and a Handler and takes
 * the setup info. onStart completes at once if the device is already connected to that address;
 * otherwise it starts a connect. The listener then follows connection events: for SPP the link is
 * checked again 500 ms after connect, for BLE the check waits for service discovery, and an ACL
 * disconnect ends the run as an error. cancel disconnects, detaches the listener and clears
 * pending checks.
 */
package com.dalvafen.device.task.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothDataReceiver;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;

/**
 * 配网-蓝牙连接
 */
public class BluetoothConnectTask extends BaseTask {

    /**
     * Shared controller; each prepare points its listener at this task's ConnectListener, and
     * cancel clears it.
     */
    private BluetoothController bluetoothManager;
    private DeviceSetupInfo setupInfo;
    private ConnectListener connectListener;
    private Handler handler;

    public BluetoothConnectTask(Context context, DeviceSetupTag stepTag, int timeoutSeconds) {
        super(context, stepTag, timeoutSeconds);
    }

    /**
     * Listener is created once; handler and listener attachment are restored after cancel. new Handler() binds to the looper of the thread
     * calling prepare.
     */
    private void initBluetooth() {
        if (bluetoothManager == null) {
            connectListener = new ConnectListener();
            bluetoothManager = BluetoothController.getInstance();
        }
        if (handler == null) {
            handler = new Handler();
        }
        bluetoothManager.setListener(connectListener);
    }

    @Override
    protected boolean prepare(Object... data) {
        initBluetooth();
        try {
            // A null, empty or wrongly typed argument is caught here and leaves setupInfo as it
            // was, so prepare still succeeds if an earlier exec set it.
            setupInfo = (DeviceSetupInfo) data[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return setupInfo != null;
    }

    @Override
    protected void handleTimeout() {
        // super ends the run first, then requestRetry asks the callback on the UI thread. If the
        // callback declines, the task restarts at once and connects again.
        super.handleTimeout();
        requestRetry(null, true);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (bluetoothManager != null) {
            // Drops the link and detaches from the shared controller so that no later events reach
            // this task.
            bluetoothManager.disconnect();
            bluetoothManager.setListener(null);

        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            // Nulled so the next prepare builds a new Handler on the calling thread.
            handler = null;
        }
    }

    @Override
    protected void onStart() {
        // Already connected to the target, so the run completes without reconnecting.
        if (bluetoothManager.isConnectedTo(setupInfo.getDeviceAddress())) {
            DeviceLog.log("MyTaskConnectBluetooth", "onTaskStart: Bluetooth connected, requestComplete", true);
            requestComplete(null, true);
        } else {
            setState(TaskStateHelper.COMMON.DEFAULT);
            bluetoothManager.connect(setupInfo.getDeviceAddress());
        }
    }

    @Override
    protected void onStop() {

    }

    /**
     * Receives the controller's events; each handler ignores events while the task is not running.
     */
    private class ConnectListener extends BluetoothDataReceiver {

        /**
         * Runs 500 ms after a connect or a service discovery. It completes only if the link is
         * still up; otherwise it marks INTERRUPT and leaves the run open for the timeout to retry.
         */
        private Runnable mVerifyContactRunnable = new Runnable() {
            @Override
            public void run() {
                if (!running) {
                    return;
                }
                if (bluetoothManager.isConnected()) {
                    DeviceLog.log("MyTaskConnectBluetooth", "run: 确认连接成功");
                    requestComplete(null, true);
                } else {
                    DeviceLog.log("MyTaskConnectBluetooth", "run: 连接后断开，准备重连");
                    setState(TaskStateHelper.BLUETOOTH.INTERRUPT);
                }
            }
        };

        @Override
        public void onConnectChanged(boolean isConnected, final String deviceAddress) {
            DeviceLog.log("MyTaskConnectBluetooth", "onConnectChanged() called with: isConnected = [" + isConnected + "], address = [" + deviceAddress + "], mIsRunning = " + running);
            if (!running) {
                return;
            }
            if (isConnected) {
                // BLE is not done at connect; it waits for onServicesDiscovered before the delayed
                // check.
                if (bluetoothManager.isUseBle()) {
                    DeviceLog.log("MyTaskConnectBluetooth", "run: BLE连接成功，等待搜索服务");
                    setState(TaskStateHelper.BLUETOOTH.SERVICES_NOT_FOUND);
                } else {
                    DeviceLog.log("MyTaskConnectBluetooth", "run: SPP连接成功，等待确认状态");
                    setState(TaskStateHelper.BLUETOOTH.CONNECTED);
                    handler.postDelayed(mVerifyContactRunnable, 500);
                }
            }
        }

        @Override
        public void onServicesDiscovered() {
            Log.d("MyTaskConnectBluetooth", "onServicesDiscovered: ");
            if (!running) {
                return;
            }
            if (bluetoothManager.isConnected()) {
                DeviceLog.log("MyTaskConnectBluetooth", "run: BLE搜索服务成功，等待确认状态");
                setState(TaskStateHelper.BLUETOOTH.SERVICES_FOUND);
                handler.postDelayed(mVerifyContactRunnable, 500);
            } else {
                DeviceLog.log("MyTaskConnectBluetooth", "run: BLE搜索服务成功，但连接断开，重连");
                setState(TaskStateHelper.BLUETOOTH.INTERRUPT);
            }
        }

        @Override
        public void onACLDisconnected() {
            Log.d("MyTaskConnectBluetooth", "onACLDisconnected: ");
            if (!running) {
                return;
            }
            // A link loss during a run ends it as an error, not as a reconnect.
            requestError(null);
        }

        @Override
        public void onDeviceStateChanged(BluetoothDevice device) {

        }

    }
}
