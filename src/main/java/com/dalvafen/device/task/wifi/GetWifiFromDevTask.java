/*
 * Gets the Wi-Fi list that a device reports, by sending a multicast discovery message repeatedly
 * and parsing the replies. prepare builds the WifiDiscoverer and reads the device id, the
 * force-enable flag and an optional send interval. onStart checks Wi-Fi, starts the discoverer
 * with this task as its listener, and starts a worker thread that keeps sending while running is
 * true. Each reply reaches onMultiCastCallback, which decrypts SSIDs, removes excluded ones and
 * completes with what remains. A timeout requests a retry, and cancel2 and onStop both release the
 * discoverer.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.gson.JsonSyntaxException;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.APHotShotInfo;
import com.dalvafen.device.pojo.DeviceWifiResult;
import com.dalvafen.device.receiver.wifi.WifiDiscoverer;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.utils.GsonUtils;
import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.dalvafen.device.receiver.wifi.MulticastHelper;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功    能：从设备端获取Wi-Fi列表
 */
public class GetWifiFromDevTask extends BaseTask implements WifiDiscoverer.WifiDiscoverListener {

    private WifiDiscoverer discoverer;

    private WifiManager wifiManager;

    private String deviceId;

    /**
     * When Wi-Fi is off, true makes checkWifi try to turn it on instead of failing.
     */
    private boolean forceEnableWifi;

    /**
     * Pause between discovery sends. It is 5000 ms unless prepare receives a third parameter.
     */
    private int sendIntervalMs = 5000;

    public GetWifiFromDevTask(Context context, DeviceSetupTag tag, int taskType) {
        super(context, tag, taskType);

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void handleTimeout() {
        super.handleTimeout();
        // Each timeout requests a retry with no result.
        requestRetry(null, false);
    }

    @Override
    public void cancel2() {
        super.cancel2();
        if (discoverer != null) {
            discoverer.release();
            discoverer = null;
        }
    }

    @Override
    public boolean onMultiCastCallback(String value) {
        // Returns true once a list is delivered or when the task is not running. Returns false for
        // a reply that yields no usable list.
        if (!running) {
            return true;
        }
        DeviceLog.info("MyTaskGetWifiFromDev", "OnMultiCastCallBack: value = " + value, false);
        DeviceWifiResult result = null;
        try {
            // The list sits under the reply's "result" object. Malformed JSON or a missing key
            // leaves result null, so the reply is ignored.
            JSONObject jsonObject = new JSONObject(value);
            DeviceLog.info("MyTaskGetWifiFromDev", "onMultiCastCallback: ready to parse 1");
            String resultJson = jsonObject.getJSONObject("result").toString();
            DeviceLog.info("MyTaskGetWifiFromDev", "onMultiCastCallback: ready to parse 2");
            result = GsonUtils.getGson().fromJson(resultJson, DeviceWifiResult.class);
            DeviceLog.info("MyTaskGetWifiFromDev", "onMultiCastCallback: ready to parse 3");
        } catch (JSONException | JsonSyntaxException e) {
        }
        if (result == null || result.getAPs() == null || result.getAPs().isEmpty()) {
            return false;
        }
        DeviceLog.info("MyTaskGetWifiFromDev", "onMultiCastCallback: ready to parse 4");
        // The lock and the second running check handle replies one at a time and skip those that
        // arrive after the task has stopped.
        synchronized (this) {
            if (!running) {
                return false;
            }
            // Excluded SSIDs are removed in place through the iterator, and the rest get the
            // decrypted text. For example, three APs with one excluded complete with two. If all
            // are excluded, the method returns false and waits for the next reply.
            Iterator<APHotShotInfo> iterator = result.getAPs().iterator();
            while (iterator.hasNext()) {
                APHotShotInfo ap = iterator.next();
                // 解密SSID
                String decodeSSID = EncryptionUtil.decrypt(ap.getSsid());
                DeviceLog.info("MyTaskGetWifiFromDev", "onMultiCastCallback: ssid = " + decodeSSID);
                if (WifiUtils.isExcludedSsid(decodeSSID)) {
                    iterator.remove();
                } else {
                    ap.setSsid(decodeSSID);
                }
            }
            if (!result.getAPs().isEmpty()) {
                requestComplete(result.getAPs(), true);
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean prepare(Object... params) {
        if (null == discoverer) {
            discoverer = new WifiDiscoverer(context.getApplicationContext());
        }
        try {
            // params[0] must be the device id and params[1] the force flag, with an optional int
            // interval at params[2]. Failures are only printed, and prepare fails only when
            // deviceId is still null.
            deviceId = (String) params[0];
            forceEnableWifi = (boolean) params[1];
            if (params.length > 2) {
                sendIntervalMs = (int) params[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null != deviceId;
    }

    @Override
    protected void onStart() {
        checkWifi();
    }

    @Override
    protected void onStop() {
        if (discoverer != null) {
            discoverer.release();
            discoverer = null;
        }
    }

    private void checkWifi() {
        // If Wi-Fi is off without the force flag, the task fails with -22. If setWifiEnabled
        // refuses, it fails with a null error.
        if (!wifiManager.isWifiEnabled()) {
            if (!forceEnableWifi) {
                requestError(-22);
                return;
            }
            if (!wifiManager.setWifiEnabled(true)) {
                requestError(null);
                return;
            }
        }
        sendDiscoverProtocol();
    }

    private void sendDiscoverProtocol() {
        // The discoverer is started only if it is not already started. The message is built once
        // and reused by every send.
        if (!discoverer.isStarted()) {
            discoverer.start(this, false, true);
        }
        final String MSG_FIND =
                MulticastHelper.build(107,
                        deviceId,
                        1994);
        DeviceLog.info("MyTaskGetWifiFromDev", "sendDiscoverProtocol: --> msg = " + MSG_FIND);

        // Each pass reads discoverer into a local because cancel2 and onStop may null the field
        // while this thread runs. An interrupt ends the loop.
        workerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    DeviceLog.info("MyTaskGetWifiFromDev", "sendDiscoverProtocol sending ", true);
                    WifiDiscoverer current = discoverer;
                    if (current != null) {
                        current.send(MSG_FIND, 12306);
                    }
                    try {
                        Thread.sleep(sendIntervalMs);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
        workerThread.start();
    }
}
