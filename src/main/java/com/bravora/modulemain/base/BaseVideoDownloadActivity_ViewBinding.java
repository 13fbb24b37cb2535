/*
 * Connects the video download screen to its layout. The constructor looks up each view by id in
 * the given root, stores it in the screen's fields and attaches click listeners that call the
 * screen's handler methods. unbind later clears those fields and listeners. The binding keeps the
 * five clicked views only so that unbind can detach their listeners. unbind may run once, after
 * the constructor. The screen must already have its content set before construction, or the
 * required look-ups fail.
 */
package com.bravora.modulemain.base;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * The video download screen's view binding, written as ButterKnife writes it from the screen's
 * annotations: its views, and the clicks on cancel, download, the progress link, back and the
 * network notice's close.
 */
public class BaseVideoDownloadActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on this to refuse a second call.
   */
  private BaseVideoDownloadActivity target;

  /**
   * Views that carry click listeners, kept so unbind can remove each listener.
   */
  private View cancelTvView;
  private View downloadTvView;
  private View downloadProgressTvView;
  private View backView;
  private View closePromptView;

  @UiThread
  public BaseVideoDownloadActivity_ViewBinding(BaseVideoDownloadActivity target) {
    // Searches the whole window from its decor view, so both the title bar and the page content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseVideoDownloadActivity_ViewBinding(final BaseVideoDownloadActivity target, View source) {
    this.target = target;

    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    // One look-up serves both the field and the click handler. The text names both, so
    // ButterKnife's error for a missing id says which binding failed.
    View view = Utils.findRequiredView(source, R.id.cancel_tv, "field 'cancelTv' and method 'onClickCancel'");
    target.cancelTv = Utils.castView(view, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
    cancelTvView = view;
    // ButterKnife's debouncing listener ignores further clicks until the click being handled has
    // been processed, so a rapid double tap does not call onClickCancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.download_tv, "field 'downloadTv' and method 'OnClickDownload'");
    target.downloadTv = Utils.castView(view, R.id.download_tv, "field 'downloadTv'", TextView.class);
    downloadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickDownload();
      }
    });
    // Views without clicks are found and cast in one step; a missing id or a view of another type
    // stops binding with an exception.
    target.downloadProgressIv = Utils.findRequiredViewAsType(source, R.id.download_progress_iv, "field 'downloadProgressIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.download_progress_tv, "field 'downloadProgressTv' and method 'onClickProgress'");
    target.downloadProgressTv = Utils.castView(view, R.id.download_progress_tv, "field 'downloadProgressTv'", TextView.class);
    downloadProgressTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProgress();
      }
    });
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", JARecyclerView.class);
    target.toTop = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'toTop'", Button.class);
    target.mCommonTitleBackIv = Utils.findRequiredViewAsType(source, R.id.common_title_back_iv, "field 'mCommonTitleBackIv'", ImageView.class);
    target.mNetworkTitleLl = Utils.findRequiredViewAsType(source, R.id.view_main_bg_ll, "field 'mNetworkTitleLl'", LinearLayout.class);
    target.mNetworkTipTv = Utils.findRequiredViewAsType(source, R.id.tv_notification_content, "field 'mNetworkTipTv'", TextView.class);
    target.rightFl = Utils.findRequiredViewAsType(source, R.id.common_title_right_fl, "field 'rightFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_content_tv, "field 'mTitleTv'", TextView.class);
    target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.common_title_bg_fl, "field 'mTitleBgFl'", FrameLayout.class);
    target.promptLayout = Utils.findRequiredViewAsType(source, R.id.prompt_layout, "field 'promptLayout'", RelativeLayout.class);
    target.resourceLayout = Utils.findRequiredViewAsType(source, R.id.resource_layout, "field 'resourceLayout'", RelativeLayout.class);
    // The back area and the notice's close icon are bound only for clicks, so the screen has no
    // field for them.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_iv1, "method 'onCancelPromptClicked'");
    closePromptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelPromptClicked();
      }
    });
  }

  /**
   * Subclasses that override unbind must call this one so the screen's fields and listeners are
   * still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    BaseVideoDownloadActivity target = this.target;
    // A second call fails at once instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the screen from reaching views after unbind; code in the screen
    // that reads them later gets null.
    target.bottomLayout = null;
    target.cancelTv = null;
    target.downloadTv = null;
    target.downloadProgressIv = null;
    target.downloadProgressTv = null;
    target.emptyTv = null;
    target.recyclerView = null;
    target.toTop = null;
    target.mCommonTitleBackIv = null;
    target.mNetworkTitleLl = null;
    target.mNetworkTipTv = null;
    target.rightFl = null;
    target.mTitleTv = null;
    target.mTitleBgFl = null;
    target.promptLayout = null;
    target.resourceLayout = null;

    // Each listener holds the screen, so removing it lets the screen be freed even if a view
    // outlives it.
    cancelTvView.setOnClickListener(null);
    cancelTvView = null;
    downloadTvView.setOnClickListener(null);
    downloadTvView = null;
    downloadProgressTvView.setOnClickListener(null);
    downloadProgressTvView = null;
    backView.setOnClickListener(null);
    backView = null;
    closePromptView.setOnClickListener(null);
    closePromptView = null;
  }
}
