/*
 * Binds ChannelSelectActivity's title text view and recycler view, found under source, with no
 * listeners. unbind nulls both fields and throws if called a second time.
 */
package com.dalvafen.device.activity.common;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class ChannelSelectActivity_ViewBinding implements Unbinder {
  private ChannelSelectActivity target;

  @UiThread
  public ChannelSelectActivity_ViewBinding(ChannelSelectActivity target) {
    // Uses the window's decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelSelectActivity_ViewBinding(ChannelSelectActivity target, View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'mCommonTitleTv'", TextView.class);
    target.mListRv = Utils.findRequiredViewAsType(source, R.id.list_rv, "field 'mListRv'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies and clears target first, so a repeated unbind sees null and throws.
    ChannelSelectActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCommonTitleTv = null;
    target.mListRv = null;
  }
}
