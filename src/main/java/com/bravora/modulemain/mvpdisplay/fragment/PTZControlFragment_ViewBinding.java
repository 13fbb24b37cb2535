/*
 * Connects the PTZ fragment to its layout: view fields are filled by id, the four zoom and focus
 * keys forward every touch event to the fragment's onPTZAdjustTouch, and a click on the pad's area
 * calls onPTZAreaClicked. Views that carry a listener are also kept in private fields of this
 * object, because unbind must detach those listeners after the fragment's own fields are nulled.
 * unbind may run once; after it the views no longer call into the fragment.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.JARemoteSensorV2;

/**
 * Binds the PTZ page in ButterKnife's form, written from its annotations: its views, the press
 * and release of the zoom and focus keys, and the click on the pad's area.
 */
public class PTZControlFragment_ViewBinding implements Unbinder {
  private PTZControlFragment target;
  /**
   * These five views are remembered here, not just in the fragment, so unbind can remove their
   * listeners; the pad's area has no fragment field at all, so its own field here is the one that
   * holds it.
   */
  private View view_display_ptz_adjust_zoom_dec_iv;
  private View view_display_ptz_adjust_zoom_sub_iv;
  private View view_display_ptz_adjust_focus_dec_iv;
  private View view_display_ptz_adjust_focus_sub_iv;
  private View view_display_ptz_control_rl;

  /**
   * The suppressed lint check flags touch listeners on views that never call performClick; these
   * listeners hand the whole event to the fragment. target is final so the anonymous listeners can
   * capture it; they call the fragment directly, not through this.target, so nulling that field
   * does not silence them and only removing the listeners in unbind does.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public PTZControlFragment_ViewBinding(final PTZControlFragment target, View source) {
    this.target = target;

    View view;
    target.mDisplayPtzControlRv = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_rv, "field 'mDisplayPtzControlRv'", JARecyclerView.class);
    target.mDisplayPtzControl2Rv = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_2_rv, "field 'mDisplayPtzControl2Rv'", JARecyclerView.class);
    target.mDisplayPtzControlIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_iv, "field 'mDisplayPtzControlIv'", ImageView.class);
    target.mDisplayPtzControlSensorV = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_sensor_v, "field 'mDisplayPtzControlSensorV'", JARemoteSensorV2.class);
    // One lookup serves both the field and the listener: found once with a message naming both,
    // then cast to ImageView, which throws IllegalStateException if the layout uses another class.
    view = Utils.findRequiredView(source, R.id.display_ptz_adjust_zoom_dec_iv, "field 'mDisplayPtzAdjustZoomDecIv' and method 'onPTZAdjustTouch'");
    target.mDisplayPtzAdjustZoomDecIv = Utils.castView(view, R.id.display_ptz_adjust_zoom_dec_iv, "field 'mDisplayPtzAdjustZoomDecIv'", ImageView.class);
    view_display_ptz_adjust_zoom_dec_iv = view;
    // The listener returns the fragment's result: true consumes the event, so the view's own
    // onTouchEvent does not run. All four keys share onPTZAdjustTouch, which receives the pressed
    // view as p0 to tell the keys apart.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_adjust_zoom_sub_iv, "field 'mDisplayPtzAdjustZoomSubIv' and method 'onPTZAdjustTouch'");
    target.mDisplayPtzAdjustZoomSubIv = Utils.castView(view, R.id.display_ptz_adjust_zoom_sub_iv, "field 'mDisplayPtzAdjustZoomSubIv'", ImageView.class);
    view_display_ptz_adjust_zoom_sub_iv = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    target.mDisplayPtzAdjustZoomFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_zoom_fl, "field 'mDisplayPtzAdjustZoomFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.display_ptz_adjust_focus_dec_iv, "field 'mDisplayPtzAdjustFocusDecIv' and method 'onPTZAdjustTouch'");
    target.mDisplayPtzAdjustFocusDecIv = Utils.castView(view, R.id.display_ptz_adjust_focus_dec_iv, "field 'mDisplayPtzAdjustFocusDecIv'", ImageView.class);
    view_display_ptz_adjust_focus_dec_iv = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_adjust_focus_sub_iv, "field 'mDisplayPtzAdjustFocusSubIv' and method 'onPTZAdjustTouch'");
    target.mDisplayPtzAdjustFocusSubIv = Utils.castView(view, R.id.display_ptz_adjust_focus_sub_iv, "field 'mDisplayPtzAdjustFocusSubIv'", ImageView.class);
    view_display_ptz_adjust_focus_sub_iv = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    target.mDisplayPtzAdjustFocusFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_focus_fl, "field 'mDisplayPtzAdjustFocusFl'", FrameLayout.class);
    // The scale keys and labels are bound as fields only; no touch listener is attached to them
    // here.
    target.mDisplayPtzAdjustScaleDecIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_scale_dec_iv, "field 'mDisplayPtzAdjustScaleDecIv'", ImageView.class);
    target.mDisplayPtzAdjustScaleSubIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_scale_sub_iv, "field 'mDisplayPtzAdjustScaleSubIv'", ImageView.class);
    target.mDisplayPtzAdjustZoomTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_zoom_tv, "field 'mDisplayPtzAdjustZoomTv'", TextView.class);
    target.mDisplayPtzAdjustFocusTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_focus_tv, "field 'mDisplayPtzAdjustFocusTv'", TextView.class);
    target.mDisplayPtzAdjustScaleTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_scale_tv, "field 'mDisplayPtzAdjustScaleTv'", TextView.class);
    target.mDisplayPtzAdjustSv = Utils.findRequiredViewAsType(source, R.id.display_ptz_adjust_sv, "field 'mDisplayPtzAdjustSv'", ScrollView.class);
    target.mDisplayPtzPresetFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_preset_fl, "field 'mDisplayPtzPresetFl'", FrameLayout.class);
    // Bound for its click alone, so the message names just the method.
    view = Utils.findRequiredView(source, R.id.display_ptz_control_rl, "method 'onPTZAreaClicked'");
    view_display_ptz_control_rl = view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous debounced click, so a fast double tap calls onPTZAreaClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPTZAreaClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PTZControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayPtzControlRv = null;
    target.mDisplayPtzControl2Rv = null;
    target.mDisplayPtzControlIv = null;
    target.mDisplayPtzControlSensorV = null;
    target.mDisplayPtzAdjustZoomDecIv = null;
    target.mDisplayPtzAdjustZoomSubIv = null;
    target.mDisplayPtzAdjustZoomFl = null;
    target.mDisplayPtzAdjustFocusDecIv = null;
    target.mDisplayPtzAdjustFocusSubIv = null;
    target.mDisplayPtzAdjustFocusFl = null;
    target.mDisplayPtzAdjustScaleDecIv = null;
    target.mDisplayPtzAdjustScaleSubIv = null;
    target.mDisplayPtzAdjustZoomTv = null;
    target.mDisplayPtzAdjustFocusTv = null;
    target.mDisplayPtzAdjustScaleTv = null;
    target.mDisplayPtzAdjustSv = null;
    target.mDisplayPtzPresetFl = null;

    // The listeners must be removed explicitly: they hold the fragment through the captured
    // target, so leaving them would let a later touch or click reach a fragment whose view fields
    // are already null.
    view_display_ptz_adjust_zoom_dec_iv.setOnTouchListener(null);
    view_display_ptz_adjust_zoom_dec_iv = null;
    view_display_ptz_adjust_zoom_sub_iv.setOnTouchListener(null);
    view_display_ptz_adjust_zoom_sub_iv = null;
    view_display_ptz_adjust_focus_dec_iv.setOnTouchListener(null);
    view_display_ptz_adjust_focus_dec_iv = null;
    view_display_ptz_adjust_focus_sub_iv.setOnTouchListener(null);
    view_display_ptz_adjust_focus_sub_iv = null;
    view_display_ptz_control_rl.setOnClickListener(null);
    view_display_ptz_control_rl = null;
  }
}
