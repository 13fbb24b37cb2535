/*
 * Looks up CloudSimPairQRCodeActivity's four view fields and attaches its three click handlers,
 * onSelect, onQrCode and onNext, then releases them in unbind. The selection row and the QR image
 * are both fields and click targets, so each is found once, cast to its field type and given a
 * debouncing listener. The select icon and text are fields only, and the next button is a click
 * target only. unbind clears target first, so a second call throws IllegalStateException.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class CloudSimPairQRCodeActivity_ViewBinding implements Unbinder {
  private CloudSimPairQRCodeActivity target;

  private View selectLayoutView;

  private View qrCodeView;

  private View nextView;

  @UiThread
  public CloudSimPairQRCodeActivity_ViewBinding(final CloudSimPairQRCodeActivity target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.pr_select_ll, "field 'mSelectLl' and method 'onSelect'");
    // The cast checks that the found view is a LinearLayout and fails with a message that names
    // the field if it is not.
    target.mSelectLl = Utils.castView(view, R.id.pr_select_ll, "field 'mSelectLl'", LinearLayout.class);
    selectLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelect(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pr_qrc_iv, "field 'mQrCodeIv' and method 'onQrCode'");
    target.mQrCodeIv = Utils.castView(view, R.id.pr_qrc_iv, "field 'mQrCodeIv'", ImageView.class);
    qrCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onQrCode(v);
      }
    });
    // These two views receive no listener, so they need no holder field.
    target.mSelectIv = Utils.findRequiredViewAsType(source, R.id.pr_select_iv, "field 'mSelectIv'", ImageView.class);
    target.mSelectTv = Utils.findRequiredViewAsType(source, R.id.pr_select_tv, "field 'mSelectTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pr_pair_next_tv, "method 'onNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNext(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudSimPairQRCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectLl = null;
    // Once this is null, a pending QR render callback in the activity returns without touching the
    // view.
    target.mQrCodeIv = null;
    target.mSelectIv = null;
    target.mSelectTv = null;

    // Removing each listener drops the views' references to the activity.
    selectLayoutView.setOnClickListener(null);
    selectLayoutView = null;
    qrCodeView.setOnClickListener(null);
    qrCodeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
