package com.dalvafen.device.utils;

/**
 * Length limits of device and group names, where a character outside ASCII (e.g. Chinese) takes
 * the room of two.
 */
public final class NameLengthUtil {

    private NameLengthUtil() {
    }

    /** The display length of name: one per ASCII character, two per other character. */
    public static int lengthOf(String name) {
        if (name == null) {
            return 0;
        }
        return name.codePoints().map(c -> c < 0x80 ? 1 : 2).sum();
    }

    /** Whether name is longer than max. */
    public static boolean exceedsLength(String name, int max) {
        return lengthOf(name) > max;
    }
}
