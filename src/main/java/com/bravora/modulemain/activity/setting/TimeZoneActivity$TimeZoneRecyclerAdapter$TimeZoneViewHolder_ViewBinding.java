/*
 * Binds a time zone row's two text views and its container click to the holder passed in, and
 * undoes that on unbind. The constructor looks each view up by id in the row view and fails if one
 * is missing. The container's clicks go through a debouncing listener to onClickBg.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class TimeZoneActivity$TimeZoneRecyclerAdapter$TimeZoneViewHolder_ViewBinding implements Unbinder {
  private TimeZoneActivity.TimeZoneRecyclerAdapter.TimeZoneViewHolder target;

  /**
   * Kept so unbind can remove the click listener it set on the row container.
   */
  private View bgView;

  @UiThread
  public TimeZoneActivity$TimeZoneRecyclerAdapter$TimeZoneViewHolder_ViewBinding(final TimeZoneActivity.TimeZoneRecyclerAdapter.TimeZoneViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.itemTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'itemTitleTv'", TextView.class);
    target.itemContentTv = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'itemContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_container, "method 'onClickBg'");
    bgView = view;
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
    TimeZoneActivity.TimeZoneRecyclerAdapter.TimeZoneViewHolder target = this.target;
    // The first unbind nulls target, so a second call lands here and throws instead of clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTitleTv = null;
    target.itemContentTv = null;

    bgView.setOnClickListener(null);
    bgView = null;
  }
}
