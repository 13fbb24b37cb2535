package com.bravora.commonutils.odm;

/**
 * Build-time switches that pick the app's style and the device-family behaviour. This build is
 * the own-brand X35 app: the X35 screens are on and no ODM (partner brand) variant is.
 */
public final class ListConstants {

    /** The X35 screens (home, settings, add-device) instead of the older ones. */
    public static final boolean X35_STYLE_ENABLED = true;
    /** A partner-brand build, recolouring title bars and icons. */
    public static final boolean ODM_STYLE = false;
    /** The partner brand "LieJu" variant of ODM_STYLE. */
    public static final boolean ODM_STYLE_LIEJU = false;
    /** The partner layout of the device list (grid instead of list). */
    public static final boolean ODM_DIFFERENT_STYLE = false;
    /** Gateways shown and handled as NVRs. */
    public static final boolean ODM_GW_USE_AS_NVR = false;
    /** NVRs shown and handled as gateways. */
    public static final boolean ODM_NVR_USE_AS_GW = false;
    /** Gateway channels offer the light control. */
    public static final boolean ODM_GW_CHANNEL_SUPPORT_LIGHT = false;
    /** Touch-NVR channels offer the light control. */
    public static final boolean ODM_TOUCH_NVR_CHANNEL_SUPPORT_LIGHT = false;
    /** On Android 10 and later, join the device hotspot through a network request. */
    public static final boolean ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD = true;
    /** Bluetooth nearby scan as the partner shows it. */
    public static final boolean ODM_BLE_NEARBY_SCAN_STYLE = false;
    /** The target SDK the app is built for; decides which runtime permissions are asked. */
    public static final int CONFIG_TARGET_SDK_VERSION = 34;

    private ListConstants() {
    }
}
