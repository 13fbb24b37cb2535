/*
 * Butter Knife binding for DeviceSettingManagerActivity. The constructor resolves the sub-device
 * recycler, the swipe-refresh layout and the description text into the activity's fields. Clicks
 * on the title back view reach onClickBack through a debouncing listener. unbind clears these
 * fields, detaches the listener and refuses a second call.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class DeviceSettingManagerActivity_ViewBinding implements Unbinder {
  private DeviceSettingManagerActivity target;

  /**
   * Held so unbind can remove the click listener it set on the back view.
   */
  private View backView;

  @UiThread
  public DeviceSettingManagerActivity_ViewBinding(final DeviceSettingManagerActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted description names the field and appears in the error raised when the id is absent
    // or the view has the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_dev_sub_list, "field 'mRecyclerView'", JARecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srl_dev_refresh, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mDes = Utils.findRequiredViewAsType(source, R.id.tv_dev_sub_des, "field 'mDes'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceSettingManagerActivity target = this.target;
    // Because target is cleared just below, calling unbind twice reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mDes = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
