/*
 * Bound service that runs Bluetooth discovery two ways: through BluetoothController, switched to
 * BLE mode, and through a receiver for the system found and finished broadcasts. Both feed
 * DeviceFoundCallback, which filters each device and posts the ones that pass to ScanNotifier.
 * ScanNotifier keeps devices by address and gives observers the whole map. onCreate builds all of
 * this. A client must then pass a Context through ScanBinder.bindContext before startScan can
 * begin discovery.
 */
package com.dalvafen.device.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.receiver.bluetooth.BluetoothDataReceiver;
import com.dalvafen.device.receiver.bluetooth.BluetoothController;
import com.dalvafen.device.receiver.bluetooth.BluetoothScanReceiver;
import com.dalvafen.device.log.DeviceLog;

import java.util.HashMap;

public class BlueToothScanService extends BaseScanService {

    private ScanBinder binder = new ScanBinder();
    private Context context;
    private DeviceFoundCallback scanCallback;
    private BluetoothScanReceiver scanReceiver;
    private BluetoothController bluetoothManager;

    private DeviceSetupInfo setupInfo; //记录搜索的设备信息

    /**
     * Stays true until startDiscovery succeeds; while it is true and the adapter is off, startScan
     * posts -4 instead of scanning.
     */
    private boolean needsEnable = true; //指示是否需要自动开启蓝牙
    private HashMap<String, BluetoothDevice> devices;
    private boolean initialized;

    public final class ScanBinder extends Binder {
        public BlueToothScanService bindContext(Context context) {
            BlueToothScanService.this.context = context;
            return BlueToothScanService.this;
        }
    }

    /**
     * Returns the live map that the notifier fills, not a copy.
     */
    public HashMap<String, BluetoothDevice> getDevices() {
        return devices;
    }

    /**
     * setChanged() comes first because Observable.notifyObservers does nothing without it. A
     * repeated device address replaces the earlier entry.
     */
    private class ScanNotifier extends ScanObservable {

        @Override
        public void postResult(Object msg) {
            setChanged();
            if (msg instanceof DeviceSetupInfo) {
                notifyObservers(msg);
            } else if (msg instanceof BluetoothDevice) {
                BluetoothDevice device = (BluetoothDevice) msg;
                devices.put(device.getAddress(), device);
                notifyObservers(devices);
            } else {
                notifyObservers(msg);
            }
        }
    }

    private class DeviceFoundCallback extends BluetoothDataReceiver {

        @Override
        public void onScanFound(BluetoothDevice device) {
            String deviceName = device.getName();
            DeviceLog.log("BlueToothScanService",
                    "onScanFound: name = " + deviceName + ", address = " +
                            device.getAddress() + ", type = " + device.getType());

            if (device.getAddress().equals("00:00:00:00:00:00")) return;

            // With BLE mode on, only LE-type devices go further.
            if (bluetoothManager.isUseBle() && device.getType() != BluetoothDevice.DEVICE_TYPE_LE)
                return;

            // With setupInfo set, only a classic device whose name contains its device id is
            // reported, with setupInfo carrying the device's address. Otherwise any device whose
            // name WifiUtils accepts is reported.
            if (null != setupInfo) {
                if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC &&
                        deviceName != null &&
                        deviceName.contains(setupInfo.getDeviceId())) {
                    setupInfo.setDeviceAddress(device.getAddress());
                    observable.postResult(setupInfo);
                }
            } else {
                if (WifiUtils.isDeviceName(deviceName))
                    observable.postResult(device);
            }
        }
    }

    private void initialize() {
        observable = new ScanNotifier();
        devices = new HashMap<>();
        if (null == scanCallback) scanCallback = new DeviceFoundCallback();
        if (null == bluetoothManager) {
            bluetoothManager =
                    BluetoothController.getInstance(getApplicationContext());
            bluetoothManager.setUseBle(true);
            if (bluetoothManager.isUseBle())
                bluetoothManager.setListener(scanCallback);
        }

        if (null == scanReceiver) {
            scanReceiver = new BluetoothScanReceiver();
            scanReceiver.setListener(scanCallback);

            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            registerReceiver(scanReceiver, filter);
        }
    }

    /**
     * 启动蓝牙搜索
     */
    public void startScan() {
        // initialized means discovery is running, so repeat calls return. A false result from
        // startDiscovery leaves initialized false and needsEnable true, so the next call retries.
        if (initialized) return;

        if (needsEnable && !bluetoothManager.isEnabled()) {
            observable.postResult(-4);
            return;
        }

        if (null == bluetoothManager) return;
        if (null == context) return;
        needsEnable = !bluetoothManager.startDiscovery(context); //是否已经打开了蓝牙
        initialized = !needsEnable;
    }

    /**
     * 停止蓝牙搜索
     */
    public void stopScan() {
        // Only stops discovery that startScan began; resetting initialized lets startScan run
        // again.
        if (null != bluetoothManager && initialized) {
            bluetoothManager.stopDiscovery();
            initialized = false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Discovery is stopped before the receiver registered in initialize() is unregistered.
        stopScan();

        unregisterReceiver(scanReceiver);
    }
}
