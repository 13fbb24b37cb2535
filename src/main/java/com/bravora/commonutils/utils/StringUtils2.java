package com.bravora.commonutils.utils;

import android.text.TextUtils;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;

import java.util.regex.Pattern;

/**
 * Checks on what users type (account names, e-mail, phone numbers, passwords, addresses) and
 * on the bit flags of the ODM config. A password may hold printable ASCII only (what devices
 * accept); a user name letters, digits and "_-.@"; a password is strong enough with 6 or more
 * characters mixing letters and digits.
 */
public class StringUtils2 {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{5,15}$");
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
    private static final Pattern URL = Pattern.compile("^(https?|rtsp|rtmp)://\\S+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern USER_CHARS = Pattern.compile("^[A-Za-z0-9_.@-]*$");

    private StringUtils2() {
    }

    /** True when bit number bit of value is 1. */
    public static boolean isBitSet(int value, int bit) {
        return ((value >> bit) & 1) == 1;
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isPhoneNumber(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /** A mainland China mobile number (11 digits starting 13-19). */
    public static boolean isChinaMobile(String s) {
        return s != null && CHINA_MOBILE.matcher(s).matches();
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s).matches();
    }

    /** A last segment of a host name: 2 to 63 letters. */
    public static boolean isValidTopLevelDomain(String s) {
        return s != null && s.matches("[A-Za-z]{2,63}");
    }

    /** True when the password holds a character outside printable ASCII. */
    public static boolean containsIllegalChar(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x21 || c > 0x7e) {
                return true;
            }
        }
        return false;
    }

    /** True when the user name holds a character other than letters, digits and "_-.@". */
    public static boolean containsIllegalUserChar(String s) {
        return s != null && !USER_CHARS.matcher(s).matches();
    }

    /**
     * The password has at least 6 characters, all printable ASCII; or is empty, as a new camera's
     * is (the add-by-ID form sends it so unless its hidden password row is opened).
     */
    public static boolean meetsPasswordRule(String s) {
        return s != null && (s.isEmpty() || s.length() >= 6 && !containsIllegalChar(s));
    }

    /** The password mixes letters and digits, or is empty (no password yet). */
    public static boolean meetsPasswordStrength(String s) {
        return "".equals(s) || containsLetter(s) && containsDigit(s);
    }

    public static boolean containsLetter(String s) {
        return s != null && s.matches(".*[A-Za-z].*");
    }

    public static boolean containsDigit(String s) {
        return s != null && s.matches(".*[0-9].*");
    }

    public static boolean containsChinese(String s) {
        return s != null && s.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /** Holds a printable character that is neither a letter nor a digit. */
    public static boolean containsSpecialChar(String s) {
        return s != null && s.matches(".*[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7b-\\x7e].*");
    }

    public static boolean isPureNumber(String s) {
        return s != null && s.matches("[0-9]+");
    }

    public static boolean isPureLetter(String s) {
        return s != null && s.matches("[A-Za-z]+");
    }

    /** True when the text is one that EncryptionUtil encoded (it decodes to something else). */
    public static boolean isEncrypted(String s) {
        return !TextUtils.isEmpty(s) && !s.equals(EncryptionUtil.decrypt(s));
    }

    public static boolean isFlagEnabled(int value, int bit) {
        return isBitSet(value, bit);
    }

    public static boolean containsBit(int value, int bit) {
        return isBitSet(value, bit);
    }

    public static boolean hasFlag(int value, int bit) {
        return isBitSet(value, bit);
    }

    public static boolean isValidPhone(String s) {
        return isPhoneNumber(s);
    }

    public static boolean hasIllegalChar(String s) {
        return containsIllegalChar(s);
    }

    public static boolean containsInvalidChar(String s) {
        return containsIllegalChar(s);
    }

    public static boolean isIllegalPassword(String s) {
        return containsIllegalChar(s);
    }

    public static boolean hasIllegalUserChar(String s) {
        return containsIllegalUserChar(s);
    }

    public static boolean containsInvalidUserChar(String s) {
        return containsIllegalUserChar(s);
    }

    public static boolean matchesPasswordRule(String s) {
        return meetsPasswordRule(s);
    }

    public static boolean isPasswordFormatValid(String s) {
        return meetsPasswordRule(s);
    }

    public static boolean matchesPasswordStrength(String s) {
        return meetsPasswordStrength(s);
    }

    public static boolean containsNumber(String s) {
        return containsDigit(s);
    }

    public static boolean isNumeric(String s) {
        return isPureNumber(s);
    }

    public static boolean isNumber(String s) {
        return isPureNumber(s);
    }

    public static boolean isPasswordCharValid(String s) {
        return !containsIllegalChar(s);
    }

    public static boolean isPasswordCharsetValid(String s) {
        return !containsIllegalChar(s);
    }
}
