/*
 * Applies the alarm-volume variables to the seek bar, its value label and its listener. Setters
 * store a value, set one bit of mDirtyFlags and request a rebind. executeBindings takes and clears
 * the flags and then, in order, sets the progress, sets the label text and reinstalls the
 * listener. Each step runs only when its own bit or the invalidate bit 0x10 is set. Nothing is
 * observed, so onFieldChange ignores every call.
 */
package com.bravora.modulemain.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.SeekBarBindingAdapter;
import com.bravora.modulemain.BR;
import com.bravora.modulemain.R;

/**
 * The binding of layout x35_main_dialog_alarm_volume as the data-binding compiler writes it: finds its views, keeps
 * the variables and pushes them into the views when they change.
 */
public class X35MainDialogAlarmVolumeBindingImpl extends X35MainDialogAlarmVolumeBinding {

    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alarm_volume_tv, 1);
        sViewsWithIds.put(R.id.alarm_volume_seek_bar, 2);
        sViewsWithIds.put(R.id.alarm_volume_play_btn, 3);
        sViewsWithIds.put(R.id.alarm_volume_confirm_btn, 4);
        sViewsWithIds.put(R.id.alarm_volume_cancel_btn, 5);
    }

    @NonNull
    private final LinearLayout mboundView0;

    public X35MainDialogAlarmVolumeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private X35MainDialogAlarmVolumeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No local field slots are reserved, because no variable is an observable object.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (SeekBar) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x10 is part of all three masks in executeBindings, so the bar, the label and the
            // listener are all refreshed on the next pass.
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
        if (BR.volume == variableId) {
            // A null volume is treated as 0, and any other value must be an Integer or the cast
            // throws.
            setVolume(variable == null ? 0 : (Integer) variable);
        }
        else if (BR.volumeText == variableId) {
            setVolumeText((String) variable);
        }
        else if (BR.volumeChangeListener == variableId) {
            setVolumeChangeListener((SeekBarBindingAdapter.OnProgressChanged) variable);
        }
        else if (BR.volumeStopListener == variableId) {
            setVolumeStopListener((SeekBarBindingAdapter.OnStopTrackingTouch) variable);
        }
        else {
            // An id this layout does not declare is ignored, and false is returned.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVolume(@Nullable int volume) {
        this.mVolume = volume;
        // The bit is set under the lock that executeBindings also takes, so it cannot be lost
        // between that method's read and its reset.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.volume);
        super.requestRebind();
    }

    @Override
    public void setVolumeText(@Nullable String volumeText) {
        this.mVolumeText = volumeText;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.volumeText);
        super.requestRebind();
    }

    @Override
    public void setVolumeChangeListener(@Nullable SeekBarBindingAdapter.OnProgressChanged volumeChangeListener) {
        this.mVolumeChangeListener = volumeChangeListener;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.volumeChangeListener);
        super.requestRebind();
    }

    @Override
    public void setVolumeStopListener(@Nullable SeekBarBindingAdapter.OnStopTrackingTouch volumeStopListener) {
        this.mVolumeStopListener = volumeStopListener;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.volumeStopListener);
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
        int volume = mVolume;
        String volumeText = mVolumeText;
        SeekBarBindingAdapter.OnProgressChanged volumeChangeListener = mVolumeChangeListener;
        SeekBarBindingAdapter.OnStopTrackingTouch volumeStopListener = mVolumeStopListener;
        // Progress is set before the listener is installed, so callbacks installed in this same
        // pass are not told of it. On a later pass where only the volume changes, the listener
        // already in place is told of a changed progress with fromUser false.
        if ((dirtyFlags & 0x11L) != 0) {
            this.volumeSeekBar.setProgress(volume);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.volumeTv.setText(volumeText);
        }
        // 0x1c is 0x4 | 0x8 | 0x10. A change to either callback, or an invalidation, builds one
        // new listener from both current callbacks, with null for the start-tracking callback.
        if ((dirtyFlags & 0x1cL) != 0) {
            SeekBarBindingAdapter.setOnSeekBarChangeListener(this.volumeSeekBar, null, volumeStopListener, volumeChangeListener);
        }
    }

    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x10.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): volume
        flag 1 (0x2L): volumeText
        flag 2 (0x4L): volumeChangeListener
        flag 3 (0x8L): volumeStopListener
        flag 4 (0x10L): null
    flag mapping end*/
}
