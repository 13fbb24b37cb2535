/*
 * Wires a ChannelItemHolder to its row layout: the constructor looks up the text and image views
 * by id, stores them in the holder, and puts a debouncing click listener on the row container that
 * forwards taps to onItemClicked. unbind undoes this and can run only once per binding, because a
 * second call finds target already null and throws.
 */
package com.dalvafen.device.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class DeviceChannelRecycleAdapter$ChannelItemHolder_ViewBinding implements Unbinder {
  private DeviceChannelRecycleAdapter.ChannelItemHolder target;

  /**
   * Kept only so unbind can remove the click listener from the row container.
   */
  private View view2131493004;

  @UiThread
  public DeviceChannelRecycleAdapter$ChannelItemHolder_ViewBinding(
      final DeviceChannelRecycleAdapter.ChannelItemHolder target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.imgIv = Utils.findRequiredViewAsType(source, R.id.img_iv, "field 'imgIv'", ImageView.class);
    // The required lookups fail while the binding is built if an id is absent from source, rather
    // than later on a click.
    view = Utils.findRequiredView(source, R.id.item_rl, "method 'onItemClicked'");
    view2131493004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceChannelRecycleAdapter.ChannelItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.imgIv = null;

    view2131493004.setOnClickListener(null);
    view2131493004 = null;
  }
}
