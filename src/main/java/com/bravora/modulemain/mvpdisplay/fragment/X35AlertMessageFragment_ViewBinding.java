/*
 * Binds an X35AlertMessageFragment to its layout. The constructor resolves sixteen views by
 * resource id into the fragment's fields. It hooks four debounced click listeners that pass the
 * clicked view to clickNotifyClose, clickIgnoreMessageClose, clickNews and clickFilter. Those four
 * clickable views are cached here so unbind can detach them. unbind may run once; it nulls the
 * fragment's view fields, removes the listeners and drops the cached views.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class X35AlertMessageFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and the null check in unbind relies on that.
   */
  private X35AlertMessageFragment target;

  private View notifyCloseView;

  private View ignoreMessageCloseView;

  private View newsView;

  private View filterView;

  @UiThread
  public X35AlertMessageFragment_ViewBinding(final X35AlertMessageFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the quoted field if the id is absent from
    // source or holds a view of another type. As a result, every bound field is non-null once the
    // constructor returns.
    target.mDateLl = Utils.findRequiredViewAsType(source, R.id.U4, "field 'mDateLl'", LinearLayout.class);
    target.mListContentSrl = Utils.findRequiredViewAsType(source, R.id.Kj, "field 'mListContentSrl'", SmartRefreshLayout.class);
    target.mMessageListRv = Utils.findRequiredViewAsType(source, R.id.am, "field 'mMessageListRv'", RecyclerView.class);
    target.mNotifyContentFl = Utils.findRequiredViewAsType(source, R.id.Bn, "field 'mNotifyContentFl'", FrameLayout.class);
    target.mNotifyRemindTv = Utils.findRequiredViewAsType(source, R.id.Cn, "field 'mNotifyRemindTv'", TextView.class);
    // The close icon is both a field and a click target, so one lookup serves both, and the raw
    // view is kept in notifyCloseView for unbind.
    view = Utils.findRequiredView(source, R.id.An, "field 'mNotifyCloseIv' and method 'clickNotifyClose'");
    target.mNotifyCloseIv = Utils.castView(view, R.id.An, "field 'mNotifyCloseIv'", ImageView.class);
    notifyCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Unlike handlers that take no argument, this handler receives the clicked view.
        target.clickNotifyClose(v);
      }
    });
    target.mIgnoreMessageContentFl = Utils.findRequiredViewAsType(source, R.id.Gd, "field 'mIgnoreMessageContentFl'", FrameLayout.class);
    target.mIgnoreMessageTv = Utils.findRequiredViewAsType(source, R.id.Hd, "field 'mIgnoreMessageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.Fd, "field 'mIgnoreMessageCloseIv' and method 'clickIgnoreMessageClose'");
    target.mIgnoreMessageCloseIv = Utils.castView(view, R.id.Fd, "field 'mIgnoreMessageCloseIv'", ImageView.class);
    ignoreMessageCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickIgnoreMessageClose(v);
      }
    });
    target.mEventLl = Utils.findRequiredViewAsType(source, R.id.ib, "field 'mEventLl'", LinearLayout.class);
    target.mPicIv = Utils.findRequiredViewAsType(source, R.id.Kp, "field 'mPicIv'", ImageView.class);
    target.mMessageTv = Utils.findRequiredViewAsType(source, R.id.em, "field 'mMessageTv'", TextView.class);
    target.mFilterContentLl = Utils.findRequiredViewAsType(source, R.id.Ab, "field 'mFilterContentLl'", LinearLayout.class);
    target.mFilterTypeRv = Utils.findRequiredViewAsType(source, R.id.Eb, "field 'mFilterTypeRv'", JARecyclerView.class);
    view = Utils.findRequiredView(source, R.id.hn, "field 'mNewsTv' and method 'clickNews'");
    target.mNewsTv = Utils.castView(view, R.id.hn, "field 'mNewsTv'", TextView.class);
    newsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNews(v);
      }
    });
    // Bound as a plain View, so any view type under this id is accepted.
    target.mListHolderLayout = Utils.findRequiredView(source, R.id.Lj, "field 'mListHolderLayout'");
    // Bound only for clickFilter, so no field of the fragment receives this view.
    view = Utils.findRequiredView(source, R.id.Bb, "method 'clickFilter'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFilter(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35AlertMessageFragment target = this.target;
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateLl = null;
    target.mListContentSrl = null;
    target.mMessageListRv = null;
    target.mNotifyContentFl = null;
    target.mNotifyRemindTv = null;
    target.mNotifyCloseIv = null;
    target.mIgnoreMessageContentFl = null;
    target.mIgnoreMessageTv = null;
    target.mIgnoreMessageCloseIv = null;
    target.mEventLl = null;
    target.mPicIv = null;
    target.mMessageTv = null;
    target.mFilterContentLl = null;
    target.mFilterTypeRv = null;
    target.mNewsTv = null;
    target.mListHolderLayout = null;

    // Listeners are detached before the cached views are dropped, because each anonymous listener
    // holds the fragment.
    notifyCloseView.setOnClickListener(null);
    notifyCloseView = null;
    ignoreMessageCloseView.setOnClickListener(null);
    ignoreMessageCloseView = null;
    newsView.setOnClickListener(null);
    newsView = null;
    filterView.setOnClickListener(null);
    filterView = null;
  }
}
