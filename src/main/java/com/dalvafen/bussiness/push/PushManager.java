/*
 * Static facade that forwards push operations to one process-wide PushService. install must run
 * first: until then every call is skipped without error, and hasTag returns null.
 */
package com.dalvafen.bussiness.push;

public class PushManager {

    /**
     * Set once by install and never replaced or cleared here.
     */
    private static PushService service;

    public static void setBadgeCount(int badgeCount) {
        // A count of -1 is ignored and leaves the badge untouched; any other value, including 0,
        // is forwarded.
        if (null != service && badgeCount != -1) {
            service.setBadge(badgeCount);
        }
    }
    public static void bindAlias(String aliasName, ActionListener actionListener) {
        if (null != service) {
            service.bindAlias(aliasName,actionListener);
        }
    }
    public static void clearNotifications() {
        if (null != service) {
            service.clearNotifications();
        }
    }
    public static void enablePush() {
        if (null != service) {
            service.enable();
        }
    }
    public static void unregisterPush() {
        if (null != service) {
            service.unregister();
        }
    }
    public static void install(PushService pushService) {
        // Only the first install takes effect, and a later service is neither stored nor
        // initialized. The service is stored before initialize runs, so calls made during
        // initialize already reach it.
        if (null == service) {
            service = pushService;
            pushService.initialize();
        }
    }
    public static void addChannel(PushChannel channel) {
        if (null != service) {
            service.addChannel(channel);
        }
    }

    public static void bindTag(String tagName, ActionListener actionListener) {
        if (null != service) {
           service.bindTag(tagName,actionListener);
        }
    }
    public static void unbindTag(String tagName, ActionListener actionListener) {
        if (null != service) {
            service.unbindTag(tagName,actionListener);
        }
    }
    public static Boolean hasTag(String tagName) {
        if (null != service) {
           return service.hasTag(tagName);
        }
        // Null rather than false means no service is installed, so callers get three possible
        // outcomes.
        return null;
    }
}
