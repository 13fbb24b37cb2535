/*
 * Connects the support centre activity's views: the main and content layouts, the expandable list,
 * the no-data layout, the prompt, reload and network-tip texts. It also sends reload clicks to
 * onClickReload. reload_tv is both a field and the click source, and unbind nulls the fields and
 * removes that listener once.
 */
package com.bradelor.moduleperson.activity.supportcenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of SupportCenterActivity (ButterKnife's generated form; the annotation processor is off).
 */
public class SupportCenterActivity_ViewBinding implements Unbinder {
  private SupportCenterActivity target;

  private View viewreload_tv;

  @UiThread
  public SupportCenterActivity_ViewBinding(SupportCenterActivity target) {
    // Looks the views up in the decor view, so the activity must have set its content first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SupportCenterActivity_ViewBinding(final SupportCenterActivity target, View source) {
    this.target = target;

    View view;
    target.supportCenterLl = Utils.findRequiredViewAsType(source, R.id.supportCenterLl, "field 'supportCenterLl'", LinearLayout.class);
    target.mExpandableListView = Utils.findRequiredViewAsType(source, R.id.group_list_view, "field 'mExpandableListView'", ExpandableListView.class);
    target.supportContentLl = Utils.findRequiredViewAsType(source, R.id.supportContentLl, "field 'supportContentLl'", LinearLayout.class);
    target.noDadaLl = Utils.findRequiredViewAsType(source, R.id.llNoData, "field 'noDadaLl'", LinearLayout.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
    // reload_tv is looked up here for the field and again below for the listener, and both lookups
    // return the same view.
    target.mReloadTv = Utils.findRequiredViewAsType(source, R.id.reload_tv, "field 'mReloadTv'", TextView.class);
    target.mNetworkTipsTv = Utils.findRequiredViewAsType(source, R.id.network_tips_tv, "field 'mNetworkTipsTv'", TextView.class);
    // The description names only the method, because this lookup exists just to attach the click.
    view = Utils.findRequiredView(source, R.id.reload_tv, "method 'onClickReload'");
    viewreload_tv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no arguments, so the clicked view is dropped.
        target.onClickReload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SupportCenterActivity target = this.target;
    // A repeated unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.supportCenterLl = null;
    target.mExpandableListView = null;
    target.supportContentLl = null;
    target.noDadaLl = null;
    target.mPromptTv = null;
    target.mReloadTv = null;
    target.mNetworkTipsTv = null;
    // Removing the listener stops the reload view from keeping the activity through target.
    viewreload_tv.setOnClickListener(null);
    viewreload_tv = null;
  }
}
