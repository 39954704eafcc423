/*
 * Sends one alias-binding request built from the four fields and reports the outcome through
 * PhotonPushManager.onResult with 1 as the first argument, on success and on failure alike. The
 * token, app id and alias are always sent, while sn is added only when it is non-empty; a
 * non-empty alias is then recorded in AliasCache.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 绑定Alias
 */
public final class AliasTask implements Runnable {
    public String token;
    public String appId;
    public String alias;
    public String sn;

    public AliasTask(String token, String appId, String alias, String sn) {
        this.token = token;
        this.appId = appId;
        this.alias = alias;
        this.sn = sn;
    }

    @Override
    public final void run() {
        try {
            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("token", token);
            params.put("app_id", appId);
            params.put("alias", alias);
            if (!TextUtils.isEmpty(sn)) {
                params.put("sn", sn);
            }

            String response = PushApi.request("alias", params);
            JSONObject jo = new JSONObject(response);
            // optInt yields 0 and optString an empty string when the key is missing from the
            // response.
            PhotonPushManager.getInstance().onResult(
                    1,
                    jo.optInt("ec"),
                    jo.optString("em")
            );
            // Runs after any response that parses as JSON, whatever ec it carries.
            if (!TextUtils.isEmpty(alias)) {
                AliasCache.addAlias(alias);
            }
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            PhotonPushManager.getInstance().onResult(
                    1,
                    -1,
                    "异常：" + e.getMessage()
            );
        }
    }
}
