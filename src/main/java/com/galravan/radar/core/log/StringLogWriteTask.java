/*
 * Appends a batch of LogEntry records to the ArrayFileWriter's file as comma-separated JSON
 * objects. It writes the opening bracket only when the file is new. Existing text isn't read back
 * here, so each batch writes only its own entries. It also raises the writer's count field.
 */
package com.galravan.radar.core.log;

import app.util.CommonUtils;
import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.api.RadarLog;

import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public class StringLogWriteTask implements Callable<Boolean> {

    private final ArrayFileWriter writer;
    private final List<LogEntry> records;

    public StringLogWriteTask(ArrayFileWriter writer, List<LogEntry> records) {
        this.writer = writer;
        this.records = records;
    }

    @Override
    public Boolean call() {
        RadarLog.logError(CommonUtils.newBuilderString("LogWriterImpl--innerWrite start, size=").append(records.size()).append(" logFile size ").append(writer.file.length()).toString(), new Object[0]);
        StringBuilder builder = new StringBuilder();
        // Files of zero or one byte count as new and get the opening bracket.
        boolean append = writer.file.exists() && writer.file.length() > 1;
        if (!append) {
            builder.append("[");
            RadarLog.logInfo("创建日志文件 ".concat(writer.file.getAbsolutePath()), new Object[0]);
        }

        for (LogEntry record : records) {
            if (record != null) {
                // Every entry after the first one in the file is preceded by a comma.
                if (append) {
                    builder.append(",");
                }
                JSONObject json = record.getParams();
                builder.append(json);
                // For example, a new file with two records gets [{a},{b}, while an existing file
                // gets ,{a},{b}.
                append = true;
            }
        }

        // count includes null entries and is raised before the write, whether or not the write
        // succeeds.
        writer.count += records.size();
        String jsonstr = builder.toString();
        boolean ret = RadarLog.appendText(jsonstr, writer.file);
        if (ret) {
            RadarLog.logError(CommonUtils.newBuilderString("LogWriterImpl--innerWrite log success ").append(writer.file.length()).append(" new-size=").append(jsonstr.length())
                    .append("  ").append(writer.count).toString(), new Object[0]);
        } else {
            RadarLog.logError("LogWriterImpl--innerWrite log failed!!!", new Object[0]);
        }

        // Always true; a failure shows only in the log.
        return true;
    }
}
