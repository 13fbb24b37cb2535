package com.bravora.modulemain.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds AddViewODMHolder. Only the teaching link is both a field and clickable. The connect and
 * LAN scan containers are clickable without being fields.
 */
public class DeviceRecyclerAdapter$AddViewODMHolder_ViewBinding implements Unbinder {
  private DeviceRecyclerAdapter.AddViewODMHolder target;

  private View itemTeachTvView;

  private View itemConnectedLlView;

  private View itemLanScanLlView;

  @UiThread
  public DeviceRecyclerAdapter$AddViewODMHolder_ViewBinding(
      final DeviceRecyclerAdapter.AddViewODMHolder target, View source) {
    this.target = target;

    View view;
    // These labels only receive text; taps land on their surrounding containers.
    target.itemConneectTv = Utils.findRequiredViewAsType(source, R.id.item_connected_device_tv, "field 'itemConneectTv'", TextView.class);
    target.itemLanTv = Utils.findRequiredViewAsType(source, R.id.item_lan_scan_tv, "field 'itemLanTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_teach_tv, "field 'itemTeachTv' and method 'onClickTeach'");
    target.itemTeachTv = Utils.castView(view, R.id.item_teach_tv, "field 'itemTeachTv'", TextView.class);
    itemTeachTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTeach(p0);
      }
    });
    // The container has no holder field. It is kept here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.item_connected_device_ll, "method 'clickConnect'");
    itemConnectedLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConnect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_lan_scan_ll, "method 'clickLan'");
    itemLanScanLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLan(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceRecyclerAdapter.AddViewODMHolder target = this.target;
    // A second unbind throws. Fields are cleared first, then each listener is removed and its view
    // reference dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemConneectTv = null;
    target.itemLanTv = null;
    target.itemTeachTv = null;

    itemTeachTvView.setOnClickListener(null);
    itemTeachTvView = null;
    itemConnectedLlView.setOnClickListener(null);
    itemConnectedLlView = null;
    itemLanScanLlView.setOnClickListener(null);
    itemLanScanLlView = null;
  }
}
