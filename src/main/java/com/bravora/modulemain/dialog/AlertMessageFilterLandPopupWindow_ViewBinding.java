/*
 * Attaches an AlertMessageFilterLandPopupWindow to its inflated layout. The constructor stores the
 * required RecyclerView in the target's field and gives three views click listeners that call the
 * target's cancel, check-all and confirm handlers. Those three views are kept so unbind can detach
 * them later. Construct once with the layout root, then call unbind at most once, since a second
 * call throws.
 */
package com.bravora.modulemain.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class AlertMessageFilterLandPopupWindow_ViewBinding implements Unbinder {
  private AlertMessageFilterLandPopupWindow target;

  /**
   * Kept only so unbind can clear this view's listener; the next two fields serve the same
   * purpose.
   */
  private View viewCancel;

  private View viewCheckAll;

  private View viewConfirm;

  @UiThread
  public AlertMessageFilterLandPopupWindow_ViewBinding(AlertMessageFilterLandPopupWindow target,
      View source) {
    this.target = target;

    View view;
    // A missing view, or one of another type, makes findRequiredViewAsType throw, so this
    // constructor fails rather than leaving the field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.Jt, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.P1, "method 'onCancelClicked'");
    viewCancel = view;
    // The debouncing listener lets one click through and ignores further clicks until a posted
    // reset runs on the main thread, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.g2, "method 'onCheckAllClicked'");
    viewCheckAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckAllClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.V3, "method 'onConfirmClicked'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertMessageFilterLandPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that any later unbind fails at the check above instead of
    // touching views that were already released.
    this.target = null;

    target.mRecyclerView = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewCheckAll.setOnClickListener(null);
    viewCheckAll = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
