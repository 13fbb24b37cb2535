package com.bravora.modulemain.pojo;

/**
 * What the device list still has to do for one device once it connects: each prompt or action
 * is pending while its value is 0 or more (the value is the channel, or a flag the list reads)
 * and done at -1; reconnect asks for one more connect after a password change.
 */
public class WaitParam {

    public int autoBindCloud = -1;
    public int promptBuyCloud = -1;
    public int promptCloudPeriod = -1;
    public int promptCloudPromotion = -1;
    public int promptCloudUploadStatus = -1;
    public int promptLTEFlowPeriod = -1;
    public int promptMigrateCloud = -1;
    public int promptMotionStatus = -1;
    public int promptedMotion = -1;
    public boolean reconnect;
}
