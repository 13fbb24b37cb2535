/*
 * Looks up the call-control fragment's views, hands them to the fragment, and later releases them.
 * The constructor finds each view in source, casts it to the type of the fragment's field and
 * stores it there. Five of the views also get a debouncing click listener that forwards the tapped
 * view to the matching fragment method. Those five views are also kept in this object's own fields
 * so that unbind can detach their listeners. unbind must run once, after construction: it clears
 * the fragment's view fields and the listeners.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds the two-lens call page's views and click handlers (its @BindView and @OnClick members), as
 * ButterKnife's processor writes a binding. Every view is required: a missing id throws.
 */
public class X35BinocularCallControlFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private X35BinocularCallControlFragment target;

  /**
   * These views are held here only so that unbind can remove their click listeners.
   */
  private View handUpView;

  private View answerView;

  private View goPreviewView;

  private View talkHandUpView;

  private View messageView;

  @UiThread
  public X35BinocularCallControlFragment_ViewBinding(final X35BinocularCallControlFragment target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a click handler and, for most of them, a field on the
    // fragment.
    View view;
    target.mCallingTv = Utils.findRequiredViewAsType(source, R.id.calling_tv, "field 'mCallingTv'", TextView.class);
    target.mCallingIv = Utils.findRequiredViewAsType(source, R.id.calling_iv, "field 'mCallingIv'", ImageView.class);
    target.mHandUpLl = Utils.findRequiredViewAsType(source, R.id.hand_up_ll, "field 'mHandUpLl'", LinearLayout.class);
    // Found first as a plain View and then cast, so that the same reference can take the listener;
    // the description names both the field and the method for the error if the id is missing.
    view = Utils.findRequiredView(source, R.id.hand_up_iv, "field 'mHandUpIv' and method 'onHandUpClicked'");
    target.mHandUpIv = Utils.castView(view, R.id.hand_up_iv, "field 'mHandUpIv'", ImageView.class);
    handUpView = view;
    // The debouncing listener lets a quick double tap run onHandUpClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHandUpClicked(clicked);
      }
    });
    target.mHandUpTv = Utils.findRequiredViewAsType(source, R.id.hand_up_tv, "field 'mHandUpTv'", TextView.class);
    target.mAnswerLl = Utils.findRequiredViewAsType(source, R.id.answer_ll, "field 'mAnswerLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.answer_iv, "field 'mAnswerIv' and method 'onAnswerClicked'");
    target.mAnswerIv = Utils.castView(view, R.id.answer_iv, "field 'mAnswerIv'", ImageView.class);
    answerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAnswerClicked(clicked);
      }
    });
    target.mAnswerTv = Utils.findRequiredViewAsType(source, R.id.answer_tv, "field 'mAnswerTv'", TextView.class);
    target.mTalkHandUpFl = Utils.findRequiredViewAsType(source, R.id.talk_hand_up_fl, "field 'mTalkHandUpFl'", FrameLayout.class);
    target.mTalkWaveIv = Utils.findRequiredViewAsType(source, R.id.talk_wave_iv, "field 'mTalkWaveIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.go_preview_tv, "field 'mGoPreviewTv' and method 'onGoPreviewClicked'");
    target.mGoPreviewTv = Utils.castView(view, R.id.go_preview_tv, "field 'mGoPreviewTv'", TextView.class);
    goPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onGoPreviewClicked(clicked);
      }
    });
    // This view and the message row have a handler but no field on the fragment, so only the
    // binding's own fields keep them for unbind.
    view = Utils.findRequiredView(source, R.id.talk_hand_up_iv, "method 'onTalkHandUpClicked'");
    talkHandUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTalkHandUpClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_ll, "method 'onMessageClicked'");
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMessageClicked(clicked);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this one.
   */
  @Override
  @CallSuper
  public void unbind() {
    X35BinocularCallControlFragment target = this.target;
    // A second call fails here instead of working on fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the steps, so a repeated call is caught by the check above.
    this.target = null;

    // Nulls every field the constructor set, so the fragment no longer holds these views.
    target.mCallingTv = null;
    target.mCallingIv = null;
    target.mHandUpLl = null;
    target.mHandUpIv = null;
    target.mHandUpTv = null;
    target.mAnswerLl = null;
    target.mAnswerIv = null;
    target.mAnswerTv = null;
    target.mTalkHandUpFl = null;
    target.mTalkWaveIv = null;
    target.mGoPreviewTv = null;

    // Each listener captured the fragment, so it is detached before the view reference is dropped.
    handUpView.setOnClickListener(null);
    handUpView = null;
    answerView.setOnClickListener(null);
    answerView = null;
    goPreviewView.setOnClickListener(null);
    goPreviewView = null;
    talkHandUpView.setOnClickListener(null);
    talkHandUpView = null;
    messageView.setOnClickListener(null);
    messageView = null;
  }
}
