package com.bravora.modulemain.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds StaggeredViewHolder's name and thumbnail. The background container handles taps without a
 * field of its own.
 */
public class DeviceRecyclerAdapter$StaggeredViewHolder_ViewBinding implements Unbinder {
  private DeviceRecyclerAdapter.StaggeredViewHolder target;

  private View itemBgLlView;

  @UiThread
  public DeviceRecyclerAdapter$StaggeredViewHolder_ViewBinding(
      final DeviceRecyclerAdapter.StaggeredViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'itemNameTv'", TextView.class);
    target.itemThumbIv = Utils.findRequiredViewAsType(source, R.id.item_thumb_iv, "field 'itemThumbIv'", ImageView.class);
    // Kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.item_bg_ll, "method 'onClickBg'");
    itemBgLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBg(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecyclerAdapter.StaggeredViewHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNameTv = null;
    target.itemThumbIv = null;

    itemBgLlView.setOnClickListener(null);
    itemBgLlView = null;
  }
}
