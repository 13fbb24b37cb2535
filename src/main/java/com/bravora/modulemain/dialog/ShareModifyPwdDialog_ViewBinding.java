/*
 * Binds the title, content, password field and commit button of ShareModifyPwdDialog by id with
 * type checks, and sends commit-button clicks to commit. unbind nulls those fields, detaches the
 * listener and throws if it is called twice.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class ShareModifyPwdDialog_ViewBinding implements Unbinder {
  private ShareModifyPwdDialog target;

  private View commitBtnView;

  @UiThread
  public ShareModifyPwdDialog_ViewBinding(final ShareModifyPwdDialog target, View source) {
    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.Lx, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.a4, "field 'mContent'", TextView.class);
    target.mSharePwdEdt = Utils.findRequiredViewAsType(source, R.id.yv, "field 'mSharePwdEdt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.W3, "field 'mCommitBtn' and method 'commit'");
    target.mCommitBtn = Utils.castView(view, R.id.W3, "field 'mCommitBtn'", TextView.class);
    commitBtnView = view;
    // The debounce drops rapid repeat taps, so commit runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareModifyPwdDialog target = this.target;
    // target being null means bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mSharePwdEdt = null;
    target.mCommitBtn = null;

    commitBtnView.setOnClickListener(null);
    commitBtnView = null;
  }
}
