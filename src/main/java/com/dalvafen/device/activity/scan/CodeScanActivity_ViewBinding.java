/*
 * Binds the scanner screen's views by id into CodeScanActivity and wires three debouncing click
 * listeners. mContainerNsv and mLightIv are optional lookups, and every other view is required.
 * The clickable rows are the ones wired, not their inner text views. The constructor must run on
 * the UI thread after inflation, and unbind must be called once to clear the fields and listeners.
 */
package com.dalvafen.device.activity.scan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the scanner's title, prompt and the light/album/manual entries; routes the light to
 * onLightClicked, the album to onAlbumClicked and the manual entry to onManualClicked.
 */
public class CodeScanActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; that null turns a second unbind into an exception.
   */
  private CodeScanActivity target;

  /**
   * These three rows are kept so that unbind can detach their listeners.
   */
  private View viewLight;

  private View viewManual;

  private View viewAlbum;

  @UiThread
  public CodeScanActivity_ViewBinding(final CodeScanActivity target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.common_title_right_tv, "field 'mCommonTitleRightTv'", TextView.class);
    target.mCommonTitleRightFl = Utils.findRequiredViewAsType(source, R.id.common_title_right_fl, "field 'mCommonTitleRightFl'", FrameLayout.class);
    // findOptionalViewAsType leaves the field null when the id is absent under source, so the
    // activity must check mContainerNsv and mLightIv for null before use.
    target.mContainerNsv = Utils.findOptionalViewAsType(source, R.id.nsv_scan_container, "field 'mContainerNsv'", NestedScrollView.class);
    target.mLightIv = Utils.findOptionalViewAsType(source, R.id.iv_scan_light, "field 'mLightIv'", ImageView.class);
    // A required lookup throws if the id is missing, quoting this description.
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_prompt, "field 'mPromptTv'", TextView.class);
    target.mAddManualTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_manual, "field 'mAddManualTv'", TextView.class);
    target.mAlbumTv = Utils.findRequiredViewAsType(source, R.id.tv_scan_album, "field 'mAlbumTv'", TextView.class);
    // The light row is required, even though the icon inside it is optional.
    viewLight = Utils.findRequiredView(source, R.id.ll_scan_light, "field 'mLightLl' and method 'onLightClicked'");
    target.mLightLl = Utils.castView(viewLight, R.id.ll_scan_light, "field 'mLightLl'", LinearLayout.class);
    // Debouncing drops a second tap that comes before the first has been handled, so the light
    // does not toggle twice on a double tap.
    viewLight.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLightClicked();
      }
    });
    // The manual entry row, not mAddManualTv, is what carries the click.
    viewManual = Utils.findRequiredView(source, R.id.ll_scan_manual, "field 'mAddManualLl' and method 'onManualClicked'");
    target.mAddManualLl = Utils.castView(viewManual, R.id.ll_scan_manual, "field 'mAddManualLl'", LinearLayout.class);
    viewManual.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onManualClicked();
      }
    });
    // The album row is wired in the same way; mAlbumTv above gets no listener.
    viewAlbum = Utils.findRequiredView(source, R.id.ll_scan_album, "field 'mAlbumLl' and method 'onAlbumClicked'");
    target.mAlbumLl = Utils.castView(viewAlbum, R.id.ll_scan_album, "field 'mAlbumLl'", LinearLayout.class);
    viewAlbum.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAlbumClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeScanActivity target = this.target;
    // unbind is allowed only once; repeated calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The optional fields are cleared as well, even when they were never found.
    target.mCommonTitleTv = null;
    target.mCommonTitleRightTv = null;
    target.mCommonTitleRightFl = null;
    target.mContainerNsv = null;
    target.mLightLl = null;
    target.mLightIv = null;
    target.mPromptTv = null;
    target.mAddManualLl = null;
    target.mAddManualTv = null;
    target.mAlbumLl = null;
    target.mAlbumTv = null;

    // Each listener captures target, so detaching all three lets the activity be released.
    viewLight.setOnClickListener(null);
    viewLight = null;
    viewManual.setOnClickListener(null);
    viewManual = null;
    viewAlbum.setOnClickListener(null);
    viewAlbum = null;
  }
}
