/*
 * Collects LogEntry records through BatchObserver, constructed with 50. Each non-empty batch goes
 * to a JsonLogWriteTask run through SafeExecutor, and that task reads and updates logFile and
 * entryCount directly.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.SafeExecutor;
import com.galravan.radar.core.observer.BatchObserver;

import java.io.File;
import java.util.List;

/**
 * Json格式日志写入器
 *
 */
public class JsonLogWriter extends BatchObserver<LogEntry> implements RecordListener<LogEntry> {

    public File logFile;
    public int entryCount;

    public JsonLogWriter(File file) {
        super(50);
        this.logFile = file;
        this.entryCount = 0;
    }

    @Override
    public void onFile(File file) {
        // ignore this file
    }

    @Override
    public void onBatch(List<LogEntry> records) {
        if (records.isEmpty()) {
            return;
        }

        SafeExecutor.getInstance().runSafely(new JsonLogWriteTask(this, records));
    }

}
