/*
 * A ScheduledThreadPoolExecutor that carries a name string, built from the core size, thread
 * factory and rejection handler, with the maximum pool size and keep-alive time applied after the
 * superclass constructor returns.
 */
package com.mm.mmutil.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class MomoThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    public String name;

    public MomoThreadPoolExecutor(String name, int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
            ThreadFactory threadFactory, RejectedExecutionHandler handler) {
        super(corePoolSize, threadFactory, handler);
        setMaximumPoolSize(maximumPoolSize);
        setKeepAliveTime(keepAliveTime, unit);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
