package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_dev_setting_onekeycall_guide_header: the head of the one-key-call guide. No code reads its views or variables yet.
 */
public abstract class X35MainItemDevSettingOnekeycallGuideHeaderBinding extends ViewDataBinding {

    protected X35MainItemDevSettingOnekeycallGuideHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
