/*
 * Merges a batch of LogEntry records into the writer's log file. It reads the whole file as a JSON
 * array, appends each record's params, and rewrites the file from scratch. It reads and updates
 * the logFile and entryCount fields of the JsonLogWriter it was given.
 */
package com.galravan.radar.core.log;

import app.util.CommonUtils;
import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.api.RadarLog;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonLogWriteTask implements Callable<Boolean> {

    private final JsonLogWriter writer;
    private final List<LogEntry> records;

    public JsonLogWriteTask(JsonLogWriter writer, List<LogEntry> records) {
        this.writer = writer;
        this.records = records;
    }

    @Override
    public Boolean call() {
        RadarLog.logError(CommonUtils.newBuilderString("LogWriterImpl--innerWrite start, size=").append(records.size()).append(" logFile size ").append(writer.logFile.length()).toString(), new Object[0]);
        String contents = null;
        // Files of zero or one byte are treated as empty and start a new array.
        if (writer.logFile.exists() && writer.logFile.length() > 1) {
            try {
                contents = RadarLog.readText(writer.logFile);
            } catch (IOException e) {
                RadarLog.logError(e);
            }
        }

        JSONArray jsonArray;
        if (contents == null) {
            jsonArray = new JSONArray();
        } else {
            try {
                jsonArray = new JSONArray(contents);
            } catch (JSONException ex) {
                RadarLog.logError(ex);
                jsonArray = new JSONArray();
            }
        }

        for (LogEntry record : records) {
            // Null entries are skipped here but still counted in entryCount below.
            if (record != null) {
                JSONObject json = record.getParams();
                jsonArray.put(json);
            }
        }
        // The file is deleted and then written whole, because the full array is serialized again
        // each time.
        writer.logFile.delete();
        String jsonstr = jsonArray.toString();
        boolean ret = RadarLog.writeText(writer.logFile, jsonstr, false);
        writer.entryCount += records.size();
        if (ret) {
            RadarLog.logError(CommonUtils.newBuilderString("LogWriterImpl--innerWrite log success ").append(writer.logFile.length()).append(" new-size=").append(jsonstr.length())
                    .append("  ").append(writer.entryCount).toString(), new Object[0]);
        } else {
            RadarLog.logError("LogWriterImpl--innerWrite log failed!!!", new Object[0]);
        }
        // Always true; a failed write shows only in the log.
        return true;
    }
}
