package com.dalvafen.bussiness.core.option;

import com.dalvafen.bussiness.device.config.DeviceSettingsEditor;

/**
 * Writes settings to a device: values set with the DeviceSettingsEditor calls, sent by commit().
 */
public interface OptionSetter extends DeviceSettingsEditor {
}
