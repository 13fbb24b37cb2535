/*
 * Adapts a seek bar progress listener to a shared ProgressCallback, adding a fixed position so one
 * receiver can handle many bound seek bars and tell them apart.
 */
package com.bravora.modulemain.generated.callback;

import androidx.databinding.adapters.SeekBarBindingAdapter;

public final class OnProgressChanged implements SeekBarBindingAdapter.OnProgressChanged {
    final ProgressCallback callback;
    /**
     * Set once at construction and sent unchanged with every progress event.
     */
    final int position;

    public interface ProgressCallback {
        void onProgressChanged2(int position, android.widget.SeekBar seekBar, int progress, boolean fromUser);
    }

    public OnProgressChanged(ProgressCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }


    @Override
    public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
        final ProgressCallback callback = this.callback;
        callback.onProgressChanged2(position, seekBar, progress, fromUser);
    }
}
