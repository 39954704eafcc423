/*
 * Runs tasks on one cached thread pool per integer type. Each pool is created on first use and is
 * never removed, so later calls with the same type share its threads.
 */
package com.talvetra.resdownloader.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the resource downloader, one pool for each kind of work (type).
 */
public class ThreadTools {

    private static final Map<Integer, ExecutorService> executors = new HashMap<>();

    public static void execute(int type, Runnable runnable) {
        ExecutorService executor;
        // Lookup and creation share one lock, so two first calls for the same type make one pool;
        // the task itself is handed over outside the lock.
        synchronized (executors) {
            executor = executors.get(type);
            if (executor == null) {
                executor = Executors.newCachedThreadPool();
                executors.put(type, executor);
            }
        }
        executor.execute(runnable);
    }
}
