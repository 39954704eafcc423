/*
 * Consumer loop run on each QueueObserver's own thread. It blocks until an item arrives, drains
 * more items up to the batch cap and passes the batch to onBatch. When the observer has a
 * listener, it starts an upload through RadarLogManager if the batch holds log type 3 or 5. The
 * shared batch list is cleared before it is filled and after it is processed.
 */
package com.galravan.radar.core.observer;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.log.ImportantLogListener;
import com.galravan.radar.core.log.RadarLogManager;

import java.util.List;

public class QueueConsumer implements Runnable {
    final QueueObserver observable;

    public QueueConsumer(QueueObserver observable) {
        this.observable = observable;
    }

    @SuppressWarnings("all")
    @Override
    public void run() {
        // Only BatchObserver subclasses can be consumed; any other QueueObserver fails here with
        // ClassCastException.
        BatchObserver observer = (BatchObserver) observable;
        while (observer.isRunning()) {
            // Checked on every pass so an interrupted thread exits even while running stays true.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            try {
                // Blocks until an item arrives, so an idle thread does not spin.
                Object take = observer.queue.take();
                observer.batch.clear();
                observer.batch.add(take);
                // With maxBatch 50 and 120 items queued, take removes one and drainTo moves 49
                // more, leaving 70 for later passes.
                if (observer.maxBatch > 0) {
                    if (observer.batch.size() < observer.maxBatch) {
                        observer.queue.drainTo(observer.batch, observer.maxBatch-observer.batch.size());
                    }
                } else {
                    observer.queue.drainTo(observer.batch);
                }
                long time = System.currentTimeMillis();
                RadarLog.logInfo("处理日志 " + observer.batch.size() + "/" + observer.queue.size());
                // 如果需要立即上传，立即上传日志
                observer.onBatch(observer.batch);
                List<LogEntry> entries = observer.batch;
                if (observer.listener != null) {
                    ImportantLogListener l = (ImportantLogListener) observer.listener;
                    if (entries != null && !entries.isEmpty()) {
                        boolean need = false;
                        for (LogEntry entry : entries) {
                            int type = entry.getLogType();
                            if (type == 3 || type == 5) {
                                need = true;
                            }
                        }
                        // A single matching entry is enough to start one upload for the whole
                        // batch.
                        if (need) {
                            RadarLog.logInfo("contain important date, upload now");
                            RadarLogManager.getInstance().upload();
                        }
                    }
                }
                RadarLog.logInfo(String.format("---------drain message-queue size:%d ,cacheQueue-size:%d, onProcess time:%d",
                        observer.batch.size(), observer.queue.size(), System.currentTimeMillis() - time));
                observer.batch.clear();
            } catch (InterruptedException e) {
                RadarLog.logThrowable(e);
            }
        }
    }
}
