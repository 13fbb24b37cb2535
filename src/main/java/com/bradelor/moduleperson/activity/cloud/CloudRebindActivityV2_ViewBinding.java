/*
 * Binds CloudRebindActivityV2's root layout, cloud list and rebind button by id. It sets a
 * debounced click listener on the rebind button that calls onClickRebind with the clicked view.
 * unbind clears the fields and the listener, and throws on a second call.
 */
package com.bradelor.moduleperson.activity.cloud;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bradelor.moduleperson.R;
import android.widget.Button;
import android.widget.LinearLayout;
import com.bravora.commonutils.weight.JARecyclerView;

/**
 * View binding of CloudRebindActivityV2 (ButterKnife's generated form; the annotation processor is off).
 */
public class CloudRebindActivityV2_ViewBinding implements Unbinder {
  private CloudRebindActivityV2 target;

  private View viewbtn_crb_rebind;

  @UiThread
  public CloudRebindActivityV2_ViewBinding(CloudRebindActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudRebindActivityV2_ViewBinding(final CloudRebindActivityV2 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view isn't of the given class; the quoted
    // text names the field in that error.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.llta_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_crb_cloudlist, "field 'mRecyclerView'", JARecyclerView.class);
    target.mRebindBtn = Utils.findRequiredViewAsType(source, R.id.btn_crb_rebind, "field 'mRebindBtn'", Button.class);
    // Same id as mRebindBtn, so one button is both the field and the listener's view.
    view = Utils.findRequiredView(source, R.id.btn_crb_rebind, "method 'onClickRebind'");
    viewbtn_crb_rebind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRebind(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudRebindActivityV2 target = this.target;
    // A repeated unbind fails here, since target was nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mRecyclerView = null;
    target.mRebindBtn = null;
    // Detaching the listener stops the button from calling into the activity after unbind.
    viewbtn_crb_rebind.setOnClickListener(null);
    viewbtn_crb_rebind = null;
  }
}
