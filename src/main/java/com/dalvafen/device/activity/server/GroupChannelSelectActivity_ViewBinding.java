/*
 * Binds GroupChannelSelectActivity's title bar, list and empty-state views into its fields and
 * makes the right title-bar frame call onNextClicked through a debounced click handler. unbind
 * clears those fields and the listener once; a second call throws.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class GroupChannelSelectActivity_ViewBinding implements Unbinder {
  private GroupChannelSelectActivity target;

  /**
   * Kept so unbind can detach the handler from the right title-bar frame, the only view here with
   * a listener.
   */
  private View view1983;

  @UiThread
  public GroupChannelSelectActivity_ViewBinding(final GroupChannelSelectActivity target,
      View source) {
    this.target = target;

    target.mCommonTitleTv = Utils.findRequiredViewAsType(source, R.id.z0, "field 'mCommonTitleTv'", TextView.class);
    target.mCommonTitleRightTv = Utils.findRequiredViewAsType(source, R.id.y0, "field 'mCommonTitleRightTv'", TextView.class);
    // One lookup backs both mCommonTitleRightFl and the click handler, so hiding that frame also
    // hides the next action.
    view1983 = Utils.findRequiredView(source, R.id.w0, "field 'mCommonTitleRightFl' and method 'onNextClicked'");
    target.mCommonTitleRightFl = Utils.castView(view1983, R.id.w0, "field 'mCommonTitleRightFl'", FrameLayout.class);
    view1983.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClicked();
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.p6, "field 'mEmptyLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.d0, "field 'mRecyclerView'", JARecyclerView.class);
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.v2, "field 'mEmptyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupChannelSelectActivity target = this.target;
    // target is nulled first, so it marks the bindings as cleared for any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommonTitleTv = null;
    target.mCommonTitleRightTv = null;
    target.mCommonTitleRightFl = null;
    target.mEmptyLl = null;
    target.mRecyclerView = null;
    target.mEmptyTv = null;

    // Removing the listener drops the anonymous handler that holds the activity through target.
    view1983.setOnClickListener(null);
    view1983 = null;
  }
}
