/*
 * Walks from the personal centre to settings, signs out, signs in again as a second account on the
 * login screen and checks the home lists only that account's camera. Each screen is built from the
 * intent the previous step started, so the steps must run in this order. shown() finds the visible
 * login fragment, which the test waits on because the login page changes fragments after it opens.
 */
package com.bradelor.moduleperson.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.R;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.adapter.X35PersonCentreAdapter;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.bravora.modulemain.mvpdisplay.fragment.X35PersonalCentreFragment;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelogin.business.MainLoginActivity;
import com.dalvafen.modulelogin.business.login.account.AccountLoginFragment;
import com.dalvafen.modulelogin.view.JALoginEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Signing out from the personal centre's settings, then in as another account, whose cameras the home then lists. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final PersonTestSupport person = new PersonTestSupport();

    @After
    public void tearDown() {
        person.stop();
    }

    @Test
    public void signsOutAndTheNextAccountSeesItsOwnCameras() throws Exception {
        // Signs the first account in, registers a second one and gives it a camera named Gate,
        // using the token that account's logIn returns.
        person.signIn(true);
        person.register("ann@example.com", "pw2");
        PersonTestSupport.registerCamera(person.logIn("ann@example.com", "pw2"), "100200301", "Gate");

        // A plain AppCompatActivity with an AppCompat theme hosts the fragment; commitNow adds it
        // at once so requireView() works on the lines that follow.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        X35PersonalCentreFragment me = new X35PersonalCentreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        RecyclerView list = me.requireView().findViewById(com.bravora.modulemain.R.id.person_centre_content_rv);
        X35PersonCentreAdapter rows = (X35PersonCentreAdapter) list.getAdapter();
        // Scans the adapter's items for itemId 3, the row the test expects to open settings; if no
        // item has it, get() throws once the index passes the end.
        int settingsRow = 0;
        while (rows.getItems().get(settingsRow).getItemId() != 3) {
            settingsRow++;
        }
        // Runs pending work so the list lays out its rows and a view holder exists at settingsRow.
        ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(settingsRow).itemView;
        assertTrue(PhoneScreen.visible(row));
        row.performClick();
        SettingActivity settings = PersonTestSupport.open(host, SettingActivity.class);
        assertTrue(PhoneScreen.texts(settings).contains("Log out"));

        PersonTestSupport.click(settings.findViewById(R.id.person_setting_logout));
        Intent login = PersonTestSupport.nextStarted(settings);
        assertEquals(MainLoginActivity.class.getName(), login.getComponent().getClassName());
        // After sign-out the stored token is the empty string and the device list holds nothing.
        assertEquals("", UserPreferences.getInstance().getAccessToken());
        assertTrue(DeviceListManager.getInstance().getDeviceList().isEmpty());

        // The login screen is built from the intent the sign-out started.
        MainLoginActivity loginScreen = Robolectric.buildActivity(MainLoginActivity.class, login).setup().get();
        // the login page opens on its code login; the user turns to the password tab
        PersonTestSupport.waitFor(() -> shown(loginScreen) != null);
        PersonTestSupport.click(loginScreen.findViewById(com.dalvafen.modulelogin.R.id.login_psw_tab));
        // A one-element array lets the lambda keep the fragment it finds; the wait ends once a
        // fragment is visible.
        AccountLoginFragment[] form = new AccountLoginFragment[1];
        PersonTestSupport.waitFor(() -> (form[0] = (AccountLoginFragment) shown(loginScreen)) != null);
        ((JALoginEditText) form[0].requireView().findViewById(com.dalvafen.modulelogin.R.id.a)).setText("ann@example.com");
        ((JALoginEditText) form[0].requireView().findViewById(com.dalvafen.modulelogin.R.id.b0)).setText("pw2");
        // R.id.a got the address and R.id.b0 the password before R.id.V is clicked.
        PersonTestSupport.click(form[0].requireView().findViewById(com.dalvafen.modulelogin.R.id.V));
        // the login asks to agree to the terms first
        PersonTestSupport.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The accepted login starts X35MainActivity, which is built next from that intent.
        Intent home = PersonTestSupport.nextStarted(loginScreen);
        assertEquals(X35MainActivity.class.getName(), home.getComponent().getClassName());

        X35MainActivity main = Robolectric.buildActivity(X35MainActivity.class, home).setup().get();
        // the first start's guide is closed, then the home's list shows the new account's camera alone
        ShadowDialog.getLatestDialog().dismiss();
        // Gate, the new account's camera, must appear, and no text reading Door may show.
        PersonTestSupport.waitFor(() -> PhoneScreen.texts(main).contains("Gate"));
        assertFalse(PhoneScreen.texts(main).contains("Door"));
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible,
     * which keeps the waits polling.
     */
    private static Fragment shown(MainLoginActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
