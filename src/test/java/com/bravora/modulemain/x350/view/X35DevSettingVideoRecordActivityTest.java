/*
 * Checks the record page against a scripted camera in two ways: a switch on the page must change
 * the camera's audio option, and a mode picked in the page's sheet must reach the camera and every
 * place that shows it. Pages are built with Robolectric from the Intents that taps on the menu
 * produce; the first test builds the menu straight from a settings Intent for the camera's id, the
 * second reaches it from the home screen. Results are awaited with X350Cameras.until, and the
 * shared cameras are stopped after each test.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.bravora.commonutils.testing.PhoneScreen;

import com.bravora.modulemain.R;
import com.bravora.modulesrc.StringResourceIds;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The record page, opened from a camera's settings menu: turning recorded sound on sets it on the
 * camera, and a record mode chosen in its sheet is set on the camera and shown on the page, in the
 * menu's record row and on the page reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingVideoRecordActivityTest {

    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        // Drains queued main-thread work before the cameras are stopped.
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    @Test
    public void recordedSoundIsSetOnTheCamera() throws Exception {
        // The camera starts with audio off, so only the page's switch can make the final check
        // pass.
        cameras.start("7601 1 version=\"2.1.0\" model=\"X350\" motionRecordEnabled=true audioEnabled=false");
        DeviceWrapper camera = cameras.connected("7601");
        X35DevSettingVideoRecordActivity record = open(Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, "7601")).setup().get());
        X350Cameras.until(() -> X350Cameras.row(record, "record_setting_item_audio_enabled") >= 0);
        // The click goes to the switch inside the row, not to the row itself.
        X350Cameras.rowView(record, X350Cameras.row(record, "record_setting_item_audio_enabled"))
                .findViewById(R.id.setting_check_switch).performClick();
        // Each poll sends a new query and then reads the audio option; Boolean.TRUE.equals lets a
        // null value fail the check instead of throwing.
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            return Boolean.TRUE.equals(camera.getDevice().getOptions().getAudioEnabled(false));
        });
    }

    @Test
    public void chosenRecordModeShowsInTheMenuAndOnReopening() throws Exception {
        // a camera that records always
        cameras.start("7602 1 version=\"2.1.0\" model=\"X350\" fullTimeRecord=true eventRecord=false");
        X35DevSettingSingleActivity menu = X350Cameras.menuFromHome();
        DeviceWrapper camera = cameras.connected("7602");
        // Both labels come from string resources, so the checks match the text the pages show for
        // each mode.
        String always = menu.getString(StringResourceIds.record_mode_always);
        String event = menu.getString(StringResourceIds.record_mode_event);
        // Waiting for the always label shows the menu has read the camera's starting mode before
        // anything is changed.
        X350Cameras.until(() -> PhoneScreen.texts(menu).contains(always));
        X35DevSettingVideoRecordActivity record = Robolectric.buildActivity(X35DevSettingVideoRecordActivity.class,
                X350Cameras.tap(menu, "setting_item_single_video_record_setting")).setup().get();
        X350Cameras.until(() -> PhoneScreen.texts(record).contains(always));
        PhoneScreen.tap(X350Cameras.rowView(record, X350Cameras.row(record, "record_setting_item_record_mode")));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The choice is made by finding the event label among the sheet's views and tapping it.
        PhoneScreen.tap(PhoneScreen.find(sheet.getWindow().getDecorView(), event));
        X350Cameras.until(() -> PhoneScreen.texts(record).contains(event));
        // Leaving through the title bar's back button finishes the page, and the menu's row must
        // then update without the menu being rebuilt.
        PhoneScreen.tap(record.findViewById(R.id.title_bar_back_btn));
        assertTrue(record.isFinishing());
        // the menu's record row follows, and the page shows the mode again when reopened
        X350Cameras.until(() -> PhoneScreen.texts(menu).contains(event));
        X35DevSettingVideoRecordActivity again = Robolectric.buildActivity(X35DevSettingVideoRecordActivity.class,
                X350Cameras.tap(menu, "setting_item_single_video_record_setting")).setup().get();
        X350Cameras.until(() -> PhoneScreen.texts(again).contains(event));
        camera.getDevice().getOptions().newQuery().commit();
        // The camera must hold both flags switched from its start: event recording on and
        // full-time recording off.
        X350Cameras.until(() -> Boolean.TRUE.equals(camera.getDevice().getOptions().getEventRecord(false))
                && Boolean.FALSE.equals(camera.getDevice().getOptions().getFullTimeRecord(false)));
    }

    /** The record page, opened from the camera's settings menu. */
    private static X35DevSettingVideoRecordActivity open(X35DevSettingSingleActivity menu) throws InterruptedException {
        // The row is awaited first because the menu fills its rows after opening; X350Cameras.open
        // then yields the Intent for that row's position.
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_video_record_setting") >= 0);
        Intent open = X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_video_record_setting"));
        assertEquals(X35DevSettingVideoRecordActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(X35DevSettingVideoRecordActivity.class, open).setup().get();
    }
}
