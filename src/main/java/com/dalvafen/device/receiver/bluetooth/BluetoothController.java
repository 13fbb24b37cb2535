/*
 * Keeps one process-wide Bluetooth link over one of two paths chosen by useBle: an RFCOMM socket
 * read on its own thread, or a GATT client driven by gattCallback. connect always tears down the
 * previous link first. Link changes, service discovery and incoming bytes reach the single
 * listener through mainHandler, so that code runs on the main thread. BLE scan results are handed
 * on directly from the scan callback instead. write sends through whichever path is open, and GATT
 * takes precedence when both fields are set.
 */
package com.dalvafen.device.receiver.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalvafen.device.log.DeviceLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The phone's Bluetooth link to a camera during setup: finds devices (classic discovery, or a BLE
 * scan in BLE mode), connects to one (serial port profile, or GATT in BLE mode), writes the setup
 * frames and hands what the device sends to the listener on the main thread. One link at a time.
 */
@SuppressLint("MissingPermission")
public class BluetoothController {
    private static final String TAG = "BluetoothController";
    /**
     * The standard Serial Port Profile UUID, used to open the RFCOMM socket in connect.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Client Characteristic Configuration descriptor: writing the enable-notification value to it
     * asks the device to start sending notifications.
     */
    private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static BluetoothController instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothDataReceiver listener;
    /**
     * Read only when startDiscovery or connect runs, so changing it leaves a link that is already
     * open on its current path.
     */
    private boolean useBle;

    private BluetoothSocket socket;
    private OutputStream output;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * Volatile because the socket thread and the GATT callbacks write these while callers read
     * them from their own threads.
     */
    private volatile boolean connected;
    private volatile String connectedAddress;
    /**
     * Created once and kept, so stopDiscovery can stop the same scan that startDiscovery started.
     */
    private ScanCallback leScanCallback;
    /**
     * Notification descriptors still to be written after service discovery; writeNextDescriptor
     * drains them one write at a time.
     */
    private final java.util.concurrent.ConcurrentLinkedQueue<BluetoothGattDescriptor> pendingDescriptors =
            new java.util.concurrent.ConcurrentLinkedQueue<>();

    public static synchronized BluetoothController getInstance(Context context) {
        BluetoothController controller = getInstance();
        // Only the first non-null context is kept, as its application context. Without one,
        // connect takes the socket path even in BLE mode.
        if (controller.context == null && context != null) {
            controller.context = context.getApplicationContext();
        }
        return controller;
    }

    public static synchronized BluetoothController getInstance() {
        if (instance == null) {
            instance = new BluetoothController();
        }
        return instance;
    }

    private BluetoothAdapter adapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public void setListener(BluetoothDataReceiver listener) {
        this.listener = listener;
    }

    public void setUseBle(boolean useBle) {
        this.useBle = useBle;
    }

    public boolean isUseBle() {
        return useBle;
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnectedTo(String address) {
        return connected && address != null && address.equals(connectedAddress);
    }

    /**
     * Starts looking for devices; false when Bluetooth is off (it is then switched on where the
     * system allows, and the caller tries again).
     */
    public boolean startDiscovery(Context context) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            return false;
        }
        try {
            if (!adapter.isEnabled()) {
                // Enabling is asynchronous, so this call reports failure and leaves the retry to
                // the caller once the adapter is on.
                adapter.enable();
                return false;
            }
            // Uses a BLE scan when asked for and a scanner exists. Otherwise it falls through to
            // classic discovery, whose devices arrive as system broadcasts such as those
            // BluetoothScanReceiver handles.
            if (useBle && adapter.getBluetoothLeScanner() != null) {
                if (leScanCallback == null) {
                    leScanCallback = new ScanCallback() {
                        @Override
                        public void onScanResult(int callbackType, ScanResult result) {
                            // onScanFound is called here on the scan callback's thread, not posted
                            // to the main thread like the other callbacks.
                            BluetoothDataReceiver l = listener;
                            if (l != null && result.getDevice() != null) {
                                l.onScanFound(result.getDevice());
                            }
                        }
                    };
                }
                adapter.getBluetoothLeScanner().startScan(leScanCallback);
                return true;
            }
            // A discovery that is already running counts as success and is not restarted.
            return adapter.isDiscovering() || adapter.startDiscovery();
        } catch (SecurityException e) {
            DeviceLog.log(TAG, "startDiscovery: " + e);
            return false;
        }
    }

    public void stopDiscovery() {
        BluetoothAdapter adapter = adapter();
        if (adapter == null) {
            return;
        }
        try {
            // Stops both kinds of search, since it cannot tell which one startDiscovery chose.
            if (leScanCallback != null && adapter.getBluetoothLeScanner() != null) {
                adapter.getBluetoothLeScanner().stopScan(leScanCallback);
            }
            adapter.cancelDiscovery();
        } catch (SecurityException e) {
            DeviceLog.log(TAG, "stopDiscovery: " + e);
        }
    }

    /** Connects to the device with this address; the listener hears onConnectChanged. */
    public void connect(final String address) {
        BluetoothAdapter adapter = adapter();
        if (adapter == null || address == null) {
            report(false, address);
            return;
        }
        // Tears down any previous socket or GATT link first, so at most one link is open at a
        // time.
        disconnect();
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            if (useBle && context != null) {
                // autoConnect is false, so this is a direct attempt; the outcome arrives in
                // onConnectionStateChange, not here.
                gatt = device.connectGatt(context, false, gattCallback);
                return;
            }
            final BluetoothSocket s = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket = s;
            // The blocking connect and the read loop run on their own thread, and that thread
            // reports the outcome.
            new Thread(() -> runSocket(s, address), "bt-spp").start();
        } catch (IllegalArgumentException | SecurityException | IOException e) {
            DeviceLog.log(TAG, "connect: " + e);
            report(false, address);
        }
    }

    private void runSocket(BluetoothSocket s, String address) {
        try {
            // Cancels any running discovery before the blocking connect, so the search is not
            // still running during the connection attempt.
            adapter().cancelDiscovery();
            s.connect();
            output = s.getOutputStream();
            InputStream input = s.getInputStream();
            // The address and flag are set before the posted report, so isConnectedTo already
            // holds when the listener runs.
            connectedAddress = address;
            connected = true;
            report(true, address);
            byte[] buffer = new byte[1024];
            int len;
            // read blocks until bytes arrive. A return of -1 at end of stream, or an IOException
            // once disconnect closes the socket, ends the loop.
            while ((len = input.read(buffer)) > 0) {
                // Copied because the buffer is reused by the next read before the posted delivery
                // runs. For example, 20 bytes read gives a 20-byte array.
                received(java.util.Arrays.copyOf(buffer, len));
            }
        } catch (IOException | SecurityException e) {
            DeviceLog.log(TAG, "spp: " + e);
        }
        // Only the current socket's thread reports the drop. After disconnect or a newer connect,
        // socket no longer equals s, so a stale thread stays quiet.
        if (socket == s) {
            connected = false;
            report(false, address);
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // status is not checked; the new state alone decides the flag and the report.
            boolean up = newState == BluetoothProfile.STATE_CONNECTED;
            connected = up;
            connectedAddress = up ? g.getDevice().getAddress() : null;
            report(up, g.getDevice().getAddress());
            if (up) {
                // Services are looked up only once the link is up; the results arrive in
                // onServicesDiscovered.
                g.discoverServices();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // the first writable characteristic takes the frames, notifying ones bring the answers
            pendingDescriptors.clear();
            // Searches all services in order. The write characteristic found first stays in place
            // until disconnect clears it.
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (writeCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = c;
                    }
                    if ((p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        // This only routes notifications to onCharacteristicChanged locally; the
                        // device starts sending once the queued descriptor write reaches it.
                        g.setCharacteristicNotification(c, true);
                        BluetoothGattDescriptor d = c.getDescriptor(CLIENT_CONFIG_UUID);
                        if (d != null) {
                            d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            pendingDescriptors.add(d);
                        }
                    }
                }
            }
            // Starts the write chain; onDescriptorWrite continues it after each write completes.
            writeNextDescriptor(g);
            // Posted straight away, so the listener may hear this before every descriptor write
            // has finished.
            mainHandler.post(() -> {
                BluetoothDataReceiver l = listener;
                if (l != null) {
                    l.onServicesDiscovered();
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            // Moves on to the next descriptor whatever the status of the write that just finished.
            writeNextDescriptor(g);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            if (value != null) {
                received(value);
            }
        }
    };

    private void writeNextDescriptor(BluetoothGatt g) {
        BluetoothGattDescriptor d;
        // A true return means a write is under way, so the loop stops and waits for
        // onDescriptorWrite. A false return is logged and the next descriptor is tried at once.
        while ((d = pendingDescriptors.poll()) != null && !g.writeDescriptor(d)) {
            DeviceLog.log(TAG, "writeDescriptor failed: " + d.getCharacteristic().getUuid());
        }
    }

    private void received(final byte[] data) {
        // The listener is read when the runnable runs on the main thread, so a listener swapped in
        // before then gets the data.
        mainHandler.post(() -> {
            BluetoothDataReceiver l = listener;
            if (l != null) {
                l.onDataReceived(data, data.length);
            }
        });
    }

    private void report(final boolean up, final String address) {
        mainHandler.post(() -> {
            BluetoothDataReceiver l = listener;
            if (l != null) {
                l.onConnectChanged(up, address);
            }
        });
    }

    /** Sends data to the connected device; false when there is no link or the write failed. */
    public boolean write(byte[] data) {
        try {
            if (gatt != null && writeCharacteristic != null) {
                writeCharacteristic.setValue(data);
                // True only means the write was started; the device's acknowledgement is not
                // awaited.
                return gatt.writeCharacteristic(writeCharacteristic);
            }
            if (output != null) {
                // Blocks on the caller's thread until the stream accepts the bytes.
                output.write(data);
                output.flush();
                return true;
            }
        } catch (IOException | SecurityException e) {
            DeviceLog.log(TAG, "write: " + e);
        }
        return false;
    }

    public void disconnect() {
        // The flags are cleared first so isConnected turns false at once. disconnect itself posts
        // no onConnectChanged.
        connected = false;
        connectedAddress = null;
        try {
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
        } catch (SecurityException e) {
            DeviceLog.log(TAG, "disconnect: " + e);
        }
        gatt = null;
        writeCharacteristic = null;
        BluetoothSocket s = socket;
        // socket is cleared before close, so when close unblocks runSocket's read, its
        // current-socket check fails and it reports nothing.
        socket = null;
        output = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException e) {
                DeviceLog.log(TAG, "disconnect: " + e);
            }
        }
    }
}
