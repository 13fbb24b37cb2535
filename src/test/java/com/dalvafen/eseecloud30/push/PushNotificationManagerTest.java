/*
 * Checks how pushes reach the open app: a notification-click intent handed to PushHandleReceiver,
 * and a push broadcast sent through LocalBroadcastManager. Each is expected to start a specific
 * screen. Every test first calls openHome, which starts the harness with device 2101, loads
 * devices, runs the application's initialize and builds X35MainActivity. openHome also drains the
 * starts the home screen makes on its own, so the next recorded start is the one the push caused.
 * tearDown idles the main looper before stopping the harness so queued work runs first.
 */
package com.dalvafen.eseecloud30.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravora.commonutils.network.ActivityStack;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.activity.TempActivity;
import com.bravora.modulemain.alertmessage.PushAlertMessageDisplayActivity;
import com.bravora.modulemain.mvpdisplay.activity.X35MainActivity;
import com.dalvafen.eseecloud30.application.MyApplication;
import com.dalvafen.eseecloud30.receiver.PushHandleReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Pushes reaching the open app: an opened doorbell notification opens the call page, an alarm push its alarm. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationManagerTest {

    /**
     * Harness started with device 2101 in openHome and stopped in tearDown, one run per test.
     */
    private final HomeTestSupport world = new HomeTestSupport();

    @After
    public void tearDown() {
        // Runs work the test left on the main looper before the harness stops.
        ShadowLooper.idleMainLooper();
        world.stop();
    }

    private Application openHome() throws Exception {
        world.start("2101");
        world.loadDevices();
        // what accepting the privacy dialog at first start does (the holder keeps the first test's app)
        ((MyApplication) RuntimeEnvironment.getApplication()).initialize();
        Robolectric.buildActivity(X35MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        // Without this drain, the next getNextStartedActivity could return one of the home
        // screen's own starts instead of the push's screen.
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) {
            // the home screen's own starts
        }
        return app;
    }

    @Test
    public void anOpenedDoorbellNotificationOpensTheCallPage() throws Exception {
        Application app = openHome();
        // Current time in seconds, used for both time fields of the colon-separated payload.
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        Intent click = new Intent(ActivityStack.ACTION_NOTIFICATION_CLICK);
        // Colon-separated fields: device 2101, event doorbell_call, 0, the two times, an empty
        // field and 0.
        click.putExtra(ActivityStack.EXTRA_NOTIFICATION, "2101:doorbell_call:0:" + now + ":" + now + "::0");
        // The receiver is called directly with the click intent; no broadcast registration is
        // involved.
        new PushHandleReceiver().onReceive(app, click);
        ShadowLooper.idleMainLooper();
        Intent call = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(call);
        assertEquals(TempActivity.class.getName(), call.getComponent().getClassName());
        // The call page receives the device id in its uid_key extra.
        assertEquals("2101", call.getStringExtra("uid_key"));
    }

    @Test
    public void anOpenedAlarmWithNoTimezoneOrOffsetOpensTheAlarm() throws Exception {
        Application app = openHome();
        // the empty timezone and offset at the end fall off the colon split
        Intent click = new Intent(ActivityStack.ACTION_NOTIFICATION_CLICK);
        click.putExtra(ActivityStack.EXTRA_NOTIFICATION, "2101:human_detection:0:1700000000:1700000000::");
        new PushHandleReceiver().onReceive(app, click);
        ShadowLooper.idleMainLooper();
        Intent alarm = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(alarm);
        assertEquals(PushAlertMessageDisplayActivity.class.getName(), alarm.getComponent().getClassName());
    }

    @Test
    public void anAlarmPushOnAVendorChannelOpensTheAlarm() throws Exception {
        Application app = openHome();
        // the phone's vendor push channel is bound: alarms come in over MQTT too
        UserPreferences.getInstance().setBindPushPlatform("huawei");
        Intent push = new Intent(ActivityStack.pushAction);
        // Unlike the click tests, this payload has a percent-encoded timezone (GMT+08:00) and a
        // final 0.
        push.putExtra(ActivityStack.extraPushContent, "2101:human_detection:0:1700000000:1700000000:GMT%2B08%3A00:0");
        push.putExtra(ActivityStack.extraDeviceId, "2101");
        // sendBroadcast on LocalBroadcastManager only queues delivery to receivers registered with
        // it in this process; delivery happens on the main looper.
        LocalBroadcastManager.getInstance(app).sendBroadcast(push);
        // Idling the main looper delivers the local broadcast and runs its handling, after which
        // the alarm screen's start is recorded.
        ShadowLooper.idleMainLooper();
        Intent alarm = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(alarm);
        assertEquals(PushAlertMessageDisplayActivity.class.getName(), alarm.getComponent().getClassName());
    }
}
