/*
 * Opens the OSD page through the router from the application and builds it from the intent that
 * was started. A click on the use-OSD view raises a MessageDialog, and its right button is
 * clicked. The back button is then clicked and the looper advanced 200 ms so the page closes. The
 * test commits the device's options editor itself, standing in for the menu's commit on closing. A
 * camera seeded with "FrontDoor" and 10.5 must then read back an empty label and an x percent of
 * 0.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulemain.R;
import com.chenenyu.router.Router;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The OSD page, opened by its route: the camera's label is cleared, and once the settings are
 * committed the camera keeps no label.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceVideoOSDSettingActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        // Idling before stop runs work the page still has posted, so it does not run after
        // support.stop.
        ShadowLooper.idleMainLooper();
        support.stop();
    }

    @Test
    public void clearedLabelIsKeptByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5101", 1, "osdText=\"FrontDoor\"", "osdXPercent=10.5", "osdYPercent=20.0");
        SettingsTestSupport.reread(device);
        SettingsTestSupport.routes(DeviceVideoOSDSettingActivity.class);
        Application app = RuntimeEnvironment.getApplication();
        Router.build(DeviceVideoOSDSettingActivity.class.getName()).with("uid_key", "5101").go(app);
        // Under Robolectric, starting an activity from the application is recorded rather than
        // performed. getNextStartedActivity returns that recorded intent for build.
        Intent open = shadowOf(app).getNextStartedActivity();

        DeviceVideoOSDSettingActivity screen = support.build(DeviceVideoOSDSettingActivity.class, open);
        screen.findViewById(R.id.cl_use_osd_tv).performClick();
        // The dialog appears through the main looper, so the looper is idled before the latest
        // dialog is read.
        ShadowLooper.idleMainLooper();
        ((MessageDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        screen.findViewById(R.id.title_back).performClick();
        // the page closes a moment after its back button
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the settings menu commits the shared settings as it closes
        device.getDevice().getOptions().edit().commit();

        DeviceSettings camera = SettingsTestSupport.reread(device);
        assertEquals("", camera.getOsdText(false));
        assertEquals(Double.valueOf(0), camera.getOsdXPercent(false));
    }
}
