/*
 * Writes log entries in batches of up to 50, which the inherited consumer thread collects and this
 * class hands to a StringLogWriteTask run through SafeExecutor.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.SafeExecutor;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.observer.BatchObserver;

import java.io.File;
import java.util.List;

public class ArrayFileWriter extends BatchObserver<LogEntry> implements RecordListener<LogEntry> {

    File file;
    int count;

    public ArrayFileWriter(File file) {
        super(50);
        this.file = file;
    }

    @Override
    public void onBatch(List<LogEntry> batch) {
        // Empty batches skip scheduling a write task.
        if (batch.isEmpty()) return;
        SafeExecutor.getInstance().runSafely(new StringLogWriteTask(this, batch));
    }

    @Override
    public void onRecord(LogEntry data) {
        super.onRecord(data);
    }

    /**
     * Appends the closing "]" to the file it is given, which is not necessarily the field, so the
     * file ends as a complete array.
     */
    @Override
    public void onFile(File file) {
        RadarLog.logInfo("append end char ] to file");
        RadarLog.appendText("]", file);
    }
}
