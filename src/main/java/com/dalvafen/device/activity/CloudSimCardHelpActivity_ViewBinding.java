/*
 * Looks up CloudSimCardHelpActivity's three view fields by id and attaches its turnToApn handler,
 * then undoes both in unbind. Each lookup fails at once if the view is missing from the source.
 * unbind clears target first, so a second call throws IllegalStateException.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class CloudSimCardHelpActivity_ViewBinding implements Unbinder {
  private CloudSimCardHelpActivity target;

  /**
   * Kept only so unbind can detach its listener.
   */
  private View turnToApnView;

  @UiThread
  public CloudSimCardHelpActivity_ViewBinding(final CloudSimCardHelpActivity target, View source) {
    this.target = target;

    View view;
    target.mRebootInfoTv = Utils.findRequiredViewAsType(source, R.id.pr_power_on_info_tv, "field 'mRebootInfoTv'", TextView.class);
    target.mStatusInfoTv = Utils.findRequiredViewAsType(source, R.id.pr_status_info_tv, "field 'mStatusInfoTv'", TextView.class);
    // The status icon is used as a plain View, so no cast is needed.
    target.mStatusIcon = Utils.findRequiredView(source, R.id.pr_status_iv, "field 'mStatusIcon'");
    view = Utils.findRequiredView(source, R.id.pr_turn_to_apn_tv, "method 'turnToApn'");
    turnToApnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.turnToApn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudSimCardHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRebootInfoTv = null;
    target.mStatusInfoTv = null;
    target.mStatusIcon = null;

    // Removing the listener drops the view's reference to the activity.
    turnToApnView.setOnClickListener(null);
    turnToApnView = null;
  }
}
