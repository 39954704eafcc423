/*
 * Retries an unalias request that UnaliasTask wrote to PushApi.unaliasFilePath as
 * "token,appId,alias" or "token,appId,alias,sn". Only an ec of 0 deletes the file and removes the
 * alias from AliasCache; any other answer or exception keeps both for another attempt.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.PushFileUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 从持久文件中读取未成功的请求并重试，若成功再永久删除
 */
public final class UnaliasFromFileTask implements Runnable {

    @Override
    public final void run() {
        try {
            File file = new File(PushApi.unaliasFilePath);
            String[] caches = PushFileUtil.readFile(file).split(",");
            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("token", caches[0]);
            params.put("app_id", caches[1]);
            params.put("alias", caches[2]);

            // A fourth field exists only when sn was non-empty at write time; for example,
            // "t1,a1,al,s1" gives sn s1.
            if (caches.length > 3) {
                params.put("sn", caches[3]);
            }

            String response = PushApi.request("unalias", params);
            JSONObject jo = new JSONObject(response);
            int ec = jo.optInt("ec", -1);
            // 成功了再删除
            if (ec == 0) {
                PushFileUtil.deleteFile(file);
                AliasCache.removeAlias(caches[2]);
            }
            MDLog.e("MoPush-API", "unAliasFromFile 成功", null);
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
        }
    }
}
