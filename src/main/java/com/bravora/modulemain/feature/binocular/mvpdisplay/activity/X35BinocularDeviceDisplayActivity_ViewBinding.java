/*
 * Connects the display activity to its layout. The constructor looks up each view by id in source,
 * assigns it to the matching field on the target, and attaches debouncing click listeners that
 * call the target's handlers. A lookup throws if the id is missing or the view has the wrong type,
 * so the layout must contain every view listed here. The six views that receive listeners are also
 * kept in private fields so unbind can detach them. unbind clears every assigned field and
 * listener and may run only once.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.LensLinkageLoadingView;
import com.bravora.modulemain.widget.LensLinkageScreenshotNotifyView;
import com.bravora.modulemain.widget.OrderFrameLayout;

public class X35BinocularDeviceDisplayActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind, which is how a repeated unbind is
   * detected.
   */
  private X35BinocularDeviceDisplayActivity target;

  /**
   * Views holding listeners, one per bound click; held only so unbind can remove the listeners.
   */
  private View titleSettingsView;

  private View displayAreaGunView;

  private View displayScreenshotView;

  private View displayScreenshotLandView;

  private View titleBackView;

  private View backClickView;

  @UiThread
  public X35BinocularDeviceDisplayActivity_ViewBinding(X35BinocularDeviceDisplayActivity target,
      View source) {
    this.target = target;

    // Reused for each view that gets both a field and a listener: it is looked up once, cast for
    // the field, then stored and given the listener.
    View view;
    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.Px, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.hy, "field 'mTitleTv'", TextView.class);
    target.mTitleFlowTv = Utils.findRequiredViewAsType(source, R.id.Tx, "field 'mTitleFlowTv'", TextView.class);
    // The description names both the field and the handler so a missing view is reported against
    // both.
    view = Utils.findRequiredView(source, R.id.fy, "field 'mTitleSettingsIv' and method 'onSettingClicked'");
    target.mTitleSettingsIv = Utils.castView(view, R.id.fy, "field 'mTitleSettingsIv'", ImageView.class);
    titleSettingsView = view;
    // DebouncingOnClickListener drops a click that follows another before the main thread
    // re-enables clicks, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClicked(v);
      }
    });
    target.mTitleContentLl = Utils.findRequiredViewAsType(source, R.id.Rx, "field 'mTitleContentLl'", LinearLayout.class);
    target.mTitlePlaybackTabFl = Utils.findRequiredViewAsType(source, R.id.cy, "field 'mTitlePlaybackTabFl'", FrameLayout.class);
    target.mTitlePlayback = Utils.findRequiredViewAsType(source, R.id.dy, "field 'mTitlePlayback'", TabLayout.class);
    // Bound as a plain View, so no type check is applied.
    target.mTitlePlaybackTabDivider = Utils.findRequiredView(source, R.id.by, "field 'mTitlePlaybackTabDivider'");
    target.mDisplayAreaFl = Utils.findRequiredViewAsType(source, R.id.G6, "field 'mDisplayAreaFl'", FrameLayout.class);
    // The gun display area is itself clickable; its handler takes no argument, unlike the others,
    // so the view isn't passed on.
    view = Utils.findRequiredView(source, R.id.H6, "field 'mDisplayAreaFlGun' and method 'onDisplayAreaGunClicked'");
    target.mDisplayAreaFlGun = Utils.castView(view, R.id.H6, "field 'mDisplayAreaFlGun'", FrameLayout.class);
    displayAreaGunView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDisplayAreaGunClicked();
      }
    });
    target.mDisplayFloatFl = Utils.findRequiredViewAsType(source, R.id.j7, "field 'mDisplayFloatFl'", FrameLayout.class);
    // mDisplayView and mDisplayViewGun differ in type, a JAGLSurfaceView and a GLTextureView, so
    // each lookup checks its own class.
    target.mDisplayView = Utils.findRequiredViewAsType(source, R.id.ka, "field 'mDisplayView'", JAGLSurfaceView.class);
    target.mDisplayViewGun = Utils.findRequiredViewAsType(source, R.id.ma, "field 'mDisplayViewGun'", GLTextureView.class);
    target.mPlayLiveControlFloatFl = Utils.findRequiredViewAsType(source, R.id.hq, "field 'mPlayLiveControlFloatFl'", FrameLayout.class);
    target.mPlayEventControlFloatFl = Utils.findRequiredViewAsType(source, R.id.cq, "field 'mPlayEventControlFloatFl'", FrameLayout.class);
    // The two screenshot views, with and without the Land suffix, both call onScreenshotClicked
    // with the tapped view as argument, so the handler can tell them apart.
    view = Utils.findRequiredView(source, R.id.ba, "field 'mDisplayScreenshotSnv' and method 'onScreenshotClicked'");
    target.mDisplayScreenshotSnv = Utils.castView(view, R.id.ba, "field 'mDisplayScreenshotSnv'", LensLinkageScreenshotNotifyView.class);
    displayScreenshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScreenshotClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.da, "field 'mDisplayScreenshotSnvLand' and method 'onScreenshotClicked'");
    target.mDisplayScreenshotSnvLand = Utils.castView(view, R.id.da, "field 'mDisplayScreenshotSnvLand'", LensLinkageScreenshotNotifyView.class);
    displayScreenshotLandView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScreenshotClicked(v);
      }
    });
    target.mPlayControlFl = Utils.findRequiredViewAsType(source, R.id.aq, "field 'mPlayControlFl'", FrameLayout.class);
    target.mPlayOneKeyCallControlFl = Utils.findRequiredViewAsType(source, R.id.iq, "field 'mPlayOneKeyCallControlFl'", FrameLayout.class);
    target.mPlayForceDemolitionControlFl = Utils.findRequiredViewAsType(source, R.id.dq, "field 'mPlayForceDemolitionControlFl'", FrameLayout.class);
    target.mPlayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.gq, "field 'mPlayLiveControlFl'", FrameLayout.class);
    target.mPlayEventControlFl = Utils.findRequiredViewAsType(source, R.id.bq, "field 'mPlayEventControlFl'", FrameLayout.class);
    target.mLoadingClvBall = Utils.findRequiredViewAsType(source, R.id.mk, "field 'mLoadingClvBall'", LensLinkageLoadingView.class);
    target.mLoadingClvGun = Utils.findRequiredViewAsType(source, R.id.nk, "field 'mLoadingClvGun'", LensLinkageLoadingView.class);
    // Two views lead to onBackClicked: this one, which is also assigned to a field, and the one
    // bound at the end with only a listener.
    view = Utils.findRequiredView(source, R.id.Nx, "field 'mTitleBackIv' and method 'onBackClicked'");
    target.mTitleBackIv = Utils.castView(view, R.id.Nx, "field 'mTitleBackIv'", ImageView.class);
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
    target.mRootFl = Utils.findRequiredViewAsType(source, R.id.hu, "field 'mRootFl'", OrderFrameLayout.class);
    target.mDiverView = Utils.findRequiredView(source, R.id.sa, "field 'mDiverView'");
    target.mGunMcv = Utils.findRequiredViewAsType(source, R.id.Nc, "field 'mGunMcv'", MaterialCardView.class);
    target.mBallMcv = Utils.findRequiredViewAsType(source, R.id.X0, "field 'mBallMcv'", MaterialCardView.class);
    target.mTitleOneKeyCallTv = Utils.findRequiredViewAsType(source, R.id.ay, "field 'mTitleOneKeyCallTv'", TextView.class);
    target.mTitleNormalFl = Utils.findRequiredViewAsType(source, R.id.Zx, "field 'mTitleNormalFl'", FrameLayout.class);
    target.mTitleForceDemolitionFl = Utils.findRequiredViewAsType(source, R.id.Vx, "field 'mTitleForceDemolitionFl'", FrameLayout.class);
    target.mForceDemolitionTv = Utils.findRequiredViewAsType(source, R.id.Wx, "field 'mForceDemolitionTv'", TextView.class);
    // No field receives this view; it is kept in backClickView only so its listener can be removed
    // later.
    view = Utils.findRequiredView(source, R.id.Ux, "method 'onBackClicked'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before this.target is cleared so the target's fields can still be reset.
    X35BinocularDeviceDisplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the target's references to the views.
    target.mTitleFl = null;
    target.mTitleTv = null;
    target.mTitleFlowTv = null;
    target.mTitleSettingsIv = null;
    target.mTitleContentLl = null;
    target.mTitlePlaybackTabFl = null;
    target.mTitlePlayback = null;
    target.mTitlePlaybackTabDivider = null;
    target.mDisplayAreaFl = null;
    target.mDisplayAreaFlGun = null;
    target.mDisplayFloatFl = null;
    target.mDisplayView = null;
    target.mDisplayViewGun = null;
    target.mPlayLiveControlFloatFl = null;
    target.mPlayEventControlFloatFl = null;
    target.mDisplayScreenshotSnv = null;
    target.mDisplayScreenshotSnvLand = null;
    target.mPlayControlFl = null;
    target.mPlayOneKeyCallControlFl = null;
    target.mPlayForceDemolitionControlFl = null;
    target.mPlayLiveControlFl = null;
    target.mPlayEventControlFl = null;
    target.mLoadingClvBall = null;
    target.mLoadingClvGun = null;
    target.mTitleBackIv = null;
    target.mRootFl = null;
    target.mDiverView = null;
    target.mGunMcv = null;
    target.mBallMcv = null;
    target.mTitleOneKeyCallTv = null;
    target.mTitleNormalFl = null;
    target.mTitleForceDemolitionFl = null;
    target.mForceDemolitionTv = null;

    // Each listener is removed before its reference is dropped, covering the same six views that
    // were given listeners in the constructor.
    titleSettingsView.setOnClickListener(null);
    titleSettingsView = null;
    displayAreaGunView.setOnClickListener(null);
    displayAreaGunView = null;
    displayScreenshotView.setOnClickListener(null);
    displayScreenshotView = null;
    displayScreenshotLandView.setOnClickListener(null);
    displayScreenshotLandView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
