/*
 * Hands each push call on to the vendor channels that work on this phone. create lists the Umeng
 * and vivo factories, and initialize turns each supported one into a channel. The channel calls
 * then walk the channel list under the instance lock. Before initialize, or when no platform is
 * supported, the bind calls report false and hasTag answers false.
 */
package com.dalvafen.eseecloud30.push;

import android.app.NotificationManager;
import android.content.Context;

import com.dalvafen.bussiness.push.ActionListener;
import com.dalvafen.bussiness.push.PushService;

import java.util.ArrayList;
import java.util.List;

/**
 * The push service the app installs in PushManager: the channels of the vendor platforms that
 * work on this phone, to which each push call is handed on.
 */
public final class PushChannels implements PushService {

    private final Context context;
    private final List<PushFactory> factories = new ArrayList<>();
    private final List<com.dalvafen.bussiness.push.PushChannel> channels = new ArrayList<>();

    private PushChannels(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The service over the app's vendor platforms (Umeng, vivo). */
    public static PushChannels create(Context context) {
        PushChannels service = new PushChannels(context);
        service.factories.add(new UmengPushFactory());
        service.factories.add(new VivoPushFactory());
        return service;
    }

    @Override
    public void initialize() {
        for (PushFactory factory : factories) {
            // attach comes first so the factory holds the application context before it is asked
            // whether it is supported and before it makes its channel.
            factory.attach(context);
            if (factory.isSupported(context)) {
                addChannel(factory.createChannel());
            }
        }
    }

    @Override
    public synchronized void addChannel(com.dalvafen.bussiness.push.PushChannel channel) {
        // Duplicates are judged by equals, so the same channel added twice is kept once; a null
        // channel is ignored.
        if (channel != null && !channels.contains(channel)) {
            channels.add(channel);
        }
    }

    @Override
    public synchronized void setBadge(int badge) {
        for (com.dalvafen.bussiness.push.PushChannel channel : channels) {
            // Only channels of this package's PushChannel type have a badge setter, so other
            // channel implementations added through addChannel are skipped here and in enable.
            if (channel instanceof PushChannel) {
                ((PushChannel) channel).setBadgeCount(badge);
            }
        }
    }

    @Override
    public void clearNotifications() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            // cancelAll removes every notification this app has posted, not only the push ones.
            manager.cancelAll();
        }
    }

    @Override
    public synchronized void enable() {
        for (com.dalvafen.bussiness.push.PushChannel channel : channels) {
            if (channel instanceof PushChannel) {
                ((PushChannel) channel).enable();
            }
        }
    }

    @Override
    public synchronized void unregister() {
        for (com.dalvafen.bussiness.push.PushChannel channel : channels) {
            // Channels stay in the list after unregistering, so a later bind call still reaches
            // them.
            channel.unregister();
        }
    }

    @Override
    public synchronized void bindAlias(String alias, ActionListener listener) {
        // With no channel the listener hears false once; otherwise it is handed to every channel
        // and may be answered once per channel.
        if (channels.isEmpty()) {
            report(listener, false);
        }
        for (com.dalvafen.bussiness.push.PushChannel channel : channels) {
            channel.bindAlias(alias, listener);
        }
    }

    @Override
    public synchronized void bindTag(String tag, ActionListener listener) {
        if (channels.isEmpty()) {
            report(listener, false);
        }
        for (com.dalvafen.bussiness.push.PushChannel channel : channels) {
            channel.bindTag(tag, listener);
        }
    }

    @Override
    public synchronized void unbindTag(String tag, ActionListener listener) {
        if (channels.isEmpty()) {
            report(listener, false);
        }
        for (com.dalvafen.bussiness.push.PushChannel channel : channels) {
            channel.unbindTag(tag, listener);
        }
    }

    @Override
    public synchronized Boolean hasTag(String tag) {
        for (com.dalvafen.bussiness.push.PushChannel channel : channels) {
            // The first channel that answers TRUE settles it; a null answer counts as no.
            if (Boolean.TRUE.equals(channel.hasTag(tag))) {
                return true;
            }
        }
        return false;
    }

    private static void report(ActionListener listener, boolean success) {
        if (listener != null) {
            listener.onResult(success);
        }
    }
}
