/*
 * Attaches click handling for X35ManualConnectDeviceApGuideActivity: the join and cancel buttons
 * found in the root view call onClickJoin and onClickCancel through debounced listeners. No
 * activity fields are bound, so unbind only detaches the two listeners, and it may run only once.
 */
package com.dalvafen.device.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35ManualConnectDeviceApGuideActivity_ViewBinding implements Unbinder {
  private X35ManualConnectDeviceApGuideActivity target;

  private View joinView;
  private View cancelView;

  @UiThread
  public X35ManualConnectDeviceApGuideActivity_ViewBinding(
      final X35ManualConnectDeviceApGuideActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this ID, naming the method in the message; the single local
    // variable is reused for both lookups.
    view = Utils.findRequiredView(source, R.id.p4, "method 'onClickJoin'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickJoin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.X, "method 'onClickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // target is nulled before the views, so a repeated unbind throws instead of running on fields
    // that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    joinView.setOnClickListener(null);
    joinView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
