/*
 * Drives the schedule pages through Robolectric the way a user would: each test starts a scripted
 * camera, walks from the settings menu to the record page, the schedule list and the add or edit
 * page by taking the Intent each tap yields and building the next activity from it, then reads the
 * camera's stored schedule back to check what was saved. The X350Cameras field is shared by both
 * tests and stopped after each. Checks on pages and on the camera go through X350Cameras.until
 * rather than asserting at once.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The timed-record schedules, opened from the record page's schedule row (from the home row): a
 * new whole-day schedule for Monday, its time sheet confirmed as it opens, is saved on the camera
 * as the page shows it; a schedule edited beside the whole-week one replaces its own entry.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingTimeRecordScheduleActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        // Runs the main-thread tasks the pages left queued while the cameras are still running,
        // before they are stopped.
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void wholeDayScheduleIsSavedAsShown() throws Exception {
        // The first word is the camera's id, the same one connected() looks up below; the rest are
        // its starting options.
        cameras.start("7611 1 version=\"2.1.0\" model=\"X350\" motionRecordEnabled=true audioEnabled=false");
        X35DevSettingSingleActivity menu = X350Cameras.menuFromHome();
        DeviceWrapper camera = cameras.connected("7611");
        X35DevSettingVideoRecordActivity record = Robolectric.buildActivity(X35DevSettingVideoRecordActivity.class,
                X350Cameras.tap(menu, "setting_item_single_video_record_setting")).setup().get();
        Intent schedules = X350Cameras.tap(record, "record_setting_item_timing_record_schedule");
        // Asserting the target class here makes a wrong route fail at this step rather than as a
        // confusing failure on the next page.
        assertEquals(X35DevSettingTimeRecordScheduleActivity.class.getName(), schedules.getComponent().getClassName());

        X35DevSettingTimeRecordScheduleActivity list = Robolectric.buildActivity(X35DevSettingTimeRecordScheduleActivity.class, schedules).setup().get();
        PhoneScreen.tap(list.findViewById(R.id.schedule_add_btn));
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(X35DevSettingAddTRScheduleActivity.class.getName(), add.getComponent().getClassName());

        X35DevSettingAddTRScheduleActivity page = Robolectric.buildActivity(X35DevSettingAddTRScheduleActivity.class, add).setup().get();
        // The page fills its rows after it opens, so the save row is awaited before any row is
        // looked up by tag; row gives a negative index while a tag is not yet shown.
        X350Cameras.until(() -> X350Cameras.row(page, "time_record_save") >= 0);
        // day_1 picks Monday, which the check at the end expects back from the camera as Weekday
        // 1.
        PhoneScreen.tap(X350Cameras.rowView(page, X350Cameras.row(page, "time_record_day_1")));
        // a new schedule is the whole day; its time sheet, confirmed as it opens, keeps it so
        assertTrue(PhoneScreen.texts(page).contains("00:00-24:00"));
        PhoneScreen.tap(X350Cameras.rowView(page, X350Cameras.row(page, "time_record_time")));
        Dialog sheet = ShadowDialog.getLatestDialog();
        PhoneScreen.tap(sheet.findViewById(R.id.select_time_confirm_tv));
        assertTrue(PhoneScreen.texts(page).contains("00:00-24:00"));
        PhoneScreen.tap(X350Cameras.rowView(page, X350Cameras.row(page, "time_record_save")));
        // Waiting for the page to finish puts the camera query below after the save.
        X350Cameras.until(page::isFinishing);
        // One fresh query is sent here and the loop below sends no other; the page's 00:00-24:00
        // is expected back from the camera as 00:00:00 to 23:59:59.
        camera.getDevice().getOptions().newQuery().commit();
        X350Cameras.until(() -> {
            String saved = camera.getDevice().getOptions().getRecordSchedule(false);
            return saved != null && saved.contains("\"Weekday\":\"1\"") && saved.contains("\"BeginTime\":\"00:00:00\"")
                    && saved.contains("\"EndTime\":\"23:59:59\"");
        });
    }

    @Test
    public void editedScheduleReplacesItsOwnEntry() throws Exception {
        // The Java escapes leave a backslash before each inner quote, so the JSON list sits inside
        // the quoted timedRecordSchedule value: a whole-week entry and a Monday 08:00 to 10:00
        // entry, both with ID 0.
        cameras.start("7612 1 version=\"2.1.0\" model=\"X350\" motionRecordEnabled=true audioEnabled=false timedRecordSchedule=\"["
                + "{\\\"Weekday\\\":\\\"0,1,2,3,4,5,6\\\",\\\"ID\\\":0,\\\"BeginTime\\\":\\\"00:00:00\\\",\\\"EndTime\\\":\\\"23:59:59\\\"},"
                + "{\\\"Weekday\\\":\\\"1\\\",\\\"ID\\\":0,\\\"BeginTime\\\":\\\"08:00:00\\\",\\\"EndTime\\\":\\\"10:00:00\\\"}]\"");
        X35DevSettingSingleActivity menu = X350Cameras.menuFromHome();
        DeviceWrapper camera = cameras.connected("7612");
        X35DevSettingVideoRecordActivity record = Robolectric.buildActivity(X35DevSettingVideoRecordActivity.class,
                X350Cameras.tap(menu, "setting_item_single_video_record_setting")).setup().get();
        X35DevSettingTimeRecordScheduleActivity list = Robolectric.buildActivity(X35DevSettingTimeRecordScheduleActivity.class,
                X350Cameras.tap(record, "record_setting_item_timing_record_schedule")).setup().get();
        // the Monday row, below the whole-week one
        PhoneScreen.tap(PhoneScreen.find(list.getWindow().getDecorView(), "08:00-10:00"));
        // Tapping that row starts the edit page; its Intent is taken from the list's shadow and
        // used to build the page.
        Intent edit = Shadows.shadowOf(list).getNextStartedActivity();
        X35DevSettingAddTRScheduleActivity page = Robolectric.buildActivity(X35DevSettingAddTRScheduleActivity.class, edit).setup().get();
        X350Cameras.until(() -> X350Cameras.row(page, "time_record_save") >= 0);
        // day_2 adds Tuesday to the entry's Monday, giving Weekday 1,2 on the camera.
        PhoneScreen.tap(X350Cameras.rowView(page, X350Cameras.row(page, "time_record_day_2")));
        PhoneScreen.tap(X350Cameras.rowView(page, X350Cameras.row(page, "time_record_save")));
        X350Cameras.until(page::isFinishing);
        // Here the query is resent on each poll, so every check reads options fetched after the
        // save.
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            String saved = camera.getDevice().getOptions().getRecordSchedule(false);
            return saved != null && saved.contains("\"Weekday\":\"1,2\"");
        });
        // The whole stored list, spaces removed, must equal the one edited entry: same times and
        // ID, days 1,2, and no other entry left in the list.
        assertEquals("[{\"Weekday\":\"1,2\",\"ID\":0,\"BeginTime\":\"08:00:00\",\"EndTime\":\"10:00:00\"}]",
                camera.getDevice().getOptions().getRecordSchedule(false).replace(" ", ""));
    }
}
