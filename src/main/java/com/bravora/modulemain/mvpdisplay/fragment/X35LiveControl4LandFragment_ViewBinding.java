/*
 * Binds the landscape live bar's 11 views into the fragment's fields and attaches its listeners:
 * debounced clicks on back, playback, hand-up and talk, and a touch handler on talk that forwards
 * to the fragment's onTouch. All views are looked up first and listeners are attached only after,
 * so a missing id throws before any handler is wired. The four clickable views are kept here so
 * that unbind can detach them after nulling the fragment's fields.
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
 * Binds the landscape live bar in ButterKnife's form: its 11 views, its back, playback, hand-up
 * and talk clicks and the talk button's touches.
 */
public class X35LiveControl4LandFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which relies on that to reject a second call.
   */
  private X35LiveControl4LandFragment target;
  /**
   * These four hold the clickable views, because unbind needs them after the fragment's fields are
   * nulled.
   */
  private View viewBack;
  private View viewPlayBack;
  private View viewHandUp;
  private View viewTalk;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public X35LiveControl4LandFragment_ViewBinding(final X35LiveControl4LandFragment target, View source) {
    this.target = target;

    View view;
    // mBottomBg is a plain View and needs no cast.
    target.mBottomBg = Utils.findRequiredView(source, R.id.display_bottom_bg, "field 'mBottomBg'");
    target.mDisplayFunctionControlTopRv = Utils.findRequiredViewAsType(source, R.id.display_function_control_top_rv, "field 'mDisplayFunctionControlTopRv'", JARecyclerView.class);
    target.mRuleViewLayout = Utils.findRequiredViewAsType(source, R.id.layout_rule_view, "field 'mRuleViewLayout'", ConstraintLayout.class);
    target.mRuleViewText = Utils.findRequiredViewAsType(source, R.id.tv_rule_view_zoom, "field 'mRuleViewText'", TextView.class);
    // The view is cast into mTalkIv and also kept in viewTalk, so the field and the listener
    // target are one object.
    view = Utils.findRequiredView(source, R.id.talk_iv, "field 'mTalkIv'");
    target.mTalkIv = Utils.castView(view, R.id.talk_iv, "field 'mTalkIv'", ImageView.class);
    viewTalk = view;
    view = Utils.findRequiredView(source, R.id.talk_hand_up_iv, "field 'mTalkHandUpIv'");
    target.mTalkHandUpIv = Utils.castView(view, R.id.talk_hand_up_iv, "field 'mTalkHandUpIv'", ImageView.class);
    viewHandUp = view;
    target.ruleView = Utils.findRequiredViewAsType(source, R.id.rule_view, "field 'ruleView'", RuleView.class);
    view = Utils.findRequiredView(source, R.id.play_back_iv, "field 'mPlayBackIv'");
    target.mPlayBackIv = Utils.castView(view, R.id.play_back_iv, "field 'mPlayBackIv'", ImageView.class);
    viewPlayBack = view;
    target.mDisplayPTZControlSensor = Utils.findRequiredViewAsType(source, R.id.ptz_sensor_display, "field 'mDisplayPTZControlSensor'", X35JARemoteSensor.class);
    view = Utils.findRequiredView(source, R.id.title_back_fl, "field 'mTitleBackFl'");
    target.mTitleBackFl = Utils.castView(view, R.id.title_back_fl, "field 'mTitleBackFl'", FrameLayout.class);
    viewBack = view;
    target.mTalkWaveIv = Utils.findRequiredViewAsType(source, R.id.talk_wave_iv, "field 'mTalkWaveIv'", ImageView.class);
    // Listeners are attached only here, after every lookup above has succeeded.
    viewBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debounced: a repeat click arriving before the main thread re-enables clicks is dropped,
        // so one fast double tap calls onBackClicked once.
        target.onBackClicked(p0);
      }
    });
    viewPlayBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayBackClicked(p0);
      }
    });
    viewHandUp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHandUpClicked(p0);
      }
    });
    viewTalk.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTalkClicked(p0);
      }
    });
    // Talk has both listeners. If the fragment's onTouch returns true, the view's own touch
    // handling is skipped, and with it the click.
    viewTalk.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35LiveControl4LandFragment target = this.target;
    // A second unbind throws here before any field changes.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all 11 fragment fields lets the views be collected while the fragment object lives
    // on.
    target.mBottomBg = null;
    target.mDisplayFunctionControlTopRv = null;
    target.mRuleViewLayout = null;
    target.mRuleViewText = null;
    target.mTalkIv = null;
    target.mTalkHandUpIv = null;
    target.ruleView = null;
    target.mPlayBackIv = null;
    target.mDisplayPTZControlSensor = null;
    target.mTitleBackFl = null;
    target.mTalkWaveIv = null;

    // Each listener is cleared before its reference is dropped, since the binding could not reach
    // the view afterwards.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewPlayBack.setOnClickListener(null);
    viewPlayBack = null;
    viewHandUp.setOnClickListener(null);
    viewHandUp = null;
    // Talk is the only view with a touch listener, so it alone needs both cleared.
    viewTalk.setOnClickListener(null);
    viewTalk.setOnTouchListener(null);
    viewTalk = null;
  }
}
