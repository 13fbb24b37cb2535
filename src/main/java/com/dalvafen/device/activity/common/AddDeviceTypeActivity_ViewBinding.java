/*
 * Wires AddDeviceTypeActivity to its layout. The constructor looks up its five required views plus
 * online_tv, stores them in the activity's fields, and routes debounced online_tv clicks to
 * onOnlineClick. unbind clears the fields and the listener and throws if it is called a second
 * time.
 */
package com.dalvafen.device.activity.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddDeviceTypeActivity_ViewBinding implements Unbinder {
  private AddDeviceTypeActivity target;

  /**
   * Kept only so unbind can remove the click listener from online_tv.
   */
  private View onlineTvView;

  @UiThread
  public AddDeviceTypeActivity_ViewBinding(final AddDeviceTypeActivity target, View source) {
    this.target = target;

    View view;
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mAddDeviceTipContentTv = Utils.findRequiredViewAsType(source, R.id.add_device_tip_content_tv, "field 'mAddDeviceTipContentTv'", TextView.class);
    target.mAddDeviceBottomRv = Utils.findRequiredViewAsType(source, R.id.add_device_bottom_rv, "field 'mAddDeviceBottomRv'", RecyclerView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'mRootLl'", LinearLayout.class);
    // One lookup serves both the onlineTv field and the click handler. A missing view fails here
    // with this description in the message.
    view = Utils.findRequiredView(source, R.id.online_tv, "field 'onlineTv' and method 'onOnlineClick'");
    target.onlineTv = Utils.castView(view, R.id.online_tv, "field 'onlineTv'", TextView.class);
    onlineTvView = view;
    // The debouncing listener ignores a click that arrives right after another, so a double tap
    // calls onOnlineClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOnlineClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceTypeActivity target = this.target;
    // Clearing target on the first call makes every later call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mRecyclerView = null;
    target.mAddDeviceTipContentTv = null;
    target.mAddDeviceBottomRv = null;
    target.mRootLl = null;
    target.onlineTv = null;

    // Removing the listener drops the anonymous handler, which holds the activity.
    onlineTvView.setOnClickListener(null);
    onlineTvView = null;
  }
}
