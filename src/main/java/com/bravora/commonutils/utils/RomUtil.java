package com.bravora.commonutils.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Tells which maker's Android skin the phone runs, from its manufacturer and brand, for the
 * screens that guide the user through that skin's own settings pages.
 */
public final class RomUtil {

    /** The skins the screens tell apart. */
    public enum ROM {
        MIUI, EMUI, Flyme, FuntouchOS, ColorOS, RealmeUI, Other
    }

    private RomUtil() {
    }

    public static ROM getRom() {
        String maker = (Build.MANUFACTURER + " " + Build.BRAND).toLowerCase(Locale.ROOT);
        if (maker.contains("xiaomi") || maker.contains("redmi")) {
            return ROM.MIUI;
        }
        if (maker.contains("huawei") || maker.contains("honor")) {
            return ROM.EMUI;
        }
        if (maker.contains("meizu")) {
            return ROM.Flyme;
        }
        if (maker.contains("vivo")) {
            return ROM.FuntouchOS;
        }
        if (maker.contains("realme")) {
            return ROM.RealmeUI;
        }
        if (maker.contains("oppo") || maker.contains("oneplus")) {
            return ROM.ColorOS;
        }
        return ROM.Other;
    }
}
