/*
 * Connects two views of LoginTipActivity's layout to its click handlers and keeps each view so
 * unbind can detach its listener later. The constructor runs on the UI thread once per bind, and
 * unbind clears the target and both views.
 */
package com.dalvafen.modulelogin.business.tip;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.modulelogin.R;

public class LoginTipActivity_ViewBinding implements Unbinder {

  private LoginTipActivity target;

  private View backView;

  private View knowItView;

  @UiThread
  public LoginTipActivity_ViewBinding(final LoginTipActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.s, "method 'onClickBack'");
    backView = view;
    // ButterKnife's debouncing listener forwards a click to the activity and drops clicks that
    // follow it too quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.J, "method 'onKnowItClick'");
    knowItView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnowItClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The null target marks a finished unbind, so a second call throws instead of touching views
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backView.setOnClickListener(null);
    backView = null;
    knowItView.setOnClickListener(null);
    knowItView = null;
  }
}
