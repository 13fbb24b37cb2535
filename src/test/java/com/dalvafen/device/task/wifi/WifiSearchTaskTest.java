package com.dalvafen.device.task.wifi;

import android.app.Activity;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskProbe;
import com.dalvafen.device.task.TaskStateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.lan.LanDeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/**
 * Finding a device on the LAN: the search answered by a device stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiSearchTaskTest {
    /**
     * Answers only for F12345, with ESee id 987654321 and 4 channels.
     */
    private final LanDeviceStandIn device = new LanDeviceStandIn("F12345", "987654321", 4);

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; the bound port is returned and passed on
        // through the property.
        int port = device.start(0);
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.12306", String.valueOf(port));
    }

    @After
    public void tearDown() {
        device.stop();
        System.clearProperty("device.lan.address");
        System.clearProperty("device.lan.port.12306");
    }

    @Test
    public void findsTheDeviceByItsDeviceId() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setDeviceId("F12345");

        TaskProbe probe = new TaskProbe();
        WifiSearchTask task = new WifiSearchTask(activity, DeviceSetupTag.SEARCH_DEVICE_1, 10000);
        task.setListener(probe);
        task.exec2(0, info, true, false, false, false);
        TaskProbe.Report report = probe.next();

        assertEquals("finished", report.kind);
        // The report hands back the very info object passed to exec2, not a copy.
        assertSame(info, report.data);
        assertEquals("987654321", info.getEseeId());
        assertEquals(4, info.getChannelCount());
        assertEquals(TaskStateHelper.SEARCH.FOUND, task.getState());
    }

    @Test
    public void runsOutOfTimeWhenTheDeviceDoesNotAnswer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setDeviceId("F54321");

        TaskProbe probe = new TaskProbe();
        WifiSearchTask task = new WifiSearchTask(activity, DeviceSetupTag.SEARCH_DEVICE_1, 5000);
        task.setListener(probe);
        task.exec2(0, info, true, false, false, false);
        // The 5-second idle matches the 5000 passed to the constructor, so main-looper work posted
        // within that span runs and the search can end without an answer.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // A miss reports a step rather than finished.
        assertEquals("step", probe.next().kind);
        assertEquals(TaskStateHelper.SEARCH.NOT_FOUND, task.getState());
    }
}
