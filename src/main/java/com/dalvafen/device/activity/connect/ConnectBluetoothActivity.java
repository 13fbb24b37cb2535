/*
 * Bluetooth variant of the connect screen. It keeps the parent's screens and progress handling,
 * supplies its own task arguments for the Bluetooth connect, Wi-Fi send and scan steps, and hands
 * every other step to ConnectDeviceActivity.
 */
package com.dalvafen.device.activity.connect;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.task.TaskOptions;

public class ConnectBluetoothActivity extends ConnectDeviceActivity {

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object result, long cost) {
        // For the two Bluetooth steps this returns false without consulting the parent, so only
        // the parent's handling of the other tags applies.
        switch (tag) {
            case CONNECT_BLUETOOTH:
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                return false;
            default:
                return super.onSetupStep(tag, result, cost);
        }
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        switch (tag) {
            case CONNECT_BLUETOOTH:
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                options.args = new Object[2];
                options.args[0] = token;
                options.args[1] = setupInfo;
                break;
            case SCAN_BT_DEVICE:
                // A missing device address means the scan task needs setupInfo as its argument;
                // with a known address no arguments are set and the step is only marked checked.
                if (setupInfo.getDeviceAddress() == null) {
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                } else {//直接连接，不用扫描
                    options.checked = true;
                }
                break;
            default:
                super.prepareTask(tag, options);
                break;
        }
    }

}
