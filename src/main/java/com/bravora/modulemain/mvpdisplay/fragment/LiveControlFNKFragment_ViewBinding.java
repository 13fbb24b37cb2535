/*
 * Fills the FNK live bar fragment's view fields from an inflated layout and clears them again. The
 * constructor looks up each id under source and writes the result straight into the fragment's
 * fields, so those fields cannot be private and must be of the listed types. unbind later nulls
 * the same fields and drops the fragment reference. No listeners are attached, so unbinding only
 * clears references, and a second unbind throws.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.JARemoteSensorV2;

/**
 * Binds the FNK live bar's views in ButterKnife's form, written from its annotations (the numeric
 * ids named by what they hold, in its layout {@code fragment_live_control_fnk}).
 */
public class LiveControlFNKFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment, non-null from construction until unbind; a null here is how unbind detects
   * a repeated call.
   */
  private LiveControlFNKFragment target;

  /**
   * Must run on the main thread; source is the view tree searched for every id. Each lookup throws
   * IllegalStateException naming the quoted field if the id is absent, and the typed lookups also
   * throw if the view has another class. A layout change that drops or retypes one of these views
   * therefore fails here, not later when the field is used.
   */
  @UiThread
  public LiveControlFNKFragment_ViewBinding(LiveControlFNKFragment target, View source) {
    this.target = target;
    target.mDisplayFunctionControlLl = Utils.findRequiredViewAsType(source, R.id.display_function_control_ll, "field 'mDisplayFunctionControlLl'", LinearLayout.class);
    target.mDisplayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.display_live_control_fl, "field 'mDisplayLiveControlFl'", FrameLayout.class);
    target.mDisplayFunctionLightFl = Utils.findRequiredViewAsType(source, R.id.display_function_light_fl, "field 'mDisplayFunctionLightFl'", FrameLayout.class);
    target.mDisplayFunctionPresetFl = Utils.findRequiredViewAsType(source, R.id.display_function_preset_fl, "field 'mDisplayFunctionPresetFl'", FrameLayout.class);
    target.mDisplayFunctionControlRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_rv, "field 'mDisplayFunctionControlRv'", JARecyclerView.class);
    target.mDisplayFunctionControl2Fl = Utils.findRequiredViewAsType(source, R.id.display_function_control2_fl, "field 'mDisplayFunctionControl2Fl'", FrameLayout.class);
    target.mDisplayFunctionControl2Rv = Utils.findRequiredViewAsType(source, R.id.display_function_control2_rv, "field 'mDisplayFunctionControl2Rv'", JARecyclerView.class);
    target.mDisplayFunctionControl3Rv = Utils.findRequiredViewAsType(source, R.id.display_function_control3_rv, "field 'mDisplayFunctionControl3Rv'", JARecyclerView.class);
    // Bound as a plain View with no cast, so any widget class under this id is accepted.
    target.mView01 = Utils.findRequiredView(source, R.id.view01, "field 'mView01'");
    target.mDisplayFunctionMediaFl = Utils.findRequiredViewAsType(source, R.id.display_function_media_fl, "field 'mDisplayFunctionMediaFl'", FrameLayout.class);
    target.mDisplayFunctionTalkFl = Utils.findRequiredViewAsType(source, R.id.display_function_talk_fl, "field 'mDisplayFunctionTalkFl'", FrameLayout.class);
    target.mDisplayFunctionTalkRv = Utils.findRequiredViewAsType(source, R.id.display_function_talk_rv, "field 'mDisplayFunctionTalkRv'", JARecyclerView.class);
    target.mDisplayFunctionSensorFl = Utils.findRequiredViewAsType(source, R.id.display_function_sensor_fl, "field 'mDisplayFunctionSensorFl'", FrameLayout.class);
    target.mDisplayPTZControlSensor = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_sensor, "field 'mDisplayPTZControlSensor'", JARemoteSensorV2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveControlFNKFragment target = this.target;
    // Only the first call finds a target; clearing it before the fields means a second call throws
    // instead of nulling everything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayFunctionControlLl = null;
    target.mDisplayLiveControlFl = null;
    target.mDisplayFunctionLightFl = null;
    target.mDisplayFunctionPresetFl = null;
    target.mDisplayFunctionControlRv = null;
    target.mDisplayFunctionControl2Fl = null;
    target.mDisplayFunctionControl2Rv = null;
    target.mDisplayFunctionControl3Rv = null;
    target.mView01 = null;
    target.mDisplayFunctionMediaFl = null;
    target.mDisplayFunctionTalkFl = null;
    target.mDisplayFunctionTalkRv = null;
    target.mDisplayFunctionSensorFl = null;
    target.mDisplayPTZControlSensor = null;
  }
}
