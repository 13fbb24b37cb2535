/*
 * Binds DeviceHotSpotsActivity's fields to the views in source by id, failing if a required view
 * is missing, and sends debounced taps on text_connect to the activity's onClick().
 */
package com.dalvafen.device.activity.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class DeviceHotSpotsActivity_ViewBinding implements Unbinder {
  private DeviceHotSpotsActivity target;

  private View connectView;

  @UiThread
  public DeviceHotSpotsActivity_ViewBinding(final DeviceHotSpotsActivity target, View source) {
    this.target = target;

    View view;
    target.mIvHotSpot = Utils.findRequiredViewAsType(source, R.id.iv_hot_spot, "field 'mIvHotSpot'", ImageView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.text_connect, "field 'mConnectTv' and method 'onClick'");
    target.mConnectTv = Utils.castView(view, R.id.text_connect, "field 'mConnectTv'", TextView.class);
    connectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceHotSpotsActivity target = this.target;
    // unbind() may run only once: a second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvHotSpot = null;
    target.mTvDesc = null;
    target.mConnectTv = null;

    // Removes the listener so the view no longer refers to the activity.
    connectView.setOnClickListener(null);
    connectView = null;
  }
}
