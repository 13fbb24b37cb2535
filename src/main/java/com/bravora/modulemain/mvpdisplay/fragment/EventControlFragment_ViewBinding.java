/*
 * Binds the playback page's views and click handlers: the constructor finds each view by id in the
 * given source view, writes it into the page's fields, and attaches seven debounced click
 * listeners that forward to the page's handler methods. The date icon and date text both lead to
 * onDateClicked, previous and next change the day, the time text and the seek icon open time
 * choosing, and the help icon shows help. unbind must follow the constructor exactly once; it
 * nulls every field the constructor set and removes each listener, so the page and the views stop
 * referring to each other.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.DateTimeBarViewV3;
import com.bravora.modulemain.widget.PressedImageView;

/**
 * Binds the older live screen's playback page (layout c2) in ButterKnife's form, written from the
 * page's annotations.
 */
public class EventControlFragment_ViewBinding implements Unbinder {
  /**
   * The page receiving the views; non-null from the constructor until unbind, and null afterwards,
   * which marks the binding as spent.
   */
  private EventControlFragment target;
  /**
   * view0 to view6 remember each view given a click listener, in the order they are attached, so
   * unbind can remove exactly those seven listeners.
   */
  private View view0;
  private View view1;
  private View view2;
  private View view3;
  private View view4;
  private View view5;
  private View view6;

  @UiThread
  public EventControlFragment_ViewBinding(final EventControlFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from the layout or the view is not of the
    // stated class, so a layout change that drops one of these views fails at binding time.
    target.mPlaybackFunctionLl = Utils.findRequiredViewAsType(source, R.id.ll_playback_function, "field 'mPlaybackFunctionLl'", LinearLayout.class);
    target.mPlaybackLoadingLl = Utils.findRequiredViewAsType(source, R.id.ll_playback_loading, "field 'mPlaybackLoadingLl'", LinearLayout.class);
    target.mPlaybackTipLl = Utils.findRequiredViewAsType(source, R.id.ll_playback_tip, "field 'mPlaybackTipLl'", LinearLayout.class);
    target.mPlaybackNodataTipLv = Utils.findRequiredViewAsType(source, R.id.ll_playback_nodata_tip, "field 'mPlaybackNodataTipLv'", LinearLayout.class);
    target.mPlaybackNodataTip = Utils.findRequiredViewAsType(source, R.id.tv_playback_nodata_tip, "field 'mPlaybackNodataTip'", TextView.class);
    target.mPlaybackTimeSeekIv = Utils.findRequiredViewAsType(source, R.id.iv_playback_seek, "field 'mPlaybackTimeSeekIv'", ImageView.class);
    target.mPlaybackTimezoneRl = Utils.findRequiredViewAsType(source, R.id.rl_playback_timezone, "field 'mPlaybackTimezoneRl'", RelativeLayout.class);
    target.mDisplayFunctionControlRv = Utils.findRequiredViewAsType(source, R.id.jrv_display_functions, "field 'mDisplayFunctionControlRv'", JARecyclerView.class);
    target.mPlaybackTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_playback_text, "field 'mPlaybackTitleTv'", TextView.class);
    target.mPlaybackBuyTv = Utils.findRequiredViewAsType(source, R.id.tv_playback_buy, "field 'mPlaybackBuyTv'", TextView.class);
    target.mPlaybackDescriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_playback_description, "field 'mPlaybackDescriptionTv'", TextView.class);
    target.mPlaybackDescriptionIv = Utils.findRequiredViewAsType(source, R.id.iv_playback_play, "field 'mPlaybackDescriptionIv'", ImageView.class);
    target.mPlaybackTimeLayoutFl = Utils.findRequiredViewAsType(source, R.id.fl_playback_time_parent, "field 'mPlaybackTimeLayoutFl'", FrameLayout.class);
    target.mPlaybackVideoThumbnailFl = Utils.findRequiredViewAsType(source, R.id.fl_playback_video, "field 'mPlaybackVideoThumbnailFl'", FrameLayout.class);
    target.mPlaybackRecordTypeRg = Utils.findRequiredViewAsType(source, R.id.rg_playback_thumbnail_type, "field 'mPlaybackRecordTypeRg'", RadioGroup.class);
    target.mPlaybackCloudRecordRb = Utils.findRequiredViewAsType(source, R.id.rb_playback_thumbnail_cloud, "field 'mPlaybackCloudRecordRb'", RadioButton.class);
    target.mPlaybackTfRecordRb = Utils.findRequiredViewAsType(source, R.id.rb_playback_thumbnail_tf, "field 'mPlaybackTfRecordRb'", RadioButton.class);
    target.mPlaybackRecordDurationTv = Utils.findRequiredViewAsType(source, R.id.rtv_playback_thumbnail_duration, "field 'mPlaybackRecordDurationTv'", TextView.class);
    target.mPlaybackRecordThumbnailRv = Utils.findRequiredViewAsType(source, R.id.jrv_playback_thumbnail, "field 'mPlaybackRecordThumbnailRv'", JARecyclerView.class);
    target.mPlayBackHelpIv = Utils.findRequiredViewAsType(source, R.id.iv_playback_thumbnail_help, "field 'mPlayBackHelpIv'", PressedImageView.class);
    target.mPlaybackLoadingIv = Utils.findRequiredViewAsType(source, R.id.rtv_playback_loading, "field 'mPlaybackLoadingIv'", ImageView.class);
    target.mPlaybackLoadingTv = Utils.findRequiredViewAsType(source, R.id.tv_playback_loading_text, "field 'mPlaybackLoadingTv'", TextView.class);
    // The date-time bar is bound as the custom DateTimeBarViewV3, so the view with this id in the
    // layout must be of that class or a subclass.
    target.mDateTimeBar = Utils.findRequiredViewAsType(source, R.id.dtbv_display_date_time, "field 'mDateTimeBar'", DateTimeBarViewV3.class);
    target.mPlaybackDateTimeRl = Utils.findRequiredViewAsType(source, R.id.hsv_playback_datetime_parent, "field 'mPlaybackDateTimeRl'", HorizontalScrollView.class);
    target.mDisplayFunctionPlaybackDateTv = Utils.findRequiredViewAsType(source, R.id.tv_display_playback_date, "field 'mDisplayFunctionPlaybackDateTv'", TextView.class);
    target.mDisplayFunctionPlaybackDateIv = Utils.findRequiredViewAsType(source, R.id.iv_display_playback_date, "field 'mDisplayFunctionPlaybackDateIv'", ImageView.class);
    target.mDisplayFunctionPlaybackPreviousIv = Utils.findRequiredViewAsType(source, R.id.iv_display_playback_previous, "field 'mDisplayFunctionPlaybackPreviousIv'", ImageView.class);
    target.mDisplayFunctionPlaybackNextIv = Utils.findRequiredViewAsType(source, R.id.iv_display_playback_next, "field 'mDisplayFunctionPlaybackNextIv'", ImageView.class);
    target.mDisplayFunctionPlaybackTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_display_playback_time, "field 'mDisplayFunctionPlaybackTimeTv'", TextView.class);
    target.mPlaybackBottomRv = Utils.findRequiredViewAsType(source, R.id.jrv_playback_functions, "field 'mPlaybackBottomRv'", JARecyclerView.class);
    // The date icon, already stored in mDisplayFunctionPlaybackDateIv, is fetched again only to
    // attach its listener.
    view = Utils.findRequiredView(source, R.id.iv_display_playback_date, "method 'onDateClicked'");
    view0 = view;
    // Each listener is debounced: a second tap arriving before the current click has finished
    // dispatching is ignored, which stops a double tap from opening the date choice twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDateClicked(clicked);
      }
    });
    // The date text gets the same handler as the icon, so tapping either the date or its icon
    // behaves the same; the page tells them apart only through the clicked view it receives.
    view = Utils.findRequiredView(source, R.id.tv_display_playback_date, "method 'onDateClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDateClicked(clicked);
      }
    });
    // Previous and next each get their own handler; the page receives the pressed view but the
    // method already fixes the direction.
    view = Utils.findRequiredView(source, R.id.iv_display_playback_previous, "method 'onPreviousDayClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPreviousDayClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_display_playback_next, "method 'onNextDayClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNextDayClicked(clicked);
      }
    });
    // The time text and the seek icon are both views already held in fields above; here they only
    // receive their click handlers.
    view = Utils.findRequiredView(source, R.id.tv_display_playback_time, "method 'onTimeClicked'");
    view4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimeClicked(clicked);
      }
    });
    // The seek icon reuses the field-bound mPlaybackTimeSeekIv view; its listener forwards to
    // onTimebarSeekerClicked with the clicked view.
    view = Utils.findRequiredView(source, R.id.iv_playback_seek, "method 'onTimebarSeekerClicked'");
    view5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimebarSeekerClicked(clicked);
      }
    });
    // The help icon is a PressedImageView held in mPlayBackHelpIv; its click is forwarded without
    // the clicked view.
    view = Utils.findRequiredView(source, R.id.iv_playback_thumbnail_help, "method 'onPlayBackHelpClick'");
    view6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onPlayBackHelpClick takes no argument, so the handler cannot tell which view triggered
        // it.
        target.onPlayBackHelpClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventControlFragment target = this.target;
    // A second call to unbind throws here, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields so that the binding no longer holds the page even if a
    // later step throws.
    this.target = null;

    // Every field the constructor filled is nulled in turn; code in the page that runs after
    // unbind must check these for null.
    target.mPlaybackFunctionLl = null;
    target.mPlaybackLoadingLl = null;
    target.mPlaybackTipLl = null;
    target.mPlaybackNodataTipLv = null;
    target.mPlaybackNodataTip = null;
    target.mPlaybackTimeSeekIv = null;
    target.mPlaybackTimezoneRl = null;
    target.mDisplayFunctionControlRv = null;
    target.mPlaybackTitleTv = null;
    target.mPlaybackBuyTv = null;
    target.mPlaybackDescriptionTv = null;
    target.mPlaybackDescriptionIv = null;
    target.mPlaybackTimeLayoutFl = null;
    target.mPlaybackVideoThumbnailFl = null;
    target.mPlaybackRecordTypeRg = null;
    target.mPlaybackCloudRecordRb = null;
    target.mPlaybackTfRecordRb = null;
    target.mPlaybackRecordDurationTv = null;
    target.mPlaybackRecordThumbnailRv = null;
    target.mPlayBackHelpIv = null;
    target.mPlaybackLoadingIv = null;
    target.mPlaybackLoadingTv = null;
    target.mDateTimeBar = null;
    target.mPlaybackDateTimeRl = null;
    target.mDisplayFunctionPlaybackDateTv = null;
    target.mDisplayFunctionPlaybackDateIv = null;
    target.mDisplayFunctionPlaybackPreviousIv = null;
    target.mDisplayFunctionPlaybackNextIv = null;
    target.mDisplayFunctionPlaybackTimeTv = null;
    target.mPlaybackBottomRv = null;

    // Listeners are removed one view at a time so that no view keeps a reference to the page
    // through its anonymous listener after the views are gone.
    view0.setOnClickListener(null);
    view0 = null;
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;
    view5.setOnClickListener(null);
    view5 = null;
    view6.setOnClickListener(null);
    view6 = null;
  }
}
