/*
 * Fetches an app's configuration by sending its id and mark "1001" to the "config" request,
 * logging the raw reply and returning the string under data.config."1001".
 */
package com.mm.mediasdk;

import com.galravan.mdlog.MDLog;
import com.mm.base.BaseApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoMediaApi extends BaseApi {

    public String getConfig(String appId) throws Exception {

        Map<String, String> params = new HashMap<String, String>(3);
        params.put("curResource", appId);
        params.put("mark", "1001");
        String res = request("config", params);
        MDLog.i(LogTag.API, "getConfig result: %s", res);
        // getJSONObject throws if data or config is missing, while optString returns an empty
        // string when the key is absent.
        res = new JSONObject(res).getJSONObject("data").getJSONObject("config").optString("1001");
        return res;
    }

}
