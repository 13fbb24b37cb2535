package com.dalvafen.modulelogin.business.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.MainLoginActivity;
import com.dalvafen.modulelogin.business.security.GestureVerifyCodeActivity;
import com.dalvafen.modulelogin.business.security.setting.PswSettingsActivity;
import com.dalvafen.modulelogin.event.EventCenter;
import com.dalvafen.modulelogin.view.JALoginEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Register by e-mail: the address goes to the slider captcha, the solved captcha asks the cloud
 * stand-in for a code, and the password page makes the account with that code.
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
    public void registerByMailThroughCaptchaAndCode() {
        RegisterSecurityAuthActivity auth = Robolectric.buildActivity(RegisterSecurityAuthActivity.class).setup().get();
        ((JALoginEditText) auth.findViewById(R.id.N)).setText("carl@example.com");
        View ok = auth.findViewById(R.id.V);
        ok.setEnabled(true);
        LoginTestSupport.click(ok);

        Intent captcha = LoginTestSupport.nextStarted(auth);
        assertEquals(GestureVerifyCodeActivity.class.getName(), captcha.getComponent().getClassName());
        assertEquals(0, captcha.getIntExtra("action_type", -1));

        // What the captcha page sends once the slider is solved: its token and the slider position.
        EventCenter.getInstance().dispatch(EventCenter.REQUEST_SMS, "captcha-token", 120);
        Intent settings = LoginTestSupport.nextStarted(auth);
        assertEquals(PswSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("carl@example.com", settings.getStringExtra("user_name"));

        PswSettingsActivity page = Robolectric.buildActivity(PswSettingsActivity.class, settings).setup().get();
        ((JALoginEditText) page.findViewById(R.id.b0)).setText("secret1");
        ((JALoginEditText) page.findViewById(R.id.c0)).setText("secret2");
        ((JALoginEditText) page.findViewById(R.id.F0)).setText(support.cloud.lastCode("carl@example.com"));
        LoginTestSupport.click(page.findViewById(R.id.V));
        assertFalse(((JALoginEditText) page.findViewById(R.id.c0)).getErrorText().isEmpty());

        ((JALoginEditText) page.findViewById(R.id.c0)).setText("secret1");
        LoginTestSupport.click(page.findViewById(R.id.V));
        LoginTestSupport.waitFor(() -> page.findViewById(R.id.g0).getVisibility() == View.VISIBLE);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        Intent login = LoginTestSupport.nextStarted(page);
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(support.cloud.lastCode("carl@example.com") == null);
    }

    @Test
    public void existingAccountShowsTheAccountExistsDialog() {
        support.register("dora@example.com", "secret1");
        RegisterSecurityAuthActivity auth = Robolectric.buildActivity(RegisterSecurityAuthActivity.class).setup().get();
        ((JALoginEditText) auth.findViewById(R.id.N)).setText("dora@example.com");
        View ok = auth.findViewById(R.id.V);
        ok.setEnabled(true);
        LoginTestSupport.click(ok);
        LoginTestSupport.nextStarted(auth);

        EventCenter.getInstance().dispatch(EventCenter.REQUEST_SMS, "captcha-token", 120);
        LoginTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterTipDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
