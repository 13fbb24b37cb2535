/*
 * Butter Knife binding for DeviceSettingLightAlarmActivity. The constructor looks up the recycler
 * and the tips text by id and stores them in the activity's fields. It also routes clicks on the
 * title back view to onBackClicked through a debouncing listener. unbind reverses this: it clears
 * the fields and the listener, and it throws if called a second time.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class DeviceSettingLightAlarmActivity_ViewBinding implements Unbinder {
  private DeviceSettingLightAlarmActivity target;

  /**
   * Kept only so unbind can detach the click listener it installed.
   */
  private View backView;

  @UiThread
  public DeviceSettingLightAlarmActivity_ViewBinding(final DeviceSettingLightAlarmActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecDurationListRv = Utils.findRequiredViewAsType(source, R.id.rv_rec_duration_list, "field 'mRecDurationListRv'", JARecyclerView.class);
    target.mRecDurationTipsTv = Utils.findRequiredViewAsType(source, R.id.tv_rec_duration_tips, "field 'mRecDurationTipsTv'", TextView.class);
    // The description string names the method and is used in the error raised when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onBackClicked'");
    backView = view;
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
    DeviceSettingLightAlarmActivity target = this.target;
    // target is nulled on the first unbind, so a second call takes this branch and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecDurationListRv = null;
    target.mRecDurationTipsTv = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
