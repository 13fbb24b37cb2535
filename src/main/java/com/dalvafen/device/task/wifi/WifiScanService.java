/*
 * Runs as a bound service that scans Wi-Fi every 3 seconds and publishes the results to
 * java.util.Observer clients. startScan schedules a TimerTask that calls ScanReceiver.requestScan.
 * The scan-results broadcast then reaches ScanReceiver.onScanResults through the registered
 * WifiEventReceiver, and handleScanResults sorts the networks into three lists inside one
 * WifiScanInfo. Observers receive either that WifiScanInfo, when a list changed, or an Integer
 * error code. Clients reach the service through ScanBinder.getService and should add observers
 * after onCreate has created the observable.
 */
package com.dalvafen.device.task.wifi;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.pojo.WifiScanInfo;
import com.dalvafen.device.receiver.wifi.WifiEventReceiver;
import com.dalvafen.device.receiver.wifi.WifiEventListener;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

public class WifiScanService extends Service {

    private ScanBinder mBinder = new ScanBinder();

    public ScanObservable observable;
    /** 是否自动开启Wi-Fi,默认为是*/
    private boolean autoEnableWifi = true;
    private Timer scanTimer;

    private boolean scanning = false;

    private ScanReceiver scanReceiver;
    private WifiEventReceiver eventReceiver;

    private WifiScanInfo scanInfo;

    private void handleScanResults(List<ScanResult> results) {
        List<ScanResult> apList = new ArrayList<>();
        List<ScanResult> userList = new ArrayList<>();
        List<ScanResult> fiveGList = new ArrayList<>();
        for (ScanResult result : results) {
            if(TextUtils.isEmpty(result.SSID)) continue;
            // Each named network goes into exactly one list: device hotspots first, then networks
            // below 5000 MHz as user networks, then the rest as 5 GHz. Entries with an empty SSID
            // are dropped.
            if (WifiUtils.isDeviceName(result.SSID)) {
                Log.d("WifiScanService", "onWifiScan: SSID = " + result.SSID);
                apList.add(result);
            } else if (result.frequency < 5000) {
                userList.add(result);
            } else {
                fiveGList.add(result);
            }
        }

        int flags = 0;
        // A list is replaced when its size changed or any SSID at the same index differs. When
        // sizes are equal the isSameSsids call is safe, because the || only reaches it then. Bit
        // 0x04 marks the AP list, 0x02 the user list and 0x01 the 5 GHz list; any set bit triggers
        // one notification.
        if ((apList.size() != scanInfo.getApList().size()) || isSameSsids(apList, scanInfo.getApList())) {
            flags |= 0x04;
        }
        if ((flags & 0x04) == 0x04) {
            scanInfo.setApList(apList);
        }
        if ((userList.size() != scanInfo.getUserList().size()) || isSameSsids(userList, scanInfo.getUserList())) {
            flags |= 0x02;
        }
        if ((flags & 0x02) == 0x02) {
            scanInfo.setUserList(userList);
        }
        if ((fiveGList.size() != scanInfo.getFiveGList().size()) ||  isSameSsids(fiveGList, scanInfo.getFiveGList())) {
            flags |= 0x01;
        }
        if ((flags & 0x01) == 0x01) {
            scanInfo.setFiveGList(fiveGList);
        }

        if (flags > 0) {
            observable.notifyChanged(scanInfo);
        }
    }

    private void initialize() {
        observable = new ScanObservable();
        scanInfo = new WifiScanInfo();
        //初始化receiver和observable
        if(scanReceiver == null) {
            scanReceiver = new ScanReceiver(this);
        }
        if (eventReceiver == null) {
            eventReceiver = new WifiEventReceiver();
            eventReceiver.setListener(scanReceiver);
            IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            registerReceiver(eventReceiver, intentFilter);
        }
    }

    public void addObserver(Observer observer) {
        if (observable != null) {
            observable.addObserver(observer);
        }
    }

    /**
     * Returns true as soon as one SSID at the same position differs, so a reordered list counts as
     * changed. It indexes oldResults by the size of newResults, so callers must pass lists of
     * equal size.
     */
    public boolean isSameSsids(List<ScanResult> newResults, List<ScanResult> oldResults) {
        boolean ssidChange = false;
        for(int i = 0; i < newResults.size(); i++) {
            if(!newResults.get(i).SSID.equals(oldResults.get(i).SSID)){
                ssidChange = true;
                break;
            }
        }

        return ssidChange;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    public WifiScanInfo getScanInfo() {
        return scanInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopScan();
        //解注册receiver
        if (eventReceiver != null) {
            eventReceiver.setListener(null);
            unregisterReceiver(eventReceiver);
        }
    }

    protected void notifyError(int errCode) {
        observable.notifyChanged(errCode);
    }

    /** 是否自动开启WiFi */
    public boolean isAutoEnableWifi() {
        return autoEnableWifi;
    }

    public void removeObserver(Observer observer) {
        if (observable != null) {
            observable.deleteObserver(observer);
        }
    }

    private class ScanObservable extends Observable {

        public void notifyChanged(Object error) {
            // setChanged is required because Observable.notifyObservers does nothing unless the
            // changed flag is set.
            setChanged();
            notifyObservers(error);
        }
    }

    public void setAutoEnableWifi(boolean autoEnableWifi) {
        this.autoEnableWifi = autoEnableWifi;
    }


    public void startScan() {
        if(scanning) return;
        //创建定时器
        ScanTask task = new ScanTask();
        scanTimer = new Timer();
        // The first scan runs at once, then every 3000 ms, on the Timer's own thread; errors from
        // requestScan therefore reach observers on that thread. The scanning flag keeps repeated
        // calls from starting a second timer.
        scanTimer.schedule(task, 0, 3000);
        scanning = true;
    }

    public class ScanTask extends TimerTask {

        @Override
        public void run() {
            int result = scanReceiver.requestScan();
            if (result != 0) {
                notifyError(result);
            }
        }
    }

    public void stopScan() {
        if (scanTimer != null && scanning) {
            scanTimer.cancel();
            scanTimer = null;
            scanning = false;
        }
    }

    private class ScanReceiver extends WifiEventListener {

        protected Context context;

        private WifiManager wifiManager;

        public ScanReceiver(Context context) {
            this.context = context;
            Context appContext = context.getApplicationContext();
            wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        }

        @Override
        public void onScanResults(Intent intent) {
            List<ScanResult> scanResults;
            try {
                scanResults = wifiManager.getScanResults();
            } catch (SecurityException e) {
                // Missing permission to read results is reported as -2.
                notifyError(-2);
                return;
            }
            if ((scanResults != null) && wifiManager.isWifiEnabled()) {
                Log.d("WifiScanService", "onWifiScan: ");

                // An empty result is -2, or -3 on API 23+ without location permission. It is
                // reported only when getConnectedWifiInfo returns a value; otherwise it is
                // silently dropped.
                if (scanResults.size() == 0) {
                    int errCode = -2;
                    if (android.os.Build.VERSION.SDK_INT >= 23 && !PermissionUtils.hasLocationPermission(context)) {
                       errCode = -3;
                    }
                    Object[] apInfo = NetworkUtils.getConnectedWifiInfo(context);
                    if (apInfo != null) {
                        notifyError(errCode);
                    }
                } else {
                    handleScanResults(scanResults);
                }
            }
        }

        /**
         * Returns 0 once a scan is started. It returns -1 when Wi-Fi is off and either auto-enable
         * is turned off or enabling fails, -2 when location services are off, and -3 when location
         * permission is missing on API 23+.
         */
        public int requestScan() {
            if (!wifiManager.isWifiEnabled()) {
                if (!autoEnableWifi || !wifiManager.setWifiEnabled(true)) {
                    return -1;
                }
            }
            if (!LocationUtils.isLocationEnabled(context)) {
                return -2;
            } else if ((android.os.Build.VERSION.SDK_INT >= 23) && !PermissionUtils.hasLocationPermission(context)) {
                return -3;
            }
            wifiManager.startScan();
            return 0;
        }
    }

    public class ScanBinder extends Binder {
        public WifiScanService getService() {
            return WifiScanService.this;
        }
    }
}
