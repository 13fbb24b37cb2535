/*
 * Connects DeviceMatchActivity's view fields and click handler to the inflated layout. The
 * constructor looks up each required view by id in source, casts it and assigns it to the target's
 * field. The restart and end views also get debouncing listeners that forward to target.onClick.
 * unbind clears every field and detaches both listeners; a second call throws.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class DeviceMatchActivity_ViewBinding implements Unbinder {
  private DeviceMatchActivity target;

  /**
   * Kept so that unbind can detach the click listener; the same holds for endView.
   */
  private View restartView;

  private View endView;

  @UiThread
  public DeviceMatchActivity_ViewBinding(final DeviceMatchActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error message.
    target.mContentRootLl = Utils.findRequiredViewAsType(source, R.id.ll_content_root, "field 'mContentRootLl'", FrameLayout.class);
    target.mSearchIv = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mSearchIv'", ImageView.class);
    target.mSearchTv = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'mSearchTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTv'", TextView.class);
    target.mMatchFailedTv = Utils.findRequiredViewAsType(source, R.id.tv_match_failed, "field 'mMatchFailedTv'", TextView.class);
    target.mCheckTv = Utils.findRequiredViewAsType(source, R.id.tv_check, "field 'mCheckTv'", TextView.class);
    target.mStep1Tv = Utils.findRequiredViewAsType(source, R.id.tv_step_1, "field 'mStep1Tv'", TextView.class);
    target.mStep2Tv = Utils.findRequiredViewAsType(source, R.id.tv_step_2, "field 'mStep2Tv'", TextView.class);
    target.mMatchSuccessTv = Utils.findRequiredViewAsType(source, R.id.tv_match_success, "field 'mMatchSuccessTv'", TextView.class);
    target.mMatchLl = Utils.findRequiredViewAsType(source, R.id.ll_match, "field 'mMatchLl'", LinearLayout.class);
    target.mMatchResultTv = Utils.findRequiredViewAsType(source, R.id.tv_match_result, "field 'mMatchResultTv'", TextView.class);
    target.mMatchModelTv = Utils.findRequiredViewAsType(source, R.id.tv_match_model, "field 'mMatchModelTv'", TextView.class);
    // Looked up and cast in two steps because the plain View is also needed for the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_restart, "field 'mRestartTv' and method 'onClick'");
    target.mRestartTv = Utils.castView(view, R.id.tv_restart, "field 'mRestartTv'", TextView.class);
    restartView = view;
    // The debouncing listener ignores further clicks until the reset it posts after a click has
    // run, so a double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end, "field 'mEndTv' and method 'onClick'");
    target.mEndTv = Utils.castView(view, R.id.tv_end, "field 'mEndTv'", TextView.class);
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mCommonReasonLl = Utils.findRequiredViewAsType(source, R.id.ll_match_failed_common_reason, "field 'mCommonReasonLl'", LinearLayout.class);
    target.mReceiveReasonLl = Utils.findRequiredViewAsType(source, R.id.ll_match_failed_receive_reason, "field 'mReceiveReasonLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceMatchActivity target = this.target;
    // Guards against a second unbind, since target is nulled right below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentRootLl = null;
    target.mSearchIv = null;
    target.mSearchTv = null;
    target.mTimeTv = null;
    target.mMatchFailedTv = null;
    target.mCheckTv = null;
    target.mStep1Tv = null;
    target.mStep2Tv = null;
    target.mMatchSuccessTv = null;
    target.mMatchLl = null;
    target.mMatchResultTv = null;
    target.mMatchModelTv = null;
    target.mRestartTv = null;
    target.mEndTv = null;
    target.mCommonReasonLl = null;
    target.mReceiveReasonLl = null;

    // Removing the listeners drops the view's references back to this binding and its activity.
    restartView.setOnClickListener(null);
    restartView = null;
    endView.setOnClickListener(null);
    endView = null;
  }
}
