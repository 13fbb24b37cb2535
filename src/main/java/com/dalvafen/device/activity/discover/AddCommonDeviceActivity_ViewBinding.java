/*
 * Binds the six view fields of AddCommonDeviceActivity to views found by id under a given root
 * view, and nulls them again on unbind. The constructor fills every field at once, and
 * findRequiredViewAsType fails if a view is missing or has the wrong type.
 */
package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddCommonDeviceActivity_ViewBinding implements Unbinder {
  private AddCommonDeviceActivity target;

  @UiThread
  public AddCommonDeviceActivity_ViewBinding(AddCommonDeviceActivity target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mAddDeviceFl = Utils.findRequiredViewAsType(source, R.id.add_device_fl, "field 'mAddDeviceFl'", FrameLayout.class);
    target.mAddDeviceTv = Utils.findRequiredViewAsType(source, R.id.add_device_tv, "field 'mAddDeviceTv'", TextView.class);
    target.mListLl = Utils.findRequiredViewAsType(source, R.id.list_ll, "field 'mListLl'", LinearLayout.class);
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCommonDeviceActivity target = this.target;
    // target is cleared before the fields, so unbind works only once; a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mRecyclerView = null;
    target.mAddDeviceFl = null;
    target.mAddDeviceTv = null;
    target.mListLl = null;
    target.mLoadingIv = null;
  }
}
