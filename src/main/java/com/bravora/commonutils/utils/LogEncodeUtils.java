package com.bravora.commonutils.utils;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

/**
 * Encodes the free text of log messages (user names, error texts) before they leave the phone.
 */
public class LogEncodeUtils {

    private LogEncodeUtils() {
    }

    /** Encrypted form, for registration logs. */
    public static String encryptMsg(String msg) {
        return EncryptionUtil.encrypt(msg);
    }

    /** Encoded form, for password-reset logs. */
    public static String encodeMsg(String msg) {
        return EncryptionUtil.encode(msg);
    }

    /** Encrypted form, for login logs. */
    public static String encryptMsgLogin(String msg) {
        return EncryptionUtil.encrypt(msg);
    }
}
