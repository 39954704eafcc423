/*
 * Log entry backed by a saved basic.json file; the file is read into its parameters only when
 * loadJsonFile runs, as AnrMessageProcessor does.
 */
package com.galravan.radar.lag.anr.arthacker;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.lag.anr.AnrLogWriter;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonAnrMessage extends AnrLogWriter {
    public final File file;

    public JsonAnrMessage(File json) {
        super();
        this.file = json;
    }

    public void loadJsonFile() {
        try {
            String content = RadarLog.readFile(file);
            JSONObject json = new JSONObject(content);
            Iterator<String> names = json.keys();
            // Top-level keys are copied one by one; a failing key is logged and skipped, and a
            // read or parse error leaves params only as far as filled.
            for (; names.hasNext(); ) {
                String key = names.next();
                try {
                    params.put(key, json.opt(key));
                } catch (JSONException e) {
                    RadarLog.logException(e);
                }
            }

        } catch (Exception e) {
            RadarLog.logException(e);
        }

    }

}
