package com.dalvafen.device.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.JAGLSurfaceView;
import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JAProcessView;

public class PreViewDeviceVideoActivity_ViewBinding implements Unbinder {
  private PreViewDeviceVideoActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View viewAddTypeLocal;

  private View viewAddTypeRemote;

  @UiThread
  public PreViewDeviceVideoActivity_ViewBinding(final PreViewDeviceVideoActivity target, View source) {
    this.target = target;

    View view;
    target.mDeviceWifiTv = Utils.findRequiredViewAsType(source, R.id.a2, "field 'mDeviceWifiTv'", TextView.class);
    target.mVideoGvd = Utils.findRequiredViewAsType(source, R.id.sa, "field 'mVideoGvd'", JAGLSurfaceView.class);
    target.mDescriptionLl = Utils.findRequiredViewAsType(source, R.id.y1, "field 'mDescriptionLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.H, "field 'mAddTypeLocalTv' and method 'onAddTypeClicked'");
    target.mAddTypeLocalTv = Utils.castView(view, R.id.H, "field 'mAddTypeLocalTv'", TextView.class);
    viewAddTypeLocal = view;
    // The debouncing listener drops rapid repeat clicks, so onAddTypeClicked is not called twice
    // for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTypeClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.I, "field 'mAddTypeRemoteTv' and method 'onAddTypeClicked'");
    target.mAddTypeRemoteTv = Utils.castView(view, R.id.I, "field 'mAddTypeRemoteTv'", TextView.class);
    viewAddTypeRemote = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddTypeClicked(v);
      }
    });
    target.mConnectTipTv = Utils.findRequiredViewAsType(source, R.id.U0, "field 'mConnectTipTv'", TextView.class);
    // mDefaultBg is bound as a plain View, so no type check or cast is applied.
    target.mDefaultBg = Utils.findRequiredView(source, R.id.g1, "field 'mDefaultBg'");
    target.mProcessPv = Utils.findRequiredViewAsType(source, R.id.V5, "field 'mProcessPv'", JAProcessView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreViewDeviceVideoActivity target = this.target;
    // target is cleared first, so a second call fails here instead of touching fields that are
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceWifiTv = null;
    target.mVideoGvd = null;
    target.mDescriptionLl = null;
    target.mAddTypeLocalTv = null;
    target.mAddTypeRemoteTv = null;
    target.mConnectTipTv = null;
    target.mDefaultBg = null;
    target.mProcessPv = null;

    // Detaching both listeners drops their captured references to the activity.
    viewAddTypeLocal.setOnClickListener(null);
    viewAddTypeLocal = null;
    viewAddTypeRemote.setOnClickListener(null);
    viewAddTypeRemote = null;
  }
}
