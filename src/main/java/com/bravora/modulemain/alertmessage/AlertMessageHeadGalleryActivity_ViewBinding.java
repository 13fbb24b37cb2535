/*
 * Binds the page counter text and the pager to AlertMessageHeadGalleryActivity's fields, and wires
 * the close view so a debounced click calls onCLickClose, which finishes the activity. unbind
 * reverses this and may run only once.
 */
package com.bravora.modulemain.alertmessage;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.widget.GalleryViewPager;
import com.bravora.modulemain.R;

public class AlertMessageHeadGalleryActivity_ViewBinding implements Unbinder {
  private AlertMessageHeadGalleryActivity target;

  private View closeView;

  @UiThread
  public AlertMessageHeadGalleryActivity_ViewBinding(final AlertMessageHeadGalleryActivity target,
      View source) {
    this.target = target;

    target.mPageTv = Utils.findRequiredViewAsType(source, R.id.Lo, "field 'mPageTv'", TextView.class);
    target.mGalleryVp = Utils.findRequiredViewAsType(source, R.id.cc, "field 'mGalleryVp'", GalleryViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.cB, "method 'onCLickClose'");
    // Kept only so unbind can detach the listener; the activity has no field for this view.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCLickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is cleared first, so a second call throws. Removing the close listener drops the
    // reference its anonymous class holds to the activity.
    AlertMessageHeadGalleryActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mPageTv = null;
    target.mGalleryVp = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
