package com.dalvafen.modulelogin.view;

/**
 * Told by {@link JALoginEditText} when its input state changes: {@code hasFocus} is true while the
 * field holds input, so a page can enable its confirm button once all of its fields are filled.
 */
public interface OnFocusStateListener {

    void onFocusStateChanged(boolean hasFocus);
}
