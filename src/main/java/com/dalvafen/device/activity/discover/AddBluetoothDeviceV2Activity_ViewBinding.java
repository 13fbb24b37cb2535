/*
 * Butter Knife binding for the one-minute search screen. It assigns the seven bound views of
 * AddBluetoothDeviceV2Activity and sends debounced clicks on restart_btn to clickRestart. unbind
 * reverses this once: it clears the fields, detaches the restart listener and drops the activity
 * reference, so a second call throws.
 */
package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;
import com.bravora.commonutils.weight.JARecyclerView;

public class AddBluetoothDeviceV2Activity_ViewBinding implements Unbinder {
  private AddBluetoothDeviceV2Activity target;

  private View restartView;

  @UiThread
  public AddBluetoothDeviceV2Activity_ViewBinding(final AddBluetoothDeviceV2Activity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails, naming the field, if the id is missing or the view has another type.
    target.mIndicatorLl = Utils.findRequiredViewAsType(source, R.id.indicator_ll, "field 'mIndicatorLl'", LinearLayout.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'mStatusTv'", TextView.class);
    target.mLoadingIv = Utils.findRequiredViewAsType(source, R.id.loading_iv, "field 'mLoadingIv'", ImageView.class);
    target.mContentFl = Utils.findRequiredViewAsType(source, R.id.content_fl, "field 'mContentFl'", FrameLayout.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.time_tv, "field 'mTimeTv'", TextView.class);
    target.mResultTv = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'mResultTv'", TextView.class);
    target.mListRv = Utils.findRequiredViewAsType(source, R.id.list_rv, "field 'mListRv'", JARecyclerView.class);
    // The restart button gets no field. It is kept only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.restart_btn, "method 'clickRestart'");
    restartView = view;
    // Debounced, so rapid repeated taps don't start several searches, and the clicked view is
    // passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRestart(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddBluetoothDeviceV2Activity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndicatorLl = null;
    target.mStatusTv = null;
    target.mLoadingIv = null;
    target.mContentFl = null;
    target.mTimeTv = null;
    target.mResultTv = null;
    target.mListRv = null;

    // Removes the listener, which holds the activity, so the button no longer refers to it.
    restartView.setOnClickListener(null);
    restartView = null;
  }
}
