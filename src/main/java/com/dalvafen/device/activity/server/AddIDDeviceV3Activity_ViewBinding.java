/*
 * Binds the V3 ID add screen's title-bar views and complete button on top of the parent bindings.
 * Taps on the complete button go to clickComplete through a debounced listener, and unbind clears
 * the fields, removes that listener and then unbinds the parent.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddIDDeviceV3Activity_ViewBinding extends AddIDDeviceActivity_ViewBinding {
  private AddIDDeviceV3Activity target;

  /**
   * Keeps the complete button so unbind can remove its click listener.
   */
  private View view;

  @UiThread
  public AddIDDeviceV3Activity_ViewBinding(AddIDDeviceV3Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'mCommonTitleTv'", TextView.class);
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.tv_common_title_right, "field 'mCommonTitleRightTv'", TextView.class);
    target.mCommonTitleRightFl = Utils.findRequiredViewAsType(source, R.id.fl_common_title_right, "field 'mCommonTitleRightFl'", FrameLayout.class);
    // The complete button is required and is both stored in mCompleteBtn and wired to
    // clickComplete.
    view = Utils.findRequiredView(source, R.id.btn_common_complete, "field 'mCompleteBtn' and method 'clickComplete'");
    target.mCompleteBtn = Utils.castView(view, R.id.btn_common_complete, "field 'mCompleteBtn'", Button.class);
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickComplete(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddIDDeviceV3Activity target = this.target;
    // Calling unbind a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mCommonTitleRightTv = null;
    target.mCommonTitleRightFl = null;
    target.mCompleteBtn = null;

    view.setOnClickListener(null);
    view = null;

    super.unbind();
  }
}
