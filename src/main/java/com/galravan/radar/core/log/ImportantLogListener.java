/*
 * Marker with no methods: when one is set on a BatchObserver, QueueConsumer scans each batch for
 * upload-triggering types.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.observer.BatchObserver;

public class ImportantLogListener implements BatchObserver.BatchListener<LogEntry> {
    public ImportantLogListener(LazyLogWriter lazyLogWriter) {
    }
}
