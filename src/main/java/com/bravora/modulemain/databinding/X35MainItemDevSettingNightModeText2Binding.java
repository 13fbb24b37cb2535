package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_dev_setting_night_mode_text2: a night-mode second text row. No code reads its views or variables yet.
 */
public abstract class X35MainItemDevSettingNightModeText2Binding extends ViewDataBinding {

    protected X35MainItemDevSettingNightModeText2Binding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
