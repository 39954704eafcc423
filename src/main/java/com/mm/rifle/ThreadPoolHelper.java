/*
 * Runs SDK background work on one lazily created scheduled executor whose threads are named
 * Rifle-1, Rifle-2 and so on. execute and schedule are synchronized on the class, so the executor
 * is created only once. In debug mode each task is wrapped so an installed handler can decide
 * whether the task's exception is logged.
 */
package com.mm.rifle;

import app.util.CommonUtils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolHelper {
    private static final TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    private static ScheduledThreadPoolExecutor executor;

    // in debug mode a task's exception is only logged when the handler accepts it, otherwise it is rethrown
    public static ThrowableHandler2 getExceptionHandler() {
        return exceptionHandler;
    }

    public static void setExceptionHandler(ThrowableHandler2 exceptionHandler) {
        ThreadPoolHelper.exceptionHandler = exceptionHandler;
    }

    private static ThrowableHandler2 exceptionHandler;

    /**
     * Same as schedule with zero delay.
     */
    public static synchronized void execute(Runnable task){
        schedule(task, 0, TimeUnit.NANOSECONDS );
    }

    public static synchronized void schedule(final Runnable task, long delay, TimeUnit unit){
        // Created on first use with one core thread; tasks rejected later are only logged, not run
        // or retried.
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(), new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    Logger.error("Rifle", "RifleThreadFactory -> rejectedExecution");
                }
            });
            executor.setMaximumPoolSize(10);
            executor.setKeepAliveTime(30, keepAliveUnit);
        }
        // debugMode is read when the task is scheduled, so changing it afterwards does not affect
        // tasks already queued.
        if (RifleConfig.debugMode) {
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    try {
                        task.run();
                    } catch (Throwable throwable) {
                        if (exceptionHandler != null && exceptionHandler.handle(throwable)) {
                            Logger.printError("Rifle", throwable);
                        } else {
                            throw throwable;
                        }
                    }
                }
            }, delay, unit);
        } else {
            // Outside debug mode the task is scheduled after the delay without the exception
            // wrapper.
            executor.schedule(task, delay, unit);
        }
    }

    private static class NamedThreadFactory implements ThreadFactory{
        /**
         * Numbering starts at 1 and rises with each new thread.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            String name = CommonUtils.newBuilderString("Rifle-").append(threadCounter.getAndIncrement()).toString();
            return new Thread(runnable, name);
        }
    }

    /**
     * Returning true marks the throwable as handled, so the wrapper logs it instead of rethrowing.
     */
    public interface ThrowableHandler2{
        boolean handle(Throwable t);
    }
}
