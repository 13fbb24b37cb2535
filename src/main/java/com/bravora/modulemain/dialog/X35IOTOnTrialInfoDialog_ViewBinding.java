/*
 * Binds the seven view fields of X35IOTOnTrialInfoDialog from its inflated layout by id, and
 * clears them again. The constructor fills each field with findRequiredViewAsType, which fails at
 * bind time if a view is missing or of another type; unbind nulls the same fields and drops the
 * target reference.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35IOTOnTrialInfoDialog_ViewBinding implements Unbinder {
  private X35IOTOnTrialInfoDialog target;

  @UiThread
  public X35IOTOnTrialInfoDialog_ViewBinding(X35IOTOnTrialInfoDialog target, View source) {
    this.target = target;

    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.iot_trial_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.iot_trial_tips_tv, "field 'mTipsTv'", TextView.class);
    target.mRechargeTv = Utils.findRequiredViewAsType(source, R.id.iot_trial_recharge_tv, "field 'mRechargeTv'", TextView.class);
    target.mKnowTv = Utils.findRequiredViewAsType(source, R.id.iot_trial_know_tv, "field 'mKnowTv'", TextView.class);
    target.mCloseIv = Utils.findRequiredViewAsType(source, R.id.iot_trial_close_iv, "field 'mCloseIv'", ImageView.class);
    target.mTopTv = Utils.findRequiredViewAsType(source, R.id.iot_trial_top_tv, "field 'mTopTv'", TextView.class);
    target.mTopIv = Utils.findRequiredViewAsType(source, R.id.iot_trial_top_iv, "field 'mTopIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35IOTOnTrialInfoDialog target = this.target;
    // A second unbind finds the target already null and throws, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTipsTv = null;
    target.mRechargeTv = null;
    target.mKnowTv = null;
    target.mCloseIv = null;
    target.mTopTv = null;
    target.mTopIv = null;
  }
}
