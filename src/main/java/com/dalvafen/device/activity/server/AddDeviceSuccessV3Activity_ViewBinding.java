/*
 * Connects the two views that the V3 success screen adds, the guide layout and the progress view,
 * after the parent binding has connected its own views. unbind clears them again and then unbinds
 * the parent.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JAProcessView;

public class AddDeviceSuccessV3Activity_ViewBinding extends AddDeviceSuccessV2Activity_ViewBinding {
  /**
   * Holds the bound activity; null after unbind.
   */
  private AddDeviceSuccessV3Activity target5;

  @UiThread
  public AddDeviceSuccessV3Activity_ViewBinding(AddDeviceSuccessV3Activity target, View source) {
    super(target, source);

    this.target5 = target;

    target.mGuideLl = Utils.findRequiredViewAsType(source, R.id.ll_add_success_v3_guid, "field 'mGuideLl'", LinearLayout.class);
    target.mProcessPv = Utils.findRequiredViewAsType(source, R.id.japs_add_success_v3_process, "field 'mProcessPv'", JAProcessView.class);
  }

  @Override
  public void unbind() {
    AddDeviceSuccessV3Activity target = this.target5;
    // A second unbind throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target5 = null;

    target.mGuideLl = null;
    target.mProcessPv = null;

    super.unbind();
  }
}
