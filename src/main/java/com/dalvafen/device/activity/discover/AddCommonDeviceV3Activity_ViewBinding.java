/*
 * Binds the V3 device search screen: the title, list and error layouts, the searching and loading
 * views, and the recycler view are filled into the activity by id. Five views get debouncing click
 * listeners. Two views go to clickHand, two go to clickNotFound, and one goes to clickRetry, and
 * each call passes the tapped view. The constructor must run on the UI thread after the layout is
 * inflated, and unbind reverses every binding once.
 */
package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of AddCommonDeviceV3Activity by their ids; routes clicks to clickHand, clickNotFound, clickRetry.
 */
public class AddCommonDeviceV3Activity_ViewBinding implements Unbinder {
  /**
   * Its null state after unbind makes a repeated unbind throw.
   */
  private AddCommonDeviceV3Activity target;

  /**
   * Each stored clickable view below is kept so that unbind can remove its listener.
   */
  private View viewadd_common_device_v3_hand_tv;

  private View viewadd_common_device_v3_error_hand_tv;

  private View viewadd_common_device_v3_error_question_btn;

  private View viewadd_common_device_v3_list_question_btn;

  private View viewadd_common_device_v3_error_retry_btn;

  @UiThread
  public AddCommonDeviceV3Activity_ViewBinding(final AddCommonDeviceV3Activity target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    // The list's hand-entry text and the error page's hand-entry text are both routed to
    // clickHand.
    viewadd_common_device_v3_hand_tv = Utils.findRequiredView(source, R.id.add_common_device_v3_hand_tv, "field 'mHandTv' and method 'clickHand'");
    target.mHandTv = Utils.castView(viewadd_common_device_v3_hand_tv, R.id.add_common_device_v3_hand_tv, "field 'mHandTv'", TextView.class);
    viewadd_common_device_v3_error_hand_tv = Utils.findRequiredView(source, R.id.add_common_device_v3_error_hand_tv, "field 'mErrorHandTv' and method 'clickHand'");
    target.mErrorHandTv = Utils.castView(viewadd_common_device_v3_error_hand_tv, R.id.add_common_device_v3_error_hand_tv, "field 'mErrorHandTv'", TextView.class);
    target.mListLayout = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_list_layout, "field 'mListLayout'", LinearLayout.class);
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_error_layout, "field 'mErrorLayout'", LinearLayout.class);
    target.mErrorTipTv = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_error_tip_tv, "field 'mErrorTipTv'", TextView.class);
    target.mAddDeviceTv = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_add_device_tv, "field 'mAddDeviceTv'", TextView.class);
    // If the id is missing this throws, with the field and method names in the message.
    viewadd_common_device_v3_error_retry_btn = Utils.findRequiredView(source, R.id.add_common_device_v3_error_retry_btn, "field 'mErrorRetryBtn' and method 'clickRetry'");
    target.mErrorRetryBtn = Utils.castView(viewadd_common_device_v3_error_retry_btn, R.id.add_common_device_v3_error_retry_btn, "field 'mErrorRetryBtn'", Button.class);
    // Both the error page's button and the list's button lead to clickNotFound.
    viewadd_common_device_v3_error_question_btn = Utils.findRequiredView(source, R.id.add_common_device_v3_error_question_btn, "field 'mErrorQuestionBtn' and method 'clickNotFound'");
    target.mErrorQuestionBtn = Utils.castView(viewadd_common_device_v3_error_question_btn, R.id.add_common_device_v3_error_question_btn, "field 'mErrorQuestionBtn'", Button.class);
    viewadd_common_device_v3_list_question_btn = Utils.findRequiredView(source, R.id.add_common_device_v3_list_question_btn, "field 'mListQuestionBtn' and method 'clickNotFound'");
    target.mListQuestionBtn = Utils.castView(viewadd_common_device_v3_list_question_btn, R.id.add_common_device_v3_list_question_btn, "field 'mListQuestionBtn'", Button.class);
    // The plain views from here on are only looked up and stored; none of them gets a listener.
    target.mSearchingTv = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_searching_tv, "field 'mSearchingTv'", TextView.class);
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_loading_iv, "field 'mLoadingIv'", ImageView.class);
    target.mSearchIv = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_search_iv, "field 'mSearchIv'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.add_common_device_v3_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The tapped view p0 is passed on, so clickHand receives whichever of its two views was
    // tapped.
    viewadd_common_device_v3_hand_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHand(p0);
      }
    });
    viewadd_common_device_v3_error_hand_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickHand(p0);
      }
    });
    // A second tap that comes before the first one has been handled is dropped by the debouncing
    // listener.
    viewadd_common_device_v3_error_question_btn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNotFound(p0);
      }
    });
    viewadd_common_device_v3_list_question_btn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNotFound(p0);
      }
    });
    // clickRetry is reachable only through the error page's retry button.
    viewadd_common_device_v3_error_retry_btn.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRetry(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCommonDeviceV3Activity target = this.target;
    // unbind can succeed only once; after that target is null and further calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field filled in the constructor is cleared, so the activity holds no views after
    // unbind.
    target.mCommonTitleTv = null;
    target.mHandTv = null;
    target.mErrorHandTv = null;
    target.mListLayout = null;
    target.mErrorLayout = null;
    target.mErrorTipTv = null;
    target.mAddDeviceTv = null;
    target.mErrorRetryBtn = null;
    target.mErrorQuestionBtn = null;
    target.mListQuestionBtn = null;
    target.mSearchingTv = null;
    target.mLoadingIv = null;
    target.mSearchIv = null;
    target.mRecyclerView = null;

    // Each listener captures target, so detaching all five releases the activity from the views.
    viewadd_common_device_v3_hand_tv.setOnClickListener(null);
    viewadd_common_device_v3_hand_tv = null;
    viewadd_common_device_v3_error_hand_tv.setOnClickListener(null);
    viewadd_common_device_v3_error_hand_tv = null;
    viewadd_common_device_v3_error_question_btn.setOnClickListener(null);
    viewadd_common_device_v3_error_question_btn = null;
    viewadd_common_device_v3_list_question_btn.setOnClickListener(null);
    viewadd_common_device_v3_list_question_btn = null;
    viewadd_common_device_v3_error_retry_btn.setOnClickListener(null);
    viewadd_common_device_v3_error_retry_btn = null;
  }
}
