/*
 * Checks which motion detection schedule for channel index 0 the camera keeps once the settings
 * menu finishes. The first test goes from the menu to the motion settings, through the row titled
 * by MSG_LIGHT into the schedule list, then into the schedule screen, where it arms a day and
 * saves. The second test builds the schedule screen straight from an intent, for a camera whose
 * stored mask list is empty, and checks the same first mask. Each test starts its camera through
 * the shared SettingsTestSupport, and the teardown stops it.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulemain.pojo.SettingItemInfo;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The motion detection schedule of channel 1: reached from the camera's settings menu through its
 * motion settings and schedule list, armed for the whole of Sunday, kept by the camera once the
 * menu closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionScheduleTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void scheduleArmedForADayIsKeptByTheCamera() throws Exception {
        // The schedule starts disabled, with seven zero masks, so both final checks can pass only
        // through the changes made below.
        DeviceWrapper device = support.start("5006", 1, "motionEnabled=true", "pushEnabled=true",
                "motionPushEnabled=true", "msgLightSwitch=false", "alertTone=false", "toneSupported=true",
                "scheduleEnabled_0=false", "scheduleMasks_0=[0,0,0,0,0,0,0]");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class, MotionDetectionToneActivity.class,
                ScheduleSettingActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingActivityV2.class)
                .putExtra("uid_key", "5006");
        SingleSettingActivityV2 menu = support.build(SingleSettingActivityV2.class, intent);
        // Rows are opened only after the menu's deviceReady flag has turned true.
        SettingsTestSupport.until(() -> menu.deviceReady);

        Intent motion = SettingsTestSupport.open(menu, menu.getStringRes(StringResourceIds.motionTitle),
                DeviceMotionSettingManagerActivity.class);
        DeviceMotionSettingManagerActivity motionScreen = support.build(DeviceMotionSettingManagerActivity.class, motion);
        SettingItemRecyclerAdapter motionRows = (SettingItemRecyclerAdapter) motionScreen.mRecyclerView.getAdapter();
        // The row is looked up by its MSG_LIGHT title. Its click must start
        // MotionDetectionToneActivity, the screen that holds the per-channel schedule rows.
        int row = SingleSettingActivityV2Test.titles(motionRows).indexOf(motionScreen.getSourceString(StringResourceIds.MSG_LIGHT));
        motionScreen.onItemClick(null, motionRows.getItems().get(row), row);
        Intent schedules = SettingsTestSupport.started(motionScreen, MotionDetectionToneActivity.class);

        MotionDetectionToneActivity list = support.build(MotionDetectionToneActivity.class, schedules);
        SettingItemRecyclerAdapter listRows = (SettingItemRecyclerAdapter) list.mRvList.getAdapter();
        List<SettingItemInfo> items = listRows.getItems();
        // the first channel's row, after the list's header
        list.onItemClick(null, items.get(1), 1);
        Intent scheduleIntent = SettingsTestSupport.started(list, ScheduleSettingActivity.class);
        // A default of -1 makes a missing channel extra fail here instead of passing as 0.
        assertEquals(0, scheduleIntent.getIntExtra("channel", -1));

        ScheduleSettingActivity schedule = support.build(ScheduleSettingActivity.class, scheduleIntent);
        // Checking the toggle is what the later getScheduleEnabled check expects to find as TRUE.
        schedule.mToggleCb.setChecked(true);
        schedule.findViewById(R.id.tv_dicate_left).performClick();
        // Idling after each click runs the screen's posted work before the next click.
        ShadowLooper.idleMainLooper();
        schedule.findViewById(R.id.tv_save_tone).performClick();
        ShadowLooper.idleMainLooper();

        // Before the menu finishes, a reread would still show the starting values.
        menu.finish();
        ShadowLooper.idleMainLooper();
        DeviceSettings camera = SettingsTestSupport.reread(device);
        assertEquals(Boolean.TRUE, camera.getScheduleEnabled(false, 0));
        // The first of the channel's stored masks must equal 0xffffff after the save.
        assertEquals(Integer.valueOf(0xffffff), camera.getScheduleMasks(false, 0).get(0));
    }

    @Test
    public void emptyStoredScheduleOpensAndArmsADay() throws Exception {
        // the camera keeps no hours at all for channel 0
        DeviceWrapper device = support.start("5007", 1, "toneSupported=true", "scheduleEnabled_0=true",
                "scheduleMasks_0=[]");
        // The menu is opened first and finished last, as in the test above. The schedule screen,
        // though, is built straight from an intent with uid_key and channel 0, skipping the motion
        // screen and the list.
        SingleSettingActivityV2 menu = support.openMenu(SingleSettingActivityV2.class, "5007");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleSettingActivity.class)
                .putExtra("uid_key", "5007").putExtra("channel", 0);
        ScheduleSettingActivity schedule = support.build(ScheduleSettingActivity.class, intent);

        // Even with no stored masks, the screen must open and take the tap. The final check then
        // needs at least one mask in the saved list, or get(0) throws.
        PhoneScreen.tap(schedule.findViewById(R.id.tv_dicate_left));
        PhoneScreen.tap(schedule.findViewById(R.id.tv_save_tone));
        menu.finish();
        ShadowLooper.idleMainLooper();

        assertEquals(Integer.valueOf(0xffffff), SettingsTestSupport.reread(device).getScheduleMasks(false, 0).get(0));
    }
}
