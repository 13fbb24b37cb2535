/*
 * Binds a PlayTipHolder's root, icon, text, reconnect button and storage tip button from a view
 * subtree. Only the reconnect button gets a click listener here, forwarding to the holder's
 * onReconnect with the clicked view. mTipBtn is bound as a field only; onEvent sets its label and
 * listener for each storage error type. unbind clears every field and detaches the reconnect
 * listener.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35DisplayFloatFragment$PlayTipHolder_ViewBinding implements Unbinder {
  private X35DisplayFloatFragment.PlayTipHolder target;

  private View viewReconnectBtn;

  @UiThread
  public X35DisplayFloatFragment$PlayTipHolder_ViewBinding(
      final X35DisplayFloatFragment.PlayTipHolder target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.display_float_play_tip_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTipIv = Utils.findRequiredViewAsType(source, R.id.display_float_tip_iv, "field 'mTipIv'", ImageView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.display_float_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.display_float_reconnect_btn, "field 'mReconnectBtn' and method 'onReconnect'");
    target.mReconnectBtn = Utils.castView(view, R.id.display_float_reconnect_btn, "field 'mReconnectBtn'", TextView.class);
    viewReconnectBtn = view;
    // The debouncing listener collapses rapid repeated taps into one reconnect request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReconnect(p0);
      }
    });
    // Bound after the listener setup; required like the others, so a missing id fails the whole
    // bind.
    target.mTipBtn = Utils.findRequiredViewAsType(source, R.id.display_float_storage_tip_btn, "field 'mTipBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DisplayFloatFragment.PlayTipHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTipIv = null;
    target.mTipTv = null;
    target.mReconnectBtn = null;
    target.mTipBtn = null;

    // Clearing the listener also releases the captured holder.
    viewReconnectBtn.setOnClickListener(null);
    viewReconnectBtn = null;
  }
}
