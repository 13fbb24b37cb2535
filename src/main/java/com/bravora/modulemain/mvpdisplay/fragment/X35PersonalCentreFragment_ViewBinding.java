/*
 * Binds and unbinds the fragment's recycler view. The constructor looks up
 * person_centre_content_rv in the given root view as a JARecyclerView and stores it in mContentRv.
 * unbind clears the target before nulling that field, so a second call throws
 * IllegalStateException.
 */
package com.bravora.modulemain.mvpdisplay.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

public class X35PersonalCentreFragment_ViewBinding implements Unbinder {
  private X35PersonalCentreFragment target;

  @UiThread
  public X35PersonalCentreFragment_ViewBinding(X35PersonalCentreFragment target, View source) {
    this.target = target;

    target.mContentRv = Utils.findRequiredViewAsType(source, R.id.person_centre_content_rv, "field 'mContentRv'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35PersonalCentreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentRv = null;
  }
}
