/*
 * In-process publish and subscribe keyed by string: listeners register under getKey(), dispatch
 * hands a Bundle to every other listener on that key, and sendSticky also stores the Bundle so
 * later registrants get it at once. State lives in two static maps created on first use.
 */
package com.dalvafen.bussiness.event;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventBus {

    private static Map<String, List<BundleListener>> subscribers;

    private static Map<String, Bundle> stickyBundles;

    /**
     * Adds a listener once per key, with duplicates judged by equals, and only on that first add
     * delivers any stored sticky Bundle for the key, ignoring the listener's return value.
     */
    public static void register(BundleListener listener) {
        if (subscribers == null) {
            subscribers = new HashMap<>();
        }
        List<BundleListener> listeners = subscribers.get(listener.getKey());
        if (listeners == null) {
            listeners = new ArrayList<>();
            subscribers.put(listener.getKey(), listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (stickyBundles != null) {
                Bundle stickyBundle = stickyBundles.get(listener.getKey());
                if (stickyBundle != null) {
                    listener.onEvent(stickyBundle);
                }
            }
        }
    }

    /**
     * The listener argument supplies the key and is skipped as the sender. With A, B, C registered
     * in that order, dispatch(B, bundle) calls A then C and returns C's reply if non-null, else
     * A's. It returns null when nothing is registered for the key.
     */
    public static Object dispatch(BundleListener listener, Bundle bundle) {
        if (subscribers == null) {
            return null;
        }
        List<BundleListener> listeners = subscribers.get(listener.getKey());
        if (listeners == null) {
            return null;
        }
        Object result = null;
        for (BundleListener l : listeners) {
            if (l.equals(listener)) {
                continue;
            }
            Object ret = l.onEvent(bundle);
            if (ret != null) {
                result = ret;
            }
        }
        return result;
    }

    public static void sendSticky(BundleListener listener, Bundle bundle) {
        // Delivery happens before storing, so listeners already registered get the Bundle once,
        // here, not again from the sticky copy.
        dispatch(listener, bundle);
        if (stickyBundles == null) {
            stickyBundles = new HashMap<>();
        }
        Bundle stickyBundle = stickyBundles.get(listener.getKey());
        if (stickyBundle == null) {
            stickyBundles.put(listener.getKey(), bundle);
        } else {
            // A second sticky send on the same key merges into the first stored Bundle object with
            // putAll, so entries from both sends persist and newer values win.
            stickyBundle.putAll(bundle);
        }
    }

    public static void unregister(BundleListener listener) {
        if (subscribers == null) {
            return;
        }
        List<BundleListener> listeners = subscribers.get(listener.getKey());
        if (listeners != null) {
            listeners.remove(listener);
            // Sticky data is dropped only when the key's last listener leaves; the empty list
            // itself stays in subscribers.
            if (listeners.isEmpty() && stickyBundles != null) {
                stickyBundles.remove(listener.getKey());
            }
        }
    }

    /**
     * getKey must return the same value every time, since register, dispatch and unregister each
     * look the listener up by it.
     */
    public interface BundleListener {

        Object onEvent(Bundle bundle);

        String getKey();

    }

}
