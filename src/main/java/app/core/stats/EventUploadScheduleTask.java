/*
 * Timer task that logs each tick, then queues an event flush through
 * EventLogger.triggerEventUpload.
 */
package app.core.stats;

import com.galravan.mdlog.MDLog;

public final class EventUploadScheduleTask implements Runnable {
    @Override
    public void run() {
        MDLog.i("MOXIE-EVENT-SERVER-STATISTIC", "scheduleAtFixedRate trigger upload", null);
        EventLogger.triggerEventUpload();
    }
}
