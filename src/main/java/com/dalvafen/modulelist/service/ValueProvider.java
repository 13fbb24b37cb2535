package com.dalvafen.modulelist.service;

public interface ValueProvider {
    /**
     * Boxed Integer unlike the other getters; unboxing a null result throws NullPointerException.
     */
    Integer getMaxValue();
    int getMinValue();
    int getCurrentValue();

    ConfigStore getSettings();

    boolean isActive();
    boolean isReady();
}
