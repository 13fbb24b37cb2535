/*
 * Binds one gateway sub-device tile. Inside the item view that the view holder passes in, it finds
 * the background row, card, thumbnail, title, play icon and settings icon. It wires taps on the
 * thumbnail and on the settings row to onClickThumb and onClickSetting. There is only a
 * two-argument constructor, since the holder supplies its own item view; unbind clears the fields
 * and listeners and throws if called twice.
 */
package com.bravora.modulemain.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JAImageView;
import com.bravora.modulemain.R;

public class DeviceGWItemRecyclerAdapter$GWItemViewHolder_ViewBinding implements Unbinder {
  private DeviceGWItemRecyclerAdapter.GWItemViewHolder target;

  private View view2131493385;

  private View view2131493384;

  @UiThread
  public DeviceGWItemRecyclerAdapter$GWItemViewHolder_ViewBinding(DeviceGWItemRecyclerAdapter.GWItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemBgLl = Utils.findRequiredViewAsType(source, R.id.item_item_bg, "field 'itemBgLl'", LinearLayout.class);
    target.itemCardView = Utils.findRequiredViewAsType(source, R.id.item_item_card_view, "field 'itemCardView'", CardView.class);
    // The thumbnail is cast to JAImageView; a view of another class under this ID makes the cast
    // check throw.
    view = Utils.findRequiredView(source, R.id.item_item_thumb_iv, "field 'itemThumbIv' and method 'onClickThumb'");
    target.itemThumbIv = Utils.castView(view, R.id.item_item_thumb_iv, "field 'itemThumbIv'", JAImageView.class);
    view2131493385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickThumb(p0);
      }
    });
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.item_item_title_tv, "field 'itemTitleTv'", TextView.class);
    target.itemPlayIv = Utils.findRequiredViewAsType(source, R.id.item_item_play_iv, "field 'itemPlayIv'", ImageView.class);
    target.itemSettingIv = Utils.findRequiredViewAsType(source, R.id.item_item_setting_iv, "field 'itemSettingIv'", ImageView.class);
    // The settings tap target is the item_item_setting_ll view, not the itemSettingIv icon bound
    // above, so only a field-less listener is attached here.
    view = Utils.findRequiredView(source, R.id.item_item_setting_ll, "method 'onClickSetting'");
    view2131493384 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSetting(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceGWItemRecyclerAdapter.GWItemViewHolder target = this.target;
    // A second unbind sees the null target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemBgLl = null;
    target.itemCardView = null;
    target.itemThumbIv = null;
    target.itemTitleTv = null;
    target.itemPlayIv = null;
    target.itemSettingIv = null;

    // Removing the listeners drops their references to the holder.
    view2131493385.setOnClickListener(null);
    view2131493385 = null;
    view2131493384.setOnClickListener(null);
    view2131493384 = null;
  }
}
