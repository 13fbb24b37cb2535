/*
 * Works out the calling code once and caches it in a static field until init clears it; lookups go
 * through a fixed table keyed by upper-case region codes. The recent-accounts list is a static
 * that setUsualLoginUsers replaces and getUsualLoginUsers hands out as it is.
 */
package com.dalvafen.modulelogin.business.helper;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvafen.http.pojo.user.UsualLoginUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's calling code ("+86", "+91" ...), from the SIM country or else the locale, and the
 * recent accounts the login page loaded, shared by its fragments and dialogs.
 */
public final class CountryCodeHelper {

    private static final Map<String, String> CODES = new HashMap<>();
    private static String countryCode;
    private static List<UsualLoginUserInfo> usualLoginUsers = new ArrayList<>();

    static {
        // Alternating region and calling-code pairs, read two at a time below; US and CA share
        // "1".
        String[] pairs = {"CN", "86", "IN", "91", "US", "1", "CA", "1", "GB", "44", "DE", "49", "FR", "33",
                "IT", "39", "ES", "34", "NL", "31", "PL", "48", "RU", "7", "JP", "81", "KR", "82", "TW", "886",
                "HK", "852", "MO", "853", "SG", "65", "MY", "60", "TH", "66", "VN", "84", "ID", "62", "PH", "63",
                "AU", "61", "NZ", "64", "BR", "55", "MX", "52", "AR", "54", "ZA", "27", "TR", "90", "SA", "966",
                "AE", "971", "EG", "20", "PK", "92", "BD", "880"};
        // Steps by two, so the array must keep an even length.
        for (int i = 0; i < pairs.length; i += 2) {
            CODES.put(pairs[i], pairs[i + 1]);
        }
    }

    private CountryCodeHelper() {
    }

    /** Works out the calling code once. */
    public static void init(Context context) {
        // Clears the cache so the next lookup reads the SIM and the locale again.
        countryCode = null;
        getCountryCode(context);
    }

    /** The calling code with its "+", "+86" when the country is not known. */
    public static String getCountryCode(Context context) {
        if (countryCode == null) {
            String region = null;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                region = tm.getSimCountryIso();
            }
            // With no SIM region, the default locale's country is tried.
            if (TextUtils.isEmpty(region)) {
                region = Locale.getDefault().getCountry();
            }
            // Upper-cased to match the table keys: a SIM region "in" becomes "IN" and gives "+91",
            // while an empty or unknown region gives "+86".
            String code = region == null ? null : CODES.get(region.toUpperCase(Locale.ROOT));
            countryCode = "+" + (code == null ? "86" : code);
        }
        return countryCode;
    }

    public static List<UsualLoginUserInfo> getUsualLoginUsers() {
        return usualLoginUsers;
    }

    public static void setUsualLoginUsers(List<UsualLoginUserInfo> users) {
        // Null becomes an empty list, so callers of the getter need no null check.
        usualLoginUsers = users == null ? new ArrayList<>() : users;
    }
}
