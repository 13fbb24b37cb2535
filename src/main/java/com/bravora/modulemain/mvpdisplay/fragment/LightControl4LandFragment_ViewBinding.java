/*
 * Binds the landscape light-control fragment's views to its fields and wires its four option views
 * to its click handler. The constructor looks up every required view in source and assigns it to a
 * field on target. It gives the four option views debouncing listeners that forward to
 * target.onLightClicked, and it also collects those same views into target.mListLandTv. unbind()
 * undoes all of this once: it nulls the target's fields and removes the listeners, and a second
 * call throws.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class LightControl4LandFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(), so a null value here means the bindings
   * were already released.
   */
  private LightControl4LandFragment target;

  /**
   * Kept only so unbind() can remove the click listener set on this view; the same applies to the
   * three view fields below.
   */
  private View standardLandView;

  private View blackLightLandView;

  private View redGreenGreyLandView;

  private View intelligentLandView;

  @UiThread
  public LightControl4LandFragment_ViewBinding(final LightControl4LandFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws at bind time if the id is missing from source or is not of the requested
    // class. The quoted field description appears in that error message.
    target.mLightControlTitleLandTv = Utils.findRequiredViewAsType(source, R.id.light_control_title_land_tv, "field 'mLightControlTitleLandTv'", TextView.class);
    target.mProgressLandTv = Utils.findRequiredViewAsType(source, R.id.progress_land_tv, "field 'mProgressLandTv'", TextView.class);
    target.mLightProgressLandSb = Utils.findRequiredViewAsType(source, R.id.light_progress_land_sb, "field 'mLightProgressLandSb'", SeekBar.class);
    target.mLightBottomLandFl = Utils.findRequiredViewAsType(source, R.id.light_bottom_land_fl, "field 'mLightBottomLandFl'", FrameLayout.class);
    target.mLightControlBrightLandTv = Utils.findRequiredViewAsType(source, R.id.light_control_bright_land_tv, "field 'mLightControlBrightLandTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.standard_land_tv, "method 'onLightClicked'");
    standardLandView = view;
    // The anonymous listener captures the final target, so the view holds a reference to the
    // fragment until unbind() clears the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_light_land_tv, "method 'onLightClicked'");
    blackLightLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.red_green_grey_land_tv, "method 'onLightClicked'");
    redGreenGreyLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.intelligent_land_tv, "method 'onLightClicked'");
    intelligentLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightClicked(p0);
      }
    });
    // The argument order fixes the list indexes: standard is 0, black light 1, red-green-grey 2
    // and intelligent 3. These are the same four views that were given click listeners above,
    // looked up a second time.
    target.mListLandTv = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.standard_land_tv, "field 'mListLandTv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.black_light_land_tv, "field 'mListLandTv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.red_green_grey_land_tv, "field 'mListLandTv'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.intelligent_land_tv, "field 'mListLandTv'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    LightControl4LandFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is nulled before the views are cleared, so any later call to unbind() fails at the
    // guard above instead of running twice.
    this.target = null;

    target.mLightControlTitleLandTv = null;
    target.mProgressLandTv = null;
    target.mLightProgressLandSb = null;
    target.mLightBottomLandFl = null;
    target.mLightControlBrightLandTv = null;
    target.mListLandTv = null;

    // Removing each listener drops the view's reference to the fragment captured by the anonymous
    // class; the field is then nulled as well.
    standardLandView.setOnClickListener(null);
    standardLandView = null;
    blackLightLandView.setOnClickListener(null);
    blackLightLandView = null;
    redGreenGreyLandView.setOnClickListener(null);
    redGreenGreyLandView = null;
    intelligentLandView.setOnClickListener(null);
    intelligentLandView = null;
  }
}
