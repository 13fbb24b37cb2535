package com.bravora.commonutils.utils.time;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The instants of daylight-saving rules, which name a day as "the n-th weekday of a month".
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * Seconds since 1970 (counted in UTC) of hour:minute on the week-th weekday of month in year;
     * month 1-12, week 1-4 or 5 for the last one, weekday 0 (Sunday) to 6.
     */
    public static long getTimeSeconds(int year, int month, int week, int weekday, int hour, int minute) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, 1, hour, minute, 0);
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        int day = 1 + (weekday - first + 7) % 7 + (Math.max(1, week) - 1) * 7;
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        while (day > last) {
            day -= 7;
        }
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTimeInMillis() / 1000;
    }

    public static long getTimeSeconds(String year, int month, int week, int weekday, int hour, int minute) {
        return getTimeSeconds(Integer.parseInt(year.trim()), month, week, weekday, hour, minute);
    }
}
