/*
 * Extends the V2 bindings for CodeScanV4Activity. super binds all the V2 views first, so the V4
 * layout must contain those ids as well as the four added here. This class then binds the
 * long-time tip, the title background, the title's right icon, and a title-area album button
 * routed to onAlbumClicked2. unbind clears these four fields and the album listener, then calls
 * the V2 unbind.
 */
package com.dalvafen.device.activity.scan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of CodeScanV4Activity by their ids; routes clicks to onAlbumClicked2.
 */
public class CodeScanV4Activity_ViewBinding extends com.dalvafen.device.activity.scan.CodeScanV2Activity_ViewBinding {
  /**
   * Held as CodeScanV4Activity so the V4 fields can be reached. The superclass keeps its own
   * reference to the same activity.
   */
  private CodeScanV4Activity target;

  private View viewfl_common_title_right_album;

  @UiThread
  public CodeScanV4Activity_ViewBinding(final CodeScanV4Activity target, View source) {
    super(target, source);

    this.target = target;

    target.mLongTimeTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_long_time_tips, "field 'mLongTimeTipsTv'", TextView.class);
    target.mCommonTitleBgFl = Utils.findRequiredViewAsType(source, R.id.fl_common_title_bg, "field 'mCommonTitleBgFl'", FrameLayout.class);
    target.commonTitleRightIv = Utils.findRequiredViewAsType(source, R.id.iv_common_title_right, "field 'commonTitleRightIv'", ImageView.class);
    viewfl_common_title_right_album = Utils.findRequiredView(source, R.id.fl_common_title_right_album, "field 'commonTitleRightfl' and method 'onAlbumClicked2'");
    target.commonTitleRightfl = Utils.castView(viewfl_common_title_right_album, R.id.fl_common_title_right_album, "field 'commonTitleRightfl'", FrameLayout.class);
    viewfl_common_title_right_album.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumClicked2();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CodeScanV4Activity target = this.target;
    // This check runs before super.unbind, so a repeated call fails here first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLongTimeTipsTv = null;
    target.mCommonTitleBgFl = null;
    target.commonTitleRightIv = null;
    target.commonTitleRightfl = null;

    viewfl_common_title_right_album.setOnClickListener(null);
    viewfl_common_title_right_album = null;

    // Runs last, after the V4 fields are cleared. The V2 unbind then clears the shared views and
    // its own target.
    super.unbind();
  }
}
