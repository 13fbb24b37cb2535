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
 * Binds AddViewHolder's two views to its fields and routes their clicks to its handlers.
 * DebouncingOnClickListener filters repeated clicks that arrive in quick succession.
 */
public class DeviceRecyclerAdapter$AddViewHolder_ViewBinding implements Unbinder {
  private DeviceRecyclerAdapter.AddViewHolder target;

  private View itemTeachTvView;

  private View itemAddIvView;

  @UiThread
  public DeviceRecyclerAdapter$AddViewHolder_ViewBinding(
      final DeviceRecyclerAdapter.AddViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method in the message.
    view = Utils.findRequiredView(source, R.id.item_teach_tv, "field 'itemTeachTv' and method 'onClickTeach'");
    target.itemTeachTv = Utils.castView(view, R.id.item_teach_tv, "field 'itemTeachTv'", TextView.class);
    itemTeachTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTeach(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_add_iv, "field 'itemAddIv' and method 'onClickAdd'");
    target.itemAddIv = Utils.castView(view, R.id.item_add_iv, "field 'itemAddIv'", ImageView.class);
    itemAddIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecyclerAdapter.AddViewHolder target = this.target;
    // unbind may run only once; a second call throws. It drops both fields and listeners so the
    // holder stops referring to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTeachTv = null;
    target.itemAddIv = null;

    itemTeachTvView.setOnClickListener(null);
    itemTeachTvView = null;
    itemAddIvView.setOnClickListener(null);
    itemAddIvView = null;
  }
}
