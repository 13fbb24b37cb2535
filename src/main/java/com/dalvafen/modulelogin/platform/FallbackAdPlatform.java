/*
 * Abstract platform base where the advert type, the local-config switch and the platform id all
 * throw when called, so a concrete subclass must override each of them.
 */
package com.dalvafen.modulelogin.platform;

public abstract class FallbackAdPlatform extends AbstractAdPlatform {

    private static FallbackAdPlatform instance;

    public static FallbackAdPlatform getInstance() {
        return instance;
    }

    @Override
    protected boolean isLocalConfigEnabled() {
        throw new AbstractMethodError();
    }

    @Override
    protected int getAdvertType() {
        throw new AbstractMethodError();
    }

    @Override
    public int getPlatformId() {
        throw null;
    }
}
