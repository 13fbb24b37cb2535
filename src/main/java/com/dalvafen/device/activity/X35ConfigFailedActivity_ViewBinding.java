/*
 * Wires the activity's views and click handlers from an inflated layout, matching the @BindView
 * and @OnClick annotations in X35ConfigFailedActivity. The constructor looks up each id in source
 * and stores the typed view in the activity's package-visible fields. It also keeps a private
 * reference to every clickable view so unbind can detach its listener later. Each listener
 * forwards to the matching activity method, and unbind may run only once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35ConfigFailedActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null means the bindings are already cleared.
   */
  private X35ConfigFailedActivity target;

  private View reason1View;

  private View reason2View;

  private View reason3View;

  private View firstReAddView;

  private View reAddView;

  private View cancelView;

  private View otherWayView;

  private View helpView;

  private View contactView;

  @UiThread
  public X35ConfigFailedActivity_ViewBinding(final X35ConfigFailedActivity target, View source) {
    this.target = target;

    View view;
    // These required lookups fail with an exception naming the field when the id is absent or has
    // the wrong type.
    target.mFirstReasonNsv = Utils.findRequiredViewAsType(source, R.id.nsv_first_reason, "field 'mFirstReasonNsv'", NestedScrollView.class);
    target.mHearTv = Utils.findRequiredViewAsType(source, R.id.tv_hear, "field 'mHearTv'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast, and remembered in
    // its own field so its listener can be removed later.
    view = Utils.findRequiredView(source, R.id.tv_reason1, "field 'mReason1Tv' and method 'onReasonOneClick'");
    target.mReason1Tv = Utils.castView(view, R.id.tv_reason1, "field 'mReason1Tv'", TextView.class);
    reason1View = view;
    // The debouncing listener drops a second click that arrives before the first one is
    // re-enabled, so a double tap starts only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReasonOneClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason2, "field 'mReason2Tv' and method 'onReasonTwoClick'");
    target.mReason2Tv = Utils.castView(view, R.id.tv_reason2, "field 'mReason2Tv'", TextView.class);
    reason2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReasonTwoClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reason3, "field 'mReason3Tv' and method 'onReasonOThreeClick'");
    target.mReason3Tv = Utils.castView(view, R.id.tv_reason3, "field 'mReason3Tv'", TextView.class);
    reason3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReasonOThreeClick(p0);
      }
    });
    target.mReFailedLl = Utils.findRequiredViewAsType(source, R.id.ll_fail, "field 'mReFailedLl'", LinearLayout.class);
    target.mReFailedReasonTv = Utils.findRequiredViewAsType(source, R.id.tvRefailed_advice_reason, "field 'mReFailedReasonTv'", TextView.class);
    target.mReFailedReason1Tv = Utils.findRequiredViewAsType(source, R.id.tv_refailed_reason_1, "field 'mReFailedReason1Tv'", TextView.class);
    target.mReFailedReason2Tv = Utils.findRequiredViewAsType(source, R.id.tv_refailed_reason_2, "field 'mReFailedReason2Tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_other_way, "field 'mOtherWayTv' and method 'onClickOtherWay'");
    target.mOtherWayTv = Utils.castView(view, R.id.tv_other_way, "field 'mOtherWayTv'", TextView.class);
    otherWayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOtherWay(p0);
      }
    });
    // Both re-add buttons lead to onClickReAdd; this one is also kept as a field, while the other
    // is click-only.
    view = Utils.findRequiredView(source, R.id.tv_first_reAdd, "field 'mFirstFailedReAddTv' and method 'onClickReAdd'");
    target.mFirstFailedReAddTv = Utils.castView(view, R.id.tv_first_reAdd, "field 'mFirstFailedReAddTv'", TextView.class);
    firstReAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReAdd(p0);
      }
    });
    // The divider is a plain View field with no listener.
    target.mDividerView = Utils.findRequiredView(source, R.id.view_divider, "field 'mDividerView'");
    view = Utils.findRequiredView(source, R.id.tv_help, "field 'mHelpTv' and method 'onClickHelp'");
    target.mHelpTv = Utils.castView(view, R.id.tv_help, "field 'mHelpTv'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHelp(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvContact, "field 'mContactTv' and method 'onClickContact'");
    target.mContactTv = Utils.castView(view, R.id.tvContact, "field 'mContactTv'", TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContact(p0);
      }
    });
    // The back button has no field in the activity, only a click handler.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_refailed_re_add, "method 'onClickReAdd'");
    reAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickReAdd(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35ConfigFailedActivity target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its view references.
    target.mFirstReasonNsv = null;
    target.mHearTv = null;
    target.mReason1Tv = null;
    target.mReason2Tv = null;
    target.mReason3Tv = null;
    target.mReFailedLl = null;
    target.mReFailedReasonTv = null;
    target.mReFailedReason1Tv = null;
    target.mReFailedReason2Tv = null;
    target.mOtherWayTv = null;
    target.mFirstFailedReAddTv = null;
    target.mDividerView = null;
    target.mHelpTv = null;
    target.mContactTv = null;

    // Removing listeners breaks the link from each view to the anonymous listener that captured
    // target.
    reason1View.setOnClickListener(null);
    reason1View = null;
    reason2View.setOnClickListener(null);
    reason2View = null;
    reason3View.setOnClickListener(null);
    reason3View = null;
    otherWayView.setOnClickListener(null);
    otherWayView = null;
    firstReAddView.setOnClickListener(null);
    firstReAddView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    reAddView.setOnClickListener(null);
    reAddView = null;
  }
}
