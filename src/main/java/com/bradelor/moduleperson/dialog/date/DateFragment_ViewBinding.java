/*
 * Binds DateFragment's day list to the rv_days view found under source; unbind() clears it again
 * and may run only once per binding.
 */
package com.bradelor.moduleperson.dialog.date;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import com.bravora.commonutils.weight.JARecyclerView;

/**
 * View binding of DateFragment (ButterKnife's generated form; the annotation processor is off).
 */
public class DateFragment_ViewBinding implements Unbinder {
  private DateFragment target;


  @UiThread
  public DateFragment_ViewBinding(final DateFragment target, View source) {
    this.target = target;

    View view;
    // Fails with an error naming mRecyclerView when source lacks rv_days or holds another view
    // type there.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_days, "field 'mRecyclerView'", JARecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() throw.
    this.target = null;

    target.mRecyclerView = null;
  }
}
