package com.bravora.modulemain.pojo;

import android.content.Context;

import com.bravora.modulesrc.StringResourceIds;

/**
 * The work modes of a battery camera, each under the name the device's settings use for it (its
 * current mode and the list of modes it supports).
 */
public enum WorkMode {
    BEST_POWER("bestPower"),
    BEST_WORKING_VIDEO("bestWorkingVideo"),
    ALWAYS_WORKING("alwaysWorking"),
    ADAPTIVE_MODE("adaptiveMode");

    private final String optionName;

    WorkMode(String optionName) {
        this.optionName = optionName;
    }

    public String getOptionName() {
        return optionName;
    }

    /** The line under the mode's title in the work mode list. */
    public String getDescription(Context context) {
        switch (this) {
            case BEST_POWER:
                return context.getString(StringResourceIds.work_mode_best_power_desc);
            case BEST_WORKING_VIDEO:
                return context.getString(StringResourceIds.work_mode_best_video_desc);
            case ALWAYS_WORKING:
                return context.getString(StringResourceIds.work_mode_always_desc);
            default:
                return context.getString(StringResourceIds.work_mode_adaptive);
        }
    }
}
