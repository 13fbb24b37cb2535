package com.dalvafen.device.task.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.app.jagles.connect.JAConnector;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;

/**
 * Connects to the device before it is set up or added (CONNECT_DEVICE_1/2): connects its ESee id
 * (and its TUTK id when it has one) with the user and password of the setup info, and follows the
 * connection states the connector broadcasts ("ja_result_connect"). State 6 (connected) that is
 * still there 500 ms later completes the step with the setup info (pre-connected); six password
 * refusals (state 10) fail it with 0; when the device is not reached in time the screen is told
 * the time spent (onSetupStep) and, unless it handles that, connecting starts again.
 * params: setup info, connecting over the device's hotspot (Boolean).
 */
public class ConnectDeviceTask extends BaseTask {
    private static final String TAG = "MyTaskConnectDevice";
    private static final int CONNECTED = 6;
    private static final int AUTH_FAILED = 10;
    private static final int MAX_AUTH_FAILED = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BroadcastReceiver receiver;
    private DeviceSetupInfo setupInfo;
    private boolean connectOnAp;
    private int authFailed;
    private int maxRetry = 1;
    private int connectType;
    private int mode;
    private int addMode;
    private String connectedId;

    public ConnectDeviceTask(@NonNull Context context, DeviceSetupTag tag, int timeout) {
        super(context, tag, timeout);
    }

    /** How many connection attempts the screen allows. */
    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    public void setRetryCount(int retryCount) {
        this.maxRetry = retryCount;
    }

    /** 1: wired, 2: NVR/base station; kept for the log. */
    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setAddMode(int addMode) {
        this.addMode = addMode;
    }

    @Override
    protected boolean prepare(Object... params) {
        if (params.length > 0 && params[0] instanceof DeviceSetupInfo) {
            setupInfo = (DeviceSetupInfo) params[0];
        }
        connectOnAp = params.length > 1 && Boolean.TRUE.equals(params[1]);
        if (params.length > 3 && params[3] instanceof Integer) {
            maxRetry = (Integer) params[3];
        }
        authFailed = 0;
        connectedId = null;
        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        registerReceiver();
        if (getState() == TaskStateHelper.COMMON.DEFAULT) {
            setState(TaskStateHelper.CONNECT.NO_RESPONSE);
        }
        setupInfo.getConnectHelper().setPreConnected(false);
        DeviceLog.log(TAG, "connect " + setupInfo.getEseeId() + " / " + setupInfo.getTutkId() + ", on AP " + connectOnAp
                + ", type " + connectType + ", mode " + mode + ", add mode " + addMode + ", retries " + maxRetry, true);
        String verify = setupInfo.getDeviceUser() + ":" + setupInfo.getDevicePassword();
        // the connector's states come back as broadcasts on the application (as TaskConnectDevice sets it up)
        JAConnector.initialize(context.getApplicationContext());
        if (setupInfo.getTutkId() != null) {
            JAConnector.connectDevice(setupInfo.getTutkId(), setupInfo.getTutkId(), verify, 0, 0);
        }
        if (setupInfo.getEseeId() != null && setupInfo.getTutkIdWritten() == null) {
            JAConnector.connectDevice(setupInfo.getEseeId(), setupInfo.getEseeId(), verify, 0, 0);
        }
    }

    private void registerReceiver() {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onConnectState(intent.getIntExtra("ja_key_connect_state", -1),
                        intent.getStringExtra("ja_key_connect_message"));
            }
        };
        IntentFilter filter = new IntentFilter(JAConnector.ACTION_CONNECT);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    private boolean isOurs(String id) {
        return id != null && (id.equals(setupInfo.getEseeId()) || id.equals(setupInfo.getTutkId()));
    }

    private void onConnectState(int status, String id) {
        if (!running || setupInfo == null || !isOurs(id) || status >= 13) {
            return;
        }
        setupInfo.getConnectHelper().addConnectStatus(status);
        switch (status) {
            case CONNECTED:
                authFailed = 0;
                connectedId = id;
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::confirmConnected, 500);
                break;
            case AUTH_FAILED:
                setState(TaskStateHelper.CONNECT.AUTH_FAILED);
                if (++authFailed >= MAX_AUTH_FAILED) {
                    unregisterReceiver();
                    requestError(0);
                }
                break;
            case 9:
            case 12:
                if (getState() == TaskStateHelper.COMMON.DEFAULT || getState() == TaskStateHelper.CONNECT.NO_RESPONSE) {
                    setState(TaskStateHelper.CONNECT.CLOSED);
                }
                break;
            case 11:
                authFailed = 0;
                setState(TaskStateHelper.CONNECT.TIMEOUT);
                break;
            case 2:
                authFailed = 0;
                setState(TaskStateHelper.CONNECT.FAILED);
                break;
            default:
                break;
        }
    }

    /** Completes when the connection reported as made is still up. */
    private void confirmConnected() {
        if (!running || connectedId == null) {
            return;
        }
        if (JAConnector.getRealStatus(connectedId) != CONNECTED) {
            DeviceLog.log(TAG, "connection to " + connectedId + " dropped again", true);
            return;
        }
        if (connectedId.equals(setupInfo.getTutkId()) && setupInfo.getTutkIdWritten() == null) {
            setupInfo.setTutkIdWritten(setupInfo.getTutkIdBond());
        }
        setupInfo.getConnectHelper().setPreConnected(true);
        setState(TaskStateHelper.CONNECT.CONNECTED);
        unregisterReceiver();
        requestComplete(setupInfo, true);
    }

    /** Reports the time spent; unless the screen handles it, connecting starts again. */
    @Override
    protected void handleTimeout() {
        super.handleTimeout();
        requestRetry(setupInfo, true);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
    }

    private void unregisterReceiver() {
        handler.removeCallbacksAndMessages(null);
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // already unregistered
            }
            receiver = null;
        }
    }

    @Override
    public void cancel() {
        unregisterReceiver();
        super.cancel();
    }
}
