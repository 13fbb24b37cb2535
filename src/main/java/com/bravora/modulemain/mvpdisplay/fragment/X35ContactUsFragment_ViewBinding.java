/*
 * Connects X35ContactUsFragment to its layout. It resolves the three contact rows and the title
 * views into the fragment's fields. Each row gets a debounced click listener that calls
 * onClickCall, onClickFaceBook or onClickHelpAndFeedBack. Those rows are kept so that unbind,
 * which may be called only once, can remove the listeners and clear the fields.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35ContactUsFragment_ViewBinding implements Unbinder {
  private X35ContactUsFragment target;

  private View callUsView;

  private View facebookView;

  private View mailView;

  @UiThread
  public X35ContactUsFragment_ViewBinding(final X35ContactUsFragment target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws IllegalStateException, naming the field and method
    // given in the quoted text.
    view = Utils.findRequiredView(source, R.id.Be, "field 'mCallUsLl' and method 'onClickCall'");
    target.mCallUsLl = Utils.castView(view, R.id.Be, "field 'mCallUsLl'", LinearLayout.class);
    callUsView = view;
    // The debouncing listener drops a click that comes while an earlier debounced click is still
    // pending, so a double tap opens the dialer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.ff, "field 'mFacebookLl' and method 'onClickFaceBook'");
    target.mFacebookLl = Utils.castView(view, R.id.ff, "field 'mFacebookLl'", LinearLayout.class);
    facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFaceBook();
      }
    });
    view = Utils.findRequiredView(source, R.id.Sf, "field 'mMailLl' and method 'onClickHelpAndFeedBack'");
    target.mMailLl = Utils.castView(view, R.id.Sf, "field 'mMailLl'", LinearLayout.class);
    mailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHelpAndFeedBack();
      }
    });
    // The title views are bound as fields only and get no listener.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mTitleTv'", TextView.class);
    target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mTitleBgFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35ContactUsFragment target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallUsLl = null;
    target.mFacebookLl = null;
    target.mMailLl = null;
    target.mTitleTv = null;
    target.mTitleBgFl = null;

    // Removing each listener releases the fragment captured by that anonymous listener.
    callUsView.setOnClickListener(null);
    callUsView = null;
    facebookView.setOnClickListener(null);
    facebookView = null;
    mailView.setOnClickListener(null);
    mailView = null;
  }
}
