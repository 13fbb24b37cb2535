/*
 * Counts this app's mobile data traffic in a preferences store named dataStatistics. The byte
 * count is this app's sent plus received bytes from TrafficStats. noteMobileValue records that
 * count as a baseline when mobile data starts. noteOnceValue adds the growth since that baseline
 * to four totals: this time, day, month and overall. Before adding, the day and month totals are
 * cleared if the calendar day or month changed since the last note.
 */
package com.bravora.commonutils.helper;

import android.content.Context;
import android.net.TrafficStats;
import androidx.annotation.NonNull;
import android.util.Log;

import com.bravora.commonutils.utils.AppVersionUtil;
import com.bravora.commonutils.utils.NetworkUtil;

import java.util.Calendar;

public class MobileDataStatisticsHelper {

    private static final String TAG = "MobileHelper";

    private static long getDataStatisticsValue(@NonNull Context context) {
        long ret = 0;
        int uid = AppVersionUtil.getAppUID(context);
        //uid有可能是-1, 若是-1则无法获取流量数值
        if (uid != -1) {
            ret = TrafficStats.getUidTxBytes(uid) + TrafficStats.getUidRxBytes(uid);
        }
        return ret;
    }

    public static void initialize(@NonNull Context context) {
        SettingSharePreferencesManager manager = new SettingSharePreferencesManager(context, "dataStatistics");
        // Resets the this-time total on every start. A baseline is taken only if mobile data is
        // already active, since the network listener fires only on later changes.
        manager.initThisTimeData();
        if (NetworkUtil.isMobile(context)) {
            manager.noteInitValue(getDataStatisticsValue(context));
        }
    }

    public static void noteMobileValue(@NonNull Context context) {
        long value = getDataStatisticsValue(context);
        SettingSharePreferencesManager manager = new SettingSharePreferencesManager(context, "dataStatistics");
        manager.noteInitValue(value);
    }

    public static void noteOnceValue(@NonNull Context context) {
        SettingSharePreferencesManager manager = new SettingSharePreferencesManager(context, "dataStatistics");
        long fixedValue = getDataStatisticsValue(context);
        // Example: baseline 1,000 and current 1,500 give 500, which is added to each of the four
        // totals.
        long dataUsed = fixedValue - manager.getInitValue();
        // Zero or negative use leaves every total unchanged and only logs a warning.
        if (dataUsed > 0) {
            // Runs before the totals are read, so a cleared day or month total starts from zero
            // before the new bytes are added.
            handleDateChanged(manager);
            long[] valueBuffer = getAllValue(manager);
            for (int i = 0; i < valueBuffer.length; i++) {
                valueBuffer[i] = valueBuffer[i] + dataUsed;
            }
            manager.noteOnceStatisticsData(valueBuffer[0], valueBuffer[1], valueBuffer[2], valueBuffer[3], fixedValue);
        } else {
            Log.w(TAG, "noteOnceValue: dataUsed = " + dataUsed);
        }
    }

    public static long[] getAllValue(Context context) {
        SettingSharePreferencesManager manager = new SettingSharePreferencesManager(context, "dataStatistics");
        return getAllValue(manager);
    }

    private static long[] getAllValue(SettingSharePreferencesManager manager) {
        long[] buffer = new long[4];
        long thisTimeValue = manager.getThisTimeData();
        long dayValue = manager.getDayData();
        long monthValue = manager.getMonthData();
        long totalValue = manager.getTotalData();
        buffer[0] = thisTimeValue;
        buffer[1] = dayValue;
        buffer[2] = monthValue;
        buffer[3] = totalValue;
        return buffer;
    }

    public static void clearValue(Context context) {
        long initValue = getDataStatisticsValue(context);
        SettingSharePreferencesManager manager = new SettingSharePreferencesManager(context, "dataStatistics");
        Calendar calendar = Calendar.getInstance();
        manager.clearStatisticsData(initValue, calendar.get(Calendar.DAY_OF_YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    private static void handleDateChanged(@NonNull SettingSharePreferencesManager manager) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1 for 1 to 12; the day is the day of the year, not
        // of the month.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        int lastMonth = manager.getNoteMonth();
        int lastDay = manager.getNoteDay();
        // A new month takes this branch and is also given the current day, so a month change
        // covers the day change too.
        if (currentMonth != lastMonth) {
            manager.clearStatisticsDataOfMonth(currentDay, currentMonth);
        } else if (currentDay != lastDay) {
            manager.clearStatisticsDataOfDay(currentDay);
        }
    }

}
