/*
 * Runs a LogEntry through an ordered list of processors, starting with a DeviceInfoProcessor
 * followed by any added through addProcessor, all on the same entry.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;

import java.util.LinkedList;
import java.util.List;

public class ProcessorChain implements RecordProcessor<LogEntry> {

    List<RecordProcessor<LogEntry>> processors = new LinkedList<>();

    public ProcessorChain() {
        RecordProcessor tmp = new DeviceInfoProcessor();
        processors.add(tmp);
    }

    @Override
    public LogEntry process(LogEntry data) {
        if (!processors.isEmpty()) {
            for (RecordProcessor<LogEntry> processor : processors) {
                // Return values are ignored, so each processor must change the entry in place.
                processor.process(data);
            }
        }
        return data;
    }

    public void addProcessor(RecordProcessor<LogEntry> processor) {
        processors.add(processor);
    }
}
