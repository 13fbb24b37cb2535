/*
 * Fills the fragment's tabs and pager fields from the inflated view and nulls them again on
 * unbind. Construction throws if either id is missing or names a view of the wrong class.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Binds the message centre's tab bar and pager by view id (the binding ButterKnife writes for it).
 */
public class X35MessageCentreFragment_ViewBinding implements Unbinder {
  private X35MessageCentreFragment target;

  /**
   * Runs on the UI thread, once per inflated view.
   */
  @UiThread
  public X35MessageCentreFragment_ViewBinding(X35MessageCentreFragment target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.message_centre_tl, "field 'tabs'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.message_centre_vp2, "field 'pager'", ViewPager2.class);
  }

  /**
   * A second call throws, because the first call already set target to null.
   */
  @Override
  @CallSuper
  public void unbind() {
    X35MessageCentreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.pager = null;
  }
}
