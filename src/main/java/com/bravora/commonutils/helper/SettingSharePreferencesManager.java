/*
 * Keeps app settings and a set of running counters in one Android SharedPreferences file per
 * instance, whose name the constructor chooses. Each getter reads one key and returns a default
 * while that key is unset. Every writer opens an editor, puts its values and commits at once, so
 * the values are on disk when the call returns. The counter writers put several keys in one
 * editor, so those keys change together in a single commit.
 */
package com.bravora.commonutils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravora.commonutils.cache.UserCache;

public class SettingSharePreferencesManager {

    private static final String day = "day";

    private static final String month = "month";

    private static final String total = "total";

    private static final String thisTime = "thisTime";

    private static final String initValue = "initValue";

    private static final String noteDay = "noteDay";

    private static final String noteMonth = "noteMonth";

    // 文件名称
    public static final String DATA_STATISTICS = "dataStatistics";

    private static final String alarmForMobileNetwork = "alarmForMobileNetwork";

    public static final String SETTING = "setting";

    public static final String TEST = "test";

    private static final String enableHWDecoder = "enableHWDecoder";

    private static final String discoverDeviceNearby = "discoverDeviceNearby";

    private static final String tryToShake = "tryToShake";

    /**
     * Public and not final, so code elsewhere can change the value isDiscoverDeviceNearbyEnabled
     * returns while its key is unset; the field is read on each call.
     */
    public static boolean findNewDevice_default_value = true;

    /**
     * Same rule for isShakeEnabled, which returns false until its key is written unless this field
     * is changed.
     */
    public static boolean shake_default_value = false;

    private static final String displayMode = "enablePlayMode";

    private static final String KEY_TEST_SWITCH = "test_switch";

    private static final String KEY_DEV_SETUP_TEST = "dev_setup_test";

    /**
     * Bound once in the constructor; every method reads and writes only this file.
     */
    private SharedPreferences mSharedPreferences;

    public SettingSharePreferencesManager(Context context, String fileName) {
        // 需要传递username,保证每个用户的sharepreferernce存储的文件不一样 除可以统计流量的sharedpreferernce文件名称没有username
        if (fileName!=null&&!fileName.equals(DATA_STATISTICS)&&!fileName.equals(TEST)){
            String userName = UserCache.getInstance().getUserName();
            if (!TextUtils.isEmpty(userName)) {
                fileName += userName;
            }
        }

        mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public int getDisplayMode(){
        // -1 tells callers that no mode has been saved yet.
        return mSharedPreferences.getInt(displayMode, -1);
    }

    public void setDisplayMode(int displayMode_){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(displayMode, displayMode_);
        // commit writes synchronously and blocks the calling thread until the file is written.
        editor.commit();
    }


    public boolean isEnableHWDecoder() {
        return mSharedPreferences.getBoolean(enableHWDecoder, true);
    }

    public void setEnableHWDecoder(boolean enable) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(enableHWDecoder, enable);
        editor.commit();
    }

    public boolean isAlarmForMobileNetwork() {
        return mSharedPreferences.getBoolean(alarmForMobileNetwork, true);
    }

    public void setAlarmForMobileNetwork(boolean alarm) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(alarmForMobileNetwork, alarm);
        editor.commit();
    }

    public boolean isDiscoverDeviceNearbyEnabled() {
        return mSharedPreferences.getBoolean(discoverDeviceNearby, findNewDevice_default_value);
    }

    public void setDiscoverDeviceNearbyEnable(boolean enable) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(discoverDeviceNearby, enable);
        editor.commit();
    }

    public boolean isShakeEnabled() {
        return mSharedPreferences.getBoolean(tryToShake, shake_default_value);
    }

    public void setShakeEnable(boolean enable) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(tryToShake, enable);
        editor.commit();
    }

    public boolean isTestEnabled(){
        return mSharedPreferences.getBoolean(KEY_TEST_SWITCH, false);
    }

    public void setTestEnable(boolean enable){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_TEST_SWITCH, enable);
        editor.commit();
    }

    public boolean isDeviceSetupTestEnabled(){
        return mSharedPreferences.getBoolean(KEY_DEV_SETUP_TEST, false);
    }

    public void setDeviceSetupTestEnable(boolean enable){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(KEY_DEV_SETUP_TEST, enable);
        editor.commit();
    }

    /**
     * Zeroes only the thisTime counter; day, month, total and initValue keep their values.
     */
    public void initThisTimeData() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(thisTime, 0);
        editor.commit();
    }

    public void noteInitValue(long currentMb) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(initValue, currentMb);
        editor.commit();
    }

    public long getInitValue() {
        return mSharedPreferences.getLong(initValue, 0);
    }

    public long getThisTimeData() {
        return mSharedPreferences.getLong(thisTime, 0);
    }

    public long getDayData() {
        return mSharedPreferences.getLong(day, 0);
    }

    public long getMonthData() {
        return mSharedPreferences.getLong(month, 0);
    }

    public long getTotalData() {
        return mSharedPreferences.getLong(total, 0);
    }

    /**
     * noteDay and noteMonth hold the numbers last passed to the clear methods, so callers can
     * compare them with the current date to tell when a counter is due for reset; 0 when never
     * set.
     */
    public int getNoteDay() {
        return mSharedPreferences.getInt(noteDay, 0);
    }

    public int getNoteMonth() {
        return mSharedPreferences.getInt(noteMonth, 0);
    }

    /**
     * Overwrites the four counters and initValue in one commit, so none of the five keys can be
     * left updated while the others are not.
     */
    public void noteOnceStatisticsData(long thisTimeMB, long dayMB, long monthMB, long totalMB, long initMB) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(thisTime, thisTimeMB);
        editor.putLong(day, dayMB);
        editor.putLong(month, monthMB);
        editor.putLong(total, totalMB);
        editor.putLong(initValue, initMB);
        editor.commit();
    }

    /**
     * Full reset: zeroes all four counters, stores initMB as the new baseline and records the day
     * and month of the reset. The parameters day and month hide the key fields of the same names,
     * so the keys are qualified with the class name.
     */
    public void clearStatisticsData(long initMB, int day, int month){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(initValue, initMB);
        editor.putLong(thisTime, 0);
        editor.putLong(SettingSharePreferencesManager.day, 0);
        editor.putLong(SettingSharePreferencesManager.month, 0);
        editor.putLong(SettingSharePreferencesManager.total, 0);
        editor.putInt(noteDay, day);
        editor.putInt(noteMonth, month);
        editor.commit();
    }

    public void clearStatisticsDataOfDay(int day){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(SettingSharePreferencesManager.day, 0);
        editor.putInt(noteDay, day);
        editor.commit();
    }

    /**
     * Zeroes the day counter along with the month counter and records both numbers; total and
     * thisTime are untouched.
     */
    public void clearStatisticsDataOfMonth(int day, int month){
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(SettingSharePreferencesManager.day, 0);
        editor.putInt(noteDay, day);
        editor.putLong(SettingSharePreferencesManager.month, 0);
        editor.putInt(noteMonth, month);
        editor.commit();
    }
}
