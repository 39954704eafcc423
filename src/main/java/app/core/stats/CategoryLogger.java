/*
 * Buffers diagnostic entries per category and sends them as one batch through
 * HomeApi.reportClientLog. Entries come from putCategoryLog, reportApiError or the parse-error
 * hook installed by startCategoryLogging. Uploads run through ThreadUtils, either on
 * StatsUploadTask's timer or when a put meets the trigger rule. The uploading flag, cleared by
 * CallLogCategorySubscriber, keeps batches from overlapping.
 */
package app.core.stats;

import android.net.Uri;
import android.text.TextUtils;

import app.api.converter.ApiConverterFactory;
import app.home.api.HomeApi;
import app.storage.lifecycle.AppStateHolder;

import com.galravan.mdlog.MDLog;
import com.galravan.radar.core.api.ApiRequests;
import app.net.ApiClient;
import com.google.gson.JsonParseException;
import com.mm.mmutil.task.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryLogger {
    /**
     * Set just before a send and reset by CallLogCategorySubscriber; while true,
     * uploadCategoryLogs does nothing.
     */
    public static volatile boolean uploading;
    /**
     * Maps each category to its pending entries in insertion order, and is emptied by every pass
     * that reaches the send step.
     */
    public static final Map<String, List<JSONObject>> categoryLogs = Collections.synchronizedMap(new LinkedHashMap<String, List<JSONObject>>());

    public static void triggerCategoryUpload() {
        ThreadUtils.execute(5, () -> {
            uploadCategoryLogs();
        });
    }


    public static boolean setUploading(boolean isUploading) {
        uploading = isUploading;
        return isUploading;
    }

    public static void uploadCategoryLogs() {
        // 全局后台上报日志
        if (uploading || !AppStateHolder.appForeground) {
            return;
        }
        Map<String, List<JSONObject>> categoryData = new HashMap<>(categoryLogs);
        if (categoryData.isEmpty()) {
            return;
        }
        String requestData = null;
        JSONArray reportData = new JSONArray();
        // Builds one object per non-empty category, so two api entries become {msg:[e1,e2],
        // category:api, time:<seconds>}. A category that fails JSON building is logged and
        // dropped.
        for (Map.Entry<String, List<JSONObject>> entry : categoryLogs.entrySet()) {
            List<JSONObject> list = entry.getValue();
            if (list != null && !list.isEmpty()) {
                try {
                    JSONArray jsonArray = new JSONArray(entry.getValue());
                    JSONObject logData = new JSONObject();
                    logData.put("msg", jsonArray);
                    logData.put("category", entry.getKey());
                    logData.put("time", System.currentTimeMillis() / 1000);
                    reportData.put(logData);
                } catch (JSONException e) {
                    MDLog.printErrStackTrace("MOXIE-STATISTIC", e);
                }
            }
        }
        if (reportData.length() > 0) {
            requestData = reportData.toString();
        }
        // Clears before sending, so entries from a failed request are not retried.
        categoryLogs.clear();
        if (!TextUtils.isEmpty(requestData)) {
            uploading = true;
            ApiRequests.send(ApiClient.create(HomeApi.class).reportClientLog(requestData), new CallLogCategorySubscriber());
        }
    }

    public static void startCategoryLogging() {
        // Registers StatsUploadTask for repeated runs measured in minutes, so logs also flush when
        // no new puts arrive.
        ThreadUtils.scheduleAtFixedRate(5, new StatsUploadTask(), 1, 5, TimeUnit.MINUTES);
        ApiConverterFactory.callback = (requestUrl, throwable) -> {
            if (throwable instanceof JsonParseException) {
                String errorMsg = throwable.getMessage();
                try {
                    // Keeps only the path, so a URL ending /v1/feed?page=2 becomes /v1/feed. If
                    // parsing throws, the full URL stays.
                    requestUrl = Uri.parse(requestUrl).getPath();
                } catch (Throwable ignore) {
                }
                MDLog.i("MOXIE-STATISTIC", "logResponseParseError %s %s", requestUrl, errorMsg);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.putOpt("endpoint", requestUrl);
                    jsonObject.putOpt("errorMessage", errorMsg);
                    jsonObject.putOpt("event", "data_decode_error");
                    jsonObject.putOpt("time", System.currentTimeMillis() / 1000);
                    putCategoryLog("api", jsonObject);
                } catch (JSONException e) {
                }
            }
        };
    }

    public static void putCategoryLog(String category, JSONObject jsonObject) {
        List<JSONObject> list = categoryLogs.get(category);
        if (list == null) {
            list = new ArrayList<>();
            categoryLogs.put(category, list);
        }
        list.add(jsonObject);
        List<JSONObject> logs = categoryLogs.get("api");
        // Uploads at once past 20 categories or when api has entries. Any api put therefore
        // triggers a pass, while other categories wait for the timer or the 21st category.
        if (categoryLogs.size() > 20 || (logs != null && !logs.isEmpty())) {
            MDLog.i("MOXIE-STATISTIC", "putCategoryLog trigger upload", null);
            ThreadUtils.execute(5, () -> {
                uploadCategoryLogs();
            });
        }
    }

    /**
     * Records an api failure under the given event name, which triggers an immediate upload pass;
     * a JSONException drops it silently.
     */
    public static void reportApiError(String requestUrl, String event, String errorMessage) {
        MDLog.i("MOXIE-STATISTIC", "reportApiError %s %s", requestUrl, errorMessage);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("event", event);
            jsonObject.putOpt("errorMessage", errorMessage);
            jsonObject.putOpt("endpoint", requestUrl);
            jsonObject.putOpt("time", System.currentTimeMillis() / 1000);
            putCategoryLog("api", jsonObject);
        } catch (JSONException e) {
        }
    }
}
