/*
 * Base screen for device setup steps. onCreate sets the subclass layout and binds views, reads the
 * stored token, sets shared static flags on DeviceSetupInfo, then calls init. A subclass starts a
 * sequence with startSetupTask and drives it with doNextTask, which asks the manager for the next
 * tag, lets prepareTask fill TaskOptions and, through executeTask, skips, runs or waits on it;
 * manager events come back through the onSetup methods. One lazily built ProgressController is the
 * screen's shared timer, and its ticks and timeouts reach adjustValue and onHelperTimeout.
 * onDestroy releases the manager, the timer callback and the token receiver.
 */
package com.dalvafen.device.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import app.cloud.ApiManager;

import com.dalvafen.device.R;
import com.dalvafen.device.callback.DeviceSetupCallback;
import com.dalvafen.device.handler.ProgressController;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.DeviceSetupManager;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskResult;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.http.utils.NetErrorUtil;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.FileUtil;
import com.bravora.modulesrc.StringResourceIds;

import java.io.IOException;

/**
 * Holds the token, setup info, task manager and timer for one screen; subclasses supply
 * getLayoutId and override the empty hooks they need.
 */
public abstract class DeviceTaskActivity extends BaseActivity implements DeviceSetupCallback {

    /**
     * Starts as the stored user token and is replaced whenever a local token broadcast arrives, so
     * code should read it when it needs it rather than keep a copy.
     */
    protected String token;
    /**
     * Null until a subclass or saveSetupInfo sets it; nothing in this class reads it.
     */
    protected DeviceSetupInfo setupInfo;
    /**
     * Created on the first startSetupTask call and set back to null in onDestroy; doNextTask
     * returns false while it is null.
     */
    protected DeviceSetupManager taskManager;
    /**
     * Built lazily by getTimeoutHelper; until then cancelTimeout, restartTimeoutAfter,
     * stopTimeout, setTimeoutValue and postTimeoutTask do nothing.
     */
    protected ProgressController timeoutHelper;
    private BroadcastReceiver tokenReceiver;

    /**
     * Layout resource passed to setContentView in onCreate before the views are bound.
     */
    protected abstract int getLayoutId();

    /**
     * Runs once from onCreate, before init. The DeviceSetupInfo fields set here are static, so
     * each new screen resets hasNickSet to false and refreshes the local-mode flag and default
     * nick for every user of that class.
     */
    private void initDeviceState() {
        token = UserPreferences.getInstance().getToken();
        DeviceSetupInfo.isLocalAPI = ApiManager.peekInstance().isLocalMode();
        DeviceSetupInfo.hasNickSet = false;
        DeviceSetupInfo.defaultNick = getResString(StringResourceIds.default_device_nick);

        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the token update action is handled, and a missing token extra leaves the
                // current token unchanged.
                if ("action_update_token".equals(action)) {
                    String newToken = intent.getStringExtra("key_extra_token");
                    if (newToken != null) {
                        token = newToken;
                    }
                }
            }
        };
        IntentFilter tokenUpdate = new IntentFilter("action_update_token");
        // Registered with the app-local broadcast manager rather than the system; onDestroy
        // unregisters it with the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(tokenReceiver, tokenUpdate);
    }

    /**
     * 将日志保存到以当前时间命名的文件
     */
    protected final void saveLogFile() {
        // The path is the logs root string joined directly with the current milliseconds and .txt,
        // with no separator added; a root R at time 123 gives R123.txt.
        DeviceLog.saveToFile(FileUtil.getRootDir("logs") + System.currentTimeMillis() + ".txt");
    }

    /** Keeps info as this screen's setup info, also in its intent for a screen made again. */
    protected void saveSetupInfo(DeviceSetupInfo info) {
        setupInfo = info;
        getIntent().putExtra("INTENT_SETUP_INFO", info);
    }

    /**
     * 启动添加任务
     */
    protected final void startSetupTask(DeviceSetupType task) {
        // The manager and its forwarding callback are built only once per screen, and later calls
        // just switch the type. The callback logs each event, then hands it to this class's
        // overridable onSetupStep, onSetupFinished and onSetupError, so subclasses react by
        // overriding those.
        if (taskManager == null) {
            taskManager = new DeviceSetupManager(this);
            taskManager.setDevice(new DeviceSetupCallback() {
                @Override
                public boolean onSetupStep(DeviceSetupTag taskTag, Object data, long costTime) {
                    DeviceLog.log("MyTaskActivity", "onTaskTimeout() called with: taskTag = [" + taskTag + "], object = [" + data + "], costTime = [" + costTime + "]");
                    return DeviceTaskActivity.this.onSetupStep(taskTag, data, costTime);
                }

                @Override
                public void onSetupFinished(DeviceSetupTag taskTag, Object data, boolean finish) {
                    DeviceLog.log("MyTaskActivity", "onTaskChanged() called with: taskTag = [" + taskTag + "], object = [" + data + "], finish = [" + finish + "]");
                    DeviceTaskActivity.this.onSetupFinished(taskTag, data, finish);
                }

                @Override
                public void onSetupError(DeviceSetupTag taskTag, Object data) {
                    DeviceLog.log("MyTaskActivity", "onTaskError() called with: taskTag = [" + taskTag + "], object = [" + data + "]");
                    DeviceTaskActivity.this.onSetupError(taskTag, data);
                }
            });
        }
        // A null task keeps whatever type the manager already has, so a call can merely make sure
        // the manager exists.
        if (task != null) {
            taskManager.setType(task);
        }
    }

    /**
     * 进行下一个任务
     */
    protected boolean doNextTask() {
        // Before startSetupTask there is no manager, so false is returned and no hook runs.
        if (taskManager == null) {
            return false;
        }
        // A null tag means the sequence is done: onAllTasksFinished runs and true is returned.
        DeviceSetupTag tag = taskManager.nextTag();
        // 空任务表示执行完毕
        if (tag == null) {
            DeviceLog.log("MyTaskActivity", "doNextTask: 所有任务执行完毕", Boolean.TRUE);
            onAllTasksFinished();
            return true;
        }
        // 执行任务
        int result = executeTask(tag);
        switch (result) {
            case 1:
                // 继续执行下一个任务
                doNextTask();
                break;
            case 0:
                break;
            case -1:
                // 任务执行失败
                return false;
        }
        return true;
    }

    /**
     * Hook for subclasses to fill options for the tag; the default leaves TaskOptions as
     * constructed, so executeTask sees its default flags.
     */
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {

    }

    /**
     * Checks the options in order. If checked is set, it calls startCurrent and returns 1.
     * Otherwise, when enabled is false, the manager runs the tag with the timeout and args, giving
     * -1 if that returns false and 1 if visible is false. Every other case gives 0. Example:
     * checked false, enabled false, a successful run and visible true yield 0, so doNextTask stops
     * there.
     */
    protected final int executeTask(DeviceSetupTag tag) {
        TaskOptions options = new TaskOptions();
        prepareTask(tag, options);
        if (options.checked) {
            taskManager.startCurrent();
            return 1;
        }
        if (!options.enabled) {
            if (!taskManager.executeTask(tag, options.timeoutMillis, options.args)) {
                return -1;
            }
            if (!options.visible) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 当所有任务执行完成
     */
    protected void onAllTasksFinished() {
    }

    /**
     * 初始化
     */
    protected void init() {
    }

    /**
     * 定时器数值变化
     */
    protected int adjustValue(ProgressController progressController, int newVal) {
        // The default ignores the tick and returns 0, and the timer's onValueChanged callback
        // hands back whatever this returns.
        return 0;
    }

    /**
     * 定时器超时
     */
    protected boolean onHelperTimeout(ProgressController helper) {
        // The default returns false, which the timer's onTimeout callback hands back.
        return false;
    }

    /**
     * 任务超时回调
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag taskTag, Object data, long costTime) {
        // The default logs and returns false, and the manager callback built in startSetupTask
        // returns whatever this gives.
        DeviceLog.log("MyTaskActivity", "onTaskTimeout2() called with: taskTag = [" + taskTag + "], object = [" + data + "], costTime = [" + costTime + "]", Boolean.FALSE);
        return false;
    }

    /**
     * 每个任务状态变化通知回调
     */
    @Override
    public void onSetupFinished(DeviceSetupTag taskTag, Object data, boolean finish) {
        DeviceLog.log("MyTaskActivity", "onTaskChanged2() called with: taskTag = [" + taskTag + "], object = [" + data + "], finish = [" + finish + "]", Boolean.FALSE);
    }

    /**
     * 执行任务失败
     */
    @Override
    public void onSetupError(DeviceSetupTag taskTag, Object data) {
        DeviceLog.log("MyTaskActivity", "onTaskError2() called with: taskTag = [" + taskTag + "], object = [" + data + "]", Boolean.FALSE);
    }

    // 获取默认的帮助类
    protected ProgressController getDefaultTimeoutHelper() {
        // With a delay of 0 the timer is built or returned but not started.
        return getTimeoutHelper(0);
    }

    /**
     * One timer serves the whole screen, and its callbacks are set only when it is first built. A
     * positive delay starts it on every call, even on an existing timer; zero or a negative delay
     * only returns it.
     */
    protected ProgressController getTimeoutHelper(int delay) {
        if (timeoutHelper == null) {
            this.timeoutHelper = new ProgressController();
            this.timeoutHelper.setTimeoutCallback(new ProgressController.TimeoutCallback() {
                @Override
                public int onValueChanged(ProgressController handler, int newVal) {
                    DeviceLog.log("MyTaskActivity", "onValueChanged() called with: value = [" + newVal + "]", Boolean.TRUE);
                    return adjustValue(handler, newVal);
                }

                @Override
                public boolean onTimeout(ProgressController handler) {
                    Log.d("MyTaskActivity", "onTimeout() called with: handler = [" + handler + "]");
                    return onHelperTimeout(handler);
                }
            });
        }
        if (delay > 0) {
            timeoutHelper.start(delay);
        }
        return this.timeoutHelper;
    }

    /**
     * 取消定时器
     */
    protected void cancelTimeout() {
        if (timeoutHelper != null) {
            timeoutHelper.cancel();
        }
    }

    protected void postTimeoutTask(Runnable runnable, long delayMillis) {
        if (timeoutHelper != null) {
            // Zero posts at once, a positive delay posts later and a negative one drops the
            // runnable; before the timer is built nothing is posted at all.
            if (delayMillis == 0) {
                timeoutHelper.post(runnable);
            } else if (delayMillis > 0) {
                timeoutHelper.postDelayed(runnable, delayMillis);
            }
        }
    }

    /**
     * 重启计时器
     */
    protected void restartTimeout() {
        restartTimeoutAfter(0);
    }

    protected void restartTimeoutAfter(int millis) {
        if (timeoutHelper != null) {
            timeoutHelper.restart(millis);
        }
    }

    /**
     * 停止执行中的定时器
     */
    protected void stopTimeout() {
        if (timeoutHelper != null) {
            timeoutHelper.stop();
        }
    }

    protected void setTimeoutValue(int millis) {
        if (timeoutHelper != null) {
            timeoutHelper.setValue(millis);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.title_bar_color);
    }

    /**
     * Copies a task result object into result: a BaseInfo gives both its error as the index and
     * itself as the info, an Integer gives only the index, and null or any other type leaves
     * result unchanged.
     */
    protected void applyResult(Object object, @NonNull TaskResult result) {
        if (object == null) {
            return;
        }
        if (object instanceof BaseInfo) {
            BaseInfo info = (BaseInfo) object;
            result.setIndex(info.getError());
            result.setInfo(info);
        } else if (object instanceof Integer) {
            result.setIndex((Integer) object);
        }
    }

    /**
     * Returns true when the error was dealt with here. 3002 is absorbed silently, 3004 hides
     * loading and shows a fixed tip, and any other code shows the info's error description if
     * there is one; otherwise false leaves the error to the caller. Example: error 500 with an
     * empty description returns false and shows nothing.
     */
    protected boolean handleErrorInfo(int error, BaseInfo info) {
        switch (error) {
            case 3002:
                return true;
            case 3004:
                dismissLoading();
                showToast(StringResourceIds.error_3004_tip);
                return true;
            default:
                if (info != null && !TextUtils.isEmpty(info.getError_description())) {
                    dismissLoading();
                    // 弹出错误提示
                    showToastMessage(info.getError_description());
                    return true;
                } else {
                    return false;
                }
        }
    }

    /**
     * A fresh TaskResult per call keeps values from an earlier result out of this one; subclasses
     * can override both applyResult and handleErrorInfo.
     */
    protected final boolean handleResult(Object object) {
        TaskResult result = new TaskResult();
        applyResult(object, result);
        int error = result.getIndex();
        return handleErrorInfo(error, result.getInfo());
    }

    protected final void showNetworkError(Object errorObject, String tips) {
        try {
            // -1 stays as the no-code value for null or non-IOException input.
            int errorCode = -1;
            if (errorObject != null) {
                if (errorObject instanceof IOException) {
                    errorCode = NetErrorUtil.getErrorCode((IOException) errorObject);
                }
            }
            // Only a code of zero or more is appended as a number, and -2 adds a host note; other
            // negative codes leave tips as given. Example: tips Failed with code 404 becomes
            // Failed(404).
            if (errorCode >= 0) {
                tips = tips + "(" + errorCode + ")";
            } else if (errorCode == -2) {
                tips = tips + "(Unknow host)";
            }
            showToastMessage(tips);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the bound views exist, and
        // initDeviceState runs before init so subclasses see the token and the static flags.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        bindBackButton();
        initDeviceState();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (taskManager != null) {
            // The manager is finished and released, then dropped so a later doNextTask returns
            // false.
            taskManager.finishCurrent();
            taskManager.releaseTasks();
            taskManager = null;
        }
        if (timeoutHelper != null) {
            timeoutHelper.stop();
            // Clearing the callback removes the timer's path back into this screen's hooks once
            // the screen is gone.
            timeoutHelper.setTimeoutCallback(null);
        }
        if (tokenReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(tokenReceiver);
            tokenReceiver = null;
        }
    }

}
