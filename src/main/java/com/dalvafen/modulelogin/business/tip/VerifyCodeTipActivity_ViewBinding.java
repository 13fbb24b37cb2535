/*
 * Fills VerifyCodeTipActivity's three TextView fields and connects its three click handlers,
 * looking each view up by id in the given source view. Views that carry listeners are kept so
 * unbind can detach them; unbind also nulls the activity's fields and the target, so it can run
 * only once.
 */
package com.dalvafen.modulelogin.business.tip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;

public class VerifyCodeTipActivity_ViewBinding implements Unbinder {

  private VerifyCodeTipActivity target;

  private View knowItView;

  private View actionView;

  private View backView;

  @UiThread
  public VerifyCodeTipActivity_ViewBinding(final VerifyCodeTipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView; the quoted
    // text names the field in that error message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.H0, "field 'mTitleTv'", TextView.class);
    // One lookup serves both the field and the click handler: the view is found once, cast for the
    // field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.J, "field 'mKnowItTv' and method 'onKnowItClick'");
    target.mKnowItTv = Utils.castView(view, R.id.J, "field 'mKnowItTv'", TextView.class);
    knowItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnowItClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.d, "field 'mActionTv' and method 'onPswLoginClick'");
    target.mActionTv = Utils.castView(view, R.id.d, "field 'mActionTv'", TextView.class);
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPswLoginClick(p0);
      }
    });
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
    // Copied to a local so the activity's fields can still be cleared after this.target has been
    // nulled.
    VerifyCodeTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mKnowItTv = null;
    target.mActionTv = null;

    knowItView.setOnClickListener(null);
    knowItView = null;
    actionView.setOnClickListener(null);
    actionView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
