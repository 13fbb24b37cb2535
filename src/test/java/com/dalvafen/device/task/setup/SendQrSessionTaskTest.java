/*
 * Checks that the step handing the pairing session to a camera fails when no connection exists. A
 * FakeCamera is installed under QRSESS but never connected, and SendQrSessionTask must report an
 * error. The task is released in finally even when the assertion fails.
 */
package com.dalvafen.device.task.setup;

import android.app.Activity;

import com.app.jagles.channel.FakeCamera;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskProbe;
import com.dalvafen.modulelist.analytics.DeviceListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The step that hands the pairing session to the camera (stand-in camera): a camera the phone
 * does not reach fails the step.
 */
@RunWith(RobolectricTestRunner.class)
public class SendQrSessionTaskTest {

    @Test
    public void cameraNotReachedFailsTheStep() throws Exception {
        // Installed but never connected, so the step meets a camera the phone has not reached.
        FakeCamera.install("QRSESS admin:pw 1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceListManager.getInstance(activity);
        DeviceSetupInfo info = new DeviceSetupInfo();
        info.setEseeId("QRSESS");
        info.setDeviceUser("admin");
        info.setDevicePassword("pw");
        info.setChannelCount(1);
        info.setQrSession("session1");

        SendQrSessionTask task = new SendQrSessionTask(activity, DeviceSetupTag.SEND_SESSION_TO_DEVICE_BY_OPT, 0);
        TaskProbe probe = new TaskProbe();
        task.setListener(probe);
        try {
            task.exec(0, info);
            // next() waits at most 15 s, so a step that never reports fails with an assertion
            // error instead of hanging.
            assertEquals("error", probe.next().kind);
        } finally {
            task.release();
        }
    }
}
