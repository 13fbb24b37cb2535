/*
 * Binds a DeviceItemHolder to its row views: it finds the container, two images and two text views
 * by id, stores each in the holder, and sets a debouncing click listener on the container that
 * calls onItemClicked. unbind nulls those holder fields and removes the listener. It can run only
 * once per binding, because a second call finds target null and throws.
 */
package com.dalvafen.device.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class DeviceScanRecycleAdapter$DeviceItemHolder_ViewBinding implements Unbinder {
  private DeviceScanRecycleAdapter.DeviceItemHolder target;

  /**
   * Kept only so unbind can remove the listener from the container.
   */
  private View view2131493004;

  @UiThread
  public DeviceScanRecycleAdapter$DeviceItemHolder_ViewBinding(
      final DeviceScanRecycleAdapter.DeviceItemHolder target, View source) {
    this.target = target;

    View view;
    // The container is both a holder field and the click source, so one lookup serves both, and
    // castView checks that it is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.item_rl, "field 'itemRl' and method 'onItemClicked'");
    target.itemRl = Utils.castView(view, R.id.item_rl, "field 'itemRl'", RelativeLayout.class);
    view2131493004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.content2Tv = Utils.findRequiredViewAsType(source, R.id.content2_tv, "field 'content2Tv'", TextView.class);
    target.nextIv = Utils.findRequiredViewAsType(source, R.id.next_iv, "field 'nextIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceScanRecycleAdapter.DeviceItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRl = null;
    target.iconIv = null;
    target.contentTv = null;
    target.content2Tv = null;
    target.nextIv = null;

    view2131493004.setOnClickListener(null);
    view2131493004 = null;
  }
}
