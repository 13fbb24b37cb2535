/*
 * Contract for one push channel: it reports the platforms it serves, receives a PushClient, binds
 * an alias and binds or unbinds tags with listener callbacks, and unregisters.
 */
package com.dalvafen.bussiness.push;

import java.util.Set;

public interface PushChannel {

    Set<IPushFactory.PlatformType> getSupportedPlatforms();

    boolean supportsPlatform(IPushFactory.PlatformType type);

    void setClient(PushClient client);

    void bindAlias(String alias, ActionListener listener);

    void bindTag(String tag, ActionListener listener);

    void unbindTag(String tag, ActionListener listener);

    Boolean hasTag(String tag);

    void unregister();
}
