/*
 * Sends one alias-unbinding request and reports the outcome through onResult with 2 as the first
 * argument. Vendor registrations are cleared first, so they are dropped even if the request fails.
 * When the host cannot be resolved, the request is written to PushApi.unaliasFilePath so
 * UnaliasFromFileTask can retry it; other failures are only logged and reported.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.PushFileUtil;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 解绑Alias
 */
public final class UnaliasTask implements Runnable {
    public String token;
    public String appId;
    public String alias;
    public String sn;

    public UnaliasTask(String token, String appId, String alias, String sn) {
        this.token = token;
        this.appId = appId;
        this.alias = alias;
        this.sn = sn;
    }

    @Override
    public final void run() {
        try {
            // 清空厂商注册的缓存
            VendorRegistry.clearVendors();

            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("token", token);
            params.put("app_id", appId);
            params.put("alias", alias);
            if (!TextUtils.isEmpty(sn)) {
                params.put("sn", sn);
            }

            String response = PushApi.request("unalias", params);
            JSONObject jo = new JSONObject(response);
            // The alias leaves AliasCache once the response parses, whatever ec it carries.
            if (!TextUtils.isEmpty(alias)) {
                AliasCache.removeAlias(alias);
            }
            PhotonPushManager.getInstance().onResult(
                    2,
                    jo.optInt("ec"),
                    jo.optString("em")
            );
        } catch (UnknownHostException e) {
            // This handler must come before the general Exception handler because
            // UnknownHostException is a subclass of it; it is the only path that saves the
            // request.
            MDLog.printErrStackTrace("MoPush-API", e);
            // Nothing is saved without both a token and an alias; the content is comma-joined,
            // with sn last only when present, for example "t1,a1,al" or "t1,a1,al,s1".
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(alias)) {
                try {
                    String content;
                    if (TextUtils.isEmpty(sn)) {
                        content = token + "," + appId + "," + alias;
                    } else {
                        content = token + "," + appId + "," + alias + "," + sn;
                    }
                    // 写入缓存
                    File file = new File(PushApi.unaliasFilePath);
                    PushFileUtil.writeFile(file, content);
                } catch (IOException io) { /* Ignore this exception */ }
            }
            PhotonPushManager.getInstance().onResult(
                    2,
                    -1,
                    "异常：" + e.getMessage()
            );
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
            PhotonPushManager.getInstance().onResult(
                    2,
                    -1,
                    "异常：" + e.getMessage()
            );
        }
    }
}
