/*
 * Sends encrypted form POST requests to the video gateway and returns the JSON response with its
 * payload decrypted. request adds the device id, app id and keystore hash to the caller's map,
 * turns the map into JSON and Base64-encodes it. It then encrypts that with a fresh random key and
 * sends the key, itself encrypted, in a second field. When the response has ec equal to 0,
 * data.mzip is decrypted with the same key and written back into data. Any failure is rethrown
 * unchecked through sneakyThrow.
 */
package com.mm.base;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.mm.mdata.MData;
import com.mm.mmutil.Base64;
import com.mm.mmutil.app.AppContext;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 接口基类
 */
public class BaseApi {

    public static final int TIMEOUT_WRITE = 15;  //写入超时时长
    public static final int TIMEOUT_READ = 5;    //读取超时时长

    /**
     * One client shared by every request; write timeout 15 s and read timeout 5 s, while the
     * connect timeout is not set and keeps the library default.
     */
    public static final OkHttpClient client = new OkHttpClient
            .Builder()
            .writeTimeout(TIMEOUT_WRITE, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_READ, TimeUnit.SECONDS)
            .build();

    public static final String API_PREFIX = "https://media-gateway.example/video/index/";
    public static final String LOG_API_PREFIX = "https://media-gateway.example/video/";

    public static final String PARAMS_MZIP = "mzip";
    public static final String PARAMS_MSC = "msc";
    public static final String PARAMS_DEVICE_ID = "deviceId";
    public static final String PARAMS_APP_ID = "appId";
    public static final String PARAMS_DEBUG = "debug";
    public static final String PARAMS_KEYSTORE = "keystoreSha1";

    /**
     * Filled on the first request from MData and reused after that; an empty value causes another
     * lookup on the next call.
     */
    public static String deviceID;

    public static final String DATA = "data";
    public static final String EC = "ec";

    /**
     * Posts to API_PREFIX + action, so action "play" goes to API_PREFIX + "play"; the caller's map
     * is changed in place, and the three added keys replace any caller values under the same
     * names.
     */
    public String request(String action, Map<String, String> map) {
        try {
            if (map == null) {
                map = new HashMap<>(3);
            }

            if (TextUtils.isEmpty(deviceID)) {
                deviceID = MData.getMmuid(AppContext.sContext);
            }

            map.put(PARAMS_DEVICE_ID, deviceID);
            map.put(PARAMS_APP_ID, SDKConfig.sAppId);
            map.put(PARAMS_KEYSTORE, ClientInfo.getKeystoreSha1());

            MDLog.i(LogTag.API, "action: %s request：%s", action, map);
            FormBody.Builder builder = new FormBody.Builder();
            // A new key for each call; the same key decrypts the response below, so it must not be
            // replaced between sending and reading.
            String key = RequestCrypto.randomKey();
            JSONObject jsonObject = new JSONObject();
            for (String k : map.keySet()) {
                jsonObject.put(k, map.get(k));
            }

            // msc holds the random key encrypted by RequestCrypto.encryptKey, then Base64; mzip
            // holds JSON to bytes to Base64, encrypted with that key.
            builder.add(PARAMS_MSC, Base64.encode(RequestCrypto.encryptKey(key.getBytes())));
            builder.add(PARAMS_MZIP, RequestCrypto.getInstance().encrypt(Base64.encode(jsonObject.toString().getBytes()), key));

            Request.Builder requestBuilder = new Request.Builder()
                    .url(API_PREFIX + action)
                    .post(builder.build())
                    .addHeader("User-Agent", ClientInfo.getUserAgent());

            Request request = requestBuilder.build();
            // execute() blocks until the whole body is read, so on Android this method must run
            // off the main thread.
            String result = new String(client.newCall(request).execute().body().bytes(), "UTF-8");
            MDLog.i(LogTag.API, "action: %s response：%s", action, result);
            // For "play" the decrypted payload is parsed as a JSON array; other actions parse it
            // as an object, and only when mzip is non-empty.
            if ("play".equals(action)) {
                JSONObject jsonObject1 = new JSONObject(result);
                // optInt falls back to -1, so a missing ec counts as failure and the raw response
                // is returned as it came.
                if (jsonObject1.optInt(EC, -1) == 0) {
                    String data = jsonObject1.getJSONObject(DATA).optString("mzip");
                    data = RequestCrypto.getInstance().decrypt(data, key);
                    jsonObject1.put(DATA, new JSONArray(data));
                    result = jsonObject1.toString();
                }
            } else {
                JSONObject jsonObject1 = new JSONObject(result);
                if (jsonObject1.optInt(EC, -1) == 0) {
                    String data = jsonObject1.getJSONObject(DATA).optString("mzip");
                    if (!TextUtils.isEmpty(data)) {
                        data = RequestCrypto.getInstance().decrypt(data, key);
                        jsonObject1.put(DATA, new JSONObject(data));
                        result = jsonObject1.toString();
                    }
                }
            }
            return result;
        } catch (Throwable e) {
            // Checked exceptions such as IOException reach the caller without being declared or
            // wrapped.
            throw sneakyThrow(e);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so the cast does no check and the original throwable is thrown
        // as is; the RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
