package com.bravora.commonutils.utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Calendar days and durations: whether two instants fall on the same day or week, the start of a
 * day, whole days until a date, and a duration in seconds split into days, hours, minutes and
 * seconds (as count-downs and timers show it).
 */
public class TimeUtils2 {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private TimeUtils2() {
    }

    private static Calendar calendar(long millis, String timeZone) {
        Calendar c = Calendar.getInstance(timeZone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(timeZone));
        c.setTimeInMillis(millis);
        return c;
    }

    /** True when both instants (milliseconds) fall on the same calendar day in the time zone. */
    public static boolean isSameDay(long first, long second, String timeZone) {
        Calendar a = calendar(first, timeZone);
        Calendar b = calendar(second, timeZone);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** True when both instants fall in the same week (as the default locale counts weeks). */
    public static boolean isSameWeek(long first, long second, String timeZone) {
        Calendar a = calendar(first, timeZone);
        Calendar b = calendar(second, timeZone);
        a.set(Calendar.DAY_OF_WEEK, a.getFirstDayOfWeek());
        b.set(Calendar.DAY_OF_WEEK, b.getFirstDayOfWeek());
        return isSameDay(a.getTimeInMillis(), b.getTimeInMillis(), timeZone);
    }

    /** The local midnight (milliseconds) that starts the day of the instant. */
    public static long getDayStart(long millis) {
        Calendar c = calendar(millis, null);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Calendar days from today to the day of the instant (milliseconds); negative when past. */
    public static int getDayDiff(long millis) {
        return (int) Math.round((getDayStart(millis) - getDayStart(System.currentTimeMillis())) / (double) DAY_MS);
    }

    public static int getDaysFromNow(long millis) {
        return getDayDiff(millis);
    }

    /** Calendar days from today to the day of the instant given in seconds. */
    public static long daysUntil(long seconds) {
        return getDayDiff(seconds * 1000L);
    }

    public static long getDaysUntil(long seconds) {
        return daysUntil(seconds);
    }

    /** Calendar months from this month to the month of the instant given in seconds (0 within this month). */
    public static int getRemainingMonths(long seconds) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar end = java.util.Calendar.getInstance();
        end.setTimeInMillis(seconds * 1000L);
        return (end.get(java.util.Calendar.YEAR) - now.get(java.util.Calendar.YEAR)) * 12
                + end.get(java.util.Calendar.MONTH) - now.get(java.util.Calendar.MONTH);
    }

    /** Days of cloud service left until its end (seconds). */
    public static long getCloudDays(long endSeconds) {
        return daysUntil(endSeconds);
    }

    /** Calendar days from the first instant's day to the second's (milliseconds). */
    public static int daysBetween(long first, long second) {
        return (int) Math.round((getDayStart(second) - getDayStart(first)) / (double) DAY_MS);
    }

    /** Whole days in a duration of seconds. */
    public static int getDays(long seconds) {
        return (int) (seconds / 86400);
    }

    /** Hours left over after the whole days. */
    public static int getHours(long seconds) {
        return (int) (seconds % 86400 / 3600);
    }

    /** Minutes left over after the whole hours. */
    public static int getMinutes(long seconds) {
        return (int) (seconds % 3600 / 60);
    }

    /** Seconds left over after the whole minutes. */
    public static int getSeconds(long seconds) {
        return (int) (seconds % 60);
    }

    public static int getDay(long seconds) {
        return getDays(seconds);
    }

    public static int getHour(long seconds) {
        return getHours(seconds);
    }

    public static int getMinute(long seconds) {
        return getMinutes(seconds);
    }

    public static int getSecond(long seconds) {
        return getSeconds(seconds);
    }

    public static int getDayPart(long seconds) {
        return getDays(seconds);
    }

    public static int getHourPart(long seconds) {
        return getHours(seconds);
    }

    public static int getMinutePart(long seconds) {
        return getMinutes(seconds);
    }

    public static int getSecondPart(long seconds) {
        return getSeconds(seconds);
    }

    /** The day of an epoch-seconds time in the phone's time zone, yyyy-MM-dd. */
    public static String formatSeconds(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date(seconds * 1000L));
    }

    /** The GMT day ("yyyy-MM-dd") of the instant given in seconds, as record indexes key their days. */
    public static String formatDay(long seconds) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH);
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(seconds * 1000L));
    }

    /** The phone's day of date as "yyyy-MM-dd". */
    public static String formatYearMonthDay(java.util.Date date) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(date);
    }

    /** The phone's day of date as "MM-dd". */
    public static String formatMonthDay(java.util.Date date) {
        return new java.text.SimpleDateFormat("MM-dd", java.util.Locale.US).format(date);
    }

    /** The phone's day of the instant given in seconds, as "MM-dd". */
    public static String formatSecondsToDay(long seconds) {
        return formatMonthDay(new java.util.Date(seconds * 1000L));
    }

    /** Calendar days from today to the day of date: 0 today, -1 yesterday. */
    public static int getDayOffset(java.util.Date date) {
        return getDayDiff(date.getTime());
    }

    /** How far back the alarm days go: today and the six days before. */
    private static final int ALARM_DAYS = 7;

    /** The day of date among the alarm days: 0 today, 2 the earliest one (or older), 1 between. */
    public static int getDateState(java.util.Date date) {
        int offset = getDayDiff(date.getTime());
        if (offset >= 0) {
            return 0;
        }
        return offset <= -(ALARM_DAYS - 1) ? 2 : 1;
    }

    /** The phone's day of the instant given in seconds, as "yyyy-MM-dd". */
    public static String formatDate(long seconds) {
        return formatYearMonthDay(new java.util.Date(seconds * 1000L));
    }
}
