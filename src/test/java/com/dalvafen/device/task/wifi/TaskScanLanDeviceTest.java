package com.dalvafen.device.task.wifi;

import android.app.Activity;

import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskProbe;
import com.dalvafen.device.task.TaskStateHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.lan.LanDeviceStandIn;

import static org.junit.Assert.assertEquals;

/**
 * The older LAN search step: the device asked for answers the multicast search (LAN stand-in on
 * this machine) and its ESee id and channels fill the setup.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskScanLanDeviceTest {
    private final LanDeviceStandIn device = new LanDeviceStandIn("F54321", "912345678", 2);

    @After
    public void tearDown() {
        device.stop();
        System.clearProperty("device.lan.address");
        System.clearProperty("device.lan.port.12306");
    }

    @Test
    public void findsTheDeviceAskedFor() throws Exception {
        System.setProperty("device.lan.address", "127.0.0.1");
        System.setProperty("device.lan.port.12306", String.valueOf(device.start(0)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setDeviceId("F54321");

        TaskProbe probe = new TaskProbe();
        TaskScanLanDevice task = new TaskScanLanDevice(activity, DeviceSetupTag.SEARCH_DEVICE_1, 10);
        task.setListener(probe);
        try {
            task.exec(0, info, false);
            assertEquals("finished", probe.next().kind);
            assertEquals("912345678", info.getEseeId());
            assertEquals(2, info.getChannelCount());
            assertEquals(TaskStateHelper.SEARCH.FOUND, task.getState());
        } finally {
            // Runs in finally so the task is released even when an assertion above fails.
            task.release();
        }
    }
}
