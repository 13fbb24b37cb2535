/*
 * Connects SelectWifiWithBTActivity to its layout by storing the edt_select_add_ssid view in its
 * mSSIDEdt field; no click listeners are attached. unbind clears that field. A second call to
 * unbind throws, because the first call nulls the target.
 */
package com.dalvafen.device.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

/**
 * Binds the views of SelectWifiWithBTActivity by their ids.
 */
public class SelectWifiWithBTActivity_ViewBinding implements Unbinder {
  private SelectWifiWithBTActivity target;

  @UiThread
  public SelectWifiWithBTActivity_ViewBinding(final SelectWifiWithBTActivity target, View source) {
    this.target = target;

    target.mSSIDEdt = Utils.findRequiredViewAsType(source, R.id.edt_select_add_ssid, "field 'mSSIDEdt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectWifiWithBTActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSSIDEdt = null;

  }
}
