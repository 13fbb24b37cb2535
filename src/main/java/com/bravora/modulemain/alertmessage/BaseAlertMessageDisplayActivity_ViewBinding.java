/*
 * Wires a BaseAlertMessageDisplayActivity to its layout through ButterKnife. The constructor looks
 * up each required view by id under `source`, stores it in the activity's fields, and gives the
 * tappable views debouncing click listeners that forward to the activity's handler methods.
 * `unbind` undoes this: it clears the activity's fields, removes the listeners and drops its own
 * references. Several controls share one handler. Both download views call `onDownloadClicked`,
 * the portrait and landscape full-screen buttons call `onFullScreenClicked`, and both screenshot
 * views call `onScreenshotClicked`. The constructor must run on the UI thread after the layout is
 * inflated, and `unbind` may run only once per binding.
 */
package com.bravora.modulemain.alertmessage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;
import com.bravora.commonutils.weight.ScreenshotNotifyView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.CircleProgressBar;
import com.bravora.modulemain.widget.LensLinkageScreenshotNotifyView;
import com.bravora.modulemain.widget.OrderFrameLayout;
import com.google.android.material.card.MaterialCardView;

/**
 * Binds the views and click handlers the alarm screens share (title, player area, loading and
 * replay prompts, progress bar, record/sound/download buttons, trial tips); the screens' own
 * bindings extend it.
 */
public class BaseAlertMessageDisplayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is set by the constructor and set to null by unbind, and that
   * null is how a second unbind is detected.
   */
  private BaseAlertMessageDisplayActivity target;

  /**
   * These hold the views that got click listeners, so unbind can remove exactly those listeners
   * later. Views that are only stored in the activity's fields need no record here, because unbind
   * reaches them through the target.
   */
  private View viewBackFl;
  private View viewPauseIv;
  private View viewDownloadIv;
  private View viewDownloadTv;
  private View viewReplayTv;
  private View viewFullScreenIv;
  private View viewFullScreenIvLand;
  private View viewDisplayScreenshotSnv;
  private View viewDisplayScreenshotSnvBinocular;
  private View viewTitleSettingsIv;
  private View viewStretchingIv;
  private View viewReloadTv;
  private View viewTipsBtn;

  /**
   * `source` is the root the ids are searched under, normally the activity's content view. Each
   * lookup fails with an exception when the id is absent or the view is not of the class asked
   * for. The quoted description is there only to name the field or method in that failure message,
   * so a wrong layout stops here rather than later with a null field.
   */
  @UiThread
  public BaseAlertMessageDisplayActivity_ViewBinding(final BaseAlertMessageDisplayActivity target, View source) {
    this.target = target;

    // This one variable is reused for every view that gets a listener. Each block reads it and
    // stores it in its own field before the next lookup replaces it.
    View view;
    target.mTitleFl = Utils.findRequiredViewAsType(source, R.id.title_fl, "field 'mTitleFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mTitleSettingsIv = Utils.findRequiredViewAsType(source, R.id.title_settings_iv, "field 'mTitleSettingsIv'", ImageView.class);
    target.mRootFl = Utils.findRequiredViewAsType(source, R.id.order_root_fl, "field 'mRootFl'", OrderFrameLayout.class);
    target.mContainerMcv = Utils.findRequiredViewAsType(source, R.id.container_mcv, "field 'mContainerMcv'", MaterialCardView.class);
    target.mDisplayFl = Utils.findRequiredViewAsType(source, R.id.display_area_fl, "field 'mDisplayFl'", FrameLayout.class);
    target.mDisplay = Utils.findRequiredViewAsType(source, R.id.display_sv, "field 'mDisplay'", JAGLSurfaceView.class);
    target.mOnTrialTimeOutTipsTitle = Utils.findRequiredViewAsType(source, R.id.on_trial_time_out_tips_title, "field 'mOnTrialTimeOutTipsTitle'", TextView.class);
    target.mOnTrialTimeOutTipsBtn = Utils.findRequiredViewAsType(source, R.id.on_trial_time_out_tips_btn, "field 'mOnTrialTimeOutTipsBtn'", TextView.class);
    target.mOnTrialTimeOutTipsLayout = Utils.findRequiredViewAsType(source, R.id.on_trial_time_out_tips_ll, "field 'mOnTrialTimeOutTipsLayout'", LinearLayout.class);
    target.mDisplayLoadingLl = Utils.findRequiredViewAsType(source, R.id.display_loading_ll, "field 'mDisplayLoadingLl'", LinearLayout.class);
    target.mDisplayLoadingIv = Utils.findRequiredViewAsType(source, R.id.display_loading_iv, "field 'mDisplayLoadingIv'", ImageView.class);
    target.mDisplayReLoadLl = Utils.findRequiredViewAsType(source, R.id.display_reload_ll, "field 'mDisplayReLoadLl'", LinearLayout.class);
    target.mReloadTipsTv = Utils.findRequiredViewAsType(source, R.id.reload_tips_tv, "field 'mReloadTipsTv'", TextView.class);
    // The two screenshot views are looked up twice: once here as typed fields, and again further
    // down to receive click listeners. Both lookups return the same view objects.
    target.mDisplayScreenshotSnv = Utils.findRequiredViewAsType(source, R.id.display_screenshot_snv, "field 'mDisplayScreenshotSnv'", ScreenshotNotifyView.class);
    target.mDisplayScreenshotSnvBinocular = Utils.findRequiredViewAsType(source, R.id.display_screenshot_snv_binocular, "field 'mDisplayScreenshotSnvBinocular'", LensLinkageScreenshotNotifyView.class);
    target.mDisplayAreaFlFloat = Utils.findRequiredViewAsType(source, R.id.display_area_fl_float, "field 'mDisplayAreaFlFloat'", FrameLayout.class);
    target.mDisplayFloatRecordStatusLl = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_ll, "field 'mDisplayFloatRecordStatusLl'", LinearLayout.class);
    target.mDisplayFloatRecordStatusTv = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_tv, "field 'mDisplayFloatRecordStatusTv'", TextView.class);
    target.mDisplayFloatRecordStatusV = Utils.findRequiredViewAsType(source, R.id.display_float_record_status_v, "field 'mDisplayFloatRecordStatusV'", View.class);
    target.mDisplayViewFloat = Utils.findRequiredViewAsType(source, R.id.display_mirror_texture_view, "field 'mDisplayViewFloat'", GLTextureView.class);
    target.mLoadingLL = Utils.findRequiredViewAsType(source, R.id.loading_ll, "field 'mLoadingLL'", LinearLayout.class);
    target.mLoadingTv = Utils.findRequiredViewAsType(source, R.id.loading_tv, "field 'mLoadingTv'", TextView.class);
    target.mPlayEndLL = Utils.findRequiredViewAsType(source, R.id.play_end_ll, "field 'mPlayEndLL'", LinearLayout.class);
    target.mReplayTv = Utils.findRequiredViewAsType(source, R.id.replay_tv, "field 'mReplayTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.progress_tv, "field 'mProgressTv'", TextView.class);
    target.mDurationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'mDurationTv'", TextView.class);
    // The pause button is also a click target, bound again below to `onClickedPause`. The field
    // and the listener therefore refer to the same view.
    target.mPauseIv = Utils.findRequiredViewAsType(source, R.id.pause_iv, "field 'mPauseIv'", ImageView.class);
    target.mFullScreenIv = Utils.findRequiredViewAsType(source, R.id.full_screen_iv, "field 'mFullScreenIv'", ImageView.class);
    target.mProgressSb = Utils.findRequiredViewAsType(source, R.id.progress_sb, "field 'mProgressSb'", SeekBar.class);
    target.mProgressSbHide = Utils.findRequiredViewAsType(source, R.id.progress_sb_hide, "field 'mProgressSbHide'", SeekBar.class);
    target.mRecordCb = Utils.findRequiredViewAsType(source, R.id.display_cb, "field 'mRecordCb'", CheckBox.class);
    target.mDownloadFl = Utils.findRequiredViewAsType(source, R.id.download_fl, "field 'mDownloadFl'", FrameLayout.class);
    target.mDownloadProgressCpb = Utils.findRequiredViewAsType(source, R.id.download_progress_cpb, "field 'mDownloadProgressCpb'", CircleProgressBar.class);
    target.mDownloadFlLand = Utils.findRequiredViewAsType(source, R.id.download_fl_land, "field 'mDownloadFlLand'", FrameLayout.class);
    target.mDownloadProgressCpbLand = Utils.findRequiredViewAsType(source, R.id.download_progress_cpb_land, "field 'mDownloadProgressCpbLand'", CircleProgressBar.class);
    target.mStretchingIv = Utils.findRequiredViewAsType(source, R.id.stretching_iv, "field 'mStretchingIv'", ImageView.class);
    target.mRecordLandCb = Utils.findRequiredViewAsType(source, R.id.record_cb_land, "field 'mRecordLandCb'", CheckBox.class);
    target.mSoundIv = Utils.findRequiredViewAsType(source, R.id.sound_iv, "field 'mSoundIv'", ImageView.class);
    target.mSoundLandIv = Utils.findRequiredViewAsType(source, R.id.sound_iv_land, "field 'mSoundLandIv'", ImageView.class);
    // The tips button is stored here and given its click listener near the end of the constructor.
    // Changing its id in the layout affects both bindings.
    target.mTipsBtn = Utils.findRequiredViewAsType(source, R.id.tips_btn, "field 'mTipsBtn'", TextView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.tips_tv, "field 'mTipsTv'", TextView.class);
    target.mTipsLl = Utils.findRequiredViewAsType(source, R.id.tips_ll, "field 'mTipsLl'", LinearLayout.class);
    target.mDownloadIv = Utils.findRequiredViewAsType(source, R.id.download_iv, "field 'mDownloadIv'", ImageView.class);
    target.mFloatMcv = Utils.findRequiredViewAsType(source, R.id.float_mcv, "field 'mFloatMcv'", MaterialCardView.class);
    // Back is the only handler that receives the tapped view. Every other handler here takes no
    // argument.
    view = Utils.findRequiredView(source, R.id.back_fl, "method 'onBackClicked'");
    viewBackFl = view;
    // ButterKnife's debouncing wrapper ignores a tap that arrives right after one it has just
    // handled, so a quick double tap runs `doClick` only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClicked(p0);
      }
    });
    // This is the same view as `mPauseIv`. Tapping it toggles playback through the activity's
    // `onClickedPause`.
    view = Utils.findRequiredView(source, R.id.pause_iv, "method 'onClickedPause'");
    viewPauseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPause();
      }
    });
    // The download icon and the download text below both call `onDownloadClicked`. A tap on either
    // one starts the same action.
    view = Utils.findRequiredView(source, R.id.download_iv, "method 'onDownloadClicked'");
    viewDownloadIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
    // This is the second download target. It is looked up only for its listener and is not stored
    // in any activity field.
    view = Utils.findRequiredView(source, R.id.download_tv, "method 'onDownloadClicked'");
    viewDownloadTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDownloadClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.replay_tv, "method 'onReplayClicked'");
    viewReplayTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplayClicked();
      }
    });
    // Portrait full-screen button. Its landscape counterpart below calls the same
    // `onFullScreenClicked`, so the handler itself must read the current orientation if it needs
    // it.
    view = Utils.findRequiredView(source, R.id.full_screen_iv, "method 'onFullScreenClicked'");
    viewFullScreenIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenClicked();
      }
    });
    // The landscape full-screen button exists only as a click target here and is not kept in an
    // activity field.
    view = Utils.findRequiredView(source, R.id.full_screen_iv_land, "method 'onFullScreenClicked'");
    viewFullScreenIvLand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFullScreenClicked();
      }
    });
    // Tapping either screenshot notice, the plain one or the binocular one, calls the same
    // `onScreenshotClicked`.
    view = Utils.findRequiredView(source, R.id.display_screenshot_snv, "method 'onScreenshotClicked'");
    viewDisplayScreenshotSnv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenshotClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.display_screenshot_snv_binocular, "method 'onScreenshotClicked'");
    viewDisplayScreenshotSnvBinocular = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScreenshotClicked();
      }
    });
    // The settings icon in the title bar, also stored as `mTitleSettingsIv`, opens settings
    // through the activity.
    view = Utils.findRequiredView(source, R.id.title_settings_iv, "method 'onSettingClicked'");
    viewTitleSettingsIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClicked();
      }
    });
    // The stretching button, also stored as `mStretchingIv`, forwards to `onStretchingClicked`.
    view = Utils.findRequiredView(source, R.id.stretching_iv, "method 'onStretchingClicked'");
    viewStretchingIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStretchingClicked();
      }
    });
    // `reload_tv` is not kept as a field, unlike the reload layout and tips text above it. Tapping
    // it calls `onClickedReload`.
    view = Utils.findRequiredView(source, R.id.reload_tv, "method 'onClickedReload'");
    viewReloadTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedReload();
      }
    });
    // The trial or tips prompt button forwards its tap to `onClickedTipsBtn`.
    view = Utils.findRequiredView(source, R.id.tips_btn, "method 'onClickedTipsBtn'");
    viewTipsBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedTipsBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseAlertMessageDisplayActivity target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so if anything below throws, a repeat call still
    // fails fast at the check above.
    this.target = null;

    // Every view field set in the constructor is nulled here, so the activity no longer holds its
    // views after its layout is torn down. A field added to the constructor needs a matching line
    // in this block.
    target.mTitleFl = null;
    target.mTitleTv = null;
    target.mTitleSettingsIv = null;
    target.mRootFl = null;
    target.mContainerMcv = null;
    target.mDisplayFl = null;
    target.mDisplay = null;
    target.mOnTrialTimeOutTipsTitle = null;
    target.mOnTrialTimeOutTipsBtn = null;
    target.mOnTrialTimeOutTipsLayout = null;
    target.mDisplayLoadingLl = null;
    target.mDisplayLoadingIv = null;
    target.mDisplayReLoadLl = null;
    target.mReloadTipsTv = null;
    target.mDisplayScreenshotSnv = null;
    target.mDisplayScreenshotSnvBinocular = null;
    target.mDisplayAreaFlFloat = null;
    target.mDisplayFloatRecordStatusLl = null;
    target.mDisplayFloatRecordStatusTv = null;
    target.mDisplayFloatRecordStatusV = null;
    target.mDisplayViewFloat = null;
    target.mLoadingLL = null;
    target.mLoadingTv = null;
    target.mPlayEndLL = null;
    target.mReplayTv = null;
    target.mProgressTv = null;
    target.mDurationTv = null;
    target.mPauseIv = null;
    target.mFullScreenIv = null;
    target.mProgressSb = null;
    target.mProgressSbHide = null;
    target.mRecordCb = null;
    target.mDownloadFl = null;
    target.mDownloadProgressCpb = null;
    target.mDownloadFlLand = null;
    target.mDownloadProgressCpbLand = null;
    target.mStretchingIv = null;
    target.mRecordLandCb = null;
    target.mSoundIv = null;
    target.mSoundLandIv = null;
    target.mTipsBtn = null;
    target.mTipsTv = null;
    target.mTipsLl = null;
    target.mDownloadIv = null;
    target.mFloatMcv = null;

    // The anonymous listeners capture the activity, so each is removed before its field is
    // dropped. Otherwise a view outliving the activity would keep the activity alive. None of
    // these fields is null here: the constructor set all thirteen, and unbind gets this far only
    // once.
    viewBackFl.setOnClickListener(null);
    viewBackFl = null;
    viewPauseIv.setOnClickListener(null);
    viewPauseIv = null;
    viewDownloadIv.setOnClickListener(null);
    viewDownloadIv = null;
    viewDownloadTv.setOnClickListener(null);
    viewDownloadTv = null;
    viewReplayTv.setOnClickListener(null);
    viewReplayTv = null;
    viewFullScreenIv.setOnClickListener(null);
    viewFullScreenIv = null;
    viewFullScreenIvLand.setOnClickListener(null);
    viewFullScreenIvLand = null;
    viewDisplayScreenshotSnv.setOnClickListener(null);
    viewDisplayScreenshotSnv = null;
    viewDisplayScreenshotSnvBinocular.setOnClickListener(null);
    viewDisplayScreenshotSnvBinocular = null;
    viewTitleSettingsIv.setOnClickListener(null);
    viewTitleSettingsIv = null;
    viewStretchingIv.setOnClickListener(null);
    viewStretchingIv = null;
    viewReloadTv.setOnClickListener(null);
    viewReloadTv = null;
    viewTipsBtn.setOnClickListener(null);
    viewTipsBtn = null;
  }
}
