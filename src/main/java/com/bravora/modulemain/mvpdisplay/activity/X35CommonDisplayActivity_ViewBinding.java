/*
 * Connects an X35CommonDisplayActivity to its layout. The constructor finds each required view by
 * resource id and stores it in the matching activity field. It wires three views (settings,
 * screenshot and back) to the activity's click handlers through debouncing listeners. unbind
 * clears every field it set, detaches those three listeners and marks the binding as spent. It
 * must be called at most once; afterwards the activity holds no references to the layout's views.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.weight.ScreenshotNotifyView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.CustomLoadingView;

public class X35CommonDisplayActivity_ViewBinding implements Unbinder {
  private X35CommonDisplayActivity target;

  /**
   * Raw references to the three clickable views, held apart from the typed activity fields so
   * unbind can remove their listeners even though the activity fields are cleared first.
   */
  private View mSettingsView;

  private View mScreenshotView;

  private View mBackView;

  /**
   * Must run on the UI thread with source already holding the full layout. Any view missing from
   * source or of the wrong class makes Utils throw, naming the field, and binding stops partway
   * with the earlier fields already set.
   */
  @UiThread
  public X35CommonDisplayActivity_ViewBinding(X35CommonDisplayActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.Px, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.hy, "field 'mTitleTv'", TextView.class);
    target.mTitleFlowTv = Utils.findRequiredViewAsType(source, R.id.Tx, "field 'mTitleFlowTv'", TextView.class);
    // Views bound to both a field and a handler are looked up untyped first. The same View then
    // serves as the listener target and is cast for the field, and the error message names both
    // uses.
    view = Utils.findRequiredView(source, R.id.fy, "field 'mTitleSettingsIv' and method 'onSettingClicked'");
    target.mTitleSettingsIv = Utils.castView(view, R.id.fy, "field 'mTitleSettingsIv'", ImageView.class);
    mSettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClicked(v);
      }
    });
    target.mDisplayAreaFl = Utils.findRequiredViewAsType(source, R.id.G6, "field 'mDisplayAreaFl'", FrameLayout.class);
    target.mDisplayView = Utils.findRequiredViewAsType(source, R.id.ia, "field 'mDisplayView'", JAGLSurfaceView.class);
    target.mDisplayFloatFl = Utils.findRequiredViewAsType(source, R.id.j7, "field 'mDisplayFloatFl'", FrameLayout.class);
    target.mPlayLiveControlFloatFl = Utils.findRequiredViewAsType(source, R.id.hq, "field 'mPlayLiveControlFloatFl'", FrameLayout.class);
    target.mPlayEventControlFloatFl = Utils.findRequiredViewAsType(source, R.id.cq, "field 'mPlayEventControlFloatFl'", FrameLayout.class);
    // The screenshot handler takes no argument, unlike the settings and back handlers, which
    // receive the clicked view.
    view = Utils.findRequiredView(source, R.id.ba, "field 'mDisplayScreenshotSnv' and method 'onScreenshotClicked'");
    target.mDisplayScreenshotSnv = Utils.castView(view, R.id.ba, "field 'mDisplayScreenshotSnv'", ScreenshotNotifyView.class);
    mScreenshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScreenshotClicked();
      }
    });
    target.mPlayControlFl = Utils.findRequiredViewAsType(source, R.id.aq, "field 'mPlayControlFl'", FrameLayout.class);
    target.mPlayOneKeyCallControlFl = Utils.findRequiredViewAsType(source, R.id.iq, "field 'mPlayOneKeyCallControlFl'", FrameLayout.class);
    target.mPlayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.gq, "field 'mPlayLiveControlFl'", FrameLayout.class);
    target.mPlayEventControlFl = Utils.findRequiredViewAsType(source, R.id.bq, "field 'mPlayEventControlFl'", FrameLayout.class);
    target.mLoadingClv = Utils.findRequiredViewAsType(source, R.id.lk, "field 'mLoadingClv'", CustomLoadingView.class);
    view = Utils.findRequiredView(source, R.id.Nx, "field 'mTitleBackIv' and method 'onBackClicked'");
    target.mTitleBackIv = Utils.castView(view, R.id.Nx, "field 'mTitleBackIv'", ImageView.class);
    mBackView = view;
    // DebouncingOnClickListener suppresses a second click that arrives before the first has been
    // handled, so a fast double tap on back calls onBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClicked(v);
      }
    });
    target.mTitleOneKeyCallTv = Utils.findRequiredViewAsType(source, R.id.ay, "field 'mTitleOneKeyCallTv'", TextView.class);
    target.mTitleNormalFl = Utils.findRequiredViewAsType(source, R.id.Zx, "field 'mTitleNormalFl'", FrameLayout.class);
    target.mRootFl = Utils.findRequiredViewAsType(source, R.id.hu, "field 'mRootFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35CommonDisplayActivity target = this.target;
    // this.target acts as the bound flag: it is read, checked and nulled before any field is
    // cleared, so a second unbind fails with a clear message rather than a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleFl = null;
    target.mTitleTv = null;
    target.mTitleFlowTv = null;
    target.mTitleSettingsIv = null;
    target.mDisplayAreaFl = null;
    target.mDisplayView = null;
    target.mDisplayFloatFl = null;
    target.mPlayLiveControlFloatFl = null;
    target.mPlayEventControlFloatFl = null;
    target.mDisplayScreenshotSnv = null;
    target.mPlayControlFl = null;
    target.mPlayOneKeyCallControlFl = null;
    target.mPlayLiveControlFl = null;
    target.mPlayEventControlFl = null;
    target.mLoadingClv = null;
    target.mTitleBackIv = null;
    target.mTitleOneKeyCallTv = null;
    target.mTitleNormalFl = null;
    target.mRootFl = null;

    mSettingsView.setOnClickListener(null);
    mSettingsView = null;
    mScreenshotView.setOnClickListener(null);
    mScreenshotView = null;
    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
