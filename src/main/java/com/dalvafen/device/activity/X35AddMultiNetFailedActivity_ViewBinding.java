/*
 * Attaches debouncing click listeners to three required views of the failed-setup activity,
 * calling onClickCancel, onClickOtherWay and clickHelp. All three are detached on unbind.
 */
package com.dalvafen.device.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35AddMultiNetFailedActivity_ViewBinding implements Unbinder {
  private X35AddMultiNetFailedActivity target;

  private View viewCancel;

  private View viewOtherWay;

  private View viewHelp;

  @UiThread
  public X35AddMultiNetFailedActivity_ViewBinding(final X35AddMultiNetFailedActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout. Each handler receives the clicked
    // view.
    view = Utils.findRequiredView(source, R.id.X, "method 'onClickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Na, "method 'onClickOtherWay'");
    viewOtherWay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOtherWay(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.I3, "method 'clickHelp'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHelp(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind throw. Each view then loses its listener, so it
    // no longer calls into the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewOtherWay.setOnClickListener(null);
    viewOtherWay = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
  }
}
