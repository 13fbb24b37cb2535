/*
 * Runs a device pre-connection and completes once the connect library reports a connection that
 * holds. connectDevice checks the network and the WiFi, then starts a TUTK connection, each
 * tracked in its own ConnectInfo. An Esee connection is added only while no TUTK ID has been
 * written. Results arrive as "ja_result_connect" broadcasts to ConnectReceiver, which stores each
 * status on the matching ConnectInfo and turns it into task states or errors. A status of 6
 * schedules mDelayRunnable 500 ms later, and that runnable completes the task only if a connection
 * still holds status 6.
 */
package com.dalvafen.device.task.dev;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.app.jagles.connect.JAConnector;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.ConnectInfo;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.device.task.base.BaseTask;
import com.dalvafen.device.log.DeviceLog;
import com.bravora.commonutils.utils.NetworkUtil;

/**
 * @description: 设备-设备连接预处理
 */
public class TaskConnectDevice extends BaseTask {

    private static final String TAG = "MyTaskConnectDevice";

    private DeviceSetupInfo mSetupInfo;

    // Helper
    private Handler mHandler;

    /**
     * Confirmation check posted after a status-6 broadcast. It completes only if a status is still
     * 6 when it runs.
     */
    private Runnable mDelayRunnable;

    // Receiver
    private ConnectReceiver mReceiver;

    // Connect
    private boolean mIsConnectOnAP;
    private ConnectInfo mTutkConnectInfo;
    private ConnectInfo mEseeConnectInfo;

    /**
     * Counts consecutive failed network checks and is reset to 0 by any successful check.
     */
    private int mNoNetworkCount;

    /**
     * The no-argument Handler binds to the calling thread's Looper, so the task must be built on a
     * Looper thread, and mDelayRunnable runs there.
     */
    public TaskConnectDevice(Context context, DeviceSetupTag id, int millis) {
        super(context, id, millis);

        // Init receiver
        JAConnector.initialize(context.getApplicationContext());
        mReceiver = new ConnectReceiver();
        IntentFilter filter = new IntentFilter("ja_result_connect");
        // RECEIVER_NOT_EXPORTED, available from API 33, limits the receiver to broadcasts from
        // this app. Older versions register without a flag.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mReceiver, filter);
        }

        // Init helper
        mHandler = new Handler();
        mDelayRunnable = new Runnable() {
            @Override
            public void run() {
                // The task may be stopped during the 500 ms wait, and this check keeps a stopped
                // task from completing.
                if (!running) {
                    return;
                }

                boolean isConnected = false;
                // A TUTK success stores the bonded ID as the written ID, only once. After that,
                // connectDevice no longer creates an Esee connection.
                if (mTutkConnectInfo != null && mTutkConnectInfo.getStatus() == 6) {
                    isConnected = true;

                    // 记录TUTK验证成功后的ID
                    if (mSetupInfo.getTutkIdWritten() == null) {
                        mSetupInfo.setTutkIdWritten(mSetupInfo.getTutkIdBond());
                    }
                }
                if (mEseeConnectInfo != null && mEseeConnectInfo.getStatus() == 6) {
                    isConnected = true;
                }

                if (isConnected) {
                    // 连接成功
                    DeviceLog.log(TAG, "run: 确认连接成功");
                    mSetupInfo.getConnectHelper().setPreConnected(true);
                    setState(TaskStateHelper.CONNECT.CONNECTED);
                    requestComplete(mSetupInfo, true);
                } else {
                    // 连接后断开，等待超时处理
                    DeviceLog.log(TAG, "run: 连接后断开，等待超时处理");
                }
            }
        };
    }

    @Override
    public void release() {
        super.release();

        // release must be the final call: it unregisters the receiver added in the constructor,
        // drops pending callbacks and discards the handler.
        context.unregisterReceiver(mReceiver);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mDelayRunnable = null;
    }

    @Override
    protected boolean prepare(Object... args) {
        DeviceSetupInfo tmpInfo = mSetupInfo;
        try {
            mSetupInfo = (DeviceSetupInfo) args[0];
            // With a single argument, the previous mIsConnectOnAP value is kept.
            if (args.length > 1) {
                mIsConnectOnAP = (Boolean) args[1];
            }
        } catch (Exception e) {
        }

        // When the connect ID differs from the last prepare, both old connections get status -1.
        // Neither checkConnectState nor mDelayRunnable treats -1 as connected or pending.
        if (tmpInfo != null && mSetupInfo != null && !tmpInfo.getConnectId().equals(mSetupInfo.getConnectId())) {
            // 连接Id更改后将之前的连接标记失败
            if (mEseeConnectInfo != null) {
                mEseeConnectInfo.setStatus(-1);
            }
            if (mTutkConnectInfo != null) {
                mTutkConnectInfo.setStatus(-1);
            }
        }
        if (mEseeConnectInfo != null) {
            mEseeConnectInfo.reset();
        }
        if (mTutkConnectInfo != null) {
            mTutkConnectInfo.reset();
        }

        return mSetupInfo != null;
    }

    @Override
    protected void onStart() {
        connectDevice();
    }

    @Override
    protected void onStop() {
        // Stop and timeout both call requestRetry and differ only in the flag: false here, true on
        // timeout.
        requestRetry(mSetupInfo, false);
    }

    @Override
    protected void handleTimeout() {
        DeviceLog.log(TAG, "onTaskTimeout: 预连接超时检测");
        requestRetry(mSetupInfo, true);
    }

    // region 连接设备

    private void connectDevice() {
        // 网络异常检查
        if (!checkNetworkState()) {
            return;
        }

        // Wifi异常检查
        if (!checkWifiState()) {
            return;
        }

        DeviceLog.log(TAG, "connectDevice: tutkWritten = " + mSetupInfo.getTutkIdWritten() + ", tutkBond = " + mSetupInfo.getTutkIdBond());

        // Tutk连接
        if (mTutkConnectInfo == null && mSetupInfo.getTutkId() != null) {
            // Each ConnectInfo is created once and reused across runs; prepare only resets it.
            mTutkConnectInfo = new ConnectInfo();
            mTutkConnectInfo.setId(mSetupInfo.getTutkId());
        }
        if (mTutkConnectInfo != null && !checkConnectState(mTutkConnectInfo)) {
            connect(mTutkConnectInfo);
        }
        // A TUTK connection already at status 6 has completed the task inside checkConnectState,
        // so Esee is skipped.
        if (mTutkConnectInfo != null && mTutkConnectInfo.getStatus() == 6) {
            return;
        }

        // Esee连接
        if (mEseeConnectInfo == null && mSetupInfo.getEseeId() != null && mSetupInfo.getTutkIdWritten() == null) {
            // 有Esee号并且未写入TUTK号才能连接
            mEseeConnectInfo = new ConnectInfo();
            mEseeConnectInfo.setId(mSetupInfo.getEseeId());
        }
        // Esee proceeds whenever TUTK is absent or not yet at 6, including while TUTK is pending
        // at 0, so both can be in flight together.
        if (mEseeConnectInfo != null && !checkConnectState(mEseeConnectInfo)) {
            connect(mEseeConnectInfo);
        }
    }

    /**
     * Allows two offline checks, setting NO_NETWORK each time, and fails with error 1 on the third
     * in a row. Offline three times counts 1, 2, 3 and stops at 3, while offline, online, offline
     * counts 1, 0, 1.
     */
    private boolean checkNetworkState() {
        if (NetworkUtil.isNetworkConnected(context)) {
            mNoNetworkCount = 0;
        } else {
            mNoNetworkCount++;
            setState(TaskStateHelper.COMMON.NO_NETWORK);
            if (mNoNetworkCount >= 3) {
                requestError(1);
                return false;
            }
        }
        return true;
    }

    /**
     * Clears the pre-connected flag first. Status 6 completes the task at once and status 0 means
     * a request is pending; both return true, so no new connect is made. Any other status, such as
     * -1 or a failure code, returns false and the caller connects again.
     */
    private boolean checkConnectState(final ConnectInfo connectInfo) {
        mSetupInfo.getConnectHelper().setPreConnected(false);
        if (connectInfo.getStatus() == 6) {
            DeviceLog.log(TAG, "connectDevice: 预连接状态已连接");
            setState(TaskStateHelper.CONNECT.CONNECTED);
            mSetupInfo.getConnectHelper().setPreConnected(true);
            requestComplete(mSetupInfo, true);
            return true;
        }

        if (connectInfo.getStatus() == 0) {
            DeviceLog.log(TAG, "connectDevice: 预连接状态已存在，等待回调...");
            return true;
        }
        return false;
    }

    private boolean checkWifiState() {
        // Skipped when connecting on the device's AP. Otherwise, a current SSID starting with
        // "IPC" ends the task with error 2. wifiInfo[0] is read as the SSID String.
        if (!mIsConnectOnAP) {
            Object[] wifiInfo = NetworkUtil.getCurrentConnectWifi(context);
            if (wifiInfo != null) {
                String ssid = (String) wifiInfo[0];
                if (ssid.startsWith("IPC")) {
                    requestError(2);
                    return false;
                }
            }
        }
        return true;
    }

    private void connect(final ConnectInfo connectInfo) {
        // Cleared so the receiver ignores non-zero results for this connection until a fresh
        // status 0 arrives.
        connectInfo.setHasReceiveConnectingStatus(false);
        // NO_RESPONSE is set only from DEFAULT, so a retry keeps a more specific state such as
        // AUTH_FAILED.
        if (getState() == TaskStateHelper.COMMON.DEFAULT) {
            setState(TaskStateHelper.CONNECT.NO_RESPONSE);
        }
        DeviceLog.log(TAG, "connectDevice: " + "【id = " + connectInfo.getId() + "】");
        // The ID fills both of the first two parameters, and the credentials are sent as
        // "user:password".
        JAConnector.connectDevice(connectInfo.getId(), connectInfo.getId(),
                mSetupInfo.getDeviceUser() + ":" + mSetupInfo.getDevicePassword(),
                0, 0);
    }

    /**
     * @Description: 连接结果通知
     */
    private class ConnectReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("ja_result_connect")) {
                Bundle bundle = intent.getExtras();
                int status = bundle.getInt("ja_key_connect_state");
                String connectId = bundle.getString("ja_key_connect_message");
                DeviceLog.log(TAG, "onReceive: 【status = " + status + ", msg = " + connectId + "】");
                // Statuses of 13 and above are dropped before any ConnectInfo is touched.
                if (status >= 13) {
                    // 无效状态值
                    return;
                }

                ConnectInfo connectInfo = null;

                // Esee is matched before TUTK, and an ID matching neither is ignored.
                if (mEseeConnectInfo != null && connectId.equals(mEseeConnectInfo.getId())) {
                    connectInfo = mEseeConnectInfo;
                } else if (mTutkConnectInfo != null && connectId.equals(mTutkConnectInfo.getId())) {
                    connectInfo = mTutkConnectInfo;
                }
                if (connectInfo == null) {
                    // 未知连接ID处理
                    return;
                }
                // The status is stored even when a later check returns early, so checkConnectState
                // sees it on the next connectDevice run.
                connectInfo.setStatus(status);

                if (status == 0) {
                    connectInfo.setHasReceiveConnectingStatus(true);
                } else {
                    // Until a 0 has arrived since the last connect, non-zero statuses are only
                    // stored and never reach the switch.
                    if (!connectInfo.hasReceiveConnectingStatus()) {
                        // 等待创建连接状态到来
                        return;
                    }
                }

                // From here on, a stopped task ignores results, though the status has already been
                // recorded above.
                if (!running) {
                    return;
                }

                mSetupInfo.getConnectHelper().addConnectStatus(status);
                // Statuses without a case, such as 1 or 7, are only recorded through
                // addConnectStatus.
                switch (status) {
                    case 6:
                        DeviceLog.log(TAG, "run: 预连接成功，等待确认状态");
                        connectInfo.setAuthFailedCount(0);

                        // Removing first restarts the 500 ms wait, so repeated 6s postpone the
                        // confirmation instead of queueing several runs.
                        mHandler.removeCallbacks(mDelayRunnable);
                        mHandler.postDelayed(mDelayRunnable, 500);
                        break;
                    case 10:
                        setState(TaskStateHelper.CONNECT.AUTH_FAILED);

                        connectInfo.addAuthFailedCount();
                        // Six 10s without a reset end the task with error 0. A 6, 11 or 2 resets
                        // the count, so 10, 10, 11, 10 leaves it at 1.
                        if (connectInfo.getAuthFailedCount() >= 6) {
                            DeviceLog.log(TAG, "run: 预连接失败，密码错误");
                            requestError(0);
                        }
                        break;
                    case 9:
                    case 12:
                        // CLOSED replaces only DEFAULT or NO_RESPONSE, so it never overwrites
                        // AUTH_FAILED, TIMEOUT or FAILED.
                        if (getState() == TaskStateHelper.COMMON.DEFAULT || getState() == TaskStateHelper.CONNECT.NO_RESPONSE) {
                            setState(TaskStateHelper.CONNECT.CLOSED);
                        }
                        break;
                    case 11:
                        connectInfo.setAuthFailedCount(0);
                        setState(TaskStateHelper.CONNECT.TIMEOUT);
                        break;
                    case 2:
                        connectInfo.setAuthFailedCount(0);
                        setState(TaskStateHelper.CONNECT.FAILED);
                        break;
                }
            }
        }
    }

    // endregion
}
