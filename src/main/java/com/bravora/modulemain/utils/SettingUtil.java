/*
 * Turns setting codes reported as plain strings, and one signal strength number, into localized
 * text for settings screens. Each method switches on a fixed set of codes and reads the matching
 * string from SrcStringManager through the context's resources. Unknown codes are handled per
 * method: most return the input unchanged, the date-format and home-mode methods return an empty
 * string, and the TF-card method returns its already-formatted text. The methods share no state
 * and can be called in any order. Because Java switches on String, a null code throws
 * NullPointerException in every method except getDeviceSignal.
 */
package com.bravora.modulemain.utils;

import android.content.Context;

import com.bravora.commonutils.utils.protocol.DaylightSavingTimeUtil;
import com.bravora.modulesrc.SrcStringManager;

/**
 * Only static lookups live here, and every method except getDSTJson needs a Context to resolve
 * string resources.
 */
public class SettingUtil {

    /**
     * 获取显示的语言名称
     */
    public static String getLanguageValue(Context ctx, String sLanguage) {
        String languageValue;
        // 0 marks "no match", since Android never issues 0 as a resource id. For example, "french"
        // leaves languageRes at 0, and the raw code "french" is returned.
        int languageRes = 0;
        switch (sLanguage) {
            case "chinese":
                languageRes = SrcStringManager.SRC_Chinese;
                break;
            case "english":
                languageRes = SrcStringManager.SRC_English;
                break;
            case "german":
                languageRes = SrcStringManager.SRC_German;
                break;
            case "korean":
                languageRes = SrcStringManager.SRC_Korean;
                break;
            case "portuguese":
                languageRes = SrcStringManager.SRC_Portuguese;
                break;
            case "russian":
                languageRes = SrcStringManager.SRC_Russian;
                break;
            case "spanish":
                languageRes = SrcStringManager.SRC_Spanish;
                break;
            case "japanese":
                languageRes = SrcStringManager.SRC_Japanese;
                break;
            default:
                break;
        }
        // The lookup is done once after the switch rather than in each case, so new languages only
        // need a case that sets languageRes.
        if (languageRes != 0) {
            languageValue = ctx.getResources().getString(languageRes);
        } else {
            languageValue = sLanguage;
        }


        return languageValue;
    }

    /**
     * 获取清晰度的界面显示字符串信息
     */
    public static String getDefinitionValue(Context ctx, String sDefinition) {
        // The empty initial value is always overwritten, because the default branch assigns the
        // input. "fluency" shows the SD label, and an unknown code such as "4K" is returned as is.
        String definition = "";
        switch (sDefinition) {
            case "HD":
                definition = ctx.getResources().getString(SrcStringManager.SRC_HD);
                break;
            case "BD":
                definition = ctx.getResources().getString(SrcStringManager.SRC_BD);
                break;
            case "fluency":
                definition = ctx.getResources().getString(SrcStringManager.SRC_SD);
                break;
            case "auto":
                definition = ctx.getResources().getString(SrcStringManager.SRC_auto);
                break;
            default:
                definition = sDefinition;
                break;
        }


        return definition;
    }

    /**
     * 获取当前滤镜带给用户显示的信息
     */
    public static String getIRCutFilterValue(Context ctx, String currentFilter) {
        // Six filter codes are matched case-sensitively, so "Auto" does not match "auto" and is
        // shown verbatim.
        String filterValue;
        switch (currentFilter) {
            case "auto":
                filterValue = ctx.getResources().getString(SrcStringManager.SRC_auto);
                break;
            case "ir":
                filterValue = ctx.getResources().getString(SrcStringManager.SRC_infrared);
                break;
            case "light":
                filterValue = ctx.getResources().getString(SrcStringManager.SRC_color_full);
                break;
            case "smart":
                filterValue = ctx.getResources().getString(SrcStringManager.SRC_smart);
                break;
            case "daylight":
                filterValue = ctx.getResources().getString(SrcStringManager.SRC_sunlight);
                break;
            case "night":
                filterValue = ctx.getResources().getString(SrcStringManager.SRC_night);
                break;
            default:
                filterValue = currentFilter;
                break;
        }

        return filterValue;
    }

    /**
     * 获取TF卡显示的内容
     */
    public static String getTFStateValue(Context ctx, String state) {
        String stateValue;
        // "no_format" and "exception" both produce the exception text, so the UI cannot tell them
        // apart.
        int stateRes = 0;
        switch (state) {
            case "no_format":
                stateRes = SrcStringManager.SRC_tfCard_exception;
                break;
            case "formatting":
                stateRes = SrcStringManager.SRC_formatting;
                break;
            case "exception":
                stateRes = SrcStringManager.SRC_tfCard_exception;
                break;
            case "no_tfcard":
                stateRes = SrcStringManager.SRC_tfCard_nothing;
                break;
            case "ok":
                stateRes = SrcStringManager.SRC_tfCard_normal;
                break;
            // default shares its branch with "already_format", so any unrecognised state, for
            // example "busy", shows the already-formatted text instead of the raw code.
            default:
            case "already_format":
                stateRes = SrcStringManager.SRC_tfCard_already_for_mat;
                break;
        }
        if (stateRes != 0) {
            stateValue = ctx.getResources().getString(stateRes);
        } else {
            stateValue = state;
        }

        return stateValue;
    }

    /**
     * 获取当前画面带给用户显示的信息
     */
    public static String getImageStyleValue(Context ctx, String currentStyle) {
        String styleValue;
        // Only three style codes are known; any other value, including an empty string, is echoed
        // back.
        switch (currentStyle) {
            case "standard":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_standard);
                break;
            case "bright":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_bright);
                break;
            case "gorgeous":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_gorgeous);
                break;
            default:
                styleValue = currentStyle;
                break;
        }

        return styleValue;
    }

    /**
     * 获取动检灵敏度信息
     */
    public static String getMotionSensitivity(Context ctx, String currentStyle) {
        String styleValue;
        // "normal" maps to the centre label, which the signal and sensitivity lookups share. The
        // other four levels each have their own text.
        switch (currentStyle) {
            case "highest":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_deviceSetting_highest);
                break;
            case "high":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_high);
                break;
            case "normal":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_centre);
                break;
            case "low":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_low);
                break;
            case "lowest":
                styleValue = ctx.getResources().getString(SrcStringManager.SRC_deviceSetting_lowest);
                break;
            default:
                styleValue = currentStyle;
                break;
        }

        return styleValue;
    }

    /**
     * 根据时区展示国家信息
     */
    public static String getDaylightSavingTimeCountry(Context ctx, String uiInfo) {
        // There is no default case, so an unmatched country falls through the switch and the
        // parameter is returned unchanged. "default" is shown with the Germany label.
        switch (uiInfo) {
            case "Germany":
            case "default":
                uiInfo = ctx.getResources().getString(SrcStringManager.SRC_devSetting_Germany);
                break;
            case "Netherlands":
                uiInfo = ctx.getResources().getString(SrcStringManager.SRC_devSetting_Netherlands);
                break;
            case "Poland":
                uiInfo = ctx.getResources().getString(SrcStringManager.SRC_devSetting_Poland);
                break;
            case "Iran":
                uiInfo = ctx.getResources().getString(SrcStringManager.SRC_devSetting_Iran);
                break;
            case "Israel":
                uiInfo = ctx.getResources().getString(SrcStringManager.SRC_devSetting_Israel);
                break;
            case "Greenland":
                uiInfo = ctx.getResources().getString(SrcStringManager.SRC_devSetting_Brazil);
                break;
        }

        return uiInfo;
    }

    /**
     * 获取国家对应的Json
     */
    public static String getDSTJson(String country) {
        // The starting value uses the same code as Germany and "default", so an unknown country
        // still yields that JSON. Each listed country passes its own code to
        // DaylightSavingTimeUtil.getString, and the method needs no Context because nothing here
        // is localized.
        String mTimeZoneJson = DaylightSavingTimeUtil.getString(101);
        switch (country) {
            case "Germany":
            case "default":
                mTimeZoneJson = DaylightSavingTimeUtil.getString(101);
                break;
            case "Netherlands":
                mTimeZoneJson = DaylightSavingTimeUtil.getString(102);
                break;
            case "Poland":
                mTimeZoneJson = DaylightSavingTimeUtil.getString(103);
                break;
            case "Iran":
                mTimeZoneJson = DaylightSavingTimeUtil.getString(104);
                break;
            case "Israel":
                mTimeZoneJson = DaylightSavingTimeUtil.getString(105);
                break;
            case "Greenland":
                mTimeZoneJson = DaylightSavingTimeUtil.getString(106);
        }
        return mTimeZoneJson;
    }

    /**
     * Three bands: below 30 is weak, above 50 is strong, and 30 to 50 inclusive is centre. For
     * example, 29 gives weak, 30 and 50 give centre, and 51 gives strong. Negative values fall in
     * the weak band.
     */
    public static String getDeviceSignal(Context context, int signal) {
        String signalStrength;
        if (signal < 30) {
            signalStrength = context.getResources().getString(SrcStringManager.SRC_weak);
        } else if (signal > 50) {
            signalStrength = context.getResources().getString(SrcStringManager.SRC_strong);
        } else {
            signalStrength = context.getResources().getString(SrcStringManager.SRC_centre);
        }

        return signalStrength;
    }

    public static String getOSDDateFormat(Context context, String dateFormat) {
        // The result joins three localized labels for year, month and day, with no separator, in
        // the order named by the code. "DDMMYYYY" gives the day, month and year labels in that
        // order. An unknown format returns the empty string.
        String resultStr = "";
        switch (dateFormat) {
            case "YYYYMMDD":
                resultStr = context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY) + context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeMM) + context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeDD);
                break;
            case "MMDDYYYY":
                resultStr = context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeMM) + context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeDD) + context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY);
                break;
            case "DDMMYYYY":
                resultStr = context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeDD) + context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeMM) + context.getResources().getString(SrcStringManager.SRC_deviceSetting_videoBackup_startTimeYY);
                break;
            default:
                break;
        }

        return resultStr;
    }

    /**
     * Only "inside" and "outside" are recognised. Anything else yields an empty string rather than
     * the input, unlike most lookups here.
     */
    public static String getHomeMode(Context context, String value) {
        String resultStr = "";
        switch (value) {
            case "inside":
                resultStr = context.getResources().getString(SrcStringManager.SRC_deviceSetting_athome);
                break;
            case "outside":
                resultStr = context.getResources().getString(SrcStringManager.SRC_deviceSetting_offhome);
                break;
            default:
                break;
        }

        return resultStr;
    }
}
