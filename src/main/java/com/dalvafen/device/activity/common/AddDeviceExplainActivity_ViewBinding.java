/*
 * Binds AddDeviceExplainActivity. The constructor assigns all fourteen view fields from source and
 * gives the start button a debouncing listener that calls onStartAdd. unbind clears the fields and
 * that one listener, and may be called only once.
 */
package com.dalvafen.device.activity.common;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddDeviceExplainActivity_ViewBinding implements Unbinder {
  private AddDeviceExplainActivity target;

  /**
   * Only the start button gets a listener, so it is the only view kept here for unbind to detach.
   */
  private View startAddView;

  @UiThread
  public AddDeviceExplainActivity_ViewBinding(final AddDeviceExplainActivity target,
      View source) {
    this.target = target;

    View view;
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a Button, and the same view is stored for unbind.
    view = Utils.findRequiredView(source, R.id.start_add_btn, "field 'mStartAddBtn' and method 'onStartAdd'");
    target.mStartAddBtn = Utils.castView(view, R.id.start_add_btn, "field 'mStartAddBtn'", Button.class);
    startAddView = view;
    // onStartAdd takes no view argument, so the clicked view v is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartAdd();
      }
    });
    // The remaining fields need no listeners, so each is set by its id with only a type check.
    target.mSuitStepTxt1 = Utils.findRequiredViewAsType(source, R.id.suit_step_tv1, "field 'mSuitStepTxt1'", TextView.class);
    target.mSuitStepTxt2 = Utils.findRequiredViewAsType(source, R.id.suit_step_tv2, "field 'mSuitStepTxt2'", TextView.class);
    target.mSuitStepTxt3 = Utils.findRequiredViewAsType(source, R.id.suit_step_tv3, "field 'mSuitStepTxt3'", TextView.class);
    target.mSuitTypeTxt1 = Utils.findRequiredViewAsType(source, R.id.suit_type_tv1, "field 'mSuitTypeTxt1'", TextView.class);
    target.mSuitTypeDetailTxt1 = Utils.findRequiredViewAsType(source, R.id.suit_type_detail_tv1, "field 'mSuitTypeDetailTxt1'", TextView.class);
    target.mSuitTypeTxt2 = Utils.findRequiredViewAsType(source, R.id.suit_type_tv2, "field 'mSuitTypeTxt2'", TextView.class);
    target.mSuitTypeDetailTxt2 = Utils.findRequiredViewAsType(source, R.id.suit_type_detail_tv2, "field 'mSuitTypeDetailTxt2'", TextView.class);
    target.mSuitConnectWifiTxt = Utils.findRequiredViewAsType(source, R.id.suit_connect_wifi_tv, "field 'mSuitConnectWifiTxt'", TextView.class);
    target.mSuitConnectNetworkTxt = Utils.findRequiredViewAsType(source, R.id.suit_connect_network_tv, "field 'mSuitConnectNetworkTxt'", TextView.class);
    target.mAddSuitImg1 = Utils.findRequiredViewAsType(source, R.id.add_suit_iv1, "field 'mAddSuitImg1'", ImageView.class);
    target.mAddSuitImg2 = Utils.findRequiredViewAsType(source, R.id.add_suit_iv2, "field 'mAddSuitImg2'", ImageView.class);
    target.mAddSuitImg3 = Utils.findRequiredViewAsType(source, R.id.add_suit_iv3, "field 'mAddSuitImg3'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceExplainActivity target = this.target;
    // A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mStartAddBtn = null;
    target.mSuitStepTxt1 = null;
    target.mSuitStepTxt2 = null;
    target.mSuitStepTxt3 = null;
    target.mSuitTypeTxt1 = null;
    target.mSuitTypeDetailTxt1 = null;
    target.mSuitTypeTxt2 = null;
    target.mSuitTypeDetailTxt2 = null;
    target.mSuitConnectWifiTxt = null;
    target.mSuitConnectNetworkTxt = null;
    target.mAddSuitImg1 = null;
    target.mAddSuitImg2 = null;
    target.mAddSuitImg3 = null;

    // Detaching the listener drops its reference to the activity, along with the target field
    // cleared above.
    startAddView.setOnClickListener(null);
    startAddView = null;
  }
}
