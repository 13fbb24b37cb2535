/*
 * Holds seven independent ad slots, each a DetailParameter reference with a plain getter and
 * setter. Nothing links or validates the slots, so each one stays null until it is set or
 * restored, and callers must handle a null slot.
 */
package com.dalvafen.http.pojo.user;

import java.io.Serializable;

/**
 * Ad slots of the app as the server configures them: one parameter set per place an ad can show.
 */
public class ConfigDetail implements Serializable {

    /**
     * Getters hand back the stored object itself, not a copy, so changing a returned
     * DetailParameter changes this config. A setter given null clears its slot. Java serialization
     * of a config with a non-null slot works only if DetailParameter is itself serializable.
     */
    private DetailParameter splashAd;
    private DetailParameter devNative;
    private DetailParameter devInterstitial;
    private DetailParameter devCloudReward;
    private DetailParameter topDevInteract;
    private DetailParameter bottomPreInteract;
    private DetailParameter alarmNative;

    public DetailParameter getSplashAd() {
        return splashAd;
    }

    public void setSplashAd(DetailParameter splashAd) {
        this.splashAd = splashAd;
    }

    public DetailParameter getDevNative() {
        return devNative;
    }

    public void setDevNative(DetailParameter devNative) {
        this.devNative = devNative;
    }

    public DetailParameter getDevInterstitial() {
        return devInterstitial;
    }

    public void setDevInterstitial(DetailParameter devInterstitial) {
        this.devInterstitial = devInterstitial;
    }

    public DetailParameter getDevCloudReward() {
        return devCloudReward;
    }

    public void setDevCloudReward(DetailParameter devCloudReward) {
        this.devCloudReward = devCloudReward;
    }

    public DetailParameter getTopDevInteract() {
        return topDevInteract;
    }

    public void setTopDevInteract(DetailParameter topDevInteract) {
        this.topDevInteract = topDevInteract;
    }

    public DetailParameter getBottomPreInteract() {
        return bottomPreInteract;
    }

    public void setBottomPreInteract(DetailParameter bottomPreInteract) {
        this.bottomPreInteract = bottomPreInteract;
    }

    public DetailParameter getAlarmNative() {
        return alarmNative;
    }

    public void setAlarmNative(DetailParameter alarmNative) {
        this.alarmNative = alarmNative;
    }
}
