/*
 * Runs one Wi-Fi access-point scan as a task and reports its outcome through the base task's
 * complete and error calls. `prepare` lazily builds the inner `WifiScanResult` listener and a
 * `WifiEventReceiver` registered for scan-results broadcasts, then resets the listener's flags
 * from the task arguments. `onStart` asks the listener to start a scan. Each later broadcast
 * reaches `onScanResults`, which completes the task with a non-empty list or reports an error
 * after empty results. `release` detaches and unregisters the receiver.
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
import com.bravora.commonutils.utils.NetworkUtil;

import java.util.List;

public class TaskScanAP extends BaseTask {

    private static final String TAG = "MyTaskScanAP";

    private WifiScanResult mScanResult;
    // 广播接收器
    private WifiEventReceiver mReceiver;

    public TaskScanAP(Context context, DeviceSetupTag tag, int type) {
        super(context, tag, type);
    }

    /**
     * Creates the listener and receiver only when absent, so calling prepare again for another run
     * does not register a second receiver.
     */
    private void init() {
        if (mScanResult == null) {
            mScanResult = new WifiScanResult(context);
        }

        if (mReceiver == null) {
            mReceiver = new WifiEventReceiver();
            // The receiver forwards each scan broadcast to `mScanResult`, so the listener is
            // attached before registration.
            mReceiver.setListener(mScanResult);
            IntentFilter filter = new IntentFilter();
            // wifi ap 搜索完成结果
            filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
            context.registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void release() {
        super.release();
        if (mReceiver != null) {
            // Detaching the listener first means a broadcast that is still in flight is not handed
            // to the scan listener.
            mReceiver.setListener(null);
            context.unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected boolean prepare(Object... args) {
        // `init` runs first so `mScanResult` is non-null when it is reset below.
        init();
        boolean isTry = false, singleTask = false;
        // Expects args[0] as the try flag and args[1] as the single-task flag; missing or
        // non-boolean arguments throw and are caught, leaving both false.
        try {
            isTry = (boolean) args[0];
            singleTask = (boolean) args[1];
        } catch (Exception e) {
            e.printStackTrace();
        }

        mScanResult.init(isTry, singleTask);

        return true;
    }

    @Override
    protected void onStart() {
        int result = mScanResult.startScan();
        // Any non-zero code from `startScan` is passed straight to `requestError`.
        if (result != 0) {
            requestError(result);
        }
    }

    @Override
    protected void onStop() {

    }

    @Override
    protected void handleTimeout() {
        // A timeout is handed to `requestRetry` with no payload and the flag true.
        requestRetry(null, true);
    }

    private class WifiScanResult extends BaseWifiReceiver {

        /**
         * 为true时使用tryScan搜索，且不检查wifi是否开启
         */
        private boolean mTry;

        /**
         * 搜索结果为空的次数
         */
        private int mEmptyListCount;

        /**
         * Passed as the second argument to `requestComplete` when results arrive.
         */
        private boolean mScanOnce;

        public WifiScanResult(Context context) {
            super(context);
        }

        public void init(boolean isTry, boolean scanOnce) {
            this.mTry = isTry;
            this.mScanOnce = scanOnce;
            this.mEmptyListCount = 0;
        }

        @Override
        public int startScan() {
            // In try mode the scan starts through `startScanWithoutCheck` instead of the
            // superclass path.
            return mTry ? startScanWithoutCheck() : super.startScan();
        }

        @Override
        public void onScanResults(Intent intent) {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            // Broadcasts can arrive after the task has stopped; those are ignored.
            if (!TaskScanAP.this.running) {
                return;
            }

            if (scanResults == null) {
                return;
            }

            // 普通设备搜索时，先判断wifi的有效性
            if (!mTry && !isWifiEnabled()) {
                return;
            }

            Log.d(TAG, "onWifiScan: ");

            if (scanResults.size() == 0) {
                // Error code 2 by default; on API 23 or later it becomes 3 when location is off.
                int type = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isLocationEnabled(context)) {
                        // API 23需要定位权限, 且定位开启
                        type = 2;
                    } else {
                        type = 3;
                    }
                }

                // When a Wi-Fi connection exists, the first empty list ends the task.
                if (NetworkUtil.getCurrentConnectWifi(context) != null) {
                    // 已连接到wifi且结果为空，直接结束
                    TaskScanAP.this.requestError(type);
                } else {
                    // Otherwise, for example, the first empty list sets the count to 1 and waits,
                    // and the second sets it to 2 and reports the error.
                    mEmptyListCount++;
                    // 连续两次结果为空时结束
                    if (mEmptyListCount >= 2) {
                        TaskScanAP.this.requestError(type);
                    }
                }
            } else {
                TaskScanAP.this.requestComplete(scanResults, mScanOnce);
            }
        }
    }
}
