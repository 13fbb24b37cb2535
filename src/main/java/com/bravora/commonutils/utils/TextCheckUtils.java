package com.bravora.commonutils.utils;

import android.text.TextUtils;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

/**
 * Checks on texts a device reports.
 */
public final class TextCheckUtils {

    private TextCheckUtils() {
    }

    /** True for a text the device sent in the app's encrypted form (EncryptionUtil.decrypt reads it). */
    public static boolean isEncrypted(String text) {
        return !TextUtils.isEmpty(text) && !text.equals(EncryptionUtil.decode(text));
    }
}
