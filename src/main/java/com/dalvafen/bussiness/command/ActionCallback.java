/*
 * Callback interface with one no-argument, no-result method, onAction.
 */
package com.dalvafen.bussiness.command;

public interface ActionCallback {
    void onAction();
}
