/*
 * Finds the fragment's menu list by id in the given view and stores it. It nulls that field again
 * on unbind.
 */
package com.bravora.modulemain.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds LeftMenuFragment's menu list in fragment_left_menu.
 */
public class LeftMenuFragment_ViewBinding implements Unbinder {
  private LeftMenuFragment target;

  @UiThread
  public LeftMenuFragment_ViewBinding(LeftMenuFragment target, View source) {
    this.target = target;

    // Throws naming the field if the id is missing or its view is not a JARecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jrv_content, "field 'mRecyclerView'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LeftMenuFragment target = this.target;
    // Unbinding twice throws. The target is nulled here, so the check catches any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
