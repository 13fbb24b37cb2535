/*
 * Connects the QR-code input screen's views to its activity: it fills the text field, confirm
 * button and title fields, and sends clicks on the confirm button and on the back area to the
 * activity's handlers. unbind undoes all of this once, and a second call throws.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

/**
 * View binding of QrCodeInputActivity (ButterKnife's generated form; the annotation processor is off).
 */
public class QrCodeInputActivity_ViewBinding implements Unbinder {
  private QrCodeInputActivity target;

  private View viewBack;

  private View viewConfirm;

  @UiThread
  public QrCodeInputActivity_ViewBinding(QrCodeInputActivity target) {
    // Binds against the window's decor view, so this must run after the content view is set, or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeInputActivity_ViewBinding(final QrCodeInputActivity target, View source) {
    this.target = target;

    View view;
    target.mInputEdt = Utils.findRequiredViewAsType(source, R.id.et_qr_input, "field 'mInputEdt'", EditText.class);
    // One lookup serves both the field and the click listener, and it is kept in viewConfirm so
    // unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.btn_qr_confirm, "field 'mConfirmBtn' and method 'onClickConfirm'");
    target.mConfirmBtn = Utils.castView(view, R.id.btn_qr_confirm, "field 'mConfirmBtn'", Button.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickConfirm();
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_qr_title, "field 'mTitleTv'", TextView.class);
    // ll_left has no field on the activity, so viewBack is the only reference unbind can use to
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.ll_left, "method 'onClickBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeInputActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputEdt = null;
    target.mConfirmBtn = null;
    target.mTitleTv = null;

    // The anonymous listeners capture target, so clearing them stops the views from holding the
    // activity after unbinding.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
