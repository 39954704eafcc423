/*
 * Runnable that runs EventLogger.uploadEventLog, so the flush can be handed to ThreadUtils.
 */
package app.core.stats;

public final class EventFlushTask implements Runnable {
    @Override public void run() {
        EventLogger.uploadEventLog();
    }
}
