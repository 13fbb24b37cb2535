// Stand-in for the Analysys (易观) analytics SDK's AnalysysConfig (the SDK is served by no registry).
package com.analysys;

/**
 * Start-up settings of the analytics agent; only the app key and channel are read by this stand-in.
 */
public class AnalysysConfig {

    private String appKey;
    private String channel;
    private EncryptEnum encryptType = EncryptEnum.EMPTY;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setEncryptType(EncryptEnum type) {
        this.encryptType = type;
    }

    public EncryptEnum getEncryptType() {
        return encryptType;
    }

    public void setAutoProfile(boolean on) {
    }

    public void setAllowTimeCheck(boolean on) {
    }

    public void setMaxDiffTimeInterval(long seconds) {
    }

    public void setAutoInstallation(boolean on) {
    }

    public void setAutoHeatMap(boolean on) {
    }

    public void setAutoTrackPageView(boolean on) {
    }

    public void setAutoPageViewDuration(boolean on) {
    }

    public void setAutoTrackFragmentPageView(boolean on) {
    }

    public void setAutoTrackClick(boolean on) {
    }

    public void setAutoTrackCrash(boolean on) {
    }

    public void setAutoTrackDeviceId(boolean on) {
    }
}
