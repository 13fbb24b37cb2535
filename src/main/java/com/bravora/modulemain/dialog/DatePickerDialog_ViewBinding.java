/*
 * Attaches DatePickerDialog's annotated views and its previous-month and next-month handlers to
 * the inflated layout, and detaches them in unbind. The title and the calendar are plain lookups.
 * Each arrow is looked up once, stored as a field and given a click listener that passes the
 * clicked view on. unbind throws if run twice; otherwise it nulls the fields and removes both
 * listeners.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;

public class DatePickerDialog_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private DatePickerDialog target;

  private View leftIvView;

  private View rightIvView;

  @UiThread
  public DatePickerDialog_ViewBinding(final DatePickerDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted field, if the id is absent or the view has another
    // type.
    target.mTitleDateTv = Utils.findRequiredViewAsType(source, R.id.title_date_tv, "field 'mTitleDateTv'", TextView.class);
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.calendar_view, "field 'mCalendarView'", CalendarView.class);
    view = Utils.findRequiredView(source, R.id.left_iv, "field 'mLeftIv' and method 'onPreviousClicked'");
    target.mLeftIv = Utils.castView(view, R.id.left_iv, "field 'mLeftIv'", ImageView.class);
    leftIvView = view;
    // Debouncing drops a repeat click that arrives before the listener resets, so one tap pages
    // one month.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.right_iv, "field 'mRightIv' and method 'onNextClicked'");
    target.mRightIv = Utils.castView(view, R.id.right_iv, "field 'mRightIv'", ImageView.class);
    rightIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatePickerDialog target = this.target;
    // A second call throws rather than repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleDateTv = null;
    target.mCalendarView = null;
    target.mLeftIv = null;
    target.mRightIv = null;

    // Removing the listeners releases their references to the fragment.
    leftIvView.setOnClickListener(null);
    leftIvView = null;
    rightIvView.setOnClickListener(null);
    rightIvView = null;
  }
}
