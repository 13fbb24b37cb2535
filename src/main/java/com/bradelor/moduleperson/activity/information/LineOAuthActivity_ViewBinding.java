/*
 * Wires the OAuth screen's views into LineOAuthActivity's fields. The constructor looks up each
 * required view by id under the given root, casts it to the field's type, and attaches debounced
 * click listeners to the reload and go-back buttons that call back into the activity. unbind
 * reverses this by nulling every field and detaching both listeners. It may run only once: a
 * second call throws IllegalStateException.
 */
package com.bradelor.moduleperson.activity.information;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.HorizontalProgressBar;

public class LineOAuthActivity_ViewBinding implements Unbinder {
  private LineOAuthActivity target;

  /**
   * Kept here so unbind can still detach the click listener after the activity's own reloadBtn
   * field has been nulled.
   */
  private View reloadBtnView;

  private View gobackBtnView;

  @UiThread
  public LineOAuthActivity_ViewBinding(final LineOAuthActivity target, View source) {
    this.target = target;

    View view;
    target.commonTitleBackIv = Utils.findRequiredViewAsType(source, R.id.common_title_back_iv, "field 'commonTitleBackIv'", ImageView.class);
    target.horizontalView = Utils.findRequiredViewAsType(source, R.id.horizontal_view, "field 'horizontalView'", HorizontalProgressBar.class);
    target.errorTv = Utils.findRequiredViewAsType(source, R.id.error_tv, "field 'errorTv'", TextView.class);
    // The reload button is fetched as a plain View and cast afterwards because it serves both as
    // the reloadBtn field and as the click target. The description string names both uses for the
    // error reported when the id is missing.
    view = Utils.findRequiredView(source, R.id.reload_btn, "field 'reloadBtn' and method 'onClickReload'");
    target.reloadBtn = Utils.castView(view, R.id.reload_btn, "field 'reloadBtn'", Button.class);
    reloadBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReload(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goback_btn, "field 'gobackBtn' and method 'onClickedBack'");
    target.gobackBtn = Utils.castView(view, R.id.goback_btn, "field 'gobackBtn'", Button.class);
    gobackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickedBack(v);
      }
    });
    target.webViewErrorLl = Utils.findRequiredViewAsType(source, R.id.web_view_error_ll, "field 'webViewErrorLl'", LinearLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LineOAuthActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind fails loudly
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTitleBackIv = null;
    target.horizontalView = null;
    target.errorTv = null;
    target.reloadBtn = null;
    target.gobackBtn = null;
    target.webViewErrorLl = null;
    target.mWebView = null;

    // Removing the listeners drops the anonymous listeners, which capture the activity, from the
    // views.
    reloadBtnView.setOnClickListener(null);
    reloadBtnView = null;
    gobackBtnView.setOnClickListener(null);
    gobackBtnView = null;
  }
}
