/*
 * Connects a DeviceAPInfoActivity to its inflated layout. The constructor looks up four required
 * views by id, writes them into the activity's fields, and attaches debounced click listeners that
 * forward to onClickModify and onClickBack. unbind reverses this by clearing the fields and
 * listeners and dropping the target, so each binding can be undone only once.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class DeviceAPInfoActivity_ViewBinding implements Unbinder {
  private DeviceAPInfoActivity target;

  private View modifyView;
  private View backView;

  @UiThread
  public DeviceAPInfoActivity_ViewBinding(DeviceAPInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent or the view has the wrong type, so a layout
    // change shows up as soon as the activity binds.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mRecyclerView'", JARecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ew, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mAlertLl = Utils.findRequiredViewAsType(source, R.id.u, "field 'mAlertLl'", LinearLayout.class);
    // This view is both the mModifyTv field and the click source, so it is found once and then
    // cast instead of being looked up twice.
    view = Utils.findRequiredView(source, R.id.q1, "field 'mModifyTv' and method 'onClickModify'");
    target.mModifyTv = Utils.castView(view, R.id.q1, "field 'mModifyTv'", TextView.class);
    modifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickModify(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.w3, "method 'onClickBack'");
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
    DeviceAPInfoActivity target = this.target;
    // A second unbind call finds the target already null and throws instead of succeeding
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mAlertLl = null;
    target.mModifyTv = null;

    // The stored views let the listeners be removed from the same views that received them.
    modifyView.setOnClickListener(null);
    modifyView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
