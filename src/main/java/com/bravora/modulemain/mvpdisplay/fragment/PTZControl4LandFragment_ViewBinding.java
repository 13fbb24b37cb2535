/*
 * Writes four views of the landscape PTZ fragment's layout into its fields, found by id under the
 * given source view, and nulls them again on unbind. No listeners are set, so unbind only has to
 * drop references; the fragment reference is cleared first, and a second unbind throws
 * IllegalStateException.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.JARemoteSensorV2;

/**
 * Binds the landscape PTZ page's views in ButterKnife's form, written from its annotations.
 */
public class PTZControl4LandFragment_ViewBinding implements Unbinder {
  private PTZControl4LandFragment target;

  @UiThread
  public PTZControl4LandFragment_ViewBinding(PTZControl4LandFragment target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if the id is missing or the view is not of the
    // requested class.
    target.mLandRv = Utils.findRequiredViewAsType(source, R.id.land_rv, "field 'mLandRv'", JARecyclerView.class);
    target.mLandSensorV = Utils.findRequiredViewAsType(source, R.id.land_sensor_v, "field 'mLandSensorV'", JARemoteSensorV2.class);
    target.mPresetFl = Utils.findRequiredViewAsType(source, R.id.preset_fl, "field 'mPresetFl'", FrameLayout.class);
    target.mRootFl = Utils.findRequiredViewAsType(source, R.id.root_fl, "field 'mRootFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PTZControl4LandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLandRv = null;
    target.mLandSensorV = null;
    target.mPresetFl = null;
    target.mRootFl = null;
  }
}
