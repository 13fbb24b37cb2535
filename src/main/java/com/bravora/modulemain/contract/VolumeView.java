package com.bravora.modulemain.contract;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * MvpView for a volume control.
 */
public interface VolumeView extends MvpView {

    /**
     * Takes a raw maximum, not a percent, so no range applies.
     */
    void setMaxVolume(int volume);
    /**
     * title must be non-null.
     */
    void setTitle(@NonNull String title, boolean enabled);
    /**
     * percent must be 0 to 100 inclusive, e.g. 75 is valid and lint flags 101.
     */
    void setVolumeLevel(@IntRange(from = 0L, to = 100L) int percent);
    void setVolumeText(String text);
    void setEnabled(boolean enabled);
    void setMuted(boolean muted);
    void hideVolume();
    /**
     * Both texts may be null. The three booleans follow in a fixed order.
     */
    void showInfo(@Nullable String text, @Nullable String text2, boolean visible, boolean showVolume,boolean loading);
}
