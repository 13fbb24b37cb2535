package com.bravora.commonutils.utils;

import java.util.Locale;

/**
 * The language the app shows, which the user may set apart from the system's; until set it is
 * the system's default.
 */
public final class LocaleManager {

    private static final LocaleManager INSTANCE = new LocaleManager();
    private Locale locale;

    private LocaleManager() {
    }

    public static LocaleManager getInstance() {
        return INSTANCE;
    }

    public Locale getLocale() {
        return locale != null ? locale : Locale.getDefault();
    }

    /** Sets the app's language; null goes back to the system's. */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
