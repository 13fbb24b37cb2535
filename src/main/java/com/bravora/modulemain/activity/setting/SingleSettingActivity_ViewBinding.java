/*
 * Binds SingleSettingActivity's layout. The save frame, save icon, alert row, swipe refresh layout
 * and JARecyclerView are looked up under the given root and written into the activity's fields.
 * Taps on the save and back frames call onClickSave and onClickBack. The two clickable views are
 * held here so unbind can strip their listeners after nulling the activity's fields; unbind works
 * only once.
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

public class SingleSettingActivity_ViewBinding implements Unbinder {
  private SingleSettingActivity target;

  private View view2131493007;

  private View view2131492999;

  @UiThread
  public SingleSettingActivity_ViewBinding(SingleSettingActivity target) {
    // The one-argument form roots the search at the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleSettingActivity_ViewBinding(final SingleSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup stands alone, so binding the save frame first has no effect on the other fields.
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
    target.mAlertLl = Utils.findRequiredViewAsType(source, R.id.alert_ll, "field 'mAlertLl'", LinearLayout.class);
    // These use the same swipe_refresh_layout and recycler_view IDs as the other settings screens,
    // but store into fields named mSwipeRefreshLayout and mJARecyclerView.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mJARecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mJARecyclerView'", JARecyclerView.class);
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
    SingleSettingActivity target = this.target;
    // Nulling target up front makes a repeated unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSaveFl = null;
    target.mSaveIv = null;
    target.mAlertLl = null;
    target.mSwipeRefreshLayout = null;
    target.mJARecyclerView = null;

    // Clearing the listeners leaves the views with no path back to the activity.
    view2131493007.setOnClickListener(null);
    view2131493007 = null;
    view2131492999.setOnClickListener(null);
    view2131492999 = null;
  }
}
