/*
 * Connects the help page activity's recycler view field to the rv_help_page view in its layout,
 * and nulls that field again on unbind. No click listeners are set.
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
 * View binding of HelpPageActivity (ButterKnife's generated form; the annotation processor is off).
 */
public class HelpPageActivity_ViewBinding implements Unbinder {
  private HelpPageActivity target;


  @UiThread
  public HelpPageActivity_ViewBinding(HelpPageActivity target) {
    // Looks the view up in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpPageActivity_ViewBinding(final HelpPageActivity target, View source) {
    this.target = target;

    View view;
    target.mHelpRecycleView = Utils.findRequiredViewAsType(source, R.id.rv_help_page, "field 'mHelpRecycleView'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpPageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHelpRecycleView = null;
  }
}
