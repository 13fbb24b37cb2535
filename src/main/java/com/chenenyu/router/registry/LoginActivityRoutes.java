/*
 * Fills a caller-supplied map with the login module's route keys and the activity classes they
 * open: sign-in, third-party login, registration, password reset and settings, phone binding,
 * protocol, tips and the splash screen. register holds no state and only adds or replaces entries.
 */
package com.chenenyu.router.registry;

import com.dalvafen.modulelogin.activity.SplashActivity;
import com.dalvafen.modulelogin.activity.ThirdLoginActivity;
import com.dalvafen.modulelogin.business.MainLoginActivity;
import com.dalvafen.modulelogin.business.bind.BindPhoneSecurityAuthActivity;
import com.dalvafen.modulelogin.business.protocol.ProtocolActivity;
import com.dalvafen.modulelogin.business.register.RegisterSecurityAuthActivity;
import com.dalvafen.modulelogin.business.security.forgot.ForgotPswSecurityAuthActivity;
import com.dalvafen.modulelogin.business.security.setting.PswSettingsActivity;
import com.dalvafen.modulelogin.business.tip.LoginTipActivity;
import com.dalvafen.modulelogin.business.tip.VerifyCodeTipActivity;

import java.util.Map;

/**
 * Route table mapping route keys to the login module's activities.
 */
public class LoginActivityRoutes {
    /**
     * Puts ten distinct keys with Map.put, replacing any value already stored under one of them
     * and leaving other keys alone. A null rt throws NullPointerException before anything is
     * added.
     */
    public void register(Map<String, Class<?>> rt) {
        rt.put("com.dalvafen.modulelogin.business.security.forgot.ForgotPswSecurityAuthActivity", ForgotPswSecurityAuthActivity.class);
        rt.put("com.dalvafen.modulelogin.business.tip.VerifyCodeTipActivity", VerifyCodeTipActivity.class);
        rt.put("com.dalvafen.modulelogin.business.MainLoginActivity", MainLoginActivity.class);
        rt.put("com.dalvafen.modulelogin.business.bind.BindPhoneSecurityAuthActivity", BindPhoneSecurityAuthActivity.class);
        rt.put("com.dalvafen.modulelogin.business.protocol.ProtocolActivity", ProtocolActivity.class);
        rt.put("com.dalvafen.modulelogin.business.security.setting.PswSettingsActivity", PswSettingsActivity.class);
        rt.put("com.dalvafen.modulelogin.business.register.RegisterSecurityAuthActivity", RegisterSecurityAuthActivity.class);
        // The key says MySplashActivity while the value is SplashActivity, so a lookup by
        // SplashActivity's class name finds nothing. Only this key text opens the splash screen.
        rt.put("com.dalvafen.modulelogin.activity.MySplashActivity", SplashActivity.class);
        rt.put("com.dalvafen.modulelogin.activity.ThirdLoginActivity", ThirdLoginActivity.class);
        rt.put("com.dalvafen.modulelogin.business.tip.LoginTipActivity", LoginTipActivity.class);
    }
}
