/*
 * Binds the title bar. Each of the four setters stores its value, ORs in its own dirty bit,
 * notifies listeners of that property and requests a rebind, and executeBindings then copies only
 * the marked values into the views. Bits 0x1 to 0x8 are title, subtitle, icon and action text, and
 * 0x10 is the full refresh that invalidateAll sets. Every mask in executeBindings includes 0x10,
 * so a refresh rewrites all four views.
 */
package com.bravora.modulemain.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;

/**
 * The binding of layout x35_main_dev_setting_layout_title_bar as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainDevSettingLayoutTitleBarBindingImpl extends X35MainDevSettingLayoutTitleBarBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The five ids fill slots 1 to 5 in the order the views are passed to super, and slot 0 is
        // the root RelativeLayout.
        sViewsWithIds.put(R.id.title_bar_back_btn, 1);
        sViewsWithIds.put(R.id.title_bar_icon_iv, 2);
        sViewsWithIds.put(R.id.title_bar_title_tv, 3);
        sViewsWithIds.put(R.id.title_bar_subtitle_tv, 4);
        sViewsWithIds.put(R.id.title_bar_action_btn, 5);
    }

    @NonNull
    private final RelativeLayout mboundView0;

    public X35MainDevSettingLayoutTitleBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private X35MainDevSettingLayoutTitleBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is the refresh bit. After this the first rebind writes every view: null values
            // give empty text, no image, and hidden subtitle and action views.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Each branch casts before calling the setter, so a value of the wrong type throws
        // ClassCastException while null passes through.
        if (BR.title == variableId) {
            setTitle((CharSequence) variable);
        }
        else if (BR.subtitle == variableId) {
            setSubtitle((CharSequence) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((Drawable) variable);
        }
        else if (BR.actionText == variableId) {
            setActionText((CharSequence) variable);
        }
        else {
            // False tells the caller that this layout has no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        this.mTitle = title;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.title hear the change at once, and the views follow on the next rebind.
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable CharSequence subtitle) {
        this.mSubtitle = subtitle;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }

    @Override
    public void setIcon(@Nullable Drawable icon) {
        this.mIcon = icon;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }

    @Override
    public void setActionText(@Nullable CharSequence actionText) {
        this.mActionText = actionText;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.actionText);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CharSequence title = mTitle;
        CharSequence subtitle = mSubtitle;
        Drawable icon = mIcon;
        CharSequence actionText = mActionText;
        // 0x11 is the title bit plus the refresh bit. After setTitle and setIcon the flags are
        // 0x5: 0x5 & 0x11 and 0x5 & 0x14 are nonzero, while 0x5 & 0x12 and 0x5 & 0x18 are zero, so
        // only the title and icon views change.
        if ((dirtyFlags & 0x11L) != 0) {
            this.titleTv.setText(title);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.subtitleTv.setText(subtitle);
            // TextUtils.isEmpty treats null and "" alike, so either one hides the subtitle, while
            // any text, even a single space, shows it.
            this.subtitleTv.setVisibility(android.text.TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.iconIv.setImageDrawable(icon);
        }
        if ((dirtyFlags & 0x18L) != 0) {
            this.actionButton.setText(actionText);
            // The action button shows only when it has text, so clearing the text with null or ""
            // hides it.
            this.actionButton.setVisibility(android.text.TextUtils.isEmpty(actionText) ? View.GONE : View.VISIBLE);
        }
    }

    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): subtitle
        flag 2 (0x4L): icon
        flag 3 (0x8L): actionText
        flag 4 (0x10L): null
    flag mapping end*/
}
