/*
 * Drives the talk-mode flow end to end under Robolectric. The camera starts with talk mode
 * "intercom", and the settings menu passes that value to the talk-mode screen as an extra. Tapping
 * the first row must return RESULT_OK, and the test hands that result back to the menu itself. The
 * menu row must then show the call label, and closing the menu must leave "call" on the device
 * when it is reread. SettingsTestSupport holds the test world, so each test has to stop it
 * afterwards.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A camera's talk mode: chosen on its screen from the settings menu, shown back in the menu's row
 * and kept by the camera once the menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkModeActivityTest {

    /**
     * JUnit builds a new test instance for each test method, so this support is never shared
     * between tests.
     */
    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so whatever start set up is always
        // stopped.
        support.stop();
    }

    @Test
    public void chosenTalkModeIsShownAndKeptByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5031", 1, "talkMode=\"intercom\"");
        // Has to run before open(), which expects the menu row to start TalkModeActivity.
        SettingsTestSupport.routes(TalkModeActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5031");
        Intent open = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.talkModeTitle), TalkModeActivity.class);
        // The menu passes the camera's current mode, so this confirms the start value reached the
        // screen.
        assertEquals("intercom", open.getStringExtra("bundle_key_talk_mode"));

        TalkModeActivity screen = support.build(TalkModeActivity.class, open);
        RecyclerView list = screen.findViewById(R.id.talk_mode_rv);
        // Runs pending layout work; without it the list has laid out no rows and
        // findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper();
        View call = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(PhoneScreen.visible(call));
        call.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The test passes the screen's result to the menu itself, as the menu's activity result
        // for the intent that opened the screen.
        shadowOf(menu).receiveResult(open, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        assertEquals(menu.getStringRes(StringResourceIds.talkModeCall), menu.adapter.getItems().stream()
                .filter(i -> menu.getStringRes(StringResourceIds.talkModeTitle).equals(String.valueOf(i.getTitle())))
                .findFirst().get().getContent().toString());

        // The device is checked only after the menu finishes and the main looper has run its
        // queued work.
        menu.finish();
        ShadowLooper.idleMainLooper();
        assertEquals("call", SettingsTestSupport.reread(device).getTalkMode(false));
    }
}
