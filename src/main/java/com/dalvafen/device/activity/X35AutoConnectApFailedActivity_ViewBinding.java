package com.dalvafen.device.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Connects the activity's tv_join view to onJoinClicked through a debouncing click listener, and
 * unbind detaches that listener and drops the target. findRequiredView throws if the layout lacks
 * tv_join. unbind may run only once, because a second call finds target null and throws
 * IllegalStateException.
 */
public class X35AutoConnectApFailedActivity_ViewBinding implements Unbinder {
  private X35AutoConnectApFailedActivity target;

  private View joinView;

  @UiThread
  public X35AutoConnectApFailedActivity_ViewBinding(final X35AutoConnectApFailedActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_join, "method 'onJoinClicked'");
    joinView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so one quick double tap does not open the
    // next screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onJoinClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35AutoConnectApFailedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    joinView.setOnClickListener(null);
    joinView = null;
  }
}
