/*
 * Covers three week-schedule screens, each reached by a route. The push schedule opens from a row
 * on the motion page. The alarm schedule and the record schedule are opened by the router from a
 * plain activity. The shared helper arms the first day on each grid and leaves by the back arrow.
 * Each assertion then rereads the camera and finds the first day's mask at 0xFFFFFF.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The week schedules that the menus route to (push hours, a channel's alarm hours, the record
 * schedule): the whole of the first day armed on the grid reaches the camera as the screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScreensTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    /** Arms the first day and leaves by the back arrow. */
    private static void armFirstDay(TimerScheduleActivity screen) {
        screen.findViewById(R.id.tv_hour_indicate_left).performClick();
        screen.findViewById(R.id.iv_back).performClick();
        // Idling lets the work posted by the back press run before the caller rereads the camera.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pushScheduleFromTheMotionSettings() throws Exception {
        // Motion and push are both enabled so the motion page lists a push schedule row. That
        // schedule starts at zero for all seven days.
        DeviceWrapper device = support.start("5034", 1, "motionEnabled=true", "pushEnabled=true",
                "motionPushEnabled=true", "pushSchedule=[0,0,0,0,0,0,0]");
        SettingsTestSupport.routes(DeviceMotionSettingManagerActivity.class, MessagePushBitScheduleActivity.class);
        // the settings menu has read the camera before its pages open
        SettingsTestSupport.reread(device);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceMotionSettingManagerActivity.class)
                .putExtra("uid_key", "5034");
        DeviceMotionSettingManagerActivity motion = support.build(DeviceMotionSettingManagerActivity.class, intent);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) motion.mRecyclerView.getAdapter();
        String title = motion.getSourceString(StringResourceIds.PUSH_SCHEDULE);
        // Rows fill in as the camera answers, so the test polls for the title before it takes the
        // title's index.
        SettingsTestSupport.until(() -> SingleSettingActivityV2Test.titles(rows).contains(title));
        int row = SingleSettingActivityV2Test.titles(rows).indexOf(title);
        motion.onItemClick(null, rows.getItems().get(row), row);
        // The push schedule screen is built from the intent the motion page started, then armed
        // and left.
        armFirstDay(support.build(MessagePushBitScheduleActivity.class,
                SettingsTestSupport.started(motion, MessagePushBitScheduleActivity.class)));
        assertEquals(Integer.valueOf(0xFFFFFF), SettingsTestSupport.reread(device).getPushSchedule(false).get(0));
    }

    @Test
    public void alarmAndRecordSchedulesOnTheirRoutes() throws Exception {
        // Two channels make channel 1 exist. Its alarm schedule starts disabled with all days at
        // zero, and channel 0's timer schedule is zero too.
        DeviceWrapper device = support.start("5035", 2, "scheduleEnabled_1=false",
                "scheduleMasks_1=[0,0,0,0,0,0,0]", "timerSchedule_0=[0,0,0,0,0,0,0]");
        SettingsTestSupport.routes(PIRScheduleActivity.class, RecordScheduleActivity.class);
        SettingsTestSupport.reread(device);
        // A bare activity serves as the router's origin, so these schedule screens open without
        // any settings menu behind them.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing channel 1 points the PIR schedule at the second channel's masks.
        Router.build("com.bravora.modulemain.activity.setting.PIRScheduleActivity").with("uid_key", "5035")
                .with("channel", 1).go(from);
        armFirstDay(support.build(PIRScheduleActivity.class, SettingsTestSupport.started(from, PIRScheduleActivity.class)));
        // The record schedule route is given no channel; its result is checked in channel 0's
        // timer schedule.
        Router.build("com.bravora.modulemain.activity.setting.RecordScheduleActivity").with("uid_key", "5035").go(from);
        armFirstDay(support.build(RecordScheduleActivity.class, SettingsTestSupport.started(from, RecordScheduleActivity.class)));

        // Arming a day on the alarm schedule also enables that schedule, which started as false.
        assertEquals(Boolean.TRUE, SettingsTestSupport.reread(device).getScheduleEnabled(false, 1));
        assertEquals(Integer.valueOf(0xFFFFFF), SettingsTestSupport.reread(device).getScheduleMasks(false, 1).get(0));
        assertEquals(Integer.valueOf(0xFFFFFF), SettingsTestSupport.reread(device).getTimerSchedule(false, 0).get(0));
    }
}
