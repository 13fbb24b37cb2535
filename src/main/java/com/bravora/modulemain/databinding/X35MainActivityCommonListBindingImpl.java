/*
 * Data-binding class for the common list layout. Its constructor maps the root's views into a
 * five-slot array, stores them in the base fields and marks everything dirty. Each setter records
 * a dirty bit and requests a rebind; executeBindings later copies the dirty header values into the
 * included title bar, then runs the title bar's bindings and, once inflated, the empty stub's.
 * mDirtyFlags is shared by setters and binding and is changed under the object's lock.
 */
package com.bravora.modulemain.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewStubProxy;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;

public class X35MainActivityCommonListBindingImpl extends X35MainActivityCommonListBinding {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Five slots: 0 the root, 1 the included title bar whose layout is named here, 2 to 4 the
        // views listed in sViewsWithIds.
        sIncludes = new IncludedLayouts(5);
        sIncludes.setIncludes(0,
                new String[]{"x35_main_dev_setting_layout_title_bar"},
                new int[]{1},
                new int[]{R.layout.x35_main_dev_setting_layout_title_bar});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.common_list_container, 2);
        sViewsWithIds.put(R.id.common_list_rv, 3);
        sViewsWithIds.put(R.id.common_list_empty_stub, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;

    /**
     *
     * @param bindingComponent the binding component
     * @param root the root view
     */
    public X35MainActivityCommonListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private X35MainActivityCommonListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: the title bar binding is observed as local field 0, which
        // onFieldChange dispatches.
        super(bindingComponent, root, 1
                ,(FrameLayout) bindings[2]
                , (RecyclerView) bindings[3]
                , (X35MainDevSettingLayoutTitleBarBinding) bindings[1]
                , new ViewStubProxy((ViewStub) bindings[4]));
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Registers titleBar as a contained binding and gives the stub its parent binding for when
        // it inflates.
        setContainedBinding(this.titleBar);
        this.emptyStub.setContainingBinding(this);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Bit 0x10 is part of every mask executeBindings tests (0x18, 0x12, 0x14, 0x30),
                // so after this all four header values reach the title bar.
                this.mDirtyFlags = 0x10L;
        }
        titleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included title bar counts as pending here too.
        if (titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids leave variableSet false, so callers can tell the layout has no such
        // variable.
        if (BR.subtitle == variableId) {
            setSubtitle((CharSequence) variable);
        }
        else if (BR.title == variableId) {
            setTitle((CharSequence) variable);
        }
        else if (BR.icon == variableId) {
            setIcon((Drawable) variable);
        }
        else if (BR.actionText == variableId) {
            setActionText((CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTitle(@Nullable CharSequence title) {
        this.mTitle = title;
        synchronized (this) {
            // Flags of just 0x4 pass the 0x14 test but not 0x18, 0x12 or 0x30, so a title change
            // alone forwards only the title.
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    @Override
    public void setSubtitle(@Nullable CharSequence subtitle) {
        this.mSubtitle = subtitle;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.subtitle);
        super.requestRebind();
    }

    @Override
    public void setIcon(@Nullable Drawable icon) {
        this.mIcon = icon;
        synchronized (this) {
            this.mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }

    @Override
    public void setActionText(@Nullable CharSequence actionText) {
        this.mActionText = actionText;
        synchronized (this) {
            this.mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.actionText);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner.
        titleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTitleBarChanged((X35MainDevSettingLayoutTitleBarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onTitleBarChanged(X35MainDevSettingLayoutTitleBarBinding TitleBar, int fieldId) {
        // Only a whole-object change marks bit 0x1; no header mask includes it, but
        // executeBindingsOn(titleBar) runs on every pass anyway.
        if (fieldId == BR._all) {
            synchronized (this) {
                    this.mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock before binding, so a setter running
        // meanwhile sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence subtitleValue = mSubtitle;
        java.lang.CharSequence titleValue = mTitle;
        android.graphics.drawable.Drawable iconValue = mIcon;
        java.lang.CharSequence actionTextValue = mActionText;
        if ((dirtyFlags & 0x18L) != 0) {

            this.titleBar.setIcon(iconValue);
        }
        if ((dirtyFlags & 0x12L) != 0) {

            this.titleBar.setSubtitle(subtitleValue);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            this.titleBar.setTitle(titleValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.titleBar.setActionText(actionTextValue);
        }
        executeBindingsOn(titleBar);
        // The stub's binding stays null until the stub inflates.
        if (this.emptyStub.getBinding() != null) {
            executeBindingsOn(this.emptyStub.getBinding());
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces it with 0x10.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): titleBar
        flag 1 (0x2L): subtitle
        flag 2 (0x4L): title
        flag 3 (0x8L): icon
        flag 4 (0x10L): null
        flag 5 (0x20L): actionText
    flag mapping end*/
}
