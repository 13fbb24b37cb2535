package com.dalvafen.bussiness.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;

/**
 * Device ids, device kinds and the phone's Wi-Fi as the device list needs them: whether the phone
 * is on Wi-Fi, which server device kinds are panoramic (fisheye) cameras, which scanned ids name a
 * device, and the login password of a monopoly device.
 */
public final class WifiUtils {

    /**
     * Server device kind of a panoramic (fisheye) camera: the add screens store it for ids that
     * start with "F" and for the local "fisheye" switch, and the list keeps its lens display
     * settings.
     */
    private static final int PANORAMA_TYPE = 46;

    private WifiUtils() {
    }

    /**
     * True when the phone is online through Wi-Fi.
     */
    @SuppressWarnings("deprecation")
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isPanoramaType(int deviceType) {
        return deviceType == PANORAMA_TYPE;
    }

    /**
     * A kind that carries the panorama bits together with others (the IP add screen ORs 46 into
     * the kind it builds).
     */
    public static boolean isPanoramaVariantType(int deviceType) {
        return deviceType != PANORAMA_TYPE && (deviceType & PANORAMA_TYPE) == PANORAMA_TYPE;
    }

    /**
     * True for a device id the cloud can look up: an ESee id, digits only.
     */
    public static boolean isSupportedDeviceId(String deviceId) {
        return !TextUtils.isEmpty(deviceId) && TextUtils.isDigitsOnly(deviceId);
    }

    /**
     * The login password of a monopoly device whose cloud record holds a 6-character password.
     * How a device turns that short password into its own is the device maker's and is not known
     * from this code, so the short password is used as it is; null when the id or the password
     * is missing.
     */
    public static String derivePassword(String eseeId, String password) {
        if (TextUtils.isEmpty(eseeId) || password == null) {
            return null;
        }
        return password;
    }

    /**
     * True for the name a camera shows on its own hotspot or over Bluetooth: "IPC", an optional
     * "-" or "_", and its ESee id.
     */
    public static boolean isDeviceName(String name) {
        return name != null && name.replace("\"", "").matches("IPC[-_]?\\d{6,}");
    }

    /**
     * The ESee id in the serial a camera sends over Bluetooth (three letters, e.g. "JAB", then the
     * id), or null when the rest is no ESee id.
     */
    public static String parseEseeId(String serial) {
        if (serial == null || serial.length() <= 3) {
            return null;
        }
        String id = serial.substring(3).trim();
        return id.matches("\\d{6,}") ? id : null;
    }

    /**
     * A device id as the settings show it: the ESee id of a hotspot name ("IPC-…"), else the id
     * without quotes and spaces.
     */
    public static String formatId(String id) {
        String eseeId = toEseeId(id);
        return eseeId != null ? eseeId : id.replace("\"", "").trim();
    }

    /** True for a network the camera may not be given to join: none, or another camera's hotspot. */
    public static boolean isExcludedSsid(String ssid) {
        return TextUtils.isEmpty(ssid) || isDeviceName(ssid);
    }

    /** True while the phone is joined to a camera's own hotspot. */
    @SuppressWarnings("deprecation")
    public static boolean isDeviceApConnected(Context context) {
        if (context == null) {
            return false;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info != null && isDeviceName(info.getSSID());
    }

    /**
     * The password the app sets on a device whose setup gives no choice (force random): made from
     * its ESee id, 10 characters, the same each time for the same id.
     */
    public static String createPassword(String eseeId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(eseeId).getBytes(StandardCharsets.UTF_8));
            StringBuilder password = new StringBuilder();
            for (int i = 0; password.length() < 10; i++) {
                password.append(String.format("%02x", digest[i]));
            }
            return password.substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new random password of length characters for a device (eseeId names it; the password does
     * not depend on it): digits and letters when withLetters, else digits only.
     */
    public static String createRandomPassword(String eseeId, int length, boolean withLetters) {
        String chars = withLetters ? "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ" : "0123456789";
        SecureRandom random = new SecureRandom();
        StringBuilder password = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            password.append(chars.charAt(random.nextInt(chars.length())));
        }
        return password.toString();
    }

    /** True for scanned text with no "?key=value" part: the text is the device's id itself. */
    public static boolean isPlainContent(String text) {
        return text != null && text.indexOf('?') < 0;
    }

    /** The "key=value" pairs after the "?" of scanned text (u: device user, p: its password). */
    public static HashMap<String, String> parseParams(String text) {
        HashMap<String, String> params = new HashMap<>();
        int start = text == null ? -1 : text.indexOf('?');
        if (start >= 0) {
            for (String pair : text.substring(start + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return params;
    }

    /** The device id before the "?" of scanned text (after the last "/" of a link), or null. */
    public static String parseContent(String text) {
        if (text == null) {
            return null;
        }
        int end = text.indexOf('?');
        String content = end < 0 ? text : text.substring(0, end);
        content = content.substring(content.lastIndexOf('/') + 1).trim();
        return content.isEmpty() ? null : content;
    }

    /**
     * The ESee id a device name stands for: a camera's hotspot name ("IPC", an optional "-" or
     * "_", the id) or the id itself (digits); null for any other name.
     */
    public static String toEseeId(String name) {
        if (name == null) {
            return null;
        }
        String n = name.replace("\"", "").trim();
        if (n.matches("\\d{6,}")) {
            return n;
        }
        return isDeviceName(n) ? n.replaceFirst("^IPC[-_]?", "") : null;
    }

    /** True for scanned text carrying the fields of a device's printed code ("ID=…", '&'-separated). */
    public static boolean hasCodeExtra(String text) {
        return text != null && text.matches("(?s)(.*[?&])?ID=[^&]+.*");
    }

    /**
     * True for the code of a customised product: a plain word of parts joined by '_' (e.g.
     * "AB_CD_12"; its prefix before the last '_' names the product's guide).
     */
    public static boolean isProductCode(String text) {
        return text != null && text.indexOf('_') > 0 && text.matches("[\\w-]+");
    }
}
