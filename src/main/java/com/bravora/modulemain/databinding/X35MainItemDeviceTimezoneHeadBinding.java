/*
 * Gives callers typed, direct access to the search field and clear button of the time-zone list's
 * search head.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_item_device_timezone_head: the search head of the time-zone list.
 */
public abstract class X35MainItemDeviceTimezoneHeadBinding extends ViewDataBinding {

    @NonNull
    public final EditText searchEdit;

    @NonNull
    public final ImageView clearButton;

    /**
     * The subclass finds both views in the inflated layout and hands them in; the local field
     * count passes straight to the base binding.
     */
    protected X35MainItemDeviceTimezoneHeadBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText searchEdit, ImageView clearButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.searchEdit = searchEdit;
        this.clearButton = clearButton;
    }
}
