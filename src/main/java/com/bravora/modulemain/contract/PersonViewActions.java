/*
 * Provides static helpers in a final class; each takes the DeviceSettingsView to act on first,
 * then the values for it.
 */
package com.bravora.modulemain.contract;

public final class PersonViewActions {

    public static void setEnabled(DeviceSettingsView view, boolean enabled) {
    }

    public static void setIndex(DeviceSettingsView view, int index) {
    }

    public static void applyState(DeviceSettingsView view, boolean switchEnabled, int count, int index, String summary) {
    }
}
