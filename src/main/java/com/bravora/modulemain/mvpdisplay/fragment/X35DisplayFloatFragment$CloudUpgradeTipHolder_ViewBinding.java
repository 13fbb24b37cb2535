/*
 * Binds the root layout and the upgrade button of a CloudUpgradeTipHolder, and clears both on
 * unbind. It runs through ButterKnife.bind in BaseHolder's constructor; the button's click
 * listener is set afterwards in showCloudUpgradeTip, not here.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35DisplayFloatFragment$CloudUpgradeTipHolder_ViewBinding implements Unbinder {
  private X35DisplayFloatFragment.CloudUpgradeTipHolder target;

  @UiThread
  public X35DisplayFloatFragment$CloudUpgradeTipHolder_ViewBinding(
      X35DisplayFloatFragment.CloudUpgradeTipHolder target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.display_float_cloud_upgrade_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mGotoUpgradeTv = Utils.findRequiredViewAsType(source, R.id.display_float_cloud_upgrade_tv, "field 'mGotoUpgradeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DisplayFloatFragment.CloudUpgradeTipHolder target = this.target;
    // Unbinding twice throws, since target is null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mGotoUpgradeTv = null;
  }
}
