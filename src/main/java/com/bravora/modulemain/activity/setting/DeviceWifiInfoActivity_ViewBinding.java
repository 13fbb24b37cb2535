/*
 * Assigns the Wi-Fi info screen's views from a root view: the refresh layout, list, SSID and
 * password fields, title views and eye icon. It also attaches debounced click listeners that call
 * onClickNext and onEyeClicked. The two clickable views are kept in fields of their own so that
 * unbind() can remove their listeners after nulling every view field on the activity.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds DeviceWifiInfoActivity's views and click handlers from the given root view, as
 * ButterKnife's compiler writes it from the screen's annotations. unbind() undoes this once.
 */
public class DeviceWifiInfoActivity_ViewBinding implements Unbinder {
  private DeviceWifiInfoActivity target;

  private View titleRightView;
  private View eyeView;

  @UiThread
  public DeviceWifiInfoActivity_ViewBinding(DeviceWifiInfoActivity target) {
    // The one-argument form looks up every id across the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceWifiInfoActivity_ViewBinding(final DeviceWifiInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mo_cm_srl_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mo_pn_rv_content, "field 'mRecyclerView'", JARecyclerView.class);
    target.mSSidEdt = Utils.findRequiredViewAsType(source, R.id.mo_pn_et_ssid, "field 'mSSidEdt'", EditText.class);
    target.mTitleRightTv = Utils.findRequiredViewAsType(source, R.id.mo_cm_tv_title_right2, "field 'mTitleRightTv'", TextView.class);
    // One lookup serves both a field and a click handler. castView checks the type of the view
    // already found, and the same view is kept as titleRightView for unbind().
    view = Utils.findRequiredView(source, R.id.mo_cm_fl_title_right, "field 'mTitleRightFl' and method 'onClickNext'");
    target.mTitleRightFl = Utils.castView(view, R.id.mo_cm_fl_title_right, "field 'mTitleRightFl'", FrameLayout.class);
    titleRightView = view;
    // The debouncing listener drops a click that arrives while the previous one is still being
    // handled, so a fast double tap calls onClickNext once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext(p0);
      }
    });
    // Plain lookups like this throw if the id is missing or the view has another type.
    target.mSSidTipTv = Utils.findRequiredViewAsType(source, R.id.mo_pn_tv_ssid, "field 'mSSidTipTv'", TextView.class);
    target.mSSidSelectTipTv = Utils.findRequiredViewAsType(source, R.id.mo_pn_tv_ssid_select, "field 'mSSidSelectTipTv'", TextView.class);
    target.mWifiPwdEdt = Utils.findRequiredViewAsType(source, R.id.mo_pn_et_wifi_pwd, "field 'mWifiPwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.mo_settings_iv_eye, "field 'mEyeIv' and method 'onEyeClicked'");
    target.mEyeIv = Utils.castView(view, R.id.mo_settings_iv_eye, "field 'mEyeIv'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onEyeClicked takes no argument, unlike onClickNext, so the clicked view is not passed
        // on.
        target.onEyeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceWifiInfoActivity target = this.target;
    // target is nulled just below, so a second unbind() finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mSSidEdt = null;
    target.mTitleRightTv = null;
    target.mTitleRightFl = null;
    target.mSSidTipTv = null;
    target.mSSidSelectTipTv = null;
    target.mWifiPwdEdt = null;
    target.mEyeIv = null;

    // Listeners come off after the fields are nulled. Removing them frees the anonymous classes
    // that still hold target.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
  }
}
