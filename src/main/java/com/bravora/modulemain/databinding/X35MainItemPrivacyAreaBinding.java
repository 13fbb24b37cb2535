package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_privacy_area: a privacy-area row. No code reads its views or variables yet.
 */
public abstract class X35MainItemPrivacyAreaBinding extends ViewDataBinding {

    protected X35MainItemPrivacyAreaBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
