package com.bravora.commonutils.utils;

/**
 * The rule a new device password must meet: not empty, at most 20 characters, no blanks or illegal
 * characters, and both a digit and a letter (so never digits only), as the device setup checks it.
 */
public final class PasswordUtils {

    private PasswordUtils() {
    }

    public static boolean isValid(String password) {
        return password != null && !password.isEmpty() && password.length() <= 20
                && !password.contains(" ") && !StringUtils2.hasIllegalChar(password)
                && StringUtils2.containsDigit(password) && StringUtils2.containsLetter(password);
    }
}
