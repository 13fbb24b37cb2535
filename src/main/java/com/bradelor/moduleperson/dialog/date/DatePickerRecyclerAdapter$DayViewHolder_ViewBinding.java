/*
 * Binds a DayViewHolder's three view fields to views in its item layout and routes clicks on the
 * background frame to onClickBg through a DebouncingOnClickListener. unbind clears the fields and
 * that listener and may run only once.
 */
package com.bradelor.moduleperson.dialog.date;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class DatePickerRecyclerAdapter$DayViewHolder_ViewBinding implements Unbinder {
  private DatePickerRecyclerAdapter.DayViewHolder target;

  private View viewItemBgFl;

  @UiThread
  public DatePickerRecyclerAdapter$DayViewHolder_ViewBinding(
      final DatePickerRecyclerAdapter.DayViewHolder target, View source) {
    this.target = target;

    View view;
    target.itemDayTv = Utils.findRequiredViewAsType(source, R.id.q5, "field 'itemDayTv'", TextView.class);
    target.itemPointIv = Utils.findRequiredViewAsType(source, R.id.p5, "field 'itemPointIv'", ImageView.class);
    // Butter Knife's findRequired calls throw if the id is missing from the layout. The frame is
    // both a field and the click source, so it is also kept in viewItemBgFl.
    view = Utils.findRequiredView(source, R.id.i5, "field 'itemBgFl' and method 'onClickBg'");
    target.itemBgFl = Utils.castView(view, R.id.i5, "field 'itemBgFl'", FrameLayout.class);
    viewItemBgFl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBg(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerRecyclerAdapter.DayViewHolder target = this.target;
    // A second unbind call fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDayTv = null;
    target.itemPointIv = null;
    target.itemBgFl = null;

    // The listener captures target, so it is removed to drop that reference.
    viewItemBgFl.setOnClickListener(null);
    viewItemBgFl = null;
  }
}
