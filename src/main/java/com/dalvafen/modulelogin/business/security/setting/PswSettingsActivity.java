/*
 * Takes the sent code and, for actions 0 and 1, a new password typed twice, and checks the
 * password locally. It then calls register, resetPassword or setMobileBinding as actionType
 * selects, and handles the answer on the UI thread. actionType also chooses which send-code
 * request onVerifyError makes. actionType, userName, the fields and loadingDialog are inherited,
 * and initData must have wired the OK button before any tap.
 */
package com.dalvafen.modulelogin.business.security.setting;

import android.text.TextUtils;
import android.view.View;

import app.cloud.ApiManager;
import com.bravora.commonutils.prefs.UserPreferences;
import com.bravora.commonutils.utils.StringUtils2;
import com.dalvafen.http.http.callback.ResultCallback;
import com.dalvafen.http.pojo.base.BaseInfo;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.security.BaseResendVerifyActivity;
import com.dalvafen.modulelogin.event.EventCenter;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.dalvafen.modulelogin.view.OnFocusStateListener;

import java.io.IOException;

/**
 * Last step of register (action 0), forgotten password (action 1) and bind phone (action 2): the
 * user types the code that was sent to the account, and for 0 and 1 the new password twice; on
 * success the page shows the result and returns to the login page. "Resend" solves the captcha
 * again and asks for a new code.
 */
public class PswSettingsActivity extends BaseResendVerifyActivity {

    /**
     * For example, "abc12" (5 characters) is refused, and "abc123" (6) passes if StringUtils2
     * finds no illegal character.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    @Override
    protected void initData() {
        // Binding needs only the code, so both password fields are hidden and the enable rule
        // below skips them.
        boolean bindPhone = actionType == 2;
        mTitleTv.setText(actionType == 0 ? R.string.p : bindPhone ? R.string.login_bind_phone_title
                : R.string.login_forgot_password_title);
        mJAPswEdt.setVisibility(bindPhone ? View.GONE : View.VISIBLE);
        mJAPswEnsureEdt.setVisibility(bindPhone ? View.GONE : View.VISIBLE);
        mJAVerifyCodeEdt.setEditType(JALoginEditText.EditType.VERIFY_CODE);
        mJAVerifyCodeEdt.setLabelText(getString(R.string.login_verify_code_label));
        mJAVerifyCodeEdt.setHint(getString(R.string.login_verify_code_hint));
        mJAPswEdt.setEditType(JALoginEditText.EditType.PASSWORD);
        mJAPswEdt.setLabelText(getString(R.string.login_password_label));
        mJAPswEnsureEdt.setEditType(JALoginEditText.EditType.PASSWORD);
        mJAPswEnsureEdt.setLabelText(getString(R.string.login_password_ensure_label));
        // The fields call this after every text change. It ignores hasFocus and rechecks all
        // fields, enabling OK (full alpha, else 0.5) only when the code and, unless binding, both
        // passwords are non-empty.
        OnFocusStateListener listener = hasFocus -> {
            boolean enabled = !TextUtils.isEmpty(mJAVerifyCodeEdt.getText()) && (bindPhone
                    || !TextUtils.isEmpty(mJAPswEdt.getText()) && !TextUtils.isEmpty(mJAPswEnsureEdt.getText()));
            mOKButton.setEnabled(enabled);
            mOKButton.setAlpha(enabled ? 1f : 0.5f);
        };
        mJAVerifyCodeEdt.setOnFocusStateListener(listener);
        mJAPswEdt.setOnFocusStateListener(listener);
        mJAPswEnsureEdt.setOnFocusStateListener(listener);
        mOKButton.setOnClickListener(this::onClickOK);
    }

    private void onClickOK(View view) {
        // Only the code is trimmed. The password goes as typed, so spaces count toward its length
        // and must match the confirmation.
        String code = mJAVerifyCodeEdt.getText().trim();
        String password = mJAPswEdt.getText();
        ResultCallback<Integer, BaseInfo> callback = new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer resultCode, BaseInfo info, IOException e) {
                // The account module's callback thread is not assumed, so the dialog and views are
                // touched only inside runOnUiThread.
                runOnUiThread(() -> onSubmitResult(resultCode, info));
            }
        };
        // Binding skips the password checks and sends the stored access token, the intent's
        // "token" extra and the code.
        if (actionType == 2) {
            loadingDialog.show();
            ApiManager.peekInstance().getAccountModule().setMobileBinding(UserPreferences.getInstance().getAccessToken(),
                    getIntent().getStringExtra("token"), code, true, BaseInfo.class, callback);
            return;
        }
        // Errors are cleared first, and the length check runs before the match check, so at most
        // one error shows.
        mJAPswEdt.clearError();
        mJAPswEnsureEdt.clearError();
        if (password.length() < MIN_PASSWORD_LENGTH || StringUtils2.hasIllegalChar(password)) {
            mJAPswEdt.showError(getString(R.string.login_password_invalid));
            return;
        }
        if (!password.equals(mJAPswEnsureEdt.getText())) {
            mJAPswEnsureEdt.showError(getString(R.string.login_password_mismatch));
            return;
        }
        loadingDialog.show();
        // register takes the password before the code, while resetPassword takes the code first.
        if (actionType == 0) {
            ApiManager.peekInstance().getAccountModule().register(userName, password, code, BaseInfo.class, callback);
        } else {
            ApiManager.peekInstance().getAccountModule().resetPassword(userName, code, password, BaseInfo.class, callback);
        }
    }

    private void onSubmitResult(int resultCode, BaseInfo info) {
        loadingDialog.dismiss();
        // A -2 with a body shows the server's error code, and other failures show the network
        // error.
        if (resultCode == 1) {
            showResult();
        } else if (resultCode == -2 && info != null) {
            showErrorCode(info.getError());
        } else {
            showNetworkError();
        }
    }

    /** The captcha was solved again after "resend": asks for a new code. */
    @Override
    protected void onVerifyError(String captchaToken, int slideX) {
        ResultCallback<Integer, BaseInfo> callback = new ResultCallback<Integer, BaseInfo>() {
            @Override
            public void onResultBack(Integer resultCode, BaseInfo info, IOException e) {
                if (resultCode == 1) {
                    EventCenter.getInstance().dispatch(EventCenter.CODE_SUCCESS);
                    runOnUiThread(() -> startCountdown());
                } else if (resultCode == -2 && info != null) {
                    EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL, info.getError_description(), info.getError());
                    runOnUiThread(() -> showErrorCode(info.getError()));
                } else {
                    EventCenter.getInstance().dispatch(EventCenter.CODE_FAIL);
                    runOnUiThread(() -> showNetworkError());
                }
            }
        };
        // Each action asks for a new code through its own request. Success dispatches CODE_SUCCESS
        // and restarts the countdown.
        if (actionType == 2) {
            ApiManager.peekInstance().getAccountModule().sendMobileBindCode(UserPreferences.getInstance().getAccessToken(),
                    userName, captchaToken, slideX, BaseInfo.class, callback);
        } else if (actionType == 0) {
            ApiManager.peekInstance().getAccountModule().requestRegisterCode(userName, captchaToken, slideX, BaseInfo.class, callback);
        } else {
            ApiManager.peekInstance().getAccountModule().sendResetPasswordCode(userName, StringUtils2.isEmail(userName),
                    captchaToken, slideX, BaseInfo.class, callback);
        }
    }
}
