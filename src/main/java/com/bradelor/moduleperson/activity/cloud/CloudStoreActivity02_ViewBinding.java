/*
 * Binds the activity's views from a source view and wires two click listeners: the back image
 * calls onClick, and the reload text calls onClickReload with the clicked view. Each lookup uses
 * ButterKnife's required-view helpers, which throw if an id is missing or of the wrong type and
 * name the field in the message. unbind reverses this by clearing the stored target, nulling every
 * bound field and removing both listeners. A second call to unbind throws IllegalStateException.
 */
package com.bradelor.moduleperson.activity.cloud;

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

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.HorizontalProgressBar;

public class CloudStoreActivity02_ViewBinding implements Unbinder {
  private CloudStoreActivity02 activity;

  /**
   * The back and reload views are kept here so unbind can still remove their listeners after the
   * target's fields are nulled.
   */
  private View backView;

  private View reloadView;

  @UiThread
  public CloudStoreActivity02_ViewBinding(CloudStoreActivity02 target, View source) {
    this.activity = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.back_iv, "field 'mBack'", ImageView.class);
    this.backView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.load_progress, "field 'mProgress'", ProgressBar.class);
    target.mLayoutLoad = Utils.findRequiredViewAsType(source, R.id.layout_load, "field 'mLayoutLoad'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mErrorPageLl = Utils.findRequiredViewAsType(source, R.id.error_page_ll, "field 'mErrorPageLl'", LinearLayout.class);
    target.mErrorDesTv = Utils.findRequiredViewAsType(source, R.id.error_des_tv, "field 'mErrorDesTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.reload_tv, "field 'mReloadTv' and method 'onClickReload'");
    target.mReloadTv = Utils.castView(view, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    this.reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReload(v);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.horizontal_progress_bar, "field 'mProgressBar'", HorizontalProgressBar.class);
    // mTitleLine is bound as a plain View, with no cast.
    target.mTitleLine = Utils.findRequiredView(source, R.id.title_line, "field 'mTitleLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudStoreActivity02 target = this.activity;
    // Clearing activity right after this check means a second unbind finds null and throws,
    // instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mBack = null;
    target.mProgress = null;
    target.mLayoutLoad = null;
    target.mWebView = null;
    target.mErrorPageLl = null;
    target.mErrorDesTv = null;
    target.mReloadTv = null;
    target.mProgressBar = null;
    target.mTitleLine = null;

    // Listeners are removed through the saved views because the target's matching fields are
    // already null at this point.
    this.backView.setOnClickListener(null);
    this.backView = null;
    this.reloadView.setOnClickListener(null);
    this.reloadView = null;
  }
}
