/*
 * Connects AddDeviceGuideActivity02 to its layout. The constructor looks up each required view
 * under source, stores it in the target's fields, and routes the two buttons' clicks and touches
 * to the target's handler methods. unbind reverses this by nulling the fields and detaching the
 * listeners. A second unbind throws, because target is cleared on the first.
 */
package com.dalvafen.device.activity.common;

import android.annotation.SuppressLint;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddDeviceGuideActivity02_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; that null is what makes a repeated unbind throw.
   */
  private AddDeviceGuideActivity02 target;

  /**
   * The button views are kept here so unbind can still remove their listeners after the target's
   * own fields are nulled.
   */
  private View mNoBtnView;
  private View mYesBtnView;

  @UiThread
  public AddDeviceGuideActivity02_ViewBinding(AddDeviceGuideActivity02 target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public AddDeviceGuideActivity02_ViewBinding(final AddDeviceGuideActivity02 target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a TextView. The quoted text names the field
    // in that error.
    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mGuideIv = Utils.findRequiredViewAsType(source, R.id.guide_iv, "field 'mGuideIv'", ImageView.class);
    target.mPromptTv = Utils.findRequiredViewAsType(source, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);

    View view;
    view = Utils.findRequiredView(source, R.id.no_btn, "field 'mNoBtn', method 'onNoClicked', and method 'onButtonTouch'");
    target.mNoBtn = Utils.castView(view, R.id.no_btn, "field 'mNoBtn'", TextView.class);
    mNoBtnView = view;
    // The debouncing listener drops extra clicks that arrive in quick succession, so one tap
    // starts only one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNoClicked(p0);
      }
    });
    // Returns the target's result. Since onButtonTouch returns false, the click listener still
    // runs.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onButtonTouch(p0, p1);
      }
    });

    view = Utils.findRequiredView(source, R.id.yes_btn, "field 'mYesBtn', method 'onYesClicked', and method 'onButtonTouch'");
    target.mYesBtn = Utils.castView(view, R.id.yes_btn, "field 'mYesBtn'", TextView.class);
    mYesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYesClicked(p0);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onButtonTouch(p0, p1);
      }
    });

    target.mPrompt2Tv = Utils.findRequiredViewAsType(source, R.id.prompt2_tv, "field 'mPrompt2Tv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies target to a local and clears the field first, so any later call sees null and throws.
    AddDeviceGuideActivity02 target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCommonTitleTv = null;
    target.mGuideIv = null;
    target.mPromptTv = null;
    target.mNoBtn = null;
    target.mYesBtn = null;
    target.mPrompt2Tv = null;

    // Removing the listeners stops the views from holding references back to the activity.
    mNoBtnView.setOnClickListener(null);
    mNoBtnView.setOnTouchListener(null);
    mNoBtnView = null;
    mYesBtnView.setOnClickListener(null);
    mYesBtnView.setOnTouchListener(null);
    mYesBtnView = null;
  }
}
