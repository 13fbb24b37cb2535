/*
 * Binds CloudOfflineRebindActivityV2's device list, rebind button and root layout by id. It sets a
 * debounced click listener on the rebind button that calls onClickRebind with the clicked view.
 * unbind nulls those fields and the listener, and a second call throws.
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
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of CloudOfflineRebindActivityV2 (ButterKnife's generated form; the annotation processor is off).
 */
public class CloudOfflineRebindActivityV2_ViewBinding implements Unbinder {
  private CloudOfflineRebindActivityV2 target;

  /**
   * The rebind button, kept so unbind can remove its listener.
   */
  private View viewbtn_cor_rebind;

  @UiThread
  public CloudOfflineRebindActivityV2_ViewBinding(CloudOfflineRebindActivityV2 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudOfflineRebindActivityV2_ViewBinding(final CloudOfflineRebindActivityV2 target, View source) {
    this.target = target;

    View view;
    target.mDeviceRv = Utils.findRequiredViewAsType(source, R.id.rv_cor_device_list, "field 'mDeviceRv'", RecyclerView.class);
    target.mRebindBtn = Utils.findRequiredViewAsType(source, R.id.btn_cor_rebind, "field 'mRebindBtn'", Button.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.ll_cor_root, "field 'mRootLl'", LinearLayout.class);
    // Same id as mRebindBtn, so the field and the listener share one button.
    view = Utils.findRequiredView(source, R.id.btn_cor_rebind, "method 'onClickRebind'");
    viewbtn_cor_rebind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked button, which is the only argument the handler gets.
        target.onClickRebind(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudOfflineRebindActivityV2 target = this.target;
    // A repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceRv = null;
    target.mRebindBtn = null;
    target.mRootLl = null;
    // Removes the listener that reaches the activity through target.
    viewbtn_cor_rebind.setOnClickListener(null);
    viewbtn_cor_rebind = null;
  }
}
