/*
 * Carries one lag's data from the main thread to BackgroundExecutor, so that the CPU sampling and
 * log building in LagMonitor.recordLag run off the main thread.
 */
package com.galravan.radar.lag.lag;

import java.util.List;

import org.json.JSONArray;

public class RecordTask implements Runnable {
    public final LagMonitor monitor;
    public final String pagePath;
    public final String pageName;
    public final JSONArray pathNodes;
    public final List stackTraces;
    public final long startMillis;
    public final long endMillis;

    public RecordTask(LagMonitor monitor, List stackTraces, String pagePath, String pageName, JSONArray pathNodes, long startMillis, long endMillis) {
        this.monitor = monitor;
        this.stackTraces = stackTraces;
        this.pagePath = pagePath;
        this.pageName = pageName;
        this.pathNodes = pathNodes;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public void run() {
        // startMillis and endMillis hold System.nanoTime readings; dividing by 1,000,000 turns
        // them into milliseconds, e.g. 5,300,000,000 becomes 5300.
        LagMonitor.handleLag(monitor, stackTraces, pagePath, pageName, pathNodes, startMillis / 1000000, endMillis / 1000000);
    }
}
