package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.bravora.commonutils.AppContextProvider;

/**
 * Reads the app's own name, package and version from the package manager.
 */
public class AppUtils {

    private AppUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The label of the application, or "" when it can't be read. */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = context.getPackageManager().getApplicationLabel(info);
            return label == null ? "" : label.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The file name (without extension) an update APK of this app is saved under. */
    public static String getApkName(Context context) {
        return getAppName(context).replaceAll("\\s+", "");
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The version name, or "" when unknown. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /** The version name of the app (from the application context), "" before it is known. */
    public static String getAppVersion() {
        Context context = AppContextProvider.getContext();
        return context == null ? "" : getVersionName(context);
    }

    /** The version code, or 0 when unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The application id (the package name) the app is published under. */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The folder of the app's cache. */
    public static String getCacheDir(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /** The key the app's cached account data is stored under. */
    public static String getCacheKey(Context context) {
        return context.getPackageName() + "_" + getVersionCode(context);
    }

    /** This phone's id for the app (Android's per-app device id). */
    @SuppressWarnings("HardwareIds")
    public static String getCurrentDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A fresh state value for a sign-in request, to match its answer against. */
    public static String buildAuthState(Context context) {
        return context.getPackageName() + "_" + Long.toHexString(new java.security.SecureRandom().nextLong());
    }
}
