/*
 * Binds the views and click handlers of a ConnectWifiActivityV4 from a source view hierarchy, and
 * later undoes that binding. The constructor looks up each required view by id and stores it in
 * the target's fields. For four of those views it also keeps its own reference and installs a
 * debouncing click listener that forwards to a method on the target. unbind may run only once
 * after construction: it nulls the target's fields, then uses the kept references to detach the
 * listeners.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class ConnectWifiActivityV4_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null value is how unbind detects that the bindings were already cleared.
   */
  private ConnectWifiActivityV4 target;

  /**
   * The binding's own references to the clickable views, so that unbind can still reach them after
   * the target's fields are nulled.
   */
  private View inputSsidView;
  private View eyeView;
  private View connectDeviceView;
  private View refreshView;

  @UiThread
  public ConnectWifiActivityV4_ViewBinding(final ConnectWifiActivityV4 target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.commonTitle_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.ssid_edt, "field 'mSSIDEdt'", EditText.class);
    // The view is fetched untyped first so the same object can be stored as a typed field and also
    // receive a listener. The description string names both the field and the method, for the
    // error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.inputSsid_tv, "field 'mInputSsidTv' and method 'onClickInput'");
    target.mInputSsidTv = Utils.castView(view, R.id.inputSsid_tv, "field 'mInputSsidTv'", TextView.class);
    inputSsidView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so onClickInput is not fired twice by a fast double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInput();
      }
    });
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.password_edt, "field 'mPasswordEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.eye_iv, "field 'mEyeIv' and method 'onEyeClicked'");
    target.mEyeIv = Utils.castView(view, R.id.eye_iv, "field 'mEyeIv'", ImageView.class);
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.connectDevice_btn, "field 'mConnectDeviceBtn' and method 'onClickConnectDevice'");
    target.mConnectDeviceBtn = Utils.castView(view, R.id.connectDevice_btn, "field 'mConnectDeviceBtn'", Button.class);
    connectDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConnectDevice();
      }
    });
    target.mWifiTv = Utils.findRequiredViewAsType(source, R.id.wifi_tv, "field 'mWifiTv'", TextView.class);
    target.mSsidListRv = Utils.findRequiredViewAsType(source, R.id.scanResult_rv, "field 'mSsidListRv'", JARecyclerView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.refresh_iv, "field 'mRefreshIv' and method 'onClickRefresh'");
    target.mRefreshIv = Utils.castView(view, R.id.refresh_iv, "field 'mRefreshIv'", ImageView.class);
    refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectWifiActivityV4 target = this.target;
    // A second call to unbind fails here instead of running into the null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call hits the check above.
    this.target = null;

    target.mRootLl = null;
    target.mCommonTitleTv = null;
    target.mSSIDEdt = null;
    target.mInputSsidTv = null;
    target.mPasswordEdt = null;
    target.mEyeIv = null;
    target.mConnectDeviceBtn = null;
    target.mWifiTv = null;
    target.mSsidListRv = null;
    target.mTipTv = null;
    target.mRefreshIv = null;

    // The anonymous listeners capture the target, so detaching them drops the views' hold on the
    // activity.
    inputSsidView.setOnClickListener(null);
    inputSsidView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    connectDeviceView.setOnClickListener(null);
    connectDeviceView = null;
    refreshView.setOnClickListener(null);
    refreshView = null;
  }
}
