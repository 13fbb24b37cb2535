/*
 * Runs SplashActivity under Robolectric with an empty and then a non-empty access token, and
 * checks which activity it starts next and that it finishes itself. The token is set in
 * UserPreferences before buildActivity(...).setup(), because the next started intent is read
 * straight after setup returns.
 */
package com.dalvafen.modulelogin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.business.MainLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launcher: the splash goes on to the login page when no one is logged in, and to the home
 * route when someone is.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final LoginTestSupport support = new LoginTestSupport();

    @Before
    public void setUp() throws Exception {
        // false is the value the login tests pass when they expect no first-install privacy
        // dialog.
        support.start(false);
    }

    @After
    public void tearDown() {
        // Runs after each test, failed or not, pairing with start in setUp.
        support.stop();
    }

    @Test
    public void withNoOneLoggedInGoesToLogin() {
        // An empty token counts as nobody logged in.
        UserPreferences.getInstance().setAccessToken("");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = LoginTestSupport.nextStarted(splash);
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
        // The from_register_class_key extra tells the login page it came from the splash.
        // MainLoginActivityTest passes the same extra to make the login page check the lockout.
        assertEquals(SplashActivity.class.getName(), next.getStringExtra("from_register_class_key"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withALoginGoesToTheHomeRoute() {
        // Any non-empty token counts as a login here; its content is not checked.
        UserPreferences.getInstance().setAccessToken("token-of-a-login");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        Intent next = LoginTestSupport.nextStarted(splash);
        // MAIN_ROUTE is compared with the component's class name, so it must hold a class name.
        assertEquals(com.dalvafen.modulelogin.business.helper.LoginNavigator.MAIN_ROUTE, next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
