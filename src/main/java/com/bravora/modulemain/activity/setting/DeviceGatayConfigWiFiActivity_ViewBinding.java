/*
 * Connects a DeviceGatayConfigWiFiActivity to its layout. The constructor finds nine required
 * views by id and writes them into the activity's fields, and the end button's view also gets a
 * debounced listener that calls onClick. unbind clears those fields and the listener and drops the
 * target, so a second call throws.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class DeviceGatayConfigWiFiActivity_ViewBinding implements Unbinder {
  private DeviceGatayConfigWiFiActivity target;

  /**
   * Kept so unbind can remove the listener from the same view that received it.
   */
  private View endView;

  @UiThread
  public DeviceGatayConfigWiFiActivity_ViewBinding(DeviceGatayConfigWiFiActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is missing from the layout or the view has a different
    // type.
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.kk, "field 'loadingLayout'", LinearLayout.class);
    target.loadingIv = Utils.findRequiredViewAsType(source, R.id.ok, "field 'loadingIv'", ImageView.class);
    target.loadingTvDs = Utils.findRequiredViewAsType(source, R.id.uk, "field 'loadingTvDs'", TextView.class);
    target.loadingTv = Utils.findRequiredViewAsType(source, R.id.tk, "field 'loadingTv'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, R.id.Xa, "field 'errorLayout'", LinearLayout.class);
    target.errorIv = Utils.findRequiredViewAsType(source, R.id.Wa, "field 'errorIv'", ImageView.class);
    target.errorTvTitle = Utils.findRequiredViewAsType(source, R.id.bb, "field 'errorTvTitle'", TextView.class);
    target.errorTvDs = Utils.findRequiredViewAsType(source, R.id.ab, "field 'errorTvDs'", TextView.class);
    // This view is both the endTv field and the click source for onClick, so it is found once and
    // then cast.
    view = Utils.findRequiredView(source, R.id.Ua, "field 'endTv' and method 'onClick'");
    target.endTv = Utils.castView(view, R.id.Ua, "field 'endTv'", TextView.class);
    endView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceGatayConfigWiFiActivity target = this.target;
    // A cleared target shows that unbind already ran, and the method throws rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingLayout = null;
    target.loadingIv = null;
    target.loadingTvDs = null;
    target.loadingTv = null;
    target.errorLayout = null;
    target.errorIv = null;
    target.errorTvTitle = null;
    target.errorTvDs = null;
    target.endTv = null;

    endView.setOnClickListener(null);
    endView = null;
  }
}
