/*
 * Empties the heap dump folder and the leak result folder. Only their contents are removed; the
 * folders stay.
 */
package com.galravan.radar.memory.leak;

import com.galravan.radar.core.api.RadarLog;

import java.io.File;

/**
 * Runs once when a watcher is made: heap dumps and analysis results left by an earlier process
 * belong to references that no longer exist, so they are deleted.
 */
public class WatcherInit implements Runnable {

    public final LeakWatcher<?> watcher;

    public WatcherInit(LeakWatcher<?> watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        // The first failure is logged and stops the rest of the clearing; it is not thrown from
        // run.
        try {
            File[] dumps = RadarLog.getHeapDumpDir().listFiles();
            if (dumps != null) {
                for (File file : dumps) {
                    RadarLog.deleteRecursively(file);
                }
            }
            File[] results = RadarLog.getLeakResultDir().listFiles();
            if (results != null) {
                for (File file : results) {
                    RadarLog.deleteRecursively(file);
                }
            }
        } catch (Throwable e) {
            RadarLog.error(e);
        }
    }
}
