/*
 * Wires the firmware-upgrade activity to its layout. The constructor finds each required view
 * under source, writes it into an activity field, and gives the upgrade and back views debounced
 * listeners that call the activity's handlers. unbind undoes both steps, so it must follow the
 * constructor and may run only once.
 */
package com.bravora.modulemain.feature.binocular.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds the binocular firmware page's views and click handlers (its @BindView and @OnClick
 * members), as ButterKnife's processor writes a binding.
 */
public class X35BinocularDeviceFirmwareUpgradeActivity_ViewBinding implements Unbinder {
  private X35BinocularDeviceFirmwareUpgradeActivity target;

  private View upgradeView;

  private View backView;

  @UiThread
  public X35BinocularDeviceFirmwareUpgradeActivity_ViewBinding(final X35BinocularDeviceFirmwareUpgradeActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'mRootLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jrv_device, "field 'mRecyclerView'", JARecyclerView.class);
    // One lookup serves both the mOneKeyUpGradeTv field and the onClickUpgrade handler, and
    // castView then checks that the found view is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_oneKey_upGrade, "field 'mOneKeyUpGradeTv' and method 'onClickUpgrade'");
    target.mOneKeyUpGradeTv = Utils.castView(view, R.id.tv_oneKey_upGrade, "field 'mOneKeyUpGradeTv'", TextView.class);
    upgradeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUpgrade(p0);
      }
    });
    target.mUpgradeTv = Utils.findRequiredViewAsType(source, R.id.tv_upgrade_tip, "field 'mUpgradeTv'", TextView.class);
    // The back view gets only a handler, so it is kept in backView alone and never written to the
    // activity.
    view = Utils.findRequiredView(source, R.id.iv_setting_back, "method 'onClickBack'");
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
    X35BinocularDeviceFirmwareUpgradeActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mRecyclerView = null;
    target.mOneKeyUpGradeTv = null;
    target.mUpgradeTv = null;

    // Detaching the listeners drops the views' references to the activity held by the debouncing
    // callbacks.
    upgradeView.setOnClickListener(null);
    upgradeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
