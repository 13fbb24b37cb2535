/*
 * Connects the download tips popup's views to its holder. Each required view is looked up by id,
 * cast and stored in the holder's fields, and the check link gets a debouncing click listener that
 * calls the holder's onClickCheck. unbind clears those fields and the listener, and may run only
 * once per binding.
 */
package com.bravora.modulemain.base;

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
import com.bravora.modulemain.widget.CircleProgressBar;

public class BaseVideoDownloadActivity$DownloadTipsViewHolder_ViewBinding implements Unbinder {
  private BaseVideoDownloadActivity.DownloadTipsViewHolder target;

  /**
   * Kept apart from the holder so unbind can still detach the click listener after the holder's
   * fields are cleared.
   */
  private View checkTvView;

  @UiThread
  public BaseVideoDownloadActivity$DownloadTipsViewHolder_ViewBinding(final BaseVideoDownloadActivity.DownloadTipsViewHolder target, View source) {
    this.target = target;

    target.downloadTipsLayout = Utils.findRequiredViewAsType(source, R.id.download_tips_layout, "field 'downloadTipsLayout'", LinearLayout.class);
    target.downloadTipsIv = Utils.findRequiredViewAsType(source, R.id.download_tips_iv, "field 'downloadTipsIv'", ImageView.class);
    target.downloadTipsTv = Utils.findRequiredViewAsType(source, R.id.download_tips_tv, "field 'downloadTipsTv'", TextView.class);
    // Looked up once and used both for the checkTv field and for the click listener.
    View view = Utils.findRequiredView(source, R.id.check_tv, "field 'checkTv' and method 'onClickCheck'");
    target.checkTv = Utils.castView(view, R.id.check_tv, "field 'checkTv'", TextView.class);
    checkTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickCheck(clickedView);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", CircleProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseVideoDownloadActivity.DownloadTipsViewHolder target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.downloadTipsLayout = null;
    target.downloadTipsIv = null;
    target.downloadTipsTv = null;
    target.checkTv = null;
    target.progressBar = null;

    checkTvView.setOnClickListener(null);
    checkTvView = null;
  }
}
