package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;

/**
 * Marker interface with no methods, bounded to LogEntry types.
 */
public interface RecordHandler<T extends LogEntry> {

}
