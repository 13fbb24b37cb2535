/*
 * Connects X35OfflineHelpActivity's annotated fields and view lists to a source layout and
 * forwards taps on three views to clickMore, clickOnline and clickFlowPackage through debouncing
 * listeners. Every lookup and listener registration happens in the constructor. unbind nulls the
 * activity's fields, detaches the listeners and may run only once.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class X35OfflineHelpActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so a null target marks the bindings as released.
   */
  private X35OfflineHelpActivity target;

  /**
   * Each click view is also a field on the activity and is kept here as well, so unbind can still
   * detach its listener after clearing those fields.
   */
  private View viewMore;

  private View viewOnline;

  private View viewFlowPackage;

  @UiThread
  public X35OfflineHelpActivity_ViewBinding(final X35OfflineHelpActivity target, View source) {
    this.target = target;

    View view;
    target.mCommonHelpLl = Utils.findRequiredViewAsType(source, R.id.ll_common_help, "field 'mCommonHelpLl'", LinearLayout.class);
    target.mFlowHelpLl = Utils.findRequiredViewAsType(source, R.id.ll_flow_help, "field 'mFlowHelpLl'", LinearLayout.class);
    target.mFlowCardLl = Utils.findRequiredViewAsType(source, R.id.ll_flowpackage, "field 'mFlowCardLl'", LinearLayout.class);
    // tv_more is found once, cast to TextView for the field, and given the listener that calls
    // clickMore.
    view = Utils.findRequiredView(source, R.id.tv_more, "field 'mMoreTv' and method 'clickMore'");
    target.mMoreTv = Utils.castView(view, R.id.tv_more, "field 'mMoreTv'", TextView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMore(p0);
      }
    });
    // The divider is bound without a click handler; clickMore reads its visibility.
    target.mDividerV = Utils.findRequiredView(source, R.id.v_divider_line, "field 'mDividerV'");
    view = Utils.findRequiredView(source, R.id.tv_online, "field 'mOnlineTv' and method 'clickOnline'");
    target.mOnlineTv = Utils.castView(view, R.id.tv_online, "field 'mOnlineTv'", TextView.class);
    viewOnline = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnline(p0);
      }
    });
    // ll_x5_help_text3 is bound as a TextView despite its id, and taps on it call
    // clickFlowPackage; the layout must declare it as a TextView or the cast fails.
    view = Utils.findRequiredView(source, R.id.ll_x5_help_text3, "field 'mFlowPackageTv' and method 'clickFlowPackage'");
    target.mFlowPackageTv = Utils.castView(view, R.id.ll_x5_help_text3, "field 'mFlowPackageTv'", TextView.class);
    viewFlowPackage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFlowPackage(p0);
      }
    });
    // Required lookups fail on a missing id, and listFilteringNull builds the list from the
    // results in argument order.
    target.mCommonHelpTvs = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tv_help_desc_0, "field 'mCommonHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_help_desc_1, "field 'mCommonHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_help_desc_2, "field 'mCommonHelpTvs'", TextView.class));
    // The argument order matches the activity's @BindViews order and ends with tv_flow_desc_1, so
    // position 9 of the list is that view and it receives flow_help_desc_9.
    target.mFloeHelpTvs = Utils.listFilteringNull(
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_0, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_2, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_3, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_4, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_5, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_6, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_7, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_8, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_9, "field 'mFloeHelpTvs'", TextView.class),
      Utils.findRequiredViewAsType(source, R.id.tv_flow_desc_1, "field 'mFloeHelpTvs'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    X35OfflineHelpActivity target = this.target;
    // Throws on a second unbind, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonHelpLl = null;
    target.mFlowHelpLl = null;
    target.mFlowCardLl = null;
    target.mMoreTv = null;
    target.mDividerV = null;
    target.mOnlineTv = null;
    target.mFlowPackageTv = null;
    target.mCommonHelpTvs = null;
    target.mFloeHelpTvs = null;

    // The listeners are detached so the views no longer keep the activity reachable through them.
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewOnline.setOnClickListener(null);
    viewOnline = null;
    viewFlowPackage.setOnClickListener(null);
    viewFlowPackage = null;
  }
}
