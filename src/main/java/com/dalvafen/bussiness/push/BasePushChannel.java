/*
 * Abstract PushChannel base holding the platform, client and registered flag; supportsPlatform
 * matches only the one stored platform by reference equality.
 */
package com.dalvafen.bussiness.push;

@SuppressWarnings("WeakerAccess")
public abstract class BasePushChannel implements PushChannel {

    protected IPushFactory.PlatformType platform;

    protected PushClient client;

    protected boolean registered = false;

    protected BasePushChannel() {
    }

    @Override
    public boolean supportsPlatform(IPushFactory.PlatformType type) {
        return platform== type;
    }

}
