/*
 * Connects a PersonImagetHolder to its layout by looking up the head image view by id, casting it
 * into the holder's field and giving it a debounced click listener that calls onClickHead; unbind
 * reverses this once.
 */
package com.bravora.modulemain.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.commonutils.weight.MultiShapeView;
import com.bravora.modulemain.R;

public class HeadImageAdapter$PersonImagetHolder_ViewBinding implements Unbinder {
  private HeadImageAdapter.PersonImagetHolder target;

  private View personHeadView;

  @UiThread
  public HeadImageAdapter$PersonImagetHolder_ViewBinding(
      final HeadImageAdapter.PersonImagetHolder target, View source) {
    this.target = target;

    View view;
    // Throws with a message naming the field and method if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.mv_person_head_image, "field 'mPersonHeadSv' and method 'onClickHead'");
    target.mPersonHeadSv = Utils.castView(view, R.id.mv_person_head_image, "field 'mPersonHeadSv'", MultiShapeView.class);
    personHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHead();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HeadImageAdapter.PersonImagetHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPersonHeadSv = null;

    personHeadView.setOnClickListener(null);
    personHeadView = null;
  }
}
