/*
 * Wires a DevTypeHolder to the views of one device-type cell. ButterKnife.bind in the holder's
 * constructor leads to this constructor, which fills the holder's three view fields and routes
 * clicks and touches on the type_rl container to the holder's onItemClicked and onItemTouch.
 * unbind undoes that work and may run only once.
 */
package com.dalvafen.device.adapter;

import android.annotation.SuppressLint;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class DeviceTypeRecycleAdapter$DevTypeHolder_ViewBinding implements Unbinder {
  private DeviceTypeRecycleAdapter.DevTypeHolder target;

  private View typeRlView;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DeviceTypeRecycleAdapter$DevTypeHolder_ViewBinding(final DeviceTypeRecycleAdapter.DevTypeHolder target,
      View source) {
    this.target = target;

    View view;
    // type_rl is both a holder field and the target of two listeners, so it is also kept in
    // typeRlView for unbind to detach them.
    view = Utils.findRequiredView(source, R.id.type_rl, "field 'typeRl', method 'onItemClicked', and method 'onItemTouch'");
    target.typeRl = Utils.castView(view, R.id.type_rl, "field 'typeRl'", RelativeLayout.class);
    typeRlView = view;
    // The debouncing wrapper filters out rapid repeat clicks before they reach onItemClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked(p0);
      }
    });
    // The holder's result is passed straight back; it returns false, so the view still handles the
    // touch and can fire the click listener above.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onItemTouch(p0, p1);
      }
    });
    target.typeIv = Utils.findRequiredViewAsType(source, R.id.type_iv, "field 'typeIv'", ImageView.class);
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.type_tv, "field 'typeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceTypeRecycleAdapter.DevTypeHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.typeRl = null;
    target.typeIv = null;
    target.typeTv = null;

    typeRlView.setOnClickListener(null);
    typeRlView.setOnTouchListener(null);
    typeRlView = null;
  }
}
