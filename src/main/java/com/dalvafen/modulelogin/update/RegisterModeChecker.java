package com.dalvafen.modulelogin.update;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Whether accounts are made and helped with by phone number (the phone has a SIM that can receive
 * the SMS code) or by e-mail.
 */
public final class RegisterModeChecker {

    private RegisterModeChecker() {
    }

    /** Register asks for a phone number rather than an e-mail address. */
    public static boolean isPhoneMode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The phone-based ways (phone sign-in, phone binding, login help by SMS) are offered. */
    public static boolean isEnabled(Context context) {
        return isPhoneMode(context);
    }
}
