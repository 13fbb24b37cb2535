/*
 * Looks up each view in the source view by its id, stores it in the activity's fields, and
 * attaches a debouncing click listener to the add button that calls onAddClicked. The constructor
 * needs the layout already inflated under source and must run on the UI thread. unbind undoes both
 * steps and can succeed only once.
 */
package com.dalvafen.device.activity.common;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of ConfirmScanDeviceV3Activity by their ids; routes clicks to onAddClicked.
 */
public class ConfirmScanDeviceV3Activity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind call is detected.
   */
  private ConfirmScanDeviceV3Activity target;

  /**
   * Kept so that unbind can remove the listener from the same view it was set on.
   */
  private View viewbtn_add;

  @UiThread
  public ConfirmScanDeviceV3Activity_ViewBinding(final ConfirmScanDeviceV3Activity target, View source) {
    this.target = target;

    target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.tv_warning_2, "field 'mPrompt1Tv'", TextView.class);
    target.mNothingV = Utils.findRequiredViewAsType(source, R.id.v_nothing, "field 'mNothingV'", View.class);
    target.mDeviceIv = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mDeviceIv'", ImageView.class);
    target.mDeviceIdTv = Utils.findRequiredViewAsType(source, R.id.tv_device_id, "field 'mDeviceIdTv'", TextView.class);
    target.mBackFl = Utils.findRequiredViewAsType(source, R.id.fl_back, "field 'mBackFl'", FrameLayout.class);
    // findRequiredView throws if the id is absent under source, and its message quotes this
    // description; the view is then cast separately so that the same reference can also carry the
    // listener.
    viewbtn_add = Utils.findRequiredView(source, R.id.btn_add, "field 'mAddBtn' and method 'onAddClicked'");
    target.mAddBtn = Utils.castView(viewbtn_add, R.id.btn_add, "field 'mAddBtn'", Button.class);
    // The debouncing listener drops taps that come before the previous one has been handled, so a
    // quick double tap calls onAddClicked once.
    viewbtn_add.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmScanDeviceV3Activity target = this.target;
    // A second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPrompt1Tv = null;
    target.mNothingV = null;
    target.mDeviceIv = null;
    target.mDeviceIdTv = null;
    target.mBackFl = null;
    target.mAddBtn = null;

    // The anonymous listener captures target, so it must be detached or the view would keep the
    // activity reachable.
    viewbtn_add.setOnClickListener(null);
    viewbtn_add = null;
  }
}
