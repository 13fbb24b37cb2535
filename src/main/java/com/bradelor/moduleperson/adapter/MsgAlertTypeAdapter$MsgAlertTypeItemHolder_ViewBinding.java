/*
 * Fills the holder's check icon and type label fields from the item view by id, and unbind clears
 * them again so the holder no longer refers to those views.
 */
package com.bradelor.moduleperson.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View binding of MsgAlertTypeItemHolder (ButterKnife's generated form; the annotation processor is off).
 */
public class MsgAlertTypeAdapter$MsgAlertTypeItemHolder_ViewBinding implements Unbinder {
  private MsgAlertTypeAdapter.MsgAlertTypeItemHolder target;


  @UiThread
  public MsgAlertTypeAdapter$MsgAlertTypeItemHolder_ViewBinding(final MsgAlertTypeAdapter.MsgAlertTypeItemHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name goes into that error message.
    target.mCheckIv = Utils.findRequiredViewAsType(source, R.id.item_msg_type_check_iv, "field 'mCheckIv'", ImageView.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.item_msg_type_tv, "field 'mTypeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MsgAlertTypeAdapter.MsgAlertTypeItemHolder target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckIv = null;
    target.mTypeTv = null;
  }
}
