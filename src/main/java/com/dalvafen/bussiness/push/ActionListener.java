package com.dalvafen.bussiness.push;

/**
 * Hears whether a push action (bind or unbind an alias or tag, a status query) succeeded.
 */
public interface ActionListener {
    void onResult(boolean success);
}
