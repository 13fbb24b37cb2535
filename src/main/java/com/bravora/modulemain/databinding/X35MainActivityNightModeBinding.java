package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_activity_night_mode: the night-mode screen. No code reads its views or variables yet.
 */
public abstract class X35MainActivityNightModeBinding extends ViewDataBinding {

    protected X35MainActivityNightModeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
