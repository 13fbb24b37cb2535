/*
 * Follows e-mail registration from the login page to a working account, and also the case where
 * the address is already taken. Order matters. The address page leads to
 * GestureVerifyCodeActivity, and closing that back onto the address page makes support.cloud issue
 * a code. Only after that does PswSettingsActivity open with the address as user_name. The
 * password page refuses "abc", accepts a valid password, and goes back to MainLoginActivity, where
 * the new account logs in. The second test starts RegisterSecurityAuthActivity directly for an
 * address registered beforehand and expects RegisterTipDialog after the captcha.
 */
package com.dalvafen.modulelogin.business.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Register by e-mail from the login page: the address goes to the slider captcha, the solved captcha
 * asks the cloud stand-in for a code, the password page makes the account with that code, and the
 * account logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterSecurityAuthActivityTest {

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
    public void registerFromTheLoginPageThroughCaptchaAndCode() {
        UserPreferences.getInstance().setLoginType(0);
        ActivityController<MainLoginActivity> login = Robolectric.buildActivity(MainLoginActivity.class).setup();
        // Tapping the text R.string.O on the login page is what starts
        // RegisterSecurityAuthActivity, taken next with openOver.
        LoginTestSupport.tap(login.get(), login.get().getString(R.string.O));
        ActivityController<RegisterSecurityAuthActivity> auth = LoginTestSupport.openOver(login, RegisterSecurityAuthActivity.class);
        ((JALoginEditText) auth.get().findViewById(R.id.N)).setText("carl@example.com");
        LoginTestSupport.click(auth.get().findViewById(R.id.Y));
        // The same text is tapped on the address page, after the address is set and R.id.Y
        // clicked.
        LoginTestSupport.tap(auth.get(), auth.get().getString(R.string.O));

        // the captcha opens over the page, which takes its result and asks for the code
        ActivityController<GestureVerifyCodeActivity> captcha = LoginTestSupport.openOver(auth, GestureVerifyCodeActivity.class);
        LoginTestSupport.slide(captcha.get());
        // close hands the captcha's result back to auth, which then requests the code. For that
        // reason lastCode is read only once PswSettingsActivity is open.
        LoginTestSupport.close(captcha, auth);
        PswSettingsActivity page = LoginTestSupport.openOver(auth, PswSettingsActivity.class).get();
        // The address typed on the first page reaches the password page as user_name.
        assertEquals("carl@example.com", page.getIntent().getStringExtra("user_name"));

        ((JALoginEditText) page.findViewById(R.id.F0)).setText(support.cloud.lastCode("carl@example.com"));
        ((JALoginEditText) page.findViewById(R.id.b0)).setText("abc");
        ((JALoginEditText) page.findViewById(R.id.c0)).setText("abc");
        LoginTestSupport.tap(page, page.getString(R.string.C));
        // With "abc" in both password fields the page shows login_password_invalid and stays open,
        // so the same page is filled again below.
        assertTrue(PhoneScreen.texts(page).contains(page.getString(R.string.login_password_invalid)));

        ((JALoginEditText) page.findViewById(R.id.b0)).setText("secret1");
        ((JALoginEditText) page.findViewById(R.id.c0)).setText("secret1");
        LoginTestSupport.tap(page, page.getString(R.string.C));
        // The test waits for R.id.g0 to become visible, then runs the main looper 2000 ms ahead so
        // the delayed start of the next activity happens before nextStarted reads it.
        LoginTestSupport.waitFor(() -> page.findViewById(R.id.g0).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent back = LoginTestSupport.nextStarted(page);
        // The page goes back to MainLoginActivity, and that intent is used to build the next login
        // page, so its extras reach it.
        assertEquals(MainLoginActivity.class.getName(), back.getComponent().getClassName());

        // the new account logs in and the home screen opens with its token
        MainLoginActivity again = Robolectric.buildActivity(MainLoginActivity.class, back).setup().get();
        ((JALoginEditText) again.findViewById(R.id.a)).setText("carl@example.com");
        ((JALoginEditText) again.findViewById(R.id.b0)).setText("secret1");
        LoginTestSupport.click(again.findViewById(R.id.V));
        // openedHomeAs returning the new address shows the password set with the code works for
        // login.
        assertEquals("carl@example.com", support.openedHomeAs(again));
    }

    @Test
    public void existingAccountShowsTheAccountExistsDialog() {
        // The address is registered up front, so support.cloud refuses the code request made after
        // the captcha.
        support.register("dora@example.com", "secret1");
        // Built directly, without the login page, because this test ends on the address page.
        ActivityController<RegisterSecurityAuthActivity> auth = Robolectric.buildActivity(RegisterSecurityAuthActivity.class).setup();
        ((JALoginEditText) auth.get().findViewById(R.id.N)).setText("dora@example.com");
        LoginTestSupport.click(auth.get().findViewById(R.id.Y));
        LoginTestSupport.tap(auth.get(), auth.get().getString(R.string.O));

        // the cloud refuses the code: the captcha closes and the page offers to log in instead
        ActivityController<GestureVerifyCodeActivity> captcha = LoginTestSupport.openOver(auth, GestureVerifyCodeActivity.class);
        LoginTestSupport.slide(captcha.get());
        LoginTestSupport.close(captcha, auth);
        // The refusal shows RegisterTipDialog instead of opening the password page. The wait
        // covers the asynchronous reply.
        LoginTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
