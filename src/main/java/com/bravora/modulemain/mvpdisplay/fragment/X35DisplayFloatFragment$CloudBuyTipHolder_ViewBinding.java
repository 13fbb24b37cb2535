/*
 * Fills the five view fields of a CloudBuyTipHolder from a layout subtree and clears them again on
 * unbind. ButterKnife.bind in BaseHolder's constructor reaches this constructor, so the holder's
 * fields are ready before the holder's own constructor body runs.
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

public class X35DisplayFloatFragment$CloudBuyTipHolder_ViewBinding implements Unbinder {
  private X35DisplayFloatFragment.CloudBuyTipHolder target;

  @UiThread
  public X35DisplayFloatFragment$CloudBuyTipHolder_ViewBinding(
      X35DisplayFloatFragment.CloudBuyTipHolder target, View source) {
    this.target = target;

    // Each lookup is required: an id absent from source, or a view of the wrong type, makes the
    // lookup throw, and the quoted field text names the binding that failed.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.display_float_cloud_buy_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mBenefitsLl = Utils.findRequiredViewAsType(source, R.id.display_float_cloud_buy_benefits_ll, "field 'mBenefitsLl'", LinearLayout.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.display_float_cloud_buy_tip_tv, "field 'mTipTv'", TextView.class);
    target.mGotoBuyTv = Utils.findRequiredViewAsType(source, R.id.display_float_cloud_buy_goto_buy_tv, "field 'mGotoBuyTv'", TextView.class);
    target.mAdTv = Utils.findRequiredViewAsType(source, R.id.display_float_cloud_buy_ad_tv, "field 'mAdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DisplayFloatFragment.CloudBuyTipHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mBenefitsLl = null;
    target.mTipTv = null;
    target.mGotoBuyTv = null;
    target.mAdTv = null;
  }
}
