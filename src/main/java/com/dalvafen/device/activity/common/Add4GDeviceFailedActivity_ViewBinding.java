/*
 * Connects Add4GDeviceFailedActivity to its layout. The constructor looks up each required view
 * under source, assigns the two text fields and installs debouncing click listeners that call
 * clickHelp and clickTryWifi; unbind undoes all of this and may run only once.
 */
package com.dalvafen.device.activity.common;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class Add4GDeviceFailedActivity_ViewBinding implements Unbinder {
  private Add4GDeviceFailedActivity target;

  /**
   * Kept only so unbind can remove the listener, since the activity holds no field for this view.
   */
  private View helpView;

  private View tryWifiView;

  @UiThread
  public Add4GDeviceFailedActivity_ViewBinding(final Add4GDeviceFailedActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mTitleTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.failed_description_tv, "field 'mDescriptionTv'", TextView.class);
    // The description string names the method, so a missing view is reported by that name.
    view = Utils.findRequiredView(source, R.id.help_view, "method 'clickHelp'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHelp(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.try_wifi_view, "method 'clickTryWifi'");
    tryWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickTryWifi(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Add4GDeviceFailedActivity target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mDescriptionTv = null;

    helpView.setOnClickListener(null);
    helpView = null;
    tryWifiView.setOnClickListener(null);
    tryWifiView = null;
  }
}
