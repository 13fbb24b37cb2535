/*
 * Connects the tamper-alarm screen's layout views to its fields and click methods. The constructor
 * looks up two text fields and two clickable text fields as required views. It also finds a fourth
 * view that has no field, only a click handler. It keeps each clickable view so that unbind can
 * remove its listener and clear the target's fields.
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

public class X35DevTamperAlarmActivity_ViewBinding implements Unbinder {
  private X35DevTamperAlarmActivity target;

  /**
   * These hold the Open, Ignore and cancel views, in that order, only so that unbind can detach
   * their listeners.
   */
  private View view2365;

  private View view2378;

  private View view2379;

  @UiThread
  public X35DevTamperAlarmActivity_ViewBinding(final X35DevTamperAlarmActivity target, View source) {
    this.target = target;

    View view;
    target.mConsumerTv = Utils.findRequiredViewAsType(source, R.id.X0, "field 'mConsumerTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.f1, "field 'mContentTv'", TextView.class);
    // A single lookup serves both the mOpenTv field and the onClickOpen handler. The cast then
    // checks that the view is a TextView.
    view = Utils.findRequiredView(source, R.id.s5, "field 'mOpenTv' and method 'onClickOpen'");
    target.mOpenTv = Utils.castView(view, R.id.s5, "field 'mOpenTv'", TextView.class);
    view2365 = view;
    // The debouncing listener ignores rapid repeat taps, which adds to the isRunning guard in
    // onClickOpen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.O3, "field 'mIgnoreTv' and method 'onClickIgnore'");
    target.mIgnoreTv = Utils.castView(view, R.id.O3, "field 'mIgnoreTv'", TextView.class);
    view2378 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIgnore(p0);
      }
    });
    // R.id.X is looked up only for its click handler; no field on the target holds it.
    view = Utils.findRequiredView(source, R.id.X, "method 'onClickCancel'");
    view2379 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DevTamperAlarmActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a later unbind call fails the check above.
    this.target = null;

    target.mConsumerTv = null;
    target.mContentTv = null;
    target.mOpenTv = null;
    target.mIgnoreTv = null;

    view2365.setOnClickListener(null);
    view2365 = null;
    view2378.setOnClickListener(null);
    view2378 = null;
    view2379.setOnClickListener(null);
    view2379 = null;
  }
}
