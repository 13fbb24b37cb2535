package com.bravora.modulemain.helper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool for a screen's device jobs: threads are made as jobs come and end after the idle
 * time; named so they can be told apart in traces.
 */
public class CachedThreadPool extends ThreadPoolExecutor {

    public CachedThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                            BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                runnable -> new Thread(runnable, "home-device-job"));
    }
}
