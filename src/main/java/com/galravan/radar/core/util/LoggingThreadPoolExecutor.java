/*
 * ThreadPoolExecutor that logs through RadarLog around each task: the worker thread's name before
 * the task runs, and the runnable's class after it finishes. Both hooks then call the superclass
 * so its default behavior still applies.
 */
package com.galravan.radar.core.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.CommonUtils;

import com.galravan.radar.core.api.RadarLog;

public final class LoggingThreadPoolExecutor extends ThreadPoolExecutor {

    public LoggingThreadPoolExecutor(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, BlockingQueue<Runnable> blockingQueue) {
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, blockingQueue);
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        RadarLog.log(CommonUtils.newBuilderString("beforeExecute thread=").append(t.getName()).toString());
        super.beforeExecute(t, r);
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        // The Throwable is passed on to super but not logged; ThreadPoolExecutor gives null here
        // when the task ended normally.
        RadarLog.log(CommonUtils.newBuilderString("afterExecute thread=").append(r.getClass()).toString());
		super.afterExecute(r, t);
	}
}
