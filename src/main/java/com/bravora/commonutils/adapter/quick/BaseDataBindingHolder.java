package com.bravora.commonutils.adapter.quick;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a row inflated from a binding layout: keeps the row's binding, binding the view
 * if it was not bound yet (null for a view that is no binding layout, such as a header).
 *
 * @param <BD> the row's binding
 */
public class BaseDataBindingHolder<BD extends ViewDataBinding> extends RecyclerView.ViewHolder {

    @Nullable
    private final BD dataBinding;

    public BaseDataBindingHolder(@NonNull View view) {
        super(view);
        BD bound = DataBindingUtil.getBinding(view);
        dataBinding = bound != null || !(view.getTag() instanceof String) ? bound : DataBindingUtil.bind(view);
    }

    @Nullable
    public BD getDataBinding() {
        return dataBinding;
    }
}
