/*
 * Runs one BLE scan at a time for the whole process. Each result's first manufacturer data is read
 * as text and kept only if CodeExtra accepts it as a BLE code. A code is passed to the listener
 * only the first time it is seen in each scan. startScan and stopScan or release bracket a scan,
 * and a newer startScan replaces the listener.
 */
package com.dalvafen.device.receiver.bluetooth.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.util.SparseArray;

import com.dalvafen.device.pojo.CodeExtra;

import java.nio.charset.StandardCharsets;

/**
 * Looks for cameras waiting for Bluetooth (BLE) pairing near the phone. Such a camera advertises
 * its printed code (the "ID=…&T=…&B=1" text) as manufacturer data; each camera found is reported
 * once a scan.
 */
public class BleScanManager {

    /** What the scanning screen is told. */
    public interface BleScanListener {
        void onDeviceFound(BleScanResult result);

        void onScanFailed(int errorCode);
    }

    /** One camera found: its advertised code and what the code and the radio say about it. */
    public static class BleScanResult {
        private final String code;
        private final String bleName;
        private final String mac;
        private final int rssi;
        private final CodeExtra extra;

        public BleScanResult(String code, String bleName, String mac, int rssi) {
            this.code = code;
            this.bleName = bleName;
            this.mac = mac;
            this.rssi = rssi;
            // The code is parsed once here, and the id and type getters read from this result.
            this.extra = new CodeExtra(code);
        }

        public String getCode() {
            return code;
        }

        public String getBleName() {
            return bleName;
        }

        public String getMac() {
            return mac;
        }

        public int getRssi() {
            return rssi;
        }

        public String getEseeId() {
            return extra.getEseeId();
        }

        /** The name shown for the camera: its Bluetooth name, else its id. */
        public String getName() {
            // An empty Bluetooth name counts as missing, the same as null.
            return bleName != null && !bleName.isEmpty() ? bleName : getEseeId();
        }

        public int getDeviceType() {
            return extra.getDeviceType();
        }
    }

    private static BleScanManager instance;

    private final Context context;
    /**
     * Codes already reported in the current scan; startScan clears it for each new scan.
     */
    private final java.util.Set<String> reported = new java.util.HashSet<>();
    private BleScanListener listener;
    private ScanCallback callback;
    private boolean scanning;

    private BleScanManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BleScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleScanManager(context);
        }
        return instance;
    }

    public synchronized boolean isScanning() {
        return scanning;
    }

    public synchronized void startScan(BleScanListener scanListener) {
        // The listener is replaced even when a scan is already running, so a second call only
        // changes who hears the results.
        listener = scanListener;
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            if (scanListener != null) {
                // With Bluetooth off or no scanner, the failure is reported at once on the
                // caller's thread, before the scanning check.
                scanListener.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            }
            return;
        }
        if (scanning) {
            return;
        }
        reported.clear();
        callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                handle(result);
            }

            @Override
            public void onScanFailed(int errorCode) {
                synchronized (BleScanManager.this) {
                    // A failed scan clears the flag, so the next startScan can start a new one.
                    scanning = false;
                }
                BleScanListener l = listener;
                if (l != null) {
                    l.onScanFailed(errorCode);
                }
            }
        };
        try {
            scanner.startScan(callback);
            // Set only when startScan did not throw. After a SecurityException the flag stays
            // false and the listener hears SCAN_FAILED_INTERNAL_ERROR.
            scanning = true;
        } catch (SecurityException e) {
            if (scanListener != null) {
                scanListener.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            }
        }
    }

    public synchronized void stopScan() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && callback != null) {
            try {
                scanner.stopScan(callback);
            } catch (SecurityException ignored) {
                // nothing to stop without the permission
            }
        }
        // Cleared even when the scanner could not be reached, so the next startScan starts fresh.
        callback = null;
        scanning = false;
    }

    /** Stops scanning and forgets the screen's listener. */
    public synchronized void release() {
        stopScan();
        listener = null;
    }

    private void handle(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record == null || result.getDevice() == null) {
            return;
        }
        SparseArray<byte[]> data = record.getManufacturerSpecificData();
        if (data == null || data.size() == 0) {
            return;
        }
        // Only the first manufacturer entry is used, and its manufacturer id is ignored. The bytes
        // are decoded as UTF-8 with surrounding whitespace trimmed.
        String code = new String(data.valueAt(0), StandardCharsets.UTF_8).trim();
        if (!new CodeExtra(code).isBleExtraCode()) {
            return;
        }
        BleScanListener l;
        synchronized (this) {
            // Duplicates are dropped by code, not by address, so one code heard from two addresses
            // is reported only once.
            if (!reported.add(code)) {
                return;
            }
            l = listener;
        }
        // The listener is called outside the lock, on the scanner's callback thread.
        if (l != null) {
            String name = null;
            try {
                name = result.getDevice().getName();
            } catch (SecurityException ignored) {
                // the name stays unknown without the permission
            }
            l.onDeviceFound(new BleScanResult(code, name, result.getDevice().getAddress(), result.getRssi()));
        }
    }

    private BluetoothLeScanner scanner() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // Returns null when Bluetooth is off, which startScan treats as a failed scan.
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }
}
