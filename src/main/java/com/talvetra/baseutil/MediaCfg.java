/*
 * Keeps the SDK's identity strings and fetches a remote media configuration, turning it into
 * frame-drop, beauty, logging and retry parameters. initConfig stores the ids, builds the sorted
 * list of signed form keys, starts the HttpUtils handler thread and posts a signed form request.
 * httpCallback then runs parseJson on an OkHttp thread, which overwrites the public policy fields
 * and reports a status to configCallback. Other classes read the fields through the getters,
 * HttpUtils among them for its retry limit and interval. uninit resets the identity strings,
 * clears the key list and stops the HttpUtils thread.
 */
package com.talvetra.baseutil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaCfg {

    public static final String TAG = "MediaCfg";

    private static class Sigleton {
        public static MediaCfg sInstance = new MediaCfg();
    }

    public static MediaCfg getInstance() {
        return Sigleton.sInstance;
    }

    /**
     * Holds the form keys in the order they are signed and sent; mediaConfigParamsMap holds each
     * key's current value.
     */
    public List<String> mediaConfig = new ArrayList<>();
    public ConcurrentHashMap<String, String> mediaConfigParamsMap = new ConcurrentHashMap<>();
    /**
     * Each starts as "" and uninit sets it back to "".
     */
    public String appid, secretKey, userid, roomid, provider, sdkVersion, guestRoomid, guestProvider, guestBusinessType, patch, businessType, appVer;

    /**
     * These are ids for set and get; APPID and USERID change nothing in set and read as "" in get.
     */
    public static final int APPID = 0x1000;
    public static final int USERID = 0x1001;
    public static final int ROOMID = 0x1002;
    public static final int PROVIDER = 0x1003;
    public static final int BUSINESSTYPE = 0x1004;
    public static final int APPVERSION = 0x1005;
    public static final int PATCH = 0x1006;
    public static final int SDKVER = 0x1007;
    public static final int GUESTROOMID = 0x1008;
    public static final int GUESTPROVIDER = 0x1009;
    public static final int GUESTBUSINESSTYPE = 0x100A;

    private MediaCfg() {
        appid = "";
        secretKey = "";
        userid = "";
        roomid = "";
        provider = "";
        sdkVersion = "";
        guestRoomid = "";
        guestProvider = "";
        guestBusinessType = "";
        patch = "";
        businessType = "";
        appVer = "";
    }

    /**
     * Reached only through initConfig. A ConcurrentHashMap rejects null values, so a null appid,
     * secret or userid throws here. Each call appends the seven keys again, so the list holds each
     * key once only when uninit cleared it before.
     */
    private void init(String appid, String secretKey, String userid) {
        this.appid = appid;
        this.secretKey = secretKey;
        this.userid = userid;

        mediaConfigParamsMap.put("appid", this.appid);
        mediaConfigParamsMap.put("secret", this.secretKey);
        // net is read once here, so the map keeps this value until init runs again.
        mediaConfigParamsMap.put("net", MediaStatisticModel.getInstance().getWifiOrOther());
        mediaConfigParamsMap.put("userid", this.userid);
        // The map keeps roomid as it is now, which is "" unless updateConfig ran first; a later
        // set of ROOMID changes only the field.
        mediaConfigParamsMap.put("roomid", this.roomid);

        mediaConfig.add("appid");
        mediaConfig.add("secret");
        mediaConfig.add("net");
        mediaConfig.add("userid");
        mediaConfig.add("random");
        mediaConfig.add("time");
        mediaConfig.add("roomid");

        // Alphabetical order gives appid, net, random, roomid, secret, time, userid, which is both
        // the form order and the signing order.
        Collections.sort(mediaConfig);
        // Starts the HttpUtils thread, so failed log posts can be queued for retry from now on.
        HttpUtils.getInstance().init();
    }

    /**
     * Status is 0 when the config was accepted and 1 when the reply lacked em OK or data. It is -1
     * on a network failure and the HTTP code for a non-2xx reply.
     */
    public interface ConfigCallback {
        void onResponse(long status, String message);
    }


    public ConfigCallback configCallback = null;





    /**
     * random and time are refreshed on each call, so every request carries a new signature.
     */
    private Request getRequest() {
        mediaConfigParamsMap.put("random", String.valueOf(MediaLogsTools.getRandomNumber()));
        // The value is in seconds, not milliseconds: 12345678 ms becomes "12345".
        mediaConfigParamsMap.put("time", String.valueOf(System.currentTimeMillis()/1000));

        StringBuilder sb = new StringBuilder();
        FormBody.Builder builder = new FormBody.Builder();
        String key = "", value = "";
        for(int i = 0; i < mediaConfig.size(); i ++) {
            key = mediaConfig.get(i);
            value = mediaConfigParamsMap.get(key);
            System.out.println(key+":"+("secret".equals(key) ? "***" : value));
            // The secret's value is part of the signed string but is never added to the form. With
            // values a, n, r, o, s, t, u in key order, the signed string is "anrostu".
            sb.append(value);
            if(!"secret".equals(key)) {
                builder.add(key, value);
            }
        }
        builder.add("sign", MediaLogsTools.md5(sb.toString()));
        return new Request.Builder()
                .url("https://schedule-media.example/api/media/config")
                .post(builder.build())
                .addHeader("User-Agent", MediaLogsTools.getUserAgent())
                .addHeader("Content-Encoding", "gzip")
                .build();
    }

    /**
     * This runs on an OkHttp thread, so configCallback is called there too, not on the caller's
     * thread.
     */
    public Callback httpCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            DebugLog.d(TAG, "onFailure: ");
            if(configCallback != null) configCallback.onResponse(-1, "onFailure");
            e.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if(response.isSuccessful()) {
                // string() reads the whole body; it is closed below on both branches.
                String jsonStr = response.body().string();
                parseJson(jsonStr);
            } else {
                if(configCallback != null) configCallback.onResponse(response.code(), "notSuccessful");
                DebugLog.d(TAG, "isSuccessful: NOT");
            }
            if(response.body() != null) response.body().close();
        }
    };

    /**
     * Without init the key list is empty, so the loop adds nothing and the form carries only sign.
     */
    public void getMediaConfig() {
        HttpUtils.getInstance().post(getRequest(), httpCallback);
    }

    /**
     * These defaults hold until a config reply overwrites them.
     */
    public int policyDropFrameEnable = 0;
    public int policyDropFrameBaseMarker = 2000;
    public int policyDropFrameHighMarker = 10000;
    public int policyVideoDynamicScaling = 0;
    public int policyBufferCheckCount = 5;
    public int levelChangeMax = 5;
    public int levelChangeScaling = 6;

    /**
     * Volatile because parseJson sets it on an OkHttp thread while other threads read it.
     */
    public volatile boolean isInited = false;

    public boolean isInited() {
        return isInited;
    }

    private void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            DebugLog.d(TAG, jsonObject.toString());
            if(jsonObject.has("em") && "OK".equals(jsonObject.optString("em")) && jsonObject.has("data")) {
                // isInited and the success status are set before any field below is parsed, so
                // configCallback can run while the old policy values are still in place.
                isInited = true;
                postMessage(0, "isSuccessful");
                JSONObject data = jsonObject.optJSONObject("data");
                DebugLog.d(TAG, "data " + data.toString());
                if(data.has("push_config")) {
                    JSONObject push_config = data.optJSONObject("push_config");
                    if(push_config != null && push_config.has("push_drop")) {
                        JSONArray push_drop = push_config.optJSONArray("push_drop");

                        // Index 3 is skipped, and optInt gives 0 for a missing or non-numeric
                        // entry. A three-element array therefore sets the fields from index 4 on
                        // to 0 rather than keeping their defaults.
                        policyDropFrameEnable = push_drop.optInt(0);
                        policyDropFrameBaseMarker = push_drop.optInt(1);
                        policyDropFrameHighMarker = push_drop.optInt(2);
                        policyVideoDynamicScaling = push_drop.optInt(4);
                        policyBufferCheckCount = push_drop.optInt(5);
                        levelChangeMax = push_drop.optInt(6);
                        levelChangeScaling = push_drop.optInt(7);

                        DebugLog.d(TAG, "push_drop: " + policyDropFrameEnable + " / "
                                + policyDropFrameBaseMarker + "/"
                                + policyDropFrameHighMarker + "/"
                                + policyVideoDynamicScaling + "/"
                                + policyBufferCheckCount + "/"
                                + levelChangeMax + "/"
                                + levelChangeScaling);
                    }

                    if(push_config != null && push_config.has("beauty_config")) {
                        JSONArray beauty_config = push_config.optJSONArray("beauty_config");
                        // Here each missing entry falls back to the given default, unlike
                        // push_drop.
                        int use_new_whiten = beauty_config.optInt(0, 0);
                        int usm_on = beauty_config.optInt(1, 0);
                        int usm_sharp = beauty_config.optInt(2, 7);
                        int usm_sat = beauty_config.optInt(3, 110);
                        int push_resize_on = beauty_config.optInt(4, 0);
                        int face_skip = beauty_config.optInt(5, 1);

                        MediaConfigsForIJK.getInstance().setUseNewWhiten(use_new_whiten);
                        MediaConfigsForIJK.getInstance().setUsmEnable(usm_on);
                        // Percent values become fractions: the default 7 gives 0.07 and 110 gives
                        // 1.1.
                        MediaConfigsForIJK.getInstance().setUsmValueSharp((float)usm_sharp / 100f);
                        MediaConfigsForIJK.getInstance().setUsmValueSaturation((float)usm_sat / 100f);
                        MediaConfigsForIJK.getInstance().setFaceSkip(face_skip);
                    }
                }

                if(data.has("log_config")) {
                    JSONObject log_config = data.optJSONObject("log_config");
                    // Each of the three arrays is optional; an absent one leaves its fields as
                    // they were.
                    JSONArray push_log = log_config.optJSONArray("push");
                    JSONArray pull_log = log_config.optJSONArray("pull");
                    JSONArray comm_log = log_config.optJSONArray("comm");

                    if(push_log != null) {
                        // Fallbacks match the fields' initial values, so an entry missing from a
                        // present array restores the default rather than keeping an earlier
                        // reply's value.
                        pushWatchPackageSize = push_log.optInt(0, 6);
                        pushWatchInterval = push_log.optInt(1, 5000);
                        DebugLog.d(TAG, "push_log: " + push_log.toString());
                    }
                    if(pull_log != null) {
                        pullWatchPackageSize = pull_log.optInt(0, 6);
                        pullWatchInterval = pull_log.optInt(1, 60000);
                    }
                    if(comm_log != null) {
                        enableHttpLog = comm_log.optInt(0, 0);
                        // HttpUtils reads these on every queued failure and every resend tick, so
                        // a new reply changes retry behavior at once.
                        retryListSize = comm_log.optInt(1, 20);
                        retryInterval = comm_log.optInt(2, 5000);
                    }

                    DebugLog.d(TAG, "push: " + pushWatchPackageSize + " / " + pushWatchInterval);
                    DebugLog.d(TAG, "pull: " + pullWatchPackageSize + " / " + pullWatchInterval);
                    DebugLog.d(TAG, "comm: " + enableHttpLog + " / " + retryListSize + "/" + retryInterval);
                }

                if(data.has("pull_config")) {
                    JSONObject pull_config = data.optJSONObject("pull_config");
                    // Kept as raw JSON text for getPullConfig; its contents are not checked here.
                    pullConfig = pull_config.toString();
                    DebugLog.d(TAG, "pull_config: " + pullConfig);
                }

            } else {
                postMessage(1, "no json data");
            }
        } catch (JSONException e) {
            // malformed config is ignored
        }
    }

    /**
     * Does nothing when no callback is set, as after uninit.
     */
    private void postMessage(long status, String message) {
        if(configCallback != null) configCallback.onResponse(status, message);
    }

    public int getPolicyDropFrameEnable() {
        return policyDropFrameEnable;
    }

    public int getPolicyDropFrameBaseMarker() {
        return policyDropFrameBaseMarker;
    }

    public int getPolicyDropFrameHighMarker() {
        return policyDropFrameHighMarker;
    }

    public int getPolicyBufferCheckCount() {
        return policyBufferCheckCount;
    }

    public int getPolicyVideoDynamicScaling() {
        return policyVideoDynamicScaling;
    }

    public int getLevelChangeMax() {
        return levelChangeMax;
    }

    public int getLevelChangeScaling() {
        return levelChangeScaling;
    }

    /**
     * Logging and retry settings, overwritten by a log_config reply.
     */
    public int pushWatchPackageSize = 6;
    public int pushWatchInterval = 5000;
    public int pullWatchPackageSize = 6;
    public int pullWatchInterval = 60 * 1000;
    public int enableHttpLog = 0;
    public int retryListSize = 20;
    public int retryInterval = 5000;

    public int getPushWatchInterval() {
        return pushWatchInterval;
    }

    public int getPullWatchInterval() {
        return pullWatchInterval;
    }

    public int getPullWatchPackageSize() {
        return pullWatchPackageSize;
    }

    public int getPushWatchPackageSize() {
        return pushWatchPackageSize;
    }

    /**
     * Only exactly 1 enables; 0, 2 or any other value reads as false.
     */
    public boolean getEnableHttpLog() {
        return enableHttpLog == 1;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public int getRetryListSize() {
        return retryListSize;
    }

    public String getAppid() {
        return appid;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getUserid() {
        return userid;
    }

    /**
     * Stores one of nine string fields by id; USERID, APPID and unknown ids are ignored, so userid
     * is set only through initConfig.
     */
    public void set(int resId, String value) {
        switch (resId) {
            case USERID: {

            } break;
            case ROOMID: {
                roomid = value;
            } break;
            case PROVIDER: {
                provider = value;
            } break;
            case GUESTROOMID: {
                guestRoomid = value;
            } break;
            case GUESTPROVIDER: {
                guestProvider = value;
            } break;
            case SDKVER: {
                sdkVersion = value;
            } break;
            case GUESTBUSINESSTYPE: {
                guestBusinessType = value;
            } break;
            case PATCH: {
                patch = value;
            } break;
            case BUSINESSTYPE: {
                businessType = value;
            } break;
            case APPVERSION: {
                appVer = value;
            } break;
        }
    }

    /**
     * Returns "" for USERID, APPID and any id that set does not store.
     */
    public String get(int resId) {
        switch (resId) {
            case USERID: {

            } break;
            case ROOMID: {
                return roomid;
            }
            case PROVIDER: {
                return provider;
            }
            case GUESTROOMID: {
                return guestRoomid;
            }
            case GUESTPROVIDER: {
                return guestProvider;
            }
            case SDKVER: {
                return sdkVersion;
            }
            case GUESTBUSINESSTYPE: {
                return guestBusinessType;
            }
            case PATCH: {
                return patch;
            }
            case BUSINESSTYPE: {
                return businessType;
            }
            case APPVERSION: {
                return appVer;
            }
        }
        return "";
    }

    /**
     * Clearing the key list lets the next init rebuild it without duplicates. Nulling
     * configCallback keeps a reply still in flight from reporting to the old caller.
     */
    public void uninit() {
        isInited = false;
        mediaConfigParamsMap.clear();
        mediaConfig.clear();
        HttpUtils.getInstance().uninit();

        appid = "";
        secretKey = "";
        userid = "";
        roomid = "";
        provider = "";
        sdkVersion = "";
        guestRoomid = "";
        guestProvider = "";
        guestBusinessType = "";
        patch = "";
        businessType = "";
        appVer = "";
        configCallback = null;
    }

    /**
     * Order matters: the ids and keys must be in place before getRequest signs them.
     * configCallback is set before the post so the asynchronous reply can reach it.
     */
    public void initConfig(String appid, String secretKey, String userid, String appVersion, String patch, String sdkVersion, ConfigCallback configCallback) {
        Sigleton.sInstance.init(appid, secretKey, userid);

        Sigleton.sInstance.set(MediaCfg.APPVERSION, appVersion);
        Sigleton.sInstance.set(MediaCfg.PATCH, patch);
        Sigleton.sInstance.set(MediaCfg.SDKVER, sdkVersion);

        this.configCallback = configCallback;
        Sigleton.sInstance.getMediaConfig();
    }

    /**
     * Only the fields change; the roomid signed in config requests stays the value captured when
     * init ran.
     */
    public void updateConfig(String roomid, String provider, String businessType) {
        Sigleton.sInstance.set(MediaCfg.ROOMID, roomid);
        Sigleton.sInstance.set(MediaCfg.PROVIDER, provider);
        Sigleton.sInstance.set(MediaCfg.BUSINESSTYPE, businessType);
    }

    public void updateGuestConfig(String guestRoomid , String guestProvider , String guestBusinessType) {
        Sigleton.sInstance.set(MediaCfg.GUESTROOMID, guestRoomid);
        Sigleton.sInstance.set(MediaCfg.GUESTPROVIDER, guestProvider);
        Sigleton.sInstance.set(MediaCfg.GUESTBUSINESSTYPE, guestBusinessType);
    }

    /**
     * Empty until a reply carrying pull_config arrives; uninit does not clear it.
     */
    public String pullConfig = "";

    public String getPullConfig() {
        return pullConfig;
    }
}
