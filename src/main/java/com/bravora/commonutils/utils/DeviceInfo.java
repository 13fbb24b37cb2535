package com.bravora.commonutils.utils;

/**
 * The phone's id that requests send in their "imei" field. Android gives apps no IMEI, so it is
 * the id of this installation ({@link AppIdentity}).
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** The app's version name. */
    public static String getAppVersion() {
        return AppUtils.getAppVersion();
    }

    public String getImei() {
        return AppIdentity.getInstance().getId();
    }
}
