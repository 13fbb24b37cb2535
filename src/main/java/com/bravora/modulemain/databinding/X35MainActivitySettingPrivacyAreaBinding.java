/*
 * Declares typed handles for the privacy-area layout's four views that screens use. A concrete
 * subclass finds the views and passes them to the protected constructor, which stores each one
 * once, so the fields are final and never reassigned.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.app.jagles.view.JAGLSurfaceView;

/**
 * Binding of layout x35_main_activity_setting_privacy_area: the privacy-area screen: the live view with the area overlay, the area list and a tip.
 */
public abstract class X35MainActivitySettingPrivacyAreaBinding extends ViewDataBinding {

    @NonNull
    public final JAGLSurfaceView surfaceView;

    @NonNull
    public final FrameLayout areaContainer;

    @NonNull
    public final RecyclerView areaRecycler;

    @NonNull
    public final TextView tipTv;

    /**
     * Only subclasses call this. Each view argument arrives already cast to its field type, and
     * the root and local field count go to ViewDataBinding first.
     */
    protected X35MainActivitySettingPrivacyAreaBinding(Object _bindingComponent, View _root, int _localFieldCount, JAGLSurfaceView surfaceView, FrameLayout areaContainer, RecyclerView areaRecycler, TextView tipTv) {
        super(_bindingComponent, _root, _localFieldCount);
        this.surfaceView = surfaceView;
        this.areaContainer = areaContainer;
        this.areaRecycler = areaRecycler;
        this.tipTv = tipTv;
    }
}
