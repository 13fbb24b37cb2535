/*
 * Attaches an AddIPDeviceActivity to its layout. The rows list and the not-found text go into the
 * activity's fields. The not-found text and the save button call onNotFoundClicked and
 * onCompleteClicked through debounced listeners. The constructor runs on the UI thread and throws
 * if any id is missing; unbind clears the fields and listeners and may run only once.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.dalvafen.device.R;

/**
 * Binds the add-by-IP form: the rows' list, the "device not found" tip (opens the tip dialog) and
 * the save button (onCompleteClicked).
 */
public class AddIPDeviceActivity_ViewBinding implements Unbinder {
  private AddIPDeviceActivity target;

  /**
   * The save button view. The activity has no field for it, so only this holder can detach its
   * listener.
   */
  private View viewSave;

  private View viewNotFound;

  @UiThread
  public AddIPDeviceActivity_ViewBinding(final AddIPDeviceActivity target, View source) {
    this.target = target;

    target.mDevItemRv = Utils.findRequiredViewAsType(source, R.id.rv_add_dev_item, "field 'mDevItemRv'", JARecyclerView.class);
    viewNotFound = Utils.findRequiredView(source, R.id.tv_not_found_tip, "field 'mNotFoundTv' and method 'onNotFoundClicked'");
    target.mNotFoundTv = Utils.castView(viewNotFound, R.id.tv_not_found_tip, "field 'mNotFoundTv'", TextView.class);
    viewNotFound.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotFoundClicked();
      }
    });
    viewSave = Utils.findRequiredView(source, R.id.btn_save_state, "method 'onCompleteClicked'");
    viewSave.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCompleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddIPDeviceActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDevItemRv = null;
    target.mNotFoundTv = null;

    viewNotFound.setOnClickListener(null);
    viewNotFound = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
