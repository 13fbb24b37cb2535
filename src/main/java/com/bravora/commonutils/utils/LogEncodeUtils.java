package com.bravora.commonutils.utils;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

/**
 * Encodes the account fields of uploaded logs so they do not travel as plain text.
 */
public class LogEncodeUtils {

    private LogEncodeUtils() {
    }

    public static String encodeMsg(String msg) {
        return msg == null ? "" : EncryptionUtil.encode(msg);
    }

    public static String encryptMsg(String msg) {
        return encodeMsg(msg);
    }

    public static String encryptMsgLogin(String msg) {
        return encodeMsg(msg);
    }
}
