/*
 * Connects SearchGuidedActivity to its layout. The constructor looks up each view by id, stores
 * four of them in the activity's fields and attaches two click listeners; unbind reverses all of
 * this. The back icon and the settings text both call the same onViewClicked with the clicked
 * view, so that method has to tell them apart by view id. The binding holds the activity and two
 * views until unbind, which can run only once.
 */
package com.dalvafen.device.activity;

import android.view.View;
import com.bravora.commonutils.weight.JAProcessView;
import com.bravora.commonutils.weight.JARecyclerView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of SearchGuidedActivity by their ids; routes clicks to onViewClicked.
 */
public class SearchGuidedActivity_ViewBinding implements Unbinder {
  private SearchGuidedActivity target;

  private View viewiv_back;

  private View viewtv_setup_sgs_setting;

  @UiThread
  public SearchGuidedActivity_ViewBinding(final SearchGuidedActivity target, View source) {
    this.target = target;

    target.mGuideRv = Utils.findRequiredViewAsType(source, R.id.rv_setup_sgs_guides, "field 'mGuideRv'", JARecyclerView.class);
    target.mProcessPv = Utils.findRequiredViewAsType(source, R.id.pv_setup_sgs_process, "field 'mProcessPv'", JAProcessView.class);
    target.mWifiTv = Utils.findRequiredViewAsType(source, R.id.tv_setup_sgs_wifi, "field 'mWifiTv'", TextView.class);
    // The settings view is looked up once and kept, because it is both the mSettingTv field and a
    // click source. The cast below reuses the same object.
    viewtv_setup_sgs_setting = Utils.findRequiredView(source, R.id.tv_setup_sgs_setting, "field 'mSettingTv' and method 'onViewClicked'");
    target.mSettingTv = Utils.castView(viewtv_setup_sgs_setting, R.id.tv_setup_sgs_setting, "field 'mSettingTv'", TextView.class);
    viewiv_back = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    viewiv_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    viewtv_setup_sgs_setting.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchGuidedActivity target = this.target;
    // A second unbind finds target already null and throws, because the first call cleared it on
    // the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGuideRv = null;
    target.mProcessPv = null;
    target.mWifiTv = null;
    target.mSettingTv = null;

    viewiv_back.setOnClickListener(null);
    viewiv_back = null;
    viewtv_setup_sgs_setting.setOnClickListener(null);
    viewtv_setup_sgs_setting = null;
  }
}
