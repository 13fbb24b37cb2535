/*
 * Declares the alarm-volume dialog's views and four variables: the volume shown on the seek bar,
 * the text of the value label, and the progress and stop-tracking callbacks wired to the bar. The
 * implementing subclass applies these to the views, and each getter returns the last value its
 * setter stored.
 */
package com.bravora.modulemain.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.SeekBarBindingAdapter;

/**
 * Binding of layout x35_main_dialog_alarm_volume: the alarm-volume sheet: the volume bar and its value, try, confirm and cancel.
 */
public abstract class X35MainDialogAlarmVolumeBinding extends ViewDataBinding {

    @NonNull
    public final TextView volumeTv;

    @NonNull
    public final SeekBar volumeSeekBar;

    @NonNull
    public final TextView playButton;

    @NonNull
    public final TextView confirmButton;

    @NonNull
    public final TextView cancelButton;

    /**
     * Applied with SeekBar.setProgress, which keeps the value within the bar's own range.
     */
    @Bindable
    protected int mVolume;

    @Bindable
    protected String mVolumeText;

    /**
     * Called as the bar's progress changes, and installed together with mVolumeStopListener as one
     * seek-bar listener.
     */
    @Bindable
    protected SeekBarBindingAdapter.OnProgressChanged mVolumeChangeListener;

    /**
     * Called when the user stops dragging the bar.
     */
    @Bindable
    protected SeekBarBindingAdapter.OnStopTrackingTouch mVolumeStopListener;

    /**
     * The five views arrive in layout order and are only stored, while _localFieldCount goes to
     * the base binding.
     */
    protected X35MainDialogAlarmVolumeBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView volumeTv, SeekBar volumeSeekBar, TextView playButton, TextView confirmButton, TextView cancelButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.volumeTv = volumeTv;
        this.volumeSeekBar = volumeSeekBar;
        this.playButton = playButton;
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
    }

    public abstract void setVolume(@Nullable int volume);

    @Nullable
    public int getVolume() {
        return mVolume;
    }

    public abstract void setVolumeText(@Nullable String volumeText);

    @Nullable
    public String getVolumeText() {
        return mVolumeText;
    }

    public abstract void setVolumeChangeListener(@Nullable SeekBarBindingAdapter.OnProgressChanged volumeChangeListener);

    @Nullable
    public SeekBarBindingAdapter.OnProgressChanged getVolumeChangeListener() {
        return mVolumeChangeListener;
    }

    public abstract void setVolumeStopListener(@Nullable SeekBarBindingAdapter.OnStopTrackingTouch volumeStopListener);

    @Nullable
    public SeekBarBindingAdapter.OnStopTrackingTouch getVolumeStopListener() {
        return mVolumeStopListener;
    }
}
