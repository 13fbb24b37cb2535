/*
 * Reports a device settings event as the constant value 1 under DeviceSettings; verifySelf always
 * passes, so without reportDeviceSettings the log carries no such field.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.http.log.BaseLog;

public class DeviceSettingsLogger extends BaseLog implements DeviceSettingsCollector {

    private int settingsValue = 1;

    @Override
    protected boolean verifySelf() {
        return true;
    }

    @Override
    public String getSource() {
        return "DeviceSettings";
    }

    @Override
    public boolean isUploaded() {
        return false;
    }

    @Override
    protected void beforeGenContent() {

    }

    @Override
    public void reportDeviceSettings() {
        put("DeviceSettings", settingsValue);
    }
}
