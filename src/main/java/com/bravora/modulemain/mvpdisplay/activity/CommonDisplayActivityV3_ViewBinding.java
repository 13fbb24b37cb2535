/*
 * Binds the title bar, display surface, play control containers and loading layout of a
 * CommonDisplayActivityV3 layout into the activity's fields. The settings container, screenshot
 * view and back target are wired to the activity's handlers through debouncing listeners that
 * ignore repeated taps until the main thread runs their re-enable post. The constructor resolves
 * every id at once and throws if one is missing or of the wrong class. unbind, allowed once, nulls
 * the fifteen fields and then detaches the three listeners.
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
import com.bravora.modulemain.widget.LoadingLayout;

public class CommonDisplayActivityV3_ViewBinding implements Unbinder {
  private CommonDisplayActivityV3 target;

  /**
   * Each click-view field keeps the view that received a listener so unbind can clear it; the back
   * target has no activity field, so backClickView is its only reference.
   */
  private View settingsClickView;

  private View screenshotClickView;

  private View backClickView;

  /**
   * Must run on the UI thread before the activity touches any bound field.
   */
  @UiThread
  public CommonDisplayActivityV3_ViewBinding(CommonDisplayActivityV3 target, View source) {
    this.target = target;

    View view;
    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mTitleTv'", TextView.class);
    target.mTitleBackIv = Utils.findRequiredViewAsType(source, R.id.x3, "field 'mTitleBackIv'", ImageView.class);
    // The settings container is found once and used twice: cast into mSettingsFl and given the
    // click listener that calls onSettingClicked with the tapped view.
    view = Utils.findRequiredView(source, R.id.H3, "field 'mSettingsFl' and method 'onSettingClicked'");
    target.mSettingsFl = Utils.castView(view, R.id.H3, "field 'mSettingsFl'", FrameLayout.class);
    settingsClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClicked(v);
      }
    });
    target.mTitleSettingsIv = Utils.findRequiredViewAsType(source, R.id.J3, "field 'mTitleSettingsIv'", ImageView.class);
    target.mDisplayAreaFl = Utils.findRequiredViewAsType(source, R.id.G6, "field 'mDisplayAreaFl'", FrameLayout.class);
    // The display view must be a JAGLSurfaceView in the layout; castView rejects any other class
    // with an exception.
    target.mDisplayView = Utils.findRequiredViewAsType(source, R.id.ia, "field 'mDisplayView'", JAGLSurfaceView.class);
    target.mDisplayFloatFl = Utils.findRequiredViewAsType(source, R.id.j7, "field 'mDisplayFloatFl'", FrameLayout.class);
    target.mPlayLiveControlFloatFl = Utils.findRequiredViewAsType(source, R.id.hq, "field 'mPlayLiveControlFloatFl'", FrameLayout.class);
    target.mPlayEventControlFloatFl = Utils.findRequiredViewAsType(source, R.id.cq, "field 'mPlayEventControlFloatFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.ba, "field 'mDisplayScreenshotSnv' and method 'onScreenshotClicked'");
    target.mDisplayScreenshotSnv = Utils.castView(view, R.id.ba, "field 'mDisplayScreenshotSnv'", ScreenshotNotifyView.class);
    screenshotClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onScreenshotClicked takes no argument, so the tapped ScreenshotNotifyView passed to
        // doClick is not forwarded.
        target.onScreenshotClicked();
      }
    });
    target.mPlayControlFl = Utils.findRequiredViewAsType(source, R.id.aq, "field 'mPlayControlFl'", FrameLayout.class);
    target.mPlayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.gq, "field 'mPlayLiveControlFl'", FrameLayout.class);
    target.mPlayEventControlFl = Utils.findRequiredViewAsType(source, R.id.bq, "field 'mPlayEventControlFl'", FrameLayout.class);
    target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.qk, "field 'mLoadingLl'", LoadingLayout.class);
    // The back target is looked up by a different id than mTitleBackIv, so it is a separate view
    // that is only wired to onBackClicked and stored nowhere in the activity.
    view = Utils.findRequiredView(source, R.id.w3, "method 'onBackClicked'");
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
    CommonDisplayActivityV3 target = this.target;
    // Nulling this.target before clearing anything makes any repeated unbind throw at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor assigned so the activity keeps no view references after
    // unbinding.
    target.mTitleFl = null;
    target.mTitleTv = null;
    target.mTitleBackIv = null;
    target.mSettingsFl = null;
    target.mTitleSettingsIv = null;
    target.mDisplayAreaFl = null;
    target.mDisplayView = null;
    target.mDisplayFloatFl = null;
    target.mPlayLiveControlFloatFl = null;
    target.mPlayEventControlFloatFl = null;
    target.mDisplayScreenshotSnv = null;
    target.mPlayControlFl = null;
    target.mPlayLiveControlFl = null;
    target.mPlayEventControlFl = null;
    target.mLoadingLl = null;

    // Listeners are removed through the saved click views, because the back target is reachable
    // only through backClickView and the activity fields were nulled above.
    settingsClickView.setOnClickListener(null);
    settingsClickView = null;
    screenshotClickView.setOnClickListener(null);
    screenshotClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
