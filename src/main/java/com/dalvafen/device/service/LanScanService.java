/*
 * Bound service that finds devices on the local network. A background thread cycles through up to
 * three enabled search kinds (multicast, old NVR and new NVR), sending one request per step
 * through WifiDiscoverer, which hands replies to onMultiCastCallback. Parsed replies go to
 * LanResultNotifier, which keeps one map per kind keyed by id and gives observers the whole map.
 * onCreate starts the thread, but requests go out only while searching is true, which setSearching
 * switches. A connectivity broadcast posts -7 and empties all three maps.
 */
package com.dalvafen.device.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.DeviceType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.pojo.NVRResponseInfo;
import com.dalvafen.device.pojo.OldNVRResponseInfo;
import com.dalvafen.device.receiver.wifi.WifiDiscoverer;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.bravora.commonutils.utils.GsonUtils;
import com.dalvafen.device.receiver.wifi.MulticastHelper;

import java.util.HashMap;

public class LanScanService extends BaseScanService
        implements WifiDiscoverer.WifiDiscoverListener {

    /**
     * These switches choose which search kinds the thread cycles through and set the send
     * interval. At least one must be on, or the thread's module selection never ends.
     */
    private boolean multiCastEnabled = true; //局域网快速搜索模块开关
    private boolean oldNvrEnabled = true; //旧版NVR搜素模块开关
    private boolean nvrEnabled = true; //新版NVR搜索模块开关
    private boolean wifiAutoEnable = false; //是否设自动开启WIFI

    private WifiDiscoverer wifiSender;
    private WifiManager wifiManager;
    private LanBinder binder = new LanBinder();
    private HashMap<String, MultiCastResponseInfo> multiCastResults;
    private HashMap<String, NVRResponseInfo> nvrResults;
    private HashMap<String, OldNVRResponseInfo> oldNvrResults;

    /**
     * running keeps the search thread alive, while searching gates both sending and reply
     * handling. Both are read from the search thread and the reply callback.
     */
    private volatile boolean running;
    private volatile boolean searching;

    protected Thread searchThread;
    private DeviceSetupInfo setupInfo; //记录搜索的设备信息
    /**
     * Fires on any connectivity change; the cleared maps are rebuilt from the next replies.
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (observable != null) {
                observable.postResult(-7);
            }
            if (multiCastResults != null) {
                multiCastResults.clear();
            }
            if (nvrResults != null) {
                nvrResults.clear();
            }
            if (oldNvrResults != null) {
                oldNvrResults.clear();
            }
        }
    };

    /**
     * Returns true when Wi-Fi is on or was switched on here. It posts -1 when auto-enable was
     * tried and refused, and -2 when Wi-Fi is off and auto-enable is off.
     */
    private boolean ensureWifiEnabled() {
        if (!wifiManager.isWifiEnabled()) {
            if (wifiAutoEnable) {
                if (!wifiManager.setWifiEnabled(true)) {
                    observable.postResult(-1);
                    return false;
                }
            } else {
                observable.postResult(-2);
                return false;
            }
        }
        return true;
    }

    /**
     * Each reply kind is stored by its id, so a device that answers again replaces its earlier
     * entry. Messages of other types, such as the integer codes, pass through unchanged.
     */
    private class LanResultNotifier extends ScanObservable {

        @Override
        public void postResult(Object msg) {
            setChanged();
            if (msg instanceof NVRResponseInfo) {
                NVRResponseInfo response = (NVRResponseInfo) msg;
                nvrResults.put(response.getDeviceId(), response);
                notifyObservers(nvrResults);
            } else if (msg instanceof OldNVRResponseInfo) {
                OldNVRResponseInfo response = (OldNVRResponseInfo) msg;
                oldNvrResults.put(response.getEseeId(), response);
                notifyObservers(oldNvrResults);
            } else if (msg instanceof MultiCastResponseInfo) {
                MultiCastResponseInfo response = (MultiCastResponseInfo) msg;
                multiCastResults.put(response.getDeviceID(), response);
                notifyObservers(multiCastResults);
            } else {
                notifyObservers(msg);
            }
        }
    }

    public final class LanBinder extends Binder {

        public LanScanService getService() {
            return LanScanService.this;
        }
    }

    /**
     * The index order (0 multicast, 1 old NVR, 2 new NVR) matches the switch in the search thread.
     */
    private boolean isSearchEnabled(int index) {
        switch (index) {
            case 0:
                return multiCastEnabled;
            case 1:
                return oldNvrEnabled;
            case 2:
                return nvrEnabled;
            default:
                break;
        }
        return false;
    }

    /**
     * Handles only replies not marked as coming from the app that carry the service's request id.
     * With setupInfo set, a reply for another device returns false. A matching reply fills
     * setupInfo and is posted only while searching, but returns true either way. Without
     * setupInfo, every such reply is posted and false is returned.
     */
    private boolean handleMulticastData(String result, MultiCastResponseInfo responseInfo) {
        if (null == responseInfo) return false;

        if (!responseInfo.isFromApp() &&
                responseInfo.getRequestID() == 134489421) {
            if (setupInfo != null) {
                if (!responseInfo.getDeviceID().equals(setupInfo.getDeviceId()))
                    return false;

                DeviceLog.log("LanScanService", "handleMulticastData --> 收到回复1 " +
                        "value = [" + result + "]");
                // searching is read again inside the lock, since it may have been cleared after
                // onMultiCastCallback checked it.
                synchronized (this) {
                    if (searching) {
                        DeviceSetupHelper.fillSetupInfo(responseInfo, setupInfo);

                        if (setupInfo.getType() == DeviceSetupType.MONOPOLY &&
                                DeviceSetupInfo.isLocalAPI) {
                            DeviceLog.log("LanScanService", "handleMulticastData: " +
                                    "体验模式下添加独占，默认为普通设备");
                            setupInfo.setType(DeviceSetupType.COMMON); //统一不处理独占类型的设备
                        }
                        DeviceLog.log("LanScanService", "handleMulticastData: " +
                                "--> 搜索到设备", true);
                        observable.postResult(responseInfo);
                    }
                    return true;
                }
            } else {
                DeviceLog.log("LanScanService", "handleMulticastData --> 收到回复2 " +
                        "value = [" + result + "]");
                observable.postResult(responseInfo);
            }
        }
        return false;
    }

    /**
     * Posts only replies that name an esee id, and always returns false.
     */
    private boolean handleNewNVRData(String result, NVRResponseInfo responseInfo) {
        DeviceLog.log("LanScanService", "handleNewNVRData --> 收到回复 " +
                "value = [" + result + "]");
        if (!TextUtils.isEmpty(responseInfo.getEseeId())) {
            observable.postResult(responseInfo);
        }
        return false;
    }

    /**
     * Parses replies of the form JA followed by &-separated fields, each a prefix and a value; for
     * example "JAID123&PORT80&CH4" gives id 123, port 80 and 4 channels. Gateway replies and
     * unknown fields are skipped, and unparsable numbers become 0. The result is posted only when
     * an ID field was found, and the method always returns false.
     */
    private boolean handleOldNVRData(String result) {
        if (result.startsWith("JA")) {
            DeviceLog.log("LanScanService", "handleOldNVRData --> 收到回复 " +
                    "value = [" + result + "]");
            if (result.contains(DeviceType.GATEWAY.getName())) {
                return false;
            }

            // 去掉响应码标识
            String[] split = result.substring(2).split("&");

            OldNVRResponseInfo responseInfo = new OldNVRResponseInfo();
            for (String field : split) {
                if (field.startsWith("IP")) {
                    responseInfo.setIpAddr(field.substring(2));
                } else if (field.startsWith("ID")) {
                    responseInfo.setEseeId(field.substring(2));
                } else if (field.startsWith("PORT")) {
                    int port = 0;
                    try {
                        port = Integer.parseInt(field.substring(4));
                    } catch (NumberFormatException e) {
                    }
                    responseInfo.setPort(port);
                } else if (field.startsWith("HTTP")) {
                    int httpPort = 0;
                    try {
                        httpPort = Integer.parseInt(field.substring(4));
                    } catch (NumberFormatException e) {
                    }
                    responseInfo.setHttpPort(httpPort);
                } else if (field.startsWith("CH")) {
                    int chn = 0;
                    try {
                        chn = Integer.parseInt(field.substring(2));
                    } catch (NumberFormatException e) {
                    }
                    responseInfo.setChannelCount(chn);
                } else if (field.startsWith("MODEL")) {
                    responseInfo.setModel(field.substring(5));
                } else if (field.startsWith("PVER")) {
                    responseInfo.setVer(field.substring(4));
                }
            }

            if (!TextUtils.isEmpty(responseInfo.getEseeId())) {
                observable.postResult(responseInfo);
            }
        }
        return false;
    }

    /**
     * If Wi-Fi cannot be used, searching is cleared and no thread is created, so setSearching can
     * try again later.
     */
    private void startSearching() {
        if (ensureWifiEnabled()) {
            sendDiscoverProtocol();
        } else {
            searching = false;
        }
    }

    /**
     * Starts the listener once, telling it which reply kinds to expect. The multicast and old-NVR
     * requests are built once and reused. The step interval depends on how many kinds are on. With
     * three kinds each step is 1500 ms, so each kind goes out every 4500 ms; with two, 2000 ms
     * (every 4000 ms); with one, 3000 ms.
     */
    private void sendDiscoverProtocol() {
        if (!wifiSender.isStarted()) {
            wifiSender.start(this, oldNvrEnabled || nvrEnabled, multiCastEnabled);
        }

        String multiCastMsg = null;
        if (multiCastEnabled) {
            multiCastMsg = MulticastHelper.buildSearchRequest(100, 134489421);
            DeviceLog.log("LanScanService", "sendDiscoverProtocol: -->" +
                    " msg = " + multiCastMsg);
        }

        String oldNVRMsg = null;
        if (oldNvrEnabled) {
            oldNVRMsg = MulticastHelper.buildOldNvrRequest(101);
            DeviceLog.log("LanScanService", "sendDiscoverProtocol: -->" +
                    " oldNVRMsg = " + oldNVRMsg);
        }

        long interval;
        if (multiCastEnabled && oldNvrEnabled && nvrEnabled) {
            interval = 1500;
        } else if (multiCastEnabled && oldNvrEnabled
                || multiCastEnabled && nvrEnabled
                || oldNvrEnabled && nvrEnabled) {
            interval = 2000;
        } else {
            interval = 3000;
        }
        startSearchThread(multiCastMsg, oldNVRMsg, interval);
    }

    /**
     * Creates a new thread on each call, and searchThread keeps the latest. scanIndex and
     * newNVRCount live in the Runnable, so the rotation and the counter carry on across pauses in
     * searching.
     */
    private void startSearchThread(final String multiCastMsg,
                                   final String oldNVRMsg, final long sendInterval) {
        searchThread = new Thread(new Runnable() {

            private int scanIndex = -1;
            private int newNVRCount = 0;

            @Override
            public void run() {
                // The outer loop keeps the thread alive while searching is off. Clearing running
                // in onDestroy ends it once searching is also false.
                while (running) {
                    while (searching) {
                        // 轮询下一个已开启的搜索模块
                        while (true) {
                            // Advance to the next enabled index, wrapping from 2 to 0; with only 0
                            // and 2 on, the order is 0, 2, 0, 2.
                            if (++scanIndex > 2) {
                                scanIndex = 0;
                            }
                            if (isSearchEnabled(scanIndex)) {
                                break;
                            }
                        }
                        Log.d("LanScanService", "searchDevice: -->" +
                                " 搜索设备中... scanIndex = " + scanIndex);
                        switch (scanIndex) {
                            case 0:
                                if (null != wifiSender) {
                                    wifiSender.send(multiCastMsg, 12306);
                                }
                                break;
                            case 1:
                                if (null != wifiSender) {
                                    wifiSender.send(oldNVRMsg, 9013);
                                }
                                break;
                            case 2:
                                if (null != wifiSender) {
                                    // Each new-NVR request is built with the next counter value,
                                    // starting at 1.
                                    newNVRCount++;
                                    String nvrMsg = MulticastHelper.buildNvrRequest(100, newNVRCount);
                                    wifiSender.send(nvrMsg, 9013);
                                }
                            default:
                                break;

                        }
                        // An interrupt ends the inner loop; the outer loop re-enters it if
                        // searching is still true.
                        try {
                            Thread.sleep(sendInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                }

            }
        });
        searchThread.start();
    }

    @Override
    public boolean onMultiCastCallback(String result) {
        // Replies that arrive while not searching are dropped, and true is returned for them.
        if (!searching) return true;

        DeviceLog.log("LanScanService", "OnMultiCastCallBack:", true);
        //兼容两个协议的回复
        if (multiCastEnabled) {
            // Once a reply parses as multicast JSON carrying this service's request id, its result
            // is returned and the NVR parsers are not tried. Other replies fall through.
            if (result.indexOf("{") >= 0) {
                try {
                    MultiCastResponseInfo responseInfo = GsonUtils.getGson().fromJson(result, MultiCastResponseInfo.class);
                    if (responseInfo != null && responseInfo.getRequestID() == 134489421)
                        return handleMulticastData(result, responseInfo);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (nvrEnabled) {
            // Anything before the first brace is cut off. A successful parse returns the new-NVR
            // result, so only replies that fail to parse reach the old-NVR parser.
            int index = result.indexOf("{");
            if (index >= 0) {
                String json = result.substring(index);
                try {
                    //尝试先解析新的协议
                    NVRResponseInfo responseInfo = GsonUtils.getGson().fromJson(json, NVRResponseInfo.class);
                    return handleNewNVRData(json, responseInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (oldNvrEnabled) return handleOldNVRData(result);
        return false;
    }

    /**
     * These getters return the live maps that the notifier fills.
     */
    public HashMap<String, MultiCastResponseInfo> getMultiCastResults() {
        return multiCastResults;
    }

    public HashMap<String, NVRResponseInfo> getNvrResults() {
        return nvrResults;
    }

    public HashMap<String, OldNVRResponseInfo> getOldNvrResults() {
        return oldNvrResults;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == wifiSender) wifiSender = new WifiDiscoverer(getApplicationContext());
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        observable = new LanResultNotifier();
        nvrResults = new HashMap<>();
        oldNvrResults = new HashMap<>();
        multiCastResults = new HashMap<>();
        running = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(wifiStateReceiver, filter);

        startSearching();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing both flags lets the search thread exit after its current sleep.
        running = false;
        searching = false;
        // Closing the listener's socket also ends its receiving thread.
        wifiSender.release();
        unregisterReceiver(wifiStateReceiver);
        wifiStateReceiver = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean isWifiAutoEnable() {
        return wifiAutoEnable;
    }

    public boolean isSearching() {
        return searching;
    }

    public void setWifiAutoEnable(boolean wifiAutoEnable) {
        this.wifiAutoEnable = wifiAutoEnable;
    }

    /**
     * If Wi-Fi was unusable when onCreate ran, no thread exists yet, so this calls startSearching
     * again. Once the thread exists, the flag alone starts or pauses sending.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
        if (null == searchThread) startSearching();
    }
}
