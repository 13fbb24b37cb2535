/*
 * Fills LanHolder's itemRv field with the required item_rv view, which must be a JARecyclerView,
 * and clears it again in unbind; a second unbind throws IllegalStateException because target is
 * already null.
 */
package com.dalvafen.device.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class LanDevicesRecycleAdapter$LanHolder_ViewBinding implements Unbinder {
  private LanDevicesRecycleAdapter.LanHolder target;

  @UiThread
  public LanDevicesRecycleAdapter$LanHolder_ViewBinding(LanDevicesRecycleAdapter.LanHolder target, View source) {
    this.target = target;

    target.itemRv = Utils.findRequiredViewAsType(source, R.id.item_rv, "field 'itemRv'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LanDevicesRecycleAdapter.LanHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRv = null;
  }
}
