/*
 * Connects QrPairFailedActivity's annotated fields and two click handlers to views under a given
 * root. Each view is required by id, and clicks pass through debouncing listeners into
 * onOtherClicked and onKnowClicked. unbind nulls the fields, detaches the listeners and can run
 * only once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class QrPairFailedActivity_ViewBinding implements Unbinder {
  private QrPairFailedActivity target;

  private View viewOtherType;

  private View viewJustKnow;

  @UiThread
  public QrPairFailedActivity_ViewBinding(final QrPairFailedActivity target, View source) {
    this.target = target;

    View view;
    target.mOtherTypeTipsTv = Utils.findRequiredViewAsType(source, R.id.other_type_tips_tv, "field 'mOtherTypeTipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.other_type_tv, "field 'mOtherTypeTv' and method 'onOtherClicked'");
    target.mOtherTypeTv = Utils.castView(view, R.id.other_type_tv, "field 'mOtherTypeTv'", TextView.class);
    viewOtherType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.just_know_tv, "field 'mJustKnowTv' and method 'onKnowClicked'");
    target.mJustKnowTv = Utils.castView(view, R.id.just_know_tv, "field 'mJustKnowTv'", TextView.class);
    viewJustKnow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onKnowClicked();
      }
    });
    // The three description views are collected in id order. That order is what lets updateContent
    // pair them by index with the description string ids.
    target.mDescriptionsTv = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.description_1_tv, "field 'mDescriptionsTv'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.description_2_tv, "field 'mDescriptionsTv'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.description_3_tv, "field 'mDescriptionsTv'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    QrPairFailedActivity target = this.target;
    // Clearing target first makes a repeated unbind throw instead of touching the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOtherTypeTipsTv = null;
    target.mOtherTypeTv = null;
    target.mJustKnowTv = null;
    target.mDescriptionsTv = null;

    // Listeners are removed from the views kept at bind time, since the activity's fields are
    // already null.
    viewOtherType.setOnClickListener(null);
    viewOtherType = null;
    viewJustKnow.setOnClickListener(null);
    viewJustKnow = null;
  }
}
