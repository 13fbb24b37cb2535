/*
 * Connects an empty-state row holder to its single view, the major frame found by id, and sets no
 * click handlers. unbind clears that field once and throws if it is called again.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds EmptyViewHolder's views and clicks (the binding ButterKnife writes for it; its numeric ids have names
 * of their own here).
 */
public class X35DeviceListAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  private X35DeviceListAdapter.EmptyViewHolder target;


  @UiThread
  public X35DeviceListAdapter$EmptyViewHolder_ViewBinding(final X35DeviceListAdapter.EmptyViewHolder target, View source) {
    this.target = target;

    View view;
    // This throws if the layout lacks home_row_major_fl or that view is not a FrameLayout.
    target.mMajorFl = Utils.findRequiredViewAsType(source, R.id.home_row_major_fl, "field 'mMajorFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DeviceListAdapter.EmptyViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMajorFl = null;
  }
}
