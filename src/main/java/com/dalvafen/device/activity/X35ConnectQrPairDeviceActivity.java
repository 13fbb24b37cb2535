/*
 * Customizes the base connect activity's setup task sequence for QR-code pairing. prepareTask
 * fills each step's arguments or marks the step checked. onSetupStep gives up the session query
 * once progress reaches a limit, and the finish and error callbacks adopt the returned setupInfo,
 * retry steps or restart them. When the pair QR step finishes and Bluetooth matching is both
 * offered and chosen, a BlePacketSender starts sending the pair code; it is stopped on destroy, on
 * delayed finish and on restart. The progress and failed fields carry state from progress updates
 * into the step callbacks, and error code 3803 ends the flow with a single-button dialog.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import com.chenenyu.router.Router;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.pojo.DeviceTempListInfo;
import com.dalvafen.device.service.BlePacketSender;
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class X35ConnectQrPairDeviceActivity extends X35BaseConnectDeviceActivity {

    private static final String TAG = X35ConnectQrPairDeviceActivity.class.getSimpleName();

    /**
     * Built once by showTimeoutDialog and reused on later calls; onDestroy dismisses it if showing
     * and clears the reference.
     */
    private MessageDialog countdownDialog;

    /**
     * 当前进度
     */
    protected volatile int progress = 0;
    /**
     * 是否已判定失败
     */
    private boolean failed;

    /**
     * Sender of the pair code, or null when none runs. Each place that stops it also sets it to
     * null, so the next GENERATE_PAIR_QRCODE finish builds a fresh one.
     */
    private BlePacketSender pairService;

    /**
     * Stores goProgress in progress before any check, so onSetupStep sees even a lower value. A
     * goProgress of -1 resets both widgets to 0 and returns -1. A value not above the shown number
     * leaves the widgets alone and returns that number: with 40 shown, a goProgress of 30 returns
     * 40. A larger value animates both widgets to it and returns -1.
     */
    @Override
    protected int checkCustomResult(int goProgress) {

        int curProgress = mProgressNttv.getNumber();
        progress = goProgress;

        if (goProgress == -1) {
            mProgressNttv.setNumber(0);
            mProgressCpv.setProgress(0);
            return -1;
        }

        if (goProgress <= curProgress) {
            return curProgress;
        }

        mProgressNttv.setNumberWithAnim(goProgress);
        mProgressCpv.setProgress(goProgress);

        return -1;
    }

    @Override
    protected void init() {
        super.init();

        // Limits the inherited timeout helper to a maximum progress of 99.
        getDefaultTimeoutHelper().setMaxProgress(99);
    }

    @Override
    protected void prepareTask(final DeviceSetupTag tag, TaskOptions options) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            // The query gets token, setupInfo and 5000L; when Bluetooth pairing is both offered
            // and chosen, its task timeout drops to 1000L.
            options.args = new Object[]{token, setupInfo, 5000L};
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch() && setupInfo.isUseBluePair()) {
                options.timeoutMillis = 1000L;
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER) {
            // Before the server search, snapshots the known devices into setupInfo, stamped with
            // the current time. IPDDNS and Tuya wrappers and wrappers without info are left out.
            // With no manager, setupInfo's list is left as it was.
            if (DeviceListManager.getInstance() != null) {
                DeviceTempListInfo deviceList = new DeviceTempListInfo();
                List<DeviceInfo> deviceInfoList = new ArrayList<>();
                for (DeviceWrapper wrapper : DeviceListManager.getInstance().getDeviceList()) {
                    if (!wrapper.isIPDDNSDev() && !wrapper.isTuyaDevice()) {
                        DeviceInfo devInfo = wrapper.getInfo();
                        if (devInfo != null) {
                            deviceInfoList.add(devInfo);
                        }
                    }
                }
                deviceList.setList(deviceInfoList);
                deviceList.setCount(deviceInfoList.size());
                deviceList.setGotTime(System.currentTimeMillis());
                setupInfo.setDeviceList(deviceList);
            }
            options.args = new Object[]{token, setupInfo, false, true};
        } else if (DeviceSetupTag.GENERATE_PAIR_QRCODE == tag) {
            // Only chosen Bluetooth pairing gets QR arguments; otherwise the step is marked
            // checked instead.
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch() && setupInfo.isUseBluePair()) {
                options.args = new Object[]{setupInfo, true};
            } else {
                options.checked = true;
            }
        } else if (DeviceSetupTag.SWITCH_2_LINKVISUAL == tag) {
            // Devices that have Bluetooth match but lack Linkvisual have the switch step marked
            // checked; all others use the base preparation.
            if (setupInfo.getCodeExtra() != null
                    && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()
                    && !setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                options.checked = true;
            } else {
                super.prepareTask(tag, options);
            }
        } else {
            super.prepareTask(tag, options);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records the pause time in the inherited field; onResume records resumeTime the same way.
        pauseTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (countdownDialog != null) {
            if (countdownDialog.isShowing()) {
                countdownDialog.dismiss();
            }
            countdownDialog = null;
        }

        // Stops pair-code sending together with the activity.
        if(pairService != null) {
            pairService.stop();
            pairService = null;
        }
    }

    @Override
    protected void finishSetupDelayed() {
        super.finishSetupDelayed();
        if(pairService != null) {
            pairService.stop();
            pairService = null;
        }
    }

    @Override
    protected void restartSetupTask(DeviceSetupTag startTask, boolean needStatis) {
        super.restartSetupTask(startTask, needStatis);
        // After a restart, no sender runs until GENERATE_PAIR_QRCODE finishes again with Bluetooth
        // pairing chosen.
        if(pairService != null) {
            pairService.stop();
            pairService = null;
        }
    }

    @Override
    public boolean onSetupStep(final DeviceSetupTag tag, Object payload, long totalConsumedMillis) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            // A closing activity releases its tasks and returns true, skipping the progress check.
            if (isFinishing() || isDestroyed()) {
                if (taskManager != null) {
                    taskManager.releaseTasks();
                }
                return true;
            }

            // The query is given up once progress reaches 80, or 85 when the code extra reports
            // Bluetooth match (isUseBluePair is not checked here). With a limit of 85, progress 85
            // logs the failure, sets failed, starts the next task and returns true, while 84 falls
            // through to false.
            int limitProgress = 80;
            if(setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()){
                limitProgress = 85;
            }
            if (progress >= limitProgress) {
                DeviceLog.log(TAG, "run: " + tag + " [failed], session id: " + setupInfo.getDeviceId(), Boolean.TRUE);
                failed = true;
                doNextTask();
                return true;
            }
        } else {
            return super.onSetupStep(tag, payload, totalConsumedMillis);
        }
        return false;
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            // Adopts a non-null returned setupInfo. If the query was already given up, the method
            // returns before the base class sees this finish.
            if (data != null) {
                setupInfo = (DeviceSetupInfo)data;
            }
            if (failed) {
                return;
            } else {
                failed = false;
            }
        } else if (DeviceSetupTag.GENERATE_PAIR_QRCODE == tag) {
            setupInfo = (DeviceSetupInfo) data;
            // When Bluetooth pairing is chosen, any earlier sender is stopped. A new one is then
            // built on this activity with the pair code and interval 300, and started.
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch() && setupInfo.isUseBluePair()) {
                if(pairService != null) {
                    pairService.stop();
                }
                BlePacketSender.Builder builder = new BlePacketSender.Builder();
                builder.setContext(this);
                builder.setPayload(setupInfo.getPairCode());
                builder.setInterval(300);
                pairService = builder.build();
                pairService.start();
            }
            // Hides the network hint after a 100L delay.
            postTimeoutTask(() -> hideNetworkTv(), 100L);
        }
        super.onSetupFinished(tag, data, success);
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object payload) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            // Query errors are ignored once the activity is closing.
            if (isFinishing() || isDestroyed()) {
                return;
            }

            try {
                if (payload != null) {
                    // A payload that casts to int 3803 marks failure, releases tasks, stops the
                    // timeout and shows the dialog, with no restart. Any other code, a null
                    // payload, or a payload whose cast throws falls through to a restart from the
                    // query step.
                    int code = (int) payload;
                    // 特定错误码：停止任务并弹出提示
                    if (code == 3803) {
                        failed = true;
                        taskManager.releaseTasks();
                        stopTimeout();
                        showTimeoutDialog();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            restartSetupTask(tag, false);
        } else if(DeviceSetupTag.GENERATE_PAIR_QRCODE == tag) {
            // A QR generation error shows the network hint and retries the step after a 1000L
            // delay.
            postTimeoutTask(() -> showNetworkTvAndRetry(tag), 1000L);
        }else {
            super.onSetupError(tag, payload);
        }
    }

    /**
     * Builds and styles the dialog only on the first call, with a title made of the source string
     * followed by "(1000)". The listener is replaced on every call. Each button dismisses the
     * dialog, and confirm also opens the X35MainActivity route with from=10 and
     * FLAG_ACTIVITY_CLEAR_TOP. The dialog is shown only if it is not already showing.
     */
    protected void showTimeoutDialog() {
        if (countdownDialog == null) {
            countdownDialog = new MessageDialog(this);
            countdownDialog.show();
            //用单个按钮
            countdownDialog.useSingleButton();
            countdownDialog.setMessageMargins(-1.0F, 15.0F, -1.0F, -1.0F);
            countdownDialog.rightButton.setText(StringResourceIds.timeout_dialog_button);
            countdownDialog.titleView.setVisibility(View.VISIBLE);
            countdownDialog.titleView.setTextSize(17);
            countdownDialog.titleView.setTypeface(Typeface.DEFAULT_BOLD);
            countdownDialog.setTitleTopMargin(30.0F);
            countdownDialog.titleView.setText(String.format("%1$s(1000)", getSourceString(StringResourceIds.timeout_dialog_title)));
            //显示信息
            countdownDialog.messageView.setText(StringResourceIds.timeout_dialog_message);
        }
        //设置监听器
        countdownDialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void onDismiss2(boolean clicked) {
                if (countdownDialog.isShowing()) {
                    countdownDialog.dismiss();
                }
            }

            @Override
            public void confirm(View v) {
                if (countdownDialog.isShowing()) {
                    countdownDialog.dismiss();
                }
                Router.build("com.bravora.modulemain.mvpdisplay.activity.X35MainActivity")
                        .with("from", 10)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .go(X35ConnectQrPairDeviceActivity.this);
            }

            @Override
            public void cancel(View v) {
                if (countdownDialog.isShowing()) {
                    countdownDialog.dismiss();
                }
            }
        });

        if (!countdownDialog.isShowing()) {
            countdownDialog.show();
        }
    }

    private void showNetworkTvAndRetry(DeviceSetupTag tag){
        mNetworkTv.setVisibility(View.VISIBLE);

        // If executing the step again returns -1, tasks are released and setup restarts from this
        // step.
        if (executeTask(tag) == -1) {
            taskManager.releaseTasks();
            restartSetupTask(tag, false);
        }
    }

    private void hideNetworkTv(){
        // INVISIBLE keeps the view's layout space.
        mNetworkTv.setVisibility(View.INVISIBLE);
    }
}
