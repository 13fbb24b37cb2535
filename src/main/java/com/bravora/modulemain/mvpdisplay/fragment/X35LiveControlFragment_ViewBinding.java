/*
 * Binds the live control bar's 30 views into the fragment's fields and wires its listeners:
 * debounced clicks on nine views and touch handlers on five, with the talk button having both.
 * Every lookup happens first and listeners are attached only after, so a missing id throws before
 * anything is wired. The thirteen views that carry listeners are also kept in fields here. unbind
 * nulls the fragment's fields first, then uses these references to detach each listener, and may
 * run only once.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.RuleView;
import com.bravora.modulemain.widget.X35JARemoteSensor;

/**
 * Binds the live control bar in ButterKnife's form: its 30 views (the numeric ids of its
 * annotations named by what they hold), its clicks and its touch handlers.
 */
public class X35LiveControlFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the binding as spent.
   */
  private X35LiveControlFragment target;
  /**
   * Each of these thirteen fields holds one view that has a listener. view5333 and view5334 have
   * no fragment field, so these are the only references to them.
   */
  private View view5333;
  private View view5334;
  private View view6163;
  private View view6771;
  private View view8442;
  private View view8443;
  private View view8444;
  private View view8449;
  private View view8451;
  private View view8452;
  private View view8825;
  private View view9034;
  private View view9036;

  /**
   * Lookups run in the order written. findRequiredView throws with the field or method description
   * in its message, so a layout missing any of these ids fails here and leaves the later fields
   * unset.
   */
  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public X35LiveControlFragment_ViewBinding(final X35LiveControlFragment target, View source) {
    this.target = target;

    View view;
    target.mAdBannerContainerFl = Utils.findRequiredViewAsType(source, R.id.live_bar_ad_banner_container_fl, "field 'mAdBannerContainerFl'", FrameLayout.class);
    target.mAdFloatContainerFl = Utils.findRequiredViewAsType(source, R.id.live_bar_ad_float_container_fl, "field 'mAdFloatContainerFl'", FrameLayout.class);
    // Looked up as a plain View, then type-checked against Button by castView; the same object is
    // kept in view8442 for its click listener.
    view = Utils.findRequiredView(source, R.id.live_bar_close_ptzpro_btn, "field 'mClosePTZProBtn'");
    target.mClosePTZProBtn = Utils.castView(view, R.id.live_bar_close_ptzpro_btn, "field 'mClosePTZProBtn'", Button.class);
    view8442 = view;
    target.mCloudExpireContentTv = Utils.findRequiredViewAsType(source, R.id.live_bar_cloud_expire_content_tv, "field 'mCloudExpireContentTv'", TextView.class);
    target.mDisplayFunctionControlBottomRv = Utils.findRequiredViewAsType(source, R.id.live_bar_display_function_control_bottom_rv, "field 'mDisplayFunctionControlBottomRv'", RecyclerView.class);
    target.mDisplayFunctionControlTopRv = Utils.findRequiredViewAsType(source, R.id.live_bar_display_function_control_top_rv, "field 'mDisplayFunctionControlTopRv'", RecyclerView.class);
    target.mDisplayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.live_bar_display_live_control_fl, "field 'mDisplayLiveControlFl'", FrameLayout.class);
    target.mDisplayPTZControlSensor = Utils.findRequiredViewAsType(source, R.id.live_bar_display_ptzcontrol_sensor, "field 'mDisplayPTZControlSensor'", X35JARemoteSensor.class);
    // findRequiredViewAsType with View.class lets any view pass the type check.
    target.mLayoutCurtain = Utils.findRequiredViewAsType(source, R.id.live_bar_layout_curtain, "field 'mLayoutCurtain'", View.class);
    target.mLayoutFocusInfo = Utils.findRequiredViewAsType(source, R.id.live_bar_layout_focus_info, "field 'mLayoutFocusInfo'", TextView.class);
    target.mLayoutPresetTitle = Utils.findRequiredViewAsType(source, R.id.live_bar_layout_preset_title, "field 'mLayoutPresetTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.live_bar_open_ptzpro_iv, "field 'mOpenPTZProIv'");
    target.mOpenPTZProIv = Utils.castView(view, R.id.live_bar_open_ptzpro_iv, "field 'mOpenPTZProIv'", ImageView.class);
    view8449 = view;
    // mPlayBackIv gets no listener here; clicks for playback go to the enclosing mPlayBackLl held
    // in view6163.
    target.mPlayBackIv = Utils.findRequiredViewAsType(source, R.id.live_bar_play_back_iv, "field 'mPlayBackIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.live_bar_play_back_ll, "field 'mPlayBackLl'");
    target.mPlayBackLl = Utils.castView(view, R.id.live_bar_play_back_ll, "field 'mPlayBackLl'", LinearLayout.class);
    view6163 = view;
    target.mPresetLayout = Utils.findRequiredViewAsType(source, R.id.live_bar_preset_layout, "field 'mPresetLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_hide_iv, "field 'mPtzHideIv'");
    target.mPtzHideIv = Utils.castView(view, R.id.live_bar_ptz_hide_iv, "field 'mPtzHideIv'", ImageView.class);
    view6771 = view;
    // The four focus and zoom buttons are kept in view8443, view8444, view8451 and view8452 for
    // touch listeners rather than click listeners.
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_pro_focus_add_btn, "field 'mPtzProFocusAddBtn'");
    target.mPtzProFocusAddBtn = Utils.castView(view, R.id.live_bar_ptz_pro_focus_add_btn, "field 'mPtzProFocusAddBtn'", Button.class);
    view8443 = view;
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_pro_focus_sub_btn, "field 'mPtzProFocusSubBtn'");
    target.mPtzProFocusSubBtn = Utils.castView(view, R.id.live_bar_ptz_pro_focus_sub_btn, "field 'mPtzProFocusSubBtn'", Button.class);
    view8444 = view;
    target.mPtzProPresetEdit = Utils.findRequiredViewAsType(source, R.id.live_bar_ptz_pro_preset_edit, "field 'mPtzProPresetEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_pro_zoom_add_btn, "field 'mPtzProZoomAddBtn'");
    target.mPtzProZoomAddBtn = Utils.castView(view, R.id.live_bar_ptz_pro_zoom_add_btn, "field 'mPtzProZoomAddBtn'", Button.class);
    view8451 = view;
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_pro_zoom_sub_btn, "field 'mPtzProZoomSubBtn'");
    target.mPtzProZoomSubBtn = Utils.castView(view, R.id.live_bar_ptz_pro_zoom_sub_btn, "field 'mPtzProZoomSubBtn'", Button.class);
    view8452 = view;
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_show_iv, "field 'mPtzShowIv'");
    target.mPtzShowIv = Utils.castView(view, R.id.live_bar_ptz_show_iv, "field 'mPtzShowIv'", ImageView.class);
    view8825 = view;
    target.mRuleViewLayout = Utils.findRequiredViewAsType(source, R.id.live_bar_rule_view_layout, "field 'mRuleViewLayout'", ConstraintLayout.class);
    target.mRuleViewText = Utils.findRequiredViewAsType(source, R.id.live_bar_rule_view_text, "field 'mRuleViewText'", TextView.class);
    // The hand-up row is cast to LinearLayout and kept in view9034; its click goes to
    // onHandUpClicked.
    view = Utils.findRequiredView(source, R.id.live_bar_talk_hand_up_ll, "field 'mTalkHandUpLl'");
    target.mTalkHandUpLl = Utils.castView(view, R.id.live_bar_talk_hand_up_ll, "field 'mTalkHandUpLl'", LinearLayout.class);
    view9034 = view;
    view = Utils.findRequiredView(source, R.id.live_bar_talk_iv, "field 'mTalkIv'");
    target.mTalkIv = Utils.castView(view, R.id.live_bar_talk_iv, "field 'mTalkIv'", ImageView.class);
    view9036 = view;
    target.mTalkTipsTv = Utils.findRequiredViewAsType(source, R.id.live_bar_talk_tips_tv, "field 'mTalkTipsTv'", TextView.class);
    target.mTalkWaveIv = Utils.findRequiredViewAsType(source, R.id.live_bar_talk_wave_iv, "field 'mTalkWaveIv'", ImageView.class);
    target.mZoomFocusLayout = Utils.findRequiredViewAsType(source, R.id.live_bar_zoom_focus_layout, "field 'mZoomFocusLayout'", ConstraintLayout.class);
    target.ruleView = Utils.findRequiredViewAsType(source, R.id.live_bar_rule_view, "field 'ruleView'", RuleView.class);
    // These two ids bind only methods, so their views are kept here and nowhere in the fragment.
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_pro_fast_set_call, "method 'onClickPtzProFastSetCall'");
    view5333 = view;
    view = Utils.findRequiredView(source, R.id.live_bar_ptz_pro_preset_fast_setting, "method 'onClickPtzProPresetFastSetting'");
    view5334 = view;
    // Listener wiring starts only after all lookups, so a failed lookup never leaves some handlers
    // attached.
    view5333.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickPtzProFastSetCall takes no argument, so the clicked view is not passed; the
        // preset, close and open handlers below work the same way.
        target.onClickPtzProFastSetCall();
      }
    });
    view5334.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPtzProPresetFastSetting();
      }
    });
    // The playback row, hide and show icons, hand-up row and talk button pass the clicked view to
    // their handlers.
    view6163.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayBackClicked(p0);
      }
    });
    view6771.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHidePTZClicked(p0);
      }
    });
    // view8442 calls hidePTZProView and view8449 calls showPTZProView, both without the clicked
    // view.
    view8442.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hidePTZProView();
      }
    });
    // The four focus and zoom add and sub buttons share onPTZAdjustTouch and get no click
    // listener. The handler receives the touched view, so it can tell the four apart, and each
    // touch event of that button. Its return value decides whether the event is consumed.
    view8443.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    view8444.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    // Debounced like every click here: a repeat arriving before the main thread re-enables clicks
    // is dropped, so one fast double tap calls showPTZProView once.
    view8449.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPTZProView();
      }
    });
    view8451.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    view8452.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onPTZAdjustTouch(p0, p1);
      }
    });
    view8825.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPTZClicked(p0);
      }
    });
    view9034.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHandUpClicked(p0);
      }
    });
    // The talk button gets a click and a touch listener. If the fragment's onTouch returns true,
    // the view's own touch handling, and with it this click, is skipped.
    view9036.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTalkClicked(p0);
      }
    });
    view9036.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35LiveControlFragment target = this.target;
    // Throws on a second call before any field changes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fragment fields are nulled before the listeners are cleared. This binding's own view fields
    // still reach every listened view, which is why they are kept.
    target.mAdBannerContainerFl = null;
    target.mAdFloatContainerFl = null;
    target.mClosePTZProBtn = null;
    target.mCloudExpireContentTv = null;
    target.mDisplayFunctionControlBottomRv = null;
    target.mDisplayFunctionControlTopRv = null;
    target.mDisplayLiveControlFl = null;
    target.mDisplayPTZControlSensor = null;
    target.mLayoutCurtain = null;
    target.mLayoutFocusInfo = null;
    target.mLayoutPresetTitle = null;
    target.mOpenPTZProIv = null;
    target.mPlayBackIv = null;
    target.mPlayBackLl = null;
    target.mPresetLayout = null;
    target.mPtzHideIv = null;
    target.mPtzProFocusAddBtn = null;
    target.mPtzProFocusSubBtn = null;
    target.mPtzProPresetEdit = null;
    target.mPtzProZoomAddBtn = null;
    target.mPtzProZoomSubBtn = null;
    target.mPtzShowIv = null;
    target.mRuleViewLayout = null;
    target.mRuleViewText = null;
    target.mTalkHandUpLl = null;
    target.mTalkIv = null;
    target.mTalkTipsTv = null;
    target.mTalkWaveIv = null;
    target.mZoomFocusLayout = null;
    target.ruleView = null;

    // Each view loses the kind of listener it was given: clicks for nine views and touches for
    // five, with view9036 in both groups.
    view5333.setOnClickListener(null);
    view5333 = null;
    view5334.setOnClickListener(null);
    view5334 = null;
    view6163.setOnClickListener(null);
    view6163 = null;
    view6771.setOnClickListener(null);
    view6771 = null;
    view8442.setOnClickListener(null);
    view8442 = null;
    // These four were given only touch listeners, so only that listener is cleared.
    view8443.setOnTouchListener(null);
    view8443 = null;
    view8444.setOnTouchListener(null);
    view8444 = null;
    view8449.setOnClickListener(null);
    view8449 = null;
    view8451.setOnTouchListener(null);
    view8451 = null;
    view8452.setOnTouchListener(null);
    view8452 = null;
    view8825.setOnClickListener(null);
    view8825 = null;
    view9034.setOnClickListener(null);
    view9034 = null;
    // view9036 is the only view with both listeners, so both are cleared before its reference is
    // dropped.
    view9036.setOnClickListener(null);
    view9036.setOnTouchListener(null);
    view9036 = null;
  }
}
