/*
 * Declares a named item that reports changes and can be refreshed or cleared.
 */
package com.dalvafen.modulelist.service;

public interface Refreshable {
    boolean isChanged();
    void refresh();
    String getName();
    void clear();
}
