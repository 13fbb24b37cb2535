package com.dalvafen.bussiness.device.option.base;

import com.dalvafen.bussiness.device.config.RecordQueryCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One JSON request to a device channel and its answer: commit() sends
 * {"method":..,"id":..,"channel":..,...}; the answer carrying the same id ends the request,
 * updates the option's values and reaches the callback as (host, result, 0, channel). A failed
 * send or a command error ends it with notifyError.
 */
abstract class OptionRequest {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "option-timeout");
        t.setDaemon(true);
        return t;
    });

    protected final DeviceOption option;
    protected int channel;
    protected final JSONObject request = new JSONObject();
    protected RecordQueryCallback callback;
    /**
     * True from commit until the answer or an error arrives; answers outside that time are
     * dropped.
     */
    protected volatile boolean active;
    private int id;
    /**
     * Milliseconds to wait for the answer after commit; 0 waits as long as the channel does.
     */
    protected int timeout;

    OptionRequest(DeviceOption option) {
        this.option = option;
        this.channel = option.getChannel();
    }

    protected abstract String method();

    /**
     * Sends the JSON to the channel; 0 when it went out.
     */
    protected abstract int dispatchCommand(String json, int channel);

    /**
     * Stops hearing answers.
     */
    protected abstract void detach();

    protected void put(String key, Object value) {
        try {
            request.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    /**
     * True once commit() has sent the request.
     */
    boolean isSent() {
        return id != 0;
    }

    public int commit() {
        id = NEXT_ID.getAndIncrement();
        put("method", method());
        put("id", id);
        put("channel", channel);
        active = true;
        int ret = dispatchCommand(request.toString(), channel);
        if (ret != 0) {
            finish(ret, 0);
        } else if (timeout > 0) {
            final int sent = id;
            TIMER.schedule(() -> {
                if (active && id == sent) {
                    notifyError(3, -1);
                }
            }, timeout, TimeUnit.MILLISECONDS);
        }
        return ret;
    }

    /**
     * Takes a device answer; false when it belongs to another request.
     */
    protected boolean handleAnswer(JSONObject answer) {
        if (!active || answer.optInt("id", -1) != id || !method().equals(answer.optString("method"))) {
            return false;
        }
        int result = answer.optInt("result", 0);
        if (result == 0) {
            option.update(channel, answer);
        }
        finish(result, 0);
        return true;
    }

    /**
     * Ends the request with an error: what tells the stage (3 = command), code the device's code.
     */
    protected void notifyError(int what, int code) {
        if (active) {
            finish(code, what);
        }
    }

    private void finish(int result, int what) {
        synchronized (this) {
            if (!active) {
                return;
            }
            active = false;
        }
        detach();
        if (callback != null) {
            callback.onResult(option.getHost(), result, what, channel);
        }
    }
}
