/*
 * Turns system Bluetooth broadcasts into BluetoothDataReceiver calls, based on each intent's
 * action. Nothing is forwarded while no listener is set.
 */
package com.dalvafen.device.receiver.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The broadcast receiver of a classic Bluetooth discovery: hands each device found, the end of the
 * discovery, and a dropped link to its listener.
 */
public class BluetoothScanReceiver extends BroadcastReceiver {

    private BluetoothDataReceiver listener;

    public void setListener(BluetoothDataReceiver listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDataReceiver l = listener;
        if (l == null || intent == null || intent.getAction() == null) {
            return;
        }
        // Read once for every action. The discovery-finished intent carries no device, so device
        // stays null for that action.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        switch (intent.getAction()) {
            case BluetoothDevice.ACTION_FOUND:
                if (device != null) {
                    l.onScanFound(device);
                }
                break;
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                l.onScanFinished();
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                // The device is not passed on, so the listener learns only that some link dropped.
                l.onACLDisconnected();
                break;
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                if (device != null) {
                    // Passes on the device so the listener can read its new bond state.
                    l.onDeviceStateChanged(device);
                }
                break;
            default:
                break;
        }
    }
}
