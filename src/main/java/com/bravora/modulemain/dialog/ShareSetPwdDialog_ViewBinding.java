/*
 * Binds the title, content, cancel and commit buttons and the line view of ShareSetPwdDialog by id
 * with type checks. Cancel clicks go to cancle and commit clicks go to conmit, each through a
 * debouncing listener. unbind nulls the fields and detaches both listeners; a second call throws
 * IllegalStateException.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class ShareSetPwdDialog_ViewBinding implements Unbinder {
  private ShareSetPwdDialog target;

  private View cancelView;

  private View commitView;

  @UiThread
  public ShareSetPwdDialog_ViewBinding(final ShareSetPwdDialog dialog, View source) {
    this.target = dialog;

    View commitBtn;
    View cancelBtn;
    dialog.mTitle = Utils.findRequiredViewAsType(source, R.id.Lx, "field 'mTitle'", TextView.class);
    dialog.mContent = Utils.findRequiredViewAsType(source, R.id.a4, "field 'mContent'", TextView.class);
    cancelBtn = Utils.findRequiredView(source, R.id.O1, "field 'cancel_btn' and method 'cancle'");
    dialog.cancel_btn = Utils.castView(cancelBtn, R.id.O1, "field 'cancel_btn'", TextView.class);
    this.cancelView = cancelBtn;
    // Debouncing ignores a repeat tap until the current one is handled, so cancle is not run
    // twice.
    cancelBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        dialog.cancle(view);
      }
    });
    commitBtn = Utils.findRequiredView(source, R.id.W3, "field 'conmit_btn' and method 'conmit'");
    dialog.conmit_btn = Utils.castView(commitBtn, R.id.W3, "field 'conmit_btn'", TextView.class);
    this.commitView = commitBtn;
    // Without debouncing, a fast double tap could open two password-input dialogs from conmit.
    commitBtn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        dialog.conmit(view);
      }
    });
    dialog.line = Utils.findRequiredViewAsType(source, R.id.Fj, "field 'line'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareSetPwdDialog target = this.target;
    // The target is nulled first, so a second call takes the else branch and throws.
    if (target != null) {
      this.target = null;
      target.mTitle = null;
      target.mContent = null;
      target.cancel_btn = null;
      target.conmit_btn = null;
      target.line = null;
      // Detaching the listeners stops their anonymous classes from reaching the dialog after
      // unbind.
      this.cancelView.setOnClickListener(null);
      this.cancelView = null;
      this.commitView.setOnClickListener(null);
      this.commitView = null;

    } else {
      throw new IllegalStateException("Bindings already cleared.");
    }
  }
}
