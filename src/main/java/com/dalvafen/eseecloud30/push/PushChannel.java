package com.dalvafen.eseecloud30.push;

import androidx.annotation.NonNull;

import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.bussiness.push.IPushFactory;
import com.dalvafen.bussiness.push.PushClient;
import com.dalvafen.bussiness.push.PushClientListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The channel of one vendor push platform, made by its {@link PushFactory}: keeps the platform's
 * client, the alias and the tags bound through it.
 */
public abstract class PushChannel implements com.dalvafen.bussiness.push.PushChannel {

    protected final PushFactory factory;
    protected PushClient client;
    private String alias;
    private final Set<String> tags = new HashSet<>();

    protected PushChannel(@NonNull PushFactory factory) {
        this.factory = factory;
    }

    /** Switches the platform's pushes on. */
    public abstract void enable();

    /** The registration id the platform gave this phone, or null. */
    public abstract String getRegId();

    public abstract void setBadgeCount(int badgeCount);

    /** True when a message may go on to the listener: there is one and the channel has a client. */
    public boolean filterMessage(PushClientListener listener) {
        return listener != null && client != null;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public Set<IPushFactory.PlatformType> getSupportedPlatforms() {
        return Collections.singleton(factory.getPlatformType());
    }

    @Override
    public boolean supportsPlatform(IPushFactory.PlatformType type) {
        return factory.getPlatformType() == type;
    }

    @Override
    public void setClient(PushClient client) {
        this.client = client;
    }

    @Override
    public void bindAlias(String alias, ActionListener listener) {
        this.alias = alias;
        if (listener != null) {
            listener.onResult(alias != null);
        }
    }

    @Override
    public void bindTag(String tag, ActionListener listener) {
        boolean added;
        synchronized (tags) {
            added = tag != null && tags.add(tag);
        }
        if (listener != null) {
            listener.onResult(added);
        }
    }

    @Override
    public void unbindTag(String tag, ActionListener listener) {
        boolean removed;
        synchronized (tags) {
            removed = tags.remove(tag);
        }
        if (listener != null) {
            listener.onResult(removed);
        }
    }

    @Override
    public Boolean hasTag(String tag) {
        synchronized (tags) {
            return tags.contains(tag);
        }
    }

    @Override
    public void unregister() {
        if (client != null) {
            client.unregister();
            client = null;
        }
        alias = null;
        synchronized (tags) {
            tags.clear();
        }
    }
}
