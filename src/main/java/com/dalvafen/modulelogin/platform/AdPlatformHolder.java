/*
 * Abstract platform base whose advert type and local-config switch both throw AbstractMethodError,
 * so any subclass must override them before loadConfig runs.
 */
package com.dalvafen.modulelogin.platform;

public abstract class AdPlatformHolder extends AbstractAdPlatform {

    private static AdPlatformHolder instance;

    public static AdPlatformHolder getInstance(int version) {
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
}
