package com.bravora.commonutils.mvvmbase;

/**
 * The same channels as {@link LiveDataBus}, under the name some screens use.
 */
public final class LiveEventHub {

    private LiveEventHub() {
    }

    public static LiveDataBus getInstance() {
        return LiveDataBus.get();
    }
}
