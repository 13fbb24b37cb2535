/*
 * Binds the Wi-Fi password screen: it finds four views by id in the root view, stores them in the
 * activity's fields, and sends clicks on the bottom text view to onClickModify through a
 * debouncing listener. unbind clears the fields and the listener, and throws if it is called
 * twice.
 */
package com.bravora.modulemain.activity.setting;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class DeviceConnectWifiActivity_ViewBinding implements Unbinder {
  private DeviceConnectWifiActivity target;

  private View modifyTvView;

  @UiThread
  public DeviceConnectWifiActivity_ViewBinding(DeviceConnectWifiActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceConnectWifiActivity_ViewBinding(final DeviceConnectWifiActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mAlertLl = Utils.findRequiredViewAsType(source, R.id.alert_ll, "field 'mAlertLl'", LinearLayout.class);
    // The bottom view is looked up once, so mModifyTv and the click listener share the same
    // instance.
    view = Utils.findRequiredView(source, R.id.bottom_tv, "field 'mModifyTv' and method 'onClickModify'");
    target.mModifyTv = Utils.castView(view, R.id.bottom_tv, "field 'mModifyTv'", TextView.class);
    modifyTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickModify(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceConnectWifiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mAlertLl = null;
    target.mModifyTv = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    modifyTvView.setOnClickListener(null);
    modifyTvView = null;
  }
}
