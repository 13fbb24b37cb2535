/*
 * Wires the landscape live-control fragment to its layout. The constructor finds each required
 * view under source and stores most of them in fragment fields. For each clickable view it
 * attaches a debounced listener that calls a fragment handler, and records the view in clickViews.
 * unbind nulls the fields, then walks clickViews to detach those listeners; it must follow the
 * constructor and works only once.
 */
package com.bravora.modulemain.feature.binocular.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * Binds the doorbell's landscape live page's views and click handlers (its @BindView and @OnClick
 * members; the hang-up button its handler names by number is R.id.iv_device_details_hang_up), as
 * ButterKnife's processor writes a binding.
 */
public class X35BinocularDeviceLiveControl4LandFragment_ViewBinding implements Unbinder {
  private X35BinocularDeviceLiveControl4LandFragment target;

  /** Clickable views, kept so unbind can detach their listeners. */
  private final java.util.List<View> clickViews = new java.util.ArrayList<>();

  @UiThread
  public X35BinocularDeviceLiveControl4LandFragment_ViewBinding(final X35BinocularDeviceLiveControl4LandFragment target,
      View source) {
    this.target = target;

    View view;
    // Each clickable view is found once, with a description naming both its field and its handler,
    // then cast to the field's type, so a missing id or wrong type throws here rather than on
    // first use.
    view = Utils.findRequiredView(source, R.id.fl_video_display_float_title_back, "field 'mTitleBackFl' and method 'onBackClicked'");
    target.mTitleBackFl = Utils.castView(view, R.id.fl_video_display_float_title_back, "field 'mTitleBackFl'", FrameLayout.class);
    // Each view given a listener is added to clickViews, eight in all, so unbind can detach every
    // listener from one list instead of keeping a field per view.
    clickViews.add(view);
    // Debouncing drops rapid repeat taps, so one tap reaches onBackClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBackClicked(clicked);
      }
    });
    // The top function bar is bound as a field only, with no click handler here.
    target.mDisplayFunctionControlTopRv = Utils.findRequiredViewAsType(source, R.id.rv_video_display_function_control_top, "field 'mDisplayFunctionControlTopRv'", JARecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_display_call_hand_free, "field 'mCallIv' and method 'onCallClicked'");
    target.mCallIv = Utils.castView(view, R.id.iv_video_display_call_hand_free, "field 'mCallIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCallClicked(clicked);
      }
    });
    target.mVoiceTypeFl = Utils.findRequiredViewAsType(source, R.id.fl_video_display_call_voice_type, "field 'mVoiceTypeFl'", FrameLayout.class);
    target.mCallNormalLl = Utils.findRequiredViewAsType(source, R.id.ll_device_details_call_normal, "field 'mCallNormalLl'", LinearLayout.class);
    target.mCallingFl = Utils.findRequiredViewAsType(source, R.id.fl_video_display_call_calling, "field 'mCallingFl'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_device_details_change_voice, "field 'mChangeVoiceIv' and method 'onChangeVoiceClicked'");
    target.mChangeVoiceIv = Utils.castView(view, R.id.iv_device_details_change_voice, "field 'mChangeVoiceIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onChangeVoiceClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_device_details_message, "field 'mMessageIv' and method 'onMessage'");
    target.mMessageIv = Utils.castView(view, R.id.iv_device_details_message, "field 'mMessageIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onMessage(clicked);
      }
    });
    // The uncle, original and joker voice buttons all call onVoiceClicked with the tapped view,
    // and that view is the only thing the handler receives to tell the three apart.
    view = Utils.findRequiredView(source, R.id.iv_device_details_uncle_voice, "field 'mUncleIv' and method 'onVoiceClicked'");
    target.mUncleIv = Utils.castView(view, R.id.iv_device_details_uncle_voice, "field 'mUncleIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVoiceClicked(clicked);
      }
    });
    // Each wave image beside a voice button is a plain field with no listener.
    target.mUncleWaveIv = Utils.findRequiredViewAsType(source, R.id.iv_device_details_uncle_voice_wave, "field 'mUncleWaveIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_device_details_original_voice, "field 'mOriginalIv' and method 'onVoiceClicked'");
    target.mOriginalIv = Utils.castView(view, R.id.iv_device_details_original_voice, "field 'mOriginalIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVoiceClicked(clicked);
      }
    });
    target.mOriginalWaveIv = Utils.findRequiredViewAsType(source, R.id.iv_device_details_original_voice_wave, "field 'mOriginalWaveIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_device_details_joker_voice, "field 'mJokerIv' and method 'onVoiceClicked'");
    target.mJokerIv = Utils.castView(view, R.id.iv_device_details_joker_voice, "field 'mJokerIv'", ImageView.class);
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onVoiceClicked(clicked);
      }
    });
    target.mJokerWaveIv = Utils.findRequiredViewAsType(source, R.id.iv_device_details_joker_voice_wave, "field 'mJokerWaveIv'", ImageView.class);
    // The hang-up view gets only a handler, so no fragment field holds it and clickViews is its
    // only reference here.
    view = Utils.findRequiredView(source, R.id.iv_device_details_hang_up, "method 'onHangUpClicked'");
    clickViews.add(view);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHangUpClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35BinocularDeviceLiveControl4LandFragment target = this.target;
    // Reading target and clearing the field first makes a second unbind throw, instead of nulling
    // fields on a fragment already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's bound fields read null, so fragment code that runs later cannot
    // rely on them being set.
    target.mTitleBackFl = null;
    target.mDisplayFunctionControlTopRv = null;
    target.mCallIv = null;
    target.mVoiceTypeFl = null;
    target.mCallNormalLl = null;
    target.mCallingFl = null;
    target.mChangeVoiceIv = null;
    target.mMessageIv = null;
    target.mUncleIv = null;
    target.mUncleWaveIv = null;
    target.mOriginalIv = null;
    target.mOriginalWaveIv = null;
    target.mJokerIv = null;
    target.mJokerWaveIv = null;

    // Clearing every listener removes the views' references to the fragment held by the debouncing
    // callbacks.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Emptying the list lets the views go with their layout; clickViews itself is final and stays
    // with this binding.
    clickViews.clear();
  }
}
