/*
 * Opens the record settings through the router while the settings menu is up, then changes the
 * record type in a dialog fragment and arms the timed schedule on a third screen. The camera is
 * read back twice. The first read checks that the schedule is already saved while the record type
 * still holds its old value. The second, after the menu finishes, checks that the new type has
 * arrived. Every screen is built through SettingsTestSupport, so tearDown's stop() destroys them.
 */
package com.bravora.modulemain.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.bravora.modulemain.R;
import com.bravora.modulemain.adapter.SettingItemRecyclerAdapter;
import com.bravora.modulesrc.StringResourceIds;
import com.chenenyu.router.Router;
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
 * The record settings of a camera opened while its settings menu is up (by the record settings'
 * route): the record type picked there reaches the camera when the menu closes, and the timed
 * record schedule, armed for the whole of Sunday, is sent as soon as its screen is left.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordTypeTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void recordTypeAndTimedScheduleAreKeptByTheCamera() throws Exception {
        // The record type starts at main so the change to sub can be seen. Channel 0's timer
        // schedule starts at zero for all seven days.
        DeviceWrapper device = support.start("5007", 1, "sdCardCheck=true", "sdRecordType=\"main\"",
                "timingSchedule=true", "timerSchedule_0=[0,0,0,0,0,0,0]");
        SettingsTestSupport.routes(RecordTypeActivity.class, TimerScheduleActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSettingActivityV2.class)
                .putExtra("uid_key", "5007");
        SingleSettingActivityV2 menu = support.build(SingleSettingActivityV2.class, intent);
        // Polls with the main looper idling until the menu has read the camera, and fails after 10
        // seconds.
        SettingsTestSupport.until(() -> menu.deviceReady);

        // Opens by the route key, which is the class name, with the uid and channel 0. The started
        // intent is then taken from the menu's shadow, not built by hand.
        Router.build("com.bravora.modulemain.activity.setting.RecordTypeActivity").with("uid_key", "5007")
                .with("channel", 0).go(menu);
        Intent recordIntent = SettingsTestSupport.started(menu, RecordTypeActivity.class);
        RecordTypeActivity record = support.build(RecordTypeActivity.class, recordIntent);
        SettingItemRecyclerAdapter rows = (SettingItemRecyclerAdapter) record.mContainRv.getAdapter();
        List<String> titles = SingleSettingActivityV2Test.titles(rows);
        // The assertion message carries the full list of titles, so a missing row shows what was
        // listed instead.
        assertTrue(titles.toString(), titles.contains(record.getSourceString(StringResourceIds.timerScheduleTitle)));

        // record type: the sub stream, from its dialog
        int row = titles.indexOf(record.getSourceString(StringResourceIds.recordTypeTitle));
        // onItemClick is called with a null view; the row's item and its index are what select the
        // action.
        record.onItemClick(null, rows.getItems().get(row), row);
        ShadowLooper.idleMainLooper();
        // The record type dialog is a fragment tagged with the activity's simple name. The first
        // child of its first view group is tapped.
        Fragment dialog = record.getSupportFragmentManager().findFragmentByTag("RecordTypeActivity");
        ((ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(0)).getChildAt(0).performClick();

        // timed schedule: all of the first day
        row = titles.indexOf(record.getSourceString(StringResourceIds.timerScheduleTitle));
        record.onItemClick(null, rows.getItems().get(row), row);
        // The schedule screen was started by the record screen, so its intent is read from that
        // screen's shadow.
        Intent timerIntent = SettingsTestSupport.started(record, TimerScheduleActivity.class);
        TimerScheduleActivity timer = support.build(TimerScheduleActivity.class, timerIntent);
        timer.findViewById(R.id.tv_hour_indicate_left).performClick();
        timer.findViewById(R.id.iv_back).performClick();
        ShadowLooper.idleMainLooper();
        // The first day reads 0xFFFFFF (the low 24 bits set) as soon as the schedule screen is
        // left. The record type still reads main, so that choice has not been sent yet.
        assertEquals(Integer.valueOf(0xFFFFFF), SettingsTestSupport.reread(device).getTimerSchedule(false, 0).get(0));
        assertEquals("main", SettingsTestSupport.reread(device).getSdRecordType(false));

        // Only finishing the menu and idling the looper sends the record type, so the reread that
        // follows finds sub.
        menu.finish();
        ShadowLooper.idleMainLooper();
        DeviceSettings camera = SettingsTestSupport.reread(device);
        assertEquals("sub", camera.getSdRecordType(false));
    }
}
