package com.dalvafen.bussiness.device.config;

/**
 * Chained editor: setters return the editor, so values can be set in one expression before the
 * terminal commit(), which sends them to the device and returns the connector's result.
 */
public interface DeviceSettingsEditor {

    /**
     * Drops every value set since the last commit.
     */
    DeviceSettingsEditor reset();

    /**
     * Starts a new edit; values set after it are sent by the next commit.
     */
    DeviceSettingsEditor startEdit();

    /**
     * Asks the device to keep the values of this edit (save them), not only apply them once.
     */
    DeviceSettingsEditor applyChanges();

    DeviceSettingsEditor setMagnification(float magnification);

    DeviceSettingsEditor setReversed(boolean reversed);

    DeviceSettingsEditor setPosition(int position);

    DeviceSettingsEditor setSpeed(int speed);

    /**
     * Puts any other value by its key.
     */
    DeviceSettingsEditor setValue(String key, Object value);

    DeviceSettingsEditor setCallback(RecordQueryCallback callback);

    int commit();
}
