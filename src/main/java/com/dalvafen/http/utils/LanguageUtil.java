/*
 * Turns the current app locale from `LocaleManager` into language tags. `getLanguage` reduces the
 * locale to simplified Chinese, traditional Chinese or English, optionally narrowed to a set the
 * caller supports. `getCloudLanguage` maps it onto the wider `CloudLanguage` set used by cloud
 * services, falling back to English. Both return the enum constant's name as a string.
 */
package com.dalvafen.http.utils;

import android.util.Log;

import com.bravora.commonutils.utils.LocaleManager;

import java.util.Set;

public class LanguageUtil {
    //语言类型
    public enum LanguageType {
        /**
         * The constant names double as the returned strings, so renaming a constant changes the
         * value sent to callers.
         */
        zh_CN, zh_TW, en_GB
    }
    /**
     * Passing null means no restriction, so the detected type is returned as is.
     */
    public static String getDefaultLanguage(){
        return getLanguage(null);
    }
    public static String getLanguage(Set<LanguageType> languageTypeList) {
        LanguageType languageType;
        // `Locale.toString()` produces forms such as "zh_TW" or "en_US", which the prefix and
        // substring checks below rely on.
        String language = LocaleManager.getInstance().getLocale().toString();
        if (language.startsWith("zh")) {
            // Hong Kong locales are grouped with Taiwan under traditional Chinese; every other
            // "zh" locale becomes `zh_CN`.
            if (language.contains("zh_TW")||language.contains("zh_HK")) {
                languageType = LanguageType.zh_TW;
            } else {
                languageType = LanguageType.zh_CN;
            }
        } else {
            languageType = LanguageType.en_GB;
        }
        // When the caller's set lacks the detected type, English is preferred if allowed;
        // otherwise the set's first iterated element is used. For example, locale "en_US" with the
        // set {zh_CN} yields "zh_CN".
        if (languageTypeList != null && !languageTypeList.contains(languageType)) {
            if (languageTypeList.contains(LanguageType.en_GB)) {
                languageType = LanguageType.en_GB;
            } else {
                try {
                    // An empty set makes `next()` throw; the catch then falls back to `zh_CN`.
                    languageType = languageTypeList.iterator().next();
                } catch (Exception e) {
                    languageType = LanguageType.zh_CN;
                }
            }
        }
        return languageType.toString();
    }


    public static String getCloudLanguage() {
        String language = LocaleManager.getInstance().getLocale().toString();
        CloudLanguage cloudLanguage;
        // The checks run in order on prefixes, so the first match wins and any region suffix is
        // ignored, except for the Chinese and Portuguese cases.
        if (language.startsWith("zh")) {
            if (language.contains("zh_TW") || language.contains("zh_HK")) {
                cloudLanguage = CloudLanguage.zh_TW;
            } else {
                cloudLanguage = CloudLanguage.zh_CN;
            }
        } else if (language.startsWith("it")) {
            cloudLanguage = CloudLanguage.it_IT;
        } else if(language.startsWith("pl")) {
            cloudLanguage = CloudLanguage.pl_PL;
        } else if (language.startsWith("en")) {
            cloudLanguage = CloudLanguage.en;
        } else if (language.startsWith("ko")) {
            cloudLanguage = CloudLanguage.ko_KR;
        } else if (language.startsWith("ja")) {
            cloudLanguage = CloudLanguage.ja_JP;
        } else if (language.startsWith("de")) {
            cloudLanguage = CloudLanguage.de_DE;
        } else if (language.startsWith("fr")) {
            cloudLanguage = CloudLanguage.fr_FR;
        } else if (language.startsWith("es")) {
            cloudLanguage = CloudLanguage.es_ES;
        } else if (language.startsWith("nl")) {
            cloudLanguage = CloudLanguage.nl_NL;
        } else if (language.startsWith("iw")) {
            // Java's `Locale` reports Hebrew and Indonesian under the legacy codes "iw" and "in",
            // which is why those prefixes are tested.
            cloudLanguage = CloudLanguage.iw_IL;
        } else if (language.startsWith("nb")) {
            cloudLanguage = CloudLanguage.nb_NO;
        } else if (language.startsWith("in")) {
            cloudLanguage = CloudLanguage.in_ID;
        } else if (language.startsWith("cs")) {
            cloudLanguage = CloudLanguage.cs_CZ;
        } else if (language.startsWith("fi")) {
            cloudLanguage = CloudLanguage.fi_FI;
        } else if (language.startsWith("pt_BR")) {
            cloudLanguage = CloudLanguage.pt_BR;
        } else if (language.startsWith("pt_PT")) {
            cloudLanguage = CloudLanguage.pt_PT;
        } else if (language.startsWith("ro")) {
            cloudLanguage = CloudLanguage.ro_RO;
        } else if (language.startsWith("ru")) {
            cloudLanguage = CloudLanguage.ru_RU;
        } else if (language.startsWith("sv")) {
            cloudLanguage = CloudLanguage.sv_SE;
        } else if (language.startsWith("tr")) {
            cloudLanguage = CloudLanguage.tr_TR;
        } else if (language.startsWith("th")) {
            cloudLanguage = CloudLanguage.th_TH;
        } else if (language.startsWith("vi")) {
            cloudLanguage = CloudLanguage.vi_VN;
        } else {
            // Any language not listed above, Hindi for example, is mapped to English.
            cloudLanguage = CloudLanguage.en;
        }
        Log.d("Gray","language--->"+language+" CloudLanguage--->"+cloudLanguage);
        return cloudLanguage.toString();
    }
    /**
     * 云服务语言
     * */
    public enum CloudLanguage {
        /**
         * The cloud service receives these constant names as strings; English is the only one
         * without a region.
         */
        zh_CN, it_IT, pl_PL,en ,zh_TW,
        ko_KR, ja_JP, de_DE, fr_FR,
        es_ES, nl_NL, iw_IL, nb_NO,
        in_ID, cs_CZ, fi_FI, pt_BR,
        pt_PT, ro_RO, ru_RU, sv_SE,
        tr_TR, th_TH, vi_VN
    }
}
