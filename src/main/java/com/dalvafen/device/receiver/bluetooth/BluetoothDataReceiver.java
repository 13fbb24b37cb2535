package com.dalvafen.device.receiver.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * What the Bluetooth side tells the setup steps: devices found by a scan, the link coming up or
 * going down, the BLE services found, and the data the device sends. Each callback does nothing
 * unless overridden.
 */
public class BluetoothDataReceiver {

    public void onScanFound(BluetoothDevice device) {
    }

    public void onScanFinished() {
    }

    public void onConnectChanged(boolean isConnected, String deviceAddress) {
    }

    public void onServicesDiscovered() {
    }

    public void onACLDisconnected() {
    }

    public void onDeviceStateChanged(BluetoothDevice device) {
    }

    public void onDataReceived(byte[] data, int len) {
    }
}
