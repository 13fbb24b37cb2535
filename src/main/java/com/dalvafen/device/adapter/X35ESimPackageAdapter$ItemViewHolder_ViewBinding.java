/*
 * Finds the four views of an X35ESimPackageAdapter row by id and assigns them to the holder's
 * fields, failing at once if a view is missing or has the wrong type. unbind nulls the same four
 * fields.
 */
package com.dalvafen.device.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class X35ESimPackageAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private X35ESimPackageAdapter.ItemViewHolder target;

  @UiThread
  public X35ESimPackageAdapter$ItemViewHolder_ViewBinding(X35ESimPackageAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.G5, "field 'mRootLl'", LinearLayout.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.E5, "field 'mNameTv'", TextView.class);
    target.mDetailTv = Utils.findRequiredViewAsType(source, R.id.D5, "field 'mDetailTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.F5, "field 'mPriceTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35ESimPackageAdapter.ItemViewHolder target = this.target;
    // Only the first unbind can succeed, because target is cleared after it and any later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mNameTv = null;
    target.mDetailTv = null;
    target.mPriceTv = null;
  }
}
