/*
 * Scans for nearby Wi-Fi networks and completes with the ScanResult list. prepare registers a
 * WifiEventReceiver for scan-result broadcasts, with the inner ScanResultReceiver as its listener,
 * and sets the scan options. onStart starts the scan and fails at once on a nonzero start code.
 * onScanResults then completes, fails, or waits for another empty scan. A timeout requests a
 * retry.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.receiver.wifi.BaseWifiReceiver;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.commonutils.utils.WifiHelper;

import java.util.List;

/**
 * 功    能：扫描Wi-Fi列表
 */
public class ScanApTask extends BaseTask {

    private ScanResultReceiver scanReceiver;

    private WifiEventReceiver wifiEventReceiver;

    public ScanApTask(Context context, DeviceSetupTag tag, int taskType) {
        super(context, tag, taskType);
    }

    @Override
    protected void handleTimeout() {
        // A timeout only requests a retry.
        requestRetry(null, true);
    }

    @Override
    public void cancel2() {
        super.cancel2();
        if (wifiEventReceiver != null) {
            // Clearing the listener stops the event receiver from calling into scanReceiver before
            // it is unregistered.
            wifiEventReceiver.setListener(null);
            context.unregisterReceiver(wifiEventReceiver);
        }
    }

    @Override
    protected boolean prepare(Object... params) {
        registerScanReceiver();
        boolean getAll = false;
        boolean sort = false;
        try {
            // params[0] is the all-results flag and params[1] the sort flag. Each stays false if
            // its cast fails.
            getAll = (boolean) params[0];
            sort = (boolean) params[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call also resets the empty-scan count for the new run.
        scanReceiver.setScanOptions(getAll, sort);
        return true;
    }

    @Override
    protected void onStart() {
        int code = scanReceiver.startScan();
        if (code != 0) {
            requestError(code);
        }
    }

    @Override
    protected void onStop() {
    }

    private void registerScanReceiver() {
        if (scanReceiver == null) {
            scanReceiver = new ScanResultReceiver(context);
        }
        if (wifiEventReceiver == null) {
            wifiEventReceiver = new WifiEventReceiver();
            wifiEventReceiver.setListener(scanReceiver);
            IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(wifiEventReceiver, filter);
        }
    }


    private class ScanResultReceiver extends BaseWifiReceiver {

        /**
         * Counts empty scans since the last setScanOptions call. Reaching 2 fails the task when no
         * Wi-Fi is connected.
         */
        private int emptyScanCount;
        /**
         * Comes from the all-results option. It makes startScan skip the base checks and accepts
         * results even when isWifiEnabled is false.
         */
        private boolean quickScan;
        private boolean sortResults;

        public ScanResultReceiver(Context context) {
            super(context);
        }

        @Override
        public void onScanResults(Intent intent) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            List<ScanResult> scanResults;
            try {
                // A SecurityException while reading results fails the task with -2, even after it
                // has stopped running.
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException ignored) {
                requestError(-2);
                return;
            }
            // Results are ignored while stopped, when the list is null, or when Wi-Fi is off and
            // quickScan is false.
            if (!running || scanResults == null || !(quickScan || isWifiEnabled())) {
                return;
            }
            Log.d("MyTaskScanAP", "onWifiScan: " + scanResults.size());
            if (scanResults.size() == 0) {
                // An empty scan reports -2, or -3 on Android 6+ without location permission. With
                // a current Wi-Fi connection it fails at once. Otherwise the first empty scan only
                // raises the count to 1, and the second reaches 2 and fails.
                int code = -2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.hasLocationPermission(context)) {
                    code = -3;
                }
                if (WifiHelper.getCurrentWifi(context) != null) {
                    requestError(code);
                } else if (++emptyScanCount >= 2) {
                    // 连续两次扫描结果为空
                    requestError(code);
                }
            } else {
                // 准备返回结果
                requestComplete(scanResults, sortResults);
            }
        }

        /**
         * The count reset gives each prepare a fresh limit of two empty scans.
         */
        public void setScanOptions(boolean allResult, boolean sort) {
            quickScan = allResult;
            sortResults = sort;
            emptyScanCount = 0;
        }

        @Override
        public int startScan() {
            // Quick scans bypass the base class checks and start the scan directly.
            if (quickScan) {
                return startScanWithoutCheck();
            }
            return super.startScan();
        }

    }


}
