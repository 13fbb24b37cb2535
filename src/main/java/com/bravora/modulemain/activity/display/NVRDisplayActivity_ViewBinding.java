/*
 * Binds an NVRDisplayActivity's title, paging, mode, bottom action and PTZ controls into its
 * fields and wires eight click targets to its handler methods, after the base display binding has
 * done its own lookups. Five of those targets are both fields and click targets: one required
 * lookup finds the view, castView checks its type for the field, and the same view gets the
 * listener. The other three are click targets only. Every clicked view is kept in a private field
 * so that unbind can remove its listener before handing over to the base class's unbind.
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

public class NVRDisplayActivity_ViewBinding extends BaseDisplayActivity_ViewBinding {
   /**
    * Cleared on unbind, and a null value means the bindings are released and a further unbind call
    * fails.
    */
   private NVRDisplayActivity target;
   /**
    * These views are held only so that unbind can remove their click listeners. Three of them
    * (cloud, PTZ back and preset position) have no activity field at all.
    */
   private View viewTimeDate;
   private View viewModeSelect;
   private View viewCloudBack;
   private View viewScreenshot;
   private View viewRecord;
   private View viewPlayback;
   private View viewCloud;
   private View viewPresetPosition;

   @UiThread
   public NVRDisplayActivity_ViewBinding(NVRDisplayActivity target) {
      // The decor view is the lookup root, so setContentView must have run before this constructor
      // is used.
      this(target, target.getWindow().getDecorView());
   }

   @UiThread
   public NVRDisplayActivity_ViewBinding(final NVRDisplayActivity target, View source) {
      super(target, source);
      this.target = target;
      View view;
      target.mSettingsFl = Utils.findRequiredViewAsType(source, R.id.common_title_right2_fl, "field 'mSettingsFl'", FrameLayout.class);
      target.mSettingsIv = Utils.findRequiredViewAsType(source, R.id.common_title_right_iv, "field 'mSettingsIv'", ImageView.class);
      // Bound to the bottom-bar talk icon id, which differs from the door-bell talk id that
      // CommonDisplayActivity's binding uses for its own mTalkIv.
      target.mTalkIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_two_layer_two_iv, "field 'mTalkIv'", ImageView.class);
      // The description names both the field and the method, so an error for a missing view points
      // at both uses of this id.
      view = Utils.findRequiredView(source, R.id.display_time_date_fl, "field 'mTimeDateFl' and method 'onClickTimeBack'");
      // castView checks that the found view is a FrameLayout, and a different view type under this
      // id throws rather than being assigned to the field.
      target.mTimeDateFl = Utils.castView(view, R.id.display_time_date_fl, "field 'mTimeDateFl'", FrameLayout.class);
      viewTimeDate = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickTimeBack(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.display_bottom_mode_one_ll, "field 'mModeSelectModeLl' and method 'onClickModeSelectSplit'");
      target.mModeSelectModeLl = Utils.castView(view, R.id.display_bottom_mode_one_ll, "field 'mModeSelectModeLl'", LinearLayout.class);
      viewModeSelect = view;
      // Split-mode selection is driven from the whole mode layout. Its icon is bound separately
      // below and has no listener of its own.
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickModeSelectSplit(p0);
         }
      });
      target.mModeSelectModeIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_mode_one_iv, "field 'mModeSelectModeIv'", ImageView.class);
      target.mDisplayPageFl = Utils.findRequiredViewAsType(source, R.id.display_page_fl, "field 'mDisplayPageFl'", FrameLayout.class);
      target.mDisplayPageTv = Utils.findRequiredViewAsType(source, R.id.display_page_tv, "field 'mDisplayPageTv'", TextView.class);
      // The action slots are numbered one to three in the layout and map to the screenshot, record
      // and playback fields, while the first two handlers keep the generic names onClickOne and
      // onClickTwo.
      view = Utils.findRequiredView(source, R.id.display_bottom_action_one_ll, "field 'mActionScreenshotLl' and method 'onClickOne'");
      target.mActionScreenshotLl = Utils.castView(view, R.id.display_bottom_action_one_ll, "field 'mActionScreenshotLl'", LinearLayout.class);
      viewScreenshot = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickOne(p0);
         }
      });
      target.mActionScreenshotIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_one_iv, "field 'mActionScreenshotIv'", ImageView.class);
      target.mActionScreenshotTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_one_tv, "field 'mActionScreenshotTv'", TextView.class);
      view = Utils.findRequiredView(source, R.id.display_bottom_action_two_ll, "field 'mActionRecordLl' and method 'onClickTwo'");
      target.mActionRecordLl = Utils.castView(view, R.id.display_bottom_action_two_ll, "field 'mActionRecordLl'", LinearLayout.class);
      viewRecord = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickTwo(p0);
         }
      });
      target.mActionRecordIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_two_iv, "field 'mActionRecordIv'", ImageView.class);
      target.mActionRecordTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_two_tv, "field 'mActionRecordTv'", TextView.class);
      view = Utils.findRequiredView(source, R.id.display_bottom_action_three_ll, "field 'mActionPlaybackLl' and method 'onClickPlayBack'");
      target.mActionPlaybackLl = Utils.castView(view, R.id.display_bottom_action_three_ll, "field 'mActionPlaybackLl'", LinearLayout.class);
      viewPlayback = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickPlayBack(p0);
         }
      });
      target.mActionPlaybackIv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_three_iv, "field 'mActionPlaybackIv'", ImageView.class);
      target.mActionPlaybackTv = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_three_tv, "field 'mActionPlaybackTv'", TextView.class);
      // The fourth action slot is bound only as a field, with no click handler set here.
      target.mActionFourLl = Utils.findRequiredViewAsType(source, R.id.display_bottom_action_four_ll, "field 'mActionFourLl'", LinearLayout.class);
      // The cloud, PTZ back and preset position views are required in the layout, but the activity
      // holds no field for them; only their listeners refer to them.
      view = Utils.findRequiredView(source, R.id.display_bottom_mode_two_layer_three_fl, "method 'onClickCloud'");
      viewCloud = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickCloud(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.display_ptz_back_fl, "method 'onClickCloudBack'");
      viewCloudBack = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickCloudBack(p0);
         }
      });
      view = Utils.findRequiredView(source, R.id.display_ptz_preset_position_fl, "method 'onClickPresetPosition'");
      viewPresetPosition = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
         @Override
         public void doClick(View p0) {
            target.onClickPresetPosition(p0);
         }
      });
   }

   @Override
   public void unbind() {
      NVRDisplayActivity target = this.target;
      // Guards against a second unbind, since the listener removal below would otherwise reach
      // fields that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      this.target = null;

      target.mSettingsFl = null;
      target.mSettingsIv = null;
      target.mTalkIv = null;
      target.mTimeDateFl = null;
      target.mModeSelectModeLl = null;
      target.mModeSelectModeIv = null;
      target.mDisplayPageFl = null;
      target.mDisplayPageTv = null;
      target.mActionScreenshotLl = null;
      target.mActionScreenshotIv = null;
      target.mActionScreenshotTv = null;
      target.mActionRecordLl = null;
      target.mActionRecordIv = null;
      target.mActionRecordTv = null;
      target.mActionPlaybackLl = null;
      target.mActionPlaybackIv = null;
      target.mActionPlaybackTv = null;
      target.mActionFourLl = null;

      // Listeners are removed so that the views no longer hold the activity through the anonymous
      // listeners, which capture the target.
      viewTimeDate.setOnClickListener(null);
      viewTimeDate = null;
      viewModeSelect.setOnClickListener(null);
      viewModeSelect = null;
      viewScreenshot.setOnClickListener(null);
      viewScreenshot = null;
      viewRecord.setOnClickListener(null);
      viewRecord = null;
      viewPlayback.setOnClickListener(null);
      viewPlayback = null;
      viewCloud.setOnClickListener(null);
      viewCloud = null;
      viewCloudBack.setOnClickListener(null);
      viewCloudBack = null;
      viewPresetPosition.setOnClickListener(null);
      viewPresetPosition = null;

      // The base bindings are released last, in reverse of the constructor, where they were made
      // first.
      super.unbind();
   }
}
