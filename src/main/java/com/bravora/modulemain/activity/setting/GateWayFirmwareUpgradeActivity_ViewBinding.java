/*
 * Binds GateWayFirmwareUpgradeActivity's views in ButterKnife style: the constructor looks up
 * required views in source, stores them on the target and attaches debounced click listeners that
 * forward to onClickUpgrade and onClickBack. unbind reverses this by clearing the target's fields
 * and both listeners, and it may run only once.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class GateWayFirmwareUpgradeActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind, so it also serves as the already-unbound flag.
   */
  private GateWayFirmwareUpgradeActivity activity;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View upgradeView;

  private View backView;

  @UiThread
  public GateWayFirmwareUpgradeActivity_ViewBinding(GateWayFirmwareUpgradeActivity target,
      View source) {
    this.activity = target;

    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mRecyclerView'", JARecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ew, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.mo, "field 'mUpGradeTv' and method 'onClickUpgrade'");
    target.mUpGradeTv = Utils.castView(view, R.id.mo, "field 'mUpGradeTv'", TextView.class);
    upgradeView = view;
    // The debouncing listener drops clicks that arrive too close together, so a fast double tap
    // runs onClickUpgrade once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpgrade(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.w3, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GateWayFirmwareUpgradeActivity target = activity;
    // A second unbind throws because activity was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    activity = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mUpGradeTv = null;

    upgradeView.setOnClickListener(null);
    upgradeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
