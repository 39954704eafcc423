/*
 * Log-pipeline step that passes ordinary entries through unchanged and, for a JsonAnrMessage,
 * fills its parameters from its JSON file first.
 */
package com.galravan.radar.lag.anr.arthacker;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.log.RecordProcessor;

public class AnrMessageProcessor implements RecordProcessor<LogEntry> {

    @Override
    public LogEntry process(LogEntry entry) {
        if (!(entry instanceof JsonAnrMessage)) {
            return entry;
        }
        JsonAnrMessage message = (JsonAnrMessage) entry;
        message.loadJsonFile();
        return message;
    }
}
