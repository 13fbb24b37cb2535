/*
 * Checks permissions, asks for them, and answers whether the system would still show its request
 * dialog, for the screens. Checks go through granted, requests through request and rationale
 * questions through rationale. Only request and rationale need an activity: from any other context
 * a request does nothing and a rationale answer is false. Results reach the activity's permission
 * callback under the REQUEST_ codes. Storage records in preferences that it was asked for, which
 * shouldOpenSettings relies on. The later methods only forward to these under other names.
 */
package com.bravora.commonutils.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions (storage, location, camera, microphone, phone, Bluetooth, nearby Wi-Fi) and
 * the system switches screens depend on (location service, notifications): checking them, asking
 * for them with the request codes the screens answer to, and opening the settings pages where
 * the user can grant them. Asking needs an activity; from another context nothing is asked.
 */
public class LocationUtils {

    /** Request codes of the permission requests, as the screens' result handlers expect them. */
    public static final int REQUEST_STORAGE = 101;
    public static final int REQUEST_LOCATION = 102;
    public static final int REQUEST_CAMERA = 103;
    public static final int REQUEST_AUDIO = 104;
    public static final int REQUEST_CALL = 104;
    public static final int REQUEST_BLUETOOTH = 108;

    /**
     * Camera is the one group kept here; the other groups come from PermissionConstants.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    /** Preferences that remember which permissions were asked for. */
    private static final String ASKED = "permissions_asked";

    private LocationUtils() {
    }

    /**
     * True only when every listed permission is granted. It stops at the first refused one, and an
     * empty list counts as granted.
     */
    private static boolean granted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * From a non-activity context the request is dropped with no callback, so the caller has to
     * check again later.
     */
    private static void request(Context context, String[] permissions, int code) {
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, code);
        }
    }

    /**
     * The system answers true only after a refusal without "don't ask again". Before the first
     * request and after a permanent refusal it is false, and it is always false here for a
     * non-activity context.
     */
    private static boolean rationale(Context context, String permission) {
        return context instanceof Activity && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    /**
     * From Android 12, scanning and connecting are separate permissions. Before that, Bluetooth
     * scans needed fine location, so fine location is checked and asked for instead.
     */
    private static String[] bluetoothPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    /**
     * Nearby Wi-Fi devices is a permission from Android 13 on. Earlier releases need fine location
     * for Wi-Fi scans, so that is checked and asked for instead.
     */
    private static String[] nearbyPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{Manifest.permission.NEARBY_WIFI_DEVICES};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
    }

    // ---- checks ----

    public static boolean hasStoragePermission(Context context) {
        return granted(context, PermissionConstants.STORAGE);
    }

    public static boolean hasLocationPermission(Context context) {
        return granted(context, PermissionConstants.LOCATION_PERMISSIONS);
    }

    public static boolean hasCameraPermission(Context context) {
        return granted(context, CAMERA);
    }

    public static boolean hasRecordPermission(Context context) {
        return granted(context, PermissionConstants.RECORD);
    }

    public static boolean hasCallPermission(Context context) {
        return granted(context, PermissionConstants.CALL);
    }

    /**
     * From Android 12 both scan and connect must be granted; before that, fine location.
     */
    public static boolean hasBluetoothPermission(Context context) {
        return granted(context, bluetoothPermissions());
    }

    /** Scanning for Bluetooth devices (Bluetooth scan from Android 12, location before). */
    public static boolean hasBleScanPermission(Context context) {
        // From Android 12 this needs only the scan permission, so it can be true while connecting
        // is still refused.
        return granted(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasNearbyPermission(Context context) {
        return granted(context, nearbyPermissions());
    }

    /** The talk function: microphone and phone state. */
    public static boolean hasTalkPermission(Context context) {
        return granted(context, PermissionConstants.TALK_PERMISSIONS);
    }

    /** What the app asks for at its start. */
    public static boolean hasRequiredPermission(Context context) {
        // True only when every permission in the required group is granted.
        return granted(context, PermissionConstants.REQUIRED_PERMISSIONS);
    }

    /** True when the location service of the phone is on. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location manager counts as location being off.
        if (lm == null) {
            return false;
        }
        // From Android 9 the manager reports the main switch. Before that, the service counts as
        // on when either GPS or network location is on, so network-only mode gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** Location service on and the location permission granted. */
    public static boolean isLocationReady(Context context) {
        // The switch is checked first; the permission is checked only when the switch is on.
        return isLocationEnabled(context) && hasLocationPermission(context);
    }

    public static boolean isNotificationEnabled(Context context) {
        // This is the app-wide notification switch, not the state of any one channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Bluetooth is on and may be used. */
    @SuppressWarnings("MissingPermission")
    public static boolean isBluePairAvailable(Context context) {
        // A phone without Bluetooth has no default adapter and gives false. The permission is
        // checked before isEnabled, so that call, which needs the connect permission from Android
        // 12, runs only once it is granted.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && hasBluetoothPermission(context) && adapter.isEnabled();
    }

    // ---- requests ----

    public static void requestStoragePermission(Context context) {
        // The flag is stored before asking so that shouldOpenSettings can tell a never-asked
        // permission from a permanently refused one, since neither has a rationale.
        context.getSharedPreferences(ASKED, Context.MODE_PRIVATE).edit().putBoolean("storage", true).apply();
        request(context, PermissionConstants.STORAGE, REQUEST_STORAGE);
    }

    /**
     * True when storage was asked for before, is still refused and the system will not ask again
     * ("don't ask again"), so only the settings page can grant it.
     */
    public static boolean shouldOpenSettings(Context context) {
        // Example: storage was asked for once and refused with "don't ask again". Then asked is
        // true, the permission is missing and the rationale is false, so the result is true.
        // Before any request, asked is false and the result is false.
        boolean asked = context.getSharedPreferences(ASKED, Context.MODE_PRIVATE).getBoolean("storage", false);
        return asked && !hasStoragePermission(context) && !shouldShowStorageRationale(context);
    }

    public static void requestLocationPermission(Context context) {
        request(context, PermissionConstants.LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }

    public static void requestCameraPermission(Context context) {
        request(context, CAMERA, REQUEST_CAMERA);
    }

    public static void requestRecordPermission(Context context) {
        request(context, PermissionConstants.RECORD, REQUEST_AUDIO);
    }

    public static void requestCallPermission(Context context) {
        request(context, PermissionConstants.CALL, REQUEST_CALL);
    }

    public static void requestBluetoothPermission(Context context) {
        // Which permissions are asked for depends on the release, as in bluetoothPermissions.
        request(context, bluetoothPermissions(), REQUEST_BLUETOOTH);
    }

    public static void requestNearbyPermission(Context context) {
        // The answer comes back under REQUEST_BLUETOOTH, so the handler for that code receives
        // both Bluetooth and nearby-Wi-Fi replies.
        request(context, nearbyPermissions(), REQUEST_BLUETOOTH);
    }

    public static void requestRequiredPermission(Context context) {
        // The answer comes back under REQUEST_STORAGE, the same code the storage request uses.
        request(context, PermissionConstants.REQUIRED_PERMISSIONS, REQUEST_STORAGE);
    }

    /**
     * For groups not covered above; the caller picks the request code its handler expects.
     */
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {
        request(context, permissions, requestCode);
    }

    // ---- whether asking again still shows the system dialog ----

    public static boolean shouldShowStorageRationale(Context context) {
        // Only the write-storage permission is looked at for the storage rationale.
        return rationale(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean shouldShowCameraRationale(Context context) {
        return rationale(context, Manifest.permission.CAMERA);
    }

    public static boolean canRequestAudioPermission(Context context) {
        // Returns the rationale answer: true after one plain refusal, false before the first
        // request and after "don't ask again".
        return rationale(context, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean isCallPermissionRequestable(Context context) {
        // The same rationale answer, for CALL_PHONE.
        return rationale(context, Manifest.permission.CALL_PHONE);
    }

    // ---- settings pages ----

    /** Opens the system page of this app, where its permissions are granted. */
    public static void openAppSettings(Context context) {
        // The package URI picks this app's own details page.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-activity context needs a new task, or the platform
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the system page where the location service is switched on. */
    public static void openLocationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The authority of the app's file provider. */
    public static String getProviderAuthority(Context context) {
        // This must match the authority the file provider is declared with, or FileProvider cannot
        // build URIs for it.
        return context.getPackageName() + ".fileProvider";
    }

    /**
     * From here on, methods only forward to the ones above under other names and add no checks.
     */
    public static boolean hasPermission(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean hasPermissions(Context context) {
        return hasRequiredPermission(context);
    }

    /**
     * The generic permission names here mean storage.
     */
    public static boolean isPermissionGranted(Context context) {
        return hasStoragePermission(context);
    }

    /**
     * Microphone only; the talk check also needs phone state.
     */
    public static boolean hasAudioPermission(Context context) {
        return hasRecordPermission(context);
    }

    public static boolean checkConnectPermission(Context context) {
        return hasBluetoothPermission(context);
    }

    public static boolean isEnabled(Context context) {
        return isLocationEnabled(context);
    }

    public static boolean checkLocation(Context context) {
        return isLocationEnabled(context);
    }

    public static void requestPermission(Context context) {
        requestStoragePermission(context);
    }

    public static void requestStorage(Context context) {
        requestStoragePermission(context);
    }

    public static void requestAudioPermission(Context context) {
        requestRecordPermission(context);
    }

    public static void requestAudio(Context context) {
        requestRecordPermission(context);
    }

    /**
     * Forwards the rationale answer, not whether a request can be made, so it is false before the
     * first request.
     */
    public static boolean canRequestStoragePermission(Context context) {
        return shouldShowStorageRationale(context);
    }

    public static boolean canRequestStorage(Context context) {
        return shouldShowStorageRationale(context);
    }

    public static boolean canRequestAudio(Context context) {
        return canRequestAudioPermission(context);
    }

    public static boolean isRecordPermissionRequestable(Context context) {
        return canRequestAudioPermission(context);
    }

    /**
     * Opens the location service settings page; it asks for no permission.
     */
    public static void requestLocation(Context context) {
        openLocationSettings(context);
    }

    public static void enableLocation(Context context) {
        openLocationSettings(context);
    }

    public static void requestEnable(Context context) {
        openLocationSettings(context);
    }

    /**
     * This and the methods below all open the app's details page, whatever permission their names
     * mention.
     */
    public static void openSettings(Context context) {
        openAppSettings(context);
    }

    public static void openAppSetting(Context context) {
        openAppSettings(context);
    }

    public static void openPermissionSettings(Context context) {
        openAppSettings(context);
    }

    public static void openAppDetails(Context context) {
        openAppSettings(context);
    }

    public static void jumpToSettings(Context context) {
        openAppSettings(context);
    }

    public static void jumpToAppDetails(Context context) {
        openAppSettings(context);
    }

    public static void openPermissionPage(Context context) {
        openAppSettings(context);
    }

    /**
     * Call and record permissions are granted from the same app details page.
     */
    public static void openCallSettings(Context context) {
        openAppSettings(context);
    }

    public static void openRecordSettings(Context context) {
        openAppSettings(context);
    }

    public static void requestAudioSetting(Context context) {
        openAppSettings(context);
    }

    public static void requestStorageSetting(Context context) {
        openAppSettings(context);
    }
}
