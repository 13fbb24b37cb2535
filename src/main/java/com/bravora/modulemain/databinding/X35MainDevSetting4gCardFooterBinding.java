package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_dev_setting_4g_card_footer: the foot of the 4G card screen. No code reads its views or variables yet.
 */
public abstract class X35MainDevSetting4gCardFooterBinding extends ViewDataBinding {

    protected X35MainDevSetting4gCardFooterBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
