package com.bravora.commonutils.prefs;

/**
 * Chooses an integer type for a cache source so callers can branch on it.
 */
public interface ViewTypeResolver<T, V> {
    int resolveType(CacheSource source);
}
