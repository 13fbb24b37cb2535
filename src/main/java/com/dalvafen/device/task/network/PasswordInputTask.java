package com.dalvafen.device.task.network;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;

import com.dalvafen.device.R;
import com.dalvafen.device.dev.DeviceSetupTag;
import com.dalvafen.device.dialog.InputAlertDialog;
import com.dalvafen.device.pojo.DeviceSetupInfo;
import com.dalvafen.device.task.base.BaseTask;
import com.bravora.commonutils.dialog.SizedDialog;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.modulesrc.StringResourceIds;

public class PasswordInputTask extends BaseTask implements InputAlertDialog.InputAlertDialogListener {

    private DeviceSetupInfo setupInfo;

    private boolean allowEmpty = false;

    private InputAlertDialog inputDialog;

    private CountDownTimer countDownTimer2;

    private boolean clearPassword = true;

    @Override
    public boolean onButtonClicked(View v) {
        // Any button press stops the automatic empty-password timeout.
        if (null != countDownTimer2) {
            countDownTimer2.cancel();
        }

        if (v.getId() == SizedDialog.confirmButtonId) {
            // clearPassword is still true only when empty passwords are not allowed and the other
            // button was never pressed. Confirming then submits an empty password without
            // validation.
            if (clearPassword) {
                setupInfo.setPasswordNeedToSet("");
                requestComplete(setupInfo, true);
            } else {
                // 校验密码格式
                String password = validatePassword(inputDialog.getInputText(), allowEmpty);
                if (null == password) {
                    // A null result means validation has already reported the failure.
                    return false;
                }
                setupInfo.setPasswordNeedToSet(password);
                requestComplete(setupInfo, true);
            }
        } else {
            // The other button switches to manual entry. Later confirms validate the typed text
            // and the tip shows the password rules.
            clearPassword = false;

            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.setTipRes(StringResourceIds.passwordTip);
            }
        }

        return true;
    }

    private String validatePassword(String password, boolean allowEmpty) {
        // 空
        if (password.length() == 0) {
            if (allowEmpty) {
                requestComplete(-23, false);
                return null;
            } else {
                return password;
            }
        }
        // 超出长度
        else if (password.length() > 20) {
            requestComplete(-6, false);
            return null;
        }
        // 存在汉字
        else if (StringUtils2.containsChinese(password)) {
            requestComplete(-7, false);
            return null;
        }
        // 需同时包含字母和数字
        else {
            boolean containLetter = StringUtils2.containsLetter(password);
            boolean containDigit = StringUtils2.containsDigit(password);
            // Both a letter and a digit are required. For example, "abc" and "123" fail, but
            // "abc123" passes.
            if (containLetter && containDigit) {
                return password;
            } else {
                requestComplete(-21, false);
                return null;
            }
        }
    }

    public PasswordInputTask(Context context, DeviceSetupTag deviceSetupTag, int accessControl) {
        super(context, deviceSetupTag, accessControl);
    }

    @Override
    protected boolean prepare(Object... params) {
        // params[0] must be a DeviceSetupInfo and params[1] a Boolean. A bad cast or a short array
        // leaves the defaults, and prepare fails only when setupInfo is missing.
        if (null != params) {
            try {
                setupInfo = (DeviceSetupInfo) params[0];
                allowEmpty = (Boolean) params[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 如果不可选密码，直接设置空密码，不可取消
        clearPassword = !allowEmpty;

        return setupInfo != null;
    }

    @Override
    protected void onStart() {
        // 显示输入框
        if (!showInputDialog()) {
            // If the dialog is already showing, onStart returns here so the countdown is not
            // started again.
            return;
        }

        // 默认获取空密码，启动超时任务
        if (!allowEmpty) {
            startCountdown();
            // startCountdown reuses an existing timer, and start() restarts it from the full 10 s.
            countDownTimer2.start();
        }
    }

    @Override
    protected void onStop() {
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
        }
    }

    @Override
    public void cancel2() {
        super.cancel2();

        dismissInputDialog();

        inputDialog = null;
        // Clearing the timer lets the next start build a new one.
        countDownTimer2 = null;
    }

    private void dismissInputDialog() {
        if (null != inputDialog && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    private void startCountdown() {
        if (countDownTimer2 != null) {
            return;
        }

        // 10 s total with a tick each second. When it runs out, the dialog closes and an empty
        // password is submitted.
        countDownTimer2 = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (inputDialog != null && inputDialog.isShowing()) {
                    // Ticks arrive slightly early, so rounding keeps the display whole. For
                    // example, 8997 ms shows as 9.
                    int countText = Math.round((float) millisUntilFinished / 1000);
                    String text3second;
                    if (countText > 1) {
                        text3second = context.getResources().getString(StringResourceIds.countdownPlural);
                    } else {
                        text3second = context.getResources().getString(StringResourceIds.countdownSingular);
                    }
                    try {
                        text3second = String.format(text3second, countText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If the format string does not accept the count, the bare number is shown
                        // instead.
                        text3second = countText + "";
                    }

                    inputDialog.updateTip(text3second);
                }
            }

            @Override
            public void onFinish() {
                dismissInputDialog();
                setupInfo.setPasswordNeedToSet("");
                requestComplete(setupInfo, true);
            }
        };
    }

    private boolean showInputDialog() {
        if (inputDialog == null) {
            String txt3second;
            if (allowEmpty) {
                txt3second = context.getResources().getString(StringResourceIds.passwordTip);
            } else {
                txt3second = context.getResources().getString(StringResourceIds.countdownSingular);
                try {
                    // The initial count of 10 matches the 10000 ms timer. If formatting fails, the
                    // unformatted string stays.
                    txt3second = String.format(txt3second, 10);
                } catch (Exception e) {
                }
            }
            inputDialog = new InputAlertDialog(context);
            inputDialog.setListener(this);
            inputDialog.setCancelable(false);
            inputDialog.show();
            inputDialog.setTitle(StringResourceIds.passwordDialogTitle);
            inputDialog.setHint(StringResourceIds.passwordHint);
            inputDialog.setOptionVisibility(View.GONE);
            inputDialog.setTip(txt3second, context.getResources().getColor(R.color.dialog_accent_text));
            inputDialog.setInputMode(1);
            return true;
        } else if (!inputDialog.isShowing()) {
            inputDialog.show();
            return true;
        }
        // False means the dialog was already showing.
        return false;
    }

}
