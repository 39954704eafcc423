/*
 * Shared background thread pool for the push SDK's tasks.
 */
package com.galravan.photon.push.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The push SDK's background threads.
 */
public final class TaskExecutor {

    /**
     * A cached pool starts a new thread whenever none is idle and ends threads that stay idle for
     * 60 seconds, so tasks never wait in a queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static <T> Future<T> submit(Callable<T> task) {
        // An exception thrown by the task is kept in the Future and thrown again from get.
        return executor.submit(task);
    }
}
