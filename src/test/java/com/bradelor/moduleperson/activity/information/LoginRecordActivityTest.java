/*
 * Checks the sign-in record screen against the records the cloud holds for the account. setUp
 * signs in and logs in once more; the first test reads the first page, its total and its order,
 * and the second adds ten sign-ins and pages to the end through the list's footer.
 */
package com.bradelor.moduleperson.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bradelor.moduleperson.PersonTestSupport;
import com.bradelor.moduleperson.adapter.LoginRecordAdapter;
import com.bravora.commonutils.testing.PhoneScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The account's sign-ins, as the cloud recorded them, newest first. */
@RunWith(RobolectricTestRunner.class)
public class LoginRecordActivityTest {

    private final PersonTestSupport person = new PersonTestSupport();

    @Before
    public void setUp() throws Exception {
        // These two calls leave two records on the account, the size and total the first test
        // asserts.
        person.signIn(false);
        person.logIn(PersonTestSupport.USER, "pw");
    }

    @After
    public void tearDown() {
        person.stop();
    }

    @Test
    public void listsTheAccountsSignIns() {
        // nothing in the program opens this screen; it is started as it stands
        LoginRecordActivity screen = Robolectric.buildActivity(LoginRecordActivity.class).setup().get();
        // The adapter field is set only once records have arrived, so its presence marks the first
        // page as loaded.
        PersonTestSupport.waitFor(() -> screen.adapter != null);
        LoginRecordAdapter adapter = screen.adapter;
        assertEquals(2, adapter.getItems().size());
        assertEquals(View.VISIBLE, screen.logLayout.getVisibility());
        // total is held as a string and compared as "2".
        assertEquals("2", screen.total);
        long first = adapter.getItems().get(0).getLogin_time();
        long second = adapter.getItems().get(1).getLogin_time();
        // Newest first: row 0's login_time is not earlier than row 1's.
        assertEquals(true, first >= second);
    }

    @Test
    public void pagesTenAtATimeToTheLastRecord() {
        // 2 records from setUp plus these 10 make 12; the first page holds 10, so 2 are left for
        // the footer's request.
        for (int i = 0; i < 10; i++) {
            person.logIn(PersonTestSupport.USER, "pw");
        }
        LoginRecordActivity screen = Robolectric.buildActivity(LoginRecordActivity.class).setup().get();
        PersonTestSupport.waitFor(() -> screen.adapter != null);
        assertEquals(10, screen.adapter.getItems().size());

        // the footer asks for the rest, a second later
        screen.loginLogRecyclerview.scrollToPosition(10);
        ShadowLooper.idleMainLooper();
        View footer = screen.loginLogRecyclerview.findViewHolderForAdapterPosition(10).itemView;
        assertTrue(PhoneScreen.visible(footer));
        footer.performClick();
        // Advancing the clock one second lets the delayed request run; the wait then needs all 12
        // rows.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PersonTestSupport.waitFor(() -> screen.adapter.getItems().size() == 12);
    }
}
