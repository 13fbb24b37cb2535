/*
 * Receives the end of an async preset load and, whatever the success flag, posts a
 * PresetLoadRunnable to the fragment's main-thread handler so the list is rebuilt on the UI
 * thread.
 */
package com.bravora.modulemain.fragment;

import com.dalvafen.bussiness.ptz.ResultCallback;

class PresetLoadCallback implements ResultCallback {
    final PTZPresetFragment fragment;
    final boolean refresh;

    PresetLoadCallback(PTZPresetFragment fragment, boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onResult(boolean success) {
        fragment.handler.post(new PresetLoadRunnable(this));
    }
}
