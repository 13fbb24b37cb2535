/*
 * Wires AddDeviceResetActivity to its layout. The constructor finds each required view in source,
 * stores it in the activity's fields, and routes the reset button's clicks and touches to
 * onOKClicked and onOKTouch. unbind reverses all of this and may only be called once.
 */
package com.dalvafen.device.activity.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddDeviceResetActivity_ViewBinding implements Unbinder {
  private AddDeviceResetActivity target;

  private View resetBtnView;

  @UiThread
  public AddDeviceResetActivity_ViewBinding(final AddDeviceResetActivity target, View source) {
    this.target = target;

    View view;
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mResetIv = Utils.findRequiredViewAsType(source, R.id.reset_iv, "field 'mResetIv'", ImageView.class);
    // One lookup serves the field, the click handler and the touch handler, and is kept in
    // resetBtnView so unbind can detach both listeners.
    view = Utils.findRequiredView(source, R.id.reset_btn, "field 'mResetBtn', method 'onOKClicked', and method 'onOKTouch'");
    target.mResetBtn = Utils.castView(view, R.id.reset_btn, "field 'mResetBtn'", Button.class);
    resetBtnView = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another one, so a
    // double tap calls onOKClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOKClicked(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onOKTouch(v, event);
      }
    });
    target.mPrompt4Tv = Utils.findRequiredViewAsType(source, R.id.prompt4_tv, "field 'mPrompt4Tv'", TextView.class);
    // Order matters: index 0 to 2 are prompt1 to prompt3, which is the order bindResetViews fills
    // them from the reset text ids.
    target.mPromptTvs = Utils.listFilteringNull(Utils.findRequiredViewAsType(source, R.id.prompt1_tv, "field 'mPromptTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.prompt2_tv, "field 'mPromptTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.prompt3_tv, "field 'mPromptTvs'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceResetActivity target = this.target;
    // A second unbind throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mResetIv = null;
    target.mResetBtn = null;
    target.mPrompt4Tv = null;
    target.mPromptTvs = null;

    // Detaching both listeners drops the anonymous handlers, which hold the activity, so the
    // button no longer keeps it reachable.
    resetBtnView.setOnClickListener(null);
    resetBtnView.setOnTouchListener(null);
    resetBtnView = null;
  }
}
