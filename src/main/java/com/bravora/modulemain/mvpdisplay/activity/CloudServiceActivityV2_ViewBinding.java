/*
 * Looks up the views of a CloudServiceActivityV2 layout inside the given source view and stores
 * them in the activity's fields. It also connects seven click targets to the activity's handler
 * methods through debouncing listeners. The constructor does every lookup at once and throws
 * ButterKnife's exception if a required id is absent or resolves to a view of another class.
 * unbind reverses this exactly once: it nulls each activity field it set, then detaches each
 * listener it installed, and a second call throws.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;

public class CloudServiceActivityV2_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind, so this reference also serves as the
   * flag that the bindings are still live.
   */
  private CloudServiceActivityV2 target;

  /**
   * Each of these click-view fields keeps the view that received a listener so unbind can remove
   * it later; for the reload target it is the only reference kept, since the activity has no field
   * for that view.
   */
  private View helpClickView;

  private View channelTvClickView;

  private View channelIvClickView;

  private View orderClickView;

  private View moreDesClickView;

  private View renewClickView;

  private View reloadClickView;

  /**
   * Must run on the UI thread before the activity reads any of these fields, because every bound
   * field stays unset until this constructor has finished.
   */
  @UiThread
  public CloudServiceActivityV2_ViewBinding(CloudServiceActivityV2 target, View source) {
    this.target = target;

    // Reused for each clickable view: found once with findRequiredView, cast into its activity
    // field where it has one, remembered for unbind, then given its listener.
    View view;
    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.H3, "field 'mHelpFl' and method 'onHelpClicked'");
    target.mHelpFl = Utils.castView(view, R.id.H3, "field 'mHelpFl'", FrameLayout.class);
    helpClickView = view;
    // DebouncingOnClickListener ignores a click that arrives before its re-enable post has run on
    // the main thread, so a fast double tap reaches onHelpClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHelpClicked(v);
      }
    });
    target.mHelpIv = Utils.findRequiredViewAsType(source, R.id.J3, "field 'mHelpIv'", ImageView.class);
    target.mCloudServiceDesTv = Utils.findRequiredViewAsType(source, R.id.V2, "field 'mCloudServiceDesTv'", TextView.class);
    // The channel text here and the channel icon below both route to onChannelClicked, so the
    // handler receives whichever of the two views was tapped as v.
    view = Utils.findRequiredView(source, R.id.A2, "field 'mCloudChannelTv' and method 'onChannelClicked'");
    target.mCloudChannelTv = Utils.castView(view, R.id.A2, "field 'mCloudChannelTv'", TextView.class);
    channelTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.z2, "field 'mCloudChannelIv' and method 'onChannelClicked'");
    target.mCloudChannelIv = Utils.castView(view, R.id.z2, "field 'mCloudChannelIv'", ImageView.class);
    channelIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChannelClicked(v);
      }
    });
    target.mTotalDay = Utils.findRequiredViewAsType(source, R.id.e3, "field 'mTotalDay'", TextView.class);
    target.mTotalHasDay = Utils.findRequiredViewAsType(source, R.id.f3, "field 'mTotalHasDay'", TextView.class);
    target.mHasNoCLoudTv = Utils.findRequiredViewAsType(source, R.id.W2, "field 'mHasNoCLoudTv'", TextView.class);
    target.mCloudServiceDay = Utils.findRequiredViewAsType(source, R.id.T2, "field 'mCloudServiceDay'", TextView.class);
    target.mCloudServiceHasdayDay = Utils.findRequiredViewAsType(source, R.id.Y2, "field 'mCloudServiceHasdayDay'", TextView.class);
    target.mEventCardTv = Utils.findRequiredViewAsType(source, R.id.X2, "field 'mEventCardTv'", TextView.class);
    target.mCloudTimeDetailTv = Utils.findRequiredViewAsType(source, R.id.q3, "field 'mCloudTimeDetailTv'", TextView.class);
    target.mExpireTipTv = Utils.findRequiredViewAsType(source, R.id.vb, "field 'mExpireTipTv'", TextView.class);
    // mVideoLayout is cast to LinearLayout; if the layout declares a different class for this id,
    // the constructor throws here instead of assigning a wrong type.
    target.mVideoLayout = Utils.findRequiredViewAsType(source, R.id.a3, "field 'mVideoLayout'", LinearLayout.class);
    target.mCloudSwitchTv = Utils.findRequiredViewAsType(source, R.id.p3, "field 'mCloudSwitchTv'", TextView.class);
    target.mCloudSwitchSbtn = Utils.findRequiredViewAsType(source, R.id.n3, "field 'mCloudSwitchSbtn'", SwitchButton.class);
    target.mCloudSwitchTipsTv = Utils.findRequiredViewAsType(source, R.id.o3, "field 'mCloudSwitchTipsTv'", TextView.class);
    target.mCloudOrderTv = Utils.findRequiredViewAsType(source, R.id.R2, "field 'mCloudOrderTv'", TextView.class);
    target.mCloudOrderTipTv = Utils.findRequiredViewAsType(source, R.id.Q2, "field 'mCloudOrderTipTv'", TextView.class);
    target.mCloudOrderIv = Utils.findRequiredViewAsType(source, R.id.O2, "field 'mCloudOrderIv'", ImageView.class);
    target.mCloudMoredesIv = Utils.findRequiredViewAsType(source, R.id.b3, "field 'mCloudMoredesIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.P2, "field 'mCloudOrderLl' and method 'onOrderClicked'");
    target.mCloudOrderLl = Utils.castView(view, R.id.P2, "field 'mCloudOrderLl'", LinearLayout.class);
    orderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOrderClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.c3, "field 'mCloudServiceMOreDes' and method 'onExplanationClicked'");
    target.mCloudServiceMOreDes = Utils.castView(view, R.id.c3, "field 'mCloudServiceMOreDes'", ConstraintLayout.class);
    moreDesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExplanationClicked(v);
      }
    });
    target.mCloudServiceMoredesTv = Utils.findRequiredViewAsType(source, R.id.d3, "field 'mCloudServiceMoredesTv'", TextView.class);
    // The renew button is both a field and a click target; its listener passes the button itself
    // to onRenewClicked.
    view = Utils.findRequiredView(source, R.id.Vt, "field 'mRenewBtn' and method 'onRenewClicked'");
    target.mRenewBtn = Utils.castView(view, R.id.Vt, "field 'mRenewBtn'", Button.class);
    renewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRenewClicked(v);
      }
    });
    target.mErrorLayout = Utils.findRequiredViewAsType(source, R.id.Xa, "field 'mErrorLayout'", ConstraintLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.T4, "field 'mScrollView'", ScrollView.class);
    target.mInfoLayout = Utils.findRequiredViewAsType(source, R.id.Z2, "field 'mInfoLayout'", ConstraintLayout.class);
    target.mDayLayout = Utils.findRequiredViewAsType(source, R.id.U2, "field 'mDayLayout'", ConstraintLayout.class);
    // The reload target is bound only for its click and gets no activity field, so reloadClickView
    // is the sole handle unbind has on it.
    view = Utils.findRequiredView(source, R.id.Qt, "method 'onReloadClicked'");
    reloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReloadClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying and then nulling this.target first makes a repeated unbind hit the null check and
    // throw, instead of running the clearing steps twice.
    CloudServiceActivityV2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor assigned so the activity holds no view references after
    // unbinding; a view added to the constructor needs a matching line here.
    target.mTitleFl = null;
    target.mTitleTv = null;
    target.mHelpFl = null;
    target.mHelpIv = null;
    target.mCloudServiceDesTv = null;
    target.mCloudChannelTv = null;
    target.mCloudChannelIv = null;
    target.mTotalDay = null;
    target.mTotalHasDay = null;
    target.mHasNoCLoudTv = null;
    target.mCloudServiceDay = null;
    target.mCloudServiceHasdayDay = null;
    target.mEventCardTv = null;
    target.mCloudTimeDetailTv = null;
    target.mExpireTipTv = null;
    target.mVideoLayout = null;
    target.mCloudSwitchTv = null;
    target.mCloudSwitchSbtn = null;
    target.mCloudSwitchTipsTv = null;
    target.mCloudOrderTv = null;
    target.mCloudOrderTipTv = null;
    target.mCloudOrderIv = null;
    target.mCloudMoredesIv = null;
    target.mCloudOrderLl = null;
    target.mCloudServiceMOreDes = null;
    target.mCloudServiceMoredesTv = null;
    target.mRenewBtn = null;
    target.mErrorLayout = null;
    target.mScrollView = null;
    target.mInfoLayout = null;
    target.mDayLayout = null;

    // Listeners are removed through the saved click views rather than the activity fields just
    // nulled, which is why those views are kept in this binding.
    helpClickView.setOnClickListener(null);
    helpClickView = null;
    channelTvClickView.setOnClickListener(null);
    channelTvClickView = null;
    channelIvClickView.setOnClickListener(null);
    channelIvClickView = null;
    orderClickView.setOnClickListener(null);
    orderClickView = null;
    moreDesClickView.setOnClickListener(null);
    moreDesClickView = null;
    renewClickView.setOnClickListener(null);
    renewClickView = null;
    reloadClickView.setOnClickListener(null);
    reloadClickView = null;
  }
}
