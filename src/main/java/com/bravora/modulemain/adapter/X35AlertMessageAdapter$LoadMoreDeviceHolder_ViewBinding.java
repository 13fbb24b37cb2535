/*
 * Binds a LoadMoreDeviceHolder to its row. The clickable content layout is found, stored and given
 * a debounced listener that calls onContentClick. The device and loading images are only looked up
 * and cast. unbind clears the three holder fields and the one click listener, and throws if it is
 * called twice.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.resid.R$id;

public class X35AlertMessageAdapter$LoadMoreDeviceHolder_ViewBinding implements Unbinder {
  private X35AlertMessageAdapter.LoadMoreDeviceHolder target;

  private View contentLayoutView;

  @UiThread
  public X35AlertMessageAdapter$LoadMoreDeviceHolder_ViewBinding(
      final X35AlertMessageAdapter.LoadMoreDeviceHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R$id.id_hk, "field 'contentLayout' and method 'onContentClick'");
    // The view found above is cast to ConstraintLayout here; a view of any other type makes
    // castView throw.
    target.contentLayout = Utils.castView(view, R$id.id_hk, "field 'contentLayout'", ConstraintLayout.class);
    contentLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContentClick(v);
      }
    });
    // These two images get no listener, so unbind only has to null their fields.
    target.deviceIv = Utils.findRequiredViewAsType(source, R$id.id_ik, "field 'deviceIv'", ImageView.class);
    target.loadingIv = Utils.findRequiredViewAsType(source, R$id.id_jk, "field 'loadingIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35AlertMessageAdapter.LoadMoreDeviceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.deviceIv = null;
    target.loadingIv = null;

    // contentLayoutView still refers to the view after target.contentLayout is nulled, which is
    // what lets its listener be removed here.
    contentLayoutView.setOnClickListener(null);
    contentLayoutView = null;
  }
}
