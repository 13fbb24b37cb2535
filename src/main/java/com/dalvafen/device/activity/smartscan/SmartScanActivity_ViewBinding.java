/*
 * Attaches a SmartScanActivity to its layout. Fifteen views are looked up by id and stored in the
 * activity's fields. Four of them get debounced listeners that pass the clicked view to the
 * activity: flashlight calls OnFlashLight, album calls OnAlbum, not found calls onQRCodeNotFound,
 * and online service calls onService. The constructor runs on the UI thread and throws when an id
 * is missing or its view has another type, so the layout must hold every id. unbind clears the
 * fields, detaches the four listeners, and throws on a second call.
 */
package com.dalvafen.device.activity.smartscan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.tencent.scanlib.ui.ScanCodeDetectView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of SmartScanActivity by their ids; routes clicks to OnAlbum, OnFlashLight, onQRCodeNotFound, onService.
 */
public class SmartScanActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, cleared by unbind.
   */
  private SmartScanActivity target;

  /**
   * The four views with click handlers, kept so unbind can remove their listeners. Each one is
   * also cast into an activity field.
   */
  private View viewflashlight_dpLsc;

  private View viewalbum_dpLsc;

  private View viewnotFound_dpLsc;

  private View viewonlineService_dpLsc;

  @UiThread
  public SmartScanActivity_ViewBinding(final SmartScanActivity target, View source) {
    this.target = target;

    // The scan view must be the scan library's ScanCodeDetectView; any other view type at this id
    // fails here.
    target.mScanCodeView = Utils.findRequiredViewAsType(source, R.id.scanCode_dpLsc, "field 'mScanCodeView'", ScanCodeDetectView.class);
    target.mScanMarkFl = Utils.findRequiredViewAsType(source, R.id.mark_dpLsc, "field 'mScanMarkFl'", FrameLayout.class);
    target.mScanLineIv = Utils.findRequiredViewAsType(source, R.id.scanLine_dpLsc, "field 'mScanLineIv'", ImageView.class);
    // Looked up as a View for the listener and cast to TextView for mNotFoundTv; both refer to the
    // same instance.
    viewnotFound_dpLsc = Utils.findRequiredView(source, R.id.notFound_dpLsc, "field 'mNotFoundTv' and method 'onQRCodeNotFound'");
    target.mNotFoundTv = Utils.castView(viewnotFound_dpLsc, R.id.notFound_dpLsc, "field 'mNotFoundTv'", TextView.class);
    target.mLongTimeTipsTv = Utils.findRequiredViewAsType(source, R.id.longTimeTips_dpLsc, "field 'mLongTimeTipsTv'", TextView.class);
    target.mPromptLl = Utils.findRequiredViewAsType(source, R.id.prompt_dpLsc, "field 'mPromptLl'", LinearLayout.class);
    viewflashlight_dpLsc = Utils.findRequiredView(source, R.id.flashlight_dpLsc, "field 'mFlashLightIv' and method 'OnFlashLight'");
    target.mFlashLightIv = Utils.castView(viewflashlight_dpLsc, R.id.flashlight_dpLsc, "field 'mFlashLightIv'", ImageView.class);
    viewalbum_dpLsc = Utils.findRequiredView(source, R.id.album_dpLsc, "field 'mAlbumIv' and method 'OnAlbum'");
    target.mAlbumIv = Utils.castView(viewalbum_dpLsc, R.id.album_dpLsc, "field 'mAlbumIv'", ImageView.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv_dpLsc, "field 'mPromptTv'", TextView.class);
    viewonlineService_dpLsc = Utils.findRequiredView(source, R.id.onlineService_dpLsc, "field 'mOnlineServiceTv' and method 'onService'");
    target.mOnlineServiceTv = Utils.castView(viewonlineService_dpLsc, R.id.onlineService_dpLsc, "field 'mOnlineServiceTv'", TextView.class);
    target.mPromptIv = Utils.findRequiredViewAsType(source, R.id.bottom_center_prompt_iv, "field 'mPromptIv'", ImageView.class);
    target.mCenterPromptIv = Utils.findRequiredViewAsType(source, R.id.bottom_center_prompt_iv_ext, "field 'mCenterPromptIv'", ImageView.class);
    target.mCommonTitleBgFl = Utils.findRequiredViewAsType(source, R.id.sub_title_bar_bg_fl, "field 'mCommonTitleBgFl'", FrameLayout.class);
    target.mScanBleTv = Utils.findRequiredViewAsType(source, R.id.scan_tv_prompt, "field 'mScanBleTv'", TextView.class);
    target.mScanBleIv = Utils.findRequiredViewAsType(source, R.id.scan_iv_prompt, "field 'mScanBleIv'", ImageView.class);
    // Unlike the V2 bindings, these handlers receive the clicked view p0. Debouncing drops a
    // repeat click that arrives before the first one is handled.
    viewflashlight_dpLsc.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnFlashLight(p0);
      }
    });
    viewalbum_dpLsc.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnAlbum(p0);
      }
    });
    viewnotFound_dpLsc.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQRCodeNotFound(p0);
      }
    });
    viewonlineService_dpLsc.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onService(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartScanActivity target = this.target;
    // A null target means unbind already ran, so calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all fifteen view fields on the activity so no stale views stay reachable from it.
    target.mScanCodeView = null;
    target.mScanMarkFl = null;
    target.mScanLineIv = null;
    target.mNotFoundTv = null;
    target.mLongTimeTipsTv = null;
    target.mPromptLl = null;
    target.mFlashLightIv = null;
    target.mAlbumIv = null;
    target.mPromptTv = null;
    target.mOnlineServiceTv = null;
    target.mPromptIv = null;
    target.mCenterPromptIv = null;
    target.mCommonTitleBgFl = null;
    target.mScanBleTv = null;
    target.mScanBleIv = null;

    // Removing the listeners breaks the link from each view back to the activity through the
    // anonymous listener.
    viewflashlight_dpLsc.setOnClickListener(null);
    viewflashlight_dpLsc = null;
    viewalbum_dpLsc.setOnClickListener(null);
    viewalbum_dpLsc = null;
    viewnotFound_dpLsc.setOnClickListener(null);
    viewnotFound_dpLsc = null;
    viewonlineService_dpLsc.setOnClickListener(null);
    viewonlineService_dpLsc = null;
  }
}
