/*
 * Adapts a seek bar stop-tracking listener to a shared StopTrackingCallback, tagging each event
 * with the position given at construction so the receiver knows which seek bar finished dragging.
 */
package com.bravora.modulemain.generated.callback;

import androidx.databinding.adapters.SeekBarBindingAdapter;

public final class OnStopTrackingTouch implements SeekBarBindingAdapter.OnStopTrackingTouch {
    final StopTrackingCallback callback;
    /**
     * Constant tag that never changes after construction.
     */
    final int position;

    public interface StopTrackingCallback {
        void onStopTrackingTouch2(int position, android.widget.SeekBar seekBar);
    }

    public OnStopTrackingTouch(StopTrackingCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }


    @Override
    public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
        final StopTrackingCallback callback = this.callback;
        callback.onStopTrackingTouch2(position, seekBar);
    }
}
