package com.bravora.commonutils.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Tells which maker's system the phone runs, from the maker name the system reports; the screens
 * offer their "add to desktop" shortcut only on the systems whose launchers take it.
 */
public final class RomUtil {

    /** The makers' systems told apart; OTHER for any other. */
    public enum ROM {
        MIUI, Flyme, FuntouchOS, ColorOS, RealmeUI, OTHER
    }

    private RomUtil() {
    }

    public static ROM getRom() {
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        switch (maker) {
            case "xiaomi":
            case "redmi":
                return ROM.MIUI;
            case "meizu":
                return ROM.Flyme;
            case "vivo":
                return ROM.FuntouchOS;
            case "oppo":
            case "oneplus":
                return ROM.ColorOS;
            case "realme":
                return ROM.RealmeUI;
            default:
                return ROM.OTHER;
        }
    }
}
