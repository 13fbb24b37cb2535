/*
 * Connects X35AddNvrHelpActivity to its layout by storing the tv_nvr_contact view in its
 * mContactTv field; no listeners are attached. unbind sets the field back to null. A repeated call
 * throws, because the first call drops the target reference.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of X35AddNvrHelpActivity by their ids.
 */
public class X35AddNvrHelpActivity_ViewBinding implements Unbinder {
  private X35AddNvrHelpActivity target;

  @UiThread
  public X35AddNvrHelpActivity_ViewBinding(final X35AddNvrHelpActivity target, View source) {
    this.target = target;

    target.mContactTv = Utils.findRequiredViewAsType(source, R.id.tv_nvr_contact, "field 'mContactTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35AddNvrHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContactTv = null;

  }
}
