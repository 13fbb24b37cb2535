/*
 * Fills the float fragment's view fields from its root view and wires three clicks to its
 * handlers: the play icon, the channel row and the mobile-data tip's cancel icon. The constructor
 * must run once with the inflated layout before the fragment touches these fields. unbind then
 * nulls every field and removes the three listeners, so the fragment must not use the fields
 * afterwards. The three clicked views are also kept in this class, because the cancel icon has no
 * field in the fragment and unbind needs each view to detach its listener.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.BatteryView;
import com.bravora.modulemain.R;

/**
 * Binds the float layer over the live video from its annotations: the views, and the channel,
 * mobile-data close and play buttons' clicks.
 */
public class X35DisplayFloatFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as cleared.
   */
  private X35DisplayFloatFragment target;

  /**
   * The views that carry a listener, held so that unbind can set their listener back to null and
   * the views stop referring to the fragment.
   */
  private View view_display_float_chn_ll;
  private View view_mobile_data_tips_cancel_iv;
  private View view_display_float_play_iv;

  /**
   * Runs on the UI thread with the inflated root. Any required id missing from the layout makes
   * the lookup throw, and the quoted description names the field or method it was for.
   */
  @UiThread
  public X35DisplayFloatFragment_ViewBinding(final X35DisplayFloatFragment target, View source) {
    this.target = target;

    // Reused for the three views that get a click listener: each is first found untyped, then cast
    // for its field where it has one.
    View view;
    target.mDisplayFloatFl = Utils.findRequiredViewAsType(source, R.id.display_float_fl, "field 'mDisplayFloatFl'", FrameLayout.class);
    target.mDisplayFloatBatteryLl = Utils.findRequiredViewAsType(source, R.id.display_float_battery_ll, "field 'mDisplayFloatBatteryLl'", LinearLayout.class);
    target.mDisplayFloatBatteryBv = Utils.findRequiredViewAsType(source, R.id.display_float_battery_bv, "field 'mDisplayFloatBatteryBv'", BatteryView.class);
    target.mDisplayFloatBatteryTv = Utils.findRequiredViewAsType(source, R.id.display_float_battery_tv, "field 'mDisplayFloatBatteryTv'", TextView.class);
    // The description names both the field and the handler, so a missing view is reported for
    // both.
    view = Utils.findRequiredView(source, R.id.display_float_play_iv, "field 'mDisplayFloatPlayIv' and method 'onPlayClicked'");
    target.mDisplayFloatPlayIv = Utils.castView(view, R.id.display_float_play_iv, "field 'mDisplayFloatPlayIv'", ImageView.class);
    view_display_float_play_iv = view;
    // The debouncing listener ignores a click that comes before it has re-enabled itself after the
    // previous one, so a fast double tap reaches onPlayClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClicked(p0);
      }
    });
    target.mDisplayFloatFastRePlayLl = Utils.findRequiredViewAsType(source, R.id.display_float_fast_replay_ll, "field 'mDisplayFloatFastRePlayLl'", LinearLayout.class);
    target.mDisplayFloatFastRePlayIv = Utils.findRequiredViewAsType(source, R.id.display_float_fast_replay_iv, "field 'mDisplayFloatFastRePlayIv'", ImageView.class);
    target.mDisplayFloatPageLl = Utils.findRequiredViewAsType(source, R.id.display_float_page_ll, "field 'mDisplayFloatPageLl'", LinearLayout.class);
    target.mDisplayFloatPageTv = Utils.findRequiredViewAsType(source, R.id.display_float_page_tv, "field 'mDisplayFloatPageTv'", TextView.class);
    target.mDisplayFloatRecordStatusLl = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_ll, "field 'mDisplayFloatRecordStatusLl'", LinearLayout.class);
    target.mDisplayFloatRecordStatusV = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_v, "field 'mDisplayFloatRecordStatusV'", View.class);
    target.mDisplayFloatRecordStatusTv = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_tv, "field 'mDisplayFloatRecordStatusTv'", TextView.class);
    target.mDisplayFloatSignalNumberLl = Utils.findRequiredViewAsType(source, R.id.display_float_signal_number_ll, "field 'mDisplayFloatSignalNumberLl'", LinearLayout.class);
    target.mDisplayFloatSignalNumberIv = Utils.findRequiredViewAsType(source, R.id.display_float_signal_number_iv, "field 'mDisplayFloatSignalNumberIv'", ImageView.class);
    target.mDisplayFloatSceenZoomTV = Utils.findRequiredViewAsType(source, R.id.display_float_sceen_zoom_tv, "field 'mDisplayFloatSceenZoomTV'", TextView.class);
    target.mDisplayFloatSignalNumberTv = Utils.findRequiredViewAsType(source, R.id.display_float_signal_number_tv, "field 'mDisplayFloatSignalNumberTv'", TextView.class);
    // The channel row is both a field and a click target, and the same view instance is stored in
    // view_display_float_chn_ll for unbind.
    view = Utils.findRequiredView(source, R.id.display_float_chn_ll, "field 'mFloatChnLl' and method 'onChannelClicked'");
    target.mFloatChnLl = Utils.castView(view, R.id.display_float_chn_ll, "field 'mFloatChnLl'", LinearLayout.class);
    view_display_float_chn_ll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChannelClicked(p0);
      }
    });
    target.mFloatChnTv = Utils.findRequiredViewAsType(source, R.id.display_float_chn_tv, "field 'mFloatChnTv'", TextView.class);
    target.mFloatContainerFl = Utils.findRequiredViewAsType(source, R.id.float_container_fl, "field 'mFloatContainerFl'", FrameLayout.class);
    target.mMobileDataTipsLl = Utils.findRequiredViewAsType(source, R.id.mobile_data_tips_ll, "field 'mMobileDataTipsLl'", LinearLayout.class);
    target.mMobileDataTipsTv = Utils.findRequiredViewAsType(source, R.id.mobile_data_tips_tv, "field 'mMobileDataTipsTv'", TextView.class);
    target.mRecordTotalTimeLl = Utils.findRequiredViewAsType(source, R.id.record_total_time_ll, "field 'mRecordTotalTimeLl'", LinearLayout.class);
    target.mRecordTotalTimeTv = Utils.findRequiredViewAsType(source, R.id.record_total_time_tv, "field 'mRecordTotalTimeTv'", TextView.class);
    target.mTimebarMoveTimeLl = Utils.findRequiredViewAsType(source, R.id.timebar_move_time_ll, "field 'mTimebarMoveTimeLl'", LinearLayout.class);
    target.mTimebarMoveTimeTv = Utils.findRequiredViewAsType(source, R.id.timebar_move_time_tv, "field 'mTimebarMoveTimeTv'", TextView.class);
    target.zoomLayout = Utils.findRequiredViewAsType(source, R.id.zoom_layout, "field 'zoomLayout'", ConstraintLayout.class);
    target.mInnerCircle = Utils.findRequiredViewAsType(source, R.id.inner_circle, "field 'mInnerCircle'", View.class);
    // innerText is bound to the zoom_point id, not to an id named after the field.
    target.innerText = Utils.findRequiredViewAsType(source, R.id.zoom_point, "field 'innerText'", TextView.class);
    target.mOuterCircle = Utils.findRequiredViewAsType(source, R.id.outer_circle, "field 'mOuterCircle'", View.class);
    // The cancel icon has no field in the fragment, so it is found without a cast and its
    // description names only the method.
    view = Utils.findRequiredView(source, R.id.mobile_data_tips_cancel_iv, "method 'onClickedCancelMobileDataTips'");
    view_mobile_data_tips_cancel_iv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // This handler takes no view argument, unlike the other two.
        target.onClickedCancelMobileDataTips();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be nulled first; a second unbind finds null and throws
    // instead of nulling the fields twice.
    X35DisplayFloatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDisplayFloatFl = null;
    target.mDisplayFloatBatteryLl = null;
    target.mDisplayFloatBatteryBv = null;
    target.mDisplayFloatBatteryTv = null;
    target.mDisplayFloatPlayIv = null;
    target.mDisplayFloatFastRePlayLl = null;
    target.mDisplayFloatFastRePlayIv = null;
    target.mDisplayFloatPageLl = null;
    target.mDisplayFloatPageTv = null;
    target.mDisplayFloatRecordStatusLl = null;
    target.mDisplayFloatRecordStatusV = null;
    target.mDisplayFloatRecordStatusTv = null;
    target.mDisplayFloatSignalNumberLl = null;
    target.mDisplayFloatSignalNumberIv = null;
    target.mDisplayFloatSceenZoomTV = null;
    target.mDisplayFloatSignalNumberTv = null;
    target.mFloatChnLl = null;
    target.mFloatChnTv = null;
    target.mFloatContainerFl = null;
    target.mMobileDataTipsLl = null;
    target.mMobileDataTipsTv = null;
    target.mRecordTotalTimeLl = null;
    target.mRecordTotalTimeTv = null;
    target.mTimebarMoveTimeLl = null;
    target.mTimebarMoveTimeTv = null;
    target.zoomLayout = null;
    target.mInnerCircle = null;
    target.innerText = null;
    target.mOuterCircle = null;

    // Removing each listener drops the anonymous class that holds the fragment, so a view that
    // outlives the binding no longer keeps the fragment reachable.
    view_display_float_chn_ll.setOnClickListener(null);
    view_display_float_chn_ll = null;
    view_mobile_data_tips_cancel_iv.setOnClickListener(null);
    view_mobile_data_tips_cancel_iv = null;
    view_display_float_play_iv.setOnClickListener(null);
    view_display_float_play_iv = null;
  }
}
