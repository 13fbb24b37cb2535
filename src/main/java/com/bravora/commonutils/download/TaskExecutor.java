/*
 * Provides one shared thread pool that runs submitted tasks on maximum-priority threads.
 */
package com.bravora.commonutils.download;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义线程池封装
 */
public class TaskExecutor {

    /**
     * Five core threads take tasks first, and further tasks wait in a queue of 1024. Only when
     * that queue is full are extra threads created, up to 200, and they end as soon as they are
     * idle. With all 200 busy and the queue full, execute throws RejectedExecutionException.
     */
    ExecutorService executor = new ThreadPoolExecutor(5, 200,
            0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(1024),
            new PriorityThreadFactory(), new ThreadPoolExecutor.AbortPolicy());

    public static TaskExecutor getInstance() { return SingletonHolder.INSTANCE; }

    private TaskExecutor() {}

    /**
     * The holder class is initialized on the first getInstance call, creating exactly one
     * instance.
     */
    private static class SingletonHolder {
        private static final TaskExecutor INSTANCE = new TaskExecutor();
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    static class PriorityThreadFactory implements ThreadFactory {
        private int priority = Thread.MAX_PRIORITY;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(priority);
            return thread;
        }
    }
}
