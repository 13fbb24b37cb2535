package com.bravora.modulemain.helper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns a live-view screen with the phone: while enabled it follows the sensor between portrait
 * and landscape, unless the screen holds one orientation ({@link #setOrientationMode} with an
 * {@link ActivityInfo} screen orientation; -1 follows the sensor again once a reading agrees
 * with the orientation last asked).
 */
public class OrientationHelper extends OrientationEventListener {

    private final Activity activity;
    private int mode = -1;
    /** Whether the orientation last asked is landscape, kept after -1 until a reading agrees (null: none). */
    private Boolean heldLandscape;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setOrientationMode(int mode) {
        this.mode = mode;
        if (mode != -1) {
            heldLandscape = mode == 0 || mode == 6 || mode == 8 || mode == 11;
            activity.setRequestedOrientation(mode);
        }
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (mode != -1 || degrees == ORIENTATION_UNKNOWN || activity.isFinishing()) {
            return;
        }
        // near upright or upside down is portrait, near a side landscape (a 30 degree dead band)
        boolean portrait = degrees < 30 || degrees > 330 || (degrees > 150 && degrees < 210);
        boolean landscape = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300);
        if (!portrait && !landscape || heldLandscape != null && heldLandscape != landscape) {
            return;
        }
        heldLandscape = null;
        activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
