/*
 * Fills the older live bar fragment's view fields by id and clears them on unbind, with no
 * listeners involved. The constructor writes each found view into a field of the fragment, and
 * unbind nulls the same list after dropping its own reference to the fragment. The two lists must
 * be kept in step: a field added only to the constructor keeps pointing at its view after unbind,
 * and one added only to unbind is never set.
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

/**
 * Binds the older live bar's views in ButterKnife's form, written from its annotations (the
 * numeric ids named by what they hold, in its layout {@code display_fragment_live_control}).
 */
public class LiveControlFragment_ViewBinding implements Unbinder {
  /**
   * Set once by the constructor and cleared by the first unbind; null afterwards marks the binding
   * as spent.
   */
  private LiveControlFragment target;

  /**
   * Searches source for every id below; a missing id or a view of the wrong class throws
   * IllegalStateException whose message carries the quoted field name, so the failure points at
   * the field rather than at the id.
   */
  @UiThread
  public LiveControlFragment_ViewBinding(LiveControlFragment target, View source) {
    this.target = target;

    target.mDisplayFunctionControlRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_rv, "field 'mDisplayFunctionControlRv'", JARecyclerView.class);
    target.mDisplayFunctionControl2Rv = Utils.findRequiredViewAsType(source, R.id.display_function_control2_rv, "field 'mDisplayFunctionControl2Rv'", JARecyclerView.class);
    target.mDisplayFunctionControl3Rv = Utils.findRequiredViewAsType(source, R.id.display_function_control3_rv, "field 'mDisplayFunctionControl3Rv'", JARecyclerView.class);
    target.mDisplayFunctionTalkRv = Utils.findRequiredViewAsType(source, R.id.display_function_talk_rv, "field 'mDisplayFunctionTalkRv'", JARecyclerView.class);
    target.mDisplayFunctionControl2Fl = Utils.findRequiredViewAsType(source, R.id.display_function_control2_fl, "field 'mDisplayFunctionControl2Fl'", FrameLayout.class);
    target.mDisplayFunctionTalkFl = Utils.findRequiredViewAsType(source, R.id.display_function_talk_fl, "field 'mDisplayFunctionTalkFl'", FrameLayout.class);
    target.mDisplayFunctionLightFl = Utils.findRequiredViewAsType(source, R.id.display_function_light_fl, "field 'mDisplayFunctionLightFl'", FrameLayout.class);
    target.mDisplayFunctionPTZFl = Utils.findRequiredViewAsType(source, R.id.display_function_ptz_fl, "field 'mDisplayFunctionPTZFl'", FrameLayout.class);
    target.mDisplayFunctionControlLl = Utils.findRequiredViewAsType(source, R.id.display_function_control_ll, "field 'mDisplayFunctionControlLl'", LinearLayout.class);
    target.mDisplayFunctionMediaFl = Utils.findRequiredViewAsType(source, R.id.display_function_media_fl, "field 'mDisplayFunctionMediaFl'", FrameLayout.class);
    target.mDisplayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.display_live_control_fl, "field 'mDisplayLiveControlFl'", FrameLayout.class);
    // This and the next lookup take the view as a plain View, so the layout may use any widget
    // class under these ids.
    target.mView01 = Utils.findRequiredView(source, R.id.view01, "field 'mView01'");
    target.mLayoutCurtain = Utils.findRequiredView(source, R.id.layout_curtain, "field 'mLayoutCurtain'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveControlFragment target = this.target;
    // A repeated unbind throws here rather than nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayFunctionControlRv = null;
    target.mDisplayFunctionControl2Rv = null;
    target.mDisplayFunctionControl3Rv = null;
    target.mDisplayFunctionTalkRv = null;
    target.mDisplayFunctionControl2Fl = null;
    target.mDisplayFunctionTalkFl = null;
    target.mDisplayFunctionLightFl = null;
    target.mDisplayFunctionPTZFl = null;
    target.mDisplayFunctionControlLl = null;
    target.mDisplayFunctionMediaFl = null;
    target.mDisplayLiveControlFl = null;
    target.mView01 = null;
    target.mLayoutCurtain = null;
  }
}
