/*
 * Looks up the fragment's swipe-refresh layout and demo list in the given view and stores them in
 * its fields. It clears those fields again on unbind.
 */
package com.bravora.modulemain.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds DemoCenterFragment2's refresh layout and demo list in fragment_demo_center.
 */
public class DemoCenterFragment2_ViewBinding implements Unbinder {
  private DemoCenterFragment2 target;

  @UiThread
  public DemoCenterFragment2_ViewBinding(DemoCenterFragment2 target, View source) {
    this.target = target;

    // Throws an exception naming the field if the id is missing or its view has another type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_demo_devices_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mDemoRecycler = Utils.findRequiredViewAsType(source, R.id.rv_demo_devices, "field 'mDemoRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DemoCenterFragment2 target = this.target;
    // A second unbind throws here. The target is nulled before its fields are cleared, so any
    // later call hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mDemoRecycler = null;
  }
}
