package com.bravora.modulemain.pojo;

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
}
