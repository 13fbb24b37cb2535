package com.bravora.commonutils.utils;

import android.content.Context;

/**
 * Decides which QR scanner the add-device screens open: the smart scanner when the scan kit
 * ({@code com.tencent.scanlib}) is in the app and the camera may be used, else the plain one.
 * The answer goes to a {@link CallBack}; without the camera permission it is asked for and the
 * answer is false.
 */
public final class ConfirmUtils {

    /** Told whether the smart scanner can be used. */
    public interface CallBack {
        void onCallBack(boolean smartScan);
    }

    private static final String SCAN_KIT = "com.tencent.scanlib.kit.QBarSdkCallback";

    private ConfirmUtils() {
    }

    /** True when the scan kit of the smart scanner is part of the app. */
    public static boolean isScanReady() {
        try {
            Class.forName(SCAN_KIT, false, ConfirmUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The smart scanner's availability, whatever the camera permission. */
    public static void checkSmartScan(Context context, CallBack callBack) {
        callBack.onCallBack(isScanReady());
    }

    public static void chooseScanMode(Context context, CallBack callBack) {
        checkSmartScan(context, callBack);
    }

    /** Asks for the camera when needed; true when the smart scanner may be opened now. */
    public static void confirm(Context context, CallBack callBack) {
        if (LocationUtils.hasCameraPermission(context)) {
            callBack.onCallBack(isScanReady());
        } else {
            LocationUtils.requestCameraPermission(context);
            callBack.onCallBack(false);
        }
    }

    public static void requestCameraPermission(Context context, CallBack callBack) {
        confirm(context, callBack);
    }

    public static void requestPermission(Context context, CallBack callBack) {
        confirm(context, callBack);
    }

    public static void checkBeforeScan(Context context, CallBack callBack) {
        confirm(context, callBack);
    }
}
