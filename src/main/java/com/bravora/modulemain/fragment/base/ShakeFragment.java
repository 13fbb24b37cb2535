/*
 * Turns phone shakes into a device-discovery scan, then drives a chain of setup tasks that
 * connects to the found device and hands a finished DeviceInfo to the subclass. Accelerometer
 * events feed onSensorChanged, which compares each movement against a threshold that adapts to the
 * phone's resting noise. A detected shake passes location, Wi-Fi and network checks in handleShake
 * before startScan runs. connectDevice resets the DeviceSetupManager and starts doNextTask2, which
 * runs tasks one at a time. The manager's onSetupStep, onSetupFinished and onSetupError callbacks
 * then advance the chain, insert reconnect tasks or report failure, and the chain ends in
 * finishSetupWithDevice.
 */
package com.bravora.modulemain.fragment.base;

import app.startup.core.util.codec.JsonUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.DeviceSetupManager;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.pojo.CameraInfo;
import com.bravora.commonutils.pojo.DeviceInfo;
import com.bravora.commonutils.utils.LocationUtils;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.commonutils.utils.PermissionUtils;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 摇一摇部分的基类
 */
public abstract class ShakeFragment extends DeviceDiscoverFragment implements SensorEventListener {

    private static final String TAG = "ShakeDiscoverFragment";
    // 传感器管理器
    private SensorManager sensorManager;
    /**
     * Previous accelerometer reading; each event's movement is measured as the change from these
     * values, which start at zero.
     */
    private float lastAccelX;
    private float lastAccelY;
    private float lastAccelZ;
    /**
     * Running mean of the small movement magnitudes (below 0.1) seen while the phone is still;
     * getShakeThreshold scales from it.
     */
    private float averageSpeed;
    /**
     * Number of samples behind averageSpeed; onCreateView sets it to 0, so the next update gives
     * averageSpeed*0 plus the new value, over 1, and the mean restarts.
     */
    private long sampleCount;
    /**
     * Time of the last accepted shake; it is also set when listening starts or the page becomes
     * visible, so shakes in the first second are ignored.
     */
    private long lastShakeTime;

    // 弹窗状态控制
    private boolean wifiDialogShown;

    /**
     * Taken from the application context in onCreateView; handleShake needs it to check and enable
     * Wi-Fi.
     */
    private WifiManager wifiManager;

    /**
     * Created on the first connectDevice with SHAKE type and this fragment as callback, and kept
     * for later setups until onDestroy releases it.
     */
    private DeviceSetupManager setupTaskManager;
    /**
     * Registers only when the settingEnabled and userVisible flags allow it, and only once while
     * sensorManager is non-null; stopSensorListening nulls it so a later call registers again.
     */
    private void startSensorListening() {
        if (!settingEnabled || !userVisible) {
            return;
        }
        if (sensorManager == null) {
            lastShakeTime = System.currentTimeMillis();
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    /**
     * Posts to the UI thread because setup callbacks may arrive elsewhere; mContext must be an
     * Activity or the cast throws. Re-enabling autoScanEnabled lets onPause stop the manager
     * again.
     */
    private void showSetupFailed() {
        ((Activity) mContext).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLoadingDialog();
                Toast.makeText(mContext, getString(StringResourceIds.shakeSetupFailed), Toast.LENGTH_SHORT).show();
                autoScanEnabled = true;
            }
        });
    }

    /**
     * Setup data for the device being connected; connectDevice sets it, and task results replace
     * it. finishSetupWithDevice and runTask read it without a null check.
     */
    private DeviceSetupInfo setupInfo;
    /**
     * Reached when doNextTask2 finds no tasks left or when the GET_DEVICE_SETUP_INFO step arrives.
     * It builds a single-channel device named after its EseeId, with a verify value made from the
     * current time and the device credentials.
     */
    private void finishSetupWithDevice() {
        hideLoadingDialog();
        autoScanEnabled = true;
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setDeviceEseeId(setupInfo.getEseeId());
        deviceInfo.setDeviceConnectKey(setupInfo.getConnectId());
        deviceInfo.setBaseDeviceType(DeviceInfo.BaseDeviceType.Single);
        deviceInfo.setChannelCount(1);
        deviceInfo.setDeviceName(setupInfo.getEseeId());
        deviceInfo.setDetail(setupInfo.getDetail());
        deviceInfo.setDeviceType(setupInfo.getDeviceType());
        deviceInfo.setSerialID(setupInfo.getSerialId());
        deviceInfo.setFromType(DeviceInfo.FromType.ShakeList);
        deviceInfo.setSerialID(setupInfo.getSerialId());
        deviceInfo.setDevicePwd(setupInfo.getDevicePassword());
        deviceInfo.setDeviceUser(setupInfo.getDeviceUser());
        deviceInfo.setVerify(JsonUtils.generateVerify(System.currentTimeMillis(), setupInfo.getDeviceUser(), setupInfo.getDevicePassword()));

        // Channel count is 1, so this makes exactly one CameraInfo, for channel 0, sharing the
        // parent's EseeId and verify value.
        List<CameraInfo> cameraList = new ArrayList<>();
        for (int i = 0; i < deviceInfo.getChannelCount(); i++) {
            CameraInfo cameraInfo = new CameraInfo();
            cameraInfo.setParent(deviceInfo);
            cameraInfo.setEseeid(deviceInfo.getDeviceEseeId());
            cameraInfo.setVerify(deviceInfo.getVerify());
            cameraInfo.setChannel(i);
            cameraList.add(cameraInfo);
        }
        deviceInfo.setCameraList(cameraList);

        onDeviceReady(deviceInfo);
    }

    /**
     * Resetting lastShakeTime lets the next start set a fresh one-second quiet period.
     */
    private void stopSensorListening() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        lastShakeTime = 0;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 无需处理
    }

    /**
     * Threshold is averageSpeed scaled so that 0.04 maps to 18, then clamped to 6..18. Example:
     * averageSpeed 0.02 gives 0.02*18/0.04 = 9, while 0.01 gives 4.5 and is raised to 6. With no
     * samples yet (0) it uses 18.
     */
    private float getShakeThreshold() {
        float triggerVal = averageSpeed == 0.0f ? 18.0F : averageSpeed * 18 / 0.04f;
        if (triggerVal < 6.0f) {
            triggerVal = 6.0f;
        } else if (triggerVal > 18.0f) {
            triggerVal = 18.0f;
        }
        return triggerVal;
    }

    /**
     * Updates are frozen once sampleCount passes Integer.MAX_VALUE. A zero mean restarts the count
     * at 1. Otherwise it is an incremental mean: average 0.02 over 3 samples plus 0.06 gives
     * (0.06+0.06)/4 = 0.03.
     */
    private void updateAverageSpeed(double curSpeed) {
        if (sampleCount > Integer.MAX_VALUE) {
            return;
        }
        if (averageSpeed == 0.0f) {
            averageSpeed = (float) curSpeed;
            sampleCount = 1;
        } else {
            averageSpeed = (float) ((averageSpeed * sampleCount + curSpeed) / ((++sampleCount) * 1.0F));
        }
    }

    /**
     * Called once the setup chain has produced a complete DeviceInfo, with its camera list filled.
     */
    protected abstract void onDeviceReady(DeviceInfo deviceInfo);

    @Override
    protected void connectDevice(DeviceSetupInfo setupInfo) {
        if (this.setupInfo == null || !this.setupInfo.getEseeId().equals(setupInfo.getEseeId())) {
            this.setupInfo = setupInfo;
        }
        if (setupTaskManager == null) {
            setupTaskManager = new DeviceSetupManager(mContext);
            setupTaskManager.setSetupType(DeviceSetupType.SHAKE);
            setupTaskManager.setCallback(this);
        }
        // Below Android Q the current Wi-Fi is dropped before the chain runs; on Q and above the
        // CONNECT_WIFI_Q task handles the Wi-Fi change instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            disconnectWifi();
        }
        setupTaskManager.resetTasks();
        doNextTask2();
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object result, boolean continued) {
        switch (tag) {
            case GET_DEVICE_INFO:
            case CONNECT_DEVICE_AP:
            case GENERATE_DEVICE_DETAIL_INFO:
                break;
            case CONNECT_WIFI_Q:
                if (continued) {
                    NetworkUtils.handleWifiConnected(mContext);
                    disconnectWifi();
                }
                break;
            // The search result also replaces setupInfo, via the fall-through below.
            case SEARCH_DEVICE_1:
                NetworkUtils.handleDeviceSearched(mContext);
                // fall through
            case GET_DEVICE_SETUP_INFO:
            case CONNECT_DEVICE_1:
                if (result != null) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            default:
                super.onSetupFinished(tag, result, continued);
                return;
        }
        // continued is true when the manager expects the next task to be started from here.
        if (continued) {
            doNextTask2();
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object result) {
        switch (tag) {
            case GET_DEVICE_INFO:
            case GENERATE_DEVICE_DETAIL_INFO:
                doNextTask2();
                break;
            case CONNECT_DEVICE_AP:
                // Error -22 ends the attempt, any other code continues the chain, and a null
                // result leaves the chain waiting.
                if (result != null) {
                    int errorCode = (int) result;
                    if (errorCode == -22) {
                        showSetupFailed();
                        break;
                    }
                    doNextTask2();
                }
                break;
            case CONNECT_WIFI_Q:
                // Only -31 reports failure; other results leave the chain as it is.
                if (result instanceof Integer) {
                    if ((int) result == -31) {
                        showSetupFailed();
                    }
                }
                break;
            case SEARCH_DEVICE_1:
            case CONNECT_DEVICE_1:
                showSetupFailed();
                break;
            default:
                super.onSetupError(tag, result);
                break;

        }
    }

    @Override
    protected boolean jumpToWifiPage(DeviceSetupInfo setupInfo) {
        if (!super.jumpToWifiPage(setupInfo)) {
            this.setupInfo.setDetail(null);
            return super.jumpToWifiPage(this.setupInfo);
        }
        return true;
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object result, long cycleTime) {
        boolean cutIn = false;
        switch (tag) {
            case SEARCH_DEVICE_1:
                // Within 15000 ms the search is followed by a connect task inserted on the UI
                // thread: CONNECT_WIFI_Q on Q and above, CONNECT_DEVICE_AP below. From 15000 on it
                // fails.
                if (cycleTime < 15000) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                setupTaskManager.insertTask(DeviceSetupTag.CONNECT_WIFI_Q, 0, setupInfo, false);// Android Q连接WiFi
                                return;
                            }
                            setupTaskManager.insertTask(DeviceSetupTag.CONNECT_DEVICE_AP, 0, setupInfo, true);
                        }
                    });
                    cutIn = true;
                } else {
                    showSetupFailed();// 搜索超时则显示失败
                    cutIn = true;
                }
                break;
            case GET_DEVICE_SETUP_INFO:
                // Remote setup info is already available, so the device is built right away
                // without waiting for the remaining tasks.
                finishSetupWithDevice();
                cutIn = true;
                break;
            case GET_DEVICE_INFO:
                cutIn = true;
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        doNextTask2();
                    }
                });
                break;
            case CONNECT_DEVICE_AP:
                if (cycleTime >= 20000) {
                    showSetupFailed();// 连接超时则显示失败
                    cutIn = true;
                }
                break;
            case CONNECT_DEVICE_1:
                // After 38000 ms a probably blocked pre-connection is retried: on Q by inserting
                // CONNECT_WIFI_Q with 3000, below Q by disconnecting Wi-Fi and inserting
                // CONNECT_DEVICE_AP with 4000. Any other timeout fails.
                if (cycleTime > 38000) {
                    cutIn = true;
                    DeviceSetupInfo ds = (DeviceSetupInfo) result;
                    if (ds != null && ds.getConnectHelper().isProbablyBlocked()) {
                        Log.d(TAG, "mytask onTaskTimeout: 预连接失败，可能阻塞，断开热点，重新执行摇一摇流程");
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            setupTaskManager.insertTask(DeviceSetupTag.CONNECT_WIFI_Q, 3000, setupInfo, false);// Android Q连接WiFi
                            break;
                        }
                        WifiManager manager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                        manager.disconnect();
                        setupTaskManager.insertTask(DeviceSetupTag.CONNECT_DEVICE_AP, 4000, setupInfo, true);
                    } else {
                        showSetupFailed();
                    }
                }
                break;
            default:
        }
        return cutIn;
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // Restarting the quiet period avoids counting a shake right as the page appears.
        if (visible) {
            lastShakeTime = System.currentTimeMillis();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        sampleCount = 0;
        wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            startSensorListening();
        } else {
            stopSensorListening();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (setupTaskManager != null) {
            setupTaskManager.release();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        // Shakes are ignored while a setup chain is running, so a second shake can't restart it
        // midway.
        if (setupTaskManager != null && setupTaskManager.isRunning()) {
            return;
        }

        long curTime = System.currentTimeMillis();
        float[] values = event.values;
        float x = values[0];
        float y = values[1];
        float z = values[2];
        float dx = Math.abs(x - lastAccelX);
        float dy = Math.abs(y - lastAccelY);
        float dz = Math.abs(z - lastAccelZ);

        this.lastAccelX = x;
        this.lastAccelY = y;
        this.lastAccelZ = z;

        // Movement is the length of the change vector; example: deltas 3, 4 and 0 give 5.
        double curSpeed = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2) + Math.pow(dz, 2));
        Log.i(TAG, "onSensorChanged: speed = " + curSpeed + ", x = " + dx + ", y = " + dy + ", z = " + dz);
        // Readings below 0.1 count as resting noise and only feed the average; they can never
        // trigger.
        if (curSpeed < 0.1) {
            updateAverageSpeed(curSpeed);
            return;
        }
        float triggerVal = getShakeThreshold();
        if (curSpeed > triggerVal) {
            // Shakes less than 1000 ms after the previous one (or after listening began) are
            // dropped.
            if (curTime - lastShakeTime > 1000) {
                Log.d(TAG, "onSensorChanged: shake shake shake triggerVal = " + triggerVal);
                lastShakeTime = curTime;
                handleShake();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSensorListening();
        // doNextTask2 clears autoScanEnabled, so a running setup chain is not stopped on pause;
        // only a scan-mode manager is.
        if (autoScanEnabled && setupTaskManager != null) {
            setupTaskManager.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startSensorListening();
    }

    /**
     * Returns true only when startScan was called directly; each failed check shows a dialog and
     * returns false instead.
     */
    private boolean handleShake() {
        if (!LocationUtils.isLocationReady(mContext)
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !PermissionUtils.isLocationAllowed(mContext)) {
            ButtonDialog.AlertDialogListener cancelListener = new ButtonDialog.AlertDialogListener() {

                @Override
                public void onAlertDialogClick(View view) {
                    // 打开系统设置页，打开定位
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.isLocationAllowed(mContext)) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    } else {
                        LocationUtils.requestLocation(mContext);
                    }
                }
            };
            // 需要打开定位
            showAlertDialog(StringResourceIds.locationRequiredTip, cancelListener);
            return false;
        }

        if (!wifiManager.isWifiEnabled()) {
            showAlertDialog(StringResourceIds.wifiDisabledTip, new ButtonDialog.AlertDialogListener() {

                @Override
                public void onAlertDialogClick(View view) {
                    wifiManager.setWifiEnabled(true);
                }
            });
            return false;
        }
        // wifiDialogShown is never cleared in this class, so the Wi-Fi and network prompts share
        // it and at most one of them shows per fragment instance. Declining a prompt turns auto
        // scan on and scans anyway.
        if (!wifiDialogShown && NetworkUtils.needWifiPrompt(mContext)) {
            wifiDialogShown = true;
            showLoadingDialog(StringResourceIds.wifiPromptTip, true, StringResourceIds.promptButtonText, new ButtonDialog.AlertDialogListener() {

                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == SizedDialog.confirmButtonId) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        setAutoScan(true);
                        startScan();
                    }
                }
            });
            return false;
        } else if (!wifiDialogShown && NetworkUtils.needNetworkPrompt(mContext)) {
            wifiDialogShown = true;
            showLoadingDialog(StringResourceIds.networkPromptTip, true, StringResourceIds.promptButtonText, new ButtonDialog.AlertDialogListener() {

                @Override
                public void onAlertDialogClick(View view) {
                    if (view.getId() == SizedDialog.confirmButtonId) {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else {
                        setAutoScan(true);
                        startScan();
                    }
                }
            });
            return false;
        } else {
            startScan();
        }
        return true;
    }

    /**
     * Clears autoScanEnabled for the duration of setup. runTask returns false when it skipped the
     * task, and this method then recurses straight to the next one. When it returns true, the
     * manager's callbacks resume the chain.
     */
    private void doNextTask2() {
        autoScanEnabled = false;
        DeviceSetupTag task = setupTaskManager.nextTask();
        if (task == null) {// 所有任务已执行完毕
            Log.d(TAG, "doNextTask: 所有任务执行完毕");
            finishSetupWithDevice();
            return;
        }
        boolean success = runTask(task);
        if (!success) {
            doNextTask2();
        }
    }

    /**
     * Each task is either skipped (success true, manager.skipTask) or sent to executeTask with its
     * params. Only SEARCH_DEVICE_1 uses a 1000 ms doneDelay. The return value is true exactly when
     * the task was sent for execution.
     */
    private boolean runTask(DeviceSetupTag task) {
        boolean success = false;
        long doneDelay = 0;
        Object[] params = null;
        switch (task) {
            case GET_DEVICE_INFO:
                boolean b = WifiUtils.shouldSkipDeviceInfo(mContext);
                // Device info is fetched only when no channel count is known yet and WifiUtils
                // does not ask to skip it.
                if (setupInfo.getChannelCount() == 0 && !b) {
                    params = new Object[]{setupInfo};
                } else {
                    Log.d(TAG, "跳过" + task);
                    success = true;
                }
                break;
            case CONNECT_DEVICE_AP:
                // On Q and above the AP connection is done by CONNECT_WIFI_Q, so this task is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    success = true;
                } else {
                    params = new Object[]{setupInfo, true};
                }
                break;
            case CONNECT_WIFI_Q:
                params = new Object[]{setupInfo, false};
                break;
            case GENERATE_DEVICE_DETAIL_INFO:
                success = setupInfo.getDetail() != null;
                if (!success) {
                    params = new Object[]{setupInfo};
                }
                break;
            case GET_DEVICE_SETUP_INFO:
                Log.d(TAG, "已获取远程配置信息，跳过" + task);
                success = true;
                break;
            case SEARCH_DEVICE_1:
                doneDelay = 1000L;
                params = new Object[]{setupInfo, true, false, false};
                break;
            case CONNECT_DEVICE_1:
                params = new Object[]{setupInfo, true};
                break;
            default:
                break;
        }
        if (success) {
            setupTaskManager.skipTask();
        } else {
            setupTaskManager.executeTask(doneDelay, params);
        }
        return !success;
    }
}
