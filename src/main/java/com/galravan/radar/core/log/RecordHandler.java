package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;

/**
 * Takes log entries in, bounded to LogEntry types.
 */
public interface RecordHandler<T extends LogEntry> {
    boolean addLog(T entry);

}
