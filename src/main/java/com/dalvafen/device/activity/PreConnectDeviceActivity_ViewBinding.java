/*
 * Binds PreConnectDeviceActivity's views. The constructor looks each view up in source by id and
 * assigns it to the activity's field, failing if a required view is missing or of the wrong type.
 * It also routes clicks on the Q7 view to onSettingClicked through a debouncing listener. unbind
 * reverses all of this and may be called only once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class PreConnectDeviceActivity_ViewBinding implements Unbinder {
  private PreConnectDeviceActivity target;

  private View viewSetting;

  @UiThread
  public PreConnectDeviceActivity_ViewBinding(final PreConnectDeviceActivity target, View source) {
    this.target = target;

    View view;
    target.mTip1Tv = Utils.findRequiredViewAsType(source, R.id.c9, "field 'mTip1Tv'", TextView.class);
    target.mTip2Tv = Utils.findRequiredViewAsType(source, R.id.d9, "field 'mTip2Tv'", TextView.class);
    target.mTip3Tv = Utils.findRequiredViewAsType(source, R.id.e9, "field 'mTip3Tv'", TextView.class);
    target.mTip4Tv = Utils.findRequiredViewAsType(source, R.id.f9, "field 'mTip4Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.Q7, "field 'mSettingTv' and method 'onSettingClicked'");
    target.mSettingTv = Utils.castView(view, R.id.Q7, "field 'mSettingTv'", TextView.class);
    // The clicked view is kept so unbind can detach its listener.
    viewSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClicked();
      }
    });
    target.mTip1Iv = Utils.findRequiredViewAsType(source, R.id.b9, "field 'mTip1Iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreConnectDeviceActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTip1Tv = null;
    target.mTip2Tv = null;
    target.mTip3Tv = null;
    target.mTip4Tv = null;
    target.mSettingTv = null;
    target.mTip1Iv = null;

    // Removing the listener drops its captured reference to the activity.
    viewSetting.setOnClickListener(null);
    viewSetting = null;
  }
}
