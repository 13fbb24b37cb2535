/*
 * Wires a LiveMoreDialog's fields and click handlers to views found in a source view, then undoes
 * it in unbind. The constructor looks up each required view by id, stores the grid and two image
 * buttons in the target's fields, and attaches debouncing listeners that call the target's
 * handlers. The clicked views are kept here only so unbind can detach their listeners; unbind may
 * run once.
 */
package com.bravora.modulemain.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

/**
 * Binds the live view's "more" panel from its annotations: the function grid, the settings and
 * share buttons (with their clicks) and the title's click.
 */
public class LiveMoreDialog_ViewBinding implements Unbinder {
  private LiveMoreDialog target;

  private View viewSettings;

  private View viewShare;

  private View viewTitle;

  @UiThread
  public LiveMoreDialog_ViewBinding(final LiveMoreDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an error naming the quoted field or method if the id is
    // missing from the layout.
    target.MoreRv = Utils.findRequiredViewAsType(source, R.id.translucent_rl, "field 'MoreRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.set_settings, "field 'moreSetUpIv' and method 'onSetUpClicked'");
    target.moreSetUpIv = Utils.castView(view, R.id.set_settings, "field 'moreSetUpIv'", ImageView.class);
    viewSettings = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetUpClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.set_share, "field 'moreShareIv' and method 'onShareClicked'");
    target.moreShareIv = Utils.castView(view, R.id.set_share, "field 'moreShareIv'", ImageView.class);
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShareClicked();
      }
    });
    // The title view only gets a click handler; no field on the target holds it.
    view = Utils.findRequiredView(source, R.id.setting_title, "method 'onTitleClicked'");
    viewTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTitleClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveMoreDialog target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.MoreRv = null;
    target.moreSetUpIv = null;
    target.moreShareIv = null;

    // Listeners are removed so the views no longer call into the dialog.
    viewSettings.setOnClickListener(null);
    viewSettings = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewTitle.setOnClickListener(null);
    viewTitle = null;
  }
}
