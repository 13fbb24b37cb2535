/*
 * Binds the ODM screen's views. Super first fills the parent's optional fields, then five more
 * views are looked up as required, and ButterKnife's required lookup throws if any is missing.
 * unbind clears these fields and then calls super, which clears the parent's fields and throws on
 * a second unbind.
 */
package com.dalvafen.device.activity.connect;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.bravora.modulemain.resid.R$id;

public class ConnectQrPairDeviceODMActivity_ViewBinding extends ConnectQrPairDeviceActivity_ViewBinding {
  /**
   * Kept separately because the parent binder's target field is private.
   */
  private ConnectQrPairDeviceODMActivity target4;

  @UiThread
  public ConnectQrPairDeviceODMActivity_ViewBinding(ConnectQrPairDeviceODMActivity target4, View source) {
    super(target4, source);

    this.target4 = target4;

    target4.mCommonTitleBgFl = Utils.findRequiredViewAsType(source, R$id.id_r0, "field 'mCommonTitleBgFl'", FrameLayout.class);
    target4.mConnectIv = Utils.findRequiredViewAsType(source, R$id.id_R0, "field 'mConnectIv'", ImageView.class);
    target4.mProgressConnect = Utils.findRequiredViewAsType(source, R$id.id_c6, "field 'mProgressConnect'", ProgressBar.class);
    target4.mTvConnectDesc = Utils.findRequiredViewAsType(source, R$id.id_w9, "field 'mTvConnectDesc'", TextView.class);
    target4.mTvConnectTime = Utils.findRequiredViewAsType(source, R$id.id_x9, "field 'mTvConnectTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ConnectQrPairDeviceODMActivity target4 = this.target4;
    if (target4 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target4.mCommonTitleBgFl = null;
    target4.mConnectIv = null;
    target4.mProgressConnect = null;
    target4.mTvConnectDesc = null;
    target4.mTvConnectTime = null;

    super.unbind();
  }
}
