/*
 * Connects X35BaseConnectDeviceActivity to its layout views. The constructor looks up each
 * required view by R id, casting where the field needs a concrete type, and wires the cancel
 * view's debounced click to onClickCancel. unbind reverses this once by nulling the fields and
 * removing the click listener; a second call throws IllegalStateException.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.CirclePercentView;
import com.bravora.commonutils.weight.NumberTransferTextView;

public class X35BaseConnectDeviceActivity_ViewBinding implements Unbinder {
  private X35BaseConnectDeviceActivity target;

  /**
   * Kept so unbind can remove the click listener it installed.
   */
  private View cancelView;

  @UiThread
  public X35BaseConnectDeviceActivity_ViewBinding(final X35BaseConnectDeviceActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if the id is missing from the layout, so
    // binding fails at once instead of leaving a field null.
    target.mProgressCpv = Utils.findRequiredViewAsType(source, R.id.e6, "field 'mProgressCpv'", CirclePercentView.class);
    target.mProgressNttv = Utils.findRequiredViewAsType(source, R.id.f6, "field 'mProgressNttv'", NumberTransferTextView.class);
    target.mRemindTv = Utils.findRequiredViewAsType(source, R.id.c7, "field 'mRemindTv'", TextView.class);
    target.mNetworkTv = Utils.findRequiredViewAsType(source, R.id.e5, "field 'mNetworkTv'", TextView.class);
    target.mStepLayout = Utils.findRequiredViewAsType(source, R.id.z8, "field 'mStepLayout'", LinearLayout.class);
    target.mStep1Iv = Utils.findRequiredViewAsType(source, R.id.r8, "field 'mStep1Iv'", ImageView.class);
    target.mStep2Iv = Utils.findRequiredViewAsType(source, R.id.t8, "field 'mStep2Iv'", ImageView.class);
    target.mStep3Iv = Utils.findRequiredViewAsType(source, R.id.v8, "field 'mStep3Iv'", ImageView.class);
    target.mStep1Tv = Utils.findRequiredViewAsType(source, R.id.s8, "field 'mStep1Tv'", TextView.class);
    target.mStep2Tv = Utils.findRequiredViewAsType(source, R.id.u8, "field 'mStep2Tv'", TextView.class);
    target.mStep3Tv = Utils.findRequiredViewAsType(source, R.id.w8, "field 'mStep3Tv'", TextView.class);
    target.mProgress25V = Utils.findRequiredView(source, R.id.Y5, "field 'mProgress25V'");
    target.mProgress50V = Utils.findRequiredView(source, R.id.Z5, "field 'mProgress50V'");
    target.mProgress75V = Utils.findRequiredView(source, R.id.a6, "field 'mProgress75V'");
    target.mProgress100V = Utils.findRequiredView(source, R.id.X5, "field 'mProgress100V'");
    view = Utils.findRequiredView(source, R.id.X, "method 'onClickCancel'");
    cancelView = view;
    // The debouncing listener ignores further clicks until the current frame has passed, so a
    // double tap calls onClickCancel once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCancel(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35BaseConnectDeviceActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressCpv = null;
    target.mProgressNttv = null;
    target.mRemindTv = null;
    target.mNetworkTv = null;
    target.mStepLayout = null;
    target.mStep1Iv = null;
    target.mStep2Iv = null;
    target.mStep3Iv = null;
    target.mStep1Tv = null;
    target.mStep2Tv = null;
    target.mStep3Tv = null;
    target.mProgress25V = null;
    target.mProgress50V = null;
    target.mProgress75V = null;
    target.mProgress100V = null;

    // Removing the listener stops the view from holding a reference to the activity.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
