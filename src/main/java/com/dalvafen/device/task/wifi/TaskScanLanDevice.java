/*
 * Searches the local network for devices by multicast and completes the task with each recognised
 * reply. `prepare` creates a `MulticastHelper` and takes either a `DeviceSetupInfo` (look for that
 * one device) or an NVR flag (list search with extra NVR requests). `onStart` makes sure Wi-Fi is
 * on, registers this object as the receive listener and starts a worker thread that posts
 * discovery messages in a loop until `running` is false or `mHelper` is cleared. Replies come back
 * through `onMultiCastCallback`, which tries the multicast JSON form, then the NVR JSON form, then
 * the old NVR text form. `mHelper` is shared between that thread and `onStop`/`release`.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.pojo.NVRResponseInfo;
import com.dalvafen.device.pojo.OldNVRResponseInfo;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.helper.DeviceSetupHelper;
import com.dalvafen.device.log.DeviceLog;
import com.bravora.commonutils.utils.JAGson;

public class TaskScanLanDevice extends BaseTask implements MulticastHelper.OnMultiCastCallbackListener {

    private static final String TAG = "MyTaskSearchDevice";

    /**
     * Sent in each discovery request and compared with the request ID in replies to recognise
     * them.
     */
    private static final int REQUEST_SEARCH_DEVICE = 134489421;

    private MulticastHelper mHelper;

    /**
     * 用于辅助判断设备是否存在，为空时为设备搜索
     */
    private DeviceSetupInfo mSetupInfo;

    private WifiManager mWifiManager;

    /**
     * When true, the worker also sends the two NVR requests, uses a 1500 ms interval and is passed
     * to `registerReceiveListener`.
     */
    private boolean mScanNVR = false;

    public TaskScanLanDevice(Context context, DeviceSetupTag tag, int type) {
        super(context, tag, type);

        // Kept so `scanLanDevice` can check and switch on Wi-Fi.
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public void release() {
        super.release();
        if (mHelper != null) {
            mHelper.release();
            mHelper = null;
        }
    }

    @Override
    protected boolean prepare(Object... args) {
        if (mHelper == null) {
            mHelper = new MulticastHelper();
        }

        if (args != null) {
            try {
                mSetupInfo = (DeviceSetupInfo) args[0];
                /*
                 * scanNVR和setupInfo只会有一个带数据
                 */
                if (mSetupInfo == null) { // 用这个来判断的
                    mScanNVR = (boolean) args[1];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    protected void onStart() {
        scanLanDevice();
    }

    @Override
    protected void onStop() {
        // Clearing `mHelper` makes the worker loop see null and leave at its next pass.
        if (mHelper != null) {
            mHelper.release();
            mHelper = null;
        }
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
        // A list search retries with no payload and flag false, while a single-device check marks
        // the state `NOT_FOUND` and retries with the setup info and flag true.
        if (mSetupInfo == null) {
            DeviceLog.log(TAG, "onTaskTimeout: 搜索设备列表超时");
            requestRetry(null, false);
        } else {
            DeviceLog.log(TAG, "onTaskTimeout: 搜索不到设备，直接退出");
            setState(TaskStateHelper.SEARCH.NOT_FOUND);
            requestRetry(mSetupInfo, true);
        }
    }

    /**
     * 搜索局域网内的设备
     */
    @SuppressWarnings("deprecation")
    private void scanLanDevice() {
        // wifi未开启时尝试打开
        if (!mWifiManager.isWifiEnabled()) {
            // If Wi-Fi cannot be switched on, the task errors and no discovery is sent.
            if (!mWifiManager.setWifiEnabled(true)) {
                // 手机无法打开wifi
                requestError(null);
                return;
            }
        }

        // 发送组播数据，搜索设备
        sendDiscoverProtocol();
    }

    private void sendDiscoverProtocol() {
        // Registers only once, so a later start does not add a second listener.
        if (!mHelper.isReceiverRegistered()) {
            mHelper.registerReceiveListener(this, mScanNVR, true);
        }

        String msg = MulticastHelper.buildSearchRequest(100, REQUEST_SEARCH_DEVICE);
        DeviceLog.log(TAG, "sendDiscoverProtocol: --> msg = " + msg);
        String oldNVRMsg = null;
        if (mScanNVR) {
            oldNVRMsg = MulticastHelper.buildOldNvrRequest(101);
        }
        DeviceLog.log(TAG, "sendDiscoverProtocol: --> oldNVRMsg = " + oldNVRMsg);
        // The send interval is 3000 ms for a single-device check and 6000 ms for a list search;
        // the NVR flag overrides both with 1500 ms.
        long searchTimes = mSetupInfo != null ? 3000 : 6000;
        if (mScanNVR) {
            searchTimes = 1500;
        }
        startSendDiscoverProtocol(msg, oldNVRMsg, searchTimes);
    }

    private void startSendDiscoverProtocol(final String msg, final String oldNVRSearchMsg, final long searchTimes) {

        // Each pass of the loop posts one message and then sleeps for the interval, so sends stop
        // at the latest one interval after `running` drops.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int requestStep = 0;
                int searchType = 0;
                while (running) {
                    DeviceLog.log(TAG, "searchDevice: --> 搜索设备中... sendIndex = " + searchType);
                    // A local copy keeps one helper for the whole pass even if another thread sets
                    // `mHelper` to null meanwhile.
                    MulticastHelper helper = mHelper;
                    if (helper == null) {
                        break;
                    }
                    // Without the NVR flag `searchType` stays 0, so only the main request goes to
                    // port 12306. With it the type cycles 0, 1, 2, 0, so at 1500 ms each message
                    // repeats every 4500 ms.
                    switch (searchType) {
                        case 0:
                            helper.postData(msg, 12306);
                            break;
                        case 1:
                            helper.postData(oldNVRSearchMsg, 9013);
                            break;
                        case 2:
                            // The step increases only on type 2, so the new NVR requests carry 1,
                            // 2, 3 and so on.
                            requestStep++;
                            String newNVRSearchMsg = MulticastHelper.buildNvrRequest(100, requestStep);
                            helper.postData(newNVRSearchMsg, 9013);
                            break;
                    }
                    if (mScanNVR) {
                        searchType++;
                        if (searchType > 2) {
                            searchType = 0;
                        }
                    }

                    try {
                        Thread.sleep(searchTimes);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });

        workerThread.start();
    }

    @Override
    public boolean onMultiCastCallback(String value) {
        // Replies after the task has stopped return true without being parsed.
        if (!running) {
            return true;
        }

        DeviceLog.log(TAG, "OnMultiCastCallBack: ");
        /**
         * 首先判断收到的数据是不是属于局域网查找设备的数据，具体判断标准如下所述：
         * 1.{@link MultiCastResponseInfo#getRequestID()} 为 {@link #REQUEST_SEARCH_DEVICE}
         * 2.{@link MultiCastResponseInfo#isFromApp()} 为false
         * 3.{@link MultiCastResponseInfo#getDeviceID()} 与 {@link #mSetupInfo#mDeviceId} 相等
         * 满足1，2条件可以确认用来局域网搜索设备，满足3条件可以确认是用来单独检测设备列表中相应设备是否存在
         */
        MultiCastResponseInfo responseInfo;
        try {
            // A null parse result or a matching request ID is handled as a multicast reply. Text
            // that is not JSON, or JSON with another request ID, falls through to the NVR forms.
            responseInfo = JAGson.getInstance().fromJson(value, MultiCastResponseInfo.class);
            if (responseInfo == null || responseInfo.getRequestID() == REQUEST_SEARCH_DEVICE) {
                return handleMulticastData(value, responseInfo);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        // Anything before the first brace is dropped; for example, "abc{...}" is parsed from "{".
        // A successful NVR parse returns here and never reaches the old NVR form.
        int start = value.indexOf("{");
        if (start >= 0) {
            String newNVRValue = value.substring(start);
            try {
                NVRResponseInfo nvrResponseInfo = JAGson.getInstance().fromJson(newNVRValue, NVRResponseInfo.class);
                return handleNewNVRData(newNVRValue, nvrResponseInfo);
            } catch (JsonSyntaxException exNVR) {
                exNVR.printStackTrace();
            }
        }

        // Used when there is no brace or the NVR JSON failed to parse.
        return handleOldNVRData(value);
    }

    private boolean handleMulticastData(String value, MultiCastResponseInfo multiCastResponseInfo) {
        // Only a device reply (not from an app) carrying this task's request ID is used;
        // everything else returns false.
        if (multiCastResponseInfo != null &&
                !multiCastResponseInfo.isFromApp() &&
                multiCastResponseInfo.getRequestID() == REQUEST_SEARCH_DEVICE) {
            // With setup info, only the reply whose device ID equals the wanted one fills it in
            // and completes the task.
            if (mSetupInfo != null) {
                //-- 与传入的setupInfo的deviceID不相等
                if (!multiCastResponseInfo.getDeviceID().equals(mSetupInfo.getDeviceId())) {
                    return false;
                }
                DeviceLog.log(TAG, "handleMulticastData --> 收到回复1 value = [" + value + "]");
                // running is checked again under the lock, so a reply that arrives after the
                // task stopped neither changes mSetupInfo nor completes the task.
                synchronized (this) {
                    if (running) {
                        DeviceSetupHelper.fillSetupInfo(multiCastResponseInfo, mSetupInfo);
                        if (mSetupInfo.getType() == DeviceSetupType.MONOPOLY && DeviceSetupInfo.isLocalAPI) {
                            // 体验模式下独占设备按普通设备处理
                            DeviceLog.log(TAG, "handleMulticastData: 体验模式下添加独占，默认为普通设备");
                            mSetupInfo.setType(DeviceSetupType.COMMON);
                        }
                        DeviceLog.log(TAG, "handleMulticastData: --> 搜索到设备");
                        setState(TaskStateHelper.SEARCH.FOUND);
                        requestComplete(mSetupInfo, true);
                    }
                }
                //-- 已找到指定设备
                return true;
            } else {
                DeviceLog.log(TAG, "handleMulticastData --> 收到回复2 value = [" + value + "]");
                // In a list search every valid reply completes with flag false and returns false,
                // so the helper keeps delivering more replies.
                requestComplete(multiCastResponseInfo, false);
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean handleNewNVRData(String value, NVRResponseInfo responseInfo) {
        DeviceLog.log(TAG, "handleNewNVRData --> 收到回复 value = [" + value + "]");
        // A reply is reported only when its ID field is non-empty.
        if (!TextUtils.isEmpty(responseInfo.getEseeId())) {
            requestComplete(responseInfo, false);
        }

        return false;
    }

    /**
     * Parses "JA" followed by '&'-separated items, each a key prefix and a value, and returns
     * false on every path. For example, "JAID42&PORT80&CH4" gives ID "42", port 80 and channel
     * count 4, with no IP set. Items with an unknown prefix are skipped.
     */
    private boolean handleOldNVRData(String value) {
        if (value.startsWith("JA")) {
            DeviceLog.log(TAG, "handleOldNVRData --> 收到回复 value = [" + value + "]");
            if (value.contains("GATEWAY")) {
                // get_gateway 列表也包含以JA开头数据
                return false;
            }
            OldNVRResponseInfo responseInfo = new OldNVRResponseInfo();
            value = value.substring(2);
            String[] infos = value.split("&");
            String valueStr = null;
            int valueTmp;
            for (String item : infos) {
                if (item.startsWith("IP")) {
                    valueStr = item.substring("IP".length());
                    responseInfo.setIpAddr(valueStr);
                } else if (item.startsWith("ID")) {
                    valueStr = item.substring("ID".length());
                    responseInfo.setEseeId(valueStr);
                } else if (item.startsWith("PORT")) {
                    valueStr = item.substring("PORT".length());
                    // A number that does not parse becomes 0; for example, "PORTx" sets port 0.
                    // The same holds for `HTTP` and `CH`.
                    valueTmp = 0;
                    try {
                        valueTmp = Integer.parseInt(valueStr);
                    } catch (NumberFormatException e) {

                    }
                    responseInfo.setPort(valueTmp);
                } else if (item.startsWith("HTTP")) {
                    valueStr = item.substring("HTTP".length());
                    valueTmp = 0;
                    try {
                        valueTmp = Integer.parseInt(valueStr);
                    } catch (NumberFormatException e) {

                    }
                    responseInfo.setHttpPort(valueTmp);
                } else if (item.startsWith("CH")) {
                    valueStr = item.substring("CH".length());
                    valueTmp = 0;
                    try {
                        valueTmp = Integer.parseInt(valueStr);
                    } catch (NumberFormatException e) {

                    }
                    responseInfo.setChannelCount(valueTmp);
                } else if (item.startsWith("MODEL")) {
                    valueStr = item.substring("MODEL".length());
                    responseInfo.setModel(valueStr);
                } else if (item.startsWith("PVER")) {
                    valueStr = item.substring("PVER".length());
                    responseInfo.setVer(valueStr);
                }
            }

            // As with the JSON NVR form, the task completes only when an ID was present.
            if (!TextUtils.isEmpty(responseInfo.getEseeId())) {
                requestComplete(responseInfo, false);
            }
        }

        return false;
    }
}
