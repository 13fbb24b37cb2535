/*
 * Adapts the task-driven setup flow of X35BaseConnectDeviceActivity to a 4G device by overriding
 * how each DeviceSetupTag task is prepared, finished, failed and timed. prepareTask either marks a
 * task as skipped through options.checked or fills options.args, usually with token and the shared
 * setupInfo. onSetupFinished writes task results back into setupInfo, which later prepareTask
 * checks read. onSetupError, onSetupStep and the password dialog send failures through
 * onConfigFailedWithIntent, which also finishes this activity. isRetryAllowed chooses the failure
 * screen: CloudSimCardHelpActivity when a retry is allowed, otherwise the base or
 * X35ConfigFailedActivity screen.
 */
package com.dalvafen.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.dalvafen.bussiness.util.WifiUtils;
import com.dalvafen.device.addlog.AddDeviceBaseV2Log;
import com.dalvafen.device.addlog.AddDeviceV3Log;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dev.DeviceSetupType;
import com.dalvafen.device.dialog.X35DevicePwdDialog;
import com.dalvafen.device.log.DeviceLog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.TaskOptions;
import com.bravora.commonutils.odm.JAODMManager;
import com.bravora.commonutils.prefs.HabitPrefs;
import com.bravora.modulesrc.StringResourceIds;

public class X35Connect4GDeviceActivity extends X35BaseConnectDeviceActivity {
    private static final String TAG = "X35Connect4GDevice";

    /**
     * This is created only on the first -24 error from CONNECT_DEVICE_2 and released in onDestroy;
     * while it is non-null, a later -24 fails the setup instead of asking again.
     */
    private X35DevicePwdDialog pwdDialog;

    @Override
    protected void bindBackButton() {
        // This overrides the base back-button binding without calling super and only resets the
        // ODM colour.
        resetOdmColor();
    }

    /**
     * 重置ODM颜色
     */
    private void resetOdmColor() {
        setODMColor(null);
    }

    @Override
    protected void finishSetupDelayed() {
        // The type is set to ID before the base class finishes, so the base step sees that type in
        // setupInfo; then this activity closes.
        setupInfo.setType(DeviceSetupType.ID);
        super.finishSetupDelayed();
        finish();
    }

    @Override
    protected Intent buildFailedIntent(String errMsg) {
        // When no retry is allowed, the base failure screen is used. Otherwise the failure is
        // recorded on setupInfo and the user is sent to the SIM help screen, with setupInfo and
        // the message as extras.
        if (!isRetryAllowed()) {
            return super.buildFailedIntent(errMsg);
        }

        if (null != setupInfo) {
            setupInfo.configFailed();
        }

        Intent intent = new Intent(this, CloudSimCardHelpActivity.class);
        intent.putExtra("bundle_show_connect_status", true);
        intent.putExtra("INTENT_SETUP_INFO", setupInfo);
        intent.putExtra("error_msg", errMsg);
        intent.putExtra("extra", true);

        return intent;
    }

    @Override
    protected int checkCustomResult(int result) {
        // lastResult is the step number currently shown. Example: with 3 shown, a result of 2 or 3
        // returns 3 and leaves the bar unchanged, while a result of 5 animates to 5 and returns
        // -1.
        int lastResult = mProgressNttv.getNumber();

        // A result of -1 resets the display to step 1 and sets the timeout helper's step interval
        // to 2500; the -1 is returned unchanged.
        if (result == -1) {
            mProgressNttv.setNumber(1);
            mProgressCpv.setProgress(1);

            if (null != timeoutHelper) {
                timeoutHelper.setStepInterval(2500);
            }
        } else {
            if (result <= lastResult) {
                //后退或重复，不更新进度条
                result = lastResult;
            } else {
                //有前进，更新进度条
                mProgressNttv.setNumberWithAnim(result);
                result = -1;
            }
        }

        return result;
    }

    @Override
    protected void init() {
        super.init();

        getIntent().getStringExtra("apn_info");
    }

    @Override
    protected void onPrepareHook() {
        super.onPrepareHook();

        // The step list and the reminder text are hidden, and the number and progress bar both
        // start at 0.
        mStepLayout.setVisibility(View.GONE);
        mRemindTv.setVisibility(View.GONE);

        mProgressNttv.setNumber(0);
        mProgressCpv.setProgress(0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The dialog is dismissed before the activity goes away so that it does not outlive its
        // window, and the reference is released.
        if (null != pwdDialog) {
            if (pwdDialog.isShowing()) {
                pwdDialog.dismiss();
            }
            pwdDialog = null;
        }
    }

    @Override
    protected void prepareTask(DeviceSetupTag tag, TaskOptions options) {
        boolean skip = false;
        // Any case that sets skip ends with options.checked set to true below; the other cases
        // supply the task's arguments in options.args.
        switch (tag) {
            case THIRD_DEVICE_PARAMS_V2:
                // Third-party parameters are never fetched in local API mode. They are also
                // skipped when the QR extra rules out third-party ability or when a third-party
                // parameter has already been stored.
                if (DeviceSetupInfo.isLocalAPI) {
                    skip = true;
                } else {
                    if (setupInfo.getCodeExtra() != null && !setupInfo.getCodeExtra().hasAbilityThird()) {
                        DeviceLog.log(TAG, "拓展二维码明确不支持三方平台，跳过 " + tag, true);
                        skip = true;
                    } else if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null) {
                        DeviceLog.log(TAG, "已请求过三方参数，跳过 " + tag + " --> " + setupInfo.getThirdDeviceInfo(), true);
                        skip = true;
                    } else {
                        options.args = new Object[1];
                        options.args[0] = setupInfo;
                    }
                }
                break;
            case LINKVISUAL_BIND:
                if (DeviceSetupInfo.isLocalAPI) {
                    skip = true;
                } else {
                    // The checks run in order and stop at the first reason to skip: the device has
                    // no third-party parameter, the QR extra rules out LinkVisual, the third-party
                    // channel is not "2", or bind is already 1. Otherwise the task gets setupInfo
                    // and true.
                    if (!setupInfo.hasThirdDeviceInfo() || null == setupInfo.getThirdDeviceInfo().getThirdParam()) {
                        skip = true;
                        DeviceLog.log(TAG, "非三方平台设备，跳过 " + tag);
                    }
                    if (!skip
                            && setupInfo.getCodeExtra() != null
                            && !setupInfo.getCodeExtra().hasAbilityLinkvisual()) {
                        skip = true;
                        DeviceLog.log(TAG, "已明确不支持LinkVisual，跳过 " + tag);
                    }
                    if (!skip && setupInfo.hasThirdDeviceInfo() && !"2".equals(setupInfo.getThirdDeviceInfo().getThirdChannel())) {
                        skip = true;
                        DeviceLog.log(TAG, "非LinkVisual设备[" + setupInfo.getThirdDeviceInfo().getThirdChannel() + "]，跳过 " + tag);
                    }
                    if (!skip && setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getBind() == 1) {
                        skip = true;
                        DeviceLog.log(TAG, "设备已绑定完成，跳过", true);
                    }
                    if (!skip) {
                        options.args = new Object[2];
                        options.args[0] = setupInfo;
                        options.args[1] = true;
                    }
                }
                break;
            case CONNECT_DEVICE_2:
                // This direct connect is skipped for third-party devices, when a pre-connection
                // has already succeeded, in local API mode or 4G add mode, and for IDs that
                // WifiUtils does not accept. Only a supported ESEE ID reaches the four-argument
                // call.
                if (setupInfo.hasThirdDeviceInfo() && setupInfo.getThirdDeviceInfo().getThirdParam() != null) {
                    skip = true;
                    DeviceLog.log(TAG, "第三方设备，跳过 " + tag, true);
                } else if (setupInfo.getConnectHelper().isPreConnected()) {
                    skip = true;
                    DeviceLog.log(TAG, "设备已预连接成功，跳过 " + tag, true);
                } else if (DeviceSetupInfo.isLocalAPI || JAODMManager.mJAODMManager.getJaAddDeviceKinds().isIs4GDeviceAdd()) {
                    skip = true;
                    DeviceLog.log(TAG, "本地模式或共享模式，跳过  " + tag, true);
                } else if (WifiUtils.isSupportedDeviceId(setupInfo.getEseeId())) {
                    options.args = new Object[4];
                    options.args[0] = setupInfo;
                    options.args[1] = true;
                    options.args[2] = true;
                    options.args[3] = 2;
                } else {
                    skip = true;
                    DeviceLog.log(TAG, "不是通用的ESEE_ID格式，可能是TUTK_ID，跳过  " + tag, true);
                }
                break;
            case CHECK_ID_FORMAT:
                options.args = new Object[1];
                options.args[0] = setupInfo;
                break;
            case GET_PRIVATE_INFO:
                // Private info is fetched only once; a non-null value already in setupInfo skips
                // the request.
                if (null == setupInfo.getPrivateInfo()) {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                } else {
                    skip = true;
                    Log.d(TAG, "getTaskParam: PRIVATE_INFO已获取，跳过" + tag);
                }
                break;
            case ADD_TO_SERVER:
                // The device is added only if it has no server ID yet (0) and the setup type is
                // not MONOPOLY. The ID stored in onSetupFinished later turns this task off and
                // MODIFY_ON_SERVER on.
                if (setupInfo.getlDeviceId() == 0 && setupInfo.getType() != DeviceSetupType.MONOPOLY) {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                } else {
                    skip = true;
                    DeviceLog.log(TAG, "getTaskParam: 设备已存在于服务器，跳过" + tag, true);
                }
                break;
            case GET_DEVICE_INFO_V2:
                // In local API mode the device info is fetched only for an ESEE ID shorter than 20
                // characters with 4 channels and no serial ID. In any other case, share mode skips
                // the task and every remaining case fetches it.
                if (DeviceSetupInfo.isLocalAPI && setupInfo.getEseeId().length() < 20 && setupInfo.getChannelCount() == 4 && setupInfo.getSerialId() == null) {
                    DeviceLog.log(TAG, "getTaskParam: 本地模式，需要获取设备信息" + tag, true);
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                } else if (HabitPrefs.isAddDevWithShareMode()) {
                    skip = true;
                } else {
                    DeviceLog.log(TAG, "getTaskParam: 抢占添加模式，需要获取设备信息" + tag, true);
                    options.args = new Object[1];
                    options.args[0] = setupInfo;
                }
                break;
            case REMOVE_SHARE_DEVICE:
                if (!TextUtils.isEmpty(setupInfo.getShareId())) {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                } else {
                    skip = true;
                    DeviceLog.log(TAG, "getTaskParam: 不存在分享设备，跳过" + tag, true);
                }
                break;
            case MODIFY_ON_SERVER:
                // This needs a non-zero server device ID, which ADD_TO_SERVER or earlier data
                // provides.
                if (setupInfo.getlDeviceId() != 0) {
                    options.args = new Object[2];
                    options.args[0] = token;
                    options.args[1] = setupInfo;
                } else {
                    skip = true;
                    DeviceLog.log(TAG, "getTaskParam: 已经执行添加服务器，跳过" + tag, true);
                }
                break;
            case DEVICE_CLOUD_PROMOTION:
                // Cloud promotion is always skipped in this flow.
                skip = true;
                break;
            default:
                // Tags not listed here keep the base preparation; skip stays false for them.
                super.prepareTask(tag, options);
                break;
        }
        if (skip) {
            options.checked = true;
        }
    }

    @Override
    public void onSetupFinished(DeviceSetupTag tag, Object result, boolean isOperateSuccess) {
        switch (tag) {
            case THIRD_DEVICE_PARAMS_V2:
                // An Integer result is an error code. A -32 or -37 code fails the setup only when
                // the QR extra claims third-party ability; any other code falls through to the
                // base handling.
                if (result instanceof Integer) {
                    int resultCode = (int) result;
                    if (setupInfo.getCodeExtra() != null) {
                        if ((resultCode == -32 || resultCode == -37) && setupInfo.getCodeExtra().hasAbilityThird()) {
                            onConfigFailedWithIntent(tag, false, buildFailedIntent(tag.name() + " Error " + resultCode));
                            return;
                        }
                    }
                } else if (result instanceof DeviceSetupInfo) {
                    // A DeviceSetupInfo result replaces the shared setupInfo, so later tasks use
                    // the updated data.
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            case LINKVISUAL_BIND:
                if (result instanceof Integer) {
                    int resultCode = (int) result;
                    // Codes -38, -39, -36, -34 and -33 end the setup with their own failure
                    // messages, and any other code goes to the base class here. The return below
                    // makes sure the base class is not called a second time.
                    switch (resultCode) {
                        case -38:
                            showToast(StringResourceIds.BIND_OUT_OF_TIME_WINDOW);
                            onConfigFailedWithIntent(tag, false, buildFailedIntent("LINKVISUAL_BIND_OUT_OF_TIME_WINDOW"));
                            break;
                        case -39:
                            showToastMessage(StringResourceIds.DEVICE_MONOPOLIZED + "(1000)");
                            onConfigFailedWithIntent(tag, false, buildFailedIntent("LINKVISUAL_BIND_BUT_MONOPOLIZED"));
                            break;
                        case -36:
                        case -34:
                        case -33:
                            onConfigFailedWithIntent(tag, false, buildFailedIntent("LINKVISUAL_UPDATE_STATUS_FAILURE"));
                            break;
                        default:
                            super.onSetupFinished(tag, result, isOperateSuccess);
                            break;
                    }
                    return;
                } else if (result instanceof DeviceSetupInfo) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            case GET_PRIVATE_INFO:
            case CHECK_ID_FORMAT:
            case CONNECT_DEVICE_2:
                // These tasks return an updated DeviceSetupInfo, which replaces setupInfo; a null
                // result keeps the current one.
                if (null != result) {
                    setupInfo = (DeviceSetupInfo) result;
                }
                break;
            case ADD_TO_SERVER:
                // The server ID returned by the add task is stored, which makes
                // setupInfo.getlDeviceId() non-zero for the later prepareTask checks.
                if (result instanceof Long) {
                    setupInfo.setlDeviceId((Long) result);
                }
                break;
            default:
                break;
        }
        super.onSetupFinished(tag, result, isOperateSuccess);
    }

    @Override
    protected void uploadSetupStatistics(int status) {
        super.uploadSetupStatistics(status);
        AddDeviceBaseV2Log uploader = AddDeviceBaseV2Log.getCurrent();
        if (uploader == null) {
            uploader = new AddDeviceV3Log();
        }
        String pwd = setupInfo.getDevicePassword();
        //密码前1/3
        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 3) {
            uploader.setWord(pwd.substring(0, pwd.length() / 3));
        }
        // Setups with more than one channel are recorded as add type 3; setups with one channel or
        // fewer are recorded as type 2.
        if (setupInfo.getChannelCount() > 1) {
            uploader.setAddType(3);
        } else {
            uploader.setAddType(2);
        }
    }

    @Override
    public void onSetupError(DeviceSetupTag tag, Object errorCode) {
        switch (tag) {
            case CONNECT_DEVICE_2:
                if (null != errorCode) {
                    // Only -24 and -25 are handled here; any other code, or a null code, goes to
                    // the base class.
                    if ((int) errorCode == -25 || (int) errorCode == -24) {
                        if ((int) errorCode == -24) {
                            // The first -24 shows the password dialog and stops the timeout, so
                            // the user can enter a new password without the setup timing out. Once
                            // the dialog exists, a repeated -24 fails with pwdError.
                            if (pwdDialog == null) {
                                showPwdDialog();
                                cancelTimeout();
                                return;
                            }
                        }
                        onConfigFailedWithIntent(tag, false, buildFailIntent((int) errorCode));
                        return;
                    }
                }
                break;
            case GET_DEVICE_INFO_V2:
            case GET_APP_ADD_MODE:
                // An error from either of these tasks is ignored and the flow moves on to the next
                // task.
                doNextTask();
                return;
            case CHECK_ID_FORMAT:
            case ADD_TO_SERVER:
                // handleResult decides whether the error was dealt with; if it was not, the setup
                // fails. Either way the base error handling is not run.
                if (!handleResult(errorCode)) {
                    onConfigFailedWithIntent(tag, false, buildFailedIntent(tag.name() + " Error "));
                }
                return;
            default:
                break;
        }
        super.onSetupError(tag, errorCode);
    }

    /**
     * 显示密码错误弹窗
     */
    private void showPwdDialog() {
        // The dialog is created once and cannot be dismissed by back or an outside touch, so the
        // user must confirm or cancel.
        if (pwdDialog == null) {
            pwdDialog = new X35DevicePwdDialog(this);
            pwdDialog.setCancelable(false);
            pwdDialog.setCanceledOnTouchOutside(false);
            pwdDialog.show();
            pwdDialog.setListener(new X35DevicePwdDialog.PwdDialogListener() {
                @Override
                public void onPwdConfirm(String userName, String password) {
                    if (setupInfo != null) {
                        setupInfo.setDevicePassword(password);
                    }
                    executeTask(DeviceSetupTag.CONNECT_DEVICE_2);
                    restartTimeout();
                }

                @Override
                public void onPwdCancel() {
                    // Cancelling is treated as a final password error and ends the setup with the
                    // pwdError flag.
                    onConfigFailedWithIntent(DeviceSetupTag.CONNECT_DEVICE_2, false, buildFailIntent(-24));
                }
            });
        }

        // An existing dialog is shown again if it is hidden, rather than being created a second
        // time.
        if (!pwdDialog.isShowing()) {
            pwdDialog.show();
        }

    }

    private Intent buildFailIntent(int errorCode) {
        Intent resultIntent;
        // The help screen is used when a retry is allowed, and the failure is recorded on
        // setupInfo first. Otherwise the failed screen is used, which does not get the extra
        // flags.
        if (isRetryAllowed()) {
            if (null != setupInfo) {
                setupInfo.configFailed();
            }
            resultIntent = new Intent(this, CloudSimCardHelpActivity.class);
            resultIntent.putExtra("bundle_show_connect_status", true);
            resultIntent.putExtra("extra", true);
        } else {
            resultIntent = new Intent(this, X35ConfigFailedActivity.class);
        }

        resultIntent.putExtra("INTENT_SETUP_INFO", setupInfo);
        // Example: -24 adds pwdError=true, -25 or -32 adds timeout=true, and any other code adds
        // no flag.
        switch (errorCode) {
            case -24:
                resultIntent.putExtra("pwdError", true);
                break;
            case -32:
            case -25:
                resultIntent.putExtra("timeout", true);
                break;
            default:
                break;
        }
        return resultIntent;
    }

    private boolean isRetryAllowed() {
        // A retry requires a QR extra with the APN pairing ability and a failure count of 0 or an
        // odd number. Example: counts 0, 1 and 3 allow a retry, while 2 and 4 do not.
        return setupInfo != null && setupInfo.getCodeExtra() != null
                && setupInfo.getCodeExtra().hasAbilityAPNQRPairMatch()
                && null != setupInfo
                && (setupInfo.getConfigFailedCount() == 0 || setupInfo.getConfigFailedCount() % 2 != 0);
    }

    @Override
    public boolean onSetupStep(DeviceSetupTag tag, Object extra, long exceedTime) {
        switch (tag) {
            // Any step callback for these two tasks is treated as a failure and ends the setup at
            // once; true is returned after failing.
            case LINKVISUAL_BIND:
            case THIRD_DEVICE_PARAMS_V2:
                onConfigFailedWithIntent(tag, false, buildFailedIntent(tag.name() + " Error "));
                return true;
            case CONNECT_DEVICE_2:
                // The direct connect may run for 36,000 ms (36 s), after which it fails as a
                // timeout with code -32. Before that, false is returned and the setup keeps
                // waiting.
                if (exceedTime >= 36 * 1000) {
                    onConfigFailedWithIntent(tag, true, buildFailIntent(-32));
                    return true;
                }
                return false;
            default:
                break;
        }
        return super.onSetupStep(tag, extra, exceedTime);
    }

    @Override
    protected void onConfigFailedWithIntent(DeviceSetupTag tag, boolean timeout, Intent intent) {
        // Every failure route in this activity ends here, so after the base failure handling the
        // activity always closes.
        super.onConfigFailedWithIntent(tag, timeout, intent);
        finish();
    }
}
