/*
 * Connects the activity's four progress and text fields to their views in the inflated layout, and
 * unbind releases them again. The constructor looks up each view by id as a required view of a
 * fixed type and stores it on the activity. unbind sets the fields back to null and keeps no
 * reference to the activity.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.commonutils.weight.NumberTransferTextView;

public class X35ConnectVirtualDeviceActivity_ViewBinding implements Unbinder {
  private X35ConnectVirtualDeviceActivity target;

  @UiThread
  public X35ConnectVirtualDeviceActivity_ViewBinding(X35ConnectVirtualDeviceActivity target,
      View source) {
    this.target = target;

    // A required lookup throws if the view is missing or has another type, so the layout must
    // contain all four ids.
    target.mProgressCpv = Utils.findRequiredViewAsType(source, R.id.e6, "field 'mProgressCpv'", CirclePercentView.class);
    target.mStepTv = Utils.findRequiredViewAsType(source, R.id.A8, "field 'mStepTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.f6, "field 'mProgressTv'", NumberTransferTextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.A1, "field 'mDescriptionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35ConnectVirtualDeviceActivity target = this.target;
    // A second unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressCpv = null;
    target.mStepTv = null;
    target.mProgressTv = null;
    target.mDescriptionTv = null;
  }
}
