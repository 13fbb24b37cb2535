/*
 * Binds a PlayErrorHolder's root, message text and button, and wires the button to the holder's
 * onHelpClicked through a debouncing listener. unbind clears the fields and detaches the listener
 * from the kept button view.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35DisplayFloatFragment$PlayErrorHolder_ViewBinding implements Unbinder {
  private X35DisplayFloatFragment.PlayErrorHolder target;

  private View viewErrorBtn;

  @UiThread
  public X35DisplayFloatFragment$PlayErrorHolder_ViewBinding(
      final X35DisplayFloatFragment.PlayErrorHolder target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.display_float_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.display_float_error_tv, "field 'mErrorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.display_float_error_btn, "field 'mErrorBtn' and method 'onHelpClicked'");
    target.mErrorBtn = Utils.castView(view, R.id.display_float_error_btn, "field 'mErrorBtn'", TextView.class);
    // The button view is kept here so unbind can still reach it after the holder's fields are
    // cleared.
    viewErrorBtn = view;
    // showPlayError later calls setOnClickListener on this same button for most messages, which
    // replaces this listener, so onHelpClicked then no longer runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHelpClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DisplayFloatFragment.PlayErrorHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mErrorTv = null;
    target.mErrorBtn = null;

    // Detaching the listener drops the inner class's reference to the holder.
    viewErrorBtn.setOnClickListener(null);
    viewErrorBtn = null;
  }
}
