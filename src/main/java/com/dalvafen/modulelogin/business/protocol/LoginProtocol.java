package com.dalvafen.modulelogin.business.protocol;

import android.content.Context;
import android.text.TextUtils;

import app.cloud.Urls;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.dalvafen.modulelogin.view.HighlightText;

import java.util.Locale;

/**
 * The user agreement and the privacy policy: their names as the login pages show them, the
 * "I agree to ..." text with both names clickable, and opening either page.
 */
public final class LoginProtocol {

    static final String ROUTE = "com.dalvafen.modulelogin.business.protocol.ProtocolActivity";

    private LoginProtocol() {
    }

    public static String getUserAgreementName(Context context) {
        return "\u300A" + context.getString(StringResourceIds.user_agreement) + "\u300B";
    }

    public static String getPrivacyPolicyName(Context context) {
        return "\u300A" + context.getString(StringResourceIds.privacy_policy) + "\u300B";
    }

    /** {@code text} with the two names in it highlighted, each opening its page when tapped. */
    public static HighlightText buildProtocolText(Context context, String text) {
        HighlightText highlightText = new HighlightText(text);
        highlightText.highlight(getUserAgreementName(context), v -> showUserAgreement(v.getContext()));
        highlightText.highlight(getPrivacyPolicyName(context), v -> showPrivacyPolicy(v.getContext()));
        return highlightText;
    }

    public static void showUserAgreement(Context context) {
        open(context, context.getString(StringResourceIds.user_agreement),
                isGerman() ? Urls.declarationUrlDe : Urls.declarationUrlEn);
    }

    public static void showPrivacyPolicy(Context context) {
        open(context, context.getString(StringResourceIds.privacy_policy),
                isGerman() ? Urls.privacyUrlDe : Urls.privacyUrlEn);
    }

    private static boolean isGerman() {
        return TextUtils.equals("de", Locale.getDefault().getLanguage());
    }

    private static void open(Context context, String title, String url) {
        Router.build(ROUTE).with(ProtocolActivity.EXTRA_TITLE, title).with(ProtocolActivity.EXTRA_URL, url).go(context);
    }
}
