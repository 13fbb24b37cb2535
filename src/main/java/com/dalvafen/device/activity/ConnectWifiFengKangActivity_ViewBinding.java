/*
 * Connects ConnectWifiFengKangActivity's Wi-Fi form to the activity with ButterKnife. The
 * constructor copies the root layout, the title, the SSID and password inputs, the Wi-Fi and tip
 * texts and the icons into the activity's fields. It routes taps on the eye icon, the manual-SSID
 * text, the refresh icon and the connect button to the activity's handlers. The source view must
 * already hold every id, and unbind, called once, nulls the fields and detaches the listeners.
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

/**
 * Binds the views of ConnectWifiFengKangActivity by their ids; routes clicks to onClickConnectDevice, onClickInput, onClickRefresh, onEyeClicked.
 */
public class ConnectWifiFengKangActivity_ViewBinding implements Unbinder {
  private ConnectWifiFengKangActivity target;

  /**
   * Clickable views are kept here as well, since unbind detaches their listeners after the
   * activity's matching fields are already null.
   */
  private View vieweye_iv;

  private View viewinputSsid_tv;

  private View viewrefresh_iv;

  private View viewconnectDevice_btn;

  @UiThread
  public ConnectWifiFengKangActivity_ViewBinding(final ConnectWifiFengKangActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.commonTitle_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.ssid_edt, "field 'mSSIDEdt'", EditText.class);
    // Clickable views are found untyped and then cast, so the same reference serves both the
    // activity field and the listener. A missing id or a wrong type throws with the quoted names.
    viewinputSsid_tv = Utils.findRequiredView(source, R.id.inputSsid_tv, "field 'mInputSsidTv' and method 'onClickInput'");
    target.mInputSsidTv = Utils.castView(viewinputSsid_tv, R.id.inputSsid_tv, "field 'mInputSsidTv'", TextView.class);
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.password_edt, "field 'mPasswordEdt'", EditText.class);
    vieweye_iv = Utils.findRequiredView(source, R.id.eye_iv, "field 'mEyeIv' and method 'onEyeClicked'");
    target.mEyeIv = Utils.castView(vieweye_iv, R.id.eye_iv, "field 'mEyeIv'", ImageView.class);
    viewconnectDevice_btn = Utils.findRequiredView(source, R.id.connectDevice_btn, "field 'mConnectDeviceBtn' and method 'onClickConnectDevice'");
    target.mConnectDeviceBtn = Utils.castView(viewconnectDevice_btn, R.id.connectDevice_btn, "field 'mConnectDeviceBtn'", Button.class);
    target.mWifiTv = Utils.findRequiredViewAsType(source, R.id.wifi_tv, "field 'mWifiTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'mTipTv'", TextView.class);
    viewrefresh_iv = Utils.findRequiredView(source, R.id.refresh_iv, "field 'mRefreshIv' and method 'onClickRefresh'");
    target.mRefreshIv = Utils.castView(viewrefresh_iv, R.id.refresh_iv, "field 'mRefreshIv'", ImageView.class);
    // All four handlers take no arguments. The debouncing wrapper drops a tap that comes in before
    // its reset has been posted through the main thread, so quick repeated taps run a handler
    // once.
    vieweye_iv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeClicked();
      }
    });
    viewinputSsid_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInput();
      }
    });
    viewrefresh_iv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRefresh();
      }
    });
    viewconnectDevice_btn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConnectDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectWifiFengKangActivity target = this.target;
    // Throws on a second call, before any reference is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mCommonTitleTv = null;
    target.mSSIDEdt = null;
    target.mInputSsidTv = null;
    target.mPasswordEdt = null;
    target.mEyeIv = null;
    target.mConnectDeviceBtn = null;
    target.mWifiTv = null;
    target.mTipTv = null;
    target.mRefreshIv = null;

    // Clearing the listeners breaks the link from the views back to the activity that each
    // anonymous listener captured.
    vieweye_iv.setOnClickListener(null);
    vieweye_iv = null;
    viewinputSsid_tv.setOnClickListener(null);
    viewinputSsid_tv = null;
    viewrefresh_iv.setOnClickListener(null);
    viewrefresh_iv = null;
    viewconnectDevice_btn.setOnClickListener(null);
    viewconnectDevice_btn = null;
  }
}
