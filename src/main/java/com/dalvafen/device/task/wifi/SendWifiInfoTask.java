/*
 * Sends the user's Wi-Fi name and password to one device over UDP and waits for its
 * acknowledgement. onStart registers this task as the MulticastHelper's receive listener and
 * starts a worker thread that posts the same query while running is true. onMultiCastCallback
 * parses each reply with Gson and completes once a reply to this request id comes from the setup
 * info's device id. releaseHelper drops the shared helper on success, timeout, stop and cancel.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.MultiCastResponseInfo;
import com.dalvafen.device.receiver.wifi.MulticastHelper;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gives the device found on its hotspot the user's Wi-Fi (SEND_WIFI_INFO_TO_DEVICE): repeats the
 * Wi-Fi query (name and password, Base64) to the device on port 12306 every 3 s until the device
 * with the setup info's device id answers it, then completes with the setup info. params: the
 * user's token, the setup info. When the time is up the screen is told (and goes on by itself).
 */
public class SendWifiInfoTask extends BaseTask implements MulticastHelper.OnMultiCastCallbackListener {
    private static final String TAG = "MyTaskSendWifi2Dev";
    /**
     * This request id is written into the query and checked on every reply, so answers to other
     * queries, such as the LAN search's id, are skipped.
     */
    static final int REQUEST_SEND_WIFI = 134489422;
    private static final int DEVICE_PORT = 12306;

    private final Gson gson = new Gson();
    private MulticastHelper helper;
    private DeviceSetupInfo setupInfo;

    public SendWifiInfoTask(@NonNull Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    @Override
    protected boolean prepare(Object... params) {
        // The setup info is the second parameter; the first one is not read here.
        setupInfo = params.length > 1 && params[1] instanceof DeviceSetupInfo ? (DeviceSetupInfo) params[1] : null;
        // Preparation fails without a setup info or without an SSID to send. A null password is
        // allowed and is sent as an empty string.
        return setupInfo != null && setupInfo.getUserWifi().getSSID() != null;
    }

    @Override
    protected void onStart() {
        if (helper == null) {
            helper = new MulticastHelper();
        }
        // In WifiDiscoverer's terms, withNvr is false and broadcast is true.
        helper.registerReceiveListener(this, false, true);
        String password = setupInfo.getUserWifi().getPassword() == null ? "" : setupInfo.getUserWifi().getPassword();
        // The SSID and password are Base64-encoded before they are built into the query together
        // with 101 and the request id.
        final String query = MulticastHelper.buildWifiRequest(101, REQUEST_SEND_WIFI, setupInfo.getDeviceId(),
                EncryptionUtil.encodeBase64(setupInfo.getUserWifi().getSSID()), EncryptionUtil.encodeBase64(password));
        // The loop posts through this local reference, so releaseHelper setting the field to null
        // does not leave the thread reading a null field.
        final MulticastHelper sender = helper;
        DeviceLog.log(TAG, "sending the Wi-Fi " + setupInfo.getUserWifi().getSSID() + " to " + setupInfo.getDeviceId(), true);
        workerThread = new Thread(() -> {
            // The query is resent until running turns false or the thread is interrupted, so a
            // device that misses one UDP packet gets the next one 3 s later.
            while (running) {
                sender.postData(query, DEVICE_PORT);
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "send-wifi");
        workerThread.start();
    }

    @Override
    public boolean onMultiCastCallback(String value) {
        // As with WifiDiscoverListener, returning true means no more replies are wanted.
        if (!running) {
            return true;
        }
        MultiCastResponseInfo info;
        try {
            info = gson.fromJson(value, MultiCastResponseInfo.class);
        } catch (JsonSyntaxException e) {
            // A malformed reply is skipped and false keeps the listener waiting for more.
            return false;
        }
        // Echoes of the app's own query, replies to other request ids, and replies from any device
        // other than the one being set up are all ignored.
        if (info == null || info.isFromApp() || info.getRequestID() != REQUEST_SEND_WIFI
                || info.getDeviceID() == null || !info.getDeviceID().equals(setupInfo.getDeviceId())) {
            return false;
        }
        setState(TaskStateHelper.VCON.GOT);
        // Receiving stops before completion is reported, so later replies are no longer handed
        // here.
        releaseHelper();
        requestComplete(setupInfo, true);
        return true;
    }

    @Override
    protected void handleTimeout() {
        // On timeout, listening stops and NO_RESPONSE is recorded before the base class reports
        // the time spent.
        releaseHelper();
        setState(TaskStateHelper.VCON.NO_RESPONSE);
        super.handleTimeout();
        requestRetry(setupInfo, false);
    }

    @Override
    protected void onStop() {
        releaseHelper();
    }

    @Override
    public void cancel() {
        releaseHelper();
        super.cancel();
    }

    private void releaseHelper() {
        if (helper != null) {
            helper.release();
            helper = null;
        }
    }
}
