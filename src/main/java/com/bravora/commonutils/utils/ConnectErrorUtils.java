package com.bravora.commonutils.utils;

/**
 * The text the connection logs carry for a failed device connection: the description the screen
 * shows, then the connector's result and its detail code.
 */
public final class ConnectErrorUtils {

    private ConnectErrorUtils() {
    }

    /** "description (result, detail)"; only the codes when there is no description. */
    public static String getMessage(int result, int detail, String description) {
        String codes = "(" + result + ", " + detail + ")";
        return description == null || description.isEmpty() ? codes : description + " " + codes;
    }
}
