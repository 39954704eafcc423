/*
 * Takes a snapshot of the page names collected by PagePathTracker and clears them, then reports
 * the snapshot on a background thread via PageReportTask. Nothing is sent when no pages were
 * recorded.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.util.BackgroundExecutor;

public class PageReportDispatcher implements Runnable {

    public PageReportDispatcher(final RadarLogManager manager) {
    }

    @Override
    public void run() {
        PagePathTracker tracker = PagePathTracker.getInstance();
        String[] array = tracker.visitedPages.toArray(new String[0]);
        tracker.visitedPages.clear();
        if (array == null || array.length == 0) return;
        BackgroundExecutor.execute(new PageReportTask(this, array));
    }
}
