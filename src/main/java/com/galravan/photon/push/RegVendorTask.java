/*
 * Registers a third-party vendor push token with the server unless VendorRegistry reports that
 * this token, app id, vendor type and vendor token need no registration. In that case run returns
 * without a request or any onResult call. Otherwise it posts the four values to "regvendor", saves
 * them on ec 0, and reports through onResult with 4 as the first argument.
 */
package com.galravan.photon.push;

import com.galravan.mdlog.MDLog;

import java.util.HashMap;

import org.json.JSONObject;

public final class RegVendorTask implements Runnable {
    public String token;
    public String appId;
    public String vendorType;
    public String vendorToken;

    public RegVendorTask(String token, String appId, String vendorType, String vendorToken) {
        this.token = token;
        this.appId = appId;
        this.vendorType = vendorType;
        this.vendorToken = vendorToken;
    }

    @Override
    public final void run() {
        try {
            // 检查当前是否需要添加第三方厂商推送注册
            boolean needsReg = VendorRegistry.needsRegistration(token, appId, vendorType, vendorToken);
            if (!needsReg) {
                return;
            }

            HashMap<String, String> params = new HashMap<String, String>(3);
            params.put("token", token);
            params.put("app_id", appId);
            params.put("vendor_token", vendorToken);
            params.put("vendor_type", vendorType);
            String response = PushApi.request("regvendor", params);
            // optInt returns 0 when ec is absent, so such a response is saved as a success.
            JSONObject jo = new JSONObject(response);
            // The vendor is recorded only when ec is zero, so later
            // calls with the same values are skipped.
            if (jo.optInt("ec") == 0) {
                VendorRegistry.saveVendor(token, appId, vendorType, vendorToken);
            }
            PhotonPushManager.getInstance().onResult(
                    4,
                    jo.optInt("ec"),
                    jo.optString("em")
            );
        } catch (Exception e) {
            // Any failure, including a response that is not JSON, reports ec -1 and leaves
            // VendorRegistry unchanged.
            MDLog.printErrStackTrace("MoPush-API", e);
            PhotonPushManager.getInstance().onResult(
                    4,
                    -1,
                    "异常：" + e.getMessage()
            );
        }
    }
}
