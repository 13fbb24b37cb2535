package com.bravora.commonutils.utils.encryption;

/**
 * Encodes the verify string ("time&user&password&") that the app hands a device on the local
 * network, with the app's AES key of {@link EncryptionUtil}.
 */
public final class AESOperatorUtil {

    private AESOperatorUtil() {
    }

    public static String encryptVerify(String verify) {
        return EncryptionUtil.encode(verify);
    }
}
