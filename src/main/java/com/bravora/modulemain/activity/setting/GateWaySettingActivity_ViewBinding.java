/*
 * Binds GateWaySettingActivity to its layout. It finds the recycler view, refresh layout, alert
 * row, save frame and save icon, stores them in the activity's fields, and routes save and back
 * taps to onClickSave and onClickBack. The save and back views are also kept here so unbind can
 * remove their listeners; unbind may be called once and nulls the activity's fields too.
 */
package com.bravora.modulemain.activity.setting;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class GateWaySettingActivity_ViewBinding implements Unbinder {
  private GateWaySettingActivity target;

  private View view2131493007;

  private View view2131492999;

  @UiThread
  public GateWaySettingActivity_ViewBinding(GateWaySettingActivity target) {
    // Using the decor view lets the lookup cover the full window content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GateWaySettingActivity_ViewBinding(final GateWaySettingActivity target, View source) {
    this.target = target;

    View view;
    // The list must be a JARecyclerView; a view of another class under this ID makes the type
    // check throw.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mAlertLl = Utils.findRequiredViewAsType(source, R.id.alert_ll, "field 'mAlertLl'", LinearLayout.class);
    // Fetched as a View first because it carries both the mSaveFl field and the onClickSave
    // handler.
    view = Utils.findRequiredView(source, R.id.common_title_right2_fl, "field 'mSaveFl' and method 'onClickSave'");
    target.mSaveFl = Utils.castView(view, R.id.common_title_right2_fl, "field 'mSaveFl'", FrameLayout.class);
    view2131493007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave(p0);
      }
    });
    target.mSaveIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mSaveIv'", ImageView.class);
    // The error text mentions only the method because the back frame has no field.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    view2131492999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GateWaySettingActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mAlertLl = null;
    target.mSaveFl = null;
    target.mSaveIv = null;

    // Detaching the listeners breaks the link from these views back to the activity.
    view2131493007.setOnClickListener(null);
    view2131493007 = null;
    view2131492999.setOnClickListener(null);
    view2131492999 = null;
  }
}
