/*
 * Connects X35GatewayWiredActivity to its layout. It looks up two TextViews and two buttons in the
 * given root view, stores the TextViews in the activity's fields, and routes the button clicks to
 * clickNext and onClickCancel. unbind reverses all of this and may run only once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35GatewayWiredActivity_ViewBinding implements Unbinder {
  private X35GatewayWiredActivity target;

  private View clickNextView;
  private View cancelView;

  @UiThread
  public X35GatewayWiredActivity_ViewBinding(final X35GatewayWiredActivity target, View source) {
    this.target = target;

    // The required lookups throw if the ID is missing or the view has another type, and the quoted
    // text names the field or method in that error.
    target.mDeviceIDTv = Utils.findRequiredViewAsType(source, R.id.jb, "field 'mDeviceIDTv'", TextView.class);
    target.mLightTipsTv = Utils.findRequiredViewAsType(source, R.id.kb, "field 'mLightTipsTv'", TextView.class);
    clickNextView = Utils.findRequiredView(source, R.id.g5, "method 'clickNext'");
    // The debouncing listener drops a click that arrives before the previous click's reset has
    // run, so a quick double tap does not route to the next screen twice.
    clickNextView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext(p0);
      }
    });
    cancelView = Utils.findRequiredView(source, R.id.X, "method 'onClickCancel'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    X35GatewayWiredActivity target = this.target;
    // target is cleared first, so a second unbind call fails here and never touches views that are
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceIDTv = null;
    target.mLightTipsTv = null;

    clickNextView.setOnClickListener(null);
    clickNextView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
