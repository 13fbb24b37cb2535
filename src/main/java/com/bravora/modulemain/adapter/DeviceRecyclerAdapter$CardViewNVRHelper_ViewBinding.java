package com.bravora.modulemain.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds the fields declared on CardViewNVRHelper and wires card, more, cloud and offline-help
 * clicks. It sets none of the subclasses' thumbnail lists.
 */
public class DeviceRecyclerAdapter$CardViewNVRHelper_ViewBinding implements Unbinder {
  private DeviceRecyclerAdapter.CardViewNVRHelper target;

  private View itemCardViewView;

  private View itemMoreFlView;

  private View itemCloudFlView;

  private View itemOfflineBtnView;

  @UiThread
  public DeviceRecyclerAdapter$CardViewNVRHelper_ViewBinding(
      final DeviceRecyclerAdapter.CardViewNVRHelper target, View source) {
    this.target = target;

    View view;
    target.itemNameTv = Utils.findRequiredViewAsType(source, R.id.item_name_tv, "field 'itemNameTv'", TextView.class);
    target.itemStateTv = Utils.findRequiredViewAsType(source, R.id.item_state_tv, "field 'itemStateTv'", TextView.class);
    // The card view is both a field and the target of onClickBg. It is kept privately so its
    // listener can be removed later.
    view = Utils.findRequiredView(source, R.id.item_card_view, "field 'itemCardView' and method 'onClickBg'");
    target.itemCardView = Utils.castView(view, R.id.item_card_view, "field 'itemCardView'", CardView.class);
    itemCardViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBg(p0);
      }
    });
    target.itemPlayIv = Utils.findRequiredViewAsType(source, R.id.item_play_iv, "field 'itemPlayIv'", ImageView.class);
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
    // The id text view is optional here too, matching the @Nullable field; handleNVRItemHelper
    // checks it for null.
    target.itemEseeidName = Utils.findOptionalViewAsType(source, R.id.item_eseeid_tv, "field 'itemEseeidName'", TextView.class);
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
    DeviceRecyclerAdapter.CardViewNVRHelper target = this.target;
    // A second unbind throws. This clears the eleven fields and the four click listeners set
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemNameTv = null;
    target.itemStateTv = null;
    target.itemCardView = null;
    target.itemPlayIv = null;
    target.itemMoreFl = null;
    target.itemCloudFl = null;
    target.itemNetworkTipIv = null;
    target.itemEseeidName = null;
    target.itemOfflineFl = null;
    target.itemOfflineTv = null;
    target.itemOfflineBtn = null;

    itemCardViewView.setOnClickListener(null);
    itemCardViewView = null;
    itemMoreFlView.setOnClickListener(null);
    itemMoreFlView = null;
    itemCloudFlView.setOnClickListener(null);
    itemCloudFlView = null;
    itemOfflineBtnView.setOnClickListener(null);
    itemOfflineBtnView = null;
  }
}
