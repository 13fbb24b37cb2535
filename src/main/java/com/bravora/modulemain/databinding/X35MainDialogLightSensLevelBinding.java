package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_dialog_light_sens_level: the light-sensitivity sheet. No code reads its views or variables yet.
 */
public abstract class X35MainDialogLightSensLevelBinding extends ViewDataBinding {

    protected X35MainDialogLightSensLevelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
