package com.bravora.modulemain.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_dev_setting_video_record_mode: a record-mode row. No code reads its views or variables yet.
 */
public abstract class X35MainItemDevSettingVideoRecordModeBinding extends ViewDataBinding {

    protected X35MainItemDevSettingVideoRecordModeBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
