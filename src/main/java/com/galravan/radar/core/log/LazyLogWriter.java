/*
 * Picks a concrete file writer when the first record arrives, then forwards every record and file
 * to it. A log file that already holds text parsing as a JSON array selects JsonLogWriter. A file
 * that is missing, empty, unreadable or not a complete array selects ArrayFileWriter. Batch-based
 * writers get an ImportantLogListener so their consumer thread can start uploads.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.observer.BatchObserver;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;

public class LazyLogWriter implements RecordListener<LogEntry> {

    private RecordListener<LogEntry> writer;

    private File file;
    /**
     * Guards the one-time choice so that concurrent first records create only one writer.
     */
    private ReentrantLock lock = new ReentrantLock();

    public LazyLogWriter(File file) {
        this.file = file;
    }

    @Override
    public void onRecord(LogEntry data) {
        if (writer == null) {
            try {
                lock.lock();
                // Rechecked under the lock because another thread may have chosen a writer while
                // this one waited.
                if (writer == null) {
                    if (file.exists() && file.length() > 0) {
                        String text = null;
                        try {
                            text = RadarLog.readFileText(file);
                        } catch (IOException e) {
                            RadarLog.logError(e);
                        }
                        // The text is null only when reading threw; the unreadable file is deleted
                        // before falling back to ArrayFileWriter.
                        if (text == null) {
                            file.delete();
                            writer = new ArrayFileWriter(file);
                        } else {
                            try {
                                // Parsed only as a test: "[{...}]" selects JsonLogWriter, while
                                // "[{...}," with no closing bracket throws and selects
                                // ArrayFileWriter.
                                new JSONArray(text);
                                writer = new JsonLogWriter(file);
                            } catch (JSONException e) {
                                writer = new ArrayFileWriter(file);
                            }
                        }
                    } else {
                        writer = new ArrayFileWriter(file);
                    }
                }
            } finally {
                lock.unlock();
            }
            if (writer != null && writer instanceof BatchObserver) {
                ((BatchObserver) writer).listener = new ImportantLogListener(this);
            }
            RadarLog.logInfo("use writer: " + writer.getClass().getSimpleName());
        }
        if (writer != null) {
            writer.onRecord(data);
        }
    }

    @Override
    public void onFile(File file) {
        // Before the first record no writer exists, so the call does nothing.
        RadarLogManager.FileCallback callback = writer;
        if (callback == null) return;
        callback.onFile(file);
    }
}
