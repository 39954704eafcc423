/*
 * Timer task that logs each tick, then queues a category upload through
 * CategoryLogger.triggerCategoryUpload.
 */
package app.core.stats;

import com.galravan.mdlog.MDLog;

public final class StatsUploadTask implements Runnable {
    @Override
    public void run() {
        MDLog.i("MOXIE-STATISTIC", "scheduleAtFixedRate trigger upload", null);
        CategoryLogger.triggerCategoryUpload();
    }
}
