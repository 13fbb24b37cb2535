package com.bravora.commonutils.utils;

import android.content.Context;

import com.bravora.modulesrc.StringResourceIds;

/**
 * The text shown for an error code that the cloud or a device returned.
 */
public class ErrorMessages {

    private ErrorMessages() {
    }

    /** The error text with its code, from the string resource ERROR_CODE_FORMAT. */
    public static String getMessage(Context context, int code) {
        return context.getString(StringResourceIds.ERROR_CODE_FORMAT, code);
    }

    public static String getErrorMessage(Context context, int code) {
        return getMessage(context, code);
    }
}
