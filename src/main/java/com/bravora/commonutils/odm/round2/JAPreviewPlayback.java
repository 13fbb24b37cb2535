/*
 * Carries the preview and playback switches as fields with getters only, so unset booleans read
 * false and textureRatio reads null.
 */
package com.bravora.commonutils.odm.round2;

/**
 * The "preview and playback" section of the ODM config.
 */
public class JAPreviewPlayback {

    private boolean forcePlayLocal;
    private boolean shareDeviceHideCloudDesk;
    private boolean forceLightCtrl;
    private boolean cloudPromotion;
    private boolean forcePTZ;
    private String textureRatio;
    /**
     * Defaults to 4 when no value replaces it, unlike the other fields here, which fall back to
     * Java defaults.
     */
    private float scaleMax = 4f;

    public boolean isForcePlayLocal() {
        return forcePlayLocal;
    }

    public boolean isShareDeviceHideCloudDesk() {
        return shareDeviceHideCloudDesk;
    }

    public boolean isForceLightCtrl() {
        return forceLightCtrl;
    }

    public boolean isCloudPromotion() {
        return cloudPromotion;
    }

    public boolean isForcePTZ() {
        return forcePTZ;
    }

    public String getTextureRatio() {
        return textureRatio;
    }

    public float getScaleMax() {
        return scaleMax;
    }
}
