/*
 * Binds a NormalViewHolder to its group row. Nine required views are found by id and cast to the
 * field types the holder declares. Only the "more" text view gets a debounced click listener, and
 * it calls clickMore. unbind nulls every bound field, detaches that single listener and throws
 * IllegalStateException if the binding was already cleared.
 */
package com.bravora.modulemain.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.JARecyclerView;
import com.bravora.modulemain.resid.R$id;

public class X35AlertMessageAdapter$NormalViewHolder_ViewBinding implements Unbinder {
  private X35AlertMessageAdapter.NormalViewHolder target;

  private View moreTvView;

  @UiThread
  public X35AlertMessageAdapter$NormalViewHolder_ViewBinding(
      final X35AlertMessageAdapter.NormalViewHolder target, View source) {
    this.target = target;

    View view;
    target.mDateTv = Utils.findRequiredViewAsType(source, R$id.id_V4, "field 'mDateTv'", TextView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R$id.id_l5, "field 'mNameTv'", TextView.class);
    target.mContentLl = Utils.findRequiredViewAsType(source, R$id.id_i4, "field 'mContentLl'", LinearLayout.class);
    target.mNumTv = Utils.findRequiredViewAsType(source, R$id.id_Nz, "field 'mNumTv'", TextView.class);
    // The list field is typed as the project's JARecyclerView, so the layout must declare that
    // class at this id or the cast fails.
    target.mListRv = Utils.findRequiredViewAsType(source, R$id.id_hb, "field 'mListRv'", JARecyclerView.class);
    // mMoreTv is fetched untyped first because the same view object serves both the field and the
    // listener reference kept in moreTvView.
    view = Utils.findRequiredView(source, R$id.id_Gm, "field 'mMoreTv' and method 'clickMore'");
    target.mMoreTv = Utils.castView(view, R$id.id_Gm, "field 'mMoreTv'", TextView.class);
    moreTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickMore(v);
      }
    });
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R$id.id_Sa, "field 'mEmptyTv'", TextView.class);
    target.mItemLl = Utils.findRequiredViewAsType(source, R$id.id_D0, "field 'mItemLl'", LinearLayout.class);
    target.mContentTitleLl = Utils.findRequiredViewAsType(source, R$id.id_m4, "field 'mContentTitleLl'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    X35AlertMessageAdapter.NormalViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDateTv = null;
    target.mNameTv = null;
    target.mContentLl = null;
    target.mNumTv = null;
    target.mListRv = null;
    target.mMoreTv = null;
    target.mEmptyTv = null;
    target.mItemLl = null;
    target.mContentTitleLl = null;

    // moreTvView still holds the view after target.mMoreTv is nulled, which is what lets the
    // listener be removed here.
    moreTvView.setOnClickListener(null);
    moreTvView = null;
  }
}
