/*
 * Connects the landscape playback fragment to its layout. The constructor finds nine views by id
 * into the fragment's fields and sets debounced click listeners on the back and live views,
 * keeping those two in fields of its own. unbind reverses both steps. Some ids belong to the
 * landscape set and some to the shared portrait set, so the source layout must contain all of them
 * or findRequiredView throws.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.DateTimeBarViewScale;

/**
 * Binds the two-lens landscape playback page's views and click handlers (its @BindView and
 * @OnClick members, their numeric ids named event_land_* and, where the portrait page binds the
 * same number, event_page_*), as ButterKnife's processor writes a binding.
 */
public class X35LensLinkageDeviceEventControl4LandFragment_ViewBinding implements Unbinder {
  private X35LensLinkageDeviceEventControl4LandFragment target;

  /**
   * The live row is clicked but has no field in the fragment, so this reference is the only way
   * unbind can reach it to clear its listener.
   */
  private View liveView;

  /**
   * Kept for the same clearing in unbind, though the fragment also holds it as mTitleBackFl.
   */
  private View backView;

  @UiThread
  public X35LensLinkageDeviceEventControl4LandFragment_ViewBinding(final X35LensLinkageDeviceEventControl4LandFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDateLandRv = Utils.findRequiredViewAsType(source, R.id.event_land_date_rv, "field 'mDateLandRv'", JARecyclerView.class);
    target.mPlaybackBottomLandLL = Utils.findRequiredViewAsType(source, R.id.event_land_bottom_ll, "field 'mPlaybackBottomLandLL'", LinearLayout.class);
    target.mDisplayFunctionEventControlLandRv = Utils.findRequiredViewAsType(source, R.id.event_land_function_rv, "field 'mDisplayFunctionEventControlLandRv'", JARecyclerView.class);
    target.mDateTimeBar = Utils.findRequiredViewAsType(source, R.id.event_land_time_bar, "field 'mDateTimeBar'", DateTimeBarViewScale.class);
    // Found without a type argument because the field is a plain View, so no cast check is needed.
    target.mSearchLoadingV = Utils.findRequiredView(source, R.id.event_page_search_v, "field 'mSearchLoadingV'");
    target.mScaleImgLeftIv = Utils.findRequiredViewAsType(source, R.id.event_page_scale_left_iv, "field 'mScaleImgLeftIv'", ImageView.class);
    target.mScaleImgRightIv = Utils.findRequiredViewAsType(source, R.id.event_page_scale_right_iv, "field 'mScaleImgRightIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.event_land_title_back_fl, "field 'mTitleBackFl' and method 'onBackClicked'");
    target.mTitleBackFl = Utils.castView(view, R.id.event_land_title_back_fl, "field 'mTitleBackFl'", FrameLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked(clicked);
      }
    });
    target.mLiveTv = Utils.findRequiredViewAsType(source, R.id.event_land_live_tv, "field 'mLiveTv'", TextView.class);
    // The description names only the method, since this row has no target field, just the
    // onLiveClicked handler.
    view = Utils.findRequiredView(source, R.id.event_land_live_ll, "method 'onLiveClicked'");
    liveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLiveClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35LensLinkageDeviceEventControl4LandFragment target = this.target;
    // A null target means unbind already ran, so it throws rather than reach the already-nulled
    // backView and liveView below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateLandRv = null;
    target.mPlaybackBottomLandLL = null;
    target.mDisplayFunctionEventControlLandRv = null;
    target.mDateTimeBar = null;
    target.mSearchLoadingV = null;
    target.mScaleImgLeftIv = null;
    target.mScaleImgRightIv = null;
    target.mTitleBackFl = null;
    target.mLiveTv = null;

    // Listeners are cleared before the references are dropped; afterwards the binding could no
    // longer reach these views.
    backView.setOnClickListener(null);
    backView = null;
    liveView.setOnClickListener(null);
    liveView = null;
  }
}
