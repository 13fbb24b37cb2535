package com.dalvafen.modulelogin.business.helper;

import android.content.Context;

import com.bravora.modulesrc.StringResourceIds;

/**
 * Turns the account server's error codes into the text the login pages show; the code is shown
 * after the text so that support can tell errors apart.
 */
public final class ErrorMessageHelper {

    private ErrorMessageHelper() {
    }

    /** Text for an error of the account, phone, register and password pages. */
    public static String getErrorMessage(Context context, int errorCode) {
        int res;
        switch (errorCode) {
            case 3011:
                res = StringResourceIds.lockedMessage;
                break;
            case 3208:
            case 3209:
                res = StringResourceIds.passwordIncorrect;
                break;
            case 3201:
            case 624:
                res = StringResourceIds.verifyCodeErrorTip;
                break;
            case -999:
            case -1:
                res = StringResourceIds.networkErrorTip;
                break;
            default:
                res = StringResourceIds.errorLogin;
                break;
        }
        return context.getString(res) + " (" + errorCode + ")";
    }
}
