/*
 * Connects the usage-help activity's recycler view field to the using_help_recycleView view in its
 * layout, and nulls the field again on unbind. No listeners are involved.
 */
package com.bradelor.moduleperson.activity.help;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.JARecyclerView;

/**
 * View binding of UsingHelpActivity02 (ButterKnife's generated form; the annotation processor is off).
 */
public class UsingHelpActivity02_ViewBinding implements Unbinder {
  private UsingHelpActivity02 target;


  @UiThread
  public UsingHelpActivity02_ViewBinding(UsingHelpActivity02 target) {
    // Searches the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UsingHelpActivity02_ViewBinding(final UsingHelpActivity02 target, View source) {
    this.target = target;

    View view;
    target.mUsingRecycleView = Utils.findRequiredViewAsType(source, R.id.using_help_recycleView, "field 'mUsingRecycleView'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UsingHelpActivity02 target = this.target;
    // Throws on a second unbind, because target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUsingRecycleView = null;
  }
}
