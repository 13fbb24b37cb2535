package com.dalvafen.bussiness.ad;

/**
 * The ad placements the app shows; getName() is the key their settings and counters are kept
 * under.
 */
public enum ADTYPE {
    SPLASH("splash"),
    NATIVE("native"),
    NATIVE_ALARM("native_alarm"),
    INTERSTITIAL("interstitial"),
    PRE_INTERACT("pre_interact"),
    DEV_INTERACT("dev_interact"),
    CLOUD_REWARD("cloud_reward");

    private final String name;

    ADTYPE(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
