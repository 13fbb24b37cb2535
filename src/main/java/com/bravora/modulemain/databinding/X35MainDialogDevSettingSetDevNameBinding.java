package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_dialog_dev_setting_set_dev_name: the device-name sheet. No code reads its views or variables yet.
 */
public abstract class X35MainDialogDevSettingSetDevNameBinding extends ViewDataBinding {

    protected X35MainDialogDevSettingSetDevNameBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
