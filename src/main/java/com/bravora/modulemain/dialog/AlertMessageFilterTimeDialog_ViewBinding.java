/*
 * Attaches an AlertMessageFilterTimeDialog to its inflated layout. It fills the day row, time
 * label, cancel and confirm fields, and gives the cancel, confirm and time-row views click
 * listeners that call the dialog's handlers. unbind clears those fields and listeners, and it
 * throws if called a second time.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class AlertMessageFilterTimeDialog_ViewBinding implements Unbinder {
  private AlertMessageFilterTimeDialog target;

  private View viewCancel;

  private View viewConfirm;

  private View viewTimeLayout;

  @UiThread
  public AlertMessageFilterTimeDialog_ViewBinding(AlertMessageFilterTimeDialog target,
      View source) {
    this.target = target;

    View view;
    target.mDateLl = Utils.findRequiredViewAsType(source, R.id.U4, "field 'mDateLl'", LinearLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.wz, "field 'mTvTime'", TextView.class);
    // One lookup serves both the field and the click handler; castView then checks that the view
    // is a TextView.
    view = Utils.findRequiredView(source, R.id.Gy, "field 'mTvCancel' and method 'onCancelClicked'");
    target.mTvCancel = Utils.castView(view, R.id.Gy, "field 'mTvCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Ky, "field 'mTvConfirm' and method 'onConfirmClicked'");
    target.mTvConfirm = Utils.castView(view, R.id.Ky, "field 'mTvConfirm'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClicked(v);
      }
    });
    // The time row is not stored on the target. It is kept here only so that unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.ux, "method 'onTimeLayoutClicked'");
    viewTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTimeLayoutClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertMessageFilterTimeDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before anything else means a repeated unbind hits the check above instead
    // of reaching the views.
    this.target = null;

    target.mDateLl = null;
    target.mTvTime = null;
    target.mTvCancel = null;
    target.mTvConfirm = null;

    // Removing the listeners drops the references to the dialog that the views hold through the
    // anonymous classes.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewTimeLayout.setOnClickListener(null);
    viewTimeLayout = null;
  }
}
