package com.dalvafen.modulelogin.business.security.forgot;

import android.text.TextUtils;

import androidx.lifecycle.ViewModelProvider;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.security.SecurityAuthActivity;

/**
 * Forgotten password flavour of the security auth page: the account (phone or e-mail, filled in
 * from the login page) gets a reset code, then the password settings page sets a new password.
 */
public class ForgotPswSecurityAuthActivity extends SecurityAuthActivity<ForgotPswVerifyCodeViewModel> {

    @Override
    protected ForgotPswVerifyCodeViewModel createViewModel() {
        return new ViewModelProvider(this).get(ForgotPswVerifyCodeViewModel.class);
    }

    @Override
    protected void initViews() {
        super.initViews();
        String userName = getIntent().getStringExtra("user_name");
        if (!TextUtils.isEmpty(userName)) {
            mJALoginEditText.setText(userName);
        }
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.login_forgot_password_title;
    }

    @Override
    protected int getLabelTextRes() {
        return R.string.d;
    }

    @Override
    protected int getHintTextRes() {
        return R.string.login_account_hint;
    }

    @Override
    protected int getActionType() {
        // 1 is the forgotten-password action on the captcha and password pages.
        return 1;
    }

    @Override
    protected void onDestroy() {
        uploadExitLog();
        super.onDestroy();
    }
}
