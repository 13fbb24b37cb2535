package com.bravora.commonutils.utils;

import android.content.Context;

import java.util.Locale;

/**
 * Tells whether the app shows Chinese, for the few texts it formats differently then.
 */
public class LanguageUtil {

    private LanguageUtil() {
    }

    /** True when the context's configured language is Chinese. */
    public static boolean isZh(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale != null && "zh".equals(locale.getLanguage());
    }
}
