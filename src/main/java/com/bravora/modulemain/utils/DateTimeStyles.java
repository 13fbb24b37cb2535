package com.bravora.modulemain.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.bravora.modulemain.R;
import com.bravora.modulemain.pojo.DisplayItemInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The live and playback screens' display tables: the picture ratios a device offers (1 = 4:3,
 * 2 = 16:9, 3 = a free scale set by zooming) with the one saved per device, the display-mode
 * lists of the mode pickers (normal, panorama, single and split), the timeline's block colours,
 * the time and date patterns, and the storage a device records to.
 */
public final class DateTimeStyles {

    private static final String PREFS = "display_styles";
    private static final String KEY_THUMBNAILS = "thumbnails_enabled";

    private static final List<String> RATIO_MODES = Arrays.asList("4:3", "16:9", "scale");

    private static SharedPreferences prefs;
    private static List<DisplayItemInfo> normalModes;
    private static List<DisplayItemInfo> panoramaModes;
    private static List<DisplayItemInfo> singleItems;
    private static List<DisplayItemInfo> multiItems;

    private DateTimeStyles() {
    }

    /** Binds the saved ratios to the application's preferences. */
    public static void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    /** Binds the preferences again and builds the mode lists anew. */
    public static synchronized void refresh(Context context) {
        prefs = null;
        init(context);
        normalModes = null;
        panoramaModes = null;
        singleItems = null;
        multiItems = null;
        loadModes();
    }

    /** Builds the mode lists once. */
    public static synchronized void loadModes() {
        if (normalModes != null) {
            return;
        }
        // Values are the renderer's display modes: 0 the original picture, 1 the 180° unfold,
        // 2 the 360° unfold, 3 the four-part split, 4 the cylinder, 5 the 720° sphere.
        normalModes = items(0, 3);
        panoramaModes = items(0, 1, 2, 4, 5);
        singleItems = items(0, 1, 2);
        multiItems = items(0, 3, 4);
    }

    public static void ensureLoaded() {
        loadModes();
    }

    public static List<DisplayItemInfo> getNormalModeItems() {
        return normalModes;
    }

    public static List<DisplayItemInfo> getPanoramaModeItems() {
        return panoramaModes;
    }

    public static List<DisplayItemInfo> getSingleDisplayItems() {
        return singleItems;
    }

    public static List<DisplayItemInfo> getMultiDisplayItems() {
        return multiItems;
    }

    private static List<DisplayItemInfo> items(int... modes) {
        List<DisplayItemInfo> list = new ArrayList<>(modes.length);
        for (int mode : modes) {
            list.add(new DisplayItemInfo(mode, R.drawable.ic_display_mode_normal, R.drawable.ic_display_mode_press,
                    R.drawable.ic_display_mode_press, R.drawable.ic_display_mode_press));
        }
        return list;
    }

    /** The key a device's ratio is saved under. */
    public static String getModeKey(DeviceWrapper device) {
        return "ratio_" + device.getUID();
    }

    /** The ratio saved under the key, 0 when none is. */
    public static int getSavedMode(String key) {
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }

    /** Whether the channel thumbnails are shown while the stream starts (on unless turned off). */
    public static boolean isThumbnailEnabled() {
        return prefs == null || prefs.getBoolean(KEY_THUMBNAILS, true);
    }

    /** The ratios a device offers: panorama devices show their picture as it comes. */
    public static List<String> getSupportedModes(DeviceWrapper device) {
        if (device.isPanoramaDev()) {
            return null;
        }
        return RATIO_MODES;
    }

    /** The ratio a device opens with: 4:3 for recorders and gateways, else 16:9. */
    public static String getDefaultMode(DeviceWrapper device) {
        return device.isNVR() || device.isGateway() ? "4:3" : "16:9";
    }

    /** The ratio type of a mode name, 0 for an unknown one. */
    public static int getRatioType(String mode) {
        return RATIO_MODES.indexOf(mode) + 1;
    }

    public static boolean isRatioSupported(DeviceWrapper device, int ratioType) {
        List<String> modes = getSupportedModes(device);
        return modes != null && ratioType > 0 && ratioType <= modes.size();
    }

    /** A stored ratio of the free-scale type stands whatever the saved choice. */
    public static boolean isCustomMode(DeviceWrapper device, int ratioType) {
        return ratioType == 3 && isRatioSupported(device, ratioType);
    }

    /** Whether zooming the picture sets a free-scale ratio. */
    public static boolean isZoomAdaptive(DeviceWrapper device) {
        return isRatioSupported(device, 3);
    }

    /** Whether the split weights of the picture may be changed. */
    public static boolean canAdjustRatio(DeviceWrapper device) {
        return !device.isPanoramaDev() && device.getChannelCount() > 1;
    }

    /** The rotation of a multi-channel picture. */
    public static int getDefaultRotation() {
        return 0;
    }

    /** Recorders and gateways record to their hard disk, cameras to their SD card. */
    public static String getStorageType(DeviceWrapper device) {
        return device.isNVR() || device.isTouchNVR() || device.isGateway() ? "HDD" : "SD";
    }

    public static String getStorageName(DeviceWrapper device) {
        return getStorageType(device);
    }

    /** The timeline colour of ordinary records. */
    public static int getPrimaryBlockColor() {
        return Color.rgb(0x4C, 0x9A, 0xF0);
    }

    /** The timeline colour of alarm records. */
    public static int getSecondaryBlockColor() {
        return Color.rgb(0xF0, 0x6E, 0x4C);
    }

    public static String getTimeStyle() {
        return "HH:mm:ss";
    }

    public static String getDateStyle() {
        return "yyyy-MM-dd";
    }
}
