/*
 * Parses a scanned device code once, in the constructor, and then only answers questions about it;
 * no member changes a field afterwards. The constructor keeps what follows the first '?', splits
 * it on '&' and sets one field for each known "key=value" part. Each hasAbility... method tests
 * one bit of the abilities mask through hasAbility, and onlyHas4GAbility combines three such
 * tests.
 */
package com.dalvafen.device.pojo;

import java.io.Serializable;

/**
 * What a device's printed code says about it besides its id: its device type and the abilities it
 * has (4G, Wi-Fi, the pairing methods it understands ...), read from the code's fields: "ID" the
 * ESee id, "T" the device type (decimal), "A" the abilities (a hexadecimal bit mask, bit order as
 * the constants below), "V" the verify string, "B=1" a code for Bluetooth (BLE) pairing. Fields
 * are "key=value" parts separated by '&' (after an optional '?').
 */
public class CodeExtra implements Serializable {
    /**
     * Each constant is a bit position in abilities, not a mask: ABILITY_BLE_MATCH = 8 tests 1L <<
     * 8 = 0x100.
     */
    public static final int ABILITY_4G = 0;
    public static final int ABILITY_STA_WIFI = 1;
    public static final int ABILITY_SONIC_PAIRING = 2;
    public static final int ABILITY_QR_PAIRING = 3;
    public static final int ABILITY_FISHEYE = 4;
    public static final int ABILITY_LINKVISUAL = 5;
    public static final int ABILITY_ONENET = 6;
    public static final int ABILITY_BLUETOOTH_MATCH = 7;
    public static final int ABILITY_BLE_MATCH = 8;
    public static final int ABILITY_MULTI_NET = 9;
    public static final int ABILITY_THIRD = 10;
    public static final int ABILITY_APN_QR_PAIR = 11;
    public static final int ABILITY_5G_WIFI = 12;
    public static final int ABILITY_CLOUD_SIM = 13;
    public static final int ABILITY_NVR_MATCH = 14;
    public static final int ABILITY_LIMIT_MATCH = 15;

    private String eseeId;
    private int deviceType;
    private long abilities;
    private String originVerifyStr;
    private boolean bleExtraCode;

    /**
     * A null content leaves every field at its default: null ids, type 0, no abilities and
     * bleExtraCode false.
     */
    public CodeExtra(String content) {
        if (content == null) {
            return;
        }
        int query = content.indexOf('?');
        // Only the first '?' counts, so "x?ID=5&T=3" yields the fields "ID=5&T=3", and a content
        // without '?' is read whole.
        String fields = query >= 0 ? content.substring(query + 1) : content;
        for (String part : fields.split("&")) {
            int eq = part.indexOf('=');
            // A part with no '=' (-1) or with an empty key such as "=5" (0) is skipped.
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1).trim();
            try {
                // Unknown keys are ignored, and a key given twice keeps its last value, because
                // each part overwrites the field.
                switch (key) {
                    case "ID":
                        eseeId = value;
                        break;
                    case "T":
                        deviceType = Integer.parseInt(value);
                        break;
                    case "A":
                        // The value is read as hex with no "0x" prefix: "A=182" gives 0x182, so
                        // bits 1, 7 and 8 are set (STA Wi-Fi, Bluetooth match and BLE match).
                        abilities = Long.parseLong(value, 16);
                        break;
                    case "V":
                        originVerifyStr = value;
                        break;
                    case "B":
                        // Only the exact text "1" sets the flag; "true" or "01" set it to false.
                        bleExtraCode = "1".equals(value);
                        break;
                    default:
                        break;
                }
            } catch (NumberFormatException ignored) {
                // a malformed number leaves that field at 0
            }
        }
    }

    public String getEseeId() {
        return eseeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getOriginVerifyStr() {
        return originVerifyStr;
    }

    public boolean isBleExtraCode() {
        return bleExtraCode;
    }

    public boolean hasAbility(int bit) {
        // Java uses only the low six bits of a long shift count, so bit should be 0 to 63.
        return (abilities & (1L << bit)) != 0;
    }

    public boolean hasAbility4G() {
        return hasAbility(ABILITY_4G);
    }

    /** 4G and no other way onto a network. */
    public boolean onlyHas4GAbility() {
        // Abilities 0x1 give true, but 0x201 (4G plus multi-net) and 0x3 (4G plus STA Wi-Fi) give
        // false.
        return hasAbility4G() && !hasAbilityStaWifi() && !hasAbilityMultiNet();
    }

    public boolean hasAbilityStaWifi() {
        return hasAbility(ABILITY_STA_WIFI);
    }

    public boolean hasAbilitySonicePairing() {
        return hasAbility(ABILITY_SONIC_PAIRING);
    }

    public boolean hasAbilityQrPairing() {
        return hasAbility(ABILITY_QR_PAIRING);
    }

    public boolean hasAbilityFisheye() {
        return hasAbility(ABILITY_FISHEYE);
    }

    public boolean hasAbilityLinkvisual() {
        return hasAbility(ABILITY_LINKVISUAL);
    }

    public boolean hasAbilityOnenet() {
        return hasAbility(ABILITY_ONENET);
    }

    public boolean hasAbilityBlueToothMatch() {
        return hasAbility(ABILITY_BLUETOOTH_MATCH);
    }

    public boolean hasAbilityBleMatch() {
        return hasAbility(ABILITY_BLE_MATCH);
    }

    public boolean hasAbilityMultiNet() {
        return hasAbility(ABILITY_MULTI_NET);
    }

    public boolean hasAbilityThird() {
        return hasAbility(ABILITY_THIRD);
    }

    public boolean hasAbilityAPNQRPairMatch() {
        return hasAbility(ABILITY_APN_QR_PAIR);
    }

    public boolean hasAbility5GWiFiMatch() {
        return hasAbility(ABILITY_5G_WIFI);
    }

    public boolean hasAbilityCloudSimMatch() {
        return hasAbility(ABILITY_CLOUD_SIM);
    }

    public boolean hasAbilityNVRMatch() {
        return hasAbility(ABILITY_NVR_MATCH);
    }

    public boolean hasAbilityLimitMatch() {
        return hasAbility(ABILITY_LIMIT_MATCH);
    }

    @Override
    public String toString() {
        // Abilities print as hex without leading zeros, the same form the "A" field is read in.
        return "CodeExtra{eseeId=" + eseeId + ", type=" + deviceType + ", abilities=" + Long.toHexString(abilities) + "}";
    }
}
