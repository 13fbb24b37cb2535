/*
 * Fills the playback page's 27 view fields from its root view and attaches five debounced click
 * handlers. Each clicked view is kept in click0 to click4 so that unbind can detach it. Three
 * click views are also fields (the expire tips row, the live row and the all-records text), so
 * those ids are looked up twice and the same view ends up in both places. The constructor must run
 * before the page reads its fields; unbind nulls all of them, removes the five listeners and
 * throws on a second call.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
 * Binds the default live screen's playback page's views and click handlers (its @BindView and
 * @OnClick members, their numeric ids named event_page_* where the two-lens page binds the same
 * number, else event_x35_*), as ButterKnife's processor writes a binding.
 */
public class X35EventControlFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check on it makes a repeated unbind throw.
   */
  private X35EventControlFragment target;

  /**
   * click0 to click4 keep the listener views in the order they are bound: the cloud-close open
   * text, the expire tips row, the live row, the all-records text and the content frame.
   */
  private View click0;

  private View click1;

  private View click2;

  private View click3;

  private View click4;

  /**
   * Every lookup is required: an id missing from the layout, or a view of another type, throws
   * with the quoted field or method name, so the layout must hold all these ids.
   */
  @UiThread
  public X35EventControlFragment_ViewBinding(final X35EventControlFragment target, View source) {
    this.target = target;

    View view;
    target.mPlaybackTimeViewLl = Utils.findRequiredViewAsType(source, R.id.event_x35_time_view_ll, "field 'mPlaybackTimeViewLl'", LinearLayout.class);
    target.mDisplayFunctionControlRv = Utils.findRequiredViewAsType(source, R.id.event_page_function_rv, "field 'mDisplayFunctionControlRv'", JARecyclerView.class);
    target.mDateRv = Utils.findRequiredViewAsType(source, R.id.event_page_date_rv, "field 'mDateRv'", JARecyclerView.class);
    // The three ad banner containers (TF, cloud and cloud middle) are looked up like any other
    // field, and each must be a FrameLayout.
    target.mAdTFBannerContainerFl = Utils.findRequiredViewAsType(source, R.id.event_x35_tf_banner_fl, "field 'mAdTFBannerContainerFl'", FrameLayout.class);
    target.mAdCloudBannerContainerFl = Utils.findRequiredViewAsType(source, R.id.event_x35_cloud_banner_fl, "field 'mAdCloudBannerContainerFl'", FrameLayout.class);
    target.mADCloudBannerMiddleContainerFl = Utils.findRequiredViewAsType(source, R.id.event_x35_cloud_banner_middle_fl, "field 'mADCloudBannerMiddleContainerFl'", FrameLayout.class);
    target.mDateTimeBar = Utils.findRequiredViewAsType(source, R.id.event_page_time_bar, "field 'mDateTimeBar'", DateTimeBarViewScale.class);
    target.mEventType1Tv = Utils.findRequiredViewAsType(source, R.id.event_page_type1_tv, "field 'mEventType1Tv'", TextView.class);
    target.mEventType2Tv = Utils.findRequiredViewAsType(source, R.id.event_page_type2_tv, "field 'mEventType2Tv'", TextView.class);
    target.mScaleImgLeftIv = Utils.findRequiredViewAsType(source, R.id.event_page_scale_left_iv, "field 'mScaleImgLeftIv'", ImageView.class);
    target.mScaleImgRightIv = Utils.findRequiredViewAsType(source, R.id.event_page_scale_right_iv, "field 'mScaleImgRightIv'", ImageView.class);
    target.mLiveLl = Utils.findRequiredViewAsType(source, R.id.event_page_live_ll, "field 'mLiveLl'", LinearLayout.class);
    target.mLiveTv = Utils.findRequiredViewAsType(source, R.id.event_page_live_tv, "field 'mLiveTv'", TextView.class);
    target.mPlaybackAllTv = Utils.findRequiredViewAsType(source, R.id.event_page_all_tv, "field 'mPlaybackAllTv'", TextView.class);
    target.mFreeCloudLl = Utils.findRequiredViewAsType(source, R.id.event_page_free_cloud_ll, "field 'mFreeCloudLl'", LinearLayout.class);
    target.mHumanoidLayout = Utils.findRequiredViewAsType(source, R.id.event_page_humanoid_ll, "field 'mHumanoidLayout'", LinearLayout.class);
    target.mPackageContentTv = Utils.findRequiredViewAsType(source, R.id.event_page_package_tv, "field 'mPackageContentTv'", TextView.class);
    target.mPlaybackRecordTypeRg = Utils.findRequiredViewAsType(source, R.id.event_x35_record_type_rg, "field 'mPlaybackRecordTypeRg'", RadioGroup.class);
    // The two radio buttons use playback_ ids rather than the event_page_ or event_x35_ prefixes
    // that the other views here use.
    target.mPlaybackTfRecordRb = Utils.findRequiredViewAsType(source, R.id.playback_tf_record_rb, "field 'mPlaybackTfRecordRb'", RadioButton.class);
    target.mPlaybackCloudRecordRb = Utils.findRequiredViewAsType(source, R.id.playback_cloud_record_rb, "field 'mPlaybackCloudRecordRb'", RadioButton.class);
    // mSearchLoadingV is kept as a plain View, so its lookup does no type check.
    target.mSearchLoadingV = Utils.findRequiredView(source, R.id.event_page_search_v, "field 'mSearchLoadingV'");
    target.mPlaybackExpireTipsLl = Utils.findRequiredViewAsType(source, R.id.event_x35_expire_ll, "field 'mPlaybackExpireTipsLl'", LinearLayout.class);
    target.mPlaybackExpireTipsTv = Utils.findRequiredViewAsType(source, R.id.event_x35_expire_tv, "field 'mPlaybackExpireTipsTv'", TextView.class);
    target.mPlaybackCloudCloseTipsLl = Utils.findRequiredViewAsType(source, R.id.event_x35_cloud_close_ll, "field 'mPlaybackCloudCloseTipsLl'", LinearLayout.class);
    target.mDownTimeTv = Utils.findRequiredViewAsType(source, R.id.event_page_down_time_tv, "field 'mDownTimeTv'", TextView.class);
    target.mCloudMovementTipsIv = Utils.findRequiredViewAsType(source, R.id.event_x35_cloud_movement_iv, "field 'mCloudMovementTipsIv'", ImageView.class);
    target.mPlaybackFunctionLl = Utils.findRequiredViewAsType(source, R.id.event_page_function_ll, "field 'mPlaybackFunctionLl'", LinearLayout.class);
    // This view has no field; it is found only to receive the click that calls
    // onCloudCloseGotoOpenClicked.
    view = Utils.findRequiredView(source, R.id.event_x35_cloud_close_open_tv, "method 'onCloudCloseGotoOpenClicked'");
    click0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCloudCloseGotoOpenClicked(clicked);
      }
    });
    // Same id as mPlaybackExpireTipsLl: the expire tips row is both shown through the field and
    // clickable as a whole.
    view = Utils.findRequiredView(source, R.id.event_x35_expire_ll, "method 'clickCloudExpire'");
    click1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickCloudExpire(clicked);
      }
    });
    // Same id as mLiveLl, looked up a second time for the listener.
    view = Utils.findRequiredView(source, R.id.event_page_live_ll, "method 'onLiveClicked'");
    click2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLiveClicked(clicked);
      }
    });
    // Same id as mPlaybackAllTv, found again for onAllRecClicked.
    view = Utils.findRequiredView(source, R.id.event_page_all_tv, "method 'onAllRecClicked'");
    click3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAllRecClicked(clicked);
      }
    });
    // The content frame has no field, and its handler takes no argument, so the clicked view is
    // not passed on.
    view = Utils.findRequiredView(source, R.id.event_page_content_fl, "method 'onPlayBackContentClicked'");
    click4 = view;
    // The debouncing listener ignores a click that arrives before it re-enables itself after the
    // previous one, so a quick double tap reaches the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayBackContentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the field be cleared before the target's fields, which leaves the
    // binding marked as cleared.
    X35EventControlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the page cannot reach the views after unbind; reading one
    // afterwards gives null.
    target.mPlaybackTimeViewLl = null;
    target.mDisplayFunctionControlRv = null;
    target.mDateRv = null;
    target.mAdTFBannerContainerFl = null;
    target.mAdCloudBannerContainerFl = null;
    target.mADCloudBannerMiddleContainerFl = null;
    target.mDateTimeBar = null;
    target.mEventType1Tv = null;
    target.mEventType2Tv = null;
    target.mScaleImgLeftIv = null;
    target.mScaleImgRightIv = null;
    target.mLiveLl = null;
    target.mLiveTv = null;
    target.mPlaybackAllTv = null;
    target.mFreeCloudLl = null;
    target.mHumanoidLayout = null;
    target.mPackageContentTv = null;
    target.mPlaybackRecordTypeRg = null;
    target.mPlaybackTfRecordRb = null;
    target.mPlaybackCloudRecordRb = null;
    target.mSearchLoadingV = null;
    target.mPlaybackExpireTipsLl = null;
    target.mPlaybackExpireTipsTv = null;
    target.mPlaybackCloudCloseTipsLl = null;
    target.mDownTimeTv = null;
    target.mCloudMovementTipsIv = null;
    target.mPlaybackFunctionLl = null;

    // Each listener is removed before its reference is dropped; otherwise the view would keep the
    // anonymous listener, and with it the fragment.
    click0.setOnClickListener(null);
    click0 = null;
    click1.setOnClickListener(null);
    click1 = null;
    click2.setOnClickListener(null);
    click2 = null;
    click3.setOnClickListener(null);
    click3 = null;
    click4.setOnClickListener(null);
    click4 = null;
  }
}
