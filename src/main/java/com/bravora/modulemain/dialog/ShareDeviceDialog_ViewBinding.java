/*
 * Binds the views of ShareDeviceDialog from a source view by id, checking each type, and sends
 * share-button clicks to onClickShare. unbind clears those fields and the listener and may only
 * run once.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class ShareDeviceDialog_ViewBinding implements Unbinder {
  private ShareDeviceDialog target;

  private View shareBtnView;

  @UiThread
  public ShareDeviceDialog_ViewBinding(final ShareDeviceDialog target, View source) {
    this.target = target;

    View view;
    target.dialogDeviceIDTv = Utils.findRequiredViewAsType(source, R.id.K5, "field 'dialogDeviceIDTv'", TextView.class);
    target.dialogTimeTv = Utils.findRequiredViewAsType(source, R.id.q6, "field 'dialogTimeTv'", TextView.class);
    target.dialogQRIv = Utils.findRequiredViewAsType(source, R.id.f6, "field 'dialogQRIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.m6, "field 'dialogShareBtn' and method 'onClickShare'");
    target.dialogShareBtn = Utils.castView(view, R.id.m6, "field 'dialogShareBtn'", Button.class);
    shareBtnView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so
    // one tap cannot build two share images.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShare(p0);
      }
    });
    target.mThumbIv = Utils.findRequiredViewAsType(source, R.id.p6, "field 'mThumbIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareDeviceDialog target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogDeviceIDTv = null;
    target.dialogTimeTv = null;
    target.dialogQRIv = null;
    target.dialogShareBtn = null;
    target.mThumbIv = null;

    shareBtnView.setOnClickListener(null);
    shareBtnView = null;
  }
}
