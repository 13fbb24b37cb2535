/*
 * Register-side screen built on SecurityAuthActivity. It supplies the view model that requests the
 * registration code, picks the account field's input type and hint from RegisterModeChecker, fills
 * in the label, title and button texts, and shows a tappable protocol line. Error codes pass
 * through handleErrorCode before the base handling, and an exit log is uploaded as the screen is
 * destroyed.
 */
package com.dalvafen.modulelogin.business.register;

import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.business.protocol.LoginProtocol;
import com.dalvafen.modulelogin.business.security.SecurityAuthActivity;
import com.dalvafen.modulelogin.update.RegisterModeChecker;
import com.dalvafen.modulelogin.view.JALoginEditText;
import com.dalvafen.modulelogin.view.HighlightText;
import com.bravora.commonutils.utils.ActionRecorder;

public class RegisterSecurityAuthActivity extends SecurityAuthActivity<RegisterVerifyCodeViewModel> {

    @Override
    protected RegisterVerifyCodeViewModel createViewModel() {
        // ViewModelProvider scoped to this activity returns the same RegisterVerifyCodeViewModel
        // instance across configuration changes instead of building a new one.
        return new ViewModelProvider(this).get(RegisterVerifyCodeViewModel.class);
    }

    @Override
    protected void initViewModel() {
        super.initViewModel();
        ActionRecorder.getInstance().record(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mProtocolGroup.setVisibility(View.VISIBLE);
        if (RegisterModeChecker.isPhoneMode(this)) {
            // Both the field type here and the hint in getHintTextRes consult RegisterModeChecker,
            // so the input type and its hint stay in step.
            mJALoginEditText.setEditType(JALoginEditText.EditType.PHONE);
        } else {
            mJALoginEditText.setEditType(JALoginEditText.EditType.NORMAL);
        }
        mJALoginEditText.setText("+91");

        initProtocolText();
    }

    @Override
    protected int getLabelTextRes() {
        return R.string.d;
    }

    @Override
    protected int getHintTextRes() {
        if (RegisterModeChecker.isPhoneMode(this)) {
            return R.string.v;
        } else {
            return R.string.u;
        }
    }

    @Override
    protected int getTitleTextRes() {
        return R.string.p;
    }

    @Override
    protected int getOkButtonTextRes() {
        return R.string.O;
    }

    /**
     * 初始化协议文字
     */
    private void initProtocolText() {
        HighlightText text = LoginProtocol.buildProtocolText(
                this,
                this.getString(R.string.A) + LoginProtocol.getUserAgreementName(this)
                        + LoginProtocol.getPrivacyPolicyName(this));

        mProtocolTv.setText(text);

        mProtocolTv.setHighlightColor(getResources().getColor(R.color.i));
        // LinkMovementMethod lets any clickable spans in the protocol text respond to taps;
        // without it the text would render but not react.
        mProtocolTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void handleErrorCode(int errorCode) {
        if (errorCode == 3207) {
            // For 3207 the account-exists dialog is shown, and the code still falls through to the
            // base handler below.
            showAccountExistsDialog(false);
        }
        super.handleErrorCode(errorCode);
    }

    @Override
    protected int getActionType() {
        // Elsewhere in these files, action type 0 selects the LoginNavigator return path in
        // BaseResendVerifyActivity and the "_reg" record suffix in GestureVerifyCodeActivity.
        return 0;
    }

    @Override
    protected void onDestroy() {
        uploadExitLog();
        super.onDestroy();
    }
}
