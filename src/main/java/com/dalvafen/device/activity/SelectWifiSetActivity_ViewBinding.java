/*
 * Connects SelectWifiSetActivity to its layout. The constructor resolves ten views by id into the
 * activity's fields, and two of them also get click listeners; unbind clears them all again. The
 * eye icon calls onEyeClicked and the right-hand title frame calls onNextClicked; neither handler
 * receives the clicked view. Each lookup is required, so a layout that lacks any of these ids
 * fails when binding rather than later with a null field.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.bravora.commonutils.weight.JARecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of SelectWifiSetActivity by their ids; routes clicks to onEyeClicked, onNextClicked.
 */
public class SelectWifiSetActivity_ViewBinding implements Unbinder {
  private SelectWifiSetActivity target;

  /**
   * Kept beside the mEyeIv field so that unbind can still remove the listener, even though the
   * activity's field is cleared separately.
   */
  private View vieweye_iv;

  private View viewcommon_title_right_fl;

  @UiThread
  public SelectWifiSetActivity_ViewBinding(final SelectWifiSetActivity target, View source) {
    this.target = target;

    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    // The message names both the field and the click method, because this one view supplies both
    // the mCommonTitleRightFl field and the onNextClicked listener.
    viewcommon_title_right_fl = Utils.findRequiredView(source, R.id.common_title_right_fl, "field 'mCommonTitleRightFl' and method 'onNextClicked'");
    target.mCommonTitleRightFl = Utils.castView(viewcommon_title_right_fl, R.id.common_title_right_fl, "field 'mCommonTitleRightFl'", FrameLayout.class);
    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.et_wifi_ssid, "field 'mSSIDEdt'", EditText.class);
    vieweye_iv = Utils.findRequiredView(source, R.id.eye_iv, "field 'mEyeIv' and method 'onEyeClicked'");
    target.mEyeIv = Utils.castView(vieweye_iv, R.id.eye_iv, "field 'mEyeIv'", ImageView.class);
    target.mPasswordEdt = Utils.findRequiredViewAsType(source, R.id.et_wifi_password, "field 'mPasswordEdt'", EditText.class);
    target.mWifiNoticeTv = Utils.findRequiredViewAsType(source, R.id.wifi_notice_tv, "field 'mWifiNoticeTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleTv'", TextView.class);
    target.mWifiListLl = Utils.findRequiredViewAsType(source, R.id.ll_wifi_list, "field 'mWifiListLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wifi_list_recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
    // The debouncing listener drops a click that arrives before an earlier click has been
    // released, so a quick double tap runs the handler once.
    vieweye_iv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEyeClicked();
      }
    });
    viewcommon_title_right_fl.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectWifiSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of running the clean-up twice.
    this.target = null;

    target.mCommonTitleRightTv = null;
    target.mCommonTitleTv = null;
    target.mCommonTitleRightFl = null;
    target.mSSIDEdt = null;
    target.mEyeIv = null;
    target.mPasswordEdt = null;
    target.mWifiNoticeTv = null;
    target.mTitleTv = null;
    target.mWifiListLl = null;
    target.mRecyclerView = null;

    vieweye_iv.setOnClickListener(null);
    vieweye_iv = null;
    viewcommon_title_right_fl.setOnClickListener(null);
    viewcommon_title_right_fl = null;
  }
}
