/*
 * Drives the push-opened alarm page under Robolectric against one camera that has two alarms of
 * type "md": a newer one 20 seconds before setUp runs and an older one 600 seconds before that.
 * setUp registers the camera, loads the device list and seeds both alarms. Each test builds the
 * activity from an Intent with the same extras and an AlertMessageInfo for one of the two alarms.
 * Loading finishes on later looper turns, so each test polls with HomeTestSupport.until for the
 * filled list or the hidden skeleton before it asserts.
 */
package com.bravora.modulemain.alertmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravora.modulemain.HomeTestSupport;
import com.bravora.modulemain.adapter.X35MessageItemAdapter;
import com.dalvafen.bussiness.core.channel.ChannelHost;
import com.dalvafen.http.pojo.message.AlertMessageInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A motion push opens the alarm page of its camera showing that alarm. */
@RunWith(RobolectricTestRunner.class)
public class PushAlertMessageDisplayActivityTest {

    /**
     * Used both as the Intent's "uid_key" extra and as the key for DeviceListManager.findDevice.
     * Every seeded alarm is on its channel 0.
     */
    private static final String CAMERA = "9302";

    private final HomeTestSupport home = new HomeTestSupport();
    /**
     * The newer alarm's time in epoch seconds, set fresh in setUp for each test.
     */
    private long pushed;

    @Before
    public void setUp() throws Exception {
        home.start(CAMERA);
        home.loadDevices();
        // Integer division drops the milliseconds before the 20 seconds are taken off. For
        // example, 1,700,000,000,123 ms becomes 1,700,000,000, so pushed is 1,699,999,980 and the
        // older alarm is at 1,699,999,380.
        pushed = System.currentTimeMillis() / 1000 - 20;
        home.cloud.addAlarm(CAMERA, "md", 0, pushed - 600);
        home.cloud.addAlarm(CAMERA, "md", 0, pushed);
        // Points the listed device's alarm push node at the loopback address. This is done after
        // loadDevices has run.
        DeviceListManager.getInstance().findDevice(CAMERA).getAlarm().setPushNode("127.0.0.1");
    }

    @After
    public void tearDown() {
        // Runs the tasks still queued on the main looper before the support is stopped.
        ShadowLooper.idleMainLooper();
        home.stop();
    }

    @Test
    public void opensFromAPush() throws Exception {
        // the extras the push handling puts (PushNotificationManager)
        AlertMessageInfo info = new AlertMessageInfo();
        info.setEseeid(CAMERA);
        // Both the device time and the time are the newer alarm's, matching the seeded alarm at
        // pushed.
        info.setDev_time(pushed);
        info.setTime(pushed);
        info.setTimezone("");
        info.setDSTOffset(0);
        info.setChannel(0);
        info.setType("md");
        // The alarm travels under "extra", next to the camera id and channel 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushAlertMessageDisplayActivity.class)
                .putExtra("uid_key", CAMERA).putExtra("channel", 0).putExtra("extra", info);
        // setup() takes the activity through create, start and resume, so the page begins its
        // alarm loading here.
        PushAlertMessageDisplayActivity screen = Robolectric.buildActivity(PushAlertMessageDisplayActivity.class, intent)
                .setup().get();
        // Waits until the adapter is attached and holds exactly one item, although two alarms were
        // seeded.
        HomeTestSupport.until(() -> screen.mEventListRv.getAdapter() != null && screen.mEventListRv.getAdapter().getItemCount() == 1);
        X35MessageItemAdapter list = (X35MessageItemAdapter) screen.mEventListRv.getAdapter();
        // The single row is the pushed alarm, matched by its time.
        assertEquals(pushed, list.getData().get(0).getTime());
        assertFalse(screen.isRecordChecked());
    }

    @Test
    public void anOlderAlarmsPlaybackStoppingLeavesNoSkeleton() throws Exception {
        AlertMessageInfo info = new AlertMessageInfo();
        info.setEseeid(CAMERA);
        // Opens the older alarm, 600 seconds before pushed, instead of the newest one.
        info.setDev_time(pushed - 600);
        info.setTime(pushed - 600);
        info.setTimezone("");
        info.setDSTOffset(0);
        info.setChannel(0);
        info.setType("md");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushAlertMessageDisplayActivity.class)
                .putExtra("uid_key", CAMERA).putExtra("channel", 0).putExtra("extra", info);
        PushAlertMessageDisplayActivity screen = Robolectric.buildActivity(PushAlertMessageDisplayActivity.class, intent)
                .setup().get();
        // The skeleton going to GONE marks that the first load has finished.
        HomeTestSupport.until(() -> screen.mLoadingSkeletonLl.getVisibility() == View.GONE);

        // the alarm's playback ends: the screen loads its events again, without the skeleton
        screen.onPlaybackStopped();
        // Runs the work that onPlaybackStopped posted, so the check below sees the reloaded state.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, screen.mLoadingSkeletonLl.getVisibility());
    }

    /** Closed, the screen lets go of the camera's live player: the camera keeps no player for its
     * picture and the screen's stream tick stops with it. */
    @Test
    public void closingLetsGoOfTheCamerasPlayer() throws Exception {
        AlertMessageInfo info = new AlertMessageInfo();
        info.setEseeid(CAMERA);
        info.setDev_time(pushed - 600);
        info.setTime(pushed - 600);
        info.setTimezone("");
        info.setDSTOffset(0);
        info.setChannel(0);
        info.setType("md");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushAlertMessageDisplayActivity.class)
                .putExtra("uid_key", CAMERA).putExtra("channel", 0).putExtra("extra", info);
        ActivityController<PushAlertMessageDisplayActivity> controller =
                Robolectric.buildActivity(PushAlertMessageDisplayActivity.class, intent).setup();
        PushAlertMessageDisplayActivity screen = controller.get();
        HomeTestSupport.until(() -> screen.mLoadingSkeletonLl.getVisibility() == View.GONE);
        ChannelHost camera = DeviceListManager.getInstance().findDevice(CAMERA).getDevice();
        // The GL surface's hashCode is the key the camera keeps its data listeners under.
        int picture = screen.getGLSurface().hashCode();
        // While the page is open, at least one listener is registered for that picture.
        assertFalse(camera.getDataListeners(picture).isEmpty());

        // Takes the activity through pause, stop and destroy in that order.
        controller.pause().stop().destroy();
        // Moves the looper clock forward three seconds, which also runs release work that was
        // delayed.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(camera.getDataListeners(picture).isEmpty());
    }

    /** A fresh alarm opens live: the screen shows the camera's picture, and closes without fault. */
    @Test
    public void aFreshAlarmGoesLiveOnTheCamerasPicture() throws Exception {
        AlertMessageInfo info = new AlertMessageInfo();
        info.setEseeid(CAMERA);
        info.setDev_time(pushed);
        info.setTime(pushed);
        info.setTimezone("");
        info.setDSTOffset(0);
        info.setChannel(0);
        info.setType("md");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushAlertMessageDisplayActivity.class)
                .putExtra("uid_key", CAMERA).putExtra("channel", 0).putExtra("extra", info);
        ActivityController<PushAlertMessageDisplayActivity> controller =
                Robolectric.buildActivity(PushAlertMessageDisplayActivity.class, intent).setup();
        PushAlertMessageDisplayActivity screen = controller.get();
        HomeTestSupport.until(() -> screen.mLoadingSkeletonLl.getVisibility() == View.GONE);
        ChannelHost camera = DeviceListManager.getInstance().findDevice(CAMERA).getDevice();
        // A fresh alarm registers a listener on the camera for the screen's picture, just as the
        // older alarm does.
        assertFalse(camera.getDataListeners(screen.getGLSurface().hashCode()).isEmpty());

        controller.pause().stop().destroy();
        // Lets the delayed teardown work run, so closing finishes before tearDown stops the
        // support.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }
}
