package com.bravora.commonutils.utils;

import android.Manifest;

/**
 * The groups of runtime permissions that screens ask for together.
 */
public final class PermissionConstants {

    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] STORAGE_PERMISSIONS = STORAGE;
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /** Reading the Wi-Fi the phone is on needs the location permission. */
    public static final String[] READ_WIFI = {Manifest.permission.ACCESS_FINE_LOCATION};
    public static final String[] WRITE_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] RECORD = {Manifest.permission.RECORD_AUDIO};
    public static final String[] AUDIO = RECORD;
    public static final String[] AUDIO_PERMISSIONS = RECORD;
    public static final String[] RECORD_AUDIO_PERMISSIONS = RECORD;
    /** Talking to a device: the microphone and the phone state (calls pause the talk). */
    public static final String[] TALK_PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE};
    public static final String[] CALL = {Manifest.permission.CALL_PHONE};
    /** What the app asks for at its start. */
    public static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUESTED_PERMISSIONS = REQUIRED_PERMISSIONS;

    private PermissionConstants() {
    }
}
