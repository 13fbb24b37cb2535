/*
 * Binds the four containers of the landscape live-control fragment: two JARecyclerView lists and
 * two FrameLayouts. It only assigns fields and sets no listeners. unbind() nulls the same four
 * fields and throws if the bindings were already cleared.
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

public class LiveControl4LandFragment_ViewBinding implements Unbinder {
  private LiveControl4LandFragment target;

  @UiThread
  public LiveControl4LandFragment_ViewBinding(LiveControl4LandFragment target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent from source or the view has a different
    // class.
    target.mDisplayFunctionControlLandRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_land_rv, "field 'mDisplayFunctionControlLandRv'", JARecyclerView.class);
    target.mDisplayLightControlLandFl = Utils.findRequiredViewAsType(source, R.id.display_light_control_land_fl, "field 'mDisplayLightControlLandFl'", FrameLayout.class);
    target.mDisplayPTZControlLandFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_land_fl, "field 'mDisplayPTZControlLandFl'", FrameLayout.class);
    target.mDisplayFunctionRightLandRv = Utils.findRequiredViewAsType(source, R.id.display_function_right_land_rv, "field 'mDisplayFunctionRightLandRv'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveControl4LandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before its fields, so a second unbind() call throws instead of
    // repeating the work.
    this.target = null;

    target.mDisplayFunctionControlLandRv = null;
    target.mDisplayLightControlLandFl = null;
    target.mDisplayPTZControlLandFl = null;
    target.mDisplayFunctionRightLandRv = null;
  }
}
