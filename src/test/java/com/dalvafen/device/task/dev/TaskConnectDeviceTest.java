/*
 * Checks the older connect step. A FakeCamera is installed under the id CONCAM with the login that
 * is also put on the setup info, and TaskConnectDevice runs with a TaskProbe as its listener. The
 * test waits for the connection to come up, then moves the main looper's clock past the step's
 * confirmation delay. It then expects a finished report, a pre-connected connect helper and the
 * CONNECTED state, and it frees both the task and the connection afterwards.
 */
package com.dalvafen.device.task.dev;

import android.app.Activity;

import com.app.jagles.channel.FakeCamera;
import com.app.jagles.connect.JAConnector;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskProbe;
import com.dalvafen.device.task.TaskStateHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The older connect step: the camera (stand-in) is reached with the setup's login, and the step
 * ends once the connection still stands half a second after it came up.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskConnectDeviceTest {

    @Test
    public void connectsTheCameraWithItsLogin() throws Exception {
        // The user and password here match the ones set on info below, so the step logs in with
        // the camera's own login.
        FakeCamera.install("CONCAM admin:pw9 1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("CONCAM");
        info.setDeviceUser("admin");
        info.setDevicePassword("pw9");

        TaskConnectDevice task = new TaskConnectDevice(activity, DeviceSetupTag.CONNECT_DEVICE_2, 10000);
        TaskProbe probe = new TaskProbe();
        task.setListener(probe);
        try {
            task.exec(0, info, true);
            long end = System.currentTimeMillis() + 5000;
            // Polls every 20 ms, for at most 5 s, until JAConnector reports status 6 for the
            // camera. Each pass also runs the main looper so that posted work keeps moving.
            while (JAConnector.getRealStatus("CONCAM") != 6 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            // the step confirms the connection 500 ms after it came up
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            // next() only runs tasks that are already due. Without the 600 ms advance above, the
            // check delayed by 500 ms would never fire and next() would fail after 15 s.
            assertEquals("finished", probe.next().kind);
            assertTrue(info.getConnectHelper().isPreConnected());
            assertEquals(TaskStateHelper.CONNECT.CONNECTED, task.getState());
        } finally {
            // Both calls are in finally, so a failed assertion does not leave the task or the
            // static JAConnector connection open.
            task.release();
            JAConnector.disconnectDevice("CONCAM", 0);
        }
    }
}
