/*
 * Checks that a system message added to the cloud appears as the single row of
 * X35SystemMessageFragment, hosted in a bare AppCompatActivity, and that clicking the row starts
 * AnnouncementMessageActivity showing the message's text. The started intent is captured and the
 * screen built from it, so whatever the fragment puts into the intent is what the screen displays.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.R;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.bravora.modulemain.mvpdisplay.activity.AnnouncementMessageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An announcement tapped in the system messages opens in full on its own screen. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementMessageTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        world.stop();
    }

    @Test
    public void tappedAnnouncementIsShown() throws Exception {
        world.start();
        SettingsTestSupport.routes(AnnouncementMessageActivity.class);
        // This content string is the text the final assertion expects on the announcement screen.
        world.cloud.addSystemMessage("home@example.com", "4", "Maintenance", "The cloud rests on Sunday night.", 1,
                "http://example.com/a", null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        X35SystemMessageFragment page = new X35SystemMessageFragment();
        // commitNow attaches the fragment synchronously, so its view and list already exist on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = page.sysMsgRecyclerview;
        HomeTestSupport.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // Runs pending main-thread work so the list lays out its row and getChildAt(0) is not
        // null.
        ShadowLooper.idleMainLooper();
        assertTrue(PhoneScreen.visible(list.getChildAt(0)));
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        // Robolectric records the start on the host rather than launching it, so the test builds
        // the screen itself below.
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(AnnouncementMessageActivity.class.getName(), open.getComponent().getClassName());
        AnnouncementMessageActivity screen = Robolectric.buildActivity(AnnouncementMessageActivity.class, open).setup().get();
        assertEquals("The cloud rests on Sunday night.",
                ((TextView) screen.findViewById(R.id.announcement_content_tv)).getText().toString());
    }
}
