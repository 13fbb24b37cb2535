/*
 * Fills fifteen view fields of the schedule screen from the given root. It wires four views to the
 * screen's one onClick and keeps those four in an array so unbind can detach them. It has only the
 * two-argument constructor, so the caller must pass the root view itself. unbind nulls every field
 * and listener; a second call throws.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.SwitchButton;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.DragRecyclerView;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the schedule screen's views and sends the tone row, save and the two hour-grid actions to
 * onClick, as ButterKnife writes it for the screen's @BindView and @OnClick.
 */
public class ScheduleSettingActivity_ViewBinding implements Unbinder {
  private ScheduleSettingActivity target;

  /**
   * Holds the clicked views in the same order as the ids array in the constructor. It is filled
   * there and nulled by unbind.
   */
  private View[] clickViews;

  @UiThread
  public ScheduleSettingActivity_ViewBinding(final ScheduleSettingActivity target, View source) {
    // Kept so unbind can clear the screen's fields; a null value means the bindings are already
    // cleared.
    this.target = target;

    target.mScheduleLl = Utils.findRequiredViewAsType(source, R.id.ll_schedule, "field 'mScheduleLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
    target.mToggleCb = Utils.findRequiredViewAsType(source, R.id.cb_toggle, "field 'mToggleCb'", SwitchButton.class);
    target.mContentHsv = Utils.findRequiredViewAsType(source, R.id.content_nsv, "field 'mContentHsv'", NestedScrollView.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'mPromptTv'", TextView.class);
    target.mPrompt2Tv = Utils.findRequiredViewAsType(source, R.id.tv_prompt2, "field 'mPrompt2Tv'", TextView.class);
    target.mHourDicateRightTv = Utils.findRequiredViewAsType(source, R.id.tv_dicate_right, "field 'mHourDicateRightTv'", TextView.class);
    target.mHourDicateLeftTv = Utils.findRequiredViewAsType(source, R.id.tv_dicate_left, "field 'mHourDicateLeftTv'", TextView.class);
    target.mDayTabTl = Utils.findRequiredViewAsType(source, R.id.tl_day, "field 'mDayTabTl'", TabLayout.class);
    target.mHourRecyclerView = Utils.findRequiredViewAsType(source, R.id.drv_hour, "field 'mHourRecyclerView'", DragRecyclerView.class);
    target.mToneTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_tone_title, "field 'mToneTitleTv'", TextView.class);
    target.mToneNameTv = Utils.findRequiredViewAsType(source, R.id.tv_tone_name, "field 'mToneNameTv'", TextView.class);
    // tv_save_tone is also one of the click views below, so it is looked up twice and both lookups
    // return the same view.
    target.mSaveToneTv = Utils.findRequiredViewAsType(source, R.id.tv_save_tone, "field 'mSaveToneTv'", TextView.class);
    target.mScheduleTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_schedule_title, "field 'mScheduleTitleTv'", TextView.class);
    target.mDescriptionTv = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mDescriptionTv'", TextView.class);
    // The order is the tone row, save tone, then the left and right hour labels. All four share
    // onClick, which receives the tapped view, so it can tell them apart by that view.
    int[] ids = {R.id.ll_tone, R.id.tv_save_tone, R.id.tv_dicate_left, R.id.tv_dicate_right};
    clickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // Throws IllegalStateException if an id is missing from the layout, so a constructor that
      // returns has filled every slot of clickViews.
      View view = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      clickViews[i] = view;
      // Each view gets its own debouncing listener. After a tap, further taps on any debounced
      // view are ignored until the main thread runs the posted re-enable.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleSettingActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScheduleLl = null;
    target.mTitleTv = null;
    target.mToggleCb = null;
    target.mContentHsv = null;
    target.mPromptTv = null;
    target.mPrompt2Tv = null;
    target.mHourDicateRightTv = null;
    target.mHourDicateLeftTv = null;
    target.mDayTabTl = null;
    target.mHourRecyclerView = null;
    target.mToneTitleTv = null;
    target.mToneNameTv = null;
    target.mSaveToneTv = null;
    target.mScheduleTitleTv = null;
    target.mDescriptionTv = null;

    // Every slot is non-null here, because a failed lookup would already have thrown in the
    // constructor.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
