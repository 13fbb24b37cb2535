/*
 * Connects the portrait playback fragment to its layout. The constructor looks up sixteen views by
 * id into the fragment's fields and puts debounced click listeners on four views (live, all
 * recordings, date and content), each forwarding to a fragment handler. Those four are also held
 * in fields here, so unbind can clear their listeners after nulling the sixteen fragment fields.
 * unbind can run only once.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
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
 * Binds the two-lens playback page's views and click handlers (its @BindView and @OnClick
 * members, their numeric ids named event_page_*), as ButterKnife's processor writes a binding.
 */
public class X35LensLinkageDeviceEventControlFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; its null state marks the binding as
   * spent.
   */
  private X35LensLinkageDeviceEventControlFragment target;

  /**
   * The next four fields hold the views that carry this binding's click listeners. Live and all
   * are also fragment fields; date and content are not.
   */
  private View liveView;

  private View dateView;

  private View allView;

  private View contentView;

  /**
   * Views are looked up in source in the order written here. The first missing id throws and
   * leaves the fields after it unset, so a layout missing one of these views fails at construction
   * rather than later.
   */
  @UiThread
  public X35LensLinkageDeviceEventControlFragment_ViewBinding(final X35LensLinkageDeviceEventControlFragment target,
      View source) {
    this.target = target;

    View view;
    target.mDateRv = Utils.findRequiredViewAsType(source, R.id.event_page_date_rv, "field 'mDateRv'", JARecyclerView.class);
    target.mDateTimeBar = Utils.findRequiredViewAsType(source, R.id.event_page_time_bar, "field 'mDateTimeBar'", DateTimeBarViewScale.class);
    target.mDisplayFunctionControlRv = Utils.findRequiredViewAsType(source, R.id.event_page_function_rv, "field 'mDisplayFunctionControlRv'", JARecyclerView.class);
    target.mDownTimeTv = Utils.findRequiredViewAsType(source, R.id.event_page_down_time_tv, "field 'mDownTimeTv'", TextView.class);
    target.mEventType1Tv = Utils.findRequiredViewAsType(source, R.id.event_page_type1_tv, "field 'mEventType1Tv'", TextView.class);
    target.mEventType2Tv = Utils.findRequiredViewAsType(source, R.id.event_page_type2_tv, "field 'mEventType2Tv'", TextView.class);
    target.mFreeCloudLl = Utils.findRequiredViewAsType(source, R.id.event_page_free_cloud_ll, "field 'mFreeCloudLl'", LinearLayout.class);
    target.mHumanoidLayout = Utils.findRequiredViewAsType(source, R.id.event_page_humanoid_ll, "field 'mHumanoidLayout'", LinearLayout.class);
    // One lookup serves both the field and the listener, so the view passed to onLiveClicked is
    // the same object as mLiveLl.
    view = Utils.findRequiredView(source, R.id.event_page_live_ll, "field 'mLiveLl' and method 'onLiveClicked'");
    target.mLiveLl = Utils.castView(view, R.id.event_page_live_ll, "field 'mLiveLl'", LinearLayout.class);
    liveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLiveClicked(clicked);
      }
    });
    target.mLiveTv = Utils.findRequiredViewAsType(source, R.id.event_page_live_tv, "field 'mLiveTv'", TextView.class);
    target.mPackageContentTv = Utils.findRequiredViewAsType(source, R.id.event_page_package_tv, "field 'mPackageContentTv'", TextView.class);
    // Here too the cast and the click wiring share one view, so onAllRecClicked receives the
    // mPlaybackAllTv instance.
    view = Utils.findRequiredView(source, R.id.event_page_all_tv, "field 'mPlaybackAllTv' and method 'onAllRecClicked'");
    target.mPlaybackAllTv = Utils.castView(view, R.id.event_page_all_tv, "field 'mPlaybackAllTv'", TextView.class);
    allView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAllRecClicked(clicked);
      }
    });
    target.mPlaybackFunctionLl = Utils.findRequiredViewAsType(source, R.id.event_page_function_ll, "field 'mPlaybackFunctionLl'", LinearLayout.class);
    target.mScaleImgLeftIv = Utils.findRequiredViewAsType(source, R.id.event_page_scale_left_iv, "field 'mScaleImgLeftIv'", ImageView.class);
    target.mScaleImgRightIv = Utils.findRequiredViewAsType(source, R.id.event_page_scale_right_iv, "field 'mScaleImgRightIv'", ImageView.class);
    // mSearchLoadingV is a plain View, so it is found without a type argument.
    target.mSearchLoadingV = Utils.findRequiredView(source, R.id.event_page_search_v, "field 'mSearchLoadingV'");
    // This view has no fragment field; dateView is the only reference kept to it.
    view = Utils.findRequiredView(source, R.id.event_page_date_tv, "method 'onDateClicked'");
    dateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDateClicked(clicked);
      }
    });
    // The content area likewise binds only a method, so contentView is its sole holder.
    view = Utils.findRequiredView(source, R.id.event_page_content_fl, "method 'onPlayBackContentClicked'");
    contentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // onPlayBackContentClicked takes no argument, so the clicked view is dropped here, unlike
        // the other three handlers.
        target.onPlayBackContentClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35LensLinkageDeviceEventControlFragment target = this.target;
    // Throws on a second call before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields releases the views, while the four fields below still reach
    // the listened views.
    target.mDateRv = null;
    target.mDateTimeBar = null;
    target.mDisplayFunctionControlRv = null;
    target.mDownTimeTv = null;
    target.mEventType1Tv = null;
    target.mEventType2Tv = null;
    target.mFreeCloudLl = null;
    target.mHumanoidLayout = null;
    target.mLiveLl = null;
    target.mLiveTv = null;
    target.mPackageContentTv = null;
    target.mPlaybackAllTv = null;
    target.mPlaybackFunctionLl = null;
    target.mScaleImgLeftIv = null;
    target.mScaleImgRightIv = null;
    target.mSearchLoadingV = null;

    // Clearing listeners keeps a late click on a still-attached view from calling into the
    // fragment after its views are released.
    liveView.setOnClickListener(null);
    liveView = null;
    dateView.setOnClickListener(null);
    dateView = null;
    allView.setOnClickListener(null);
    allView = null;
    contentView.setOnClickListener(null);
    contentView = null;
  }
}
