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

/**
 * Binds the activity's hotspot name, loading image and message views, and connects tv_cancel to
 * onClickCancel through a debouncing listener. unbind reverses all of this. findRequiredViewAsType
 * throws if a view is missing or of the wrong type, so the three fields are non-null once
 * construction succeeds.
 */
public class X35AutoConnectDeviceApGuideActivity_ViewBinding implements Unbinder {
  private X35AutoConnectDeviceApGuideActivity target;

  private View cancelView;

  @UiThread
  public X35AutoConnectDeviceApGuideActivity_ViewBinding(
      final X35AutoConnectDeviceApGuideActivity target, View source) {
    this.target = target;

    View view;
    target.apNameTv = Utils.findRequiredViewAsType(source, R.id.tv_ap_name, "field 'apNameTv'", TextView.class);
    target.connectLoadingIv = Utils.findRequiredViewAsType(source, R.id.iv_dev_connect_loading, "field 'connectLoadingIv'", ImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35AutoConnectDeviceApGuideActivity target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the activity's view fields are null, so activity code that runs later and
    // touches apNameTv, connectLoadingIv or mContentTv sees null.
    target.apNameTv = null;
    target.connectLoadingIv = null;
    target.mContentTv = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
