/*
 * Fills the activity's list field from the given root and keeps the back view, whose debounced
 * click listener calls onClickBack. unbind() clears both in one pass and throws if it is called a
 * second time.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds the motion settings list and sends back-button clicks to onClickBack, as ButterKnife
 * writes it for the screen's @BindView and @OnClick.
 */
public class DeviceMotionSettingManagerActivity_ViewBinding implements Unbinder {
  private DeviceMotionSettingManagerActivity target;

  private View backView;

  @UiThread
  public DeviceMotionSettingManagerActivity_ViewBinding(final DeviceMotionSettingManagerActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is absent or the view is not a JARecyclerView; the quoted text names the
    // field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jv_motion_setting, "field 'mRecyclerView'", JARecyclerView.class);
    view = Utils.findRequiredView(source, R.id.vee_setting_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceMotionSettingManagerActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind() finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
