/*
 * Binds the views of a CloudStoreActivity03 layout into the activity's fields and connects two of
 * them, the back image and the reload text, to the activity's handlers through debouncing
 * listeners. The constructor throws if any required id is missing or of the wrong class. unbind
 * may run once; it clears all ten fields, then both listeners.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.webkit.WebView;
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

public class CloudStoreActivity03_ViewBinding implements Unbinder {
  private CloudStoreActivity03 target;

  /**
   * Views kept only so unbind can detach their listeners after the activity fields are cleared.
   */
  private View backClickView;

  private View reloadClickView;

  @UiThread
  public CloudStoreActivity03_ViewBinding(CloudStoreActivity03 target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.V0, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.V0, "field 'mBack'", ImageView.class);
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClick takes no argument, so the tapped view that doClick receives is dropped here.
        target.onClick();
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.ss, "field 'mProgress'", ProgressBar.class);
    target.mLayoutLoad = Utils.findRequiredViewAsType(source, R.id.Wi, "field 'mLayoutLoad'", LinearLayout.class);
    // The WebView must be present under this id; findRequiredViewAsType throws rather than leaving
    // mWebView null.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.m3, "field 'mWebView'", WebView.class);
    target.mErrorPageLl = Utils.findRequiredViewAsType(source, R.id.JA, "field 'mErrorPageLl'", LinearLayout.class);
    target.mErrorDesTv = Utils.findRequiredViewAsType(source, R.id.Za, "field 'mErrorDesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.St, "field 'mReloadTv' and method 'onClickReload'");
    target.mReloadTv = Utils.castView(view, R.id.St, "field 'mReloadTv'", TextView.class);
    reloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike the back handler, onClickReload receives the tapped reload text as v.
        target.onClickReload(v);
      }
    });
    target.mErrorTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mErrorTitleTv'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.td, "field 'mProgressBar'", HorizontalProgressBar.class);
    // Bound as a plain View, so only its presence is checked and no cast to a narrower class
    // happens.
    target.mTitleLine = Utils.findRequiredView(source, R.id.z3, "field 'mTitleLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudStoreActivity03 target = this.target;
    // A second call throws here because the first call already nulled this.target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mProgress = null;
    target.mLayoutLoad = null;
    target.mWebView = null;
    target.mErrorPageLl = null;
    target.mErrorDesTv = null;
    target.mReloadTv = null;
    target.mErrorTitleTv = null;
    target.mProgressBar = null;
    target.mTitleLine = null;

    // Detached through the saved views, since the activity fields holding the same views were
    // nulled just above.
    backClickView.setOnClickListener(null);
    backClickView = null;
    reloadClickView.setOnClickListener(null);
    reloadClickView = null;
  }
}
