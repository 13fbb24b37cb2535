/*
 * Looks up the views of an X35ConnectDeviceAPGuidedActivity layout by id inside the given root,
 * stores them in the activity's fields and sends clicks on two views to the activity's
 * onViewClicked. Each lookup throws if its view is missing, using the field or method name in the
 * message. unbind clears the fields and detaches both listeners, and a second call throws because
 * the target has already been cleared.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class X35ConnectDeviceAPGuidedActivity_ViewBinding implements Unbinder {
  private X35ConnectDeviceAPGuidedActivity target;

  /**
   * The two clickable views are kept here so that unbind can remove their listeners.
   */
  private View actionView;

  private View settingView;

  @UiThread
  public X35ConnectDeviceAPGuidedActivity_ViewBinding(final X35ConnectDeviceAPGuidedActivity target, View source) {
    this.target = target;

    View view;
    target.mGuideRv = Utils.findRequiredViewAsType(source, R.id.guide_rv, "field 'mGuideRv'", JARecyclerView.class);
    target.mWifiTv = Utils.findRequiredViewAsType(source, R.id.wifi_tv, "field 'mWifiTv'", TextView.class);
    // The same lookup fills mSettingTv and supplies the view for its click listener.
    target.mSettingTv = Utils.castView(view = Utils.findRequiredView(source, R.id.setting_tv, "field 'mSettingTv' and method 'onViewClicked'"), R.id.setting_tv, "field 'mSettingTv'", TextView.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mGuideDecTv = Utils.findRequiredViewAsType(source, R.id.guide_dec_tv, "field 'mGuideDecTv'", TextView.class);
    target.mGuidePwdTipsTv = Utils.findRequiredViewAsType(source, R.id.guide_pwd_tips_tv, "field 'mGuidePwdTipsTv'", TextView.class);
    target.mDotLayout = Utils.findRequiredViewAsType(source, R.id.dot_layout, "field 'mDotLayout'", LinearLayout.class);
    // The action view has no field in the activity and is bound only for clicks. It shares the
    // handler with setting_tv, which receives the clicked view.
    view = Utils.findRequiredView(source, R.id.guide_action_view, "method 'onViewClicked'");
    actionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35ConnectDeviceAPGuidedActivity target = this.target;
    // Clearing the target on the first call makes any second unbind fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideRv = null;
    target.mWifiTv = null;
    target.mSettingTv = null;
    target.mGuideDecTv = null;
    target.mGuidePwdTipsTv = null;
    target.mDotLayout = null;

    // Detaching the listeners stops the views from holding the activity through the anonymous
    // listeners.
    settingView.setOnClickListener(null);
    settingView = null;
    actionView.setOnClickListener(null);
    actionView = null;
  }
}
