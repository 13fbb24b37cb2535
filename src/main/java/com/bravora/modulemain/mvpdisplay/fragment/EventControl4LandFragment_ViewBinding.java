/*
 * Looks up the landscape playback page's views by id in the view it is given, stores each into a
 * field of the page, and makes the seek icon call the page's onTimebarSeekerClicked; unbind undoes
 * both, so it must come after the constructor and only once.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.DateTimeBarViewV3;

/**
 * Binds the older live screen's landscape playback page (layout
 * fragment_display_event_control_land_new) in ButterKnife's form, written from the page's annotations.
 */
public class EventControl4LandFragment_ViewBinding implements Unbinder {
  /**
   * The page being bound; set in the constructor and cleared by unbind, which is how a second
   * unbind is detected.
   */
  private EventControl4LandFragment target;

  /**
   * Kept only so unbind can take the click listener off the seek icon again.
   */
  private View view0;

  @UiThread
  public EventControl4LandFragment_ViewBinding(final EventControl4LandFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id or it has another type, so the page fails at
    // binding rather than later on a null field.
    target.mPlaybackTimeSeekLandIv = Utils.findRequiredViewAsType(source, R.id.iv_display_playback_time_land_seek, "field 'mPlaybackTimeSeekLandIv'", ImageView.class);
    target.mDateTimeBar = Utils.findRequiredViewAsType(source, R.id.dateTimeBar_display_playback_time_land, "field 'mDateTimeBar'", DateTimeBarViewV3.class);
    target.mDisplayFunctionEventControlLandRv = Utils.findRequiredViewAsType(source, R.id.recycler_view_display_function_event_control_land, "field 'mDisplayFunctionEventControlLandRv'", JARecyclerView.class);
    target.mDisplayFunctionEventControl2LandRv = Utils.findRequiredViewAsType(source, R.id.recycler_view_display_function_event_control_2_land, "field 'mDisplayFunctionEventControl2LandRv'", JARecyclerView.class);
    target.mDisplayPlaybackTimeBarFl = Utils.findRequiredViewAsType(source, R.id.fl_display_filter_time_bar_land, "field 'mDisplayPlaybackTimeBarFl'", FrameLayout.class);
    target.mPlaybackRecordThumbnailLandRv = Utils.findRequiredViewAsType(source, R.id.ru_display_playback_record_land, "field 'mPlaybackRecordThumbnailLandRv'", JARecyclerView.class);
    // The seek icon is looked up a second time here to attach its click handler; the same view
    // also fills mPlaybackTimeSeekLandIv above.
    view = Utils.findRequiredView(source, R.id.iv_display_playback_time_land_seek, "method 'onTimebarSeekerClicked'");
    view0 = view;
    // Debouncing drops a second tap that arrives before the first click has finished dispatching,
    // so one fast double tap seeks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTimebarSeekerClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EventControl4LandFragment target = this.target;
    // Clearing target first makes any later unbind throw here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlaybackTimeSeekLandIv = null;
    target.mDateTimeBar = null;
    target.mDisplayFunctionEventControlLandRv = null;
    target.mDisplayFunctionEventControl2LandRv = null;
    target.mDisplayPlaybackTimeBarFl = null;
    target.mPlaybackRecordThumbnailLandRv = null;

    // Removing the listener keeps the icon from holding the page through the anonymous class after
    // the view is gone.
    view0.setOnClickListener(null);
    view0 = null;
  }
}
