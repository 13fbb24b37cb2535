package com.bravora.commonutils.utils.protocol;

import java.util.Locale;

/**
 * The daylight-saving presets a camera can be given, as the JSON of RemoteInfo.DaylightSavingTimeClass:
 * the country, the shift in minutes and a start and end rule "the week-th weekday of month at
 * hour:minute" (week 5 is the last such weekday, weekday 0 is Sunday), the form TimeUtil.getTimeSeconds
 * reads. Codes: 101 Germany (the EU rule, also "default"), 102 the Netherlands, 103 Poland, 104 Iran,
 * 105 Israel, 106 the southern-summer rule shown as "Greenland" (starts in November, ends in February).
 */
public final class DaylightSavingTimeUtil {

    private DaylightSavingTimeUtil() {
    }

    /** The preset of this code, or the EU preset for an unknown code. */
    public static String getString(int code) {
        switch (code) {
            case 102:
                return preset("Netherlands", 3, 5, 0, 2, 10, 5, 0, 3);
            case 103:
                return preset("Poland", 3, 5, 0, 2, 10, 5, 0, 3);
            case 104:
                // Iran moved its clocks near 22 March and 22 September: the fourth Sunday is the
                // nearest week rule.
                return preset("Iran", 3, 4, 0, 0, 9, 4, 0, 0);
            case 105:
                return preset("Israel", 3, 5, 5, 2, 10, 5, 0, 2);
            case 106:
                return preset("Greenland", 11, 1, 0, 0, 2, 3, 0, 0);
            case 101:
            default:
                return preset("Germany", 3, 5, 0, 2, 10, 5, 0, 3);
        }
    }

    private static String preset(String country, int startMonth, int startWeek, int startDay, int startHour,
                                 int endMonth, int endWeek, int endDay, int endHour) {
        return String.format(Locale.ENGLISH, "{\"country\":\"%s\",\"offset\":60,\"week\":["
                        + "{\"type\":\"start\",\"month\":%d,\"week\":%d,\"weekday\":%d,\"hour\":%d,\"minute\":0},"
                        + "{\"type\":\"end\",\"month\":%d,\"week\":%d,\"weekday\":%d,\"hour\":%d,\"minute\":0}]}",
                country, startMonth, startWeek, startDay, startHour, endMonth, endWeek, endDay, endHour);
    }
}
