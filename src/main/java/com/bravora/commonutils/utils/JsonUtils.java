package com.bravora.commonutils.utils;

import com.bravora.commonutils.utils.encryption.EncryptionUtil;
import com.google.gson.JsonParser;

/**
 * JSON helpers: the shared parser, the empty object stored when a reply had no content, and the
 * verify string ("seconds&user&password&", AES-encoded) a device checks its user with.
 */
public final class JsonUtils {

    private static final JsonParser PARSER = new JsonParser();

    private JsonUtils() {
    }

    public static JsonParser getParser() {
        return PARSER;
    }

    public static String defaultJson() {
        return "{}";
    }

    /** The verify string for the device user at the time (milliseconds). */
    public static String buildVerify(long timeMillis, String user, String password) {
        return EncryptionUtil.encode((timeMillis / 1000) + "&" + user + "&" + password + "&");
    }

    public static String createVerify(long timeMillis, String user, String password) {
        return buildVerify(timeMillis, user, password);
    }

    public static String generateVerify(long timeMillis, String user, String password) {
        return buildVerify(timeMillis, user, password);
    }
}
