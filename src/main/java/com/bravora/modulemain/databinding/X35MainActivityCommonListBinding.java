/*
 * Base binding for a common list screen: four bindable header values set through the abstract
 * setters, plus final references to the container, the list, the included title bar binding and an
 * empty-state stub. The subclass fills these views in its constructor and forwards header values
 * to the title bar.
 */
package com.bravora.modulemain.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

public abstract class X35MainActivityCommonListBinding extends ViewDataBinding {

    /**
     * The header values are held here and copied into titleBar when bindings execute.
     */
    @Bindable
    protected CharSequence mTitle;

    @Bindable
    protected CharSequence mSubtitle;

    @Bindable
    protected Drawable mIcon;

    @Bindable
    protected CharSequence mActionText;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final X35MainDevSettingLayoutTitleBarBinding titleBar;

    /**
     * Wraps a ViewStub, so the empty-state layout exists only after it is inflated.
     */
    @NonNull
    public final ViewStubProxy emptyStub;

    protected X35MainActivityCommonListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                               FrameLayout container, RecyclerView recyclerView,
                                               X35MainDevSettingLayoutTitleBarBinding titleBar, ViewStubProxy emptyStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        this.emptyStub = emptyStub;
    }

    public abstract void setTitle(@Nullable CharSequence title);

    public abstract void setSubtitle(@Nullable CharSequence subtitle);

    public abstract void setIcon(@Nullable Drawable icon);

    public abstract void setActionText(@Nullable CharSequence actionText);

}
