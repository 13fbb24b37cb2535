/*
 * Runs the connection phase of adding a device whose SIM is either a physical card or not, and
 * shows a circular progress bar with a number counter while the base class's setup task chain
 * runs. init reads the setup info and two intent flags, runs the base init, starts the progress
 * timer and links the counter to the circle. The task manager calls prepareTask to fill in a
 * step's arguments or skip the step, and onSetupStep with the elapsed time to slow the progress
 * pace or declare a timeout. It calls onSetupError to retry the step or open the reconnect dialog.
 * A timeout, or a tap on the description link, goes to restartSetupTask, which leaves for a
 * failure or help screen. Success goes to finishSetupDelayed, which opens the success screen or
 * the eSIM package screen.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.dalvafen.device.R;
import com.dalvafen.device.R2;
import com.dalvafen.device.handler.ProgressController;
import com.dalvafen.device.activity.common.AddDeviceFailedV2Activity;
import com.dalvafen.device.activity.connect.BaseConnectDeviceActivity;
import com.dalvafen.device.activity.server.X35AddDeviceSuccessActivity;
import com.dalvafen.device.activity.server.X35ESimPackageActivity;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.VConInfo;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.device.log.DeviceLog;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.commonutils.weight.NumberTransferTextView;
import com.bravora.modulesrc.StringResourceIds;

/**
 * 连接X35虚拟设备Activity
 */

public class X35ConnectVirtualDeviceActivity extends BaseConnectDeviceActivity {
    private static final String TAG = "X35ConVirDevActivity";

    @BindView(R2.id.e6)
    CirclePercentView mProgressCpv;
    @BindView(R2.id.A8)
    TextView mStepTv;
    @BindView(R2.id.f6)
    NumberTransferTextView mProgressTv;
    @BindView(R2.id.A1)
    TextView mDescriptionTv;

    /**
     * Both flags are read once from the intent extras and pick the next screen in restartSetupTask
     * and finishSetupDelayed; physicalCard also picks the description text and the progress step
     * intervals.
     */
    private boolean fromScanQr;
    private boolean physicalCard;

    /**
     * Comes from getDefaultTimeoutHelper in startProgressTimer, and its step interval is later
     * changed by onSetupStep and checkCustomResult.
     */
    private ProgressController progressController;

    /**
     * Both dialogs are built on first use, reused after that, and dismissed and cleared in
     * onDestroy.
     */
    private MessageDialog cancelDialog;
    private MessageDialog reconnectDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.n2;
    }

    @Override
    protected void init() {
        setupInfo = (DeviceSetupInfo) getIntent().getSerializableExtra("INTENT_SETUP_INFO");
        // Every later step reads setupInfo, so without it the activity finishes before the base
        // init runs.
        if (setupInfo == null) {
            finish();
            return;
        }

        // The flags are read before super.init and startProgressTimer, because the timer's
        // starting interval depends on physicalCard.
        readIntentExtras();
        super.init();
        startProgressTimer();
        setupProgressCallback();
    }

    @Override
    protected void onPrepareHook() {
        super.onPrepareHook();
        setTitleText(getResString(StringResourceIds.connectDeviceTitle));
        mProgressCpv.setProgress(1);
        mStepTv.setText(StringResourceIds.connectStepText);
        mProgressTv.setNumber(1);
        String description = getResString(StringResourceIds.connectDescription);
        // Line one is the physical-card text or the generic description, and line two is the
        // shared tip.
        description = String.format("%1$s\n%2$s", physicalCard ? getResString(StringResourceIds.physicalCardConnectDescription) : description, getResString(StringResourceIds.connectDescriptionTip));
        String key = getResString(StringResourceIds.connectDescriptionLink);
        SpannableString ss = new SpannableString(description);
        // A tap ends the current task, releases the task chain and calls restartSetupTask without
        // an alert, which leaves this screen; if no task is current, the tap does nothing.
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (taskManager != null && taskManager.getCurrentTag() != null) {
                    DeviceSetupTag tag = taskManager.getCurrentTag();
                    taskManager.finishCurrent();
                    taskManager.releaseTasks();
                    restartSetupTask(tag, false);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(getResources().getColor(R.color.m));
                ds.setAntiAlias(true);
                ds.setDither(true);
            }
        };
        // The span is added only when the link text is found in the description; if indexOf
        // returns -1, the text is shown without a link.
        int index = description.indexOf(key);
        int end = index + key.length();
        if (index >= 0) {
            ss.setSpan(span, index, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        mDescriptionTv.setText(ss);
        // Without LinkMovementMethod, taps on the ClickableSpan would not be delivered.
        mDescriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void readIntentExtras() {
        fromScanQr = getIntent().getBooleanExtra("bundle_from_scan_qr", false);
        physicalCard = getIntent().getBooleanExtra("bundle_physical_card", false);
    }

    private void startProgressTimer() {
        progressController = this.getDefaultTimeoutHelper();
        // The timer stops at 99. A physical card starts with step interval 1150 and any other case
        // with 2500, and onSetupStep raises these as time passes.
        progressController.setMaxProgress(99);
        if (physicalCard) {
            progressController.setStepInterval(1150);
        } else {
            progressController.setStepInterval(2500);
        }
        progressController.start(10);
    }

    private void setupProgressCallback() {
        // Each number the counter shows is copied to the circle, so the two stay in step;
        // onDestroy clears the callback.
        mProgressTv.setValueCallback(number -> updateProgress(number));
    }

    private void updateProgress(int number) {
        mProgressCpv.setProgress(number);
    }

    /**
     * Runs CONNECT_DEVICE_2 again; onSetupError posts this call 500 after error code -25 or -26.
     */
    private void retryConnect() {
        executeTask(DeviceSetupTag.CONNECT_DEVICE_2);
    }

    /**
     * Closes the exit dialog first so only one dialog is on screen. The reconnect dialog has a
     * single button and cannot be cancelled, and its confirm returns to the main screen with
     * backToMainWithResult(1, false, 0).
     */
    private void showReconnectDialog() {
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }
        if (reconnectDialog == null) {
            reconnectDialog = new MessageDialog(X35ConnectVirtualDeviceActivity.this);
            // show is called before the views are set up, and the isShowing check below stops a
            // second show when the dialog was just built.
            reconnectDialog.show();
            reconnectDialog.setCancelable(false);
            reconnectDialog.setCanceledOnTouchOutside(false);
            reconnectDialog.titleView.setVisibility(View.VISIBLE);
            reconnectDialog.titleView.setText(StringResourceIds.reconnectDialogTitle);
            reconnectDialog.messageView.setText(StringResourceIds.reconnectDialogMessage);
            reconnectDialog.setSingleButton();
            reconnectDialog.setTitleTextSize(25.0F);
            reconnectDialog.setMessageMargins(37.0F, 12.6F, 37.0F, 24.0F);
            reconnectDialog.rightButton.setText(StringResourceIds.reconnectDialogConfirm);
            reconnectDialog.setOnButtonClickListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {

                }

                @Override
                public void confirm(View view) {
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!reconnectDialog.isShowing()) {
            reconnectDialog.show();
        }
    }

    /**
     * Returns false while a step is still within its time limit, and true when it has timed out or
     * for any other tag. Example for CONNECT_DEVICE_2 with a physical card: at 90,000 ms the
     * interval becomes 1400 and false is returned, and at 180,000 ms the step times out. Without a
     * physical card the interval becomes 4000 at 180,000 ms, and the step times out at 300,000 ms.
     */
    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object data, long time) {
        boolean ret = true;
        boolean timeout = false;
        switch (tag) {
            case GET_DEVICE_SETUP_INFO:
                // After 60 s the setup-info step moves on to the next task instead of failing.
                if (time >= 60_000L) {
                    timeout = true;
                    ret = true;
                } else {
                    ret = false;
                }
                if (timeout) {
                    doNextTask();
                }
                break;
            case GET_APP_ADD_MODE:
                // The add-mode step always schedules a delayed move to the next task, and ret
                // stays true.
                postTimeoutTask(() -> doNextTask(), 30);
                break;
            case CONNECT_DEVICE_2:
                ProgressController progressController = this.progressController;
                if (physicalCard) {
                    if (time >= 180_000L) {
                        ret = true;
                        timeout = true;
                    } else {
                        if (progressController != null) {
                            // The 120 s check has to come before the 60 s check; in the other
                            // order, 8500 would never be set.
                            if (time >= 120_000L) {
                                progressController.setStepInterval(8500);
                            } else if (time >= 60_000L) {
                                progressController.setStepInterval(1400);
                            }
                        }
                        ret = false;
                    }
                } else {
                    if (time >= 300_000L) {
                        ret = true;
                        timeout = true;
                    } else {
                        if (progressController != null) {
                            if (time >= 180_000L) {
                                progressController.setStepInterval(4000);
                            }
                        }
                        ret = false;
                    }
                }
                // The task chain is stopped and released before restartSetupTask with an alert
                // switches screens.
                if (timeout) {
                    if (taskManager != null) {
                        taskManager.finishCurrent();
                        taskManager.releaseTasks();
                    }
                    restartSetupTask(tag, true);
                }
                break;
        }

        return ret;
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        switch (tag) {
            case GET_DEVICE_SETUP_INFO:
                if (setupInfo.getVconInfo() != null) {
                    // 已获取过远程配置信息
                    DeviceLog.log(TAG, "已获取远程配置信息，跳过" + tag);
                    options.checked = true;
                } else if (!setupInfo.getConnectHelper().isPreConnected()) {
                    // 热点下预连接尚未成功
                    DeviceLog.log(TAG, "热点下预连接未成功，跳过" + tag);
                    options.checked = true;
                } else {
                    // Passes the setup info and true, with a 500 timeout for this request.
                    options.args = new Object[2];
                    options.args[0] = setupInfo;
                    options.args[1] = true;
                    options.timeoutMillis = 500;
                }
                break;
            case GET_APP_ADD_MODE:
                // In local-API mode the add-mode query is always skipped; otherwise -1 from
                // getAllowed means the mode has not been fetched yet.
                if (DeviceSetupInfo.isLocalAPI) {
                    options.checked = true;
                } else {
                    if (setupInfo.getAllowed() != -1) {
                        DeviceLog.log(TAG, "已经获取过添加模式，跳过 " + tag, true);
                        options.checked = true;
                    } else {
                        options.args = new Object[2];
                        options.args[0] = token;
                        options.args[1] = setupInfo;
                    }
                }
                break;
            case CONNECT_DEVICE_2:
                // CONNECT_DEVICE_2 always gets these four arguments in this order.
                options.args = new Object[4];
                options.args[0] = setupInfo;
                options.args[1] = false;
                options.args[2] = true;
                options.args[3] = 2;
                break;
            default:
                super.prepareTask(tag, options);
                break;
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object result) {
        switch (tag) {
            case GET_APP_ADD_MODE:
                doNextTask();
                break;
            case GET_DEVICE_SETUP_INFO:
                cancelTimeout();
                showReconnectDialog();
                break;
            case CONNECT_DEVICE_2:
                if (result != null) {
                    switch ((int) result) {
                        case -26:
                        case -25:
                            postTimeoutTask(() -> retryConnect(), 500);
                            break;
                        case -24:
                            cancelTimeout();
                            showReconnectDialog();
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        super.onSetupFinished(tag, data, success);
    }

    @Override
    protected void showExitConfirm() {
        if (cancelDialog == null) {
            cancelDialog = new MessageDialog(X35ConnectVirtualDeviceActivity.this);
            cancelDialog.show();
            cancelDialog.setCanceledOnTouchOutside(false);
            cancelDialog.setCancelable(false);
            cancelDialog.messageView.setText(StringResourceIds.exitDialogMessage);
            cancelDialog.leftButton.setText(StringResourceIds.exitDialogCancel);
            cancelDialog.rightButton.setText(StringResourceIds.exitDialogConfirm);
            cancelDialog.rightButton.setTextColor(getResources().getColor(R.color.q));
            cancelDialog.setOnButtonClickListener(new MessageDialog.DialogListener() {
                @Override
                public void cancel(View view) {
                    cancelDialog.dismiss();
                }

                @Override
                public void confirm(View view) {
                    backToMainWithResult(1, false, 0);
                }

                @Override
                public void onDismiss2(boolean clicked) {

                }
            });
        }
        if (!cancelDialog.isShowing()) {
            cancelDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The counter callback is cleared before the base teardown so the counter cannot update
        // the circle while the activity is being destroyed.
        mProgressTv.setValueCallback(null);
        super.onDestroy();
        if (reconnectDialog != null) {
            if (reconnectDialog.isShowing()) {
                reconnectDialog.dismiss();
            }
            reconnectDialog = null;
        }
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
            cancelDialog = null;
        }
    }

    @Override
    protected void adjustConnectTimeout(DeviceSetupTag tag, ProgressController progressController, int timeout) {
        // do not adjust here
    }

    @Override
    protected void restartSetupTask(DeviceSetupTag tag, boolean alert) {
        super.restartSetupTask(tag, alert);
        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }

        Intent intent;
        if (fromScanQr) {
            if (physicalCard) {
                intent = new Intent(this, AddDeviceFailedV2Activity.class);
                intent.putExtra("bundle_config_virtual", true);
            } else {
                intent = new Intent(this, CloudSimAgainFailActivity.class);
            }

        } else {
            if (physicalCard) {
                intent = new Intent(this, CloudSimCardHelpActivity.class);
                intent.putExtra("bundle_show_connect_status", true);
                intent.putExtra("bundle_from_scan_qr", true);
            } else {
                intent = new Intent(this, CloudSimSwitchSimActivity.class);
            }
        }
        // The setup info is passed on to the next screen and this activity finishes, so back
        // navigation does not return here.
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void finishSetupDelayed() {
        super.finishSetupDelayed();

        if (cancelDialog != null && cancelDialog.isShowing()) {
            cancelDialog.dismiss();
        }

        Intent intent = new Intent(this, X35AddDeviceSuccessActivity.class);
        if (!fromScanQr && !physicalCard
                && setupInfo.getVconInfo() != null
                && setupInfo.getVconInfo().getIPCam() != null
                && setupInfo.getVconInfo().getIPCam().getLte() != null
                && setupInfo.getVconInfo().getIPCam().getLteModuleDetail() != null) {
            VConInfo.LteClass lte = setupInfo.getVconInfo().getIPCam().getLte();
            VConInfo.LteModuleDetailClass detail = setupInfo.getVconInfo().getIPCam().getLteModuleDetail();
            if (TextUtils.equals("virtual", lte.getSIMType()) && !TextUtils.isEmpty(detail.getIMEI())) {
                intent = new Intent(this, X35ESimPackageActivity.class);
            }
        }
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected int checkCustomResult(int result) {
        int target = mProgressTv.getNumber();

        if (result == -1) {
            mProgressTv.setNumber(1);
            mProgressCpv.setProgress(1);
            if (progressController != null) {
                if (physicalCard) {
                    progressController.setStepInterval(1150);
                } else {
                    progressController.setStepInterval(2500);
                }
            }
        } else {
            if (result <= target) {
                return target;
            }
            if (result > target) {
                mProgressTv.setNumberWithAnim(result);
                return -1;
            }
        }
        return -1;
    }
}
