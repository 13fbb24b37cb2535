package com.bravora.commonutils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravora.commonutils.AppContextProvider;

import java.util.Set;

/**
 * Ad settings kept in the private "ADSetting" preferences file. Per-placement values use a fixed
 * key prefix followed by the code, so each code has its own independent set of keys.
 */
public class AdSettings {

    /**
     * Holds the preferences and the one editor that every setter reuses.
     */
    private abstract static class PrefsHolderBase{
        protected SharedPreferences prefs;
        protected SharedPreferences.Editor editor;
    }
    public static class AdSettingsImpl extends PrefsHolderBase {

        private static AdSettingsImpl instance;

        private AdSettingsImpl(Context context) {
            prefs = context.getSharedPreferences("ADSetting", Context.MODE_PRIVATE);
            // The editor is created once and shared. Each setter calls apply right after its puts,
            // so no edits are left pending between calls. apply updates memory at once and writes
            // to disk in the background.
            editor = prefs.edit();
        }

        /**
         * Lazy singleton: only the context passed on the first call is used, and later ones are
         * ignored.
         */
        public static AdSettingsImpl getInstance(Context context){
            if (null == instance){
               instance = new AdSettingsImpl(context);
            }
            return instance;
        }

        public void setEnterAppTimes(int times) {
            editor.putInt("enter_app_times", times);
            editor.apply();
        }

        /**
         * A null time stores the current wall-clock time instead. The same rule holds for the
         * other Long setters below.
         */
        public void setEnterAppTime(Long time) {
            editor.putLong("enter_app_time", (time != null ? time : System.currentTimeMillis()));
            editor.apply();
        }

        public long getEnterAppTime() {
            return prefs.getLong("enter_app_time", 0);
        }

        public int getEnterAppTimes() {
            return prefs.getInt("enter_app_times", 0);
        }

        public void setPlatform(String code, int platform) {
            // Every call also restamps the expose-check moment, restarting the 30 minute window
            // read by isExposeChecking.
            editor.putLong("time_of_checking_expose", System.currentTimeMillis());
            editor.putInt("platform_of_" + code, platform);
            editor.apply();
        }

        public int getPlatform(String code) {
            return prefs.getInt("platform_of_" + code, 0);
        }

        public void setLoadTimes(String code, int loadTimes) {
            editor.putInt("load_times_of_" + code, loadTimes);
            editor.apply();
        }

        public int getLoadTimes(String code) {
            return prefs.getInt("load_times_of_" + code, 0);
        }

        public void setShowTime(String code, Long showTime) {
            editor.putLong("show_time_of_" + code, (showTime != null ? showTime : System.currentTimeMillis()));
            editor.apply();
        }

        public long getShowTime(String code) {
            return prefs.getLong("show_time_of_" + code, 0);
        }

        public void setShutTime(String code, Long shutTime) {
            editor.putLong("shut_time_of_" + code, (shutTime != null ? shutTime : System.currentTimeMillis()));
            editor.apply();
        }

        public long getShutTime(String code) {
            return prefs.getLong("shut_time_of_" + code, 0);
        }

        public void setLoadTime(String code, Long loadTime) {
            editor.putLong("load_time_of_" + code, (loadTime != null ? loadTime : System.currentTimeMillis()));
            editor.apply();
        }

        public long getLoadTime(String code) {
            return prefs.getLong("load_time_of_" + code, 0);
        }

        public void setEcpm(String code, int ecpm) {
            editor.putInt("ecpm_of_" + code, ecpm);
            editor.apply();
        }

        public int getEcpm(String code) {
            // Defaults to -1 rather than 0, so an unset value can be told apart from a stored
            // zero.
            return prefs.getInt("ecpm_of_" + code, -1);
        }

        public void setPayCloudGetAd(String code, int payCloudGetAd) {
            editor.putInt("pay_cloud_get_ad_of_" + code, payCloudGetAd);
            editor.apply();
        }

        public int getPayCloudGetAd(String code) {
            return prefs.getInt("pay_cloud_get_ad_of_" + code, 0);
        }

        public void setNoDeviceGetAd(String code, int noDeviceGetAd) {
            editor.putInt("no_device_get_ad_of_" + code, noDeviceGetAd);
            editor.apply();
        }

        public int getNoDeviceGetAd(String code) {
            return prefs.getInt("no_device_get_ad_of_" + code, 0);
        }

        public void setLimitNum(String code, int limitNum) {
            editor.putInt("limit_num_of_" + code, limitNum);
            editor.apply();
        }

        public int getLimitNum(String code) {
            // -1 when never set, as with getEcpm.
            return prefs.getInt("limit_num_of_" + code, -1);
        }

        public void setShownTimes(String code, int shownTimes) {
            editor.putInt("shown_times_of_" + code, shownTimes);
            editor.apply();
        }

        public int getShownTimes(String code) {
            return prefs.getInt("shown_times_of_" + code, 0);
        }

        public void setDeviceBlackList(String code, Set<String> deviceBlacklist) {
            editor.putStringSet("device_black_list_of_" + code, deviceBlacklist);
            editor.apply();
        }

        public Set<String> getDeviceBlackList(String code) {
            // Returns null, not an empty set, when nothing is stored. The returned set should not
            // be modified in place.
            return prefs.getStringSet("device_black_list_of_" + code, null);
        }

        /**
         * Argument order maps to indices 0 to 13 of getPlacementConfig. The keys written here and
         * read there must stay identical.
         */
        public void setPlacementConfig(String code, String appIdConfig, String appKeyConfig, String splashConfig, String nbConfig, String interstitialConfig, String exitConfig, String spSourceConfig,
                                       String rewardedVideoConfig, String devInteractIcon, String devInteractUrl, String preInteractIcon, String preInteractUrl, String nbAlarmConfig, String adFormats) {
            editor.putString("app_id_conf_4_" + code, appIdConfig);
            editor.putString("app_key_conf_4_" + code, appKeyConfig);
            editor.putString("placement_conf_of_sp_4_" + code, splashConfig);
            editor.putString("placement_conf_of_nb_4_" + code, nbConfig);
            editor.putString("placement_conf_of_in_4_" + code, interstitialConfig);
            editor.putString("placement_conf_of_ex_4_" + code, exitConfig);
            editor.putString("placement_conf_of_sp_src_4_" + code, spSourceConfig);
            editor.putString("placement_conf_of_re_4_" + code, rewardedVideoConfig);
            editor.putString("placement_conf_of_dev_interact_icon_4_" + code, devInteractIcon);
            editor.putString("placement_conf_of_dev_interact_url_4_" + code, devInteractUrl);
            editor.putString("placement_conf_of_pre_interact_icon_4_" + code, preInteractIcon);
            editor.putString("placement_conf_of_pre_interact_url_4_" + code, preInteractUrl);
            editor.putString("placement_conf_of_nb_alarm_4_" + code, nbAlarmConfig);
            editor.putString("placement_conf_of_ad_formats_4_" + code, adFormats);
            editor.apply();
        }

        public void setBigSmallImage(int min) {
            editor.putInt("big_small_image", min);
            editor.apply();
        }

        public void setAlarmBigSmallImage(int min) {
            editor.putInt("alarm_big_small_image", min);
            editor.apply();
        }

        /**
         * 距记录曝光检查的时间是否未超过30分钟
         *
         * @return  true: 仍在检查时段内
         */
        public boolean isExposeChecking() {
            long checkingMoment = prefs.getLong("time_of_checking_expose", 0);
            // Zero means setPlatform has never run, so no check is in progress.
            if (checkingMoment == 0) {
                return false;
            }
            // 30 minutes: 30 × 60 × 1000 = 1800000 ms.
            final long timeout = 1800000L;
            long now = System.currentTimeMillis();
            // If the stored moment lies after now, the difference is negative and still counts as
            // checking.
            return now - checkingMoment <= timeout;
        }

        public String[] getPlacementConfig(String code) {
            // Index order mirrors the setPlacementConfig arguments. Every entry is null when
            // missing, except index 13, which defaults to "0".
            String[] settings = new String[14];
            settings[0] = prefs.getString("app_id_conf_4_" + code, null);
            settings[1] = prefs.getString("app_key_conf_4_" + code, null);
            settings[2] = prefs.getString("placement_conf_of_sp_4_" + code, null);
            settings[3] = prefs.getString("placement_conf_of_nb_4_" + code, null);
            settings[4] = prefs.getString("placement_conf_of_in_4_" + code, null);
            settings[5] = prefs.getString("placement_conf_of_ex_4_" + code, null);
            settings[6] = prefs.getString("placement_conf_of_sp_src_4_" + code, null);
            settings[7] = prefs.getString("placement_conf_of_re_4_" + code, null);
            settings[8] = prefs.getString("placement_conf_of_dev_interact_icon_4_" + code, null);
            settings[9] = prefs.getString("placement_conf_of_dev_interact_url_4_" + code, null);
            settings[10] = prefs.getString("placement_conf_of_pre_interact_icon_4_" + code, null);
            settings[11] = prefs.getString("placement_conf_of_pre_interact_url_4_" + code, null);
            settings[12] = prefs.getString("placement_conf_of_nb_alarm_4_" + code, null);
            settings[13] = prefs.getString("placement_conf_of_ad_formats_4_" + code, "0");
            return settings;
        }

        public void setObtainInstallPackageTime(long time) {
            editor.putLong("obtain_install_package_time", time);
            editor.apply();
        }

        public long getObtainInstallPackageTime() {
            return prefs.getLong("obtain_install_package_time", 0);
        }

        public void setStartAppTime(long time) {
            editor.putLong("start_app_time", time);
            editor.apply();
        }

        public long getStartAppTime() {
            return prefs.getLong("start_app_time", 0);
        }

        public void setUserGroupConfig(String code, String userGroupConfig) {
            editor.putString("user_group_config_" + code, userGroupConfig);
            editor.apply();
        }

        public String getUserGroupConfig(String code) {
            // Empty string, not null, when nothing is stored.
            return prefs.getString("user_group_config_" + code, "");
        }

        /** Stores the placement config of the ad platform code, in the order getPlacementConfig reads it. */
        public void saveAdConfig(String code, String appId, String appKey, String splash, String nativeId,
                                 String interstitial, String extra, String splashSource, String reward,
                                 String devInteractIcon, String devInteractUrl, String preInteractIcon,
                                 String preInteractUrl, String nativeAlarm, String adFormats) {
            editor.putString("app_id_conf_4_" + code, appId);
            editor.putString("app_key_conf_4_" + code, appKey);
            editor.putString("placement_conf_of_sp_4_" + code, splash);
            editor.putString("placement_conf_of_nb_4_" + code, nativeId);
            editor.putString("placement_conf_of_in_4_" + code, interstitial);
            editor.putString("placement_conf_of_ex_4_" + code, extra);
            editor.putString("placement_conf_of_sp_src_4_" + code, splashSource);
            editor.putString("placement_conf_of_re_4_" + code, reward);
            editor.putString("placement_conf_of_dev_interact_icon_4_" + code, devInteractIcon);
            editor.putString("placement_conf_of_dev_interact_url_4_" + code, devInteractUrl);
            editor.putString("placement_conf_of_pre_interact_icon_4_" + code, preInteractIcon);
            editor.putString("placement_conf_of_pre_interact_url_4_" + code, preInteractUrl);
            editor.putString("placement_conf_of_nb_alarm_4_" + code, nativeAlarm);
            editor.putString("placement_conf_of_ad_formats_4_" + code, adFormats);
            editor.apply();
        }

        public String[] getAdConfig(String code) {
            return getPlacementConfig(code);
        }

        /** No new ad config is fetched while an exposure check is running. */
        public boolean isAdFetchDisabled() {
            return isExposeChecking();
        }

        public void setNativeBigSmallImg(int min) {
            setBigSmallImage(min);
        }

        public void setAlarmNativeBigSmallImg(int min) {
            setAlarmBigSmallImage(min);
        }

        /** Launches of the app counted for the day (the enter-app times). */
        public void setLaunchCount(int count) {
            setEnterAppTimes(count);
        }

        public int getLaunchCount() {
            return getEnterAppTimes();
        }

        /** When the app was last launched (the enter-app time). */
        public void setLaunchTime(long time) {
            setEnterAppTime(time);
        }

        public void setLastLaunchTime(long time) {
            setEnterAppTime(time);
        }

        public long getLastLaunchTime() {
            return getEnterAppTime();
        }

        public void setDeviceBelongId(int userId) {
            // Keyed by the encrypted user name from UserPreferences, so each account gets its own
            // value. No getter in this class reads this key.
            editor.putInt("device_belong_id_" + UserPreferences.getInstance().getEncryptUserName(), userId);
            editor.apply();
        }
    }

    /**
     * Entry point that binds the singleton to the context from AppContextProvider.
     */
    public static AdSettingsImpl getSettings() {
        return AdSettingsImpl.getInstance(AppContextProvider.getContext());
    }
}
