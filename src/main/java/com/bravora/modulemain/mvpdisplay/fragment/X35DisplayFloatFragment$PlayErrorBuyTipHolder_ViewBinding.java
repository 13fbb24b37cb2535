/*
 * Binds the root layout, title, description and button text of a PlayErrorBuyTipHolder from a view
 * subtree, and unbind clears them. The lookups are required, so a layout without one of these ids
 * fails at bind time with the quoted field named.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35DisplayFloatFragment$PlayErrorBuyTipHolder_ViewBinding implements Unbinder {
  private X35DisplayFloatFragment.PlayErrorBuyTipHolder target;

  @UiThread
  public X35DisplayFloatFragment$PlayErrorBuyTipHolder_ViewBinding(
      X35DisplayFloatFragment.PlayErrorBuyTipHolder target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.display_float_play_error_buy_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.display_float_play_error_buy_title_tv, "field 'mTitleTv'", TextView.class);
    // mDescriptionTv comes from the id ending in yuwang_tv, and mTipTv from the id ending in _btn.
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.display_float_play_error_buy_yuwang_tv, "field 'mDescriptionTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.display_float_play_error_buy_btn, "field 'mTipTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DisplayFloatFragment.PlayErrorBuyTipHolder target = this.target;
    // Guards against a second unbind, which would find target already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTitleTv = null;
    target.mDescriptionTv = null;
    target.mTipTv = null;
  }
}
