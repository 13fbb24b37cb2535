/*
 * Wires a FootActionViewHolder to its inflated footer row through ButterKnife. The constructor
 * looks up four required buttons in the source view and stores each one both in the holder's field
 * and in a private view field. It then routes each button's clicks through a
 * DebouncingOnClickListener to the holder's matching click method. unbind reverses this by
 * clearing the holder's fields and the click listeners, and it may run only once per binding.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.resid.R$id;

public class X35AlertMessageAdapter$FootActionViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private X35AlertMessageAdapter.FootActionViewHolder target;

  /**
   * Kept apart from the holder's button field so unbind can still detach the listener after it has
   * nulled that field.
   */
  private View onlyLastBtnView;

  private View onlyNextBtnView;

  private View lastBtnView;

  private View nextBtnView;

  @UiThread
  public X35AlertMessageAdapter$FootActionViewHolder_ViewBinding(
      final X35AlertMessageAdapter.FootActionViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method from this description, when the id is
    // absent, so a layout without this button cannot be bound.
    view = Utils.findRequiredView(source, R$id.id_Sb, "field 'mOnlyLastBtn' and method 'clickOnlyLastAction'");
    target.mOnlyLastBtn = Utils.castView(view, R$id.id_Sb, "field 'mOnlyLastBtn'", Button.class);
    onlyLastBtnView = view;
    // The debounced listener filters rapid repeat clicks, then passes the tapped view on to the
    // holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOnlyLastAction(v);
      }
    });
    view = Utils.findRequiredView(source, R$id.id_Tb, "field 'mOnlyNextBtn' and method 'clickOnlyNextAction'");
    target.mOnlyNextBtn = Utils.castView(view, R$id.id_Tb, "field 'mOnlyNextBtn'", Button.class);
    onlyNextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOnlyNextAction(v);
      }
    });
    view = Utils.findRequiredView(source, R$id.id_Qb, "field 'mLastBtn' and method 'clickLastAction'");
    target.mLastBtn = Utils.castView(view, R$id.id_Qb, "field 'mLastBtn'", Button.class);
    lastBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLastAction(v);
      }
    });
    view = Utils.findRequiredView(source, R$id.id_Rb, "field 'mNextBtn' and method 'clickNextAction'");
    target.mNextBtn = Utils.castView(view, R$id.id_Rb, "field 'mNextBtn'", Button.class);
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNextAction(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35AlertMessageAdapter.FootActionViewHolder target = this.target;
    // A second unbind throws instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOnlyLastBtn = null;
    target.mOnlyNextBtn = null;
    target.mLastBtn = null;
    target.mNextBtn = null;

    // Detaching each listener drops the anonymous class's reference to the holder, so the buttons
    // no longer keep it reachable.
    onlyLastBtnView.setOnClickListener(null);
    onlyLastBtnView = null;
    onlyNextBtnView.setOnClickListener(null);
    onlyNextBtnView = null;
    lastBtnView.setOnClickListener(null);
    lastBtnView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
  }
}
