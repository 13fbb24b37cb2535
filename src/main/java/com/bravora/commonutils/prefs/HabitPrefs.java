/*
 * Stores app habits, flags, cached strings and per-device records in the private "habit_key"
 * SharedPreferences file through static methods. init must run first: it sets the shared prefs and
 * editor fields that every other method reads, and each setter writes through that one editor and
 * calls apply. Some keys are scoped to the signed-in account by adding the encrypted user name
 * from UserPreferences, others by adding a device id, serial or caller key. The device-belong
 * records are kept as one Gson JSON list per account, so each change loads the whole list, edits
 * it and writes it back. Several methods are aliases sharing one key, such as the cloud-store and
 * IP-address pairs.
 */
package com.bravora.commonutils.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.bravora.commonutils.data.DeviceBelongInfo;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class HabitPrefs {

    /**
     * Null until init runs; afterwards every accessor reads this one file.
     */
    private static SharedPreferences prefs;
    /**
     * One editor shared by all setters; each setter calls apply on it after its puts.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Must be called before any other method, otherwise prefs and editor are null and the first
     * access throws NullPointerException; calling it again replaces both handles.
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("habit_key",Context.MODE_PRIVATE);
        editor = prefs.edit();
    }


    /**
     * Replaces the stored record that has the same eseeid, or adds a new one; either way the saved
     * record ends up last in the list.
     */
    public static void saveDeviceBelongInfo(DeviceBelongInfo info) {
        // Null when nothing is stored yet, in which case a new list is started.
        List<DeviceBelongInfo> infoList = loadDeviceBelongList();
        if (infoList == null) {
            infoList = new ArrayList<>();
        } else {
            for (DeviceBelongInfo belongInfo : infoList) {
                if (TextUtils.equals(info.getEseeid(), belongInfo.getEseeid())) {
                    infoList.remove(belongInfo);
                    // Breaking right after remove ends the for-each before its iterator advances
                    // over the changed list, which could otherwise throw
                    // ConcurrentModificationException; only the first match is removed.
                    break;
                }
            }
        }
        infoList.add(info);
        // The whole list is written back as JSON under the account-prefixed key that
        // loadDeviceBelongList reads.
        editor.putString(UserPreferences.getInstance().getEncryptUserName() + "device_belong_info", GsonUtils.getGson().toJson(infoList));
        editor.apply();
    }

    /**
     * Deletes the first record whose eseeid equals sn; the list is rewritten even when nothing
     * matched.
     */
    public static void removeDeviceBelongInfo(String sn) {
        List<DeviceBelongInfo> infoList = loadDeviceBelongList();
        if (infoList == null) {
            return;
        }
        for (int i = 0;i < infoList.size();i++) {
            DeviceBelongInfo belongInfo = infoList.get(i);
            if (TextUtils.equals(sn, belongInfo.getEseeid())) {
                infoList.remove(i);
                break;
            }
        }
        editor.putString(UserPreferences.getInstance().getEncryptUserName() + "device_belong_info", GsonUtils.getGson().toJson(infoList));
        editor.apply();
    }

    /**
     * 移除添加超过7天且启动次数已达3次的记录，其余记录启动次数加1
     */
    public static void pruneDeviceBelongInfo() {
        // Runs once per call and changes every record: each one is either removed or has its start
        // count raised.
        List<DeviceBelongInfo> infoList = loadDeviceBelongList();
        if (infoList == null || infoList.size() == 0) {
            return;
        }
        // Seconds, so each record's addTime is compared as a count of seconds.
        long currTime = System.currentTimeMillis() / 1000;
        for (int i = 0;i < infoList.size();i++) {
            DeviceBelongInfo belongInfo = infoList.get(i);
            // 7 * 24 * 3600 is 604800 seconds. Example: a record added 8 days ago with 3 starts is
            // removed; one added 8 days ago with 2 starts becomes 3 and is removed on the next
            // call; one added 2 days ago only has its count raised.
            if (currTime - belongInfo.getAddTime() > 7 * 24 * 3600 && belongInfo.getNumberOfStart() >= 3) {
                infoList.remove(i);
                // Stepping back keeps the element that slid into slot i from being skipped by the
                // loop's i++.
                i--;
            } else {
                belongInfo.setNumberOfStart(belongInfo.getNumberOfStart() + 1);
            }
        }
        // Saves the pruned list together with the raised start counts.
        editor.putString(UserPreferences.getInstance().getEncryptUserName() + "device_belong_info", GsonUtils.getGson().toJson(infoList));
        editor.apply();
    }

    /**
     * Returns a freshly parsed object, so changes to it are not stored until it is passed to
     * saveDeviceBelongInfo; null when the list is empty or has no matching eseeId.
     */
    public static DeviceBelongInfo getDeviceBelongInfo(String eseeId) {
        List<DeviceBelongInfo> infoList = loadDeviceBelongList();
        if (infoList != null && infoList.size() > 0) {
            for (DeviceBelongInfo info : infoList) {
                if (TextUtils.equals(eseeId, info.getEseeid())) {
                    return info;
                }
            }
        }
        return null;
    }

    private static List<DeviceBelongInfo> loadDeviceBelongList() {
        String json = prefs.getString(UserPreferences.getInstance().getEncryptUserName() + "device_belong_info", null);
        // Missing or empty JSON yields null rather than an empty list, which is why every caller
        // checks for null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the element type List<DeviceBelongInfo> available
        // to Gson at runtime.
        TypeToken<List<DeviceBelongInfo>> token = new TypeToken<List<DeviceBelongInfo>>() {};
        return GsonUtils.getGson().fromJson(json, token.getType());
    }

    /**
     * Sets the add time and resets the start count to 0, so pruneDeviceBelongInfo counts again
     * from zero; a missing record is created first.
     */
    public static void updateDeviceAddTime(String eseeId, long addTime) {
        DeviceBelongInfo info = getDeviceBelongInfo(eseeId);
        if (info == null) {
            info = new DeviceBelongInfo(eseeId);
        }
        info.setAddTime(addTime);
        info.setNumberOfStart(0);
        saveDeviceBelongInfo(info);
    }

    /**
     * Reads a separate per-device key, not the addTime inside the device-belong record that
     * updateDeviceAddTime sets.
     */
    public static long getDeviceAddTime(String eseeId,long defaultValue) {
        return prefs.getLong("device_add_time_" + eseeId,defaultValue);
    }

    public static void setDeviceAddTime(String eseeId, long addTime) {
        editor.putLong("device_add_time_" + eseeId, addTime);
        editor.apply();
    }

    public static String getIpAddress() {
        // Alias that reads the same "ipaddr" key as getIpAddr; setRealIp writes it through
        // setIpAddr.
        return getIpAddr();
    }

    public static void setRealIp(String ip) {
        setIpAddr(ip);
    }

    /** Whether the cloud store is enabled for the account. */
    public static boolean isCloudEnabled() {
        return isEnableCloudStore();
    }

    public static void setIpAddr(String ipAddr) {
        editor.putString("ipaddr", ipAddr);
        editor.apply();
    }

    public static String getIpAddr() {
        return prefs.getString("ipaddr", "");
    }

    public static void setCloudServiceFirstTips(boolean isfirst) {
        editor.putBoolean("cloudservicefirsttips", isfirst);
        editor.apply();
    }

    public static boolean isCloudServiceFirstTips() {
        // Stays true until setCloudServiceFirstTips(false) is stored.
        return prefs.getBoolean("cloudservicefirsttips", true);
    }

    /**
     * Reads the account's list first; when that is empty or "[]", falls back to the unprefixed
     * "device_list" key if it exists, turning an empty or "[]" value there into "". Example: an
     * account value of "[]" with no unprefixed key returns "[]"; an account value of "" with an
     * unprefixed "[{...}]" returns that unprefixed value.
     */
    public static String getDeviceList() {
        String result = prefs.getString(UserPreferences.getInstance().getEncryptUserName() + "device_list", "");
        if (TextUtils.isEmpty(result) || TextUtils.equals("[]", result)) {
            if (prefs.contains("device_list")) {
                result = prefs.getString("device_list", "");
                if (TextUtils.isEmpty(result) || TextUtils.equals("[]", result)) {
                    result = "";
                }
            }
        }
        return result;
    }

    public static void setDeviceList(String json) {
        // Stores "[]" as "", so an empty list is kept as an empty string; other values, null
        // included, pass through unchanged.
        json = !TextUtils.isEmpty(json) && TextUtils.equals("[]",json)? "" : json;
        editor.putString(UserPreferences.getInstance().getEncryptUserName() + "device_list", json);
        // Once the account key is written, the unprefixed key is removed, so getDeviceList's
        // fallback no longer finds it.
        if (prefs.contains("device_list")) {
            editor.remove("device_list");
        }
        editor.apply();
    }

    /**
     * Updates only the show flag of the device's record, creating the record when it does not
     * exist yet.
     */
    public static void setDeviceShow(String eseeId,boolean show) {
        DeviceBelongInfo info = getDeviceBelongInfo(eseeId);
        if (info == null) {
            info = new DeviceBelongInfo(eseeId);
        }
        info.setShow(show);
        saveDeviceBelongInfo(info);
    }

    public static void setDigitalZoomFirstCome(boolean isfirst) {
        editor.putBoolean("digitalZoomFirstCome", isfirst);
        editor.apply();
    }

    public static boolean isDigitalZoomFirstCome() {
        return prefs.getBoolean("digitalZoomFirstCome", true);
    }

    public static void setLastCallInfo(String callInfo) {
        // Null is stored as "", so the getter never sees null from this key.
        callInfo = callInfo == null ? "" : callInfo;
        editor.putString("last_call_info", callInfo);
        editor.apply();
    }

    public static String getLastCallInfo() {
        return prefs.getString("last_call_info", "");
    }

    public static void setLastPushContent(String content) {
        content = content == null ? "" : content;
        editor.putString("last_push_content", content);
        editor.apply();
    }

    public static String getLastPushContent() {
        return prefs.getString("last_push_content", "");
    }


    public static int getHomeSide(){
        // Defaults to 2 until setHomeSide stores another value.
        return prefs.getInt("home_side", 2);
    }

    public static void setHomeSide(int homeSide){
        editor.putInt("home_side", homeSide);
        editor.apply();
    }

    public static void setHomeSidePrompt(boolean is_prompt){
        editor.putBoolean("home_side_prompt", is_prompt);
        editor.apply();
    }

    public static boolean isHomeSidePrompt(){
        return prefs.getBoolean("home_side_prompt", true);
    }

    /**
     * 仅保存"#"后第二段为数字的信息
     * @param dateInfo
     */
    public static void setLastUseQrAddDevInfo(String dateInfo) {
        if (TextUtils.isEmpty(dateInfo) || !dateInfo.contains("#")) {
            return;
        }
        // Example: "abc#42" and "#42" are stored; "abc#x" fails parseLong, and "abc#" splits into
        // one element because split drops trailing empty strings, so both are ignored and any
        // earlier stored value stays.
        String[] dateInfoStr = dateInfo.split("#");
        if (dateInfoStr.length < 2) {
            return;
        }

        try {
            // Parsed only to check the segment is a whole number; the parsed value is discarded.
            Long.parseLong(dateInfoStr[1]);
        } catch (NumberFormatException e) {
            return;
        }
        editor.putString("last_use_qr_add_dev_info", dateInfo);
        editor.apply();
    }

    public static String getLastUseQrAddDevInfo() {
        return prefs.getString("last_use_qr_add_dev_info", "");
    }

    public static void clearLastUseQrAddDevInfo(){
        editor.remove("last_use_qr_add_dev_info").apply();
    }

    public static void setAddDevWithShareMode(boolean is_share){
        editor.putBoolean("add_dev_with_share_mode", is_share);
        editor.apply();
    }

    public static boolean isAddDevWithShareMode(){
        return prefs.getBoolean("add_dev_with_share_mode", true);
    }

    public static void setSingleDevice(boolean b) {
        // Key starts with the encrypted user name, so each account keeps its own single-device
        // flag.
        editor.putBoolean(UserPreferences.getInstance().getEncryptUserName() + "single_device", b);
        editor.apply();
    }
    public static boolean isSingleDevice() {
        return prefs.getBoolean(UserPreferences.getInstance().getEncryptUserName() + "single_device", false);
    }

    public static void setAppSupportHotStart(boolean is_support){
        editor.putBoolean("app_support_hot_start", is_support);
        editor.apply();
    }
    public static boolean isAppSupportHotStart(){
        return prefs.getBoolean("app_support_hot_start",  false);
    }

   public static void setEnableCloudStore(boolean is_enable){
        editor.putBoolean("enable_cloud_store", is_enable);
        editor.apply();
   }
   public static boolean isEnableCloudStore(){
       return prefs.getBoolean("enable_cloud_store",  false);
   }

   public static void setEnableLandFullScreen(boolean is_enable){
        editor.putBoolean("enable_land_full_screen", is_enable);
        editor.apply();
   }

   public static boolean isEnableLandFullScreen(){
       // The default comes from JAODMManager's getJaMe().isLieJuStyle() and is evaluated on every
       // call, even when a stored value exists.
       return prefs.getBoolean("enable_land_full_screen",  JAODMManager.mJAODMManager.getJaMe().isLieJuStyle());
   }

    public static void setSupport4gDevice(boolean is_support){
        // Key ends with the encrypted user name, so the 4G-device flag is kept per account;
        // setSupportCloudDevice uses the same scheme.
        editor.putBoolean("support_4g_device_" + UserPreferences.getInstance().getEncryptUserName() , is_support);
        editor.apply();
    }
    public static boolean isSupport4gDevice(){
        return prefs.getBoolean("support_4g_device_" + UserPreferences.getInstance().getEncryptUserName() ,  false);
    }

    public static void setSupportCloudDevice(boolean is_support){
        editor.putBoolean("support_cloud_device_" + UserPreferences.getInstance().getEncryptUserName() , is_support);
        editor.apply();
    }
    public static boolean isSupportCloudDevice() {
        return prefs.getBoolean("support_cloud_device_" + UserPreferences.getInstance().getEncryptUserName() ,  false);
    }


    public static void setDeviceListItemShowCloud(String eseeId,long time){
        // One time per eseeId; the getter returns the caller's default_time when none is stored.
        editor.putLong("device_list_item_show_cloud_" + eseeId, time);
        editor.apply();
    }

    public  static long getDeviceListItemShowCloud(String eseeId,long default_time){
        return prefs.getLong("device_list_item_show_cloud_" + eseeId, default_time);
    }

    public static void setDeviceListItemShowCloudIndex(long index){
        editor.putLong("device_list_item_show_cloud_index", index);
        editor.apply();
    }

    public static long getDeviceListItemShowCloudIndex(long default_index){
        return prefs.getLong("device_list_item_show_cloud_index", default_index);
    }


    public static void setServicePromptInfo(String info){
        // Null or empty info is stored as "[]", the same value the getter returns when the key is
        // missing.
        info = TextUtils.isEmpty(info) ? "[]" : info;
        editor.putString("service_prompt_info",  info);
        editor.apply();
    }


    public static String getServicePromptInfo(){
        return prefs.getString("service_prompt_info",  "[]");

    }

    public static void setAvailableCloudStorage(boolean availableCloudStorage){
        editor.putBoolean("available_cloud_storage",  availableCloudStorage);
        editor.apply();
    }

    public static boolean isAvailableCloudStorage(){
        return prefs.getBoolean("available_cloud_storage",  false);

    }

    public static void setAlertShowBuyCloudTipsDeviceTime(String timeInfo){
        editor.putString("alert_show_buy_cloud_tips_device_time",  timeInfo);
        editor.apply();
    }

    public static String getAlertShowBuyCloudTipsDeviceTime(){
        return prefs.getString("alert_show_buy_cloud_tips_device_time",  "");

    }


    public static void setEventShowBuyCloudTipsDeviceTime(String timeInfo){
        editor.putString("event_show_buy_cloud_tips_device_time",  timeInfo);
        editor.apply();
    }

    public static String getEventShowBuyCloudTipsDeviceTime(){
        return prefs.getString("event_show_buy_cloud_tips_device_time",  "");

    }

    public static void setPushShowBuyCloudTipsDeviceTime(String timeInfo){
        editor.putString("push_show_buy_cloud_tips_device_time",  timeInfo);
        editor.apply();
    }

    public static String getPushShowBuyCloudTipsDeviceTime(){
        return prefs.getString("push_show_buy_cloud_tips_device_time",  "");

    }

    public static void setFirstInstall(boolean b){
        // Chained apply; isFirstInstall reports true until this stores false.
        editor.putBoolean("first_install",b).apply();
    }
    public static boolean isFirstInstall(){
        return prefs.getBoolean("first_install",true);
    }
    public static void setUploadRefreshListTime(long time){
        editor.putLong("upload_refresh_list_time",time).apply();
    }
    public static long  getUploadRefreshListTime(){
       return prefs.getLong("upload_refresh_list_time",0);
    }

    public static void setPtzCache(String b){
        editor.putString("ptz_cache",b);
        editor.apply();
    }
    public static String getPtzCache(){
        return prefs.getString("ptz_cache", "");
    }

    public static String getAdvertCache(){
        return prefs.getString("advert_cache", "");
    }

    public static void setCatSignCache(String b){
        editor.putString("cat_sign_cache",b);
        editor.apply();
    }
    public static String getCatSignCache(){
        return prefs.getString("cat_sign_cache", "");
    }

    public static void setOit4G(int view_num){
        editor.putInt("oit4G", view_num);
        editor.apply();
    }
    public static int getOit4G(){
        return prefs.getInt("oit4G", 0);
    }
    public static void setPayWay(String b){
        editor.putString("pay_way",b);
        editor.apply();
    }


    /**
     * Writes a caller-chosen key; getBooleanByKey reads it back with a default of false.
     */
    public static void setBooleanByKey(boolean isChecked, String tag_ignoreUpdateCheckBox) {
        editor.putBoolean(tag_ignoreUpdateCheckBox, isChecked);
        editor.apply();
    }

    public static void setShowOffWhiteLight(boolean isChecked) {
        editor.putBoolean("show_off_white_light", isChecked);
        editor.apply();
    }

    public static boolean isShowOffWhiteLight() {
        return prefs.getBoolean("show_off_white_light", true);
    }

    public static void setCustomTime(long customTime){
        editor.putLong("custom_time", customTime);
        editor.apply();
    }

    public static long getCustomTime(){
        return prefs.getLong("custom_time", 0);
    }

    public static boolean getBooleanByKey(String tag_ignoreUpdateCheckBox) {
        return prefs.getBoolean(tag_ignoreUpdateCheckBox, false);
    }

    public static void setKeyCheckFwVersion(boolean isChecked) {
        editor.putBoolean("key_check_fw_version", isChecked);
        editor.apply();
    }
    public static boolean isFirstRequestBluetoothPermission() {
        return prefs.getBoolean("first_request_bluetooth_permission",true);
    }
    public static void setFirstRequestBluetoothPermission(boolean isFirst) {
        editor.putBoolean("first_request_bluetooth_permission",isFirst).apply();
    }

    public static String getIgnoreBluetoothDevices() {
        return prefs.getString("ignore_bluetooth_devices","[]");
    }
    public static void setIgnoreBluetoothDevices(String devices) {
        editor.putString("ignore_bluetooth_devices",devices).apply();
    }

    public static void setPresetDisplayMode(int mode) {
        editor.putInt("preset_display_mode", mode);
        editor.apply();
    }

    public static int getPresetDisplayMode(int def) {
        return prefs.getInt("preset_display_mode", def);
    }
    public static long getShowApkDownloadTime(){
        return prefs.getLong("show_apk_download_time", 0);

    }
    public static void setShowApkDownloadTime(long time){
        editor.putLong("show_apk_download_time", time).apply();
    }

    public static long getDownloadApkId(){
        return prefs.getLong("download_apk_id", 0);
    }

    /**
     * A zero id also clears the stored download info to "" through setDownloadApkInfo.
     */
    public static void setDownloadApkId(long id){
        editor.putLong("download_apk_id", id);
        editor.apply();

        if(id == 0){
            setDownloadApkInfo("");
        }
    }

    public static String getDownloadApkInfo(){
        return prefs.getString("download_apk_info", "");

    }

    public static void setDownloadApkInfo(String info){
        editor.putString("download_apk_info", info);
        editor.apply();
    }


    public static void setShowVersionNewGuide(boolean is_show){
        editor.putBoolean("show_version_new_guide", is_show);
        editor.apply();
    }

    /** Whether this version's new-feature guide is still to be shown (until it is dismissed). */
    public static boolean isShowVersionNewGuide() {
        return prefs.getBoolean("show_version_new_guide", true);
    }

    /**
     * 预览最大时长
     * @param max_seconds
     */
    public static void setMaxPreviewDuration(int max_seconds) {
        editor.putInt("max_preview_duration", max_seconds);
        editor.apply();
    }

    public static int getMaxPreviewDuration() {
        // Returns 20 when no maximum has been stored.
        return prefs.getInt("max_preview_duration", 20);
    }

    public static boolean isActivePanelGuide() {
        // Per-account flag under the encrypted user name followed by "_active_panel_guide", false
        // until set.
        return prefs.getBoolean(UserPreferences.getInstance().getEncryptUserName() + "_active_panel_guide", false);
    }

    public static void setActivePanelGuide(boolean isShow) {
        editor.putBoolean(UserPreferences.getInstance().getEncryptUserName() + "_active_panel_guide", isShow);
        editor.apply();
    }

    public static long getActivePanelOpenTime() {
        return prefs.getLong(UserPreferences.getInstance().getEncryptUserName() + "_active_panel_open_time", 0);
    }

    public static void setActivePanelOpenTime(Long openTime) {
        // putLong takes a primitive long, so a null openTime throws NullPointerException when it
        // is unboxed here.
        editor.putLong(UserPreferences.getInstance().getEncryptUserName() + "_active_panel_open_time", openTime);
        editor.apply();
    }


    /**
     * 多通道设备编辑密码标记，取值限制在0~7
     * @param flag
     */
    public static void setMultiChannelDevEditPwdFlag(int flag) {
        // Clamps into 0..7, for example -3 stores 0, 9 stores 7 and 5 stores 5.
        flag = flag < 0 ? 0: flag > 7? 7:flag;
        editor.putInt("multi_channel_dev_edit_pwd_flag", flag);
        editor.apply();
    }

    public static int getMultiChannelDevEditPwdFlag() {
        int flag = prefs.getInt("multi_channel_dev_edit_pwd_flag", 0);
        // Caps any stored value above 7 to 7; a value below 0 is returned as stored.
        return flag > 7? 7:flag;
    }

    /**
     * 获取不再提醒固件升级的配置信息
     */
    public static String getNotRemindFwUpgrade(){
        // Returns "[]" when nothing has been configured, so callers can parse it as an empty JSON
        // list.
        return prefs.getString("not_remind_fw_upgrade","[]");

    }

    /**
     * 配置不再提醒固件升级的信息
     * @param info
     */
    public static void setNotRemindFwUpgrade(String info){
        editor.putString("not_remind_fw_upgrade", info);
        editor.apply();
    }

    public static boolean isNotRemind15MinIgnore() {
        return prefs.getBoolean("not_remind_15_min_ignore",false);

    }

    public static void setNotRemind15MinIgnore(boolean ignore) {
        editor.putBoolean("not_remind_15_min_ignore", ignore);
        editor.apply();
    }

    public static boolean isNotRemindAlarmDisable() {
        return prefs.getBoolean("not_remind_alarm_disable",false);

    }

    public static void setNotRemindAlarmDisable(boolean ignore) {
        editor.putBoolean("not_remind_alarm_disable", ignore);
        editor.apply();
    }

    public static boolean isNotRemindPromo() {
        return prefs.getBoolean("not_remind_promo",false);

    }
    public static void setNotRemindPromo(boolean ignore) {
        editor.putBoolean("not_remind_promo", ignore);
        editor.apply();
    }

    public static void setPtzCruiseMode(String mode){
        // "none" is never written, so it only comes back as the getter's default; a null mode
        // throws NullPointerException at equals.
        if (mode.equals("none"))
            return;
        editor.putString("ptz_cruiseMode",mode);
        editor.apply();
    }

    public static String getPtzCruiseMode(){
        return prefs.getString("ptz_cruiseMode", "none");
    }

    public static void setOtherFlag(boolean ischeck, String index) {
        // The key is "Other" followed by index; no method in this class reads it back.
        editor.putBoolean("Other"+index, ischeck);
        editor.apply();
    }

    public static void setFloatCloseTime(String deviceId) {
        // Stamps the current time for the device; getFloatCloseTime returns 0 when no close was
        // recorded.
        editor.putLong("float_close_time_of_" + deviceId, System.currentTimeMillis());
        editor.apply();
    }

    public static long getFloatCloseTime(String deviceId) {
        return prefs.getLong("float_close_time_of_" + deviceId, 0);
    }

    // ---- flags and values the screens keep (key, default) ----

    public static boolean isQuickAddEnabled() {
        return prefs.getBoolean("quick_add_enabled", false);
    }

    public static boolean isCardTabEnabled() {
        return prefs.getBoolean("card_tab_enabled", false);
    }

    public static int getRechargeMode() {
        return prefs.getInt("recharge_mode", 0);
    }

    public static int getDeviceTabType() {
        return prefs.getInt("device_tab_type", 0);
    }

    /** Whether the cloud's custom settings show the cloud store: the account's cloud feature. */
    public static boolean isCloudDisplay() {
        return isEnableCloudStore();
    }

    public static void setCloudDisplay(boolean value) {
        // Same "enable_cloud_store" key as setEnableCloudStore, so isCloudEnabled and
        // isCloudDisplay see the change.
        setEnableCloudStore(value);
    }

    public static boolean isFactoryPromotionNoRemind() {
        return prefs.getBoolean("factory_promotion_no_remind", false);
    }

    public static void setFactoryPromotionNoRemind(boolean value) {
        editor.putBoolean("factory_promotion_no_remind", value);
        editor.apply();
    }

    public static void setHotStart(boolean value) {
        editor.putBoolean("hot_start", value);
        editor.apply();
    }

    public static void setDefaultAppMode(boolean value) {
        editor.putBoolean("default_app_mode", value);
        editor.apply();
    }

    public static int getHomeType() {
        // Defaults to 1 until setHomeType stores another value.
        return prefs.getInt("home_type", 1);
    }

    public static void setHomeType(int value) {
        editor.putInt("home_type", value);
        editor.apply();
    }

    public static String getRecordMode() {
        return prefs.getString("record_mode", "");
    }

    public static String getFcmRegisterIdList() {
        return prefs.getString("fcm_register_id_list", "");
    }

    public static void setStretching(boolean value) {
        editor.putBoolean("stretching", value);
        editor.apply();
    }

    public static boolean isLandscapeUsed() {
        return prefs.getBoolean("landscape_used", false);
    }

    public static void setLandscapeUsed(boolean value) {
        editor.putBoolean("landscape_used", value);
        editor.apply();
    }

    public static boolean isDetectDisabled() {
        return prefs.getBoolean("detect_disabled", false);
    }

    public static boolean isCloudLocationNoticeShown() {
        return prefs.getBoolean("cloud_location_notice_shown", false);
    }

    public static void setCloudLocationNoticeShown(boolean value) {
        editor.putBoolean("cloud_location_notice_shown", value);
        editor.apply();
    }

    public static String getShareRemindUids() {
        return prefs.getString("share_remind_uids", "");
    }

    public static void setShareRemindUids(String value) {
        editor.putString("share_remind_uids", value);
        editor.apply();
    }

    public static void setLastAdClaimTime(long value) {
        editor.putLong("last_ad_claim_time", value);
        editor.apply();
    }

    public static long getLastFreeCloudDialogTime() {
        return prefs.getLong("last_free_cloud_dialog_time", 0L);
    }

    public static boolean isServerCheckEnabled() {
        return prefs.getBoolean("server_check_enabled", false);
    }

    public static boolean isConfirmStop() {
        // Defaults to true, so confirmation stays on until setConfirmStop(false).
        return prefs.getBoolean("confirm_stop", true);
    }

    public static void setConfirmStop(boolean value) {
        editor.putBoolean("confirm_stop", value);
        editor.apply();
    }

    public static boolean isEventLandscapeUsed() {
        return prefs.getBoolean("event_landscape_used", false);
    }

    public static void setEventLandscapeUsed(boolean value) {
        editor.putBoolean("event_landscape_used", value);
        editor.apply();
    }

    public static boolean isShowPauseTip() {
        return prefs.getBoolean("show_pause_tip", true);
    }

    public static void setShowPauseTip(boolean value) {
        editor.putBoolean("show_pause_tip", value);
        editor.apply();
    }

    public static void setShowDigitalZoomGuide(boolean value) {
        editor.putBoolean("show_digital_zoom_guide", value);
        editor.apply();
    }

    public static boolean isLandscapeFunctionEnabled() {
        return prefs.getBoolean("landscape_function_enabled", false);
    }

    public static String getRequestRecord() {
        return prefs.getString("request_record", "");
    }

    public static void setRequestRecord(String value) {
        editor.putString("request_record", value);
        editor.apply();
    }

    public static String getResultRecord() {
        return prefs.getString("result_record", "");
    }

    public static void setResultRecord(String value) {
        editor.putString("result_record", value);
        editor.apply();
    }

    public static String getDefaultRecord() {
        return prefs.getString("default_record", "");
    }

    /** Keeps the newest device added by QR code ("eseeId#time in ms"). */
    public static void saveAddRecord(String record) {
        // Unlike setLastUseQrAddDevInfo, stores the string under "add_record" without checking its
        // format.
        editor.putString("add_record", record).apply();
    }

    public static void setDefaultRecord(String value) {
        editor.putString("default_record", value);
        editor.apply();
    }

    public static boolean shouldShowCloudGuide() {
        return prefs.getBoolean("show_cloud_guide", true);
    }

    public static void setShowCloudGuide(boolean value) {
        editor.putBoolean("show_cloud_guide", value);
        editor.apply();
    }

    public static boolean shouldShowZoomTip() {
        return prefs.getBoolean("show_zoom_tip", true);
    }

    public static void setShowZoomTip(boolean value) {
        editor.putBoolean("show_zoom_tip", value);
        editor.apply();
    }

    public static String getLastWakeRecord() {
        return prefs.getString("last_wake_record", "");
    }

    public static String getSignLvInfo() {
        return prefs.getString("sign_lv_info", "");
    }

    /** Hides (or shows again) the free-cloud tip of one device. */
    public static void setFreeCloudTipHidden(boolean hidden, String serial) {
        // Stored per serial under "free_cloud_tip_hidden_" plus the serial; no method in this
        // class reads it back.
        editor.putBoolean("free_cloud_tip_hidden_" + serial, hidden);
        editor.apply();
    }

    /** Hides (or shows again) the 4G card tip of one device. */
    public static void setCardTipHidden(boolean hidden, String serial) {
        editor.putBoolean("card_tip_hidden_" + serial, hidden);
        editor.apply();
    }

    public static void setSignLvInfo(String value) {
        editor.putString("sign_lv_info", value);
        editor.apply();
    }

    public static long getCustomInfoTime() {
        return prefs.getLong("custom_info_time", 0L);
    }

    public static void setCustomInfoTime(long value) {
        editor.putLong("custom_info_time", value);
        editor.apply();
    }

    public static void setIot4G(int value) {
        // Writes "iot_4g", a different key from the "oit4G" that setOit4G and getOit4G use.
        editor.putInt("iot_4g", value);
        editor.apply();
    }

    public static void setCloudPay(String value) {
        editor.putString("cloud_pay", value);
        editor.apply();
    }

    public static void setInclusiveMultiChannelDevEditPwd(int value) {
        // A separate key from "multi_channel_dev_edit_pwd_flag" and written without the 0..7 clamp
        // that setMultiChannelDevEditPwdFlag applies.
        editor.putInt("inclusive_multi_channel_dev_edit_pwd", value);
        editor.apply();
    }

    /** True once the cloud custom-info request has been sent. */
    public static boolean isCustomInfoRequested() {
        return prefs.getBoolean("custom_info_requested", false);
    }

    public static void setCustomInfoRequested(boolean value) {
        editor.putBoolean("custom_info_requested", value);
        editor.apply();
    }

    public static void setShowBluetoothTip(boolean value) {
        editor.putBoolean("show_bluetooth_tip", value);
        editor.apply();
    }

    public static String getIgnoredBleDevices() {
        // Defaults to "", while getIgnoreBluetoothDevices uses a different key that defaults to
        // "[]".
        return prefs.getString("ignored_ble_devices", "");
    }

    public static void setIgnoredBleDevices(String value) {
        editor.putString("ignored_ble_devices", value);
        editor.apply();
    }

    public static void clearLastWakeRecord() {
        // After removal getLastWakeRecord returns its default "".
        editor.remove("last_wake_record");
        editor.apply();
    }

    /** When the banner or icon of the key was last closed (milliseconds, 0 when never). */
    public static long getCloseTime(String key) {
        return prefs.getLong("close_time_" + key, 0L);
    }

    /** Notes that the banner or icon of the key was closed now. */
    public static void saveCloseTime(String key) {
        editor.putLong("close_time_" + key, System.currentTimeMillis());
        editor.apply();
    }

    /** Whether the advertising popup of the image was shown. */
    public static void setAdvPopupShown(String imageId, boolean shown) {
        editor.putBoolean("adv_popup_shown_" + imageId, shown);
        editor.apply();
    }
}
