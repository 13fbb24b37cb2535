/*
 * Binds the root layout, status icon and status text of a TalkStatusHolder, and unbind clears
 * them. The lookups are required and typed, so a missing or mistyped view throws at bind time,
 * naming the quoted field.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35DisplayFloatFragment$TalkStatusHolder_ViewBinding implements Unbinder {
  private X35DisplayFloatFragment.TalkStatusHolder target;

  @UiThread
  public X35DisplayFloatFragment$TalkStatusHolder_ViewBinding(
      X35DisplayFloatFragment.TalkStatusHolder target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.display_float_vertical_talk_ll, "field 'mRootLl'", LinearLayout.class);
    target.mStatusIv = Utils.findRequiredViewAsType(source, R.id.display_float_vertical_talk_iv, "field 'mStatusIv'", ImageView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.display_float_vertical_talk_tv, "field 'mStatusTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DisplayFloatFragment.TalkStatusHolder target = this.target;
    // A repeated unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mStatusIv = null;
    target.mStatusTv = null;
  }
}
