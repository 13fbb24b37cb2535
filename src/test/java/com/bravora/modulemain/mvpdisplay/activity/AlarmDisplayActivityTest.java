package com.bravora.modulemain.mvpdisplay.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bradelor.moduleperson.activity.alarm.MessageAlertActivity;
import com.bradelor.moduleperson.adapter.MsgAlertRecycleAdapter;
import com.bravora.modulemain.activity.setting.SettingsTestSupport;
import com.chenenyu.router.Router;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A motion alarm tapped in the device's alarm list plays its recording from the camera's SD card.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDisplayActivityTest {

    private final SettingsTestSupport support = new SettingsTestSupport();

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void tappedAlarmPlaysItsRecording() throws Exception {
        // an alarm early today: the recordings are looked for from before midnight on
        long alarm = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond() + 100;
        // the camera's recordings run on its own clock: the alarm's zone (the phone's when the alarm names none)
        long local = alarm + java.util.TimeZone.getDefault().getRawOffset() / 1000;
        DeviceWrapper device = support.start("5038", 1, "record=0:" + (local - 10) + ":" + (local + 50) + ":1");
        support.cloud.addAlarm("5038", "md", 0, alarm);
        device.getAlarm().setPushNode("127.0.0.1");
        // the alarm list's picture cache, as the application starts it
        com.bravora.commonutils.prefs.LocalCacheManager.init(org.robolectric.RuntimeEnvironment.getApplication());
        SettingsTestSupport.routes(MessageAlertActivity.class, AlarmDisplayActivity.class);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Router.build("com.bradelor.moduleperson.activity.alarm.MessageAlertActivity").with("uid_key", "5038").go(home);
        MessageAlertActivity alerts = support.build(MessageAlertActivity.class,
                SettingsTestSupport.started(home, MessageAlertActivity.class));
        RecyclerView list = alerts.findViewById(com.bradelor.moduleperson.R.id.recycler_view);
        MsgAlertRecycleAdapter adapter = (MsgAlertRecycleAdapter) list.getAdapter();
        SettingsTestSupport.until(() -> adapter.getMessages().size() == 1);
        // the window lays the list out at the phone's size: the alarm's row shows
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(com.bravora.commonutils.testing.PhoneScreen.visible(row));
        row.performClick();

        Intent open = SettingsTestSupport.started(alerts, AlarmDisplayActivity.class);
        assertEquals(alarm, ((AlertMessageInfo) open.getSerializableExtra("message_info")).getTime());
        AlarmDisplayActivity screen = support.build(AlarmDisplayActivity.class, open);
        SettingsTestSupport.until(screen::isPlaying);
        assertTrue(screen.isPlaying());
    }
}
