/*
 * Connects QrPairCodeActivity's annotated view fields and click handler to the views under a given
 * root. Each required view is found by id and cast, and the quoted field description is used in
 * the exception when a view is missing or has the wrong type. The four clickable views pass taps
 * through a debouncing listener into onViewClicked. unbind reverses all of this and may run only
 * once.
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

public class QrPairCodeActivity_ViewBinding implements Unbinder {
  private QrPairCodeActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners even after the
   * activity's fields are nulled.
   */
  private View viewQrCode;

  private View viewSoundWrong;

  private View viewNext;

  private View viewError;

  @UiThread
  public QrPairCodeActivity_ViewBinding(final QrPairCodeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.qr_code_iv, "field 'mQrCodeIv' and method 'onViewClicked'");
    target.mQrCodeIv = Utils.castView(view, R.id.qr_code_iv, "field 'mQrCodeIv'", ImageView.class);
    viewQrCode = view;
    // The debouncing listener drops rapid repeat taps before forwarding to onViewClicked. Every
    // clickable view shares that one method, which switches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are required but not clickable, so they are only found and cast.
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sound_wrong_tv, "field 'mSoundWrongTv' and method 'onViewClicked'");
    target.mSoundWrongTv = Utils.castView(view, R.id.sound_wrong_tv, "field 'mSoundWrongTv'", TextView.class);
    viewSoundWrong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_tv, "field 'mNextTv' and method 'onViewClicked'");
    target.mNextTv = Utils.castView(view, R.id.next_tv, "field 'mNextTv'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.error_ll, "field 'mErrorLl' and method 'onViewClicked'");
    target.mErrorLl = Utils.castView(view, R.id.error_ll, "field 'mErrorLl'", LinearLayout.class);
    viewError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mErrorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'mErrorTv'", TextView.class);
    target.mDescScanIv = Utils.findRequiredViewAsType(source, R.id.desc_scan_iv, "field 'mDescScanIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrPairCodeActivity target = this.target;
    // Clearing target first makes a second unbind fail fast instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQrCodeIv = null;
    target.mTipTv = null;
    target.mSoundWrongTv = null;
    target.mNextTv = null;
    target.mErrorLl = null;
    target.mErrorTv = null;
    target.mDescScanIv = null;

    viewQrCode.setOnClickListener(null);
    viewQrCode = null;
    viewSoundWrong.setOnClickListener(null);
    viewSoundWrong = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewError.setOnClickListener(null);
    viewError = null;
  }
}
