/*
 * Connects AddDeviceResetActivity02 to its layout. The constructor finds each required view under
 * source, fills the target's fields and list, and routes the confirm button's click and touch to
 * the target. unbind nulls those fields, detaches both listeners, and throws if it is called
 * again.
 */
package com.dalvafen.device.activity.common;

import android.annotation.SuppressLint;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddDeviceResetActivity02_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null state makes a second unbind throw.
   */
  private AddDeviceResetActivity02 target;

  /**
   * Kept so unbind can remove listeners from the confirm button after the target's field is
   * nulled.
   */
  private View mOkBtnView;

  @UiThread
  public AddDeviceResetActivity02_ViewBinding(AddDeviceResetActivity02 target) {
    // Looks views up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public AddDeviceResetActivity02_ViewBinding(final AddDeviceResetActivity02 target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mResetIv = Utils.findRequiredViewAsType(source, R.id.reset_iv, "field 'mResetIv'", ImageView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.ok_btn, "field 'mResetBtn', method 'onOKClicked', and method 'onOKTouch'");
    target.mResetBtn = Utils.castView(view, R.id.ok_btn, "field 'mResetBtn'", Button.class);
    mOkBtnView = view;
    // Debounced, so rapid repeat taps trigger onOKClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOKClicked(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onOKTouch(p0, p1);
      }
    });

    target.mPrompt4Tv = Utils.findRequiredViewAsType(source, R.id.prompt4_tv, "field 'mPrompt4Tv'", TextView.class);
    // Builds the list in prompt1, prompt2, prompt3 order. Because each lookup is required and
    // throws when missing, the list always has three views.
    target.mPromptTvs = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.prompt1_tv, "field 'mPromptTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.prompt2_tv, "field 'mPromptTvs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.prompt3_tv, "field 'mPromptTvs'", TextView.class));
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDeviceResetActivity02 target = this.target;
    // Copies target to a local and clears the field before nulling, so a repeated call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCommonTitleTv = null;
    target.mResetIv = null;
    target.mResetBtn = null;
    target.mPrompt4Tv = null;
    target.mPromptTvs = null;

    // Both listeners are removed so the button no longer refers to the activity.
    mOkBtnView.setOnClickListener(null);
    mOkBtnView.setOnTouchListener(null);
    mOkBtnView = null;
  }
}
