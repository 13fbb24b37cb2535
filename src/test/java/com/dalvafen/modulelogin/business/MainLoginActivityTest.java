/*
 * Drives MainLoginActivity under Robolectric through its entry cases: the privacy dialog shown
 * when start(true) marks a first install, the experience link, password login, password storage,
 * wrong-password lockout and the recent-accounts picker. Each test calls support.start itself,
 * because the first-install case needs start(true), and tearDown stops support after every test.
 * Screens are found through two helpers. waitForDialog takes the latest showing dialog of a given
 * class, and shown returns the first visible fragment. accountLogin sets login type 0 so the page
 * opens on AccountLoginFragment.
 */
package com.dalvafen.modulelogin.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cloud.ApiManager;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.testing.PhoneScreen;
import com.dalvafen.modulelogin.LoginTestSupport;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.activity.SplashActivity;
import com.dalvafen.modulelogin.business.helper.CountryCodeHelper;
import com.dalvafen.modulelogin.business.helper.UsualLoginUserHelper;
import com.dalvafen.modulelogin.business.login.account.AccountLoginFragment;
import com.dalvafen.modulelogin.business.login.mobile.MobileLoginFragment;
import com.dalvafen.modulelogin.view.JALoginEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The login page: first-install privacy dialog, "experience" mode, password login against the
 * cloud stand-in with its wrong-password and lockout rules, and the recent-accounts picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainLoginActivityTest {

    private final LoginTestSupport support = new LoginTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    private MainLoginActivity open(Intent intent) {
        return Robolectric.buildActivity(MainLoginActivity.class, intent).setup().get();
    }

    /**
     * Returns once ShadowDialog's latest dialog is an instance of type and is showing. The
     * assignment inside the lambda stores that dialog in the one-element array, since a lambda
     * cannot assign a local. An earlier dialog of the same class that is still showing also
     * passes, so the tests dismiss the previous one first.
     */
    private static Dialog waitForDialog(Class<?> type) {
        Dialog[] dialog = new Dialog[1];
        LoginTestSupport.waitFor(() -> type.isInstance(dialog[0] = ShadowDialog.getLatestDialog()) && dialog[0].isShowing());
        return dialog[0];
    }

    /**
     * Returns the first visible fragment in the manager's list, or null while none is visible yet.
     * Callers therefore wait on it rather than read it once.
     */
    private static Fragment shown(MainLoginActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void privacyDialogOnFirstInstall() throws Exception {
        // true marks a first install, which makes the page show PrivacyDialog.
        support.start(true);
        MainLoginActivity declined = open(new Intent());
        PrivacyDialog dialog = (PrivacyDialog) waitForDialog(PrivacyDialog.class);
        // Declining finishes the page and leaves the first-install flag set. That is why the
        // second open below shows the dialog again.
        LoginTestSupport.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(declined.isFinishing());
        assertTrue(HabitPrefs.isFirstInstall());

        MainLoginActivity accepted = open(new Intent());
        dialog = (PrivacyDialog) waitForDialog(PrivacyDialog.class);
        LoginTestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(accepted.isFinishing());
        // Accepting clears the flag. With no login type set in this test, the page then shows
        // MobileLoginFragment.
        assertFalse(HabitPrefs.isFirstInstall());
        assertTrue(shown(accepted) instanceof MobileLoginFragment);
    }

    @Test
    public void experienceModeGoesHomeWithoutAnAccount() throws Exception {
        support.start(false);
        MainLoginActivity activity = open(new Intent());
        // The experience link needs no account: the next intent goes to the home route and
        // ApiManager is put into local mode.
        LoginTestSupport.click(activity.findViewById(R.id.login_experience_tv));

        Intent next = LoginTestSupport.nextStarted(activity);
        assertEquals(com.dalvafen.modulelogin.business.helper.LoginNavigator.MAIN_ROUTE, next.getComponent().getClassName());
        assertTrue(ApiManager.peekInstance().isLocalMode());
    }

    private AccountLoginFragment accountLogin() {
        // Login type 0 gives AccountLoginFragment. The wait covers a fragment that becomes visible
        // only after setup returns.
        UserPreferences.getInstance().setLoginType(0);
        MainLoginActivity activity = open(new Intent());
        LoginTestSupport.waitFor(() -> shown(activity) instanceof AccountLoginFragment);
        return (AccountLoginFragment) shown(activity);
    }

    /**
     * Sets the user and password texts and then clicks R.id.V, so login starts from a click rather
     * than a direct call.
     */
    private static void logIn(AccountLoginFragment fragment, String user, String password) {
        ((JALoginEditText) fragment.requireView().findViewById(R.id.a)).setText(user);
        ((JALoginEditText) fragment.requireView().findViewById(R.id.b0)).setText(password);
        LoginTestSupport.click(fragment.requireView().findViewById(R.id.V));
    }

    @Test
    public void passwordLoginEndsOnTheHomeRoute() throws Exception {
        support.start(false);
        // The account is registered with support.cloud before the page opens, so the login has an
        // account to match.
        support.register("ann@example.com", "secret1");
        AccountLoginFragment fragment = accountLogin();

        logIn(fragment, "ann@example.com", "secret1");

        Intent next = LoginTestSupport.nextStarted(fragment.requireActivity());
        assertEquals(com.dalvafen.modulelogin.business.helper.LoginNavigator.MAIN_ROUTE, next.getComponent().getClassName());
        assertFalse(UserPreferences.getInstance().getAccessToken().isEmpty());
        // Besides opening the home route, a good login stores a non-empty token and puts the
        // account first in UsualLoginUserHelper's list.
        assertEquals("ann@example.com", UsualLoginUserHelper.load(support.app).get(0).getName());
    }

    @Test
    public void signedInPasswordIsNotStoredInPlainTextAndStillFillsIn() throws Exception {
        support.start(false);
        support.register("cid@example.com", "secret1");
        AccountLoginFragment fragment = accountLogin();
        logIn(fragment, "cid@example.com", "secret1");
        LoginTestSupport.nextStarted(fragment.requireActivity());

        // Reads the raw SharedPreferences files. The password must not appear as plain text in
        // user_key or usual_login_users, yet UserPreferences still returns it, so it is kept in a
        // reversible form.
        String kept = support.app.getSharedPreferences("user_key", android.content.Context.MODE_PRIVATE).getString("user_password", "");
        String recent = support.app.getSharedPreferences("usual_login_users", android.content.Context.MODE_PRIVATE).getString("users", "");
        assertFalse(kept.contains("secret1"));
        assertFalse(recent.contains("secret1"));
        assertEquals("secret1", UserPreferences.getInstance().getUserPassword());

        AccountLoginFragment again = accountLogin();
        // A fresh page fills in the last account and its password. The user field fills
        // asynchronously, hence the wait before the password field is read.
        LoginTestSupport.waitFor(() -> "cid@example.com".equals(((JALoginEditText) again.requireView().findViewById(R.id.a)).getText()));
        assertEquals("secret1", ((JALoginEditText) again.requireView().findViewById(R.id.b0)).getText());
    }

    @Test
    public void wrongPasswordsWarnThenLockForFiveMinutes() throws Exception {
        support.start(false);
        support.register("bob@example.com", "secret1");
        AccountLoginFragment fragment = accountLogin();

        logIn(fragment, "bob@example.com", "wrong");
        MessageDialog warning = (MessageDialog) waitForDialog(MessageDialog.class);
        // After one wrong password, the warning's right button is compared with R.string.G and no
        // lock time is set yet.
        assertEquals(fragment.getString(R.string.G), warning.rightButton.getText().toString());
        assertEquals(0L, UserPreferences.getInstance().getLockTime());

        // Four more wrong attempts make five in all. Each round dismisses the previous warning so
        // waitForDialog cannot return it again.
        for (int i = 0; i < 4; i++) {
            warning.dismiss();
            logIn(fragment, "bob@example.com", "wrong");
            warning = (MessageDialog) waitForDialog(MessageDialog.class);
        }
        MessageDialog locked = warning;
        // After the fifth failure, the right button is compared with R.string.H and a lock time is
        // stored. The one-minute check only shows it was set just now.
        assertEquals(fragment.getString(R.string.H), locked.rightButton.getText().toString());
        long lockTime = UserPreferences.getInstance().getLockTime();
        assertTrue(System.currentTimeMillis() - lockTime < 60000);

        // Opened from the splash, the login page checks the lock: still locked now...
        Intent fromSplash = new Intent().putExtra("from_register_class_key", SplashActivity.class.getName());
        // The page opened with the splash extra finds the lock still running and shows the same
        // dialog.
        open(fromSplash);
        locked = (MessageDialog) waitForDialog(MessageDialog.class);
        assertEquals(fragment.getString(R.string.H), locked.rightButton.getText().toString());
        locked.dismiss();

        // ...and no longer after five minutes.
        UserPreferences.getInstance().setLockTime(lockTime - 5 * 60 * 1000 - 1);
        // The lock time was moved back 300001 ms (5 × 60 × 1000 + 1), just past five minutes, so
        // this open reaches the account page.
        MainLoginActivity later = open(fromSplash);
        LoginTestSupport.waitFor(() -> shown(later) instanceof AccountLoginFragment);
        // Both conditions are checked because the latest dialog can still be the dismissed lock
        // dialog, which is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recentAccountsPickerDeletesAnAccount() throws Exception {
        support.start(false);
        // Saved in this order, the later account is expected first, both in the field and in the
        // picker.
        UsualLoginUserHelper.save(support.app, "old@example.com", "pw1");
        UsualLoginUserHelper.save(support.app, "new@example.com", "pw2");
        AccountLoginFragment fragment = accountLogin();
        JALoginEditText account = fragment.requireView().findViewById(R.id.a);
        // The wait lets CountryCodeHelper's list hold both saved accounts before the field and the
        // picker are checked.
        LoginTestSupport.waitFor(() -> CountryCodeHelper.getUsualLoginUsers().size() == 2);
        assertEquals("new@example.com", account.getText());

        // The drop-down of the account field opens the picker; its first row's delete button drops the account.
        TextView dropDown = (TextView) ((android.view.ViewGroup) account.getEditText().getParent()).getChildAt(3);
        // The drop-down is found as child index 3 of the edit text's parent, so a change in
        // JALoginEditText's layout breaks this lookup.
        LoginTestSupport.click(dropDown);
        Dialog picker = waitForDialog(com.dalvafen.modulelogin.business.login.account.usual.UsualLoginUserDialog.class);
        // The picker lists the accounts newest first, followed by the cancel text.
        assertEquals(java.util.Arrays.asList("new@example.com", "old@example.com", picker.getContext().getString(android.R.string.cancel)),
                PhoneScreen.texts(picker));
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(R.id.usual_login_user_rv);
        View delete = list.getChildAt(0).findViewById(R.id.login_account_delete_btn);
        assertTrue(PhoneScreen.visible(delete));
        LoginTestSupport.click(delete);

        assertEquals(1, CountryCodeHelper.getUsualLoginUsers().size());
        assertEquals("old@example.com", CountryCodeHelper.getUsualLoginUsers().get(0).getName());
    }
}
