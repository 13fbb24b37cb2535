/*
 * Connects an OfficialAccountRechargeActivity to the views of its inflated layout. The constructor
 * looks up each view by resource id and assigns it to the matching activity field. It also
 * attaches debouncing click listeners to the back and reload views. unbind reverses all of this.
 * The layout must already be in place when the binding is built, and unbind may run only once,
 * because a second call throws.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.HorizontalProgressBar;
import com.bravora.modulemain.R;

public class OfficialAccountRechargeActivity_ViewBinding implements Unbinder {
  private OfficialAccountRechargeActivity target;

  /**
   * The back and reload views are kept here as well as in the activity fields, so unbind can still
   * detach their listeners after the activity fields have been nulled.
   */
  private View mBackView;

  private View mReloadView;

  @UiThread
  public OfficialAccountRechargeActivity_ViewBinding(OfficialAccountRechargeActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, naming the field and method in its message,
    // when the id is absent from source. castView then throws if the view is not an ImageView, so
    // a layout mismatch fails at bind time rather than later as a null or cast error.
    view = Utils.findRequiredView(source, R.id.V0, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.V0, "field 'mBack'", ImageView.class);
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mCommonTitleTv'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.ss, "field 'mProgress'", ProgressBar.class);
    target.mLayoutLoad = Utils.findRequiredViewAsType(source, R.id.Wi, "field 'mLayoutLoad'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.Hn, "field 'mWebView'", WebView.class);
    target.mErrorPageLl = Utils.findRequiredViewAsType(source, R.id.JA, "field 'mErrorPageLl'", LinearLayout.class);
    target.mErrorDesTv = Utils.findRequiredViewAsType(source, R.id.Za, "field 'mErrorDesTv'", TextView.class);
    // The reload view passes the clicked view to onClickReload, while the back view above calls
    // onClick with no argument. Both listeners debounce, so a burst of taps yields one call.
    view = Utils.findRequiredView(source, R.id.St, "field 'mReloadTv' and method 'onClickReload'");
    target.mReloadTv = Utils.castView(view, R.id.St, "field 'mReloadTv'", TextView.class);
    mReloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReload(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.td, "field 'mProgressBar'", HorizontalProgressBar.class);
    target.mTitleLine = Utils.findRequiredView(source, R.id.z3, "field 'mTitleLine'");
    target.mCommonTitleBgFl = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mCommonTitleBgFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OfficialAccountRechargeActivity target = this.target;
    // target doubles as the bound flag: it is checked and then nulled before any field is cleared,
    // so a repeat call stops here with a clear message instead of a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mCommonTitleTv = null;
    target.mProgress = null;
    target.mLayoutLoad = null;
    target.mWebView = null;
    target.mErrorPageLl = null;
    target.mErrorDesTv = null;
    target.mReloadTv = null;
    target.mProgressBar = null;
    target.mTitleLine = null;
    target.mCommonTitleBgFl = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
    mReloadView.setOnClickListener(null);
    mReloadView = null;
  }
}
