/*
 * Declares the title bar's five views and four bound values: title, subtitle, icon and action
 * text. The subclass's setter stores each value here and pushes it into its view on the next
 * rebind, and the getters only return the stored value. The back button is not bound here, so
 * callers reach it through its public field.
 */
package com.bravora.modulemain.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout x35_main_dev_setting_layout_title_bar: the title bar of the x350 setting screens: back button, icon, title, subtitle and an action text.
 */
public abstract class X35MainDevSettingLayoutTitleBarBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final ImageView iconIv;

    @NonNull
    public final TextView titleTv;

    @NonNull
    public final TextView subtitleTv;

    /**
     * Its text and visibility follow mActionText, and no click listener is bound to it here.
     */
    @NonNull
    public final TextView actionButton;

    @Bindable
    protected CharSequence mTitle;

    /**
     * A null or empty value hides the subtitle view in the subclass's rebind.
     */
    @Bindable
    protected CharSequence mSubtitle;

    @Bindable
    protected Drawable mIcon;

    /**
     * A null or empty value hides the action button instead of showing it blank.
     */
    @Bindable
    protected CharSequence mActionText;

    protected X35MainDevSettingLayoutTitleBarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton, ImageView iconIv, TextView titleTv, TextView subtitleTv, TextView actionButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.iconIv = iconIv;
        this.titleTv = titleTv;
        this.subtitleTv = subtitleTv;
        this.actionButton = actionButton;
    }

    public abstract void setTitle(@Nullable CharSequence title);

    @Nullable
    public CharSequence getTitle() {
        return mTitle;
    }

    public abstract void setSubtitle(@Nullable CharSequence subtitle);

    @Nullable
    public CharSequence getSubtitle() {
        return mSubtitle;
    }

    public abstract void setIcon(@Nullable Drawable icon);

    @Nullable
    public Drawable getIcon() {
        return mIcon;
    }

    public abstract void setActionText(@Nullable CharSequence actionText);

    @Nullable
    public CharSequence getActionText() {
        return mActionText;
    }
}
