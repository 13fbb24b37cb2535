/*
 * Turns a plain View click into a ViewClickCallback call that carries the position fixed at
 * construction, so one receiver can tell its clickable views apart.
 */
package com.bravora.modulemain.generated.callback;

public final class ViewClickAdapter implements android.view.View.OnClickListener {
    final ViewClickCallback callback;
    final int position;

    public interface ViewClickCallback {
        void onViewClick(int position, android.view.View view);
    }

    public ViewClickAdapter(ViewClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }


    @Override
    public void onClick(android.view.View view) {
        final ViewClickCallback callback = this.callback;
        // The clicked view is forwarded as received.
        callback.onViewClick(position, view);
    }
}
