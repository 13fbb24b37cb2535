/*
 * Adjusts the V2 connect flow at the Wi-Fi step for wired devices. The task gets only setupInfo,
 * and any error, or a cost of 40000 or more, ends the flow through restartSetupTask. The time the
 * step finishes is recorded so that a following SEARCH_DEVICE_2 can get a shorter timeout. Other
 * tags pass to ConnectDeviceV2Activity.
 */
package com.dalvafen.device.activity.connect;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.TaskOptions;

public class ConnectWiredDeviceV2Activity extends ConnectDeviceV2Activity {
    /**
     * 记录上次设置WiFi到设备并等待的时间
     */
    private long lastWifiSetTime = 0;

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long cost) {
        // The Wi-Fi step is failed once cost reaches 40000. Below that, false is returned and
        // super is not consulted.
        if (tag == DeviceSetupTag.SET_WIFI_TO_DEVICE) {
            // 当使用计时器超时时，直接返回失败
            if (cost >= 40000) {
                restartSetupTask(tag, false);
                return true;
            } else {
                return false;
            }
        } else {
            return super.onSetupStep(tag, data, cost);
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean successful) {
        switch (tag) {
            case SET_WIFI_TO_DEVICE:
                lastWifiSetTime = System.currentTimeMillis();
                break;
        }
        super.onSetupFinished(tag, data, successful);
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        switch (tag) {
            case SET_WIFI_TO_DEVICE:
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            default:
                super.prepareTask(tag, options);
                // Example: Wi-Fi finished at t, so a search prepared at t+3000 gets 5000 ms; at
                // t+8000, or before any Wi-Fi step since lastWifiSetTime starts at 0, super's
                // timeout stays.
                if (tag == DeviceSetupTag.SEARCH_DEVICE_2 &&
                        System.currentTimeMillis() - lastWifiSetTime < 5000) {
                    // 当目前搜索任务距离上一次设置WiFi到设备的时间小于5秒时，设定本次搜索的超时时间为5秒
                    options.timeoutMillis = 5000;
                }
                break;
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object data) {
        if (tag == DeviceSetupTag.SET_WIFI_TO_DEVICE) {
            restartSetupTask(tag, false);
        } else {
            super.onSetupError(tag, data);
        }
    }
}
