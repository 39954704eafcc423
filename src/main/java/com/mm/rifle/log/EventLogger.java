/*
 * Collects diagnostic events as JSON objects, buffering most of them in memory and sending a few
 * at once. Each record method starts from createBaseEvent, which stamps app, user, device and
 * timing fields, then adds its own fields. recordAppEvent, recordAbort, recordUploadResult and
 * recordUploadResponse queue through addEvent, while recordEmptyDir and recordStackFileSize call
 * CosmosUploader.logEvent directly. uploadPendingEvents swaps the buffer out and sends it as one
 * batch, saving it to PrefStore if the send fails; onAppEnter later resends that saved batch on a
 * pool thread and clears it.
 */
package com.mm.rifle.log;

import android.text.TextUtils;

import com.mm.rifle.CosmosUploader;
import com.mm.rifle.CrashContext;
import com.mm.rifle.Logger;
import com.mm.rifle.PageTracker;
import com.mm.rifle.PrefStore;
import com.mm.rifle.RifleConfig;
import com.mm.rifle.ThreadPoolHelper;
import com.mm.rifle.http.Response2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventLogger implements PageTracker.AppStateListener {

    private static final String TAG = "Rifle";

    //是否正在重发本地事件数据
    public boolean uploading = false;
    /**
     * Guarded by the instance monitor: addEvent appends and takePendingEvents replaces it, both
     * synchronized.
     */
    public JSONArray pendingEvents = new JSONArray();

    public EventLogger() {
    }

    public static EventLogger getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void onAppEnter() {
        if (uploading) {
            return;
        }
        //重发本地事件
        uploading = true;
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The stored value is the batch string saved by uploadPendingEvents, and an empty
                // string means nothing to resend. The slot is cleared whatever logEventBatch
                // returns.
                String data = PrefStore.getEventLocal();
                if (data != null && !data.equals("")) {
                    Logger.debug(TAG, "upload local event data: %s", data);
                    CosmosUploader.logEventBatch(data);
                    PrefStore.setEventLocal("");
                }
            }
        });

    }

    @Override
    public void onAppExit() {
        // Do nothing
    }

    /**
     * Swapping in a fresh array means events added during an upload land in the next batch rather
     * than being sent twice.
     */
    public final synchronized JSONArray takePendingEvents() {
        JSONArray tmp = pendingEvents;
        pendingEvents = new JSONArray();
        return tmp;
    }

    public void uploadPendingEvents() {
        // An empty buffer still becomes "[]" and is sent.
        String data = takePendingEvents().toString();
        boolean success = CosmosUploader.logEventBatch(data);
        if (!success) {
            Logger.debug(TAG, "upload event failed, save to local");
            // The whole batch string is kept so onAppEnter can resend it on the next app entry.
            PrefStore.setEventLocal(data);
        }
    }

    public final synchronized void addEvent(JSONObject json) {
        pendingEvents.put(json);
    }

    public void recordAppEvent() {
        // Carries only the base fields, with appLogType 3.
        JSONObject json = createBaseEvent(3);
        addEvent(json);
    }

    public void recordAbort(int type, String msg) {
        // Shares appLogType 1 with the upload records; the uploaded value (2 here, 1 and 0 in the
        // two upload methods) tells them apart. If any put throws, the event is dropped rather
        // than queued.
        JSONObject json = createBaseEvent(1);
        try {
            json.put("logType", 1);
            json.put("abortType", type);
            json.put("uploaded", 2);
            if (msg != null) {
                json.put("msg", msg);
            }
            addEvent(json);
        } catch (JSONException ex) {
            Logger.printError(TAG, ex);
        }
    }

    public void recordEmptyDir(int type) {
        // Sent at once through logEvent rather than buffered; after a JSON failure the base event
        // is still sent, without emptyDirType.
        JSONObject json = createBaseEvent(4);
        try {
            json.put("emptyDirType", type);
        } catch (JSONException ex) {
            Logger.printError(TAG, ex);
        }
        CosmosUploader.logEvent(json);
    }

    public void recordUploadResult(boolean isAppHandled, long zipLength) {
        JSONObject json = createBaseEvent(1);
        try {
            json.put("uploaded", 1);
            // uploadType stores isAppHandled as 1 (true) or 2 (false), and zipLength goes under
            // the key crcCode.
            json.put("uploadType", isAppHandled ? 1 : 2);
            json.put("crcCode", zipLength);
            addEvent(json);
        } catch (JSONException ex) {
            Logger.printError(TAG, ex);
        }
    }

    public void recordUploadResponse(Response2 response, boolean isAppHandled, long zipLength, String failReason) {
        JSONObject json = createBaseEvent(1);
        try {
            json.put("uploaded", 0);
            json.put("uploadType", isAppHandled ? 1 : 2);
            json.put("crcCode", zipLength);
            json.put("zipContent", failReason);
            // Response fields are added only for a successful response with a body. A body that is
            // not JSON, or lacks code or message, is logged and the event is still queued; if only
            // message is missing, responseCode has already been added.
            if (response != null && response.isSuccessful() && !TextUtils.isEmpty(response.getResponseStr())) {
                String responseStr = response.getResponseStr();
                try {
                    JSONObject responseJson = new JSONObject(responseStr);
                    int responseCode = responseJson.getInt("code");
                    json.put("responseCode", responseCode);
                    String message = responseJson.getString("message");
                    json.put("responseMessage", message);
                } catch (JSONException ex) {
                    Logger.printError(TAG, ex);
                }
            }
            addEvent(json);
        } catch (JSONException ex) {
            Logger.printError(TAG, ex);
        }
    }

    public void recordStackFileSize(long size) {
        JSONObject json = createBaseEvent(2);
        try {
            json.put("stackFileSize", size);
        } catch (JSONException ex) {
            Logger.printError(TAG, ex);
        }
        CosmosUploader.logEvent(json);
    }

    /**
     * Fields that fail to add are skipped and the partial object is returned, so callers get a
     * non-null object. crashTimeMillis is the time the event is built. RifleConfig.settings must
     * be set first, since only JSONException is caught here.
     */
    public static JSONObject createBaseEvent(int appLogType) {
        JSONObject json = new JSONObject();
        CrashContext context = RifleConfig.settings;
        try {
            json.put("appId", RifleConfig.channel);
            json.put("platform", 1);
            json.put("appLogType", appLogType);
            json.put("userId", context.getUserId());
            json.put("startTimeMillis", context.getStartTime());
            json.put("crashTimeMillis", System.currentTimeMillis());
            json.put("appVersion", context.getReport().getAppVersion());
            json.put("sdkVersion", context.getReport().getSdkVersionNumber());
            json.put("sysCode", context.getReport().getSysVerCode());
            json.put("model", context.getReport().getModel());
        } catch (JSONException ex) {
            Logger.printError(TAG, ex);
        }
        return json;
    }

    /**
     * The instance is built on first access to InstanceHolder, which getInstance triggers.
     */
    public static class InstanceHolder {
        public static final EventLogger instance = new EventLogger();

        public static EventLogger getInstance() {
            return instance;
        }
    }

}
