/*
 * Answers questions about language and orientation from a context's current configuration.
 * Language checks compare the language code of the first configured locale. Orientation reads the
 * configuration's orientation field.
 */
package com.bravora.commonutils.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Questions about the language and orientation a context shows.
 */
public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * Falls back to the system default locale when the configuration gives no first locale.
     */
    private static Locale locale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null ? locale : Locale.getDefault();
    }

    public static boolean isChinese(Context context) {
        return "zh".equals(locale(context).getLanguage());
    }

    public static boolean isChineseLocale(Context context) {
        return isChinese(context);
    }

    public static boolean isArabic(Context context) {
        return "ar".equals(locale(context).getLanguage());
    }

    /** True when the language is written right to left. */
    public static boolean isRtl(Context context) {
        // Derived from the locale rather than from any view, so an Arabic locale gives true even
        // where a layout forces left to right.
        return TextUtils.getLayoutDirectionFromLocale(locale(context)) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
