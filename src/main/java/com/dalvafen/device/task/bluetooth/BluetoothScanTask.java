/*
 * Scans over Bluetooth for the device being set up. prepare wires one ScanResultListener to both
 * the shared BluetoothController, when BLE is used, and a broadcast receiver for discovery
 * results, and takes an optional DeviceSetupInfo. On API 23 and up, onStart first requires
 * location services, then starts discovery. Found devices are filtered by name, address and type.
 * With setup info, a device whose name contains its id completes the run; without setup info, a
 * matching device name is reported as an unsuccessful completion that carries the device.
 */
package com.dalvafen.device.task.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.receiver.bluetooth.BluetoothDataReceiver;
import com.dalvafen.device.receiver.bluetooth.BluetoothScanReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.LocationUtils;

/**
 * 配网-针对于不同版本/权限进行蓝牙、定位的开启
 * 流程（见 {@link #startScan()}）
 */
public class BluetoothScanTask extends BaseTask {

    private DeviceSetupInfo setupInfo;
    /**
     * Set from the result of the last startDiscovery; false means discovery started.
     */
    private boolean waitingEnable = false;
    private ScanResultListener scanListener;
    private BluetoothController bluetoothManager;
    private BluetoothScanReceiver receiver;

    public BluetoothScanTask(Context context, DeviceSetupTag stepTag, int timeoutSeconds) {
        super(context, stepTag, timeoutSeconds);
    }

    private void ensureReceiver() {
        if (scanListener ==null){
            scanListener = new ScanResultListener();
        }
        if (bluetoothManager == null) {
            // Created once, and BLE is switched on for the shared controller before the first
            // listener is attached.
            bluetoothManager = BluetoothController.getInstance(context.getApplicationContext());
            bluetoothManager.setUseBle(true);
        }
        // The controller gets the listener only in BLE mode; ACTION_FOUND results reach the same
        // listener through the receiver.
        if (bluetoothManager.isUseBle()) {
            bluetoothManager.setListener(scanListener);
        }
        if (receiver == null) {
            receiver = new BluetoothScanReceiver();
            receiver.setListener(scanListener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            // Registered on the task's context and unregistered in cancel, so a prepare after
            // cancel registers again.
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected boolean prepare(Object... data) {
        ensureReceiver();
        // If data is null or empty, setupInfo keeps its previous value and prepare still succeeds.
        if (data != null) {
            try {
                setupInfo = (DeviceSetupInfo) data[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    protected void handleTimeout() {
        // Skips the base handling, so the run stays marked running while the callback is asked
        // whether to restart at once.
        requestRetry(null, true);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (receiver != null) {
            receiver.setListener(null);
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (bluetoothManager != null) {
            bluetoothManager.setListener(null);
        }
    }

    @Override
    protected void onStart() {
        startScan();
    }

    @Override
    protected void onStop() {
        if (bluetoothManager != null) {
            bluetoothManager.stopDiscovery();
        }
    }

    private void startScan() {
        /*
         * 1.如果Android版本在6.0以上,需要开启定位服务
         * 2.如果已在等待蓝牙开启而蓝牙仍未开启,报错
         */
        if (Build.VERSION.SDK_INT >= 23 && !LocationUtils.isLocationEnabled(context)) {
            // Opens the location settings screen and fails the run with error data 0.
            LocationUtils.openLocationSettings(context);
            requestError(0);
        } else {
            if (waitingEnable && !bluetoothManager.isEnabled()) {
                requestError(null);
            } else {
                // A false return sets waitingEnable, so the next start errors if Bluetooth is
                // still off.
                waitingEnable = !bluetoothManager.startDiscovery(context);
            }
        }
    }

    private class ScanResultListener extends BluetoothDataReceiver {

        @Override
        public void onScanFound(BluetoothDevice bluetoothDevice) {
            if (!running) {
                return;
            }
            String name = bluetoothDevice.getName();
            DeviceLog.log("MyTaskScanBluetooth", "onScanFound: name = " + name + ", address = " + bluetoothDevice.getAddress() + ", type = " + bluetoothDevice.getType());
            // Devices without a name, and the all-zero address, are skipped.
            if (name == null || bluetoothDevice.getAddress().equals("00:00:00:00:00:00")) {
                return;
            }
            // In BLE mode only LE devices pass.
            if (bluetoothManager.isUseBle() && bluetoothDevice.getType() != BluetoothDevice.DEVICE_TYPE_LE) {
                return;
            }
            if (setupInfo != null) {
                // Succeeds only for a device of the scanned type whose name contains the device id,
                // and stores its address.
                int expectedType = bluetoothManager.isUseBle() ? BluetoothDevice.DEVICE_TYPE_LE : BluetoothDevice.DEVICE_TYPE_CLASSIC;
                if (bluetoothDevice.getType() == expectedType && name.contains(setupInfo.getDeviceId())) {
                    setupInfo.setDeviceAddress(bluetoothDevice.getAddress());
                    requestComplete(setupInfo, true);
                }
            } else if (WifiUtils.isDeviceName(name) || name.contains("cchip")) {
                requestComplete(bluetoothDevice, false);
            }
        }
    }

}
