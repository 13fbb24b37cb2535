/*
 * Links the signal dialog's view fields to views in its inflated layout and wires the confirm view
 * to clickConfirm. The constructor does every lookup. unbind undoes them once, nulling each field
 * and detaching the click listener.
 */
package com.bravora.modulemain.x350.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.resid.R$id;

public class X35DevSettingDetectSignalDialog_ViewBinding implements Unbinder {
  private X35DevSettingDetectSignalDialog target;

  private View confirmView;

  @UiThread
  public X35DevSettingDetectSignalDialog_ViewBinding(X35DevSettingDetectSignalDialog target,
      View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when a view is absent or of another type, instead of leaving
    // the field null.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R$id.xz, "field 'mTitleTv'", TextView.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R$id.Dy, "field 'mCancelTv'", TextView.class);
    // The confirm view is fetched as a plain View so it can be cast into the field and also kept
    // in confirmView, letting unbind detach its listener.
    view = Utils.findRequiredView(source, R$id.Ey, "field 'mConfirmTv' and method 'clickConfirm'");
    target.mConfirmTv = Utils.castView(view, R$id.Ey, "field 'mConfirmTv'", TextView.class);
    confirmView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely, so a quick double tap runs
    // clickConfirm once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickConfirm(clickedView);
      }
    });
    target.mWaveIv1 = Utils.findRequiredViewAsType(source, R$id.GA, "field 'mWaveIv1'", ImageView.class);
    target.mWaveIv2 = Utils.findRequiredViewAsType(source, R$id.HA, "field 'mWaveIv2'", ImageView.class);
    target.mWaveIv3 = Utils.findRequiredViewAsType(source, R$id.IA, "field 'mWaveIv3'", ImageView.class);
    target.mIconIv = Utils.findRequiredViewAsType(source, R$id.Bd, "field 'mIconIv'", ImageView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R$id.Sv, "field 'mStatusTv'", TextView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R$id.bu, "field 'mResultTv'", TextView.class);
    target.mSuggestTv = Utils.findRequiredViewAsType(source, R$id.Vv, "field 'mSuggestTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DevSettingDetectSignalDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mCancelTv = null;
    target.mConfirmTv = null;
    target.mWaveIv1 = null;
    target.mWaveIv2 = null;
    target.mWaveIv3 = null;
    target.mIconIv = null;
    target.mStatusTv = null;
    target.mResultTv = null;
    target.mSuggestTv = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
