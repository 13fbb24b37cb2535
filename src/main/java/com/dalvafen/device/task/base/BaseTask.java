/*
 * Runs one step of a device setup flow. exec calls the subclass's prepare, then calls onStart
 * either at once or after a CountDownTimer delay. An optional timeout from the shared TimerManager
 * runs only while the task is marked running. Subclasses end a run through requestComplete,
 * requestError, requestRestart, requestTimeout or requestRetry; these hop to the Activity's UI
 * thread, stop the timers and report to the DeviceSetupCallback. Each distinct tag gets one
 * ExecuteInfo holding its state and accumulated run time, and state reads, writes and cost always
 * go to the entry of the current tag.
 */
package com.dalvafen.device.task.base;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;

import androidx.annotation.NonNull;

import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.task.ExecuteInfo;
import com.dalvafen.device.task.TaskStateHelper;
import com.bravora.commonutils.utils.TimerManager;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTask {
    private final static String LOG_TAG = "MyTask";

    /**
     * Delay the current countDownTimer was built with. It starts at 0, and startDelayTimer is only
     * reached with a positive delay, so the first delayed start always builds a timer.
     */
    private long lastDelay;

    protected Context context;
    private DeviceSetupTag tag;
    private DeviceSetupCallback callback;

    /**
     * Set only by exec; restarts keep it, so recorded costs and the elapsed time given to
     * onSetupStep count from the last exec.
     */
    private long startTime;
    /**
     * False while a start is still delayed; subclass listeners check it and drop events outside a
     * run.
     */
    protected boolean running;

    private CountDownTimer countDownTimer;

    /**
     * -1 means no timeout is registered. The constructor sets it once and cancel resets it to -1,
     * after which later runs have no timeout.
     */
    private int timeoutId = -1;
    private TimerManager scheduler;
    protected Thread workerThread;
    /**
     * Holds one entry per distinct tag, matched by reference.
     */
    private List<ExecuteInfo> executeInfos;

    public BaseTask(@NonNull Context context, DeviceSetupTag tag,
                    int timeoutSeconds) {
        this.context = context;
        this.tag = tag;
        executeInfos = new ArrayList<>();
        executeInfos.add(new ExecuteInfo(tag, TaskStateHelper.COMMON.DEFAULT));
        // The timeout is registered here but only started when the task becomes running.
        scheduleTimeout(timeoutSeconds);
    }

    public void setListener(DeviceSetupCallback listener) {
        this.callback = listener;
    }

    public void setTag(DeviceSetupTag tag) {
        if (tag != null) {
            this.tag = tag;
            boolean exist = false;
            for (ExecuteInfo info : executeInfos) {
                // Tags are compared by reference, so an equal but distinct tag object gets its own
                // entry.
                if (info.getTag() == tag) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                executeInfos.add(new ExecuteInfo(tag, TaskStateHelper.COMMON.DEFAULT));
            }
        }
    }

    /**
     * 标记当前任务被跳过
     */
    public final void markSkipped() {
        // Only a task still in DEFAULT is marked; a run that reached any other state keeps it.
        if (getState() == TaskStateHelper.COMMON.DEFAULT) {
            setState(TaskStateHelper.COMMON.SKIP);
        }
    }

    /**
     * 设置任务 state
     *
     * @param state 任务状态，需要对应 {@link #tag}
     */
    protected final void setState(Enum state) {
        // Only the current tag's entry changes; entries of earlier tags keep their last state.
        for (ExecuteInfo info : executeInfos) {
            if (info.getTag() == tag) {
                info.setState(state);
                break;
            }
        }
    }

    private void cleanup() {
        running = false;
        if (workerThread != null) {
            // Lets a subclass worker see that the run ended; the reference is then dropped.
            workerThread.interrupt();
            workerThread = null;
        }
        // Stops the timeout but keeps it registered so the next run can start it again; only
        // cancel removes it.
        if (timeoutId >= 0) {
            ensureScheduler();
            scheduler.stopTimer(timeoutId);
        }
    }

    public final boolean exec(long delay, Object... params) {
        // A second exec during a run counts as success without calling prepare again. During a
        // pending delay running is still false, so exec prepares again and restarts the delay.
        if (running) {
            DeviceLog.log(LOG_TAG, "exec() called with tag " + tag + " but task already running yet",
                    true);
            return true;
        }
        DeviceLog.log(LOG_TAG, "exec() called with tag " + tag + ", delay = " + delay, true);
        // Resets the current tag's state before prepare, so values from an earlier run are not
        // read as this run's result.
        setState(TaskStateHelper.COMMON.DEFAULT);
        startTime = System.currentTimeMillis();
        // When prepare returns false, neither the delay nor the timeout timer is touched.
        if (prepare(params)) {
            startOrDelay(delay);
            return true;
        } else {
            DeviceLog.log(LOG_TAG, "something wrong when exec " + tag, true);
            return false;
        }
    }

    private void startOrDelay(long delay) {
        // A delay still pending from an earlier exec or restart is dropped, so onStart runs once.
        cancelDelayTimer();
        if (delay > 0) {
            startDelayTimer(delay);
        } else {
            // Set before onStart, because subclass listeners drop every event that arrives while
            // running is false.
            running = true;
            if (timeoutId >= 0) {
                ensureScheduler();
                scheduler.startTimer(timeoutId);
            }
            onStart();
        }
    }

    private void accumulateCost() {
        // Example: exec at 10000 ms and an end at 12500 ms add 2500 ms to the current tag's total.
        long cost = System.currentTimeMillis() - startTime;
        for (ExecuteInfo info : executeInfos) {
            if (info.getTag() == tag) {
                info.addCostTime(cost);
                break;
            }
        }
    }

    public List<ExecuteInfo> getExecuteInfos() {
        // Returns the live list, so callers see later state and cost updates.
        return executeInfos;
    }

    public final Enum getState() {
        for (ExecuteInfo info : executeInfos) {
            if (info.getTag() == tag) {
                return info.getState();
            }
        }
        return null;
    }

    public DeviceSetupTag getTag() {
        return tag;
    }

    /** The names the screens and the setup manager call exec, cancel and getTag by. */
    public final boolean exec2(long delay, Object... params) {
        return exec(delay, params);
    }

    public void cancel2() {
        cancel();
    }

    public void release() {
        cancel();
    }

    public DeviceSetupTag getTag2() {
        return tag;
    }

    public long getRemainingTimeout() {
        // Returns 0 when no timeout is registered, for example after cancel.
        if (timeoutId >= 0) {
            ensureScheduler();
            return scheduler.getRemainingTime(timeoutId);
        }
        return 0;
    }

    public boolean isRunning() {
        return running;
    }

    private void cancelDelayTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startDelayTimer(long delay) {
        // The timer is rebuilt only when the delay changes; otherwise the timer startOrDelay just
        // cancelled is started again. Example: exec with 3000 followed by a restart with 3000
        // reuses it, while a restart with 1000 builds a new one.
        if (lastDelay != delay) {
            lastDelay = delay;
            // Ticks every tenth of the delay, but onTick does nothing; only onFinish matters.
            countDownTimer = new CountDownTimer(delay, delay / 10) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    DeviceLog.log(LOG_TAG, "onFinish: delay over with tag " + tag, true);
                    // Same steps as the immediate path of startOrDelay: mark running, start the
                    // timeout, then call onStart.
                    running = true;
                    if (timeoutId >= 0) {
                        ensureScheduler();
                        scheduler.startTimer(timeoutId);
                    }
                    onStart();
                }
            };
        }
        countDownTimer.start();
    }

    /**
     * Receives exec's params; returning false stops exec from starting the run.
     */
    protected abstract boolean prepare(Object... params);

    /**
     * 执行任务
     */
    protected abstract void onStart();

    /**
     * 停止任务
     */
    protected abstract void onStop();

    /**
     * Subclasses return true to make requestStop also drop a pending delayed start; by default the
     * delayed onStart still runs after requestStop.
     */
    protected boolean shouldCancelDelay() {
        return false;
    }

    private void ensureScheduler() {
        if (scheduler == null) {
            scheduler = TimerManager.getInstance();
        }
    }

    private void scheduleTimeout(int timeoutSeconds) {
        // Zero or negative seconds mean no timeout, and timeoutId stays -1.
        if (timeoutSeconds <= 0) {
            return;
        }
        ensureScheduler();
        // Removes any earlier registration so the task holds at most one timer.
        if (timeoutId >= 0) {
            scheduler.removeTimer(timeoutId);
            timeoutId = -1;
        }
        timeoutId = scheduler.addTimer(timeoutSeconds, this::onTimeout);
    }

    private void onTimeout(int id) {
        // Ignores other timer ids, and timeouts that land after the run ended or before a delayed
        // start began.
        if (id != timeoutId || !running) {
            return;
        }
        DeviceLog.log(LOG_TAG, "Task timeout called with " + tag, true);
        handleTimeout();
    }

    /**
     * By default the run ends quietly: cost is recorded and the timers are stopped, with no
     * callback. Subclasses override this to retry or report.
     */
    protected void handleTimeout() {
        accumulateCost();
        cleanup();
    }

    /**
     * 取消任务，清理所有资源
     * 在延时期间调用这个方法时，会取消延时
     */
    public void cancel() {
        // Removing the timer here is permanent, because only the constructor registers one.
        cleanup();
        cancelDelayTimer();
        if (timeoutId >= 0) {
            ensureScheduler();
            scheduler.removeTimer(timeoutId);
            timeoutId = -1;
        }
    }

    /**
     * Requires context to be an Activity; otherwise the cast throws ClassCastException. The other
     * request methods share this rule.
     */
    protected final void requestComplete(final Object data, final boolean success) {
        // On failure running stays true and nothing is stopped, so the timeout keeps going while
        // the callback gets success false.
        if (success) {
            // Cleared at once so that events arriving before the UI thread runs are ignored;
            // cleanup waits for the UI thread.
            running = false;
            accumulateCost();
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceLog.log(LOG_TAG, "run: requestComplete with tag " + tag, true);
                if (success) {
                    cleanup();
                }
                if (callback != null) {
                    callback.onSetupFinished(tag, data, success);
                }
            }
        });
    }

    /**
     * 只适合任务最后调用
     */
    protected final void requestError(final Object data) {
        // Unlike requestComplete, always clears running and records cost before the error reaches
        // the callback.
        running = false;
        accumulateCost();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceLog.log(LOG_TAG, "run: requestError with tag " + tag, true);
                cleanup();
                if (callback != null) {
                    callback.onSetupError(tag, data);
                }
            }
        });
    }

    protected final void requestRestart(final long delay) {
        // Records no cost. The UI-thread step stops the timers, then starts again under the same
        // delay rules as exec but without calling prepare.
        running = false;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceLog.log(LOG_TAG, "run: requestRestart with tag " + tag + ", delay = " + delay,
                        true);
                cleanup();
                // onStart runs again here, so a subclass repeats its connect or send.
                startOrDelay(delay);
            }
        });
    }

    public final void requestStop() {
        DeviceLog.log(LOG_TAG, "run: requestStop with tag " + tag + " / " + running, true);
        // onStop and the cost run only for an active run; a task still waiting on its delay skips
        // both.
        if (running) {
            accumulateCost();
            onStop();
        }
        // Stops the timeout registration's countdown but keeps it, unlike cancel.
        if (shouldCancelDelay()) {
            cancelDelayTimer();
        }
        cleanup();
    }

    /**
     * 没有收到回复，请求超时时调用
     */
    protected final void requestTimeout(final Object data, final long delay) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DeviceLog.log(LOG_TAG, "run: requestTimeout with tag " + tag, true);
                // Without a callback nothing happens: no restart and no cleanup.
                if (callback != null) {
                    // Elapsed time since the last exec, for example 4200 ms, given to the callback
                    // so it can decide whether to go on.
                    long cost = System.currentTimeMillis() - startTime;
                    // A false return means keep trying: restart when delay is 0 or more; with a
                    // negative delay the run is left as it is. A true return means the callback
                    // takes over, so the run is closed without a finish callback.
                    if (!callback.onSetupStep(tag, data, cost)) {
                        if (delay >= 0) {
                            requestRestart(delay);
                        }
                    } else {
                        DeviceLog.log(LOG_TAG, "requestTimeout handle true with tag " + tag, true);
                        accumulateCost();
                        cleanup();
                    }
                }
            }
        });
    }

    /**
     * 没有收到回复，请求超时，重试
     *
     * @param immediately 是否立即重试
     */
    protected final void requestRetry(final Object data, boolean immediately) {
        // true gives delay 0, an instant restart if the callback declines; false gives -1, so the
        // callback is only informed and no restart follows.
        long delay = -1;
        if (immediately) {
            delay = 0;
        }
        requestTimeout(data, delay);
    }
}
