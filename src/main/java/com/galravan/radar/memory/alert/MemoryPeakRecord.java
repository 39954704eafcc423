/*
 * Holds one memory peak reading and writes it into the inherited params JSON when the log entry is
 * serialized. Sizes are in MB as MemoryAlertKit passes them, and memoryType there is 1 for Java
 * and 2 for native.
 */
package com.galravan.radar.memory.alert;

import com.galravan.radar.core.LogEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryPeakRecord extends LogEntry {

    public String pageName;
    public long totalRam;
    public long currentRam;
    public int memoryType;
    public JSONArray pagePath;

    public MemoryPeakRecord(String pageName, long totalRam, long currentRam, int memoryType, JSONArray pagePath) {
        this.pageName = pageName;
        this.totalRam = totalRam;
        this.currentRam = currentRam;
        this.memoryType = memoryType;
        this.pagePath = pagePath;
    }

    @Override
    public JSONObject getParams() {
        // Writes into the inherited params object rather than a new one, so repeated calls
        // overwrite the same keys.
        JSONObject jsonObject = params;
        try {
            jsonObject.put("pageName", pageName);
            jsonObject.put("totalRam", totalRam);
            jsonObject.put("currentRam", currentRam);
            jsonObject.put("pagePath", pagePath);
            jsonObject.put("memoryType", memoryType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public int getLogType() {
        return 4;
    }

}
