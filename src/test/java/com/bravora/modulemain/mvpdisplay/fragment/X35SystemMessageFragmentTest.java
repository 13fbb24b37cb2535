/*
 * Shows the system message fragment in a bare AppCompat activity and checks two things. Messages
 * added to the account on the cloud appear in its RecyclerView, the later-added one above the
 * earlier one, with the empty-state view hidden. The fragment also registers one receiver for the
 * connectivity change action while attached and drops it once removed.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X35SystemMessageFragmentTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    /** The system messages page lists the account's messages from the cloud, newest first. */
    @Test
    public void listsTheAccountsSystemMessages() throws Exception {
        world.start();
        // Added in this order, so "Old news" is the older message and is expected below "New
        // firmware".
        world.cloud.addSystemMessage("home@example.com", "4", "Old news", "first", 1, "http://example.com/a", null);
        world.cloud.addSystemMessage("home@example.com", "4", "New firmware", "second", 1, "http://example.com/b", null);

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        X35SystemMessageFragment page = new X35SystemMessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RecyclerView list = page.sysMsgRecyclerview;
        // The messages load asynchronously, so the test waits until the adapter exists and holds
        // exactly the two messages.
        HomeTestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        List<String> shown = PhoneScreen.texts(host);
        // The first check makes sure "New firmware" is shown at all; if "Old news" were missing,
        // its index of -1 would fail the second check.
        assertTrue(shown.indexOf("New firmware") >= 0 && shown.indexOf("New firmware") < shown.indexOf("Old news"));
        assertEquals(View.GONE, page.noSystemMessageLl.getVisibility());
    }

    /** The page hears network changes while it is shown, and no longer once it is gone. */
    @Test
    public void stopsHearingTheNetworkWhenThePageGoes() throws Exception {
        world.start();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        Intent change = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        // Counts the receivers that exist before the fragment, so the assertions measure only the
        // one the fragment adds, whatever else is registered.
        int before = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size();
        X35SystemMessageFragment page = new X35SystemMessageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(before + 1, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());

        // Removing with commitNow takes the fragment through its teardown at once, so the receiver
        // count can be checked straight after.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertEquals(before, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(change).size());
    }
}
