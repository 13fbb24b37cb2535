/*
 * Binds the delete bar's row, icon and text views onto a DeleteHolder from a root view, and routes
 * taps on the row through a debouncing listener to onClickDelete. unbind reverses this and throws
 * if it is called a second time.
 */
package com.bradelor.moduleperson.activity.resource;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;

public class NativeResourcesActivity02$DeleteHolder_ViewBinding implements Unbinder {
  private NativeResourcesActivity02.DeleteHolder target;

  private View deleteLlView;

  @UiThread
  public NativeResourcesActivity02$DeleteHolder_ViewBinding(final NativeResourcesActivity02.DeleteHolder target,
      View source) {
    this.target = target;

    View view;
    // This is a required lookup: if the view is missing, it fails with the quoted field and method
    // description.
    view = Utils.findRequiredView(source, R.id.b2, "field 'mDeleteLl' and method 'onClickDelete'");
    target.mDeleteLl = Utils.castView(view, R.id.b2, "field 'mDeleteLl'", LinearLayout.class);
    // Kept so that unbind can remove the click listener.
    deleteLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete(p0);
      }
    });
    target.mDeleteIv = Utils.findRequiredViewAsType(source, R.id.a2, "field 'mDeleteIv'", ImageView.class);
    target.mDeleteTv = Utils.findRequiredViewAsType(source, R.id.c2, "field 'mDeleteTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NativeResourcesActivity02.DeleteHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.mDeleteLl = null;
    target.mDeleteIv = null;
    target.mDeleteTv = null;

    deleteLlView.setOnClickListener(null);
    deleteLlView = null;
  }
}
