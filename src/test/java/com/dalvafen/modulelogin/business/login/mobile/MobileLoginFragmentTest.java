/*
 * Walks phone login under Robolectric from number entry to the home screen. The page asks
 * GestureVerifyCodeActivity for a captcha, the captcha's result makes support.cloud record an SMS
 * code, and that code is typed back in to log in. The test keeps the login page's
 * ActivityController so the captcha can be opened over it and closed back onto it, which is how
 * the result reaches the page. At the end the phone history database must hold the local number.
 */
package com.dalvafen.modulelogin.business.login.mobile;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravora.commonutils.prefs.UserPreferences;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.MainLoginActivity;
import com.dalvafen.modulelogin.business.login.mobile.db.LoginPhoneDB;
import com.dalvafen.modulelogin.business.security.GestureVerifyCodeActivity;
import com.dalvafen.modulelogin.event.EventCenter;
import com.dalvafen.modulelogin.view.JALoginEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


/**
 * Phone login: "get code" opens the slider captcha over the login page, the cloud stand-in sends
 * the SMS code once it is solved, and logging in with it opens the home screen with the account's
 * token and keeps the phone in the history.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginFragmentTest {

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
    public void phoneLoginWithAnSmsCode() {
        // Login type 4 opens the page on MobileLoginFragment.
        UserPreferences.getInstance().setLoginType(4);
        ActivityController<MainLoginActivity> login = Robolectric.buildActivity(MainLoginActivity.class).setup();
        MainLoginActivity activity = login.get();
        // A one-element array lets the polling lambda hand the found fragment out.
        MobileLoginFragment[] fragment = new MobileLoginFragment[1];
        LoginTestSupport.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof MobileLoginFragment && f.isVisible()) {
                    fragment[0] = (MobileLoginFragment) f;
                }
            }
            return fragment[0] != null;
        });
        View root = fragment[0].requireView();
        JALoginEditText phone = root.findViewById(R.id.sp_vj_login_mobile_edt);
        JALoginEditText code = root.findViewById(R.id.sp_vj_login_code_edt);
        phone.setText("13800138000");
        // support.cloud keys codes by the area prefix plus the local number, so the full number is
        // built from the field's area text.
        String fullPhone = phone.getAreaText() + "13800138000";

        // "Get code" opens the captcha over the page, which takes its result and asks for the SMS
        LoginTestSupport.tap(activity, activity.getString(R.string.login_get_verify_code));
        ActivityController<GestureVerifyCodeActivity> captcha = LoginTestSupport.openOver(login, GestureVerifyCodeActivity.class);
        // The captcha receives action_type 4, the same value as the login type set above.
        assertEquals(4, captcha.get().getIntent().getIntExtra("action_type", -1));
        LoginTestSupport.slide(captcha.get());
        // Closing the captcha back onto login hands its result to the page, which then asks
        // support.cloud for the code. The wait covers that request.
        LoginTestSupport.close(captcha, login);
        LoginTestSupport.waitFor(() -> support.cloud.lastCode(fullPhone) != null);

        code.setText(support.cloud.lastCode(fullPhone));
        LoginTestSupport.click(root.findViewById(R.id.sp_vj_login_login_btn));

        // openedHomeAs gives the account the home screen opened with, which here is the full
        // number with its area prefix.
        assertEquals(fullPhone, support.openedHomeAs(activity));
        // getAllPhones is read through getValue, so the test polls until the stored list is
        // non-empty. The stored phone is the local number without the area prefix.
        LoginTestSupport.waitFor(() -> !LoginPhoneDB.getDatabase(support.app).getPhoneDao().getAllPhones().getValue().isEmpty());
        assertEquals("13800138000", LoginPhoneDB.getDatabase(support.app).getPhoneDao().getAllPhones().getValue().get(0).phone);
    }
}
