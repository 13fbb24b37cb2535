package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_dialog_cool_record_setting: the record cool-down sheet. No code reads its views or variables yet.
 */
public abstract class X35MainDialogCoolRecordSettingBinding extends ViewDataBinding {

    protected X35MainDialogCoolRecordSettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
