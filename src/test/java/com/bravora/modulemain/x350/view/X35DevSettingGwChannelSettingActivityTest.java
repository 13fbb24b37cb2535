/*
 * Drives a gateway channel's settings end to end. A home fixture holding a gateway with four
 * channels yields the settings intent, and the gateway menu starts from it. Tapping CH2 in that
 * menu starts the channel page, whose header and rename dialog are checked. The rename then shows
 * on the page and in the fake cloud's cameralist. The fixture is shared state: it is started
 * inside the test and stopped in tearDown.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravora.commonutils.dialog.SimpleInputDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulesrc.StringResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

/**
 * A gateway channel's settings, opened from the gateway's settings menu (from its home row): the
 * header shows the channel's name and firmware, and a new name goes to the cloud and shows.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingGwChannelSettingActivityTest {

    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        // Drains tasks still queued on the main looper before the fixture is stopped.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    @Test
    public void headerShowsTheChannelAndRenamesItOnTheCloud() throws Exception {
        // The "_1" values belong to the channel at index 1, which the menu labels CH2 and the
        // cloud's cameralist holds at position 1, as the assertions below show.
        world.start("7321:4:55 version=\"3.2.0\" model=\"G4\" channelNum=4 channelMode_0=1 channelMode_1=1"
                + " version_1=\"1.4.2\" model_1=\"C2\"");
        Intent settings = world.settingsFromHome("7321");
        // from here the cloud answers as a phone's network does
        world.cloud.delayMillis = 150;
        X35DevSettingGatewayActivity menu = Robolectric.buildActivity(X35DevSettingGatewayActivity.class, settings)
                .setup().get();
        // The channel row appears only after the menu loads, so the tap waits for it.
        X350Cameras.until(() -> X350Cameras.row(menu, "base_station_setting_channel") >= 0);
        PhoneScreen.tap(menu, "CH2");
        Intent open = Shadows.shadowOf(menu).getNextStartedActivity();
        assertEquals(X35DevSettingGwChannelSettingActivity.class.getName(), open.getComponent().getClassName());
        X35DevSettingGwChannelSettingActivity channel = Robolectric.buildActivity(
                X35DevSettingGwChannelSettingActivity.class, open).setup().get();
        // The header joins the firmware label with the channel's own version, 1.4.2, not the
        // gateway's 3.2.0.
        String firmware = channel.getString(StringResourceIds.FIRMWARE_VERSION) + "1.4.2";
        X350Cameras.until(() -> PhoneScreen.texts(channel).contains(firmware));
        assertTrue(PhoneScreen.texts(channel).contains("CH2"));

        PhoneScreen.tap(channel, "CH2");
        SimpleInputDialog rename = (SimpleInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(PhoneScreen.texts(rename).contains("CH2"));
        rename.inputField.setText("Porch");
        PhoneScreen.tap(rename.rightButton);
        X350Cameras.until(() -> PhoneScreen.texts(channel).contains("Porch"));
        // Index 1 is the renamed channel's entry, the same one the header showed as CH2.
        List<?> cameras = (List<?>) world.cloud.deviceValue("home@example.com", "7321", "cameralist");
        assertEquals("Porch", ((Map<?, ?>) cameras.get(1)).get("name"));
    }
}
