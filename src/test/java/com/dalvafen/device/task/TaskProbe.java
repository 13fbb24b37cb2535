package com.dalvafen.device.task;

import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Records what setup steps report (finished, failed, or a step report such as a timeout) and waits
 * for the next report while running the main looper, which the steps post their reports to.
 */
public class TaskProbe implements DeviceSetupCallback {

    /** One report of a step. */
    public static class Report {
        public final String kind;
        public final DeviceSetupTag tag;
        public final Object data;
        public final boolean success;

        Report(String kind, DeviceSetupTag tag, Object data, boolean success) {
            this.kind = kind;
            this.tag = tag;
            this.data = data;
            this.success = success;
        }
    }

    private final BlockingQueue<Report> reports = new LinkedBlockingQueue<>();

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object obj, long resultTime) {
        reports.add(new Report("step", tag, obj, false));
        return true;
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object obj, boolean deviceState) {
        reports.add(new Report("finished", tag, obj, deviceState));
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object obj) {
        reports.add(new Report("error", tag, obj, false));
    }

    /** The next report, waiting up to 15 s. */
    public Report next() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Report report = reports.poll(20, TimeUnit.MILLISECONDS);
            if (report != null) {
                return report;
            }
        }
        throw new AssertionError("no report from the step");
    }
}
