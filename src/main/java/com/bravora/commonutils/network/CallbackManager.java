/*
 * Keeps keyed callback entries in two copy-on-write lists, along with a Handler bound to the main
 * looper, behind a single instance. init creates that instance lazily with double-checked locking.
 * getInstance returns null until init has run, and later init calls leave the existing instance in
 * place.
 */
package com.bravora.commonutils.network;

import android.os.Handler;
import android.os.Looper;

import com.bravora.commonutils.base.CommonActivity;

import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 异步回调管理器
 */
public class CallbackManager {

    /**
     * volatile so that threads reading without the lock see the instance fully constructed once
     * init has written it.
     */
    private static volatile CallbackManager instance;

    public static CallbackManager getInstance() {
        return instance;
    }

    public static void init(CommonActivity activity) {
        if (instance == null) {
            synchronized (CallbackManager.class) {
                // The second check under the lock stops two threads that both saw null from each
                // creating an instance.
                if (instance == null) {
                    instance = new CallbackManager(activity);
                }
            }
        }
    }

    /**
     * Copy-on-write lists let iteration run over a snapshot while other threads add or remove
     * entries, without ConcurrentModificationException.
     */
    private final CopyOnWriteArrayList<CallbackEntry> entries = new CopyOnWriteArrayList<>();

    private final CopyOnWriteArrayList<CallbackEntry> pendingCallbacks = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CallbackManager(CommonActivity activity) {
    }

    public class CallbackEntry {
        private String key;
        private Callback2 callback;

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || CallbackEntry.class != o.getClass()) {
                return false;
            }
            CallbackEntry that = (CallbackEntry) o;

            // Two entries are equal when their keys are equal, whatever their callbacks, so list
            // lookups by entry match on key alone.
            return key.equals(that.key);
        }

        @Override
        public int hashCode() {
            // Hashes only the key, consistent with equals.
            return Objects.hash(key);
        }
    }


    public void cancelAll() {
        for (CallbackEntry entry : entries) {
            if (entry != null && entry.callback != null) {
                entry.callback.cancel();
                throw null;
            }
        }
        entries.clear();
        Iterator<CallbackEntry> iterator = pendingCallbacks.iterator();
        if (iterator.hasNext()) {
            iterator.next().callback.cancel();
            throw null;
        }
        pendingCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }

    private class Callback2 {
        public boolean cancel() {
            throw null;
        }
    }
}
