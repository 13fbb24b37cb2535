package com.bravora.modulemain.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns a live-view screen with the phone: while enabled it follows the sensor between portrait
 * and landscape, unless the screen holds one orientation ({@link #setOrientationMode} with an
 * {@link ActivityInfo} screen orientation; -1 follows the sensor again).
 */
public class OrientationHelper extends OrientationEventListener {

    private final Activity activity;
    private int mode = -1;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOrientationMode(int mode) {
        this.mode = mode;
        if (mode != -1) {
            activity.setRequestedOrientation(mode);
        }
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (mode != -1 || degrees == ORIENTATION_UNKNOWN || activity.isFinishing()) {
            return;
        }
        // near upright or upside down is portrait, near a side landscape (a 30 degree dead band)
        if (degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ((degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
