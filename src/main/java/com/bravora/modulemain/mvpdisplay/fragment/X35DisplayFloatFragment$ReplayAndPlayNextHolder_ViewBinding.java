/*
 * Binds the replay and play-next buttons of a ReplayAndPlayNextHolder and wires each one through a
 * debouncing listener to onReplay or onPlayNext, which pass the clicked view along. unbind clears
 * both fields and both listeners.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35DisplayFloatFragment$ReplayAndPlayNextHolder_ViewBinding implements Unbinder {
  private X35DisplayFloatFragment.ReplayAndPlayNextHolder target;

  private View viewReplay;

  private View viewPlayNext;

  @UiThread
  public X35DisplayFloatFragment$ReplayAndPlayNextHolder_ViewBinding(
      final X35DisplayFloatFragment.ReplayAndPlayNextHolder target, View source) {
    this.target = target;

    View view;
    // The single local view is reused for both buttons, so each button is stored in its own field
    // before the local is reassigned.
    view = Utils.findRequiredView(source, R.id.replay_tv, "field 'mReplayTv' and method 'onReplay'");
    target.mReplayTv = Utils.castView(view, R.id.replay_tv, "field 'mReplayTv'", TextView.class);
    viewReplay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplay(p0);
      }
    });
    // The description text names both the field and the method, so a missing id reports both in
    // one message.
    view = Utils.findRequiredView(source, R.id.play_next_tv, "field 'mPlayNextTv' and method 'onPlayNext'");
    target.mPlayNextTv = Utils.castView(view, R.id.play_next_tv, "field 'mPlayNextTv'", TextView.class);
    viewPlayNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNext(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DisplayFloatFragment.ReplayAndPlayNextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mReplayTv = null;
    target.mPlayNextTv = null;

    // Both listeners are detached and both views dropped; the fields were already cleared above.
    viewReplay.setOnClickListener(null);
    viewReplay = null;
    viewPlayNext.setOnClickListener(null);
    viewPlayNext = null;
  }
}
