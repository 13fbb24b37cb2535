/*
 * Connects a ChannelItemHolder to its row views. The constructor looks up the text and image views
 * by id and stores them in the holder's fields. It also puts a click listener on a third view that
 * forwards clicks to onItemClicked. unbind undoes all of this and may run only once per binding.
 */
package com.dalvafen.device.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class DeviceChannelRecyclerAdapter$ChannelItemHolder_ViewBinding implements Unbinder {
  private DeviceChannelRecyclerAdapter.ChannelItemHolder target;

  private View itemClickView;

  @UiThread
  public DeviceChannelRecyclerAdapter$ChannelItemHolder_ViewBinding(
      final DeviceChannelRecyclerAdapter.ChannelItemHolder target, View source) {
    this.target = target;

    View view;
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.f1, "field 'contentTv'", TextView.class);
    target.imgIv = Utils.findRequiredViewAsType(source, R.id.Q3, "field 'imgIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.g4, "method 'onItemClicked'");
    // The clicked view is kept so that unbind can later detach its listener, since the holder has
    // no field for it.
    itemClickView = view;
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
    DeviceChannelRecyclerAdapter.ChannelItemHolder target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of touching
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.imgIv = null;

    itemClickView.setOnClickListener(null);
    itemClickView = null;
  }
}
