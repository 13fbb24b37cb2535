package com.bravora.modulemain.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds GatewayViewHolder's header, offline views and nested list, and wires more, cloud and
 * offline-help clicks. Sub-item taps reach the holder through its nested adapter instead.
 */
public class DeviceRecyclerAdapter$GatewayViewHolder_ViewBinding implements Unbinder {
  private DeviceRecyclerAdapter.GatewayViewHolder target;

  private View itemMoreFlView;

  private View itemCloudFlView;

  private View itemOfflineBtnView;

  @UiThread
  public DeviceRecyclerAdapter$GatewayViewHolder_ViewBinding(
      final DeviceRecyclerAdapter.GatewayViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'itemNameTv'", TextView.class);
    target.itemStateTv = Utils.findRequiredViewAsType(source, R.id.item_state_tv, "field 'itemStateTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_more_fl, "field 'itemMoreFl' and method 'onClickMore'");
    target.itemMoreFl = Utils.castView(view, R.id.item_more_fl, "field 'itemMoreFl'", FrameLayout.class);
    itemMoreFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_cloud_fl, "field 'itemCloudFl' and method 'onClickCloud'");
    target.itemCloudFl = Utils.castView(view, R.id.item_cloud_fl, "field 'itemCloudFl'", FrameLayout.class);
    itemCloudFlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloud(p0);
      }
    });
    target.itemNetworkTipIv = Utils.findRequiredViewAsType(source, R.id.item_network_tip_iv, "field 'itemNetworkTipIv'", ImageView.class);
    // Optional lookup; handleItemGateway checks the field for null.
    target.itemEseeidName = Utils.findOptionalViewAsType(source, R.id.item_eseeid_tv, "field 'itemEseeidName'", TextView.class);
    // The nested list is required, because the holder attaches its layout manager and adapter to
    // it right after binding.
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.item_card_recycler_view, "field 'itemRecyclerView'", JARecyclerView.class);
    target.itemOfflineFl = Utils.findRequiredViewAsType(source, R.id.item_offline_fl, "field 'itemOfflineFl'", FrameLayout.class);
    target.itemOfflineTv = Utils.findRequiredViewAsType(source, R.id.item_offline_tv, "field 'itemOfflineTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_offline_btn, "field 'itemOfflineBtn' and method 'onClickOfflineHelp'");
    target.itemOfflineBtn = Utils.castView(view, R.id.item_offline_btn, "field 'itemOfflineBtn'", Button.class);
    itemOfflineBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOfflineHelp(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecyclerAdapter.GatewayViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws. This nulls the view fields, including the nested list, but leaves
    // itemGWAdapter, which the holder created itself.
    this.target = null;

    target.itemNameTv = null;
    target.itemStateTv = null;
    target.itemMoreFl = null;
    target.itemCloudFl = null;
    target.itemNetworkTipIv = null;
    target.itemEseeidName = null;
    target.itemRecyclerView = null;
    target.itemOfflineFl = null;
    target.itemOfflineTv = null;
    target.itemOfflineBtn = null;

    itemMoreFlView.setOnClickListener(null);
    itemMoreFlView = null;
    itemCloudFlView.setOnClickListener(null);
    itemCloudFlView = null;
    itemOfflineBtnView.setOnClickListener(null);
    itemOfflineBtnView = null;
  }
}
