/*
 * Broadcasts the LAN search query and matches the replies. onStart registers this task as the
 * MulticastHelper's listener and starts a worker thread that resends the query at a fixed interval
 * while running is true. onMultiCastCallback parses each reply with Gson. With no setup info it
 * hands each reply on; otherwise it fills the setup info from the matching device and completes.
 * The helper is released on a match, on timeout, stop or cancel, while the worker loop holds its
 * own reference to it.
 */
package com.dalvafen.device.task.wifi;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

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
 * Searches the LAN for devices (SEARCH_DEVICE_1/2): repeats the search query on port 12306 (and,
 * when asked, the NVR query on 9013) until the timeout. With a setup info (params[0]) it looks for
 * that one device and completes with the setup info once the device with its device id answers;
 * without one, every answer is handed on as it comes (onSetupFinished with false, the task keeps
 * running). params[1] asks for cameras, params[2] and params[3] for NVRs. When the time is up the
 * callback gets onSetupStep with the time spent.
 */
public class WifiSearchTask extends BaseTask implements MulticastHelper.OnMultiCastCallbackListener {
    private static final String TAG = "MyTaskSearchDevice";
    /**
     * This request id is sent in the query, and replies carrying any other id, such as
     * SendWifiInfoTask's, are ignored.
     */
    static final int REQUEST_SEARCH_DEVICE = 134489421;
    private static final int DEVICE_PORT = 12306;
    private static final int NVR_PORT = 9013;

    private final Gson gson = new Gson();
    private MulticastHelper helper;
    private DeviceSetupInfo setupInfo;
    private boolean searchCameras;
    private boolean searchNvr;

    public WifiSearchTask(@NonNull Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    @Override
    protected boolean prepare(Object... params) {
        // A null first parameter also selects list mode, the same as no parameters.
        setupInfo = params.length > 0 ? (DeviceSetupInfo) params[0] : null;
        // With fewer than two parameters, cameras are searched by default; otherwise only an
        // explicit TRUE turns them on.
        searchCameras = params.length < 2 || Boolean.TRUE.equals(params[1]);
        // NVRs are queried only in list mode, so a search for one device never sends to 9013, even
        // when params[2] or params[3] is TRUE.
        searchNvr = setupInfo == null && ((params.length > 2 && Boolean.TRUE.equals(params[2]))
                || (params.length > 3 && Boolean.TRUE.equals(params[3])));
        return true;
    }

    @Override
    protected void onStart() {
        if (helper == null) {
            helper = new MulticastHelper();
        }
        // searchNvr is passed as the withNvr flag, so NVR replies are listened for only when NVRs
        // are searched.
        helper.registerReceiveListener(this, searchNvr, true);
        final String query = MulticastHelper.buildSearchRequest(100, REQUEST_SEARCH_DEVICE);
        // The resend interval is 1.5 s when searching NVRs, 3 s for one device, and 6 s otherwise.
        // For example, a null setup info with no NVR flags gives 6000 ms between rounds.
        final long interval = searchNvr ? 1500 : setupInfo != null ? 3000 : 6000;
        // The thread posts through this local reference, because releaseHelper nulls the field
        // while the loop may still run.
        final MulticastHelper sender = helper;
        workerThread = new Thread(() -> {
            while (running) {
                if (searchCameras) {
                    sender.postData(query, DEVICE_PORT);
                }
                if (searchNvr) {
                    sender.postData(query, NVR_PORT);
                }
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "lan-search");
        workerThread.start();
    }

    @Override
    protected void onStop() {
        releaseHelper();
    }

    @Override
    protected boolean shouldCancelDelay() {
        return true;
    }

    @Override
    protected void handleTimeout() {
        releaseHelper();
        // NOT_FOUND is recorded only for a single-device search; a list search keeps its state.
        if (setupInfo != null) {
            setState(TaskStateHelper.SEARCH.NOT_FOUND);
        }
        DeviceLog.log(TAG, "search timed out, target " + (setupInfo == null ? "list" : setupInfo.getDeviceId()), true);
        // In list mode the setup info passed on here is null.
        requestRetry(setupInfo, false);
        super.handleTimeout();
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

    @Override
    public boolean onMultiCastCallback(String value) {
        if (!running) {
            return true;
        }
        MultiCastResponseInfo info;
        try {
            info = gson.fromJson(value, MultiCastResponseInfo.class);
        } catch (JsonSyntaxException e) {
            return false;
        }
        // Echoes of the app's own query and replies to other request ids are skipped in both
        // modes.
        if (info == null || info.isFromApp() || info.getRequestID() != REQUEST_SEARCH_DEVICE) {
            return false;
        }
        // In list mode each reply is passed on with false and the method returns false, so further
        // devices keep arriving until the timeout.
        if (setupInfo == null) {
            requestComplete(info, false);
            return false;
        }
        if (info.getDeviceID() == null || !info.getDeviceID().equals(setupInfo.getDeviceId())) {
            return false;
        }
        // running is checked again under the lock, so a reply that arrives after the step has
        // ended while another reply was being parsed makes no changes.
        synchronized (this) {
            if (!running) {
                return true;
            }
            // An ESee id already in the setup info is kept; only an empty one is filled from the
            // reply.
            if (TextUtils.isEmpty(setupInfo.getEseeId()) && !TextUtils.isEmpty(info.getEseeId())) {
                setupInfo.setEseeId(info.getEseeId());
            }
            // A channel count of 0 or less in the reply leaves the stored count as it was.
            if (info.getChannelCount() > 0) {
                setupInfo.setChannelCount(info.getChannelCount());
            }
            setState(TaskStateHelper.SEARCH.FOUND);
            releaseHelper();
            requestComplete(setupInfo, true);
        }
        return true;
    }
}
