package com.bravora.commonutils.utils;

import androidx.core.content.ContextCompat;

import androidx.core.app.ActivityCompat;

import android.provider.Settings;

import android.net.Uri;

import android.content.pm.PackageManager;

import android.content.Intent;

import android.app.Activity;

import android.Manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/**
 * The location side of permissions: the location service and permission that reading Wi-Fi
 * names and scanning for devices need, and keeping the location fresh while a scan runs.
 */
public class PermissionUtils {

    private static final LocationListener IGNORE = location -> {
        // only keeps the provider active; the position itself is not used
    };

    private PermissionUtils() {
    }

    public static boolean isLocationEnabled(Context context) {
        return LocationUtils.isLocationEnabled(context);
    }

    public static boolean isLocationServiceEnabled(Context context) {
        return LocationUtils.isLocationEnabled(context);
    }

    public static boolean hasLocationPermission(Context context) {
        return LocationUtils.hasLocationPermission(context);
    }

    public static boolean isLocationPermissionGranted(Context context) {
        return LocationUtils.hasLocationPermission(context);
    }

    /** Location service on and permission granted. */
    public static boolean isLocationAllowed(Context context) {
        return LocationUtils.isLocationReady(context);
    }

    public static void requestLocationPermission(Context context) {
        LocationUtils.requestLocationPermission(context);
    }

    public static void openLocationSettings(Context context) {
        LocationUtils.openLocationSettings(context);
    }

    public static boolean hasStoragePermission(Context context) {
        return LocationUtils.hasStoragePermission(context);
    }

    public static void requestStoragePermission(Context context) {
        LocationUtils.requestStoragePermission(context);
    }

    /** Asks the network provider for one location, so the Wi-Fi scan results are current. */
    @SuppressLint("MissingPermission")
    public static void startLocationListening(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null || !LocationUtils.hasLocationPermission(context)
                || !lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return;
        }
        lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, IGNORE, Looper.getMainLooper());
    }

    public static boolean hasCameraPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermission(Context context) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    /** Reading the Wi-Fi name needs the location permission on newer systems. */
    public static boolean hasWifiPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                && hasLocationPermission(context);
    }

    /** Opens the system page of this app's settings, where permissions are granted. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
