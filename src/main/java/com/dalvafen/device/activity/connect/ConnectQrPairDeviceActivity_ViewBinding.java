/*
 * Uses ButterKnife to find the nine views of ConnectQrPairDeviceActivity by resource ID and assign
 * them to its fields. Each lookup is optional, so a view missing from the layout leaves its field
 * null. unbind nulls the same fields and forgets the target.
 */
package com.dalvafen.device.activity.connect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.resid.R$id;
import com.bravora.commonutils.weight.NumberTransferTextView;

public class ConnectQrPairDeviceActivity_ViewBinding implements Unbinder {
  private ConnectQrPairDeviceActivity target4;

  @UiThread
  public ConnectQrPairDeviceActivity_ViewBinding(ConnectQrPairDeviceActivity target4, View source) {
    this.target4 = target4;

    target4.mConnect1Tv = Utils.findOptionalViewAsType(source, R$id.id_N0, "field 'mConnect1Tv'", TextView.class);
    target4.mConnect2Tv = Utils.findOptionalViewAsType(source, R$id.id_O0, "field 'mConnect2Tv'", TextView.class);
    target4.mConnect3Tv = Utils.findOptionalViewAsType(source, R$id.id_P0, "field 'mConnect3Tv'", TextView.class);
    target4.mScanIv = Utils.findOptionalViewAsType(source, R$id.id_w7, "field 'mScanIv'", ImageView.class);
    target4.mProcessTv = Utils.findOptionalViewAsType(source, R$id.id_W5, "field 'mProcessTv'", NumberTransferTextView.class);
    target4.mUnitTv = Utils.findOptionalViewAsType(source, R$id.id_ja, "field 'mUnitTv'", TextView.class);
    target4.mPoint1Tv = Utils.findOptionalViewAsType(source, R$id.id_R5, "field 'mPoint1Tv'", TextView.class);
    target4.mPoint2Tv = Utils.findOptionalViewAsType(source, R$id.id_S5, "field 'mPoint2Tv'", TextView.class);
    target4.mPoint3Tv = Utils.findOptionalViewAsType(source, R$id.id_T5, "field 'mPoint3Tv'", TextView.class);
  }

  /**
   * Subclasses that override this must call it so that these fields are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    ConnectQrPairDeviceActivity target4 = this.target4;
    // A second unbind finds the target already null and throws, so fields are never cleared twice.
    if (target4 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target4 = null;

    target4.mConnect1Tv = null;
    target4.mConnect2Tv = null;
    target4.mConnect3Tv = null;
    target4.mScanIv = null;
    target4.mProcessTv = null;
    target4.mUnitTv = null;
    target4.mPoint1Tv = null;
    target4.mPoint2Tv = null;
    target4.mPoint3Tv = null;
  }
}
