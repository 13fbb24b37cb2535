/*
 * Thread pool that prints the name of the worker thread to standard output before each task runs
 * and does nothing after it, otherwise behaving as a plain ThreadPoolExecutor built from the same
 * five arguments.
 */
package com.bradelor.moduleperson.base;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoggingThreadPoolExecutor extends ThreadPoolExecutor {

    /**
     * Passes the pool size, keep-alive and queue settings unchanged to ThreadPoolExecutor and adds
     * no rejection handler or thread factory of its own.
     */
    public LoggingThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
    /**
     * 执行任务前打印当前线程名。
     */
    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        System.out.println(t.getName());
    }
    /**
     * 任务执行后不做额外处理。
     */
    @Override
    protected void afterExecute(Runnable r, Throwable t) {
    }
}
