/*
 * Declares the four text views of the storage-space sheet and its X35BaseSettingVM variable. The
 * subclass constructor passes in the views found in the inflated layout. The abstract setViewModel
 * is where the subclass stores the model and marks it for rebinding.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.bravora.modulemain.x350.model.X35BaseSettingVM;

/**
 * Binding of layout x35_main_dialog_space_detail: the TF-card space sheet: usage, size, close and format.
 */
public abstract class X35MainDialogSpaceDetailBinding extends ViewDataBinding {

    @NonNull
    public final TextView percentTv;

    @NonNull
    public final TextView sizeTv;

    @NonNull
    public final TextView closeButton;

    @NonNull
    public final TextView formatButton;

    /**
     * Holds the last model given to setViewModel; getViewModel returns it unchanged. It is null
     * until a model is set.
     */
    @Bindable
    protected X35BaseSettingVM mViewModel;

    protected X35MainDialogSpaceDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView percentTv, TextView sizeTv, TextView closeButton, TextView formatButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.percentTv = percentTv;
        this.sizeTv = sizeTv;
        this.closeButton = closeButton;
        this.formatButton = formatButton;
    }

    public abstract void setViewModel(@Nullable X35BaseSettingVM viewModel);

    @Nullable
    public X35BaseSettingVM getViewModel() {
        return mViewModel;
    }
}
