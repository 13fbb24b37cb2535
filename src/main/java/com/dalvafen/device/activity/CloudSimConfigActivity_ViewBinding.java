/*
 * Attaches CloudSimConfigActivity.onDeviceSim to both the card text and its icon, each through its
 * own debouncing listener. No activity fields are set; the two views are held only so unbind can
 * clear their listeners. A second unbind throws IllegalStateException.
 */
package com.dalvafen.device.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class CloudSimConfigActivity_ViewBinding implements Unbinder {
  private CloudSimConfigActivity target;

  private View cloudSimTextView;

  private View cloudSimIconView;

  @UiThread
  public CloudSimConfigActivity_ViewBinding(final CloudSimConfigActivity target, View source) {
    this.target = target;

    View view;
    // A missing view fails at once, with a message that names the handler it serves.
    view = Utils.findRequiredView(source, R.id.pr_card_cloud_sim_tv, "method 'onDeviceSim'");
    cloudSimTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeviceSim(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pr_card_cloud_sim_iv, "method 'onDeviceSim'");
    cloudSimIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeviceSim(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudSimConfigActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    cloudSimTextView.setOnClickListener(null);
    cloudSimTextView = null;
    cloudSimIconView.setOnClickListener(null);
    cloudSimIconView = null;
  }
}
