/*
 * Holds one measured lag and turns it into the report fields of its LogEntry, saving the sampled
 * stacks to a separate file.
 */
package com.galravan.radar.lag.lag;

import android.text.TextUtils;

import com.galravan.radar.core.LogEntry;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.util.DeviceInfoUtils;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageLagLog extends LogEntry {

    public long startTime;
    public long endTime;
    public List<StackTraceElement[]> stackTraces;
    public String pageName;
    public JSONArray pagePath;
    public float cpuRate;

    public PageLagLog(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public int getLogType() {
        return 1;
    }

    @Override
    public JSONObject getParams() {
        // Fields are written into the inherited params object itself, so each call overwrites the
        // same keys; totalTime is endTime minus startTime, in milliseconds as recordLag supplies
        // them.
        JSONObject each = params;

        try {
            each.put("pageName", pageName);
            each.put("totalTime", endTime - startTime);
            each.put("pagePath", pagePath);
            each.put("cpuRate", cpuRate);
            // Each call writes the stack file again, and stackfile is added only when that write
            // succeeds.
            String stackTraceName = saveStackFile();
            if (!TextUtils.isEmpty(stackTraceName)) {
                each.put("stackfile", stackTraceName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return each;
    }

    public final String saveStackFile() {
        String stackFileName = null;
        if (null == stackTraces) {
            return null;
        }
        // The file is named by the inherited uuid, so rewriting replaces the same file; a failed
        // write deletes it and yields null.
        File file = new File(RadarLog.getStackDir(), uuid);
        boolean result = RadarLog.writeFile(file, DeviceInfoUtils.buildStackTraceSummary(stackTraces), false);
        if (result) {
            stackFileName = file.getName();
        } else {
            file.delete();
        }
        RadarLog.debug("LogWriterImpl--LagLog 保持堆栈 " + file.getAbsolutePath() + " file-size:" + file.length());
        return stackFileName;
    }
}
