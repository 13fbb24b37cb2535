/*
 * Connects the SIM switch screen's layout to CloudSimSwitchSimActivity with ButterKnife. The
 * constructor looks up each view by id into the activity's fields and wires the physical-SIM row,
 * the cloud-SIM row and the use button to the activity's handlers; unbind undoes both. The source
 * view must already hold every id, and unbind may run only once. The activity's view fields are
 * set only between the two calls.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of CloudSimSwitchSimActivity by their ids; routes clicks to onCloudSim, onPhysicalSim, onUseSim.
 */
public class CloudSimSwitchSimActivity_ViewBinding implements Unbinder {
  private CloudSimSwitchSimActivity target;

  /**
   * The three clickable views are also kept here so unbind can detach their listeners after the
   * activity's fields have been cleared.
   */
  private View viewcloud_sim_switch_sim_physical_sim_fl;

  private View viewcloud_sim_switch_sim_cloud_sim_fl;

  private View viewcloud_sim_switch_sim_use_sim_tv;

  @UiThread
  public CloudSimSwitchSimActivity_ViewBinding(final CloudSimSwitchSimActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has another type, so a layout change fails here rather than as a later null.
    target.mPackageDetailTv = Utils.findRequiredViewAsType(source, R.id.cloud_sim_switch_sim_package_detail_tv, "field 'mPackageDetailTv'", TextView.class);
    target.mPackageRv = Utils.findRequiredViewAsType(source, R.id.cloud_sim_switch_sim_package_rv, "field 'mPackageRv'", RecyclerView.class);
    // A clickable view is looked up once as a plain View, then cast into the typed field. The
    // quoted text names both the field and the method in any error.
    viewcloud_sim_switch_sim_physical_sim_fl = Utils.findRequiredView(source, R.id.cloud_sim_switch_sim_physical_sim_fl, "field 'mPhysicalSimFl' and method 'onPhysicalSim'");
    target.mPhysicalSimFl = Utils.castView(viewcloud_sim_switch_sim_physical_sim_fl, R.id.cloud_sim_switch_sim_physical_sim_fl, "field 'mPhysicalSimFl'", FrameLayout.class);
    target.mPhysicalSimSelectIv = Utils.findRequiredViewAsType(source, R.id.cloud_sim_switch_sim_physical_sim_select_iv, "field 'mPhysicalSimSelectIv'", ImageView.class);
    viewcloud_sim_switch_sim_cloud_sim_fl = Utils.findRequiredView(source, R.id.cloud_sim_switch_sim_cloud_sim_fl, "field 'mCloudSimFl' and method 'onCloudSim'");
    target.mCloudSimFl = Utils.castView(viewcloud_sim_switch_sim_cloud_sim_fl, R.id.cloud_sim_switch_sim_cloud_sim_fl, "field 'mCloudSimFl'", FrameLayout.class);
    target.mCloudSimSelectIv = Utils.findRequiredViewAsType(source, R.id.cloud_sim_switch_sim_cloud_sim_select_iv, "field 'mCloudSimSelectIv'", ImageView.class);
    viewcloud_sim_switch_sim_use_sim_tv = Utils.findRequiredView(source, R.id.cloud_sim_switch_sim_use_sim_tv, "field 'mUseSimTv' and method 'onUseSim'");
    target.mUseSimTv = Utils.castView(viewcloud_sim_switch_sim_use_sim_tv, R.id.cloud_sim_switch_sim_use_sim_tv, "field 'mUseSimTv'", TextView.class);
    target.mLineTv = Utils.findRequiredViewAsType(source, R.id.cloud_sim_switch_sim_line_tv, "field 'mLineTv'", View.class);
    // Each listener captures the final target parameter, so the activity stays reachable from
    // these views until unbind removes the listeners.
    viewcloud_sim_switch_sim_physical_sim_fl.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhysicalSim(p0);
      }
    });
    viewcloud_sim_switch_sim_cloud_sim_fl.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloudSim(p0);
      }
    });
    viewcloud_sim_switch_sim_use_sim_tv.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUseSim(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudSimSwitchSimActivity target = this.target;
    // A second unbind throws here instead of running again on references that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPackageDetailTv = null;
    target.mPackageRv = null;
    target.mPhysicalSimFl = null;
    target.mPhysicalSimSelectIv = null;
    target.mCloudSimFl = null;
    target.mCloudSimSelectIv = null;
    target.mUseSimTv = null;
    target.mLineTv = null;

    viewcloud_sim_switch_sim_physical_sim_fl.setOnClickListener(null);
    viewcloud_sim_switch_sim_physical_sim_fl = null;
    viewcloud_sim_switch_sim_cloud_sim_fl.setOnClickListener(null);
    viewcloud_sim_switch_sim_cloud_sim_fl = null;
    viewcloud_sim_switch_sim_use_sim_tv.setOnClickListener(null);
    viewcloud_sim_switch_sim_use_sim_tv = null;
  }
}
