/*
 * Declares a single call that reports the device settings event, plus uploading.
 */
package com.dalvafen.http.log.collector;

import com.dalvafen.bussiness.message.Uploadable;

public interface DeviceSettingsCollector extends Uploadable {
    void reportDeviceSettings();
}
