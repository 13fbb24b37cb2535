/*
 * Declares the linkage check layout's bound views and its one variable, a click listener. A
 * subclass fills the views from the inflated layout and applies the listener to the four direction
 * buttons.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.app.jagles.view.GLTextureView;
import com.app.jagles.view.JAGLSurfaceView;

/**
 * Binding of layout x35_main_activity_setting_linkage_check: the lens-linkage check screen: the two live views and the four move buttons.
 */
public abstract class X35MainActivitySettingLinkageCheckBinding extends ViewDataBinding {

    /**
     * Each view field is set once in the constructor from the views the subclass found by id.
     */
    @NonNull
    public final FrameLayout surfaceViewLayout;

    @NonNull
    public final JAGLSurfaceView surfaceView;

    @NonNull
    public final FrameLayout textureViewLayout;

    @NonNull
    public final GLTextureView textureView;

    @NonNull
    public final ImageView upButton;

    @NonNull
    public final ImageView downButton;

    @NonNull
    public final ImageView leftButton;

    @NonNull
    public final ImageView rightButton;

    /**
     * Written by setClickListener in the subclass, which also reports the change under
     * BR.clickListener.
     */
    @Bindable
    protected OnClickListener mClickListener;

    /**
     * Takes the views in the order the subclass maps their ids, slots 1 to 8.
     */
    protected X35MainActivitySettingLinkageCheckBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout surfaceViewLayout, JAGLSurfaceView surfaceView, FrameLayout textureViewLayout, GLTextureView textureView, ImageView upButton, ImageView downButton, ImageView leftButton, ImageView rightButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.surfaceViewLayout = surfaceViewLayout;
        this.surfaceView = surfaceView;
        this.textureViewLayout = textureViewLayout;
        this.textureView = textureView;
        this.upButton = upButton;
        this.downButton = downButton;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }

    /**
     * Stores the listener and schedules a rebind that puts it on the up, down, left and right
     * buttons.
     */
    public abstract void setClickListener(@Nullable OnClickListener clickListener);

    /**
     * Returns the last listener set, or null until one is set.
     */
    @Nullable
    public OnClickListener getClickListener() {
        return mClickListener;
    }
}
