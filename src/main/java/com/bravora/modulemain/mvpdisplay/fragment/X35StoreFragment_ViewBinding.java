/*
 * Fills the store fragment's view fields from the inflated layout by resource id. It also attaches
 * debounced click listeners on the back, forward and refresh frames that call the fragment's
 * matching handlers. The three clickable views are kept so unbind can detach their listeners and
 * null every field. unbind may run only once.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35StoreFragment_ViewBinding implements Unbinder {
  private X35StoreFragment target;

  private View view2;

  private View view3;

  private View view4;

  @UiThread
  public X35StoreFragment_ViewBinding(final X35StoreFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // text names the field or method in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.title_bg_fl, "field 'mTitleBgFl'", FrameLayout.class);
    target.mTitleBackFl = Utils.findRequiredViewAsType(source, R.id.title_back_fl, "field 'mTitleBackFl'", FrameLayout.class);
    target.mTitleStoreFl = Utils.findRequiredViewAsType(source, R.id.title_store_fl, "field 'mTitleStoreFl'", FrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.store_web_view, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.title_store_back_fl, "method 'onClickStoreBack'");
    view2 = view;
    // Repeat clicks that arrive before the listener re-enables are dropped, so a quick double tap
    // reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStoreBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_store_next_fl, "method 'onClickStoreNext'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStoreNext(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.title_store_refresh_fl, "method 'onClickStoreRefresh'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStoreRefresh(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35StoreFragment target = this.target;
    // target doubles as the bound flag: a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTitleBgFl = null;
    target.mTitleBackFl = null;
    target.mTitleStoreFl = null;
    target.mWebView = null;

    // Clearing the listeners releases the anonymous classes, each of which holds the fragment.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
  }
}
