/*
 * Looks up the views of an X35ConfigWifiActivity layout by id inside the given root view, stores
 * them in the activity's fields and attaches click listeners that call five activity handler
 * methods. The constructor does all binding in one pass, and each lookup throws if its view is
 * missing, using the field or method name in the message. unbind reverses the work: it clears the
 * activity's fields, removes each listener and drops the held views. It can run only once, because
 * the cleared target also marks the binding as released.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35ConfigWifiActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value here is what makes a second unbind
   * throw.
   */
  private X35ConfigWifiActivity target;

  /**
   * Each view that received a click listener is kept in one of these fields, so that unbind can
   * detach the listener later.
   */
  private View switchModeView;

  private View selectView;

  private View cancelView;

  private View eyeView;

  private View nextView;

  @UiThread
  public X35ConfigWifiActivity_ViewBinding(final X35ConfigWifiActivity target, View source) {
    this.target = target;

    View view;
    // A single lookup serves both the field and the click handler; assigning to the local view
    // inside the call keeps the raw View for the listener, while the cast result goes into
    // mSwitchModeTv.
    target.mSwitchModeTv = Utils.castView(view = Utils.findRequiredView(source, R.id.switch_mode_tv, "field 'mSwitchModeTv' and method 'onClickSwitchMode'"), R.id.switch_mode_tv, "field 'mSwitchModeTv'", TextView.class);
    switchModeView = view;
    // The ButterKnife debouncing listener drops a click fired while an earlier click is still
    // being handled, so a double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSwitchMode(v);
      }
    });
    target.mConsumerTv = Utils.findRequiredViewAsType(source, R.id.consumer_tv, "field 'mConsumerTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.description_tv, "field 'mDescriptionTv'", TextView.class);
    target.mOperatePicIv = Utils.findRequiredViewAsType(source, R.id.operate_pic_iv, "field 'mOperatePicIv'", ImageView.class);
    target.mOperatePicNsv = Utils.findRequiredViewAsType(source, R.id.operate_pic_nsv, "field 'mOperatePicNsv'", NestedScrollView.class);
    target.mSsidEdt = Utils.findRequiredViewAsType(source, R.id.ssid_edt, "field 'mSsidEdt'", EditText.class);
    target.mPwdEdt = Utils.findRequiredViewAsType(source, R.id.pwd_edt, "field 'mPwdEdt'", EditText.class);
    target.mSelectTv = Utils.castView(view = Utils.findRequiredView(source, R.id.select_tv, "field 'mSelectTv' and method 'OnClickSelect'"), R.id.select_tv, "field 'mSelectTv'", TextView.class);
    selectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickSelect(v);
      }
    });
    target.mRemindTvWifiTv = Utils.findRequiredViewAsType(source, R.id.remind_wifi_tv, "field 'mRemindTvWifiTv'", TextView.class);
    target.mRemindLocalTv = Utils.findRequiredViewAsType(source, R.id.remind_local_tv, "field 'mRemindLocalTv'", TextView.class);
    target.mWiFiPrefixTv = Utils.findRequiredViewAsType(source, R.id.wifi_prefix_tv, "field 'mWiFiPrefixTv'", TextView.class);
    // The cancel, eye and next views are bound only for clicks, so the activity gets no field for
    // them.
    view = Utils.findRequiredView(source, R.id.cancel_view, "method 'onClickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.eye_view, "method 'OnClickEye'");
    eyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickEye(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_view, "method 'OnClickNext'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClickNext(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35ConfigWifiActivity target = this.target;
    // Reading the target and then clearing it makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchModeTv = null;
    target.mConsumerTv = null;
    target.mDescriptionTv = null;
    target.mOperatePicIv = null;
    target.mOperatePicNsv = null;
    target.mSsidEdt = null;
    target.mPwdEdt = null;
    target.mSelectTv = null;
    target.mRemindTvWifiTv = null;
    target.mRemindLocalTv = null;
    target.mWiFiPrefixTv = null;

    // Removing the listeners means the views no longer hold the anonymous listeners, which
    // reference the activity.
    switchModeView.setOnClickListener(null);
    switchModeView = null;
    selectView.setOnClickListener(null);
    selectView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    eyeView.setOnClickListener(null);
    eyeView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
