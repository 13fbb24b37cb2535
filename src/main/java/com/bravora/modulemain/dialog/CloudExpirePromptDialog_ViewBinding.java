/*
 * Connects CloudExpirePromptDialog's annotated fields and click handlers to the views of its
 * inflated layout, and undoes that wiring in unbind. The constructor looks up each view by id and
 * assigns it to the dialog. The confirm and close buttons get listeners that call onConfirmClick
 * and onCloseClick. The views carrying listeners are kept so unbind can detach them, and unbind
 * may run only once.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class CloudExpirePromptDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already released.
   */
  private CloudExpirePromptDialog target;

  private View confirmBtnView;

  private View closeView;

  @UiThread
  public CloudExpirePromptDialog_ViewBinding(final CloudExpirePromptDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field if the id is missing from the layout
    // or the view has another type, so layout and fields must stay in step.
    target.deviceNameTv = Utils.findRequiredViewAsType(source, R.id.device_name_tv, "field 'deviceNameTv'", TextView.class);
    target.expireIv = Utils.findRequiredViewAsType(source, R.id.expire_iv, "field 'expireIv'", ImageView.class);
    target.remainTimesIv = Utils.findRequiredViewAsType(source, R.id.remain_times_iv, "field 'remainTimesIv'", ImageView.class);
    target.remainTimesTv = Utils.findRequiredViewAsType(source, R.id.remain_times_tv, "field 'remainTimesTv'", TextView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.promptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'promptTv'", TextView.class);
    target.cloudBenefitsRv = Utils.findRequiredViewAsType(source, R.id.cloud_benefits_rv, "field 'cloudBenefitsRv'", RecyclerView.class);
    // The confirm button is both a field and a click target, so it is found once, then cast,
    // stored and given a listener.
    view = Utils.findRequiredView(source, R.id.confirm_btn, "field 'confirmBtn' and method 'onConfirmClick'");
    target.confirmBtn = Utils.castView(view, R.id.confirm_btn, "field 'confirmBtn'", Button.class);
    confirmBtnView = view;
    // The debouncing listener drops a repeat click that arrives before it resets, so a double tap
    // does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
    // The close button has no field; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudExpirePromptDialog target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.deviceNameTv = null;
    target.expireIv = null;
    target.remainTimesIv = null;
    target.remainTimesTv = null;
    target.titleTv = null;
    target.promptTv = null;
    target.cloudBenefitsRv = null;
    target.confirmBtn = null;

    // Detaching the listeners drops their references to the dialog.
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
