/*
 * Drives the personal centre fragment inside a bare AppCompat activity against an account set up
 * by HomeTestSupport, reading its rows through the fragment's RecyclerView adapter. One test waits
 * for the header entries to arrive and clicks the row with item id 9, expecting the privacy
 * settings screen. The other clicks the row with item id 6 and builds the album activity from the
 * intent it started. Each test starts the world, loads devices, then adds the fragment; tearDown
 * drains the main looper before stopping the world.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.bradelor.moduleperson.activity.privacy.PrivacySettingActivity;
import com.bradelor.moduleperson.activity.resource.NativeResourcesActivity02;
import com.bravora.modulesrc.StringResourceIds;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.adapter.X35PersonCentreAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X35PersonalCentreFragmentTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        // Runs whatever the fragment still has posted before the world is stopped, so no queued
        // work reaches a stopped world.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    /**
     * The me tab: once the cloud tells the account's e-mail, the header offers the share id; the
     * privacy row opens the privacy screen.
     */
    @Test
    public void meTabOffersTheShareIdAndOpensThePrivacyScreen() throws Exception {
        world.start("1001");
        // The device list is loaded before the fragment exists, so the fragment finds it already
        // there.
        world.loadDevices();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        X35PersonalCentreFragment me = new X35PersonalCentreFragment();
        // commitNow runs the fragment up to resumed before returning, so mContentRv and its
        // adapter can be read on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();

        X35PersonCentreAdapter rows = (X35PersonCentreAdapter) me.mContentRv.getAdapter();
        // The header fills in asynchronously; its nested entries gain id 1 only after the
        // account's e-mail has come back, so the e-mail check below runs after this wait.
        HomeTestSupport.until(() -> headerIds(rows).contains(1));
        assertEquals("home@example.com", com.bravora.commonutils.prefs.UserPreferences.getInstance().getBindMail());

        assertTrue(PhoneScreen.texts(host).contains(host.getString(com.bravora.modulemain.R.string.x35_person_share_uid_home)));
        // Stays -1 if no row has item id 9; if several match, the last one is taken, as the loop
        // does not break.
        int privacy = -1;
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItems().get(i).getItemId() == 9) {
                privacy = i;
            }
        }
        // The adapter position found above is used directly, because the rows are looked up by
        // item id and not by a fixed index.
        View row = me.mContentRv.findViewHolderForAdapterPosition(privacy).itemView;
        assertTrue(PhoneScreen.visible(row));
        row.performClick();
        // The click only records the started intent in the shadow, so the test reads the target
        // class from the intent rather than from a running activity.
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PrivacySettingActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The me tab's album row, which the partner config turns on, opens the phone's album of the app. */
    @Test
    public void albumRowOpensTheAlbum() throws Exception {
        world.start("1002");
        world.loadDevices();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        X35PersonalCentreFragment me = new X35PersonalCentreFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();

        // The album row's label must already be on screen right after commitNow, with no wait,
        // unlike the header in the other test.
        assertTrue(PhoneScreen.texts(host).contains(host.getString(StringResourceIds.PERSON_NATIVE_RESOURCES)));
        X35PersonCentreAdapter rows = (X35PersonCentreAdapter) me.mContentRv.getAdapter();
        int album = -1;
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItems().get(i).getItemId() == 6) {
                album = i;
            }
        }
        View row = me.mContentRv.findViewHolderForAdapterPosition(album).itemView;
        assertTrue(PhoneScreen.visible(row));
        row.performClick();
        Intent next = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(NativeResourcesActivity02.class.getName(), next.getComponent().getClassName());
        NativeResourcesActivity02 photos = Robolectric.buildActivity(NativeResourcesActivity02.class, next).setup().get();
        // Reading the texts walks the album screen's views; the list visibility is then checked on
        // the laid-out screen.
        PhoneScreen.texts(photos);
        assertTrue(PhoneScreen.visible(photos.findViewById(com.bradelor.moduleperson.R.id.resource_list_recy)));
    }

    @SuppressWarnings("unchecked")
    private static List<Integer> headerIds(X35PersonCentreAdapter rows) {
        List<Integer> ids = new java.util.ArrayList<>();
        for (X35PersonCentreAdapter.AdapterItem item : rows.getItems()) {
            if (item.getType() == 0 && item.getData() instanceof List) {
                for (X35PersonCentreAdapter.AdapterItem entry : (List<X35PersonCentreAdapter.AdapterItem>) item.getData()) {
                    ids.add(entry.getItemId());
                }
            }
        }
        return ids;
    }
}
