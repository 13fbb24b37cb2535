/*
 * Wires the popup's views: it looks up the required RecyclerView into the target's field and makes
 * the view with id p call target.onClick through a debouncing listener.
 */
package com.bravora.modulemain.feature.binocular.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class BinocularMessageLandPopupWindow_ViewBinding implements Unbinder {
  private BinocularMessageLandPopupWindow target;

  /**
   * Kept so unbind can detach the listener.
   */
  private View clickView;

  @UiThread
  public BinocularMessageLandPopupWindow_ViewBinding(BinocularMessageLandPopupWindow target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.Ht, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.p, "method 'onClick'");
    clickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BinocularMessageLandPopupWindow target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
