package com.bravora.modulemain.contract;

import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.bravora.commonutils.mvpbase.MvpView;

/**
 * MvpView that shows progress as a percent, a maximum and text.
 */
public interface ProgressView extends MvpView {

    /**
     * percent must be 0 to 100 inclusive, e.g. 50 is valid and lint flags 101.
     */
    void setPercent(@IntRange(from = 0, to = 100) int percent);

    /**
     * Takes a duration rather than a percent, so it has no 0 to 100 bound.
     */
    void setMaxProgress(int duration);

    void setProgressText(int position, String text, boolean update);

    /**
     * uri must be non-null.
     */
    void showUri(@NonNull Uri uri);

    void setSeekable(boolean supported);

    void hideProgress();
}
