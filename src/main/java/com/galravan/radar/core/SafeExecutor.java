/*
 * Runs Callable<Boolean> tasks one at a time under the instance lock. A null task returns false,
 * and any thrown Exception is logged and returns false.
 */
package com.galravan.radar.core;

import com.galravan.radar.core.api.RadarLog;

import java.util.concurrent.Callable;

public class SafeExecutor {
    /**
     * The holder class creates the shared instance on first use, such as the first call to
     * getInstance.
     */
    public static class SafeExecutorHolder {
        public static SafeExecutor instance = new SafeExecutor(null);
    }

    public static SafeExecutor getInstance() {
        return SafeExecutorHolder.instance;
    }

    /**
     * The token argument is ignored.
     */
    public SafeExecutor(InitToken token) {
    }

    public synchronized boolean runSafely(Callable<Boolean> callable) {
        if (callable == null) {
            return false;
        }

        try {
            return callable.call();
        } catch (Exception e) {
            RadarLog.error(e);
            return false;
        }
    }
}
