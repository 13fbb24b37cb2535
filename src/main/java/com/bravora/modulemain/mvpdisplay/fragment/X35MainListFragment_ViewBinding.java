/*
 * Looks up the list tab's views in the inflated layout, stores them into the fragment's fields,
 * and wires three of them to the fragment's click methods through debounced listeners. The
 * constructor runs once per inflated view, and the fragment's fields are usable after it returns.
 * unbind later nulls every field and removes the three listeners. A missing id or a view of the
 * wrong class throws during construction, so no field is left null by a bad layout.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds the list tab's header, add button, warnings, refresh layout, tabs and pager by view id,
 * with its three click handlers (the binding ButterKnife writes for it).
 */
public class X35MainListFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, and that is how a second unbind is detected.
   */
  private X35MainListFragment target;

  /**
   * The three clickable views are kept here only so unbind can detach their listeners; the
   * fragment's own fields are nulled separately.
   */
  private View addView;
  private View warningCloseView;
  private View topBarView;

  /**
   * Must run on the UI thread. Each findRequired call throws IllegalStateException naming the
   * field when the id is absent from source, so a layout change that drops or retypes one of these
   * views fails here.
   */
  @UiThread
  public X35MainListFragment_ViewBinding(final X35MainListFragment target, View source) {
    this.target = target;

    View view;
    target.mAdInteractContainerFl = Utils.findRequiredViewAsType(source, R.id.ad_X35new_entry_container_fl, "field 'mAdInteractContainerFl'", FrameLayout.class);
    target.mTitleLl = Utils.findRequiredViewAsType(source, R.id.head_container_ll, "field 'mTitleLl'", LinearLayout.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.head_image_iv, "field 'mHeadIv'", ImageView.class);
    // The add button is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.left_add_ib, "field 'mAddIb' and method 'clickAdd'");
    target.mAddIb = Utils.castView(view, R.id.left_add_ib, "field 'mAddIb'", ImageButton.class);
    addView = view;
    // The debouncing listener drops a click that arrives before the previous debounced click's
    // re-enable post has run, so a fast double tap calls clickAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd(p0);
      }
    });
    target.mNetworkFl = Utils.findRequiredViewAsType(source, R.id.network_warning_fl, "field 'mNetworkFl'", FrameLayout.class);
    target.mServerStateFl = Utils.findRequiredViewAsType(source, R.id.server_warning_fl, "field 'mServerStateFl'", FrameLayout.class);
    target.mRootSrl = Utils.findRequiredViewAsType(source, R.id.root_refresh_list_srl, "field 'mRootSrl'", SmartRefreshLayout.class);
    target.mIndicatorLl = Utils.findRequiredViewAsType(source, R.id.indicator_container_ll, "field 'mIndicatorLl'", LinearLayout.class);
    target.mLeftTabV = Utils.findRequiredView(source, R.id.left_indicator_v, "field 'mLeftTabV'");
    target.mRightTabV = Utils.findRequiredView(source, R.id.right_indicator_v, "field 'mRightTabV'");
    target.mContentCl = Utils.findRequiredViewAsType(source, R.id.content_cl, "field 'mContentCl'", CoordinatorLayout.class);
    // The app bar gets the same field-plus-click treatment, and clickTopBar receives the
    // AppBarLayout itself as p0.
    view = Utils.findRequiredView(source, R.id.top_bar_al, "field 'mTopBarAbl' and method 'clickTopBar'");
    target.mTopBarAbl = Utils.castView(view, R.id.top_bar_al, "field 'mTopBarAbl'", AppBarLayout.class);
    topBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickTopBar(p0);
      }
    });
    target.mTopBarCtl = Utils.findRequiredViewAsType(source, R.id.top_bar_ctl, "field 'mTopBarCtl'", CollapsingToolbarLayout.class);
    target.mTopBarTl = Utils.findRequiredViewAsType(source, R.id.top_bar_tl, "field 'mTopBarTl'", Toolbar.class);
    target.mTabRg = Utils.findRequiredViewAsType(source, R.id.list_tab_rg, "field 'mTabRg'", RadioGroup.class);
    target.mDevRb = Utils.findRequiredViewAsType(source, R.id.rv_left_rb, "field 'mDevRb'", RadioButton.class);
    target.mGroupRb = Utils.findRequiredViewAsType(source, R.id.rv_right_rb, "field 'mGroupRb'", RadioButton.class);
    target.mListVp2 = Utils.findRequiredViewAsType(source, R.id.item_container_vp, "field 'mListVp2'", ViewPager2.class);
    target.mTabIndicatorLl = Utils.findRequiredViewAsType(source, R.id.tab_indicator_ll, "field 'mTabIndicatorLl'", LinearLayout.class);
    // The close icon has no field in the fragment; it is looked up only to attach
    // clickNetworkWarningClose.
    view = Utils.findRequiredView(source, R.id.iv_warning_close, "method 'clickNetworkWarningClose'");
    warningCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNetworkWarningClose(p0);
      }
    });
  }

  /**
   * Per CallSuper, subclasses that override this must call it. A second call throws because the
   * first one cleared target.
   */
  @Override
  @CallSuper
  public void unbind() {
    X35MainListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are touched, so any repeated call is rejected by the check above.
    this.target = null;

    target.mAdInteractContainerFl = null;
    target.mTitleLl = null;
    target.mHeadIv = null;
    target.mAddIb = null;
    target.mNetworkFl = null;
    target.mServerStateFl = null;
    target.mRootSrl = null;
    target.mIndicatorLl = null;
    target.mLeftTabV = null;
    target.mRightTabV = null;
    target.mContentCl = null;
    target.mTopBarAbl = null;
    target.mTopBarCtl = null;
    target.mTopBarTl = null;
    target.mTabRg = null;
    target.mDevRb = null;
    target.mGroupRb = null;
    target.mListVp2 = null;
    target.mTabIndicatorLl = null;

    // Removing the listeners drops the anonymous classes' references to the fragment, so the views
    // no longer reach it after unbind.
    addView.setOnClickListener(null);
    addView = null;
    warningCloseView.setOnClickListener(null);
    warningCloseView = null;
    topBarView.setOnClickListener(null);
    topBarView = null;
  }
}
