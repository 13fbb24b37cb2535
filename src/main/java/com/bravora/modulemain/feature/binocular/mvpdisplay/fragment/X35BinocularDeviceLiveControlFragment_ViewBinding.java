/*
 * Wires the live page's views and click handlers from an inflated layout, then undoes that wiring.
 * The constructor looks up each view in source and stores it in the fragment's fields. For each
 * clickable view it installs a debouncing listener that forwards the click to the fragment's
 * handler and records the view in clickViews. unbind may run only once after construction: it
 * nulls every field, detaches each recorded listener and empties the list.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds the doorbell's live page's views and click handlers (its @BindView and @OnClick members,
 * the three voice choices at R.id.Ao, Jz and Li), as ButterKnife's processor writes a binding.
 */
public class X35BinocularDeviceLiveControlFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment between construction and unbind; a null value means the bindings were
   * already cleared.
   */
  private X35BinocularDeviceLiveControlFragment target;

  /** Clickable views, kept so unbind can detach their listeners. */
  private final java.util.List<View> clickViews = new java.util.ArrayList<>();

  @UiThread
  public X35BinocularDeviceLiveControlFragment_ViewBinding(final X35BinocularDeviceLiveControlFragment target,
      View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so that view is looked up only
    // once.
    View view;
    // ButterKnife's required lookups throw when the id is missing from source, and the quoted text
    // names the field or method in that error.
    target.mDisplayLiveControlFl = Utils.findRequiredViewAsType(source, R.id.phone_display_function_bar_layout, "field 'mDisplayLiveControlFl'", FrameLayout.class);
    target.mDisplayFunctionControlTopRv = Utils.findRequiredViewAsType(source, R.id.phone_display_function_control_top_rv, "field 'mDisplayFunctionControlTopRv'", RecyclerView.class);
    target.mCallIv = Utils.findRequiredViewAsType(source, R.id.phone_call_iv, "field 'mCallIv'", ImageView.class);
    // One lookup serves both the field and the click handler; castView then checks the view's
    // type.
    view = Utils.findRequiredView(source, R.id.phone_call_space_ll, "field 'mCallLl' and method 'onCallClicked'");
    target.mCallLl = Utils.castView(view, R.id.phone_call_space_ll, "field 'mCallLl'", LinearLayout.class);
    // Recording the view here is what lets unbind remove this listener.
    clickViews.add(view);
    // The debouncing listener ignores a rapid second tap, so a double tap reaches onCallClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCallClicked(clicked);
      }
    });
    target.mCallNormalLl = Utils.findRequiredViewAsType(source, R.id.phone_call_inner_ll, "field 'mCallNormalLl'", LinearLayout.class);
    target.mCallingLl = Utils.findRequiredViewAsType(source, R.id.phone_call_calling_ll, "field 'mCallingLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.phone_change_voice_ll, "field 'mChangeVoiceLl' and method 'onChangeVoiceClicked'");
    target.mChangeVoiceLl = Utils.castView(view, R.id.phone_change_voice_ll, "field 'mChangeVoiceLl'", LinearLayout.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangeVoiceClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.message_space, "field 'mMessageLl' and method 'onMessageClicked'");
    target.mMessageLl = Utils.castView(view, R.id.message_space, "field 'mMessageLl'", LinearLayout.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMessageClicked(clicked);
      }
    });
    target.mVoiceTypeLl = Utils.findRequiredViewAsType(source, R.id.voice_type_ll, "field 'mVoiceTypeLl'", LinearLayout.class);
    target.mUncleWaveIv = Utils.findRequiredViewAsType(source, R.id.uncle_voice_wave_iv, "field 'mUncleWaveIv'", ImageView.class);
    target.mOriginalWaveIv = Utils.findRequiredViewAsType(source, R.id.original_voice_wave_iv, "field 'mOriginalWaveIv'", ImageView.class);
    target.mJokerWaveIv = Utils.findRequiredViewAsType(source, R.id.voice_animation_iv, "field 'mJokerWaveIv'", ImageView.class);
    target.mUncleIv = Utils.findRequiredViewAsType(source, R.id.good_uncle_iv, "field 'mUncleIv'", ImageView.class);
    target.mOriginalIv = Utils.findRequiredViewAsType(source, R.id.original_voice_iv, "field 'mOriginalIv'", ImageView.class);
    target.mJokerIv = Utils.findRequiredViewAsType(source, R.id.voice_type_icon_iv, "field 'mJokerIv'", ImageView.class);
    // The hang-up view gets a handler but no field, so unbind has nothing to null for it.
    view = Utils.findRequiredView(source, R.id.phone_hang_up_iv, "method 'onHangUpClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHangUpClicked(clicked);
      }
    });
    // Three separate ids route to the same onVoiceClicked, which receives the tapped view and so
    // can tell the three apart.
    view = Utils.findRequiredView(source, R.id.Ao, "method 'onVoiceClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVoiceClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.Jz, "method 'onVoiceClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVoiceClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.Li, "method 'onVoiceClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVoiceClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the check and the clearing work on one value.
    X35BinocularDeviceLiveControlFragment target = this.target;
    // A second unbind fails here instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later unbind sees null and throws.
    this.target = null;

    target.mDisplayLiveControlFl = null;
    target.mDisplayFunctionControlTopRv = null;
    target.mCallIv = null;
    target.mCallLl = null;
    target.mCallNormalLl = null;
    target.mCallingLl = null;
    target.mChangeVoiceLl = null;
    target.mMessageLl = null;
    target.mVoiceTypeLl = null;
    target.mUncleWaveIv = null;
    target.mOriginalWaveIv = null;
    target.mJokerWaveIv = null;
    target.mUncleIv = null;
    target.mOriginalIv = null;
    target.mJokerIv = null;

    // Removing the listeners drops the anonymous listeners, which capture the fragment, from views
    // that may outlive it.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Emptying the list stops the binding from holding the views after unbind.
    clickViews.clear();
  }
}
