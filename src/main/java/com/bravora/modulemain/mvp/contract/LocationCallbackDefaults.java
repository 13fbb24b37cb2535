package com.bravora.modulemain.mvp.contract;

/**
 * What a live page does by default with the phone's location: it keeps the last place told, for
 * the pages and dialogs that show the camera's place or the weather there.
 */
public final class LocationCallbackDefaults {

    private static double lastLongitude = Double.NaN;
    private static double lastLatitude = Double.NaN;

    private LocationCallbackDefaults() {
    }

    /** The phone's location changed while the page was shown. */
    public static void onLocationChanged(Object page, double longitude, double latitude) {
        lastLongitude = longitude;
        lastLatitude = latitude;
    }

    /** Whether a location was told yet. */
    public static boolean hasLocation() {
        return !Double.isNaN(lastLongitude) && !Double.isNaN(lastLatitude);
    }

    public static double getLastLongitude() {
        return lastLongitude;
    }

    public static double getLastLatitude() {
        return lastLatitude;
    }
}
