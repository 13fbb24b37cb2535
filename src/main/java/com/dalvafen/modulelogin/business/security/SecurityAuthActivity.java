/*
 * Shared account-entry screen for the registration and forgot-password flows, where the concrete
 * subclass supplies the texts, the action type and the view model. onCreate binds the views and
 * sets up the input, then subscribes to the view model's result LiveData. Pressing OK runs submit,
 * which stores the typed user name and opens the gesture verification screen. A later REQUEST_SMS
 * event from EventCenter then calls sendVerifyCode with that stored name. A successful result
 * opens password settings; a failure shows an error, is logged and is broadcast as CODE_FAIL.
 */
package com.dalvafen.modulelogin.business.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.text.TextUtilsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.chenenyu.router.IRouter;
import com.chenenyu.router.Router;
import com.dalvafen.http.log.ans.ExitLogger;
import com.dalvafen.http.log.ans.UserLogger;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.R2;
import com.dalvafen.modulelogin.base.activity.BaseActivity;
import com.dalvafen.modulelogin.business.helper.CountryCodeHelper;
import com.dalvafen.modulelogin.business.helper.ErrorMessageHelper;
import com.dalvafen.modulelogin.business.register.RegisterTipDialog;
import com.dalvafen.modulelogin.business.security.base.BaseVerifyCodeViewModel;
import com.dalvafen.modulelogin.business.security.base.VerifyCodeResult;
import com.dalvafen.modulelogin.event.EventCenter;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.dalvafen.modulelogin.view.OnFocusStateListener;
import com.bravora.commonutils.dialog.MessageDialog;
import com.bravora.commonutils.utils.ActionRecorder;
import com.bravora.commonutils.utils.StringUtils2;
import com.bravora.commonutils.weight.ToastMaker;
import com.bravora.modulesrc.StringResourceIds;

import java.util.List;
import java.util.Locale;

/**
 * 用户安全认证页面
 * <p>
 * 该页面是 注册 和 忘记密码 页面的通用页面，所以需要在实现创建时知道
 * 所属 use case 是哪个，是 注册场景 还是 忘记密码 场景
 * </p>
 */
public abstract class SecurityAuthActivity<VM extends BaseVerifyCodeViewModel> extends BaseActivity
        implements EventCenter.EventListener {

    /**
     * Created in initViewModel, so it is null until onCreate has run; onEvent and the result path
     * both dereference it.
     */
    protected VM viewModel;

    /**
     * True until the first error reaches handleErrorCode; the special tip for code 3201 is used
     * only once this is false.
     */
    private boolean isFirstAttempt = true;
    /**
     * Private and never reassigned here, so it stays true and only isFirstAttempt decides which
     * error text is shown.
     */
    private boolean canShowError = true;

    @BindView(R2.id.u0)
    protected TextView mTitleTv;

    @BindView(R2.id.s0)
    protected TextView mTipsTv;

    @BindView(R2.id.N)
    protected JALoginEditText mJALoginEditText;

    @BindView(R2.id.V)
    protected TextView mOKButton;

    @BindView(R2.id.Z)
    protected Group mProtocolGroup;

    @BindView(R2.id.Y)
    protected CheckBox mProtocolCb;

    @BindView(R2.id.j)
    protected TextView mProtocolTv;

    /**
     * Set from the input field in submit and read later by getUserName, the loggers and
     * navigateToPswSettings; null before the first submit.
     */
    protected String userName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login_g);
        ButterKnife.bind(this);
        // In right-to-left locales the back view (id s) is mirrored by rotating it 180 degrees.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            findViewById(R.id.s).setRotation(180);
        }
        applyStatusBarColor();
        getWindow().setNavigationBarColor(getResources().getColor(R.color.h));

        // initViews must run after ButterKnife.bind because it dereferences the bound fields; the
        // view model is created only afterwards.
        initViews();
        initViewModel();
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.h);
    }

    @Override
    public void onEvent(String event, Object... param) {
        // REQUEST_SMS must carry a String at index 0 and an Integer at index 1, or the casts
        // throw; the user name sent comes from the last submit, not from the event.
        if (TextUtils.equals(EventCenter.REQUEST_SMS, event)) {
            String email = (String) param[0];
            int isNewAccount = (int) param[1];
            viewModel.sendVerifyCode(getUserName(), email, isNewAccount);
        } else if (TextUtils.equals(EventCenter.REQUEST_CANCEL, event)) {
            onVerifyCompleted();
        }
    }

    protected String getUserName() {
        return userName;
    }

    protected void initViewModel() {
        viewModel = createViewModel();
        // Observing with this activity as owner ties delivery to its lifecycle, so a result posted
        // while the screen is stopped is delivered when it becomes active again.
        viewModel.getResult().observe(this, result -> handleVerifyResult(result));
    }

    protected void initViews() {
        mTitleTv.setText(getString(getTitleTextRes()));
        mJALoginEditText.setLabelText(getString(getLabelTextRes()));
        mJALoginEditText.setHint(getString(getHintTextRes()));
        // On each focus change the field error is cleared and OK is enabled only while the field
        // has focus; when the protocol group is visible, the checkbox must also be ticked. Alpha 1
        // marks enabled and 0.5 disabled.
        mJALoginEditText.setOnFocusStateListener(new OnFocusStateListener() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                mJALoginEditText.clearError();
                if (mProtocolGroup.getVisibility() == View.VISIBLE) {
                    mOKButton.setEnabled(mProtocolCb.isChecked() && hasFocus);
                    mOKButton.setAlpha((mOKButton.isEnabled()) ? 1.f : .5f);
                } else {
                    mOKButton.setEnabled(hasFocus);
                    mOKButton.setAlpha((hasFocus) ? 1.f : .5f);
                }
            }
        });
        // OK starts disabled until the focus listener or the checkbox handler enables it.
        mOKButton.setEnabled(false);
        mOKButton.setAlpha(.5f);
        mOKButton.setText(getString(getOkButtonTextRes()));
    }

    protected abstract int getTitleTextRes();

    protected abstract int getLabelTextRes();

    protected abstract int getHintTextRes();

    protected abstract VM createViewModel();

    protected int getOkButtonTextRes() {
        return R.string.C;
    }

    protected abstract int getActionType();

    protected void submit() {
        mJALoginEditText.clearError();

        userName = mJALoginEditText.getText();

        // For action types 0 and 1, a non-blank phone number is not submitted: the field is
        // rewritten with the country code prefixed, a toast is shown and the method returns.
        // Example: with a country code of +1 and input 5551234, the field then reads +15551234.
        if (getActionType() == 0 || getActionType() == 1) {
            if (!StringUtils2.isBlank(userName) && StringUtils2.isPhoneNumber(userName)) {
                mJALoginEditText.setText(CountryCodeHelper.getCountryCode(this) + userName);
                ToastMaker.makeText(this, getString(R.string.l), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Every other input goes straight to the gesture verification screen with the action type,
        // including blank input and any action type other than 0 or 1.
        GestureVerifyCodeActivity.startActivity(this, getActionType());
    }

    @OnClick(R2.id.s)
    void onClickBack(View view) {
        finish();
    }

    @OnClick(R2.id.V)
    void onClickOK(View view) {
        submit();
    }

    @OnCheckedChanged(R2.id.Y)
    void onProtocolCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The checkbox alone cannot enable OK, because the field must also be non-empty; unlike
        // the focus listener, this check ignores focus.
        mOKButton.setEnabled(!TextUtils.isEmpty(mJALoginEditText.getText()) && isChecked);
        mOKButton.setAlpha((mOKButton.isEnabled()) ? 1.f : .5f);
    }

    /**
     * Success moves on to password settings; a network error shows a toast and logs a failure with
     * the message ConnectException; any other failure goes to handleErrorCode.
     */
    private void handleVerifyResult(VerifyCodeResult result) {
        if (result.isSuccess()) {
            navigateToPswSettings(result);
        } else {
            // 验证码请求失败
            if (result.isNetworkError()) {
                showNetworkErrorToast();
                logUserAction(false, "ConnectException");
            } else {
                // 展示错误码对应的错误信息
                handleErrorCode(result.getErrorCode());
            }
        }
    }

    protected void handleErrorCode(int errorCode) {
        String errorStr;
        // Code 3201 shows the verifyCodeErrorTip string only from the second error onward, and
        // every other case uses ErrorMessageHelper. Example: two 3201 errors in a row show the
        // helper text first, then the tip.
        if (canShowError && !isFirstAttempt && errorCode == 3201) {
            errorStr = getSourceString(StringResourceIds.verifyCodeErrorTip);
        } else {
            errorStr = ErrorMessageHelper.getErrorMessage(this, errorCode);
        }
        // The flag is cleared after the choice above, so the first error still takes the helper
        // path.
        isFirstAttempt = false;

        logUserAction(false, errorCode + "");

        mJALoginEditText.showError(errorStr);

        // The shown text and its code are broadcast so that other EventCenter listeners see the
        // failure.
        EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL, errorStr, errorCode);
    }

    protected void logUserAction(boolean status, String msg) {
        // Any exception while building or uploading the log is swallowed, so logging cannot
        // interrupt the screen.
        try {
            UserLogger userLogger = new UserLogger();
            // Type 0 is used for action type 0 and 1 for any other action type; account type 0 is
            // used for an email address and 1 for anything else.
            if (getActionType() == 0) {
                userLogger.setType(0);
            } else {
                userLogger.setType(1);
            }

            if (StringUtils2.isEmail(userName)) {
                userLogger.AccountType(0);
            } else {
                userLogger.AccountType(1);
            }

            userLogger.Status(status);
            userLogger.Msg(msg);
            userLogger.upload();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before adding keeps a single registration when onResume runs again without an
        // onStop in between.
        EventCenter.getInstance().removeListener(this);
        EventCenter.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once unregistered, this screen does not receive events dispatched while it is hidden.
        EventCenter.getInstance().removeListener(this);
    }

    private void onVerifyCompleted() {
    }

    /**
     * isAccount is passed straight to the dialog; cancel empties the field for a new entry, and
     * confirm opens the main login screen with the typed text.
     */
    protected void showAccountExistsDialog(boolean isAccount) {
        RegisterTipDialog dialog = new RegisterTipDialog(this, isAccount);
        dialog.setListener(new MessageDialog.DialogListener() {
            @Override
            public void cancel(View view) {
                // 清空 EditText 准备用户再次输入
                mJALoginEditText.setText("");
                mJALoginEditText.clearError();
            }

            @Override
            public void confirm(View view) {
                // 跳转到 登录页面
                String userName = mJALoginEditText.getText();
                IRouter builder = Router.build("com.dalvafen.modulelogin.business.MainLoginActivity");
                // CLEAR_TOP with SINGLE_TOP reuses an existing login activity in the task and
                // drops the screens above it; this activity is also finished explicitly.
                builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                builder.with("user_name", userName);
                builder.with("login_type", 0);
                builder.go(SecurityAuthActivity.this);
                SecurityAuthActivity.this.finish();
            }

            @Override
            public void onDismiss2(boolean clicked) {

            }
        });
        dialog.show();
    }

    protected void showNetworkErrorToast() {
        Toast.makeText(this, getSourceString(StringResourceIds.networkErrorTip), Toast.LENGTH_SHORT).show();
    }

    /**
     * The result argument is not read; only the action type and the user name stored by submit are
     * passed on, with the same clear-top flags as the login navigation.
     */
    protected void navigateToPswSettings(VerifyCodeResult result) {
        Bundle activityOptions = new Bundle();
        activityOptions.putInt("action_type", getActionType());
        activityOptions.putString("user_name", userName);
        // 跳转到 重设密码界面
        IRouter builder = Router.build("com.dalvafen.modulelogin.business.security.setting.PswSettingsActivity");
        builder.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        builder.with(activityOptions);
        builder.go(this);
    }

    /**
     * 退出时记录用户浏览记录
     */
    protected void uploadExitLog() {
        try {
            // Page titles are read under the registration label for action type 0 and the
            // forgot-password label otherwise; a null list skips the upload.
            List<String> viewList = ActionRecorder.getInstance()
                    .getPageTitles(getActionType() == 0 ? "注册" : "忘记密码", true);
            if (viewList == null) {
                return;
            }
            ExitLogger exitLogger = new ExitLogger();
            if (getActionType() == 0) {
                exitLogger.exitType(0);
            } else {
                exitLogger.exitType(1);
            }
            exitLogger.PageTitleArray(viewList);
            exitLogger.upload();
        } catch (Exception ignored) {
        }
    }
}
