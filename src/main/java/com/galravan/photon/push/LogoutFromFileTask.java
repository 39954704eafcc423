/*
 * Retries a logout stored in the file at PushApi.logoutFilePath, whose comma-separated content
 * gives the token first and the app id second, for example "t1,a1". The file is deleted only when
 * the server answers with ec 0, so a failed retry leaves it for a later run.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.PushFileUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 从持久文件中读取未成功的请求并重试
 */
public final class LogoutFromFileTask implements Runnable {


    @Override
    public final void run() {
        try {
            File file = new File(PushApi.logoutFilePath);
            String[] caches = PushFileUtil.readFile(file).split(",");
            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("token", caches[0]);
            params.put("app_id", caches[1]);
            String response = PushApi.request("logout", params);
            JSONObject jo = new JSONObject(response);
            // The default of -1 makes a response without ec count as a failure.
            int ec = jo.optInt("ec", -1);
            if (ec == 0) {
                PushFileUtil.deleteFile(file);
            }
            MDLog.e("MoPush-API", "logoutFromFile 成功", null);
        } catch (Exception e) {
            MDLog.printErrStackTrace("MoPush-API", e);
        }
    }
}
