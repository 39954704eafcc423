/*
 * Lazily created singleton that receives log entries: it runs each entry through the registered
 * processors and then hands it to a LazyLogWriter on the app's log file. upload() starts an
 * UploadTask on a background executor and posts a PageReportDispatcher to the main thread. Both
 * are skipped while the uploading flag is set.
 */
package com.galravan.radar.core.log;

import android.os.Handler;
import android.os.Looper;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.BackgroundExecutor;

import java.io.File;

public class RadarLogManager implements RecordHandler<LogEntry> {
    RecordListener<LogEntry> writer;
    LogMarker uploadTask;

    public ProcessorChain observers;
    /**
     * UploadTask sets this flag and clears it around its run; volatile so upload() on other
     * threads sees the change.
     */
    volatile boolean uploading = false;
    private static RadarLogManager instance;
    private Handler handler;

    public static RadarLogManager getInstance() {
        if (instance == null) {
            synchronized (RadarLogManager.class) {
                if (instance == null) {
                    instance = new RadarLogManager();
                }
            }
        }
        return instance;
    }

    public RadarLogManager() {
        // Bound to the main looper, so PageReportDispatcher runs on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        observers = new ProcessorChain();
        writer = new LazyLogWriter(RadarLog.getLogFile());
        uploadTask = new LogArchiver();
    }

    @Override
    public boolean addLog(LogEntry entry) {
        // A null entry returns false and reaches neither the processors nor the writer.
        if (entry == null || writer == null) {
            RadarLog.logDebug("RadarLogManager add:NULL!");
            return false;
        }
        RadarLog.logDebug("RadarLogManager add log");
        // Processors see the entry before it is queued for writing.
        if (observers != null && !observers.processors.isEmpty()) {
            for (RecordProcessor<LogEntry> processor : observers.processors) {
                processor.process(entry);
            }
        }
        writer.onRecord(entry);
        return true;
    }

    public void upload() {
        if (uploading) {
            RadarLog.logInfo("已经在上传，return");
            return;
        }
        RadarLog.logInfo("开始上传，是否主线程 " + (Looper.getMainLooper() == Looper.myLooper()));
        BackgroundExecutor.execute(new UploadTask(this));
        handler.post(new PageReportDispatcher(this));
    }

    public interface FileCallback {
        void onFile(File file);
    }
}
