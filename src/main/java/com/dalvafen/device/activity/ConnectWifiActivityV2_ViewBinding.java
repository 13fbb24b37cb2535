/*
 * Connects ConnectWifiActivityV2's Wi-Fi form to the activity with ButterKnife. The constructor
 * fills the activity's fields for the Wi-Fi text, the SSID and password inputs, the tip texts and
 * the icons. It also wires four clickable views (config button, connect button, scan-list expand
 * icon and password eye icon) to their handlers, and unbind clears all of it. Views are found in
 * the source view passed in, so the layout must already be inflated there, and unbind may be
 * called once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of ConnectWifiActivityV2 by their ids; routes clicks to clickConfig, onClickConnectDevice, onClickExpand, onEyeClicked.
 */
public class ConnectWifiActivityV2_ViewBinding implements Unbinder {
  private ConnectWifiActivityV2 target;

  /**
   * References to the clickable views, held so unbind can still remove their listeners after the
   * activity's fields are nulled.
   */
  private View viewbtn_config;

  private View viewbtn_connect;

  private View viewiv_wifi_scan_expand;

  private View viewiv_eye;

  @UiThread
  public ConnectWifiActivityV2_ViewBinding(final ConnectWifiActivityV2 target, View source) {
    this.target = target;

    target.mWifiTv = Utils.findRequiredViewAsType(source, R.id.tv_wifi, "field 'mWifiTv'", TextView.class);
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPasswordEdt'", EditText.class);
    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.et_ssid, "field 'mSSIDEdt'", EditText.class);
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_tv_title, "field 'mCommonTitleTv'", TextView.class);
    target.mTipsTv1 = Utils.findRequiredViewAsType(source, R.id.tv_tips1, "field 'mTipsTv1'", TextView.class);
    target.mTipsTv2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'mTipsTv2'", TextView.class);
    target.mTipsTv3 = Utils.findRequiredViewAsType(source, R.id.tv_tips3, "field 'mTipsTv3'", TextView.class);
    target.mTipsTv4 = Utils.findRequiredViewAsType(source, R.id.tv_tips4, "field 'mTipsTv4'", TextView.class);
    // Lookup and cast are split for clickable views: the untyped reference is kept for the
    // listener, and the typed one goes to the activity field.
    viewiv_eye = Utils.findRequiredView(source, R.id.iv_eye, "field 'mEyeIv' and method 'onEyeClicked'");
    target.mEyeIv = Utils.castView(viewiv_eye, R.id.iv_eye, "field 'mEyeIv'", ImageView.class);
    target.mTipsIv = Utils.findRequiredViewAsType(source, R.id.iv_tips, "field 'mTipsIv'", ImageView.class);
    // A missing id or a wrong view type throws here with the quoted field and method names, so the
    // screen fails at creation instead of on the first tap.
    viewbtn_connect = Utils.findRequiredView(source, R.id.btn_connect, "field 'mConnectDeviceBtn' and method 'onClickConnectDevice'");
    target.mConnectDeviceBtn = Utils.castView(viewbtn_connect, R.id.btn_connect, "field 'mConnectDeviceBtn'", Button.class);
    viewiv_wifi_scan_expand = Utils.findRequiredView(source, R.id.iv_wifi_scan_expand, "field 'mWifiScanExpandIv' and method 'onClickExpand'");
    target.mWifiScanExpandIv = Utils.castView(viewiv_wifi_scan_expand, R.id.iv_wifi_scan_expand, "field 'mWifiScanExpandIv'", ImageView.class);
    viewbtn_config = Utils.findRequiredView(source, R.id.btn_config, "field 'mConfigDeviceBtn' and method 'clickConfig'");
    target.mConfigDeviceBtn = Utils.castView(viewbtn_config, R.id.btn_config, "field 'mConfigDeviceBtn'", Button.class);
    // Only clickConfig is handed the tapped view; the other three handlers take no arguments. The
    // debouncing listener lets one tap through and ignores further taps until the reset it posts
    // to the main thread has run, so a double tap on connect does not start two attempts.
    viewbtn_config.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickConfig(p0);
      }
    });
    viewbtn_connect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConnectDevice();
      }
    });
    viewiv_wifi_scan_expand.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExpand();
      }
    });
    viewiv_eye.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectWifiActivityV2 target = this.target;
    // Guards against a second unbind, which would otherwise fail on the already-nulled view
    // references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWifiTv = null;
    target.mPasswordEdt = null;
    target.mSSIDEdt = null;
    target.mCommonTitleTv = null;
    target.mTipsTv1 = null;
    target.mTipsTv2 = null;
    target.mTipsTv3 = null;
    target.mTipsTv4 = null;
    target.mEyeIv = null;
    target.mTipsIv = null;
    target.mConnectDeviceBtn = null;
    target.mWifiScanExpandIv = null;
    target.mConfigDeviceBtn = null;

    // Listeners are removed because each anonymous listener holds the activity; leaving them in
    // place would keep the activity reachable from the views.
    viewbtn_config.setOnClickListener(null);
    viewbtn_config = null;
    viewbtn_connect.setOnClickListener(null);
    viewbtn_connect = null;
    viewiv_wifi_scan_expand.setOnClickListener(null);
    viewiv_wifi_scan_expand = null;
    viewiv_eye.setOnClickListener(null);
    viewiv_eye = null;
  }
}
