package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_dev_setting_night_mode_group: a night-mode group row. No code reads its views or variables yet.
 */
public abstract class X35MainItemDevSettingNightModeGroupBinding extends ViewDataBinding {

    protected X35MainItemDevSettingNightModeGroupBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
