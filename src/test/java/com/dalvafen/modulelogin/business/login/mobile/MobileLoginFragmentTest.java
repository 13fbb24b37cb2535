package com.dalvafen.modulelogin.business.login.mobile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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


/**
 * Phone login: the "get code" action goes through the slider captcha, the cloud stand-in sends
 * the SMS code, and logging in with it ends on the home route and keeps the phone in the history.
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
        UserPreferences.getInstance().setLoginType(4);
        MainLoginActivity activity = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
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
        String fullPhone = phone.getAreaText() + "13800138000";

        // "Get code", the action on the right of the code field.
        LoginTestSupport.click(((ViewGroup) code.getEditText().getParent()).getChildAt(2));
        Intent captcha = LoginTestSupport.nextStarted(activity);
        assertEquals(GestureVerifyCodeActivity.class.getName(), captcha.getComponent().getClassName());
        assertEquals(4, captcha.getIntExtra("action_type", -1));
        // What the captcha page sends once the slider is solved.
        EventCenter.getInstance().dispatch(EventCenter.REQUEST_SMS, "captcha-token", 120);
        LoginTestSupport.waitFor(() -> support.cloud.lastCode(fullPhone) != null);

        code.setText(support.cloud.lastCode(fullPhone));
        LoginTestSupport.click(root.findViewById(R.id.sp_vj_login_login_btn));

        Intent next = LoginTestSupport.nextStarted(activity);
        assertEquals(com.dalvafen.modulelogin.business.helper.LoginNavigator.MAIN_ROUTE, next.getComponent().getClassName());
        LoginTestSupport.waitFor(() -> !LoginPhoneDB.getDatabase(support.app).getPhoneDao().getAllPhones().getValue().isEmpty());
        assertEquals("13800138000", LoginPhoneDB.getDatabase(support.app).getPhoneDao().getAllPhones().getValue().get(0).phone);
    }
}
