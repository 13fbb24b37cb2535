/*
 * Walks the light alarm recording length from the camera's settings menu, through the motion
 * settings screen, to the length list, and picks a length there. It then checks the camera's
 * stored value, which is read only after the menu is finished. A shared SettingsTestSupport starts
 * the camera with the given settings, builds each screen from its intent and rereads what the
 * camera holds. The teardown stops it after each test.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * How long the camera records after a light alarm: chosen from its motion settings, kept by the
 * camera once the settings menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class LightAlarmDurationTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void chosenRecordingLengthIsKeptByTheCamera() throws Exception {
        // The camera starts with a recording length of 10, so a reread of 20 can only come from
        // the tap made on the list below.
        DeviceWrapper device = support.start("5010", 1, "motionEnabled=true", "pushEnabled=true",
                "motionPushEnabled=true", "msgLightSwitch=false", "alertTone=false", "lightAlarmEnabled=true",
                "lightAlarmDuration=10", "lightAlarmRecDuration=10");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class, DeviceSettingLightAlarmActivity.class);
        // The menu opens through openMenu, and each later screen is built from the intent its
        // parent started.
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5010");
        Intent motion = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.motionTitle),
                DeviceMotionSettingManagerActivity.class);
        DeviceMotionSettingManagerActivity motionScreen = support.build(DeviceMotionSettingManagerActivity.class, motion);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) motionScreen.mRecyclerView.getAdapter();
        // The row is found by its title text, not by a fixed position. If the title is missing,
        // indexOf gives -1 and the get call below throws.
        int row = SingleSettingActivityV2Test.titles(rows).indexOf(motionScreen.getSourceString(StringResourceIds.LIGHT_ALARM_DURATION));
        motionScreen.onItemClick(null, rows.getItems().get(row), row);
        Intent lengths = SettingsTestSupport.started(motionScreen, DeviceSettingLightAlarmActivity.class);

        DeviceSettingLightAlarmActivity screen = support.build(DeviceSettingLightAlarmActivity.class, lengths);
        RecyclerView list = screen.findViewById(R.id.rv_rec_duration_list);
        // Idling the main looper lets the RecyclerView lay out its rows. Until it does,
        // findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper();
        // the fourth length: 20 seconds
        View twenty = list.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(PhoneScreen.visible(twenty));
        twenty.performClick();
        // Back leaves the length list, and the idle that follows runs the work it posted.
        screen.findViewById(R.id.title_back).performClick();
        ShadowLooper.idleMainLooper();

        // The camera keeps the new length only after the menu finishes and the looper is idled, so
        // the reread comes last.
        menu.finish();
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(20), SettingsTestSupport.reread(device).getLightAlarmRecDuration(false));
    }
}
