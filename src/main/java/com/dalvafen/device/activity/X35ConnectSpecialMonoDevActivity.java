/*
 * Customizes the base connect activity's setup task sequence. prepareTask fills each step's
 * arguments or marks the step checked. onSetupStep gives up session steps once progress reaches 85
 * and restarts CONNECT_DEVICE_2 after long runs. The finish and error callbacks adopt the returned
 * setupInfo, skip ahead or restart steps. Devices whose code extra reports type 0x37 with
 * Bluetooth match get pair QR arguments and bypass the base handling after SEARCH_DEVICE_2 and
 * CONNECT_DEVICE_2. The progress and failed fields carry state from progress updates into the step
 * callbacks, and error code 3803 ends the flow with a single-button dialog.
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
import com.dalvafen.device.task.TaskOptions;
import com.dalvafen.http.pojo.device.DeviceInfo;
import com.dalvafen.modulelist.analytics.DeviceListManager;
import com.dalvafen.modulelist.pojo.wrapper.DeviceWrapper;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.modulesrc.StringResourceIds;

import java.util.ArrayList;
import java.util.List;

public class X35ConnectSpecialMonoDevActivity extends X35BaseConnectDeviceActivity {

    /**
     * 当前进度
     */
    protected volatile int progress = 0;
    /**
     * 是否已判定失败
     */
    private boolean failed;

    /**
     * Built once by showTimeoutDialog and reused on later calls; onDestroy dismisses it if showing
     * and clears the reference.
     */
    private MessageDialog countdownDialog;

    /**
     * Stores goProgress in progress first, so the 85 check in onSetupStep sees even a lower value.
     * A goProgress of -1 resets both widgets to 0 and returns -1. A value at or below the shown
     * number returns that number untouched: with 60 shown, a goProgress of 60 returns 60. A higher
     * value animates both widgets to it and returns -1.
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
            // Query arguments are token, setupInfo and 5000L, with a 1000L task timeout when
            // Bluetooth pairing is both offered and chosen.
            options.args = new Object[]{token, setupInfo, 5000L};
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch() && setupInfo.isUseBluePair()) {
                options.timeoutMillis = 1000L;
            }
        } else if (tag == DeviceSetupTag.SEARCH_DEVICE_ON_SERVER) {
            // Before the server search, setupInfo gets a timestamped list of known devices without
            // IPDDNS, Tuya or info-less entries. With no manager, setupInfo's list is left
            // unchanged.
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
            // QR arguments go to chosen Bluetooth pairing, and also to type 0x37 devices with
            // Bluetooth match even when pairing is not chosen. Other cases mark the step checked.
            if (setupInfo.getCodeExtra() != null && setupInfo.getCodeExtra().hasAbilityBlueToothMatch() && setupInfo.isUseBluePair()) {
                options.args = new Object[]{setupInfo, true};
            } else if (isMonoBluetoothDevice()) {
                options.args = new Object[]{setupInfo, true};
            } else {
                options.checked = true;
            }
        } else if (DeviceSetupTag.SWITCH_2_LINKVISUAL == tag) {
            // Devices that have Bluetooth match but lack Linkvisual have the switch step marked
            // checked instead of using the base preparation.
            if (setupInfo.getCodeExtra() != null
                    && setupInfo.getCodeExtra().hasAbilityBlueToothMatch()
                    && !setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                options.checked = true;
            } else {
                super.prepareTask(tag, options);
            }
        } else if (DeviceSetupTag.SEND_SESSION_TO_DEVICE_BY_OPT == tag) {
            // Sending the session to the device gets only setupInfo as its argument.
            options.args = new Object[]{setupInfo};
        } else if (DeviceSetupTag.MODIFY_ON_SERVER == tag) {
            // The server modify step is always marked checked.
            options.checked = true;
        } else {
            super.prepareTask(tag, options);
        }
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
    public boolean onSetupStep(final DeviceSetupTag tag, Object payload, long totalConsumedMillis) {
        switch (tag) {
            case QUERY_ID_BY_SESSION:
            case SEND_SESSION_TO_DEVICE_BY_OPT:
            case GET_APP_ADD_MODE: {
                // For the three session steps, a closing activity releases its tasks and returns
                // true.
                if (isFinishing() || isDestroyed()) {
                    if (taskManager != null) {
                        taskManager.releaseTasks();
                    }
                    return true;
                }

                // The limit is 85 whatever the device. Once progress reaches it, the step is
                // logged as failed, failed is set, the next task starts and true is returned.
                // Below it, the switch breaks out and returns false.
                if (progress >= 85) {
                    DeviceLog.log("X35SpecialMonopoly", "run: " + tag + " [failed], session id: " + setupInfo.getDeviceId(), Boolean.TRUE);
                    failed = true;
                    doNextTask();
                    return true;
                }
                break;
            }
            case CONNECT_DEVICE_2: {
                // 12 * 3000 is 36000 of total consumed time. At or past that, the connect step
                // restarts and true is returned: 35999 returns false, while 36000 restarts.
                if(totalConsumedMillis >= 12 * 3000){
                    restartSetupTask(tag, false);
                    return true;
                }else {
                    return false;
                }
            }
            default:
                return super.onSetupStep(tag, payload, totalConsumedMillis);
        }
        return false;
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object data, boolean success) {
        if (tag == DeviceSetupTag.QUERY_ID_BY_SESSION) {
            // A non-null setupInfo from the query, QR or session step replaces the current one. A
            // query already given up returns before the base class sees the finish.
            if (data != null) {
                setupInfo = (DeviceSetupInfo) data;
            }
            if (failed) {
                return;
            }
        } else if (DeviceSetupTag.GENERATE_PAIR_QRCODE == tag) {
            if (data != null) {
                setupInfo = (DeviceSetupInfo) data;
            }
        } else if (DeviceSetupTag.SEND_SESSION_TO_DEVICE_BY_OPT == tag) {
            if (data != null) {
                setupInfo = (DeviceSetupInfo) data;
            }
        } else if ((DeviceSetupTag.SEARCH_DEVICE_2 == tag || DeviceSetupTag.CONNECT_DEVICE_2 == tag) && isMonoBluetoothDevice()) {
            // For 0x37 Bluetooth-match devices, finishing SEARCH_DEVICE_2 or CONNECT_DEVICE_2 goes
            // straight to the next task without the base handling, whatever success is.
            doNextTask();
            return;
        }
        super.onSetupFinished(tag, data, success);
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object payload) {
        // Errors on every step are ignored once the activity is closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        switch (tag) {
            default:
                super.onSetupError(tag, payload);
                break;
            case GET_APP_ADD_MODE:
            case CONNECT_DEVICE_2:
            case GENERATE_PAIR_QRCODE:
            case SEARCH_DEVICE_ON_SERVER:
                // These steps release tasks and restart setup from the failed step.
                taskManager.releaseTasks();
                restartSetupTask(tag, false);
                break;
            case QUERY_ID_BY_SESSION:
            case SEND_SESSION_TO_DEVICE_BY_OPT:
                try {
                    if (payload != null) {
                        // An int 3803 payload marks failure, releases tasks, stops the timeout and
                        // shows the dialog, with no restart. Other codes, a null payload, or a
                        // payload whose cast throws restart from this step.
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
                break;
        }
    }

    /**
     * The dialog is styled only on the first call, with a title made of the source string plus
     * "(1000)". The listener is replaced on each call, and every button dismisses the dialog.
     * Confirm also opens the X35MainActivity route with from=10 and FLAG_ACTIVITY_CLEAR_TOP.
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
                        .go(X35ConnectSpecialMonoDevActivity.this);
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

    /**
     * True only when setupInfo and its code extra are non-null, the device type is 0x37 and the
     * Bluetooth match ability is present; isUseBluePair is not consulted.
     */
    private boolean isMonoBluetoothDevice(){
        return setupInfo != null
                && setupInfo.getCodeExtra() != null
                && setupInfo.getCodeExtra().getDeviceType() == 0x37
                && setupInfo.getCodeExtra().hasAbilityBlueToothMatch();
    }
}
