package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_dev_setting_alexa_foot: the Alexa note at the end of a list. No code reads its views or variables yet.
 */
public abstract class X35MainItemDevSettingAlexaFootBinding extends ViewDataBinding {

    protected X35MainItemDevSettingAlexaFootBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
