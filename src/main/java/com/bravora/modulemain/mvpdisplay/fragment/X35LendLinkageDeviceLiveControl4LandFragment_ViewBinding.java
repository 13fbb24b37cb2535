/*
 * Connects the landscape live bar fragment to its layout. The constructor finds each view by id in
 * source, stores it in the fragment's fields, and puts debounced click listeners on four views,
 * plus a touch listener on the talk button, all forwarding to the fragment's handlers. Each
 * clickable view is recorded in clickViews. unbind nulls the fragment's fields, detaches every
 * recorded listener and must run once only, after construction.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;
import com.bravora.modulemain.widget.RuleView;
import com.bravora.modulemain.widget.X35JARemoteSensor;

/**
 * Binds the two-lens screen's landscape live bar's views, clicks and the talk button's touch (its
 * @BindView, @OnClick and @OnTouch members), as ButterKnife's processor writes a binding.
 */
public class X35LendLinkageDeviceLiveControl4LandFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private X35LendLinkageDeviceLiveControl4LandFragment target;

  /** Clickable views, kept so unbind can detach their listeners. */
  private final java.util.List<View> clickViews = new java.util.ArrayList<>();

  /**
   * A missing id makes findRequiredView throw, with the field or method description in its
   * message, so a layout without any of these views fails here. Fields after the failing lookup
   * stay unset. The accessibility suppression covers the touch listener set on the talk button.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public X35LendLinkageDeviceLiveControl4LandFragment_ViewBinding(final X35LendLinkageDeviceLiveControl4LandFragment target,
      View source) {
    this.target = target;

    // Reused for each view that gets both a field and a listener, so the object cast into the
    // field is the same one that is wired.
    View view;
    target.mDisplayFunctionControlTopRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_top_rv, "field 'mDisplayFunctionControlTopRv'", JARecyclerView.class);
    target.mDisplayPTZControlSensor = Utils.findRequiredViewAsType(source, R.id.display_ptz_control_sensor, "field 'mDisplayPTZControlSensor'", X35JARemoteSensor.class);
    target.ruleView = Utils.findRequiredViewAsType(source, R.id.rule_view, "field 'ruleView'", RuleView.class);
    target.mRuleViewText = Utils.findRequiredViewAsType(source, R.id.tv_rule_view_text, "field 'mRuleViewText'", TextView.class);
    target.mRuleViewLayout = Utils.findRequiredViewAsType(source, R.id.ll_ruleview_layout, "field 'mRuleViewLayout'", ConstraintLayout.class);
    target.mTalkWaveIv = Utils.findRequiredViewAsType(source, R.id.iv_talk_wave, "field 'mTalkWaveIv'", ImageView.class);
    // findRequiredView returns a plain View; castView then checks it against ImageView before the
    // field is set.
    view = Utils.findRequiredView(source, R.id.iv_talk_handup, "field 'mTalkHandUpIv' and method 'onHandUpClicked'");
    target.mTalkHandUpIv = Utils.castView(view, R.id.iv_talk_handup, "field 'mTalkHandUpIv'", ImageView.class);
    clickViews.add(view);
    // DebouncingOnClickListener calls doClick once and drops a repeat click that arrives before
    // the main thread re-enables it, so a fast double tap does not run onHandUpClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHandUpClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_talk, "field 'mTalkIv' and method 'onTalkClicked'");
    target.mTalkIv = Utils.castView(view, R.id.iv_talk, "field 'mTalkIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTalkClicked(clicked);
      }
    });
    // The talk button has a touch listener beside its click listener. If the fragment's onTouch
    // returns true, the view's own touch handling is skipped, and with it the click.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        return target.onTouch(touched, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_play_back, "field 'mPlayBackIv' and method 'onPlayBackClicked'");
    target.mPlayBackIv = Utils.castView(view, R.id.iv_play_back, "field 'mPlayBackIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onPlayBackClicked(clicked);
      }
    });
    target.mBottomBg = Utils.findRequiredViewAsType(source, R.id.talk_bottom_bg, "field 'mBottomBg'", View.class);
    view = Utils.findRequiredView(source, R.id.fl_title_back, "field 'mTitleBackFl' and method 'onBackClicked'");
    target.mTitleBackFl = Utils.castView(view, R.id.fl_title_back, "field 'mTitleBackFl'", FrameLayout.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35LendLinkageDeviceLiveControl4LandFragment target = this.target;
    // A second unbind finds target null and throws before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the released views be collected while the fragment object lives on.
    target.mDisplayFunctionControlTopRv = null;
    target.mDisplayPTZControlSensor = null;
    target.ruleView = null;
    target.mRuleViewText = null;
    target.mRuleViewLayout = null;
    target.mTalkWaveIv = null;
    target.mTalkHandUpIv = null;
    target.mTalkIv = null;
    target.mPlayBackIv = null;
    target.mBottomBg = null;
    target.mTitleBackFl = null;

    // Both listeners are cleared on every recorded view; clearing a touch listener that was never
    // set has no effect, since only the talk button has one.
    for (View view : clickViews) {
      view.setOnClickListener(null);
      view.setOnTouchListener(null);
    }
    // Emptying the list drops this binding's last references to the views.
    clickViews.clear();
  }
}
