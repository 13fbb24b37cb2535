/*
 * Connects an X35DemoCentreActivity to its layout. Four views are looked up and assigned to its
 * fields, and the back view is wired to clickBack. unbind clears them and may be called only once.
 */
package com.bravora.modulemain.mvpdisplay.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class X35DemoCentreActivity_ViewBinding implements Unbinder {
  private X35DemoCentreActivity target;

  private View mBackView;

  @UiThread
  public X35DemoCentreActivity_ViewBinding(X35DemoCentreActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mTitleBgFl'", FrameLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mTitleTv'", TextView.class);
    target.mDemoRecycler = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mDemoRecycler'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ew, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The back view has no activity field, so mBackView is the only reference kept to it, and
    // unbind needs it to detach the listener.
    view = Utils.findRequiredView(source, R.id.w3, "method 'clickBack'");
    mBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBack(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    X35DemoCentreActivity target = this.target;
    // Nulling target before clearing the fields makes a second unbind throw here. The activity
    // nulls its Unbinder after one call, which avoids that.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBgFl = null;
    target.mTitleTv = null;
    target.mDemoRecycler = null;
    target.mSwipeRefreshLayout = null;

    mBackView.setOnClickListener(null);
    mBackView = null;
  }
}
