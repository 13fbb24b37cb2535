/*
 * Butter Knife binding for the Bluetooth screen: finds prompt_tv, stores it in mPromptTv, and
 * routes debounced clicks on it to onPromptClicked, on top of the base screen's bindings.
 */
package com.dalvafen.device.activity.discover;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddBluetoothDeviceActivity_ViewBinding extends AddCommonDeviceActivity_ViewBinding {
  private AddBluetoothDeviceActivity target;

  private View promptView;

  @UiThread
  public AddBluetoothDeviceActivity_ViewBinding(final AddBluetoothDeviceActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with this description if the layout has no prompt_tv.
    view = Utils.findRequiredView(source, R.id.prompt_tv, "field 'mPromptTv' and method 'onPromptClicked'");
    target.mPromptTv = Utils.castView(view, R.id.prompt_tv, "field 'mPromptTv'", TextView.class);
    promptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPromptClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddBluetoothDeviceActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPromptTv = null;

    // Drops the click listener, which holds the activity, then lets the base clear its own
    // bindings.
    promptView.setOnClickListener(null);
    promptView = null;

    super.unbind();
  }
}
