/*
 * Finds the single-display screen's views inside a given root view and stores them in the
 * activity's fields. It also routes clicks on eleven views to matching activity methods through
 * debouncing listeners, and unbind undoes all of it. The base binding runs first in the
 * constructor and last in unbind, so its fields are bound before these and cleared after them.
 * Each clickable view is also kept in a field here, so unbind can detach its listener even where
 * the activity has no field for that view. unbind works once; a second call throws.
 */
package com.bravora.modulemain.activity.display;

import androidx.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;
import com.bravora.modulemain.base.BaseDisplayActivity_ViewBinding;

public class SingleDisplayActivity_ViewBinding extends BaseDisplayActivity_ViewBinding {
  /**
   * Set in the constructor and nulled by the first unbind; null also serves as the "already
   * unbound" marker checked there.
   */
  private SingleDisplayActivity target;

  /**
   * These hold the views whose click listeners this binding installed. Seven of them (back,
   * record, PTZ back, preset, PTZ control, talk, time) have no activity field, so these references
   * are the only way unbind can reach them.
   */
  private View bottomThreeLlView;
  private View screenCaptureLlView;
  private View displayModeLlView;
  private View lightControlLlView;
  private View backView;
  private View recordVideoView;
  private View ptzBackView;
  private View presetPositionView;
  private View ptzControlView;
  private View talkView;
  private View timeBackView;

  @UiThread
  public SingleDisplayActivity_ViewBinding(SingleDisplayActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SingleDisplayActivity_ViewBinding(final SingleDisplayActivity target, View source) {
    // Binds the base class's views first, so anything the base sets up exists before this class
    // adds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text only names the member in that error.
    target.mSettingsFl = Utils.findRequiredViewAsType(source, R.id.common_title_right2_fl, "field 'mSettingsFl'", FrameLayout.class);
    target.mSettingsIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mSettingsIv'", ImageView.class);
    // A view that backs both a field and a click method is looked up once and then cast, so the
    // field and the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.display_bottom_action_three_ll, "field 'mBottomThreeLl' and method 'onClickPlayBack'");
    target.mBottomThreeLl = Utils.castView(view, R.id.display_bottom_action_three_ll, "field 'mBottomThreeLl'", LinearLayout.class);
    bottomThreeLlView = view;
    // ButterKnife's debouncing listener ignores a further click until the current one has been
    // handled, so a fast double tap reaches onClickPlayBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPlayBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_bottom_action_one_ll, "field 'mScreenCaptureLl' and method 'onClickScreenCapture'");
    target.mScreenCaptureLl = Utils.castView(view, R.id.display_bottom_action_one_ll, "field 'mScreenCaptureLl'", LinearLayout.class);
    screenCaptureLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickScreenCapture(p0);
      }
    });
    target.mScreenCaptureIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_one_iv, "field 'mScreenCaptureIv'", ImageView.class);
    target.mScreenCaptureTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_one_tv, "field 'mScreenCaptureTv'", TextView.class);
    target.mRecordingIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_two_iv, "field 'mRecordingIv'", ImageView.class);
    target.mRecordingTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_two_tv, "field 'mRecordingTv'", TextView.class);
    target.mPlayBackIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_three_iv, "field 'mPlayBackIv'", ImageView.class);
    target.mPlayBackTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_three_tv, "field 'mPlayBackTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.display_bottom_action_four_ll, "field 'mDisplayModeLl' and method 'onClickShowDisplayMode'");
    target.mDisplayModeLl = Utils.castView(view, R.id.display_bottom_action_four_ll, "field 'mDisplayModeLl'", LinearLayout.class);
    displayModeLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowDisplayMode(p0);
      }
    });
    target.mDisplayModeIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_four_iv, "field 'mDisplayModeIv'", ImageView.class);
    target.mDisplayModeTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_four_tv, "field 'mDisplayModeTv'", TextView.class);
    // mTalkLl is bound as a field only; the clickable talk view is a different id, bound further
    // down to onClickTalk.
    target.mTalkLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_ll, "field 'mTalkLl'", LinearLayout.class);
    target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_iv, "field 'mTalkIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.display_bottom_mode_one_ll, "field 'mLightControlLl' and method 'onClickShowLightControl'");
    target.mLightControlLl = Utils.castView(view, R.id.display_bottom_mode_one_ll, "field 'mLightControlLl'", LinearLayout.class);
    lightControlLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowLightControl(p0);
      }
    });
    target.mLightControlIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_one_iv, "field 'mLightControlIv'", ImageView.class);
    // The back view is bound for its click only, so backView is the sole reference kept for
    // unbind.
    view = Utils.findRequiredView(source, R.id.common_title_back_fl, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_bottom_action_two_ll, "method 'onClickRecordVideo'");
    recordVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecordVideo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_back_fl, "method 'onClickCloudBack'");
    ptzBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloudBack(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_ptz_preset_position_fl, "method 'onClickPresetPosition'");
    presetPositionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPresetPosition(p0);
      }
    });
    // The PTZ control button and the talk button below sit in the same bottom mode layer but are
    // separate ids from mTalkLl and mTalkIv.
    view = Utils.findRequiredView(source, R.id.display_bottom_mode_two_layer_three_fl, "method 'onClickShowPtzControl'");
    ptzControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShowPtzControl(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_bottom_mode_two_layer_two_fl, "method 'onClickTalk'");
    talkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTalk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.display_time_date_fl, "method 'onClickTimeBack'");
    timeBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeBack(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local before nulling the field, so the method can still clear the
    // activity's fields after the marker is reset.
    SingleDisplayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to this view tree after unbinding.
    target.mSettingsFl = null;
    target.mSettingsIv = null;
    target.mBottomThreeLl = null;
    target.mScreenCaptureLl = null;
    target.mScreenCaptureIv = null;
    target.mScreenCaptureTv = null;
    target.mRecordingIv = null;
    target.mRecordingTv = null;
    target.mPlayBackIv = null;
    target.mPlayBackTv = null;
    target.mDisplayModeLl = null;
    target.mDisplayModeIv = null;
    target.mDisplayModeTv = null;
    target.mTalkLl = null;
    target.mTalkIv = null;
    target.mLightControlLl = null;
    target.mLightControlIv = null;

    // Each anonymous listener captures target, so clearing it removes the view-to-activity link as
    // well.
    bottomThreeLlView.setOnClickListener(null);
    bottomThreeLlView = null;
    screenCaptureLlView.setOnClickListener(null);
    screenCaptureLlView = null;
    displayModeLlView.setOnClickListener(null);
    displayModeLlView = null;
    lightControlLlView.setOnClickListener(null);
    lightControlLlView = null;
    backView.setOnClickListener(null);
    backView = null;
    recordVideoView.setOnClickListener(null);
    recordVideoView = null;
    ptzBackView.setOnClickListener(null);
    ptzBackView = null;
    presetPositionView.setOnClickListener(null);
    presetPositionView = null;
    ptzControlView.setOnClickListener(null);
    ptzControlView = null;
    talkView.setOnClickListener(null);
    talkView = null;
    timeBackView.setOnClickListener(null);
    timeBackView = null;

    // Base fields are cleared last, mirroring the constructor, where they were bound first.
    super.unbind();
  }
}
