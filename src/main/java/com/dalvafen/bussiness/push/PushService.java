/*
 * Backend contract behind PushManager: one-time initialization, channel registration, badge and
 * notification control, enabling, unregistering, and alias and tag binding.
 */
package com.dalvafen.bussiness.push;

public interface PushService {

    void initialize();

    void addChannel(PushChannel channel);

    void setBadge(int badge);

    void clearNotifications();

    void enable();

    void unregister();

    void bindAlias(String alias, ActionListener listener);

    void bindTag(String tag, ActionListener listener);

    void unbindTag(String tag, ActionListener listener);

    Boolean hasTag(String tag);
}
