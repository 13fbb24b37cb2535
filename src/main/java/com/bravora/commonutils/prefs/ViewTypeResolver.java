package com.bravora.commonutils.prefs;

/**
 * Chooses an integer type for a WifiSearchTask so callers can branch on it.
 */
public interface ViewTypeResolver<T, V> {
    int resolveType(WifiSearchTask task);
}
