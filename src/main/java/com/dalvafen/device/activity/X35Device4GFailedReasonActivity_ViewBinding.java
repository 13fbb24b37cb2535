/*
 * Connects the 4G failure screen's layout views to its fields and its one click method. The
 * constructor fills nine display fields with required, type-checked lookups. It binds the contact
 * view both to a field and to onClickContact. unbind clears all ten fields and the click listener,
 * and it can succeed only once.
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

public class X35Device4GFailedReasonActivity_ViewBinding implements Unbinder {
  private X35Device4GFailedReasonActivity target;

  /**
   * Holds the contact view only so that unbind can detach its listener.
   */
  private View view2366;

  @UiThread
  public X35Device4GFailedReasonActivity_ViewBinding(final X35Device4GFailedReasonActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup is required and checks the view's type, so a missing or mistyped id fails here,
    // while the activity is being created.
    target.mDecLayout1 = Utils.findRequiredViewAsType(source, R.id.a3, "field 'mDecLayout1'", LinearLayout.class);
    target.mTitle1Tv = Utils.findRequiredViewAsType(source, R.id.d3, "field 'mTitle1Tv'", TextView.class);
    target.mContent1Tv = Utils.findRequiredViewAsType(source, R.id.X2, "field 'mContent1Tv'", TextView.class);
    target.mDecLayout2 = Utils.findRequiredViewAsType(source, R.id.b3, "field 'mDecLayout2'", LinearLayout.class);
    target.mTitle2Tv = Utils.findRequiredViewAsType(source, R.id.e3, "field 'mTitle2Tv'", TextView.class);
    target.mContent2Tv = Utils.findRequiredViewAsType(source, R.id.Y2, "field 'mContent2Tv'", TextView.class);
    target.mDecLayout3 = Utils.findRequiredViewAsType(source, R.id.c3, "field 'mDecLayout3'", LinearLayout.class);
    target.mTitle3Tv = Utils.findRequiredViewAsType(source, R.id.f3, "field 'mTitle3Tv'", TextView.class);
    target.mContent3Tv = Utils.findRequiredViewAsType(source, R.id.Z2, "field 'mContent3Tv'", TextView.class);
    // One lookup supplies both the mContactUsTv field and the onClickContact handler.
    view = Utils.findRequiredView(source, R.id.Y0, "field 'mContactUsTv' and method 'onClickContact'");
    target.mContactUsTv = Utils.castView(view, R.id.Y0, "field 'mContactUsTv'", TextView.class);
    view2366 = view;
    // The debouncing listener drops rapid repeat taps, so a double tap opens the support screen
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35Device4GFailedReasonActivity target = this.target;
    // A second unbind throws. The activity avoids this by clearing its unbinder after the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is set to null, so the activity holds no views after unbind.
    target.mDecLayout1 = null;
    target.mTitle1Tv = null;
    target.mContent1Tv = null;
    target.mDecLayout2 = null;
    target.mTitle2Tv = null;
    target.mContent2Tv = null;
    target.mDecLayout3 = null;
    target.mTitle3Tv = null;
    target.mContent3Tv = null;
    target.mContactUsTv = null;

    view2366.setOnClickListener(null);
    view2366 = null;
  }
}
