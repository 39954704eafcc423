/*
 * Turns one saved lag JSON file into a LagInfo, formatting its epoch-millisecond time as
 * "yyyy-MM-dd HH:mm:ss"; returns null when reading or parsing fails.
 */
package com.galravan.radar.memory.leak.view;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.galravan.radar.core.api.RadarLog;

public class LagInfoParser {
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static LagInfo parseFile(File file) {
        try {
            String content = RadarLog.readFile(file);
            JSONObject json = new JSONObject(content);

            return new LagInfo()
                .setName(json.optString("pageName"))
                .setPath(dateFormat.format(new Date(json.optLong("time"))))
                .setPercent(json.optDouble("cpu", -1))
                .setTree(json.optJSONArray("stacktrace"))
                .setDuration(json.optLong("blockTime"));

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
