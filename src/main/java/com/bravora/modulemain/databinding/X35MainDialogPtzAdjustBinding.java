package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_dialog_ptz_adjust: the PTZ adjust sheet. No code reads its views or variables yet.
 */
public abstract class X35MainDialogPtzAdjustBinding extends ViewDataBinding {

    protected X35MainDialogPtzAdjustBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
