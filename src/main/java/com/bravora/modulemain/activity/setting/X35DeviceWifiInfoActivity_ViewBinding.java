/*
 * Fills the wifi info screen's nine view fields from the given root and wires four of them to
 * separate handlers. The title frame goes to onClickNext, which receives the tapped view. The SSID
 * input label, the refresh icon and the eye icon go to handlers that take no argument. Each wired
 * view is also kept here so unbind can detach its listener after the screen's fields are cleared.
 * Build the binding after the layout is set; a second unbind throws.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds X35DeviceWifiInfoActivity's views and click handlers from the given root view, as
 * ButterKnife's compiler writes it from the screen's annotations. unbind() undoes this once.
 */
public class X35DeviceWifiInfoActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which uses the null value to reject a second call.
   */
  private X35DeviceWifiInfoActivity target;

  private View titleView;
  private View inputSsidView;
  private View refreshView;
  private View eyeView;

  @UiThread
  public X35DeviceWifiInfoActivity_ViewBinding(X35DeviceWifiInfoActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public X35DeviceWifiInfoActivity_ViewBinding(X35DeviceWifiInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if fl_title is missing, and castView throws if the view is not a
    // FrameLayout.
    view = Utils.findRequiredView(source, R.id.fl_title, "field 'mTitleFl' and method 'onClickNext'");
    target.mTitleFl = Utils.castView(view, R.id.fl_title, "field 'mTitleFl'", FrameLayout.class);
    titleView = view;
    // Debounced: after a tap, further taps on any debounced view are ignored until the main thread
    // runs the posted re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext(v);
      }
    });
    // This handler drops the tapped view, because onClickInput takes no argument.
    view = Utils.findRequiredView(source, R.id.tv_input_ssid, "field 'mInputSsidTv' and method 'onClickInput'");
    target.mInputSsidTv = Utils.castView(view, R.id.tv_input_ssid, "field 'mInputSsidTv'", TextView.class);
    inputSsidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInput();
      }
    });
    // The edit fields, the SSID list and the labels are bound without listeners.
    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.edt_ssid, "field 'mSSIDEdt'", EditText.class);
    target.mSsidListRv = Utils.findRequiredViewAsType(source, R.id.rv_ssid_list, "field 'mSsidListRv'", JARecyclerView.class);
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'mPasswordEdt'", EditText.class);
    target.mSSidTv = Utils.findRequiredViewAsType(source, R.id.tv_ssid, "field 'mSSidTv'", TextView.class);
    // Like the eye icon below, the refresh icon goes to its own no-argument handler rather than a
    // shared onClick.
    view = Utils.findRequiredView(source, R.id.iv_refresh, "field 'mRefreshIv' and method 'onClickRefresh'");
    target.mRefreshIv = Utils.castView(view, R.id.iv_refresh, "field 'mRefreshIv'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRefresh();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_eye, "field 'mEyeIv' and method 'onEyeClicked'");
    target.mEyeIv = Utils.castView(view, R.id.iv_eye, "field 'mEyeIv'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEyeClicked();
      }
    });
    target.mTipsNot5gTv = Utils.findRequiredViewAsType(source, R.id.tv_tips_not_5g, "field 'mTipsNot5gTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DeviceWifiInfoActivity target = this.target;
    // Throws on a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The screen's fields are cleared first. The four views kept here still hold their listeners
    // until the lines below detach them.
    target.mTitleFl = null;
    target.mInputSsidTv = null;
    target.mSSIDEdt = null;
    target.mSsidListRv = null;
    target.mPasswordEdt = null;
    target.mSSidTv = null;
    target.mRefreshIv = null;
    target.mEyeIv = null;
    target.mTipsNot5gTv = null;

    titleView.setOnClickListener(null);
    titleView = null;
    inputSsidView.setOnClickListener(null);
    inputSsidView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
  }
}
