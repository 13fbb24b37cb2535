/*
 * Fills five view fields of the demo centre fragment by id and clears them on unbind, with no
 * listeners involved. The lookups throw IllegalStateException with the quoted field name if an id
 * is missing or its view is not of the stated class, so the layout must hold each of these views.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds the demo centre tab's views: the same title bar (y3, O3, w3) and refreshable list (ew, Ht)
 * as the demo centre screen, under the ids its bare numbers stand for.
 */
public class X35DemoCenterFragment_ViewBinding implements Unbinder {
  private X35DemoCenterFragment target;

  @UiThread
  public X35DemoCenterFragment_ViewBinding(X35DemoCenterFragment target, View source) {
    // Held until unbind; the fragment's fields are written directly, so they must be visible to
    // this package.
    this.target = target;
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.ew, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mDemoRecycler = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'mDemoRecycler'", RecyclerView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.O3, "field 'mTitleTv'", TextView.class);
    target.mTitleBgFl = Utils.findRequiredViewAsType(source, R.id.y3, "field 'mTitleBgFl'", FrameLayout.class);
    target.mTitleBackFl = Utils.findRequiredViewAsType(source, R.id.w3, "field 'mTitleBackFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind finds target already null and throws before touching any field.
    X35DemoCenterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mDemoRecycler = null;
    target.mTitleTv = null;
    target.mTitleBgFl = null;
    target.mTitleBackFl = null;
  }
}
