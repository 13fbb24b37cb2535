package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowLooper;

/**
 * The timed-record schedules, opened from the record page's schedule row: a schedule added for
 * Monday is saved on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingTimeRecordScheduleActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void addedScheduleIsSavedOnTheCamera() throws Exception {
        cameras.start("7611 1 version=\"2.1.0\" model=\"X350\" motionRecordEnabled=true audioEnabled=false");
        DeviceWrapper camera = cameras.connected("7611");
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7611")).setup().get();
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_video_record_setting") >= 0);
        Intent open = X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_video_record_setting"));
        X35DevSettingVideoRecordActivity record = Robolectric.buildActivity(X35DevSettingVideoRecordActivity.class, open).setup().get();
        X350Cameras.until(() -> X350Cameras.row(record, "record_setting_item_timing_record_schedule") >= 0);
        Intent schedules = X350Cameras.open(record, X350Cameras.row(record, "record_setting_item_timing_record_schedule"));
        assertEquals(X35DevSettingTimeRecordScheduleActivity.class.getName(), schedules.getComponent().getClassName());

        X35DevSettingTimeRecordScheduleActivity list = Robolectric.buildActivity(X35DevSettingTimeRecordScheduleActivity.class, schedules).setup().get();
        assertTrue(PhoneScreen.visible(list.findViewById(R.id.schedule_add_btn)));
        list.findViewById(R.id.schedule_add_btn).performClick();
        Intent add = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(X35DevSettingAddTRScheduleActivity.class.getName(), add.getComponent().getClassName());

        X35DevSettingAddTRScheduleActivity page = Robolectric.buildActivity(X35DevSettingAddTRScheduleActivity.class, add).setup().get();
        X350Cameras.until(() -> X350Cameras.row(page, "time_record_save") >= 0);
        X350Cameras.rowView(page, X350Cameras.row(page, "time_record_day_1")).performClick();
        X350Cameras.until(() -> X350Cameras.row(page, "time_record_save") >= 0);
        X350Cameras.rowView(page, X350Cameras.row(page, "time_record_save")).performClick();
        X350Cameras.until(page::isFinishing);
        camera.getDevice().getOptions().newQuery().commit();
        X350Cameras.until(() -> {
            String saved = camera.getDevice().getOptions().getRecordSchedule(false);
            return saved != null && saved.contains("\"Weekday\":\"1\"") && saved.contains("\"BeginTime\":\"00:00:00\"");
        });
    }
}
