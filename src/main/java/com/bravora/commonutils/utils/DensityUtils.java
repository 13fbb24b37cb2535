package com.bravora.commonutils.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts between dp, sp and pixels for the screen of a context, and holds the few process-wide
 * flags of the add-device flow that its screens share through this class.
 */
public class DensityUtils {

    /** Flags of the add-device flow, set and read by its screens. */
    public static boolean scanCodeFlow;
    public static boolean isTablet;
    public static boolean isTabletWidth;
    public static boolean isCustomVersion;
    public static boolean useScanV4;
    public static boolean useScanAdd;
    public static boolean scanEnabled;
    public static boolean isScanMode;
    public static boolean scanServicesStarted;
    public static boolean isNewAddStyle;
    public static boolean isFastMode;
    public static boolean cloudIdEnabled;
    public static boolean debugEnabled;
    public static int interruptionState;
    public static int addDeviceStatus;
    public static int addDeviceStep;
    public static int exitMark;
    public static int displayMode;
    public static int deviceType;
    public static int configFailedFlag;
    public static int uploadFlag;
    public static int logUploadState;
    public static int status;

    private DensityUtils() {
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** dp to pixels, rounded to the nearest pixel. */
    public static int dp2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context)));
    }

    public static int dp2pxInt(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** dp to pixels, unrounded. */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static float dpToPxFloat(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** sp to pixels, rounded. */
    public static int sp2px(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)));
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    /** pixels to dp, rounded. */
    public static int px2dp(Context context, float px) {
        return Math.round(px / getDisplayMetrics(context).density);
    }

    /** pixels to sp, rounded. */
    public static int px2sp(Context context, float px) {
        return Math.round(px / getDisplayMetrics(context).scaledDensity);
    }
}
