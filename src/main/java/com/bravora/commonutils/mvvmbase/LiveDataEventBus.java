package com.bravora.commonutils.mvvmbase;

/**
 * The same channels as {@link LiveDataBus}, under the name some screens use.
 */
public final class LiveDataEventBus {

    private LiveDataEventBus() {
    }

    public static LiveDataBus getInstance() {
        return LiveDataBus.get();
    }
}
