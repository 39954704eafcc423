/*
 * Runs on the UI thread after LagFileLoadTask finishes, telling the lag detail activity to bind
 * the parsed lag info.
 */
package com.galravan.radar.memory.leak.view;

public class LagReportRefreshTask implements Runnable {
    public final LagFileLoadTask task;

    public LagReportRefreshTask(LagFileLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.bindLagInfo();
    }
}
