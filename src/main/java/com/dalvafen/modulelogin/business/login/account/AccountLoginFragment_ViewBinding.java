/*
 * Links AccountLoginFragment's annotated fields to views found under a given root view. Taps on
 * the OK button and the agreement text are routed to onClickOK and onClickProtocolTv. The
 * constructor must run before the fragment uses those fields, and unbind undoes everything and may
 * run only once.
 */
package com.dalvafen.modulelogin.business.login.account;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.view.JALoginEditText;

public class AccountLoginFragment_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks bindings that have already been cleared.
   */
  private AccountLoginFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the fragment's fields
   * are nulled.
   */
  private View okButtonView;

  private View agreeProtocolView;

  @UiThread
  public AccountLoginFragment_ViewBinding(final AccountLoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the view is missing or of another type, naming the field
    // given in the quoted text.
    target.mAccountJAEdt = Utils.findRequiredViewAsType(source, R.id.a, "field 'mAccountJAEdt'", JALoginEditText.class);
    target.mPswJAEdt = Utils.findRequiredViewAsType(source, R.id.b0, "field 'mPswJAEdt'", JALoginEditText.class);
    view = Utils.findRequiredView(source, R.id.V, "field 'mOkButton' and method 'onClickOK'");
    target.mOkButton = Utils.castView(view, R.id.V, "field 'mOkButton'", TextView.class);
    okButtonView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap does
    // not start two logins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOK(v);
      }
    });
    target.mProtocolGroup = Utils.findRequiredViewAsType(source, R.id.Z, "field 'mProtocolGroup'", Group.class);
    target.mProtocolCb = Utils.findRequiredViewAsType(source, R.id.Y, "field 'mProtocolCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.j, "field 'mAgreeProtocolTv' and method 'onClickProtocolTv'");
    target.mAgreeProtocolTv = Utils.castView(view, R.id.j, "field 'mAgreeProtocolTv'", TextView.class);
    agreeProtocolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickProtocolTv(v);
      }
    });
    target.mLastLoginTv = Utils.findRequiredViewAsType(source, R.id.K, "field 'mLastLoginTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountLoginFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountJAEdt = null;
    target.mPswJAEdt = null;
    target.mOkButton = null;
    target.mProtocolGroup = null;
    target.mProtocolCb = null;
    target.mAgreeProtocolTv = null;
    target.mLastLoginTv = null;

    // Removing the listeners stops the views from keeping a reference to the fragment.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
    agreeProtocolView.setOnClickListener(null);
    agreeProtocolView = null;
  }
}
