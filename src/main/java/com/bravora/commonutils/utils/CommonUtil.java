package com.bravora.commonutils.utils;

/**
 * How the add-device flow was entered, shared between the home screen and the add screens.
 */
public class CommonUtil {

    /** Where the add-device flow was started: 0 the add button, 2 a shortcut that opens it directly. */
    public static int addDeviceEntrance;

    /** Whether this build adds devices by scanning their QR code first. */
    public static boolean qrCodeAddMode;
}
