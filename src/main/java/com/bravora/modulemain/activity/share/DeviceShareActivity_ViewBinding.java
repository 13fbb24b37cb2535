/*
 * Binds the share screen's views and click handlers by resource ID and releases them again on
 * unbind. The constructor assigns the list, both save containers and their icon and text, then
 * wires three debounced listeners: each save container and the back button. unbind may run only
 * once; it nulls the fields and detaches the listeners.
 */
package com.bravora.modulemain.activity.share;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class DeviceShareActivity_ViewBinding implements Unbinder {
  private DeviceShareActivity target;

  private View viewBack;

  private View viewSaveFl;

  private View viewSaveFl2;

  /**
   * findRequiredView fails if an ID is absent from the layout, so both save containers must exist
   * even though one stays hidden.
   */
  @UiThread
  public DeviceShareActivity_ViewBinding(final DeviceShareActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mRecyclerView'", JARecyclerView.class);
    // The container view is kept in a field so unbind can detach its listener later.
    view = Utils.findRequiredView(source, R.id.H3, "field 'mSaveFl2' and method 'onClickSave'");
    target.mSaveFl2 = Utils.castView(view, R.id.H3, "field 'mSaveFl2'", FrameLayout.class);
    viewSaveFl2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave(p0);
      }
    });
    // This container calls clickSave, which forwards to onClickSave, so both paths share one save
    // flow.
    view = Utils.findRequiredView(source, R.id.I3, "field 'mSaveFl' and method 'clickSave'");
    target.mSaveFl = Utils.castView(view, R.id.I3, "field 'mSaveFl'", FrameLayout.class);
    viewSaveFl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSave(p0);
      }
    });
    target.mSaveIv = Utils.findRequiredViewAsType(source, R.id.J3, "field 'mSaveIv'", ImageView.class);
    target.mSaveTv = Utils.findRequiredViewAsType(source, R.id.K3, "field 'mSaveTv'", TextView.class);
    // The back view has no field in the activity. It is only given a listener that calls
    // onClickBack.
    view = Utils.findRequiredView(source, R.id.w3, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceShareActivity target = this.target;
    // A second call finds target already null and throws, so unbinding happens at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSaveFl2 = null;
    target.mSaveFl = null;
    target.mSaveIv = null;
    target.mSaveTv = null;

    // Listeners are removed so the views no longer call back into the released activity.
    viewSaveFl2.setOnClickListener(null);
    viewSaveFl2 = null;
    viewSaveFl.setOnClickListener(null);
    viewSaveFl = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
