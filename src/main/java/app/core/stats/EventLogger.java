/*
 * Buffers analytics events in memory and sends them as one batch through HomeApi.reportMetaLog.
 * putEventLog adds records and may queue EventFlushTask, and scheduleEventUploads adds a timer
 * through EventUploadScheduleTask. uploadEventLog serialises every record, clears the list and
 * sends. The uploading flag, reset by EventUploadSubscriber, blocks overlapping batches.
 */
package app.core.stats;

import android.text.TextUtils;

import app.fusion.clip.StatisticEvent;
import app.home.api.HomeApi;
import app.storage.lifecycle.AppStateHolder;
import app.util.CommonUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.radar.core.api.ApiRequests;
import app.net.ApiClient;
import com.tellavo.zao.account.AccountManager;
import com.mm.mmutil.task.ThreadUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventLogger {
    /**
     * Copy-on-write, so iteration during an upload sees a snapshot while other threads add
     * records.
     */
    public static final List<StatisticEvent> eventRecords = new CopyOnWriteArrayList<>();
    public static volatile boolean uploading;

    public static void triggerEventUpload() {
        ThreadUtils.execute(5, new EventFlushTask());
    }

    public static boolean setUploading(boolean isUploading) {
        uploading = isUploading;
        return isUploading;
    }

    public static void scheduleEventUploads() {
        // Timer runs are measured in minutes, so events flush even when no put reaches the
        // threshold.
        ThreadUtils.scheduleAtFixedRate(5, new EventUploadScheduleTask(), 1, 2, TimeUnit.MINUTES);
    }

    public static void putEventLog(String eventId, Map<String, Object> map, boolean immediatelyUpload) {
        StatisticEvent statisticEvent = new StatisticEvent(eventId, map, immediatelyUpload);
        MDLog.i("MOXIE-EVENT-SERVER-STATISTIC",
                CommonUtils.newBuilderString("putEventLog  eventId:")
                        .append(statisticEvent.eventId)
                        .append(", eventRecords.size:")
                        .append(eventRecords.size())
                        .toString(),
                null);
        eventRecords.add(statisticEvent);
        // Flushes on the 11th buffered record, or at once for an event flagged immediatelyUpload.
        if (eventRecords.size() > 10 || statisticEvent.immediatelyUpload) {
            MDLog.i("MOXIE-EVENT-SERVER-STATISTIC", "putEventLog trigger upload", null);
            ThreadUtils.execute(5, new EventFlushTask());
        }
    }

    public static void uploadEventLog() {
        // 全局后台上报日志
        if (!AccountManager.instance().isLogin() || uploading || !AppStateHolder.appForeground) {
            return;
        }

        if (eventRecords.isEmpty()) {
            return;
        }

        JSONArray reportData = new JSONArray();
        // Each record becomes key, an optional param and ts. Param is added only for a non-empty
        // map, and a record that throws during conversion is logged and skipped.
        for (StatisticEvent event : eventRecords) {
            try {
                JSONObject logData = new JSONObject();
                logData.put("key", event.eventId);
                Map<String, Object> map = event.map;
                if (map != null && map.size() > 0) {
                    logData.put("param", new JSONObject(event.map));
                }
                // ts is the batch's send time in seconds, shared by all records, not the time each
                // event was put.
                logData.put("ts", System.currentTimeMillis() / 1000);
                reportData.put(logData);
            } catch (Exception e) {
                MDLog.printErrStackTrace("MOXIE-EVENT-SERVER-STATISTIC", e);
            }
        }
        String requestData = null;
        if (reportData.length() > 0) {
            requestData = reportData.toString();
        }
        // Clears before sending, so a failed request does not resend these records.
        eventRecords.clear();
        if (TextUtils.isEmpty(requestData)) {
            MDLog.i("MOXIE-EVENT-SERVER-STATISTIC", "uploadEventLog: log is empty", null);
            return;
        }
        uploading = true;
        MDLog.i("MOXIE-EVENT-SERVER-STATISTIC", "uploadEventLog: %s", requestData);
        ApiRequests.send(ApiClient.create(HomeApi.class).reportMetaLog(requestData), new EventUploadSubscriber());
    }
}
