/*
 * Signs in through PersonTestSupport and registers the two routes the settings and cancellation
 * screens navigate by. The first test walks settings, cancellation, password entry and the confirm
 * dialog, then checks the login intent, the cleared token and the account gone from the stub. The
 * second builds both screens directly and checks the two refusals: a camera on the account, and a
 * wrong password.
 */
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

    /**
     * Holds the cloud stub and the test user; stopped in tearDown so each test gets a fresh one.
     */
    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        person.signIn(false);
        // the person route table's entries (that table waits outside the build)
        Router.handleRouteTable(routes -> {
            routes.put("com.bradelor.moduleperson.activity.setting.SettingActivity", SettingActivity.class);
            // The route key is the literal string given here, mapped to the class whatever the
            // class's own package is.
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
        // The same button id, s0, moves on both from the cancellation screen and from the password
        // screen.
        PersonTestSupport.click(cancellation.findViewById(R.id.s0));
        PswCancellationActivity confirm = PersonTestSupport.open(cancellation, PswCancellationActivity.class);

        ((EditText) confirm.findViewById(R.id.person_cancellation_password)).setText("pw");
        PersonTestSupport.click(confirm.findViewById(R.id.s0));
        PersonTestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.C));

        // The login screen is checked by class name only, from the intent the password screen
        // started.
        Intent login = PersonTestSupport.nextStarted(confirm);
        assertEquals("com.dalvafen.modulelogin.business.MainLoginActivity", login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("is_cancellation", false));
        // Signing out leaves an empty string, not null, as the stored token.
        assertEquals("", UserPreferences.getInstance().getAccessToken());
        assertFalse(person.cloud.hasAccount(PersonTestSupport.USER));
    }

    @Test
    public void refusesWhileDevicesRemainOrThePasswordIsWrong() throws Exception {
        // a camera on the account: the cancellation is refused with the device notice
        person.addCamera();
        // Built directly, without routes, since only its reaction to the button is checked.
        CancellationActivity cancellation = org.robolectric.Robolectric.buildActivity(CancellationActivity.class).setup().get();
        PersonTestSupport.click(cancellation.findViewById(R.id.s0));
        // The refusal shows as this dialog type rather than as the password screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.bradelor.moduleperson.business.cancellation.dialog.CancelAccountInfoDialog);

        // a wrong password never reaches the confirm dialog
        PswCancellationActivity confirm = org.robolectric.Robolectric.buildActivity(PswCancellationActivity.class).setup().get();
        ((EditText) confirm.findViewById(R.id.person_cancellation_password)).setText("wrong");
        PersonTestSupport.click(confirm.findViewById(R.id.s0));
        assertEquals(confirm.getString(R.string.person_cancellation_wrong_password),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The stub still has the account, so neither refusal reached the delete request.
        assertTrue(person.cloud.hasAccount(PersonTestSupport.USER));
    }
}
