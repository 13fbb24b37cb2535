/*
 * Connects CalendarPopupDialog's annotated fields and click methods to views in its root: the
 * title, today label and calendar view become fields, and the today, previous and next views call
 * onTodayClicked, onPreviousClicked and onNextClicked through debouncing listeners. unbind clears
 * those fields and listeners and may run only once; a second call throws.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.calendarview.CalendarView;
import com.bravora.modulemain.R;

public class CalendarPopupDialog_ViewBinding implements Unbinder {

  private CalendarPopupDialog target;

  /**
   * Kept only so unbind can remove their click listeners.
   */
  private View todayView;
  private View previousView;
  private View nextView;

  @UiThread
  public CalendarPopupDialog_ViewBinding(final CalendarPopupDialog target, View source) {
    this.target = target;

    target.mTitleDateTv = Utils.findRequiredViewAsType(source, R.id.V4, "field 'mTitleDateTv'", TextView.class);
    // The today view is both a field and a click target, so it is looked up once and then cast.
    View view = Utils.findRequiredView(source, R.id.ny, "field 'todayTv' and method 'onTodayClicked'");
    target.todayTv = Utils.castView(view, R.id.ny, "field 'todayTv'", TextView.class);
    todayView = view;
    // DebouncingOnClickListener ignores rapid repeat taps, so one tap scrolls once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onTodayClicked(clickedView);
      }
    });
    target.mCalendarView = Utils.findRequiredViewAsType(source, R.id.G1, "field 'mCalendarView'", CalendarView.class);
    previousView = Utils.findRequiredView(source, R.id.Vr, "method 'onPreviousClicked'");
    previousView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onPreviousClicked(clickedView);
      }
    });
    nextView = Utils.findRequiredView(source, R.id.mn, "method 'onNextClicked'");
    nextView.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View clickedView) {
        target.onNextClicked(clickedView);
      }
    });
  }

  @CallSuper
  public void unbind() {
    CalendarPopupDialog target = this.target;
    // A null target marks bindings already cleared, which is why a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleDateTv = null;
    target.todayTv = null;
    target.mCalendarView = null;

    todayView.setOnClickListener(null);
    todayView = null;
    previousView.setOnClickListener(null);
    previousView = null;
    nextView.setOnClickListener(null);
    nextView = null;
  }
}
