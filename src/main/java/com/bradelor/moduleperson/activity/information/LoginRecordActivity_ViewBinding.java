/*
 * Binds the login record screen's views into LoginRecordActivity's fields by id, casting each one
 * to its declared type. Clicks on the reload text go through a debounced listener to the
 * activity's onClick. A lookup fails when an id is missing from the layout under the given root.
 * unbind nulls all eleven view fields and detaches the reload listener. It may run only once: a
 * second call throws IllegalStateException.
 */
package com.bradelor.moduleperson.activity.information;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class LoginRecordActivity_ViewBinding implements Unbinder {
  private LoginRecordActivity target;

  /**
   * Holds the reload view so unbind can still remove its listener after the activity's mReload
   * field has been cleared.
   */
  private View reloadView;

  @UiThread
  public LoginRecordActivity_ViewBinding(final LoginRecordActivity target, View source) {
    this.target = target;

    View view;
    target.tvSuggest = Utils.findRequiredViewAsType(source, R.id.tv_suggest, "field 'tvSuggest'", TextView.class);
    target.loginLogRecyclerview = Utils.findRequiredViewAsType(source, R.id.login_log_recyclerview, "field 'loginLogRecyclerview'", RecyclerView.class);
    target.loginLogRefresh = Utils.findRequiredViewAsType(source, R.id.login_log_refresh, "field 'loginLogRefresh'", SwipeRefreshLayout.class);
    target.logLayout = Utils.findRequiredViewAsType(source, R.id.log_layout, "field 'logLayout'", LinearLayout.class);
    target.mImgNoLog = Utils.findRequiredViewAsType(source, R.id.img_no_log, "field 'mImgNoLog'", ImageView.class);
    target.mTvNoLog = Utils.findRequiredViewAsType(source, R.id.tv_no_log, "field 'mTvNoLog'", TextView.class);
    target.mLayoutNoLog = Utils.findRequiredViewAsType(source, R.id.layout_no_log, "field 'mLayoutNoLog'", RelativeLayout.class);
    target.mImgNoNet = Utils.findRequiredViewAsType(source, R.id.img_no_net, "field 'mImgNoNet'", ImageView.class);
    target.mTvNoNet = Utils.findRequiredViewAsType(source, R.id.tv_no_net, "field 'mTvNoNet'", TextView.class);
    // Fetched as a plain View first because it serves both as the mReload field and as the click
    // target. The description names both uses for the missing-id error message.
    view = Utils.findRequiredView(source, R.id.reload, "field 'mReload' and method 'onClick'");
    target.mReload = Utils.castView(view, R.id.reload, "field 'mReload'", TextView.class);
    reloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The clicked view is not passed on, because the activity's onClick takes no parameter.
        target.onClick();
      }
    });
    target.mLayoutNoNet = Utils.findRequiredViewAsType(source, R.id.layout_no_net, "field 'mLayoutNoNet'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginRecordActivity target = this.target;
    // Guards against unbinding twice. target is cleared before the fields are, so any repeat call
    // hits this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSuggest = null;
    target.loginLogRecyclerview = null;
    target.loginLogRefresh = null;
    target.logLayout = null;
    target.mImgNoLog = null;
    target.mTvNoLog = null;
    target.mLayoutNoLog = null;
    target.mImgNoNet = null;
    target.mTvNoNet = null;
    target.mReload = null;
    target.mLayoutNoNet = null;

    // Detaching the listener drops the reference it holds to the activity.
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
