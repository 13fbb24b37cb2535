/*
 * Exercises the detection alarm page against started test cameras. Each test starts a camera from
 * a spec string and reaches the page through openAlarmPage, which goes via the settings menu's
 * detection alarm row. It then acts on a row, a dialog or a further page. Finally, untilCamera
 * polls the camera's options until the new value is read back. The sound tests go on to the sound
 * page and then to either the tone list or the volume sheet. The schedule and area test drives the
 * grid and area pages, and it hands the grid's result back to the alarm page itself.
 */
package com.bravora.modulemain.x350.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;

import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.testing.PhoneScreen;
import com.bravora.modulemain.R;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.Predicate;

/**
 * The detection alarm page, opened from a camera's settings menu: it shows the camera's alarm
 * switch and sensitivity, and a changed sensitivity and the switch turned off reach the camera;
 * from its sound row, the tone picked on the tone page is set on the camera, and an alarm volume
 * dragged on the volume sheet stays when the sheet is confirmed; a weekly schedule picked
 * on its grid and an area picked on the area page are set on the camera.
 */
@RunWith(RobolectricTestRunner.class)
public class X35DevSettingDetectionAlarmActivityTest {

    /**
     * Camera harness for this test; it is started per test with a spec string and stopped in
     * tearDown.
     */
    private final X350Cameras cameras = new X350Cameras();

    @After
    public void tearDown() {
        // Lets queued main-looper work run before the cameras stop.
        ShadowLooper.idleMainLooper();
        cameras.stop();
    }

    /** The detection alarm page of the camera, opened through its settings menu's row. */
    private X35DevSettingDetectionAlarmActivity openAlarmPage(String did) throws Exception {
        // The camera is connected before any page is built. The menu's rows load asynchronously,
        // so the detection alarm row is awaited before it is opened.
        cameras.connected(did);
        X35DevSettingSingleActivity menu = Robolectric.buildActivity(X35DevSettingSingleActivity.class,
                X350Cameras.settingIntent(X35DevSettingSingleActivity.class, did)).setup().get();
        X350Cameras.until(() -> X350Cameras.row(menu, "setting_item_single_detection_alarm") >= 0);
        Intent open = X350Cameras.open(menu, X350Cameras.row(menu, "setting_item_single_detection_alarm"));
        // Fails early if the menu row targets any page other than the detection alarm page.
        assertEquals(X35DevSettingDetectionAlarmActivity.class.getName(), open.getComponent().getClassName());
        X35DevSettingDetectionAlarmActivity alarm = Robolectric.buildActivity(X35DevSettingDetectionAlarmActivity.class, open).setup().get();
        // Returned only once the sensitivity row exists, so callers can look it up at once.
        X350Cameras.until(() -> X350Cameras.row(alarm, "detection_setting_item_det_alarm_level") >= 0);
        return alarm;
    }

    /**
     * Each poll first commits a new options query and then tests the options. until repeats this,
     * so a value set from a page is accepted once a query reads it back from the camera.
     */
    private static void untilCamera(DeviceWrapper camera, Predicate<DeviceSettings> read) throws InterruptedException {
        X350Cameras.until(() -> {
            camera.getDevice().getOptions().newQuery().commit();
            return read.test(camera.getDevice().getOptions());
        });
    }

    @Test
    public void switchAndSensitivityAreReadAndSetOnTheCamera() throws Exception {
        // motionLevel=1 is expected to show as Medium on the level row, and motion enabled is
        // expected to show the switch checked.
        cameras.start("7621 1 version=\"2.1.0\" model=\"X350\" motionEnabled=true motionLevel=1 motionPushEnabled=true");
        X35DevSettingDetectionAlarmActivity alarm = openAlarmPage("7621");
        DeviceWrapper camera = cameras.connected("7621");
        android.view.View levelRow = X350Cameras.rowView(alarm, X350Cameras.row(alarm, "detection_setting_item_det_alarm_level"));
        assertEquals("Medium", ((android.widget.TextView) levelRow.findViewById(R.id.setting_item_right_tv)).getText().toString());
        assertTrue(((com.bravora.commonutils.weight.SwitchButton) X350Cameras.rowView(alarm, X350Cameras.row(alarm, "detection_setting_item_det_alarm_on_off"))
                .findViewById(R.id.setting_check_switch)).isChecked());

        // The level row opens a dialog with a seek bar. setProgress does not report a finished
        // drag, so onStopTrackingTouch is called directly to make the page send the level.
        // Progress 2 is then read back from the camera as level 2.
        levelRow.performClick();
        ShadowLooper.idleMainLooper();
        SeekBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.level_seek_bar);
        bar.setProgress(2);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        untilCamera(camera, options -> Integer.valueOf(2).equals(options.getMotionLevel(false)));

        // Turning the switch off raises a MessageDialog. Motion reads as disabled on the camera
        // only after its confirm is tapped.
        X350Cameras.rowView(alarm, X350Cameras.row(alarm, "detection_setting_item_det_alarm_on_off"))
                .findViewById(R.id.setting_check_switch).performClick();
        ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((MessageDialog) confirm).confirmTv.performClick();
        untilCamera(camera, options -> Boolean.FALSE.equals(options.getMotionEnabled(false)));
    }

    @Test
    public void toneChosenOnTheTonePageIsSetOnTheCamera() throws Exception {
        // Voice alarm starts on. After row 0 of the tone list is chosen and saved, the camera must
        // read it as off.
        cameras.start("7622 1 version=\"2.1.0\" model=\"X350\" motionEnabled=true motionLevel=1 alertTone=true alarmVolume=50 voiceAlarmEnabled=true");
        X35DevSettingDetectionAlarmActivity alarm = openAlarmPage("7622");
        DeviceWrapper camera = cameras.connected("7622");
        Intent soundIntent = X350Cameras.open(alarm, X350Cameras.row(alarm, "detection_setting_item_det_alarm_sound"));
        X35DevSettingDetectionAlarmSoundActivity sound = Robolectric.buildActivity(X35DevSettingDetectionAlarmSoundActivity.class, soundIntent).setup().get();
        X350Cameras.until(() -> X350Cameras.row(sound, "item_det_alarm_sound_setting_sound_select") >= 0);
        Intent toneIntent = X350Cameras.open(sound, X350Cameras.row(sound, "item_det_alarm_sound_setting_sound_select"));
        assertEquals(X35DevSettingDetectAlarmWarningToneSelectActivity.class.getName(), toneIntent.getComponent().getClassName());

        X35DevSettingDetectAlarmWarningToneSelectActivity tones = Robolectric.buildActivity(
                X35DevSettingDetectAlarmWarningToneSelectActivity.class, toneIntent).setup().get();
        // More than one row shows the tone list has loaded.
        X350Cameras.until(() -> ((androidx.recyclerview.widget.RecyclerView) tones.findViewById(R.id.common_list_rv)).getAdapter().getItemCount() > 1);
        X350Cameras.rowView(tones, 0).performClick();
        // The title bar action saves the choice; the tone page then finishes.
        tones.findViewById(R.id.title_bar_action_btn).performClick();
        untilCamera(camera, options -> Boolean.FALSE.equals(options.getVoiceAlarmEnabled(false)));
        X350Cameras.until(tones::isFinishing);
    }

    @Test
    public void volumeKeptByConfirmStaysOnTheCamera() throws Exception {
        // Alarm volume starts at 50.
        cameras.start("7624 1 version=\"2.1.0\" model=\"X350\" motionEnabled=true motionLevel=1 alertTone=true alarmVolume=50");
        X35DevSettingDetectionAlarmActivity alarm = openAlarmPage("7624");
        DeviceWrapper camera = cameras.connected("7624");
        Intent soundIntent = X350Cameras.open(alarm, X350Cameras.row(alarm, "detection_setting_item_det_alarm_sound"));
        X35DevSettingDetectionAlarmSoundActivity sound = Robolectric.buildActivity(X35DevSettingDetectionAlarmSoundActivity.class, soundIntent).setup().get();
        X350Cameras.until(() -> X350Cameras.row(sound, "item_det_alarm_sound_setting_sound_select_alarm_volume") >= 0);
        PhoneScreen.tap(X350Cameras.rowView(sound, X350Cameras.row(sound, "item_det_alarm_sound_setting_sound_select_alarm_volume")));
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        SeekBar bar = sheet.findViewById(R.id.alarm_volume_seek_bar);
        // A drag to 80 sends 80 to the camera on stop-tracking, before the sheet is confirmed.
        bar.setProgress(80);
        Shadows.shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        untilCamera(camera, options -> Integer.valueOf(80).equals(options.getAlarmVolume(false)));

        // After confirm, 25 rounds of idling plus a 20 ms sleep let delayed work on both sides
        // settle, about 0.5 s in all. The camera must still read 80, not the 50 it started with,
        // and the sound page must show 80.
        PhoneScreen.tap(PhoneScreen.find(sheet.getWindow().getDecorView(), sound.getString(R.string.x35_main_confirm)));
        for (int i = 0; i < 25; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        untilCamera(camera, options -> Integer.valueOf(80).equals(options.getAlarmVolume(false)));
        assertTrue(PhoneScreen.texts(sound).contains("80"));
    }

    @Test
    public void scheduleAndAreaAreSetOnTheCamera() throws Exception {
        // Schedule 0 starts disabled with all seven day masks 0. The area starts in region mode
        // with a 2 by 2 split and both row masks 0.
        cameras.start("7623 1 version=\"2.1.0\" model=\"X350\" motionEnabled=true motionLevel=1 scheduleEnabled_0=false"
                + " scheduleMasks_0=[0,0,0,0,0,0,0] detectionMode=\"region\" regionSplit=[2,2] regionMasks=[0,0]");
        X35DevSettingDetectionAlarmActivity alarm = openAlarmPage("7623");
        DeviceWrapper camera = cameras.connected("7623");
        X350Cameras.rowView(alarm, X350Cameras.row(alarm, "detection_setting_item_det_alarm_time_range")).performClick();
        ShadowLooper.idleMainLooper();
        Dialog range = ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView options = range.findViewById(R.id.dev_setting_list_rv);
        PhoneScreen.texts(range);
        // Position 1 of the time range sheet opens the weekly grid.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent gridIntent = Shadows.shadowOf(alarm).getNextStartedActivity();
        X35DevSettingExcelScheduleActivity grid = Robolectric.buildActivity(X35DevSettingExcelScheduleActivity.class, gridIntent).setup().get();
        androidx.recyclerview.widget.RecyclerView cells = grid.findViewById(R.id.schedule_view);
        android.view.View save = grid.findViewById(R.id.title_bar_action_btn);
        assertTrue(PhoneScreen.visible(save) && PhoneScreen.visible(cells.findViewHolderForAdapterPosition(0).itemView));
        // Tapping grid cell 0 and saving must enable schedule 0 and change the first day's mask
        // from 0 to 1. The grid's result is handed to the alarm page here, since Robolectric does
        // not route it between separately built activities.
        cells.findViewHolderForAdapterPosition(0).itemView.performClick();
        save.performClick();
        Shadows.shadowOf(alarm).receiveResult(gridIntent, android.app.Activity.RESULT_OK, Shadows.shadowOf(grid).getResultIntent());
        untilCamera(camera, o -> Boolean.TRUE.equals(o.getScheduleEnabled(false, 0))
                && Integer.valueOf(1).equals(o.getScheduleMasks(false, 0).get(0)));

        Intent areaIntent = X350Cameras.open(alarm, X350Cameras.row(alarm, "detection_setting_item_det_alarm_area"));
        X35DevSettingDetectCordonAreaActivity area = Robolectric.buildActivity(X35DevSettingDetectCordonAreaActivity.class, areaIntent).setup().get();
        // The cell grid is the first child of the confirm button's parent, and the cell taken is
        // the first cell of its first row.
        android.view.ViewGroup root = (android.view.ViewGroup) area.findViewById(R.id.detect_area_confirm_btn).getParent();
        PhoneScreen.texts(area);
        android.view.View cell = ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0);
        assertTrue(PhoneScreen.visible(cell) && PhoneScreen.visible(area.findViewById(R.id.detect_area_confirm_btn)));
        cell.performClick();
        area.findViewById(R.id.detect_area_confirm_btn).performClick();
        // After the top-left cell is tapped and confirmed, the row masks go from [0, 0] to [2, 0],
        // and the area page finishes.
        untilCamera(camera, o -> java.util.Arrays.asList(2L, 0L).equals(o.getRegionMasks(false)));
        X350Cameras.until(area::isFinishing);
    }
}
