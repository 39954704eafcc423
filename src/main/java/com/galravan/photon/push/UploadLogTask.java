/*
 * Uploads one log entry to a fixed endpoint, wrapping logContent in a single-element JSON array
 * string, so abc becomes ["abc"]. The upload is tried at most twice; errors are logged, and
 * nothing is reported through onResult.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

import java.util.HashMap;

import org.json.JSONArray;

/**
 * 上传日志
 */
public final class UploadLogTask implements Runnable {
    private static final String URL = "https://push-api-log.example/push/log/uploadjson";
    public String token;
    public String appId;
    public String logContent;

    public UploadLogTask(String token, String appId, String logContent) {
        this.token = token;
        this.appId = appId;
        this.logContent = logContent;
    }

    @Override
    public final void run() {
        HashMap<String, String> params = new HashMap<String, String>(3);
        params.put("token", token);
        params.put("app_id", appId);
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(logContent);
        params.put("log_content", jsonArray.toString());
        try {
            PushApi.upload(URL, params);
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            // 失败了再重试一次，再失败就算了
            try {
                // The same params map is reused; a second failure is only logged and the entry is
                // dropped.
                PushApi.upload(URL, params);
            } catch (Exception e2) {
                MDLog.printErrStackTrace("MoPush-API", e2);
            }
        }
    }
}
