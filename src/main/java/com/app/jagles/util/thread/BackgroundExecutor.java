package com.app.jagles.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background pool for short jobs (player start and stop, file work). It starts on
 * first use; reset and cancelAll drop what is queued and let the next use start a fresh pool.
 */
public final class BackgroundExecutor {

    private static final AtomicInteger THREADS = new AtomicInteger();
    private static ExecutorService executor;

    private BackgroundExecutor() {
    }

    private static synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "background-" + THREADS.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    public static void init() {
        executor();
    }

    public static void prepare() {
        executor();
    }

    public static void ensureStarted() {
        executor();
    }

    public static void execute(Runnable task) {
        executor().execute(task);
    }

    /**
     * Drops queued jobs and interrupts running ones; the next use starts a new pool.
     */
    public static synchronized void cancelAll() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public static void reset() {
        cancelAll();
    }
}
