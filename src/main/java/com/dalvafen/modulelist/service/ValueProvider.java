package com.dalvafen.modulelist.service;

public interface ValueProvider {
    /**
     * Boxed Integer unlike the other getters; unboxing a null result throws NullPointerException.
     */
    Integer getTimeZone();
    int getTimeZoneOffset();
    int getDstOffset();

    ConfigStore getConfigStore();

    boolean supportsTimeSetting();
    boolean supportsTimeZoneSetting();
}
