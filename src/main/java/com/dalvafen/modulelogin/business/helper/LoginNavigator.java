package com.dalvafen.modulelogin.business.helper;

import android.content.Context;
import android.content.Intent;

import com.chenenyu.router.Router;
import com.bravora.commonutils.prefs.UserPreferences;

/**
 * Where the login pages go next: the home screen after a login (or in experience mode), and back
 * to the login page after a register or password reset.
 */
public final class LoginNavigator {

    /** Route of the home screen. */
    public static final String MAIN_ROUTE = "com.bravora.modulemain.mvpdisplay.activity.X35MainActivity";
    /** Route of the login page. */
    public static final String LOGIN_ROUTE = "com.dalvafen.modulelogin.business.MainLoginActivity";

    private LoginNavigator() {
    }

    /**
     * Opens the home screen on a fresh task. After an account login the account joins the recent
     * accounts.
     */
    public static void navigateToMain(Context context) {
        UserPreferences prefs = UserPreferences.getInstance();
        if (prefs.getLoginType() == 0) {
            UsualLoginUserHelper.save(context, prefs.getUserName(), prefs.getUserPassword());
        }
        Router.build(MAIN_ROUTE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .go(context);
    }

    /** Opens the login page above a cleared stack, on the account tab. */
    public static void startLogin(Context context) {
        Router.build(LOGIN_ROUTE)
                .with("login_type", 0)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .go(context);
    }
}
