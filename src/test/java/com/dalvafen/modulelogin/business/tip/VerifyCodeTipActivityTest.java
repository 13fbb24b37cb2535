/*
 * Opens LoginTipActivity and VerifyCodeTipActivity the way the app does, through Router from a
 * login page, then builds each activity from the intent the router started. routed returns that
 * intent with its action_type extra, so each test chooses the action type. With action type 1,
 * R.id.d is hidden. With 4, clicking it starts MainLoginActivity with login type 0.
 */
package com.dalvafen.modulelogin.business.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.chenenyu.router.Router;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.MainLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login-problem and "no code?" tip pages, as the router opens them.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyCodeTipActivityTest {

    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        support.start(false);
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * A real login page is the context Router.go starts from, and nextStarted then returns the
     * intent the router produced.
     */
    private Intent routed(String route, int actionType) {
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        Router.build(route).with("action_type", actionType).go(login);
        return LoginTestSupport.nextStarted(login);
    }

    @Test
    public void tipPagesOpenAndClose() {
        Intent intent = routed("com.dalvafen.modulelogin.business.tip.LoginTipActivity", -1);
        LoginTipActivity loginTip = Robolectric.buildActivity(LoginTipActivity.class, intent).setup().get();
        // The tip page must be finishing after R.id.J is clicked.
        LoginTestSupport.click(loginTip.findViewById(R.id.J));
        assertTrue(loginTip.isFinishing());

        intent = routed("com.dalvafen.modulelogin.business.tip.VerifyCodeTipActivity", 1);
        VerifyCodeTipActivity codeTip = Robolectric.buildActivity(VerifyCodeTipActivity.class, intent).setup().get();
        // With action type 1, R.id.d is gone; the next test uses 4, where it can be clicked.
        assertEquals(View.GONE, codeTip.findViewById(R.id.d).getVisibility());
    }

    @Test
    public void phoneLoginTipOffersPasswordLogin() {
        Intent intent = routed("com.dalvafen.modulelogin.business.tip.VerifyCodeTipActivity", 4);
        VerifyCodeTipActivity codeTip = Robolectric.buildActivity(VerifyCodeTipActivity.class, intent).setup().get();
        LoginTestSupport.click(codeTip.findViewById(R.id.d));

        Intent login = LoginTestSupport.nextStarted(codeTip);
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        // login_type 0 is the value MainLoginActivityTest sets to get the account page, so from
        // the phone-login tip the page goes to password login.
        assertEquals(0, login.getIntExtra("login_type", -1));
    }
}
