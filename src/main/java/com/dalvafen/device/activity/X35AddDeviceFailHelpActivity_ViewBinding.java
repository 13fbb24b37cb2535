/*
 * Attaches a debouncing click listener to one required view of the help activity that calls
 * onKnowItClicked, and detaches it on unbind.
 */
package com.dalvafen.device.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35AddDeviceFailHelpActivity_ViewBinding implements Unbinder {
  private X35AddDeviceFailHelpActivity target;

  private View viewKnowIt;

  @UiThread
  public X35AddDeviceFailHelpActivity_ViewBinding(final X35AddDeviceFailHelpActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the view, so a missing button fails at bind
    // time.
    view = Utils.findRequiredView(source, R.id.t4, "method 'onKnowItClicked'");
    viewKnowIt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onKnowItClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target means a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewKnowIt.setOnClickListener(null);
    viewKnowIt = null;
  }
}
