package com.dalvafen.device.receiver.bluetooth.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Sends small packets to a camera waiting for Bluetooth (BLE) pairing by advertising them: each
 * packet goes out as the manufacturer data of an advertisement (the manufacturer id made of the
 * two letters given, e.g. "JA") until the next packet or a flush. The listener hears when the
 * phone's Bluetooth is ready to advertise and when it went away.
 */
public class BleTransport {

    /** What the sender is told. */
    public interface BleTransportListener {
        void onReady();

        void onClosed();
    }

    private final Context context;
    private BleTransportListener listener;
    private AdvertiseCallback current;

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            BleTransportListener l = listener;
            if (l == null) {
                return;
            }
            if (state == BluetoothAdapter.STATE_ON) {
                l.onReady();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                current = null;
                l.onClosed();
            }
        }
    };
    private boolean registered;

    public BleTransport(Context context) {
        this.context = context;
    }

    public void setListener(BleTransportListener listener) {
        this.listener = listener;
        if (listener != null && !registered) {
            context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            registered = true;
        }
    }

    /** True when Bluetooth is on and the phone can advertise. */
    public boolean isConnected() {
        return advertiser() != null;
    }

    /** Advertises one packet under the manufacturer id made of the two letters of name. */
    public synchronized void send(String name, byte[] packet) {
        BluetoothLeAdvertiser advertiser = advertiser();
        if (advertiser == null) {
            return;
        }
        stopCurrent(advertiser);
        int manufacturerId = ((name.charAt(0) & 0xff) << 8) | (name.charAt(1) & 0xff);
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(false)
                .build();
        AdvertiseData data = new AdvertiseData.Builder()
                .addManufacturerData(manufacturerId, packet)
                .build();
        current = new AdvertiseCallback() {
        };
        try {
            advertiser.startAdvertising(settings, data, current);
        } catch (SecurityException e) {
            current = null;
        }
    }

    /** Ends the advertisement of the last packet. */
    public synchronized void flush() {
        BluetoothLeAdvertiser advertiser = advertiser();
        if (advertiser != null) {
            stopCurrent(advertiser);
        }
        current = null;
    }

    /** Stops advertising and stops listening to Bluetooth. */
    public synchronized void disconnect() {
        flush();
        if (registered) {
            context.unregisterReceiver(stateReceiver);
            registered = false;
        }
        BleTransportListener l = listener;
        if (l != null) {
            l.onClosed();
        }
    }

    private void stopCurrent(BluetoothLeAdvertiser advertiser) {
        if (current != null) {
            try {
                advertiser.stopAdvertising(current);
            } catch (SecurityException ignored) {
                // nothing is advertising without the permission
            }
        }
    }

    private BluetoothLeAdvertiser advertiser() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeAdvertiser();
    }
}
