/*
 * Resets a registered account's password from the login page and shows that the new one logs in.
 * The account field is filled before R.string.a is tapped, so ForgotPswSecurityAuthActivity starts
 * for that account. The captcha, closed back onto that page, makes support.cloud issue a reset
 * code, which PswSettingsActivity takes along with the new password. After R.id.g0 shows and the
 * page's delay has run out, the intent it starts leads back to MainLoginActivity for the final
 * login.
 */
package com.dalvafen.modulelogin.business.security.forgot;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.MainLoginActivity;
import com.dalvafen.modulelogin.business.security.GestureVerifyCodeActivity;
import com.dalvafen.modulelogin.business.security.setting.PswSettingsActivity;
import com.dalvafen.modulelogin.view.JALoginEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Forgotten password from the login page: the account goes to the slider captcha, the cloud
 * stand-in sends a reset code, the new password replaces the old and logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPswSecurityAuthActivityTest {

    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void newPasswordThroughCaptchaAndCodeLogsIn() {
        // The account exists with oldpass1 before the page opens, so there is a password to
        // replace.
        support.register("dora@example.com", "oldpass1");
        UserPreferences.getInstance().setLoginType(0);
        ActivityController<MainLoginActivity> login = Robolectric.buildActivity(MainLoginActivity.class).setup();
        ((JALoginEditText) login.get().findViewById(R.id.a)).setText("dora@example.com");
        // The account field is already set when R.string.a is tapped, and the next page is opened
        // over the login page.
        LoginTestSupport.tap(login.get(), login.get().getString(R.string.a));
        ActivityController<ForgotPswSecurityAuthActivity> auth = LoginTestSupport.openOver(login, ForgotPswSecurityAuthActivity.class);
        // No address is typed on this page; tapping R.string.C leads to the captcha.
        LoginTestSupport.tap(auth.get(), auth.get().getString(R.string.C));

        ActivityController<GestureVerifyCodeActivity> captcha = LoginTestSupport.openOver(auth, GestureVerifyCodeActivity.class);
        LoginTestSupport.slide(captcha.get());
        // The reset code is issued only after the captcha closes back onto auth; lastCode is keyed
        // by the e-mail address.
        LoginTestSupport.close(captcha, auth);
        PswSettingsActivity page = LoginTestSupport.openOver(auth, PswSettingsActivity.class).get();
        ((JALoginEditText) page.findViewById(R.id.F0)).setText(support.cloud.lastCode("dora@example.com"));
        ((JALoginEditText) page.findViewById(R.id.b0)).setText("newpass1");
        ((JALoginEditText) page.findViewById(R.id.c0)).setText("newpass1");
        LoginTestSupport.tap(page, page.getString(R.string.C));
        LoginTestSupport.waitFor(() -> page.findViewById(R.id.g0).getVisibility() == View.VISIBLE);
        // Runs the main looper 2000 ms ahead so the delayed return to login has happened before
        // nextStarted reads it.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent back = LoginTestSupport.nextStarted(page);
        assertEquals(MainLoginActivity.class.getName(), back.getComponent().getClassName());

        // The returned intent builds the next login page, so whatever the password page passed
        // back reaches it.
        MainLoginActivity again = Robolectric.buildActivity(MainLoginActivity.class, back).setup().get();
        ((JALoginEditText) again.findViewById(R.id.a)).setText("dora@example.com");
        ((JALoginEditText) again.findViewById(R.id.b0)).setText("newpass1");
        LoginTestSupport.click(again.findViewById(R.id.V));
        // Reaching the home screen with newpass1 shows the new password replaced the old one.
        assertEquals("dora@example.com", support.openedHomeAs(again));
    }
}
