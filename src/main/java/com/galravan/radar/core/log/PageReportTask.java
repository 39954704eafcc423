/*
 * Builds one JSON report of visited page names together with app and device details, and posts it
 * as a form.
 */
package com.galravan.radar.core.log;

import com.galravan.radar.core.Radar;
import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.config.PerformConfig;
import com.galravan.radar.core.util.DeviceInfoUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageReportTask implements Runnable {
    private final String[] pages;

    public PageReportTask(PageReportDispatcher runnable, String[] pages) {
        this.pages = pages;
    }

    @Override
    public void run() {
        RadarLog.logInfo("reportPageRecords: " + Arrays.toString(pages));
        JSONObject object = new JSONObject();
        try {
            object.put("appid", Radar.getAppId());
            object.put("platform", 1);
            JSONArray types = new JSONArray();
            // Enabled kit ids from PerformConfig become a JSON array, stored as its text: [1,3] is
            // sent as the string "[1,3]", not as a nested array.
            Integer integer[] = PerformConfig.SingletonHolder.INSTANCE.enabledKits.toArray(new Integer[0]);
            if (integer != null) {
                for (Integer item : integer) {
                    types.put(item.intValue());
                }
            }
            object.put("logTypeArray", types.toString());
            object.put("appVersion", DeviceInfoUtils.getAppVersionLabel(Radar.getContext()));
            object.put("deviceId", DeviceInfoUtils.getMmuId(Radar.getContext()));
            JSONArray array = new JSONArray();
            for (String item : pages) {
                array.put(item);
            }
            // The page names are stored as array text in the same way.
            object.put("completePageNameArray", array.toString());

            Map<String, Object> params = new HashMap<>();
            // The whole JSON object travels as one string form field.
            params.put("requestDataSecret", object.toString());

            // The host comes from a system property when it is set, otherwise from the built-in
            // default, with the path appended.
            RadarLog.postForm(System.getProperty("moxie.report.host", "https://metrics.example") + "/performance/performanceEnterBusinessNotice", params, null);
        } catch (JSONException e) {
            RadarLog.logError(e);
        }
    }
}
