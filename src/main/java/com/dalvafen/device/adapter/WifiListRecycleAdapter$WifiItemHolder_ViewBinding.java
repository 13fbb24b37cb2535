/*
 * Connects a WifiItemHolder to one Wi-Fi row: the constructor fills the item_rl container and the
 * two text fields, and sends debounced clicks on item_rl to the holder's onItemClicked. unbind
 * clears the fields and the click listener and throws if it is called a second time.
 */
package com.dalvafen.device.adapter;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class WifiListRecycleAdapter$WifiItemHolder_ViewBinding implements Unbinder {
  private WifiListRecycleAdapter.WifiItemHolder target;

  private View itemRlView;

  @UiThread
  public WifiListRecycleAdapter$WifiItemHolder_ViewBinding(final WifiListRecycleAdapter.WifiItemHolder target,
      View source) {
    this.target = target;

    View view;
    // item_rl is also kept in itemRlView because unbind must detach the click listener set on it.
    view = Utils.findRequiredView(source, R.id.item_rl, "field 'itemRl' and method 'onItemClicked'");
    target.itemRl = Utils.castView(view, R.id.item_rl, "field 'itemRl'", RelativeLayout.class);
    itemRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    target.SSIDTv = Utils.findRequiredViewAsType(source, R.id.ssid_tv, "field 'SSIDTv'", TextView.class);
    target.frequencyTv = Utils.findRequiredViewAsType(source, R.id.frequency_tv, "field 'frequencyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiListRecycleAdapter.WifiItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemRl = null;
    target.SSIDTv = null;
    target.frequencyTv = null;

    // Detaching the listener drops the anonymous listener's reference to the holder along with the
    // view reference.
    itemRlView.setOnClickListener(null);
    itemRlView = null;
  }
}
