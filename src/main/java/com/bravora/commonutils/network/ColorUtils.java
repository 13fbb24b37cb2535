package com.bravora.commonutils.network;

/**
 * Colour conversions for views that draw with separate red, green and blue values.
 */
public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * "#RRGGBB" or "#AARRGGBB" (also shorter hex, read as a number) to {red, green, blue}; the
     * alpha is dropped.
     */
    public static int[] hexToRgb(String hex) {
        String digits = hex.startsWith("#") ? hex.substring(1) : hex;
        long value = digits.isEmpty() ? 0 : Long.parseLong(digits, 16);
        return new int[]{(int) (value >> 16) & 0xff, (int) (value >> 8) & 0xff, (int) value & 0xff};
    }
}
