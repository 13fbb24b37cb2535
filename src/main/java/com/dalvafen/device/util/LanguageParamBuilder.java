package com.dalvafen.device.util;

import com.dalvafen.device.pojo.LanguageComparison;

import java.util.List;
import java.util.Locale;

/**
 * The L field of the pairing codes: the device's number for the phone's language, looked up in the
 * language table ("zh-TW" before "zh"); English when the language is not in the table.
 */
public final class LanguageParamBuilder {
    private static final String FALLBACK = "en";

    private LanguageParamBuilder() {
    }

    /** The code of the phone's language; "" without a table. */
    public static String build(List<LanguageComparison> table) {
        if (table == null || table.isEmpty()) {
            return "";
        }
        Locale locale = Locale.getDefault();
        String full = locale.getLanguage() + "-" + locale.getCountry();
        String code = find(table, full);
        if (code == null) {
            code = find(table, locale.getLanguage());
        }
        if (code == null) {
            code = find(table, FALLBACK);
        }
        return code == null ? "" : code;
    }

    private static String find(List<LanguageComparison> table, String language) {
        for (LanguageComparison row : table) {
            if (row.getLanguage() != null && row.getLanguage().equalsIgnoreCase(language)) {
                return row.getCode();
            }
        }
        return null;
    }
}
