/*
 * Fills MobileLoginFragment's view fields and click handlers from a root view, and clears them
 * again on unbind. The constructor finds each required view by id, checks its type, and connects
 * the login button and the protocol text to onClickLogin and onClickProtocolTv. Those two views
 * are kept here so unbind can detach their listeners. unbind can run only once, because it clears
 * target and throws on a second call.
 */
package com.dalvafen.modulelogin.business.login.mobile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.view.JALoginEditText;

public class MobileLoginFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind. unbind uses null to detect an earlier call.
     */
    private MobileLoginFragment target;

    private View viewLoginButton;
    private View viewProtocolText;

    @UiThread
    public MobileLoginFragment_ViewBinding(final MobileLoginFragment target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing or the view has the wrong type. The string names the field
        // in that error.
        target.mMobileEdt = Utils.findRequiredViewAsType(source, R.id.sp_vj_login_mobile_edt, "field 'mMobileEdt'", JALoginEditText.class);
        target.mVerifyCodeEdt = Utils.findRequiredViewAsType(source, R.id.sp_vj_login_code_edt, "field 'mVerifyCodeEdt'", JALoginEditText.class);
        // The login button is both a field and a click target, so the found view is looked up once
        // and then cast.
        view = Utils.findRequiredView(source, R.id.sp_vj_login_login_btn, "field 'mLoginButton' and method 'onClickLogin'");
        target.mLoginButton = Utils.castView(view, R.id.sp_vj_login_login_btn, "field 'mLoginButton'", TextView.class);
        viewLoginButton = view;
        // DebouncingOnClickListener filters rapid repeated clicks before calling doClick, so
        // onClickLogin is not run twice from one burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogin(p0);
            }
        });
        target.mProtocolCb = Utils.findRequiredViewAsType(source, R.id.sp_vj_login_protocol_cb, "field 'mProtocolCb'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.sp_vj_login_protocol_tv, "field 'mAgreeProtocolTv' and method 'onClickProtocolTv'");
        target.mAgreeProtocolTv = Utils.castView(view, R.id.sp_vj_login_protocol_tv, "field 'mAgreeProtocolTv'", TextView.class);
        viewProtocolText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickProtocolTv(p0);
            }
        });
        target.mLastLoginTv = Utils.findRequiredViewAsType(source, R.id.sp_vj_login_last_login_tv, "field 'mLastLoginTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MobileLoginFragment target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMobileEdt = null;
        target.mVerifyCodeEdt = null;
        target.mLoginButton = null;
        target.mProtocolCb = null;
        target.mAgreeProtocolTv = null;
        target.mLastLoginTv = null;

        // Detaching the listeners drops the views' references to the fragment, whose fields were
        // cleared just above.
        viewLoginButton.setOnClickListener(null);
        viewLoginButton = null;
        viewProtocolText.setOnClickListener(null);
        viewProtocolText = null;
    }
}
