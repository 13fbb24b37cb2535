/*
 * Looks up the views of BaseDisplayActivity's layout by resource id, writes them into the
 * activity's fields, and attaches click listeners that forward taps to the activity's handler
 * methods. The two-argument constructor does all the work. The one-argument form only supplies the
 * window's decor view as the root to search. Five clickable views are also kept in this object's
 * own fields so that unbind can detach their listeners later. unbind is meant to run once after
 * construction: it nulls every field it filled on the activity, then clears the listeners, and a
 * second call throws.
 */
package com.bravora.modulemain.base;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.JAGLDisplay;
import com.bravora.commonutils.weight.DateTimeBarView;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.commonutils.weight.JARemoteSensor;
import com.bravora.modulemain.R;

/**
 * A non-null target is what marks the bindings as live. unbind clears it, and its null check
 * relies on that.
 */
public class BaseDisplayActivity_ViewBinding implements Unbinder {
  private BaseDisplayActivity target;

  /**
   * Each of these five fields holds a clickable view whose listener this binding attached. They
   * are kept only so unbind can remove those listeners, and each is assigned right where its
   * listener is set.
   */
  private View view2131493140;

  private View view2131493118;

  private View view2131492999;

  private View view2131493007;

  private View view2131493150;

  /**
   * Searches the whole window, so the activity's content view must already be set. Otherwise the
   * required lookups below find nothing and throw.
   */
  @UiThread
  public BaseDisplayActivity_ViewBinding(BaseDisplayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup here is required: a missing id throws, and the quoted field or method description
   * goes into the error message. findRequiredViewAsType also casts, so a view of a different class
   * fails at bind time rather than later in the activity.
   */
  @UiThread
  public BaseDisplayActivity_ViewBinding(final BaseDisplayActivity target, View source) {
    this.target = target;

    // Reused for each id that has both a field and a click handler, or only a handler, so the same
    // view object gets the cast and the listener.
    View view;
    target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleBgFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    target.mDisplayInfoFl = Utils.findRequiredViewAsType(source, R.id.display_info_fl, "field 'mDisplayInfoFl'", FrameLayout.class);
    target.displayNetworkTv = Utils.findRequiredViewAsType(source, R.id.display_network_tv, "field 'displayNetworkTv'", TextView.class);
    target.displayNetworkIv = Utils.findRequiredViewAsType(source, R.id.display_network_iv, "field 'displayNetworkIv'", ImageView.class);
    target.displayPowerLl = Utils.findRequiredViewAsType(source, R.id.display_power_ll, "field 'displayPowerLl'", LinearLayout.class);
    target.displayPowerIv = Utils.findRequiredViewAsType(source, R.id.display_power_iv, "field 'displayPowerIv'", ImageView.class);
    target.displayPowerTv = Utils.findRequiredViewAsType(source, R.id.display_power_tv, "field 'displayPowerTv'", TextView.class);
    target.mInfoRecyclerView = Utils.findRequiredViewAsType(source, R.id.display_info_recycler_view, "field 'mInfoRecyclerView'", JARecyclerView.class);
    target.mDisplayViewFl = Utils.findRequiredViewAsType(source, R.id.display_view_fl, "field 'mDisplayViewFl'", FrameLayout.class);
    target.mJAGlDisplay = Utils.findRequiredViewAsType(source, R.id.display_view, "field 'mJAGlDisplay'", JAGLDisplay.class);
    // This id carries both a field and a handler. It is found once untyped, cast for
    // mDisplayPlayStateIv, and then kept in a field for unbinding.
    view = Utils.findRequiredView(source, R.id.display_play_state_iv, "field 'mDisplayPlayStateIv' and method 'onClickPlayState'");
    target.mDisplayPlayStateIv = Utils.castView(view, R.id.display_play_state_iv, "field 'mDisplayPlayStateIv'", ImageView.class);
    view2131493140 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a rapid
    // double tap reaches onClickPlayState once. p0 is the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayState(p0);
      }
    });
    target.mDisplayBottomBaseLl = Utils.findRequiredViewAsType(source, R.id.main_base_display_bottom_base_layout_ll, "field 'mDisplayBottomBaseLl'", LinearLayout.class);
    target.mDisplayTalkFl = Utils.findRequiredViewAsType(source, R.id.display_talk_fl, "field 'mDisplayTalkFl'", FrameLayout.class);
    target.mDisplayTalkIv = Utils.findRequiredViewAsType(source, R.id.display_talk_iv, "field 'mDisplayTalkIv'", ImageView.class);
    target.mModeFl = Utils.findRequiredViewAsType(source, R.id.display_mode_fl, "field 'mModeFl'", FrameLayout.class);
    target.mModeTalkLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_ll, "field 'mModeTalkLl'", LinearLayout.class);
    target.mModeCloudControlLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_three_ll, "field 'mModeCloudControlLl'", LinearLayout.class);
    target.mModeCloudControFl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_three_fl, "field 'mModeCloudControFl'", FrameLayout.class);
    target.mTimeBarLl = Utils.findRequiredViewAsType(source, R.id.display_time_bar_ll, "field 'mTimeBarLl'", LinearLayout.class);
    target.mDateTimeBarTime = Utils.findRequiredViewAsType(source, R.id.display_date_time_bar_view, "field 'mDateTimeBarTime'", DateTimeBarView.class);
    target.mDisplayCurrentTimeTv = Utils.findRequiredViewAsType(source, R.id.display_current_time_tv, "field 'mDisplayCurrentTimeTv'", TextView.class);
    target.mDisplayRecordTimeTv = Utils.findRequiredViewAsType(source, R.id.display_current_record_time_tv, "field 'mDisplayRecordTimeTv'", TextView.class);
    // Same pattern as the play-state view: one lookup serves the mDisplayModeTalkFl field, the
    // onClickTalk handler and the stored reference.
    view = Utils.findRequiredView(source, R.id.display_bottom_mode_two_layer_two_fl, "field 'mDisplayModeTalkFl' and method 'onClickTalk'");
    target.mDisplayModeTalkFl = Utils.castView(view, R.id.display_bottom_mode_two_layer_two_fl, "field 'mDisplayModeTalkFl'", FrameLayout.class);
    view2131493118 = view;
    // The anonymous listener captures target, which is why unbind must later detach it from the
    // view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTalk(p0);
      }
    });
    target.mDisplayBottomActionLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_ll, "field 'mDisplayBottomActionLl'", LinearLayout.class);
    target.mDisplayPtzLl = Utils.findRequiredViewAsType(source, R.id.display_ptz_ll, "field 'mDisplayPtzLl'", LinearLayout.class);
    target.mDisplayPtzControlLl = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_ll, "field 'mDisplayPtzControlLl'", LinearLayout.class);
    target.mDisplayPtzZoomTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_tv, "field 'mDisplayPtzZoomTv'", TextView.class);
    target.mDisplayPtzFocusTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_focus_tv, "field 'mDisplayPtzFocusTv'", TextView.class);
    target.mDisplayPtzIrisTv = Utils.findRequiredViewAsType(source, R.id.display_ptz_iris_tv, "field 'mDisplayPtzIrisTv'", TextView.class);
    target.mDisplayPtzRemoteSensor = Utils.findRequiredViewAsType(source, R.id.display_ptz_remote_sensor, "field 'mDisplayPtzRemoteSensor'", JARemoteSensor.class);
    target.mDisplayPtzBackFl = Utils.findRequiredViewAsType(source, R.id.display_ptz_back_fl, "field 'mDisplayPtzBackFl'", FrameLayout.class);
    // Only the cruise icon is a field. Its click handler is bound to the surrounding
    // display_ptz_cruise_fl frame further down.
    target.mDisplayPtzCruiseIv = Utils.findRequiredViewAsType(source, R.id.display_ptz_cruise_iv, "field 'mDisplayPtzCruiseIv'", ImageView.class);
    // The back frame and the second right title frame get handlers only. The activity never
    // receives these view objects, just the callbacks.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    view2131492999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "method 'onClickTitleRight2'");
    view2131493007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTitleRight2(p0);
      }
    });
    // Taps anywhere in the cruise frame, not just on its icon, reach onClickPtzCruise.
    view = Utils.findRequiredView(source, R.id.display_ptz_cruise_fl, "method 'onClickPtzCruise'");
    view2131493150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPtzCruise(p0);
      }
    });
    // Lists keep argument order: index 0 is zoom, 1 is focal distance, 2 is aperture. The add
    // lists and both icon lists below use the same order, so the activity can pair a frame with
    // its icon by index. For example, index 2 of mPtzLessList and mPtzLessIvList are both the
    // aperture-decrease views.
    target.mPtzLessList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_less_fl, "field 'mPtzLessList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_focal_distance_less_fl, "field 'mPtzLessList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_aperture_less_fl, "field 'mPtzLessList'", FrameLayout.class));
    target.mPtzAddList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_add_fl, "field 'mPtzAddList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_focal_distance_add_fl, "field 'mPtzAddList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_aperture_add_fl, "field 'mPtzAddList'", FrameLayout.class));
    target.mPtzLessIvList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_less_iv, "field 'mPtzLessIvList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_focal_distance_less_iv, "field 'mPtzLessIvList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_aperture_less_iv, "field 'mPtzLessIvList'", ImageView.class));
    target.mPtzAddIvList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.display_ptz_zoom_add_iv, "field 'mPtzAddIvList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_focal_distance_add_iv, "field 'mPtzAddIvList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_aperture_add_iv, "field 'mPtzAddIvList'", ImageView.class));
    // Direction lists are ordered up, down, left, right (indices 0 to 3). mPtzActionIvList below
    // uses the same order, so each frame and its icon share an index.
    target.mPtzActionFlList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.display_ptz_up_fl, "field 'mPtzActionFlList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_down_fl, "field 'mPtzActionFlList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_left_fl, "field 'mPtzActionFlList'", FrameLayout.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_right_fl, "field 'mPtzActionFlList'", FrameLayout.class));
    target.mPtzActionIvList = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.display_ptz_up_iv, "field 'mPtzActionIvList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_down_iv, "field 'mPtzActionIvList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_left_iv, "field 'mPtzActionIvList'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.display_ptz_right_iv, "field 'mPtzActionIvList'", ImageView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is copied to a local and the field is nulled before anything is cleared. A second
    // call then hits the null check and throws instead of clearing twice.
    BaseDisplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the view tree be released even while the activity object
    // lives on. The activity must not use any of these fields after unbind.
    target.mTitleBgFl = null;
    target.mTitleTv = null;
    target.mDisplayInfoFl = null;
    target.displayNetworkTv = null;
    target.displayNetworkIv = null;
    target.displayPowerLl = null;
    target.displayPowerIv = null;
    target.displayPowerTv = null;
    target.mInfoRecyclerView = null;
    target.mDisplayViewFl = null;
    target.mJAGlDisplay = null;
    target.mDisplayPlayStateIv = null;
    target.mDisplayBottomBaseLl = null;
    target.mDisplayTalkFl = null;
    target.mDisplayTalkIv = null;
    target.mModeFl = null;
    target.mModeTalkLl = null;
    target.mModeCloudControlLl = null;
    target.mModeCloudControFl = null;
    target.mTimeBarLl = null;
    target.mDateTimeBarTime = null;
    target.mDisplayCurrentTimeTv = null;
    target.mDisplayRecordTimeTv = null;
    target.mDisplayModeTalkFl = null;
    target.mDisplayBottomActionLl = null;
    target.mDisplayPtzLl = null;
    target.mDisplayPtzControlLl = null;
    target.mDisplayPtzZoomTv = null;
    target.mDisplayPtzFocusTv = null;
    target.mDisplayPtzIrisTv = null;
    target.mDisplayPtzRemoteSensor = null;
    target.mDisplayPtzBackFl = null;
    target.mDisplayPtzCruiseIv = null;
    // Only the list references are nulled. The views inside them were found in the constructor and
    // are not otherwise tracked here.
    target.mPtzLessList = null;
    target.mPtzAddList = null;
    target.mPtzLessIvList = null;
    target.mPtzAddIvList = null;
    target.mPtzActionFlList = null;
    target.mPtzActionIvList = null;

    // Listeners are removed from the views themselves because each anonymous listener holds
    // target. Without this, any view still reachable elsewhere would keep the activity reachable
    // too.
    view2131493140.setOnClickListener(null);
    // Nulling each stored view after clearing its listener leaves this binding holding no views,
    // matching the cleared target.
    view2131493140 = null;
    view2131493118.setOnClickListener(null);
    view2131493118 = null;
    view2131492999.setOnClickListener(null);
    view2131492999 = null;
    view2131493007.setOnClickListener(null);
    view2131493007 = null;
    view2131493150.setOnClickListener(null);
    view2131493150 = null;
  }
}
