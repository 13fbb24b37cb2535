package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Motion detection turned off on the camera's motion settings, opened from its settings menu: the
 * change waits until the menu is left, then the camera keeps it; a camera with an alert tone and no
 * message light still gets its list.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionDetectionTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void motionDetectionTurnedOffIsKeptByTheCamera() throws Exception {
        DeviceWrapper device = support.start("5005", 1, "motionEnabled=true", "pushEnabled=true", "motionPushEnabled=true",
                "msgLightSwitch=false", "alertTone=false");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingActivityV2.class)
                .putExtra("uid_key", "5005");
        SingleSettingActivityV2 menu = support.build(SingleSettingActivityV2.class, intent);
        SettingsTestSupport.until(() -> menu.deviceReady);

        Intent motion = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.motionTitle),
                DeviceMotionSettingManagerActivity.class);
        DeviceMotionSettingManagerActivity screen = support.build(DeviceMotionSettingManagerActivity.class, motion);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) screen.mRecyclerView.getAdapter();
        String title = screen.getSourceString(StringResourceIds.MOTION_DETECTION);
        int row = SingleSettingActivityV2Test.titles(rows).indexOf(title);
        SettingItemInfo toggle = rows.getItems().get(row);
        // the switch as the user turns it (the screen drops toggles within 350 ms of the last)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        toggle.setCheckBoxEnable(false);
        screen.onItemCheckChanged(null, toggle, row);
        assertEquals(1, rows.getItemCount());
        screen.onBackPressed();
        assertEquals(Boolean.TRUE, SettingsTestSupport.reread(device).getMotionEnabled(false));

        // leaving the settings menu sends the change
        menu.finish();
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.FALSE, SettingsTestSupport.reread(device).getMotionEnabled(false));
    }

    @Test
    public void cameraWithoutAMessageLightGetsItsList() throws Exception {
        support.start("5042", 1, "motionEnabled=true", "pushEnabled=true", "motionPushEnabled=true", "alertTone=false");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class);
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5042");
        Intent motion = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.motionTitle),
                DeviceMotionSettingManagerActivity.class);
        DeviceMotionSettingManagerActivity screen = support.build(DeviceMotionSettingManagerActivity.class, motion);
        String title = screen.getSourceString(StringResourceIds.MOTION_DETECTION);
        // the page's title, and the switch row under it
        assertEquals(PhoneScreen.texts(screen).toString(), 2, java.util.Collections.frequency(PhoneScreen.texts(screen), title));
    }
}
