/*
 * Binds the views of the ID add screen on top of the IP add screen's bindings. Two views forward
 * debounced clicks to the activity, and four views are optional. unbind drops every field and
 * click listener and then unbinds the parent.
 */
package com.dalvafen.device.activity.server;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalvafen.device.R;

public class AddIDDeviceActivity_ViewBinding extends AddIPDeviceActivity_ViewBinding {
  private AddIDDeviceActivity target;

  private View otherView;

  private View notFoundView;

  @UiThread
  public AddIDDeviceActivity_ViewBinding(AddIDDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required view that is both stored in a field and given a click handler; a missing view
    // throws.
    view = Utils.findRequiredView(source, R.id.tv_id_other, "field 'mOtherTv' and method 'onOtherClicked'");
    target.mOtherTv = Utils.castView(view, R.id.tv_id_other, "field 'mOtherTv'", TextView.class);
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherClicked();
      }
    });
    // Optional views may be absent from the layout, in which case the field stays null.
    target.mIdDescriptionLl = Utils.findOptionalViewAsType(source, R.id.ll_id_description, "field 'mIdDescriptionLl'", LinearLayout.class);
    target.mQrTv = Utils.findOptionalViewAsType(source, R.id.tv_qr, "field 'mQrTv'", TextView.class);
    target.mServiceTv = Utils.findOptionalViewAsType(source, R.id.tv_service, "field 'mServiceTv'", TextView.class);
    target.mTabIv = Utils.findOptionalViewAsType(source, R.id.tabbarshadow, "field 'mTabIv'", ImageView.class);
    // Only a click handler is bound here; no field is assigned for this view.
    view = Utils.findRequiredView(source, R.id.tv_id_not_found, "method 'onNotFoundClicked'");
    notFoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNotFoundClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddIDDeviceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOtherTv = null;
    target.mIdDescriptionLl = null;
    target.mQrTv = null;
    target.mServiceTv = null;
    target.mTabIv = null;

    // Both click listeners are removed so the views no longer call back into the cleared activity.
    otherView.setOnClickListener(null);
    otherView = null;
    notFoundView.setOnClickListener(null);
    notFoundView = null;

    super.unbind();
  }
}
