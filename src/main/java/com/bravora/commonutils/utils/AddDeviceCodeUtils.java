package com.bravora.commonutils.utils;

import android.text.TextUtils;

/**
 * Turns the step codes of the add-device log into the words the statistics show. The build holds
 * no table of descriptions, so a code stands for itself, trimmed.
 */
public class AddDeviceCodeUtils {

    private AddDeviceCodeUtils() {
    }

    /** The text of one message code ("" for none). */
    public static String translateMsgCode(String code) {
        return code == null ? "" : code.trim();
    }

    /** The title of the page a 4-character page code names, or "" for an empty code. */
    public static String getPageTitle(String code) {
        return TextUtils.isEmpty(code) ? "" : code.trim();
    }
}
