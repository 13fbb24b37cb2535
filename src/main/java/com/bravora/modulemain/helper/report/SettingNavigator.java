package com.bravora.modulemain.helper.report;

/**
 * What a setting screen holds to end its settings session when the user leaves the settings
 * (back to the home screen, or after a firmware upgrade starts).
 */
public interface SettingNavigator {

    /** Ends the session: the recorded setting changes are uploaded and cleared. */
    void release();
}
