/*
 * Wires TimerScheduleActivity's eight annotated view fields to views found by id in the content
 * view. It sends the back arrow's clicks, through a debouncing listener, to onBackClicked. Each
 * lookup fails at bind time if the layout lacks the id or the view has another type. unbind nulls
 * those fields and removes the click listener.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.DragRecyclerView;

public class TimerScheduleActivity_ViewBinding implements Unbinder {
  private TimerScheduleActivity target;

  /**
   * Held only so unbind can detach the listener placed on the back arrow.
   */
  private View backView;

  @UiThread
  public TimerScheduleActivity_ViewBinding(final TimerScheduleActivity target, View source) {
    this.target = target;

    View view;
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'mCommonTitleTv'", TextView.class);
    target.mPrompt1Tv = Utils.findRequiredViewAsType(source, R.id.tv_prompt1, "field 'mPrompt1Tv'", TextView.class);
    target.mPrompt3Tv = Utils.findRequiredViewAsType(source, R.id.tv_prompt3, "field 'mPrompt3Tv'", TextView.class);
    target.mScheduleCv = Utils.findRequiredViewAsType(source, R.id.cv_schedule, "field 'mScheduleCv'", CardView.class);
    target.mHourRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_hour, "field 'mHourRecyclerView'", DragRecyclerView.class);
    target.mHourIndicateLeftTv = Utils.findRequiredViewAsType(source, R.id.tv_hour_indicate_left, "field 'mHourIndicateLeftTv'", TextView.class);
    target.mHourIndicateRightTv = Utils.findRequiredViewAsType(source, R.id.tv_hour_indicate_right, "field 'mHourIndicateRightTv'", TextView.class);
    target.mDayTabTl = Utils.findRequiredViewAsType(source, R.id.tl_day, "field 'mDayTabTl'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClicked'");
    backView = view;
    // The debouncing listener keeps rapid repeated taps from running onBackClicked, which saves
    // and finishes, several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimerScheduleActivity target = this.target;
    // A null target marks the bindings as already released, so a repeated unbind fails rather than
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mPrompt1Tv = null;
    target.mPrompt3Tv = null;
    target.mScheduleCv = null;
    target.mHourRecyclerView = null;
    target.mHourIndicateLeftTv = null;
    target.mHourIndicateRightTv = null;
    target.mDayTabTl = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
