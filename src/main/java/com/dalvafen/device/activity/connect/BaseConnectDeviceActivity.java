/*
 * Drives a step-by-step device setup screen. It reads the setup info passed in the intent, starts
 * the task sequence for the device type and schedules the first step. Before each step,
 * prepareTask supplies the step's arguments and timeout or marks it skipped. Results come back
 * through onSetupFinished, onSetupError and onSetupStep, which pick the next step, retry, ask for
 * a password or fail, and adjustValue finishes the setup when progress reaches 100. The callbacks
 * share setupInfo, which many step results replace, and the connectReady and thirdDeviceMode
 * flags, which change how timeouts and later steps behave; both failure and success ends upload
 * statistics on a background executor.
 */
package com.dalvafen.device.activity.connect;

import android.content.Intent;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.app.jagles.connect.JAConnectorV2;
import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.R;
import com.dalvafen.device.handler.ProgressController;
import com.dalvafen.device.activity.base.DeviceTaskActivity;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV2Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dev.PasswordSetupType;
import com.bravora.commonutils.dialog.AlertDialog;
import com.dalvafen.device.dialog.InputAlertDialog;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.pojo.PreConnectHelper;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.task.TaskStateHelper;
import com.dalvafen.http.pojo.device.DeviceListInfo;
import com.dalvafen.modulelist.analytics.StatCache;
import com.bravora.commonutils.download.TaskExecutor;
import com.bravora.commonutils.network.AppPrefs;
import com.bravora.commonutils.dialog.ButtonDialog;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.odm.ListConstants;
import com.bravora.commonutils.utils.NetworkUtils;
import com.bravora.modulesrc.StringResourceIds;

import org.json.JSONObject;

/**
 * Subclasses inherit the whole connect flow and can hook in through onPrepareHook,
 * checkCustomResult and the protected failure and retry helpers, while adjustValue is final.
 * Clicks on the password dialog's buttons come back through onButtonClicked, because this class is
 * the InputAlertDialog listener.
 */
public abstract class BaseConnectDeviceActivity extends DeviceTaskActivity implements InputAlertDialog.InputAlertDialogListener {

    private static final String TAG = "MyTaskBaseConnect";

    /**
     * Built lazily on the first password prompt and reused afterwards. onButtonClicked reads its
     * text, so it must exist before a click arrives.
     */
    private InputAlertDialog inputDialog;
    /**
     * Retry dialog, built once and then only shown again.
     */
    private ButtonDialog loadingDialog;

    /**
     * Add type copied from the current add-device log by restoreDeviceType and written back into
     * the log when statistics are uploaded. It stays 0 when no current log exists.
     */
    protected int deviceType = 0;
    /**
     * Step whose error opened the password dialog. Confirm runs it again with the typed password,
     * and cancel fails it.
     */
    private DeviceSetupTag pendingTag;
    /**
     * Set once a key connect or bind step has succeeded, or from the start for gateways without
     * Bluetooth matching and for TABLENVR. While it is true, an overall timeout is logged as
     * success, and a CONNECT_DEVICE_2 timeout or -25 error pushes progress to 100 instead of
     * failing. SWITCH_2_LINKVISUAL clears it before that step runs.
     */
    private boolean connectReady;

    /**
     * Flips on each toggleInputDialog call: true shows the password prompt and false fails the
     * step. Example: the first GET_DEVICE_SETUP_INFO error shows the dialog, and a second error
     * after confirming fails the setup. A successful request-128 activity result sets it back to
     * true.
     */
    private boolean showInputNext = true;
    /**
     * True once third-party parameters are held. It makes SEARCH_DEVICE_2 and CONNECT_DEVICE_2
     * skip, and it makes a P2P timeout run the timed-out step again rather than reconnect.
     * THIRD_DEVICE_PARAMS_V2 code -37 clears it, and so does code -32 when the code extra does not
     * claim third-party ability.
     */
    private boolean thirdDeviceMode;

    /**
     * Empty hook that init runs after the first step is scheduled and before deviceType is
     * restored.
     */
    protected void onPrepareHook() {

    }

    /**
     * Must run first in init, because startSetupTask and configureConnectFlow both read the
     * setupInfo taken from the INTENT_SETUP_INFO extra. The screen stays on for the whole flow,
     * and a test flag in the prefs turns on saving the log file.
     */
    private void initDeviceState() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AppPrefs prefs = new AppPrefs(this, "test");
        if (prefs.isDevSetupTest()) {
            saveLogFile();
        }
    }

    /**
     * Restarts the timeout that showInputDialog cancelled, then closes the prompt if it is open.
     */
    private void dismissInputDialog() {
        restartTimeout();
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    /**
     * Stores the task manager's encoded state as the setup code. It then builds one text from that
     * code, the state description, the per-step cost report and the connect helper, split by
     * dashed lines, and keeps it as the test string and in the log. Does nothing without setupInfo
     * or a task manager.
     */
    private void logSetupInformation(DeviceSetupTag currTag, boolean forceSearch) {
        if (setupInfo == null || taskManager == null) {
            return;
        }

        setupInfo.setCode(taskManager.encodeState(currTag, forceSearch));

        final String information = "genSetupInformation: \n" +
                "setupCode = " + setupInfo.getCode() + "\n" +
                "-----------------------\n" +
                taskManager.describeState(currTag, forceSearch) +
                "-----------------------\n" +
                taskManager.buildCostReport() +
                "-----------------------\n" +
                setupInfo.getConnectHelper().toString();

        setupInfo.setTestStr(information);
        DeviceLog.log(TAG, information);
    }

    /**
     * Used by the retry dialog: it records the state, uploads result 0 and returns to the first
     * activity with true. The exit dialog passes false instead.
     */
    protected void restartSetupTask(DeviceSetupTag currTag, boolean forceSearch) {
        logSetupInformation(currTag, forceSearch);
        uploadSetupResultAsync(0);
        backToFirstActivity(true);
    }

    /**
     * Common end for failed steps. It stops the timeout so it cannot fire again, records the state
     * and uploads result 0, but it does not leave the screen.
     */
    protected void handleSetupFailed(DeviceSetupTag currTag, boolean forceSearch) {
        stopTimeout();
        logSetupInformation(currTag, forceSearch);
        uploadSetupResultAsync(0);
    }

    /**
     * Runs uploadSetupStatistics on the TaskExecutor instead of the calling thread. Failure paths
     * pass 0 and finishSetupDelayed passes 1.
     */
    private void uploadSetupResultAsync(final int setupResult) {
        if (setupInfo == null) {
            return;
        }

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploadSetupStatistics(setupResult);
            }
        });
    }

    /**
     * Keeps the default of 0 when no current log exists.
     */
    private void restoreDeviceType() {
        final AddDeviceBaseV2Log currLog = AddDeviceBaseV2Log.getCurrent();
        if (null != currLog) {
            deviceType = currLog.getType();
        }
    }

    /**
     * Gateways without Bluetooth matching, and TABLENVR devices, count as ready from the start, so
     * a timeout is treated as success and progress updates every 500 ms. The first step starts
     * 1500 ms later with a fresh timeout, which needs startSetupTask to have run already.
     */
    private void configureConnectFlow() {
        ProgressController helper = super.getDefaultTimeoutHelper();
        if ((setupInfo.getType() == DeviceSetupType.GATEWAY &&
                !setupInfo.getCodeExtra().hasAbilityBlueToothMatch()) ||
                setupInfo.getType() == DeviceSetupType.TABLENVR) {
            connectReady = true;
            helper.setUpdateInterval(500); // 快速成功
        }

        postTimeoutTask(new Runnable() {
            @Override
            public void run() {
                restartTimeout(); // 重置超时时间
                doNextTask(); // 连接设备
            }
        }, 1500);
    }

    /**
     * Called with each progress value. A non-negative checkCustomResult value is returned as is;
     * otherwise the result is 0. At 100 or more, the current task is finished and its state
     * recorded at once, and finishSetupDelayed runs 1500 ms later to upload the success result.
     */
    @Override
    protected final int adjustValue(ProgressController helper, int value) {
        if (taskManager == null) {
            return 0;
        }

        int customComplete = checkCustomResult(value);
        if (customComplete >= 0) {
            return customComplete;
        }

        final DeviceSetupTag taskTag = taskManager.getCurrentTag();
        // Slows updates near the end of CONNECT_DEVICE_2, as set out in adjustConnectTimeout.
        adjustConnectTimeout(taskTag, helper, value);
        if (value >= 100) {
            DeviceLog.log(TAG, "onValueChanged: 配置设备成功");
            helper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishSetupDelayed();
                }
            }, 1500);
            taskManager.finishCurrent();
            logSetupInformation(taskTag, false);
        }
        return 0;
    }

    /**
     * Saves the tag first so the dialog buttons act on it, then either shows the prompt or fails,
     * and flips the flag for the next call.
     */
    private void toggleInputDialog(DeviceSetupTag currTag) {
        pendingTag = currTag;
        if (showInputNext) {
            showInputDialog();
        } else {
            handleSetupFailed(currTag, false);
        }
        showInputNext = !showInputNext;
    }

    /**
     * Pauses the setup timeout while the user types. The first call creates the dialog, shows it,
     * then sets title, hint, buttons and text input mode; later calls only show it again if it is
     * hidden. Back and outside touches cannot dismiss it, so the buttons are the only way out.
     */
    private void showInputDialog() {
        cancelTimeout();
        if (null == inputDialog) {
            inputDialog = new InputAlertDialog(BaseConnectDeviceActivity.this);
            inputDialog.setListener(BaseConnectDeviceActivity.this);
            inputDialog.setCancelable(false);
            inputDialog.setCanceledOnTouchOutside(false);
            inputDialog.show();
            inputDialog.setTitle(StringResourceIds.titleInputPassword);
            inputDialog.setHint(StringResourceIds.hintInputPassword);
            inputDialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.a));
            inputDialog.setRightButton(StringResourceIds.confirm, getResources().getColor(R.color.m));
            inputDialog.setInputMode(InputAlertDialog.INPUT_TEXT);
        }

        if (!inputDialog.isShowing()) {
            inputDialog.show();
        }
    }

    /**
     * The click listener is attached only when the dialog is first built, so retry always uses the
     * tag and flag from that first call. Showing the dialog stops the timeout, and retry restarts
     * the whole setup through restartSetupTask.
     */
    private void showRetryDialog(final DeviceSetupTag currTag, final boolean forceSearch) {
        if (null == loadingDialog) {
            loadingDialog = new ButtonDialog(BaseConnectDeviceActivity.this);
            loadingDialog.show();
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.cancelButton.setVisibility(View.GONE);
            loadingDialog.confirmButton.setTextColor(getResources().getColor(R.color.m));
            loadingDialog.messageView.setText(StringResourceIds.retryMessage);
            loadingDialog.confirmButton.setText(StringResourceIds.retry);
            loadingDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.dismiss();
                    restartSetupTask(currTag, forceSearch);
                }
            });
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        stopTimeout();
    }

    /**
     * Applies only to CONNECT_DEVICE_2 on devices other than gateways and TABLENVR. The bounds are
     * strict: 90 sets 5000 ms updates with a 300 ms delay, 75 sets 2000 ms updates, and 70 or
     * below changes nothing.
     */
    protected void adjustConnectTimeout(DeviceSetupTag currTag, ProgressController helper, int value) {
        // 网关、NVR不执行此操作
        if (currTag == DeviceSetupTag.CONNECT_DEVICE_2 &&
                setupInfo.getType() != DeviceSetupType.GATEWAY &&
                setupInfo.getType() != DeviceSetupType.TABLENVR) {
            if (value > 85) {
                helper.setUpdateInterval(5000);
                helper.setDelayInterval(300);
            } else if (value > 70) {
                helper.setUpdateInterval(2000);
            }
        }
    }

    /**
     * Order matters. initDeviceState sets setupInfo, startSetupTask builds the steps for its type
     * and configureConnectFlow schedules the first step; the subclass hook and the deviceType
     * restore come after.
     */
    @Override
    protected void init() {
        initDeviceState();
        startSetupTask(setupInfo.getType());
        configureConnectFlow();

        onPrepareHook();

        restoreDeviceType();
    }

    /**
     * 结果回调，根据设备类型、当前步骤、请求返回内容等信息进行相关逻辑判断与处理
     *
     * @param currTag   当前步骤
     * @param runResult 完成结果，根据currTag，runResult可为null、Integer、DeviceSetupInfo、DeviceListInfo类型
     * @param successed 是否成功
     */
    @Override
    public void onSetupFinished(DeviceSetupTag currTag, Object runResult, boolean successed) {
        // After the switch, a successful result moves on with doNextTask. Cases that return skip
        // that call.
        switch (currTag) {
            case GET_DEVICE_LIST:
                // runResult must be a DeviceListInfo here. Any device list already held is reused,
                // stamped with the fetch time and given the new count and entries.
                DeviceListInfo info = (DeviceListInfo) runResult;
                DeviceTempListInfo list = setupInfo.getDeviceList();
                if (null == list) {
                    list = new DeviceTempListInfo();
                }
                list.setGotTime(System.currentTimeMillis());
                list.setCount(info.getCount());
                list.setList(info.getList());
                setupInfo.setDeviceList(list);
                break;
            case GET_TUTK_BOND:
                // Returns before doNextTask. prepareTask logs this step as run asynchronously, so
                // the flow does not wait on it.
                return;
            case CONNECT_DEVICE_2:
            case SEARCH_DEVICE_2:
                connectReady = true;
                break;
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:
            case GET_APP_ADD_MODE:
            case GENERATE_DEVICE_DETAIL_INFO:
                if (runResult != null) {
                    // A null result keeps the current setupInfo.
                    setupInfo = (DeviceSetupInfo) runResult;
                }
                break;
            case LINKVISUAL_BIND:
                // A DeviceSetupInfo result means the bind worked: it replaces setupInfo and marks
                // the device preconnected and ready. An Integer result is an error code: -39 fails
                // with a network error toast ending in (1000), -38 offers a retry, and -33 to -36
                // fail, all without moving on. Other codes reach the success check below.
                if (runResult instanceof DeviceSetupInfo) {
                    setupInfo = (DeviceSetupInfo) runResult;
                    setupInfo.getConnectHelper().setPreConnected(true);
                    connectReady = true;
                } else if (runResult instanceof Integer) {
                    final int result = (int) runResult;
                    switch (result) {
                        case -39:
                            handleSetupFailed(currTag, false);
                            showToastMessage(getSourceString(StringResourceIds.networkError) + "(1000)");
                            return;
                        case -38:
                            showRetryDialog(currTag, false);
                            return;
                        case -36:
                        case -35:
                        case -34:
                        case -33:
                            handleSetupFailed(currTag, false);
                            return;
                    }
                }
                break;
            case THIRD_DEVICE_PARAMS_V2:
                // Any DeviceSetupInfo result replaces setupInfo and turns on third-device mode,
                // whatever the channel.
                if (runResult instanceof DeviceSetupInfo) {
                    setupInfo = (DeviceSetupInfo) runResult;
                    if (setupInfo.hasThirdDeviceInfo() && "3".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        // 标记为预连接，省略下面的CONNECT_DEVICE_2
                        setupInfo.getConnectHelper().setPreConnected(true);
                    }
                    thirdDeviceMode = true;
                } else if (runResult instanceof Integer) {
                    switch ((int) runResult) {
                        // -32 ends the setup only when the code extra states third-party ability.
                        // Without that claim, or on -37, the flow continues in normal mode if the
                        // step reported success.
                        case -32:
                            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityThird()) {
                                handleSetupFailed(currTag, false);
                                return;
                            }
                            thirdDeviceMode = false;
                            break;
                        case -37:
                            thirdDeviceMode = false;
                            break;
                    }
                }
                break;
            case SWITCH_2_LINKVISUAL:
                if (runResult != null) {
                    setupInfo = (DeviceSetupInfo) runResult;
                }
                connectReady = true;
                break;
            case SEARCH_DEVICE_1:
                if (runResult != null) {
                    setupInfo = (DeviceSetupInfo) runResult;
                }
                // The search may change the device type, so the task manager switches to the type
                // in the new setupInfo.
                taskManager.setType(setupInfo.getType());
                break;
            case SEARCH_DEVICE_ON_SERVER:
                if (runResult != null) {
                    setupInfo = (DeviceSetupInfo) runResult;
                }
                connectReady = true;
                break;
            case SHOW_PASSWORD_INPUT:
                // A null result skips both the update and the error path. On success, the timeout
                // cancelled in prepareTask restarts and the returned setup info is kept; on
                // failure, the code goes to onSetupError, which shows a toast.
                if (runResult == null) {
                    break;
                }
                if (successed) {
                    restartTimeout();
                    setupInfo = (DeviceSetupInfo) runResult;
                } else {
                    onSetupError(currTag, runResult);
                }
                break;
            case SHOW_CONNECT_WIFI:
                // When the Android Q add method is on, this restarts the timeout that prepareTask
                // cancelled for this step.
                if (ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD && successed) {
                    restartTimeout();
                }
                break;
            default:
                break;
        }

        if (successed) {
            doNextTask();
        }
    }

    protected int checkCustomResult(int value) {
        return -1;
    }

    @Override
    protected boolean onHelperTimeout(ProgressController helper) {
        if (taskManager == null) {
            return true;
        }

        taskManager.finishCurrent();
        if (connectReady) {
            DeviceLog.log(TAG, "run: 配置超时，关键步骤已成功，默认为成功");
        } else {
            helper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DeviceLog.log(TAG, "run: 配置超时，失败");
                    DeviceSetupTag currTag = taskManager.getCurrentTag();
                    handleSetupFailed(currTag, true);
                }
            }, 1000);
        }

        return !connectReady;
    }

    @Override
    public boolean onButtonClicked(View v) {
        if (setupInfo == null) {
            return true;
        }
        if (v.getId() == SizedDialog.confirmButtonId) {
            if (TextUtils.isEmpty(inputDialog.getInputText())) {
                setupInfo.setDevicePassword("");
            } else {
                setupInfo.setDevicePassword(inputDialog.getInputText());
            }

            dismissInputDialog();

            if (executeTask(pendingTag) == -1) {
                handleSetupFailed(pendingTag, false);
            }

        } else if (v.getId() == SizedDialog.cancelButtonId) {
            dismissInputDialog();
            handleSetupFailed(pendingTag, false);
        }
        return true;
    }

    /**
     * 步骤出错时回调，根据设备类型、结果码或当前步骤进行下一个步骤执行预处理或直接终止配置流程
     */
    @Override
    public void onSetupError(final DeviceSetupTag currTag, Object runResult) {
        // forceSearch becomes true only for SWITCH_2_LINKVISUAL error -32. It is passed to
        // handleSetupFailed, where it goes into the encoded state.
        boolean forceSearch = false;
        switch (currTag) {
            case SWITCH_2_LINKVISUAL:
                if (runResult instanceof Integer) {
                    final int errorCode = (int) runResult;
                    forceSearch = (-32 == errorCode);

                    // -39 shows the network error toast and still fails, while -38 offers a retry
                    // instead of failing.
                    if (-39 == errorCode) {
                        showToastMessage(getSourceString(StringResourceIds.networkError) + "(1000)");
                    } else if (-38 == errorCode) {
                        showRetryDialog(currTag, false);
                        return;
                    }
                }
                handleSetupFailed(currTag, forceSearch);
                break;
            case SET_TIMEZONE_FOR_DEVICE:
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                handleSetupFailed(currTag, forceSearch);
                break;
            case GET_DEVICE_SETUP_INFO:
                // The first error asks for a password and the next one fails, as tracked by
                // showInputNext.
                toggleInputDialog(currTag);
                break;
            case CONNECT_DEVICE_2:
                // A null result leaves the flow where it is.
                if (runResult == null) {
                    break;
                }
                switch ((Integer) runResult) {
                    // -24 asks for the password. -25 counts as done when connectReady is set and
                    // fails otherwise. -26 posts WAIT_FOR_CONNECT_WIFI_AUTO with no delay and
                    // fails if executeTask returns -1. Other codes do nothing.
                    case -24:
                        toggleInputDialog(currTag);
                        break;
                    case -25:
                        if (connectReady) {
                            timeoutHelper.setProgress(100);
                        } else {
                            DeviceLog.log(TAG, "run: 配置失败，无网络连接", true);
                            handleSetupFailed(currTag, false);
                        }
                        break;
                    case -26: {
                        postTimeoutTask(new Runnable() {
                            @Override
                            public void run() {
                                if (executeTask(DeviceSetupTag.WAIT_FOR_CONNECT_WIFI_AUTO) == -1) {
                                    handleSetupFailed(currTag, false);
                                }
                            }
                        }, 0);
                        break;
                    }
                    default:
                        break;
                }
                break;
            case CONNECT_DEVICE_AP:
                if (runResult != null) {
                    // Only -22 fails; any other code moves on to the next step, and null does
                    // nothing.
                    if ((Integer) runResult == -22) {
                        handleSetupFailed(currTag, false);
                    } else {
                        doNextTask();
                    }
                }
                break;
            case SEND_WIFI_INFO_TO_DEVICE:
                // Only -30 continues; any other code leaves the flow as it is. runResult is
                // unboxed here, so it must be an Integer.
                if ((Integer) runResult == -30) {
                    doNextTask(); // 尝试继续添加
                }
                break;
            case SEARCH_DEVICE_1:
            case SEARCH_DEVICE_ON_SERVER:
                handleSetupFailed(currTag, false);
                break;
            case SHOW_PASSWORD_INPUT:
                // Each known code shows its own toast. The step stays current, with no next task
                // and no failure.
                final int errorCode = (int) runResult;
                if (errorCode == -23) {
                    showToast(StringResourceIds.passwordIncorrect);
                } else if (errorCode == -21) {
                    showToast(StringResourceIds.passwordInvalid);
                } else if (errorCode == -7) {
                    showToast(StringResourceIds.passwordTooLong);
                } else if (errorCode == -6) {
                    showToast(StringResourceIds.passwordTooShort);
                }
                break;
            case CHECK_NICK_EXIST:
                // A String result becomes the device nickname before the flow continues.
                if (runResult != null && runResult instanceof String) {
                    setupInfo.setDeviceNick((String) runResult);
                    doNextTask();
                }
                break;
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                if (runResult != null) {
                    doNextTask();
                }
                break;
            case SET_PWD_TO_DEVICE:
                // Clears the password to set and falls through, so this case also continues with
                // doNextTask.
                setupInfo.setPasswordNeedToSet("");
            case CONNECT_USER_WIFI:
            case GET_APP_ADD_MODE:
            case SEARCH_DEVICE_2:
            case GENERATE_DEVICE_DETAIL_INFO:
                doNextTask();
                break;
            default:
                break;
        }
    }

    /**
     * 步骤超时后回调，执行操作决定继续等待、重新连接、执行下一个步骤还是结束配置流程
     *
     * @param timeoutTag 超时步骤
     * @param runResult  当前结果，可为null或DeviceSetupInfo
     * @param timeMillis 超时时间
     */
    @Override
    public boolean onSetupStep(final DeviceSetupTag timeoutTag, Object runResult, long timeMillis) {
        // Each case either returns false while under its time limit, or handles the timeout and
        // returns true. Cases that act post their work with postTimeoutTask at a delay of 0.
        switch (timeoutTag) {
            case GET_DEVICE_LIST:
                // This step gets 24 s: at 10 000 ms it returns false, and at 24 000 ms it moves to
                // the next task.
                if (timeMillis < 24 * 1000) {
                    return false;
                }
                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask(); // 执行下一个任务
                    }
                }, 0); // 直接执行下一个任务
                break;
            case SEARCH_DEVICE_1:
                // After 15 s the search gives up and the AP connection step runs directly; that
                // step fails if it cannot be run.
                if (timeMillis < 15 * 1000) {
                    return false;
                }
                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        if (executeTask(DeviceSetupTag.CONNECT_DEVICE_AP) == -1) {
                            handleSetupFailed(DeviceSetupTag.CONNECT_DEVICE_AP, false);
                        }
                    }
                }, 0);
                break;
            case GET_TUTK_BOND:
                // After 24 s it returns true and schedules nothing.
                if (timeMillis < 24 * 1000) {
                    return false;
                }
                break;
            case WAIT_FOR_CONNECT_WIFI_AUTO:
            case CONNECT_DEVICE_AP:
            case CONNECT_USER_WIFI:
            case SEARCH_DEVICE_ON_SERVER:
            case GET_APP_ADD_MODE:
            case SET_PWD_TO_DEVICE:
            case CONNECT_BLUETOOTH:
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                // These steps never end on this timeout and keep returning false.
                return false;
            case CONNECT_DEVICE_2:
                // With the Android Q add method on and SDK Q or newer, the connect step keeps
                // returning false with no time limit and only takes any new setup info.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
                    if (runResult != null) {
                        setupInfo = (DeviceSetupInfo) runResult;
                    }
                    return false;
                }
                // Otherwise it has 36 s and takes updated setup info in the meantime. After that
                // it completes when connectReady is set and fails otherwise.
                if (timeMillis < 36 * 1000) {
                    if (runResult != null) {
                        setupInfo = (DeviceSetupInfo) runResult;
                    }
                    return false;
                }
                if (connectReady) {
                    timeoutHelper.setProgress(100);
                } else {
                    handleSetupFailed(timeoutTag, false);
                }
                break;
            case CONNECT_DEVICE_1:
                // Updated setup info is kept, then the flow moves on instead of failing.
                if (runResult != null) {
                    setupInfo = (DeviceSetupInfo) runResult;
                }
                DeviceLog.log(TAG, "handleTimeout: 热点下预连接失败，可能阻塞，直接执行下一个任务");

                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask(); // 执行下一个任务
                    }
                }, 0); // 直接执行下一个任务
                break;
            case SEND_WIFI_INFO_TO_DEVICE:
                DeviceLog.log(TAG, "handleTimeout: 配网接收不到回复，直接执行下一个任务");

                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask(); // 执行下一个任务
                    }
                }, 0); // 直接执行下一个任务
                break;
            case SEARCH_DEVICE_2:
                DeviceLog.log(TAG, "handleTimeout: 搜索不到设备，直接执行下一个任务");
                // Any setup info gathered so far is kept before moving on.
                if (runResult != null) {
                    setupInfo = (DeviceSetupInfo) runResult;
                }

                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        doNextTask();
                    }
                }, 0);
                break;
            case GET_DEVICE_SETUP_INFO:
            case SET_TIMEZONE_FOR_DEVICE:
                if (runResult != null) {
                    setupInfo = (DeviceSetupInfo) runResult;
                }
                // Retries while under twice the current step's cost. With a cost of 3000 ms, 5000
                // ms returns false and 7000 ms reconnects; a cost of 0 skips the retry window.
                long p2pCost = taskManager.getCurrentCost();
                if (p2pCost != 0 && timeMillis < p2pCost * 2) {
                    DeviceLog.log(TAG, "handleTimeout: P2P通道" + timeoutTag + "超时，重试");
                    return false;
                }

                postTimeoutTask(new Runnable() {
                    @Override
                    public void run() {
                        DeviceLog.log(TAG, "handleTimeout: P2P通道" + timeoutTag + "超时，重新连接, ThirdDevice: " + thirdDeviceMode);

                        // Third-party devices run the timed-out step again, releasing the task
                        // manager's tasks if it cannot run. Other devices reconnect with
                        // CONNECT_DEVICE_2, fall back to CONNECT_DEVICE_1, and fail only when
                        // neither can run.
                        if (thirdDeviceMode) {
                            if (executeTask(timeoutTag) == -1) {
                                taskManager.releaseTasks();
                                handleSetupFailed(timeoutTag, false);
                            }
                        } else {
                            if (executeTask(DeviceSetupTag.CONNECT_DEVICE_2) == -1) {
                                if (executeTask(DeviceSetupTag.CONNECT_DEVICE_1) == -1) {
                                    handleSetupFailed(DeviceSetupTag.CONNECT_DEVICE_1, false);
                                }
                            }
                        }
                    }
                }, 0);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 将配置结果上传至统计后台
     *
     * @param setupResult 配置结果
     */
    protected void uploadSetupStatistics(int setupResult) {
        // Sends WIFI, Timezone and P2P events and the add log, adding each event only when its
        // step has a positive cost. Any exception is caught and dropped, so the upload cannot
        // break the flow.
        if (setupInfo == null) {
            return;
        }

        try {
            final String eseeId = setupInfo.getEseeId();
            final String tutkId = setupInfo.getTutkId();
            final String corseeVersion = setupInfo.getCorseeVersion();
            String fwVersion = "";
            final VConInfo vconInfo = setupInfo.getVconInfo();
            if (vconInfo != null) {
                final VConInfo.IPCamClass ipCamClass = vconInfo.getIPCam();
                if (ipCamClass != null) {
                    final VConInfo.DeviceInfoClass info = ipCamClass.getDeviceInfo();
                    if (info != null) {
                        fwVersion = info.getFWVersion();
                    }
                }
            }
            final long btConnectCost = taskManager.getCostOf(DeviceSetupTag.CONNECT_DEVICE_AP);
            final long getPasswordCost = taskManager.getCostOf(DeviceSetupTag.SHOW_PASSWORD_INPUT);
            final long getTimeZoneCost = taskManager.getCostOf(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);
            final long sendWifiCost = taskManager.getCostOf(DeviceSetupTag.SEND_WIFI_INFO_TO_DEVICE);
            final PreConnectHelper connectHelper = setupInfo.getConnectHelper();
            Enum<?> setupState = taskManager.getStateOf(DeviceSetupTag.SET_TIMEZONE_FOR_DEVICE);

            // Uses the current add-device log, or a new one when none exists, and fills in type,
            // device id and result before uploading it at the end.
            AddDeviceBaseV2Log currLog = AddDeviceBaseV2Log.getCurrent();
            if (null == currLog) {
                currLog = new AddDeviceV2Log();
            }
            currLog.setAddType(deviceType);
            currLog.setDeviceId(eseeId);
            currLog.setResult(setupResult);

            // Example: a Wi-Fi send that took 2300 ms on a successful setup adds
            // {"I":"WIFI","D":2300,"R":1}.
            if (sendWifiCost > 0) {
                JSONObject object = new JSONObject();
                object.put("I", "WIFI");
                object.put("D", sendWifiCost);
                object.put("R", setupResult);
                StatCache.getInstance().addEvent(object);
            }
            if (getTimeZoneCost > 0) {
                // The timezone result is 1 when the timezone step's state has the same text as
                // TaskStateHelper.VCON.GOT, and 0 otherwise.
                int timezoneResult = TaskStateHelper.VCON.GOT.toString().equals(setupState.toString()) ? 1 : 0;
                JSONObject object = new JSONObject();
                object.put("I", "Timezone");
                object.put("D", getTimeZoneCost);
                object.put("R", timezoneResult);
                StatCache.getInstance().addEvent(object);
            }
            if (connectHelper != null) {
                long avP2PCost = taskManager.getCostOf(DeviceSetupTag.CONNECT_DEVICE_2);
                // The P2P result records whether the device ended up preconnected, with
                // CONNECT_DEVICE_2's cost as the duration.
                int p2pResult = connectHelper.isPreConnected() ? 1 : 0;
                if (avP2PCost > 0) {
                    JSONObject object = new JSONObject();
                    object.put("I", "P2P");
                    object.put("D", avP2PCost);
                    object.put("R", p2pResult);
                    StatCache.getInstance().addEvent(object);
                }
            }

            currLog.upload();
        } catch (Exception e) {
        }
    }

    /**
     * Success end, reached from adjustValue 1500 ms after progress hits 100; it uploads result 1.
     */
    protected void finishSetupDelayed() {
        uploadSetupResultAsync(1);
    }

    /**
     * Clears the add-device log, then runs the current step again after 2000 ms with the timeout
     * restarted. Nothing happens when there is no current step.
     */
    protected void retryCurrentTask() {
        AddDeviceBaseV2Log.clean();

        final DeviceSetupTag taskTag = taskManager.getCurrentTag();
        if (taskTag == null) {
            return;
        }
        DeviceLog.log(TAG, "handleRetry: 准备重试 taskTag = " + taskTag);

        postTimeoutTask(new Runnable() {
            @Override
            public void run() {
                restartTimeoutAfter(1);
                executeTask(taskTag);
            }
        }, 2000);
    }

    /**
     * Cancel only closes the dialog. Confirm returns to the first activity with false and uploads
     * no result.
     */
    protected void showExitConfirm() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.show();
        dialog.setTitle(StringResourceIds.exitSetupConfirm);
        dialog.setLeftButton(StringResourceIds.cancel, getResources().getColor(R.color.m), null);
        dialog.setRightButton(StringResourceIds.confirm, getResources().getColor(R.color.a), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToFirstActivity(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DeviceLog.log(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "]");
        // Request code 128 with RESULT_OK resets the timeout value to -1, retries the current step
        // and re-arms the password prompt toggle. Other results are only logged.
        if (requestCode == 128 && resultCode == RESULT_OK) {
            setTimeoutValue(-1);
            retryCurrentTask(); // 重启对应任务
            showInputNext = true;
        }
    }

    @Override
    public void onBackPressed() {
        showExitConfirm();
    }

    @Override
    protected void onDestroy() {
        // The device log is released after the base class cleanup.
        super.onDestroy();
        DeviceLog.release();
    }

    @Override
    protected boolean doNextTask() {
        // The timeout value follows the current task's code before advancing. If the base class
        // cannot advance, the current step fails.
        setTimeoutValue(taskManager.getCurrentCode());
        boolean result = super.doNextTask();
        if (!result) {
            handleSetupFailed(taskManager.getCurrentTag(), false);
        }
        return result;
    }

    @Override
    protected void prepareTask(DeviceSetupTag currTag, TaskOptions options) {
        // Each case either fills options.args, and sometimes timeoutMillis, for the step, or sets
        // options.checked, which the log lines here treat as skipping it. Tags not listed go to
        // the base class.
        switch (currTag) {
            case SEARCH_DEVICE_1:
                options.args = new Object[]{setupInfo, true, false, false};
                options.timeoutMillis = 1000;
                break;
            case SEARCH_DEVICE_2:
                // 是否匹配wifi
                Object[] wifiInfo = NetworkUtils.getConnectedWifi(this);
                if (wifiInfo != null) {
                    final String connected = (String) wifiInfo[0];
                    if (!NetworkUtils.isSameSsid(setupInfo.getUserWifi().getSSID(), connected)) {
                        DeviceLog.log(TAG, "doTask: 连接在\"" + connected + "\"上，跳过" + currTag);
                        options.checked = true;
                    }
                } else {
                    DeviceLog.log(TAG, "无wifi连接，跳过" + currTag);
                    options.checked = true;
                }
                if (thirdDeviceMode) {
                    options.checked = true;
                }
                if (!options.checked) {
                    options.args = new Object[]{setupInfo, true, false, false};
                    options.timeoutMillis = 2000;
                }
                break;
            case GET_DEVICE_SETUP_INFO:
                // Skipped when the remote config is already held or the preconnect did not
                // succeed.
                if (setupInfo.getVconInfo() != null) {
                    DeviceLog.log(TAG, "已获取远程配置信息，跳过" + currTag);
                    options.checked = true;
                } else if (!setupInfo.getConnectHelper().isPreConnected()) {
                    DeviceLog.log(TAG, "热点下预连接未成功，跳过" + currTag);
                    options.checked = true;
                } else {
                    options.args = new Object[]{setupInfo};
                    options.timeoutMillis = 1000;
                }
                break;
            case THIRD_DEVICE_PARAMS_V2:
                // Skipped for the local API, when the code extra denies third-party ability, or
                // when third-party parameters are already held. In that last case, the channel "3"
                // preconnect mark and third-device mode are set just as onSetupFinished does.
                if (DeviceSetupInfo.isLocalAPI) {
                    options.checked = true;
                } else if (setupInfo.getCodeExtra() != null && !setupInfo.getCodeExtra().hasAbilityThird()) {
                    options.checked = true;
                    DeviceLog.log(TAG, "拓展二维码明确不支持三方平台，跳过", true);
                } else if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null) {
                    options.checked = true;
                    DeviceLog.log(TAG, "已请求过三方参数，跳过 --> " + setupInfo.getThirdDeviceInfo(), true);

                    if (setupInfo.getThirdDeviceInfo() != null && "3".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        // 标记为预连接，省略下面的CONNECT_DEVICE_2
                        setupInfo.getConnectHelper().setPreConnected(true);
                    }
                    thirdDeviceMode = true;
                } else {
                    options.args = new Object[]{setupInfo};
                }
                break;
            case CHECK_NICK_EXIST:
                options.args = new Object[]{setupInfo};
                break;
            case SET_PWD_TO_DEVICE:
                // Third-party devices and share mode keep the existing password. Otherwise a
                // random password derived with the device id is stored as the password to set, and
                // onSetupError clears it to an empty string when setting fails.
                if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null) {
                    options.checked = true;
                    DeviceLog.log(TAG, "第三方设备不设置密码", true);
                } else if (setupInfo.shouldAddWithShareMode()) {
                    options.checked = true;
                    DeviceLog.log(TAG, "共享模式不修改设备密码", true);
                } else {
                    // 设置临时密码
                    final String waitForSetPassWord = WifiUtils.createRandomPassword(setupInfo.getEseeId(), 10, true);
                    setupInfo.setPasswordNeedToSet(waitForSetPassWord);
                    options.args = new Object[]{setupInfo};
                }
                break;
            case CONNECT_DEVICE_1:
                options.args = new Object[]{setupInfo, true};
                break;
            case CONNECT_DEVICE_2:
                // Skipped in third-device mode and for Bluetooth devices added in share mode.
                // Before any key step has succeeded, the step gets a 4000 ms timeout; otherwise
                // the default is kept.
                if (thirdDeviceMode) {
                    options.checked = true;
                } else if (DeviceSetupType.BLUETOOTH == setupInfo.getType() && setupInfo.shouldAddWithShareMode()) {
                    // 共享模式的蓝牙设备跳过
                    options.checked = true;
                } else {
                    options.args = new Object[]{setupInfo};

                    if (!connectReady) {
                        options.timeoutMillis = 4000;
                    }
                }
                break;
            case CONNECT_USER_WIFI:
                // wifiInfo is the local declared in the SEARCH_DEVICE_2 case, shared because all
                // cases are one scope. The app connects itself when the phone is still on the
                // device hotspot or on no Wi-Fi; on any other Wi-Fi the step is skipped, breaking
                // before args are set.
                if (WifiUtils.isDeviceApConnected(this)) {
                    DeviceLog.log(TAG, "doTask: 重复连接设备热点，APP主动连接");
                } else {
                    wifiInfo = NetworkUtils.getConnectedWifi(this);
                    if (wifiInfo != null) {
                        String connectedWifi = (String) wifiInfo[0];
                        DeviceLog.log(TAG, "doTask: 连接在\"" + connectedWifi + "\"上，跳过" + currTag);
                        options.checked = true;
                        break;
                    } else {
                        DeviceLog.log(TAG, "长时间无连接wifi，APP主动连接");
                    }
                }
                options.args = new Object[]{setupInfo};
                break;
            case WAIT_FOR_CONNECT_WIFI_AUTO:
                DeviceLog.log(TAG, "等待自动连接Wifi...");

                options.args = new Object[]{setupInfo};
                break;
            case CONNECT_DEVICE_AP:
                options.args = new Object[]{setupInfo, true};
                break;
            case SEARCH_DEVICE_ON_SERVER:
                options.args = new Object[]{token, setupInfo};
                break;
            case SCAN_BT_DEVICE:
                if (setupInfo.getDeviceAddress() == null) {
                    options.args = new Object[]{setupInfo};
                } else {
                    options.checked = true;
                }
                break;
            case CONNECT_WIFI_Q:
                options.checked = true;
                break;
            case CONNECT_BLUETOOTH:
                options.args = new Object[]{setupInfo};
                break;
            case SHOW_PASSWORD_INPUT: // 判断是否获取过密码，避免多次获取
                // The checks run in order and the first hit skips the step: a password type other
                // than USER_INPUT or FORCE_USER_INPUT, a MONOPOLY device, a password to set
                // already present (even empty), or a device password already set. Otherwise the
                // second argument says whether input is forced.
                if (DeviceSetupInfo.passwordSetupType != PasswordSetupType.USER_INPUT
                        && DeviceSetupInfo.passwordSetupType != PasswordSetupType.FORCE_USER_INPUT) {
                    DeviceLog.log(TAG, "psw type: " + DeviceSetupInfo.passwordSetupType + "，跳过" + currTag);
                    options.checked = true;
                    break;
                }
                if (setupInfo.getType() == DeviceSetupType.MONOPOLY) {
                    DeviceLog.log(TAG, "MONOPOLY，跳过" + currTag);
                    options.checked = true;
                    break;
                }
                if (setupInfo.getPasswordNeedToSet() != null) {
                    DeviceLog.log(TAG, "已获取密码，跳过" + currTag);
                    options.checked = true;
                    break;
                }
                if (!TextUtils.isEmpty(setupInfo.getDevicePassword())) {
                    DeviceLog.log(TAG, "已设置过密码，跳过" + currTag);
                    options.checked = true;
                    break;
                }
                options.args = new Object[]{setupInfo, (DeviceSetupInfo.passwordSetupType == PasswordSetupType.FORCE_USER_INPUT ? true : false)};
                cancelTimeout(); // 需用户输入密码时停止配置计时
                break;
            case SET_TIMEZONE_FOR_DEVICE:
            case GENERATE_DEVICE_DETAIL_INFO:
                // Skipped when device detail exists or the preconnect did not succeed.
                if (!TextUtils.isEmpty(setupInfo.getDetail())) { // 同GET_DEVICE_SETUP_INFO
                    DeviceLog.log(TAG, "已配置时区，跳过" + currTag);
                    options.checked = true;
                } else if (!setupInfo.getConnectHelper().isPreConnected()) { // 同GET_DEVICE_SETUP_INFO
                    DeviceLog.log(TAG, "热点下预连接未成功，跳过" + currTag);
                    options.checked = true;
                } else {
                    options.args = new Object[]{setupInfo};
                }
                break;
            case SEND_WIFI_INFO_TO_DEVICE:
                options.args = new Object[]{token, setupInfo};

                if (setupInfo.getConnectHelper().isPreConnected()) {
                    JAConnectorV2.getInstance().disconnect(setupInfo.getConnectId(), 0, null);
                }
                break;
            case SEND_WIFI_INFO_TO_DEVICE_BY_BT:
                options.args = new Object[]{token, setupInfo};
                break;
            case GET_DEVICE_LIST:
                if (setupInfo.getDeviceList() != null) {
                    DeviceLog.log(TAG, "设备列表已获取，跳过" + currTag);
                    options.checked = true;
                } else {
                    options.args = new Object[]{token};
                }
                break;
            case GET_TUTK_BOND:
                // Marked not visible. It is skipped when the TUTK id is known and otherwise given
                // a 2000 ms timeout.
                options.visible = false;
                if (setupInfo.getTutkId() != null) {
                    options.checked = true;
                } else {
                    options.args = new Object[]{setupInfo};
                    options.timeoutMillis = 2000;
                    DeviceLog.log(TAG, "异步执行" + currTag, true);
                }
                break;
            case GET_APP_ADD_MODE:
                if (DeviceSetupInfo.isLocalAPI) {
                    options.checked = true;
                } else {
                    options.args = new Object[]{token, setupInfo};
                }
                break;
            case SWITCH_2_LINKVISUAL:
                options.args = new Object[]{setupInfo};
                // Cleared so that this step's success must set readiness again, which
                // onSetupFinished does.
                connectReady = false;
                break;
            case SHOW_CONNECT_WIFI:
                // With the Android Q add method on, this step runs with the timeout cancelled
                // until onSetupFinished restarts it on success; otherwise the step is skipped.
                if (ListConstants.ODM_USE_OVER_ANDROID_Q_ADD_DEVICE_METHOD) {
                    cancelTimeout();
                } else {
                    options.checked = true;
                }
                break;
            case LINKVISUAL_BIND:
                if (DeviceSetupInfo.isLocalAPI) {
                    options.checked = true;
                } else {
                    // 无第三方参数、不支持LK或第三方通道不是"2"时跳过该步骤
                    boolean needSkip = !(setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null);
                    if (!needSkip && setupInfo.getCodeExtra() != null && !setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                        needSkip = true;
                    }
                    needSkip = needSkip || (setupInfo.hasThirdDeviceInfo() && !"2".equals(setupInfo.getThirdDeviceInfo().getThirdChannel()));
                    if (needSkip) {
                        options.checked = true;
                    } else {
                        options.args = new Object[]{setupInfo};
                    }
                }
                break;
            default:
                super.prepareTask(currTag, options);
        }
    }

    @Override
    protected boolean isBusy() {
        // Shows the exit confirmation and always reports busy.
        showExitConfirm();
        return true;
    }
}
