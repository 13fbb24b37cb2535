/*
 * Wraps one private SharedPreferences file and gives typed getters and setters over fixed keys,
 * each getter carrying its own default for when the key was never written. The constructor picks
 * the file and appends the current user name for every name except "dataStatistics" and "test", so
 * most settings are kept per account. Setters write through apply, which updates the in-memory
 * values at once and saves them to disk in the background. Some per-device values are keyed by
 * appending an id to a prefix, and two lists are stored as comma-joined strings. The traffic
 * counters (thisTime, day, month, total, initValue, noteDay, noteMonth) are written together in
 * single edits.
 */
package com.bravora.commonutils.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravora.commonutils.prefs.UserPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户App信息
 */
public class AppPrefs {

    /**
     * Fallback for isTryToShake when "tryToShake" has never been stored; being static, one value
     * applies to every instance and must be set before the first read to have effect.
     */
    public static boolean defaultTryToShake;

    /**
     * Fallback for isDiscoverDeviceNearby, shared by all instances in the same way as
     * defaultTryToShake.
     */
    public static boolean defaultDiscoverNearby;

    private SharedPreferences prefs;

    public AppPrefs(Context ctx, String name) {
        // With name "settings" and user name "u1" the file becomes "settingsu1"; with an empty
        // user name the bare "settings" file is used, so values written with and without a
        // logged-in user land in different files.
        if (name!=null && !name.equals("dataStatistics") && !name.equals("test")) {
            String userName = UserPreferences.getInstance().getUserName();
            if (!TextUtils.isEmpty(userName))
                name += userName;
        }
        prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean isDevSetupTest() {
        return prefs.getBoolean("dev_setup_test", false);
    }

    public void setDevSetupTest(boolean enable) {
        prefs.edit().putBoolean("dev_setup_test", enable).apply();
    }

    public boolean isPtzGestureTipsEnabled(String did) {
        // One key per device id, e.g. "ptz_gesture_tips_d1"; tips count as shown until a false is
        // stored for that id.
        return prefs.getBoolean("ptz_gesture_tips_" + did, true);
    }

    public void setPtzGestureTipsEnabled(String did, boolean enabled) {
        prefs.edit().putBoolean("ptz_gesture_tips_" + did, enabled).apply();
    }

    private static final String KEY_DISCOVER_DEVICE_NEARBY = "discoverDeviceNearby";
    public boolean isDiscoverDeviceNearby() {
        // The static default is read on each call, so changing it affects every instance whose key
        // is still unset.
        return prefs.getBoolean(KEY_DISCOVER_DEVICE_NEARBY, defaultDiscoverNearby);
    }
    public void setDiscoverDeviceNearby(boolean enable) {
        prefs.edit().putBoolean(KEY_DISCOVER_DEVICE_NEARBY, enable).apply();
    }

    public boolean isDevBetaServer() {
        return prefs.getBoolean("dev_beta_server", false);
    }

    public void setDevBetaServer(boolean betaServer) {
        prefs.edit().putBoolean("dev_beta_server", betaServer).apply();
    }

    public void setDevBetaServerIpMode(boolean ipMode) {
        prefs.edit().putBoolean("dev_beta_server_ip_mode", ipMode).apply();
    }

    public boolean isShowCloudNewGuide() {
        return prefs.getBoolean("show_cloud_new_guide", true);
    }

    public void setShowCloudNewGuide(boolean show) {
        prefs.edit().putBoolean("show_cloud_new_guide", show).apply();
    }

    private static final String KEY_HW_ENABLED = "enableHWDecoder"; /*默认关闭硬解码*/
    public boolean isHWDecoderEnabled() {
        return prefs.getBoolean(KEY_HW_ENABLED, false);
    }
    public void setHWDecoderEnabled(boolean enable) {
        prefs.edit().putBoolean(KEY_HW_ENABLED, enable).apply();
    }

    public boolean isGlobalInternalMsgPopEnabled() {
        return prefs.getBoolean("global_internal_msg_pop_enable", true);
    }

    public void setGlobalInternalMsgPopEnabled(boolean enabled) {
        prefs.edit().putBoolean("global_internal_msg_pop_enable", enabled).apply();
    }

    public void setPlayMode(int mode) {
        // Stored under "enablePlayMode", the key getPlayMode reads with default 1.
        prefs.edit().putInt("enablePlayMode", mode).apply();
    }

    private static final String KEY_IMAGE_HIGH_ENABLED = "enableImageHigh"; /*默认图像高清*/
    public boolean isImageHighEnabled() {
        return prefs.getBoolean(KEY_IMAGE_HIGH_ENABLED, true);
    }
    public void setImageHighEnabled(boolean enable) {
        prefs.edit().putBoolean(KEY_IMAGE_HIGH_ENABLED, enable).apply();
    }

    public boolean hasValue(String key) {
        // Only string values count; by the SharedPreferences contract a key holding another type
        // makes getString throw ClassCastException rather than return false.
        String val = prefs.getString(key, null);
        return val != null;
    }

    public void setDefaultValue(String key, String defVal) {
        // An existing value is never overwritten, so repeated calls keep the first value written.
        if (hasValue(key))
            return;
        // A null default stores the key as its own value, e.g. setDefaultValue("x", null) saves
        // "x" under "x", so hasValue becomes true either way.
        prefs.edit().putString(key, defVal != null ? defVal : key).apply();
    }

    public void removeValue(String key) {
        // Returns early when no string is stored under the key, so no edit is made.
        if (!hasValue(key))
            return;
        prefs.edit().remove(key).apply();
    }

    public void setNvrTimeSync(String uuid, boolean enable) {
        prefs.edit().putBoolean("nvr_time_sync_" + uuid, enable).apply();
    }

    public boolean isNvrTimeSync(String uuid) {
        return prefs.getBoolean("nvr_time_sync_" + uuid, true); //默认开启设备时钟同步
    }

    public void setInitValue(long value) {
        // Same "initValue" key that saveTimeStats and resetStats write; whichever apply runs last
        // wins.
        prefs.edit().putLong("initValue", value).apply();
    }

    public void saveTimeStats(long thisTime, long day, long month, long total, long initValue) {
        // All five counters go into one editor, so they change together rather than one key at a
        // time.
        prefs.edit()
                .putLong("thisTime", thisTime)
                .putLong("day", day)
                .putLong("month", month)
                .putLong("total", total)
                .putLong("initValue", initValue)
                .apply();
    }

    public long getInitValue() {
        return prefs.getLong("initValue", 0);
    }

    public int getPlayMode() {
        // 默认值为1
        return prefs.getInt("enablePlayMode", 1);
    }

    public void setAlarmForMobileNetwork(boolean enable) {
        prefs.edit().putBoolean("alarmForMobileNetwork", enable).apply();
    }

    public boolean isAlarmForMobileNetwork() {
        return prefs.getBoolean("alarmForMobileNetwork", true); //默认打开手机网络提示
    }

    public long getThisTime() {
        return prefs.getLong("thisTime", 0);
    }

    public long getDay() {
        return prefs.getLong("day", 0);
    }

    public long getMonth() {
        return prefs.getLong("month", 0);
    }

    public long getTotal() {
        return prefs.getLong("total", 0);
    }

    public int getNoteDay() {
        return prefs.getInt("noteDay", 0);
    }

    public int getNoteMonth() {
        return prefs.getInt("noteMonth", 0);
    }

    public void resetThisTime() {
        // Clears only the per-session counter; day, month and total keep their values.
        prefs.edit().putLong("thisTime", 0).apply();
    }

    public void resetStats(long initValue, int noteDay, int noteMonth) {
        // Starts a new counting period: the baseline is replaced, every counter is zeroed and the
        // day and month marks are recorded in the same edit.
        prefs.edit()
                .putLong("initValue", initValue)
                .putLong("thisTime", 0)
                .putLong("day", 0)
                .putLong("month", 0)
                .putLong("total", 0)
                .putInt("noteDay", noteDay)
                .putInt("noteMonth", noteMonth)
                .apply();
    }

    public void setNoteDay(int day) {
        // Recording a new day mark also zeroes the day counter, so the mark and its counter change
        // together; month and total are untouched.
        prefs.edit()
                .putLong("day", 0)
                .putInt("noteDay", day)
                .apply();
    }

    public void setNoteDayAndMonth(int day, int month) {
        // Zeroes both the day and month counters while recording both marks in one edit.
        prefs.edit()
                .putLong("day", 0)
                .putInt("noteDay", day)
                .putLong("month", 0)
                .putInt("noteMonth", month)
                .apply();
    }

    public void setPreviewCloudAdNoTipsList(List<String> list) {
        // Joins the items with commas, e.g. ["a","b"] becomes "a,b"; an empty list stores "",
        // which the getter turns back into an empty list.
        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s).append(",");
        }
        if (builder.length() != 0) {
            // Removes the trailing comma left by the loop; skipped for an empty list so nothing is
            // deleted from an empty builder.
            builder.delete(builder.length()-1, builder.length());
        }
        prefs.edit()
             .putString("preview_cloud_ad_no_tips_list", builder.toString())
             .apply();
    }

    public List<String> getPreviewCloudAdNoTipsList() {
        String joined = prefs.getString("preview_cloud_ad_no_tips_list", "");
        List<String> array = new ArrayList<>();
        // The empty check keeps an unset or empty value from becoming [""], since "".split(",")
        // yields one empty element.
        if (!"".equals(joined)) {
            // An item that itself contained a comma comes back as several items; the result is a
            // new, modifiable ArrayList.
            array.addAll(Arrays.asList(joined.split(",").clone()));
        }
        return array;
    }

    public boolean isSplashSwitchOn() {
        return prefs.getBoolean("splash_switch", false);
    }

    public void setSplashSwitch(boolean on) {
        prefs.edit().putBoolean("splash_switch", on).apply();
    }

    public boolean isTestSwitchOn() {
        return prefs.getBoolean("test_switch", false);
    }

    public void setTestSwitch(boolean on) {
        prefs.edit().putBoolean("test_switch", on).apply();
    }

    public boolean isShowNewGuide() {
        return prefs.getBoolean("show_new_guide", true);
    }

    public void setShowNewGuide(boolean show) {
        prefs.edit().putBoolean("show_new_guide", show).apply();
    }

    public String getUploadModel() {
        return prefs.getString("upload_model", "");
    }

    public void setUploadModel(String model) {
        prefs.edit().putString("upload_model", model).apply();
    }

    public String getHasBelongStore() {
        return prefs.getString("has_belong_store", "");
    }

    public void setHasBelongStore(String hasBelongStore) {
        prefs.edit().putString("has_belong_store", hasBelongStore).apply();
    }

    public String getLruUseWifiList() {
        return prefs.getString("lru_use_wifi_list", "");
    }

    public void setLruUseWifiList(String lruUseWifiList) {
        prefs.edit().putString("lru_use_wifi_list", lruUseWifiList).apply();
    }

    public String getCacheUseWifiMap() {
        // Unlike the other string getters here, the fallback is "[]" rather than "".
        return prefs.getString("cache_use_wifi_map", "[]");
    }

    public void setCacheUseWifiMap(String cacheUseWifiMap) {
        prefs.edit().putString("cache_use_wifi_map", cacheUseWifiMap).apply();
    }

    public boolean isTryToShake() {
        // Falls back to the static defaultTryToShake.
        return prefs.getBoolean("tryToShake", defaultTryToShake);
    }

    public void setTryToShake(boolean tryToShake) {
        prefs.edit().putBoolean("tryToShake", tryToShake).apply();
    }

    /**
     * 是否在直播时开启提示
     */
    public boolean isPreviewAlarmTipsEnabled() {
        return prefs.getBoolean("preview_alarm_tips", true);
    }

    /**
     * 设置是否在控制直播时设置报警提示
     */
    public void setPreviewAlarmTips(boolean enable) {
        prefs.edit().putBoolean("preview_alarm_tips", enable).apply();
    }

    public boolean isPreviewNightModeTipsGuide() {
        return prefs.getBoolean("preview_night_mode_tips_guide", true);
    }

    public void setPreviewNightModeTipsGuide(boolean enable) {
        prefs.edit().putBoolean("preview_night_mode_tips_guide", enable).apply();
    }

    public boolean isShowFullScreenGuide() {
        return prefs.getBoolean("show_full_screen_guide", true);
    }

    public void setShowFullScreenGuide(boolean enable) {
        prefs.edit().putBoolean("show_full_screen_guide", enable).apply();
    }

    public String getAlertMsgDot() {
        return prefs.getString("alert_msg_dot", "");
    }

    public void setAlertMsgDot(String alert_msg_dot) {
        prefs.edit().putString("alert_msg_dot", alert_msg_dot).apply();
    }

    public int getTabCloudIotStatus() {
        // Returns -1 when no status was saved, so an unset value reads differently from any saved
        // value other than -1.
        return prefs.getInt("tab_cloud_iot_Status", -1);
    }

    public void setTabCloudIotStatus(int tab_cloudiot_Status) {
        prefs.edit().putInt("tab_cloud_iot_Status", tab_cloudiot_Status).apply();
    }

    public boolean isTipCloudClosed(String did) {
        // Defaults to true for a device with no stored value.
        return prefs.getBoolean("tip_cloud_close_" + did, true);
    }

    public void setTipCloudClosed(String did, boolean enabled) {
        prefs.edit().putBoolean("tip_cloud_close_" + did, enabled).apply();
    }

    public boolean isPtzGestureDeviceEnabled(String did) {
        // Disabled devices are kept as one comma-separated string; an id is enabled unless it is
        // one of the entries, e.g. with "d1,d2" the id "d2" is disabled and "d3" is enabled.
        String json = prefs.getString("disable_ptz_gesture_devices", "");
        if (json.isEmpty()) {
            return true;
        } else {
            String[] split = json.split(",");
            for (String ds : split) {
                if (TextUtils.equals(ds, did)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setPtzGestureDeviceEnabled(String did, boolean enabled) {
        // Rebuilds the list by copying every entry except did, each followed by a comma, so every
        // occurrence of did is dropped.
        String json = prefs.getString("disable_ptz_gesture_devices", "");
        String[] split = json.split(",");
        StringBuilder replaceString = new StringBuilder();
        int index = -1;
        for (int i = 0; i < split.length; i++) {
            String ds = split[i];
            if (TextUtils.equals(ds, did)) {
                if (index == -1) {
                    index = i;
                }
            } else {
                replaceString.append(ds).append(",");
            }
        }

        if (enabled) {
            // Enabling only trims the trailing comma, e.g. "d1,d2" with did "d1" becomes "d2".
            if (replaceString.length() > 0) {
                replaceString.delete(replaceString.length()-1, replaceString.length());
            }
        } else {
            // Disabling appends did after the trailing comma, so it is listed once, e.g. "d1" plus
            // "d3" gives "d1,d3"; from an empty string, "".split(",") gives one empty entry, so
            // disabling "d3" stores ",d3", and that leading empty entry does not match a non-empty
            // id in the check above.
            replaceString.append(did);
        }
        prefs.edit()
                .putString("disable_ptz_gesture_devices", replaceString.toString())
                .apply();
    }

    // ---- the names other screens call ----

    public boolean isHardwareDecodeEnabled() {
        // Same key and default as isHWDecoderEnabled, so both names always agree.
        return isHWDecoderEnabled();
    }

    public boolean shouldShowFullScreenGuide() {
        // Alias of isShowFullScreenGuide, reading the same key and default.
        return isShowFullScreenGuide();
    }

    /** The layout of the home tabs the user chose. */
    public void saveTabMode(int mode) {
        prefs.edit().putInt("tab_mode", mode).apply();
    }

    public int getTabMode() {
        // 0 when no layout has been saved.
        return prefs.getInt("tab_mode", 0);
    }

    /** The support (customer service) page the server named, "" when none. */
    public void saveSupportUrl(String url) {
        prefs.edit().putString("support_url", url).apply();
    }

    public String getSupportUrl() {
        return prefs.getString("support_url", "");
    }

    /** Digital zoom of the live view, per device (did) or for all. */
    public void setZoomEnabled(boolean enabled) {
        prefs.edit().putBoolean("zoom_enabled", enabled).apply();
    }

    public void setZoomEnabled(String did, boolean enabled) {
        prefs.edit().putBoolean("zoom_enabled_" + did, enabled).apply();
    }

    public boolean isZoomEnabled(String did) {
        // A per-device value wins; without one the global "zoom_enabled" switch applies, and
        // without that false, e.g. global true and no key for "d1" gives true, while a stored
        // false for "d1" overrides it.
        return prefs.getBoolean("zoom_enabled_" + did, prefs.getBoolean("zoom_enabled", false));
    }

    /** The screen brightness follows the video picture. */
    public boolean isAutoBrightnessOn() {
        return prefs.getBoolean("auto_brightness", false);
    }

    public boolean isAutoBrightnessEnabled() {
        // Alias of isAutoBrightnessOn, reading "auto_brightness".
        return isAutoBrightnessOn();
    }

    public void setAlarmHintEnabled(boolean enabled) {
        prefs.edit().putBoolean("alarm_hint_enabled", enabled).apply();
    }

    public boolean isAlarmHintEnabled() {
        // A key separate from "alarmForMobileNetwork" and "preview_alarm_tips"; off by default.
        return prefs.getBoolean("alarm_hint_enabled", false);
    }

    /** The warning shown before video plays over the mobile network. */
    public boolean isNetworkTipEnabled() {
        // The warning counts as on while nothing is stored.
        return prefs.getBoolean("network_tip_enabled", true);
    }

    /** The Wi-Fi passwords the user typed, as JSON; "" when none. */
    public String getWifiPasswords() {
        return prefs.getString("wifi_passwords", "");
    }

    /** A per-device switch of the playback pages (key suffixed with the device's uid). */
    public boolean isDeviceEnabled(String uid) {
        // Per-device key, e.g. "device_enabled_" followed by the uid; off until set.
        return prefs.getBoolean("device_enabled_" + uid, false);
    }

    public void setDeviceEnabled(String uid, boolean enabled) {
        prefs.edit().putBoolean("device_enabled_" + uid, enabled).apply();
    }

    /** A per-channel switch of the playback pages (key suffixed with "uid#channel"). */
    public boolean isChannelEnabled(String channelKey) {
        // Keyed by whatever channelKey the caller passes after the "channel_enabled_" prefix, so
        // each distinct key has its own switch, off by default.
        return prefs.getBoolean("channel_enabled_" + channelKey, false);
    }

    public void setChannelEnabled(String channelKey, boolean enabled) {
        prefs.edit().putBoolean("channel_enabled_" + channelKey, enabled).apply();
    }
}
