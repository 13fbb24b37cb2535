package com.bravora.modulemain.utils;

import android.os.Handler;
import android.os.Looper;

import com.bravora.commonutils.utils.TimerManager;
import com.dalvafen.bussiness.device.config.DeviceSettings;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;

/**
 * Formats a channel's SD card and follows it: the card's state is asked every two seconds until
 * the device no longer reports a format in progress, or a minute has passed. The listener hears
 * whether the wait timed out and whether the card came back usable.
 */
public class PollingTask implements TimerManager.TimerListener {

    /** Told once when the format ends. */
    public interface Listener {
        void onFinished(boolean isTimeout, boolean result);
    }

    private static final int INTERVAL_MS = 2000;
    private static final long TIMEOUT_MS = 60 * 1000L;

    private final DeviceWrapper device;
    private final int channel;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private int timerId = -1;
    private long startTime;
    private boolean running;

    public PollingTask(DeviceWrapper device, int channel) {
        this.device = device;
        this.channel = channel;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Starts the format (when format is set) and the polling; false while one is running or when
     * the device refused the command.
     */
    public boolean start(boolean format) {
        if (running) {
            return false;
        }
        DeviceSettings settings = settings();
        if (settings == null) {
            return false;
        }
        running = true;
        startTime = System.currentTimeMillis();
        if (format) {
            int ret = settings.getSettingsEditor().setValue("format", true)
                    .setCallback((host, result, what, ch) -> {
                        if (result != 0) {
                            finish(false, false);
                        }
                    }).commit();
            if (ret != 0) {
                running = false;
                return false;
            }
        }
        timerId = TimerManager.getInstance().scheduleRepeating(INTERVAL_MS, INTERVAL_MS, this);
        return true;
    }

    public void cancel() {
        running = false;
        if (timerId != -1) {
            TimerManager.getInstance().stop(timerId);
            timerId = -1;
        }
    }

    @Override
    public void onTimer(int id) {
        if (!running) {
            return;
        }
        if (System.currentTimeMillis() - startTime > TIMEOUT_MS) {
            finish(true, false);
            return;
        }
        DeviceSettings settings = settings();
        if (settings == null) {
            finish(false, false);
            return;
        }
        settings.newQuery().queryStatus().setCallback((host, result, what, ch) -> handler.post(() -> {
            String status = settings.getTFCardStatus();
            if (running && result == 0 && status != null && !"formatting".equals(status)
                    && !"force_format".equals(status)) {
                finish(false, !"exception".equals(status) && !"abnormal".equals(status) && !"no_tfcard".equals(status));
            }
        })).commit();
    }

    private void finish(boolean isTimeout, boolean result) {
        if (!running) {
            return;
        }
        cancel();
        if (listener != null) {
            listener.onFinished(isTimeout, result);
        }
    }

    private DeviceSettings settings() {
        if (device == null || device.getDevice() == null || device.getDevice().getChannel(channel) == null) {
            return null;
        }
        return device.getDevice().getChannel(channel).getDeviceInfo();
    }
}
