/*
 * Looks up three required views in the fragment's root view and stores them in its fields; unbind
 * clears the same three fields, and a second unbind throws because the target is already null.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds the device list's empty text, list and advert container by view id (the binding ButterKnife
 * writes for it).
 */
public class X35DeviceListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; it is set to null once unbind has run, which is how a
   * repeated call is detected.
   */
  private X35DeviceListFragment target;

  @UiThread
  public X35DeviceListFragment_ViewBinding(X35DeviceListFragment target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name when the id is absent from the layout or the
    // view is of another type.
    target.mEmptyDataTv = Utils.findRequiredViewAsType(source, R.id.layout_empty_device_iv, "field 'mEmptyDataTv'", TextView.class);
    target.mListRv = Utils.findRequiredViewAsType(source, R.id.device_list_rv, "field 'mListRv'", RecyclerView.class);
    target.mAdContainerFl = Utils.findRequiredViewAsType(source, R.id.ad_container_fl, "field 'mAdContainerFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DeviceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyDataTv = null;
    target.mListRv = null;
    target.mAdContainerFl = null;
  }
}
