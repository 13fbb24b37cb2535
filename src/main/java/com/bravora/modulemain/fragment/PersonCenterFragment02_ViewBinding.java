/*
 * Binds PersonCenterFragment02's list and container fields to the views with matching ids in its
 * layout, throwing if either is missing or of the wrong type, and clears both fields on unbind.
 */
package com.bravora.modulemain.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.R;

/**
 * 个人中心
 */
public class PersonCenterFragment02_ViewBinding implements Unbinder {
  private PersonCenterFragment02 target;

  @UiThread
  public PersonCenterFragment02_ViewBinding(PersonCenterFragment02 target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", JARecyclerView.class);
    target.personCenterLl = Utils.findRequiredViewAsType(source, R.id.person_center_ll, "field 'personCenterLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonCenterFragment02 target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.personCenterLl = null;
  }
}
