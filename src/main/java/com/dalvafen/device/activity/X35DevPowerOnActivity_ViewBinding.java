/*
 * Connects X35DevPowerOnActivity to its layout with ten view fields and four click handlers. Three
 * clickable views are also stored in activity fields, and the cancel view is bound only for its
 * handler. Every click goes through a debouncing listener to the activity method of the same name.
 * unbind clears the fields and removes the listeners from the four views kept here.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35DevPowerOnActivity_ViewBinding implements Unbinder {
  private X35DevPowerOnActivity target;

  /**
   * These references are kept only so that unbind can remove the click listeners later.
   */
  private View viewSelect;

  private View viewNext;

  private View viewQuestion;

  private View viewCancel;

  @UiThread
  public X35DevPowerOnActivity_ViewBinding(final X35DevPowerOnActivity target, View source) {
    this.target = target;

    View view;
    target.mDeviceIv = Utils.findRequiredViewAsType(source, R.id.U1, "field 'mDeviceIv'", ImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.f1, "field 'mContentTv'", TextView.class);
    target.mConsumerTv = Utils.findRequiredViewAsType(source, R.id.X0, "field 'mConsumerTv'", TextView.class);
    target.mIdTv = Utils.findRequiredViewAsType(source, R.id.N3, "field 'mIdTv'", TextView.class);
    // The view is looked up once, then cast for the field, because the same view is both a field
    // and a click source.
    view = Utils.findRequiredView(source, R.id.K7, "field 'mSelectLl' and method 'onClickSelect'");
    target.mSelectLl = Utils.castView(view, R.id.K7, "field 'mSelectLl'", LinearLayout.class);
    viewSelect = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so onClickSelect is not run twice by a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelect(p0);
      }
    });
    target.mSelectIv = Utils.findRequiredViewAsType(source, R.id.J7, "field 'mSelectIv'", ImageView.class);
    target.mSelectTv = Utils.findRequiredViewAsType(source, R.id.L7, "field 'mSelectTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.g5, "field 'mNextTv' and method 'onClickNext'");
    target.mNextTv = Utils.castView(view, R.id.g5, "field 'mNextTv'", TextView.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.E6, "field 'mQuestionIv' and method 'onClickQuestion'");
    target.mQuestionIv = Utils.castView(view, R.id.E6, "field 'mQuestionIv'", ImageView.class);
    viewQuestion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuestion(p0);
      }
    });
    target.mFlashLightTv = Utils.findRequiredViewAsType(source, R.id.q3, "field 'mFlashLightTv'", TextView.class);
    // This view is found only so its click can reach onClickCancel; no activity field stores it.
    view = Utils.findRequiredView(source, R.id.X, "method 'onClickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DevPowerOnActivity target = this.target;
    // Calling unbind twice throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceIv = null;
    target.mContentTv = null;
    target.mConsumerTv = null;
    target.mIdTv = null;
    target.mSelectLl = null;
    target.mSelectIv = null;
    target.mSelectTv = null;
    target.mNextTv = null;
    target.mQuestionIv = null;
    target.mFlashLightTv = null;

    // Each stored view has its listener removed before the reference is dropped, so the views no
    // longer call into the activity.
    viewSelect.setOnClickListener(null);
    viewSelect = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewQuestion.setOnClickListener(null);
    viewQuestion = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
