/*
 * Binds BaseResendVerifyActivity's views. The constructor finds each required view in the source
 * by id, casts it into the activity's field, and attaches click listeners that forward taps on the
 * result panel and back button to onClickResultLayout and onClickBack. unbind reverses this by
 * clearing the fields and listeners, and it fails if called twice.
 */
package com.dalvafen.modulelogin.business.security;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;
import com.dalvafen.modulelogin.view.JALoginEditText;

public class BaseResendVerifyActivity_ViewBinding implements Unbinder {
  private BaseResendVerifyActivity target;

  private View resultLayoutView;

  private View backView;

  @UiThread
  public BaseResendVerifyActivity_ViewBinding(final BaseResendVerifyActivity target, View source) {
    this.target = target;

    View view;
    // Each description string names the field or method, and it appears in the error raised when a
    // required view is missing or of the wrong type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.u0, "field 'mTitleTv'", TextView.class);
    target.mSubTitleTv = Utils.findRequiredViewAsType(source, R.id.p0, "field 'mSubTitleTv'", TextView.class);
    target.mJAVerifyCodeEdt = Utils.findRequiredViewAsType(source, R.id.F0, "field 'mJAVerifyCodeEdt'", JALoginEditText.class);
    target.mJAPswEdt = Utils.findRequiredViewAsType(source, R.id.b0, "field 'mJAPswEdt'", JALoginEditText.class);
    target.mJAPswEnsureEdt = Utils.findRequiredViewAsType(source, R.id.c0, "field 'mJAPswEnsureEdt'", JALoginEditText.class);
    target.mOKButton = Utils.findRequiredViewAsType(source, R.id.V, "field 'mOKButton'", TextView.class);
    target.mResultView = Utils.findRequiredViewAsType(source, R.id.h0, "field 'mResultView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.g0, "field 'mResultLayout' and method 'onClickResultLayout'");
    target.mResultLayout = Utils.castView(view, R.id.g0, "field 'mResultLayout'", FrameLayout.class);
    // The clickable views are kept so unbind can remove their listeners after the activity's
    // fields are cleared.
    resultLayoutView = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickResultLayout(p0);
      }
    });
    // The back view has no bound field; only its click handler is wired, which is why it is looked
    // up without a cast.
    view = Utils.findRequiredView(source, R.id.s, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseResendVerifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second unbind hits the check above and throws instead of
    // touching cleared views.
    this.target = null;

    target.mTitleTv = null;
    target.mSubTitleTv = null;
    target.mJAVerifyCodeEdt = null;
    target.mJAPswEdt = null;
    target.mJAPswEnsureEdt = null;
    target.mOKButton = null;
    target.mResultView = null;
    target.mResultLayout = null;

    resultLayoutView.setOnClickListener(null);
    resultLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
