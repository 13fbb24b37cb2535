package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_dev_setting_4gcard_data: a data-usage row of the 4G card screen. No code reads its views or variables yet.
 */
public abstract class X35MainItemDevSetting4gcardDataBinding extends ViewDataBinding {

    protected X35MainItemDevSetting4gcardDataBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
