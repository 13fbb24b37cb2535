package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_dev_setting_detect_area: the detection-area screen. No code reads its views or variables yet.
 */
public abstract class X35MainDevSettingDetectAreaBinding extends ViewDataBinding {

    protected X35MainDevSettingDetectAreaBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
