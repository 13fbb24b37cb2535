/*
 * Wires the display menu to its inflated layout. The constructor looks up two row layouts and two
 * labels by id and stores them in the menu's fields. It sends clicks on both rows to the menu's
 * onClickItem through debouncing listeners. unbind undoes all of this and works only once per
 * binding: a second call finds the target already cleared and throws.
 */
package com.bravora.modulemain.dialog;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravora.modulemain.R;

public class FactoryMenuPopupWindow$DisplayMenu_ViewBinding implements Unbinder {
  private FactoryMenuPopupWindow.DisplayMenu target;

  /**
   * Holds the backup row so unbind can detach the click listener that was set on it.
   */
  private View view2131493535;

  /**
   * Holds the settings row, kept for the same reason as the backup row.
   */
  private View view2131493538;

  @UiThread
  public FactoryMenuPopupWindow$DisplayMenu_ViewBinding(FactoryMenuPopupWindow.DisplayMenu target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string appears only
    // in that error message.
    view = Utils.findRequiredView(source, R.id.menu_backup_ll, "field 'mMenuBackupLl' and method 'onClickItem'");
    target.mMenuBackupLl = Utils.castView(view, R.id.menu_backup_ll, "field 'mMenuBackupLl'", LinearLayout.class);
    view2131493535 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_settings_ll, "field 'mSettingsLl' and method 'onClickItem'");
    target.mSettingsLl = Utils.castView(view, R.id.menu_settings_ll, "field 'mSettingsLl'", LinearLayout.class);
    view2131493538 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    // The labels get no listener, so only the two rows need views kept for unbind.
    target.mBackupTv = Utils.findRequiredViewAsType(source, R.id.menu_backup_tv, "field 'mBackupTv'", TextView.class);
    target.mSettingTv = Utils.findRequiredViewAsType(source, R.id.menu_settings_tv, "field 'mSettingTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before anything else makes any repeated unbind fail fast with
    // IllegalStateException.
    FactoryMenuPopupWindow.DisplayMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMenuBackupLl = null;
    target.mSettingsLl = null;
    target.mBackupTv = null;
    target.mSettingTv = null;

    // Removing the listeners drops the anonymous classes that capture the menu, so the row views
    // stop referring to it.
    view2131493535.setOnClickListener(null);
    view2131493535 = null;
    view2131493538.setOnClickListener(null);
    view2131493538 = null;
  }
}
