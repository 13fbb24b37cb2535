/*
 * Connects AudioVolumeActivity's view fields to views found in a source view, and routes clicks on
 * the back view to onClickBack. unbind undoes both. The constructor fills all six fields and
 * installs a debouncing listener, keeping the back view so unbind can detach it later. unbind
 * clears the target reference first, so a second call throws IllegalStateException.
 */
package com.bravora.modulemain.activity.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class AudioVolumeActivity_ViewBinding implements Unbinder {
  private AudioVolumeActivity target;

  private View backView;

  @UiThread
  public AudioVolumeActivity_ViewBinding(final AudioVolumeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type. The description string
    // names the field in that error message.
    target.mInputTv = Utils.findRequiredViewAsType(source, R.id.input_volume_tv, "field 'mInputTv'", TextView.class);
    target.mOutputTv = Utils.findRequiredViewAsType(source, R.id.output_volume_tv, "field 'mOutputTv'", TextView.class);
    target.mInputBar = Utils.findRequiredViewAsType(source, R.id.input_volume_bar, "field 'mInputBar'", SeekBar.class);
    target.mOutputBar = Utils.findRequiredViewAsType(source, R.id.output_volume_bar, "field 'mOutputBar'", SeekBar.class);
    target.mInputLayout = Utils.findRequiredViewAsType(source, R.id.input_volume_layout, "field 'mInputLayout'", LinearLayout.class);
    target.mOutputLayout = Utils.findRequiredViewAsType(source, R.id.output_volume_layout, "field 'mOutputLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_view, "method 'onClickBack'");
    backView = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a fast double tap
    // calls onClickBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBack(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioVolumeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before resetting the fields is what makes a repeated unbind fail the check
    // above.
    this.target = null;

    target.mInputTv = null;
    target.mOutputTv = null;
    target.mInputBar = null;
    target.mOutputBar = null;
    target.mInputLayout = null;
    target.mOutputLayout = null;

    // Removing the listener drops the anonymous listener's reference to the activity it captured
    // as target.
    backView.setOnClickListener(null);
    backView = null;
  }
}
