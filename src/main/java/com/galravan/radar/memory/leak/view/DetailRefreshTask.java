/*
 * Runs on the UI thread after LeakFileLoadTask has read a leak file, telling the detail activity
 * to bind the loaded leak info.
 */
package com.galravan.radar.memory.leak.view;

public class DetailRefreshTask implements Runnable {
    public final LeakFileLoadTask task;

    public DetailRefreshTask(LeakFileLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.bindLeakInfo();
    }
}
