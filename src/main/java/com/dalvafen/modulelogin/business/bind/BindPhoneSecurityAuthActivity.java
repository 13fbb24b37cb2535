package com.dalvafen.modulelogin.business.bind;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;

import com.chenenyu.router.Router;
import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.security.SecurityAuthActivity;
import com.dalvafen.modulelogin.business.security.base.VerifyCodeResult;
import com.dalvafen.modulelogin.view.JALoginEditText;

/**
 * Bind-phone flavour of the security auth page, opened after a third-party login of an account
 * that has no phone yet: the phone gets a code, then the code page binds it.
 */
public class BindPhoneSecurityAuthActivity extends SecurityAuthActivity<BindPhoneVerifyCodeViewModel> {

    @Override
    protected BindPhoneVerifyCodeViewModel createViewModel() {
        return new ViewModelProvider(this).get(BindPhoneVerifyCodeViewModel.class);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mJALoginEditText.setEditType(JALoginEditText.EditType.PHONE);
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.login_bind_phone_title;
    }

    @Override
    protected int getLabelTextRes() {
        return R.string.d;
    }

    @Override
    protected int getHintTextRes() {
        return R.string.v;
    }

    @Override
    protected int getActionType() {
        // 2 is the bind-phone action on the captcha and code pages.
        return 2;
    }

    /** The code page also needs the token of the code request to bind the phone. */
    @Override
    protected void navigateToPswSettings(VerifyCodeResult result) {
        Router.build("com.dalvafen.modulelogin.business.security.setting.PswSettingsActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .with("action_type", getActionType())
                .with("user_name", getUserName())
                .with("token", result.getToken())
                .go(this);
    }
}
