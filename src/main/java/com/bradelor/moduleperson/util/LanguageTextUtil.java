package com.bradelor.moduleperson.util;

import android.content.Context;

import com.bravora.commonutils.odm.JAHelp;
import com.dalvafen.http.utils.LanguageUtil;

import java.util.List;

/**
 * Picks the text of the app's language out of a help config entry that carries one value per
 * language: the first entry whose language the app's language holds, else the last English one,
 * else the first. A plain string is already one text and comes back as it is.
 */
public final class LanguageTextUtil {

    private LanguageTextUtil() {
    }

    public static String getText(Context context, String text) {
        return text == null ? "" : text;
    }

    public static String getText(Context context, List<JAHelp.HelpsBean.RowsBean> texts) {
        JAHelp.HelpsBean.RowsBean row = pick(texts);
        return row == null || row.getValue() == null ? "" : row.getValue();
    }

    /** The entry of the app's language out of one row's language variants, or null if there are none. */
    public static JAHelp.HelpsBean.RowsBean pick(List<JAHelp.HelpsBean.RowsBean> texts) {
        if (texts == null || texts.isEmpty()) {
            return null;
        }
        String language = LanguageUtil.getDefaultLanguage();
        JAHelp.HelpsBean.RowsBean english = null;
        for (JAHelp.HelpsBean.RowsBean row : texts) {
            String rowLanguage = row.getLanguage();
            if (rowLanguage != null && language != null && language.contains(rowLanguage)) {
                return row;
            }
            if ("en".equals(rowLanguage)) {
                english = row;
            }
        }
        return english != null ? english : texts.get(0);
    }
}
