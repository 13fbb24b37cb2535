/*
 * Keeps a process-wide registry that maps an action key to an EventBus.BundleListener wrapping a
 * BundleCallback, alongside a per-key EventBus. getInstance creates the single instance lazily and
 * allocates both static maps, so register, getAction and unregister expect to be reached through
 * it.
 */
package com.dalvafen.modulelist.util;

import android.os.Bundle;

import com.dalvafen.bussiness.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

public class ActionRegistry {
    private static ConcurrentHashMap<String, EventBus.BundleListener> actions = null;

    private void ensureMaps() {
        if (callbacks == null) {
            callbacks = new ConcurrentHashMap<>();
        }
        if (actions == null) {
            actions = new ConcurrentHashMap<>();
        }
    }

    /**
     * The listener reports its key and, on an event, hands the bundle to the callback and returns
     * true; with a null callback it does nothing and returns false.
     */
    private EventBus.BundleListener createAction(String key, BundleCallback callback) {
        return new EventBus.BundleListener() {
            @Override
            public String getKey() {
                return key;
            }

            @Override
            public Object onEvent(Bundle bundle) {
                if (null != callback) {
                    callback.accept(bundle);
                    return true;
                }
                return false;
            }
        };
    }

    private static ConcurrentHashMap<String, EventBus> callbacks;

    public static ActionRegistry getInstance() {
        if (null == instance) {
            instance = new ActionRegistry();
        }
        instance.ensureMaps();
        return instance;
    }

    private static ActionRegistry instance;

    public EventBus.BundleListener getAction(String actionKey) {
        return actions.get(actionKey);
    }

    /**
     * Only the first registration of a key takes effect: a repeat call keeps the earlier listener
     * and drops the new callback, so unregister first to replace one.
     */
    public void register(String actionKey, BundleCallback callback) {
        if (!callbacks.containsKey(actionKey)) {
            callbacks.put(actionKey, new EventBus());
        }
        if (!actions.containsKey(actionKey)) {
            actions.put(actionKey, createAction(actionKey, callback));
        }
    }

    /**
     * Clears the key from both maps; an unknown key is a no-op.
     */
    public void unregister(String actionKey) {
        if (callbacks.containsKey(actionKey)) {
            callbacks.remove(actionKey);
        }
        if (actions.containsKey(actionKey)) {
            actions.remove(actionKey);
        }
    }

    public interface BundleCallback {
        void accept(Bundle bundle);
    }
}
