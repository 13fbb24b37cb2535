package com.bradelor.moduleperson.business.cancellation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.R;
import com.bradelor.moduleperson.activity.setting.SettingActivity;
import com.bravora.commonutils.prefs.UserPreferences;
import com.chenenyu.router.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** From the settings screen: the password is asked again, the account is deleted on the cloud, login opens. */
@RunWith(RobolectricTestRunner.class)
public class CancellationActivityTest {

    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        person.signIn(false);
        // the person route table's entries (that table waits outside the build)
        Router.handleRouteTable(routes -> {
            routes.put("com.bradelor.moduleperson.activity.setting.SettingActivity", SettingActivity.class);
            routes.put("com.bradelor.moduleperson.bussiness.cancellation.PswCancellationActivity", PswCancellationActivity.class);
        });
    }

    @After
    public void tearDown() {
        person.stop();
    }

    @Test
    public void deletesTheAccountAndReturnsToLogin() {
        Activity home = PersonTestSupport.home();
        Router.build("com.bradelor.moduleperson.activity.setting.SettingActivity").go(home);
        SettingActivity settings = PersonTestSupport.open(home, SettingActivity.class);
        PersonTestSupport.click(settings.findViewById(R.id.person_setting_cancel_account));
        CancellationActivity cancellation = PersonTestSupport.open(settings, CancellationActivity.class);
        PersonTestSupport.click(cancellation.findViewById(R.id.s0));
        PswCancellationActivity confirm = PersonTestSupport.open(cancellation, PswCancellationActivity.class);

        ((EditText) confirm.findViewById(R.id.person_cancellation_password)).setText("pw");
        PersonTestSupport.click(confirm.findViewById(R.id.s0));
        PersonTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.C));

        Intent login = PersonTestSupport.nextStarted(confirm);
        assertEquals("com.dalvafen.modulelogin.business.MainLoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_cancellation", false));
        assertEquals("", UserPreferences.getInstance().getAccessToken());
        assertFalse(person.cloud.hasAccount(PersonTestSupport.USER));
    }
}
