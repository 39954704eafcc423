/*
 * Keeps the push SDK's process-wide settings in static fields (app id, channel mode, the app's
 * receiver) and a lazily created singleton that holds the vendor push token. Alias binding and
 * vendor registration are handed to TaskExecutor as background tasks keyed by DeviceInfo's channel
 * id. The results of those calls come back through onResult to the receiver's onCommand.
 * Notification clicks become JSON click records that StatisticLogger appends. APP_ID and
 * iconProvider are read when each call is made, so the app sets them first.
 */
package com.galravan.photon.push;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.notification.MoNotify;
import com.galravan.photon.push.statistic.StatisticLogger;
import com.galravan.photon.push.util.TaskExecutor;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The push SDK's entry: the app id, the app's receiver (which also gives the notification icons),
 * alias binding, the results of the push API calls and the vendor push token.
 */
public final class PhotonPushManager {

    private static final String TAG = "MoPush-";

    /**
     * Null until the app sets it; tasks and click records copy whatever value it holds at the time
     * of the call.
     */
    public static String APP_ID;
    // notifications go through channels (Android O and later)
    public static boolean CHANNEL_MODE = true;
    /**
     * Null until the app sets its receiver; onResult and PushDispatcher skip delivery while it is
     * null.
     */
    public static PushMessageReceiver iconProvider;

    /**
     * Volatile so that a thread passing the unlocked check in getInstance sees a fully constructed
     * instance.
     */
    private static volatile PhotonPushManager instance;

    private String thirdPushToken;

    public static PhotonPushManager getInstance() {
        // The first check avoids locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (PhotonPushManager.class) {
                if (instance == null) {
                    instance = new PhotonPushManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the alias to this device's push channel.
     */
    public void setAlias(String alias) {
        TaskExecutor.execute(new AliasTask(DeviceInfo.getChannelId(), APP_ID, alias, null));
    }

    /**
     * The result of a push API call (1 alias, 2 unalias, 4 vendor registration), passed to the
     * app's receiver as a command of the push itself (platform 0).
     */
    public void onResult(int type, int ec, String em) {
        MDLog.i(TAG, "onResult type:%d ec:%d em:%s", type, ec, em);
        if (iconProvider != null) {
            // Platform 0 marks the SDK's own push, the call type becomes the command and em the
            // data; for example onResult(1, 0, "ok") reaches the receiver as onCommand(0, 1,
            // "ok").
            iconProvider.onCommand(0, type, em);
        }
    }

    /**
     * Records a click on a push notification that opened the app (the intent carries the push).
     */
    public void logPushClick(Intent intent) throws Exception {
        MoNotify notify = null;
        // The serialized MoNotify extra wins, and the JSON string is read only without it; with
        // neither, or an empty string, no record is written, and malformed JSON throws out of this
        // method.
        if (intent.hasExtra("key_push_data")) {
            notify = (MoNotify) intent.getSerializableExtra("key_push_data");
        } else {
            String json = intent.getStringExtra("key_push_json_data");
            if (!TextUtils.isEmpty(json)) {
                notify = MoNotify.fromJson(json);
            }
        }
        if (notify == null) {
            return;
        }
        JSONObject jo = new JSONObject();
        jo.put("event", "click");
        jo.put("id", notify.id);
        jo.put("type", notify.type);
        jo.put("app_id", APP_ID);
        jo.put("time", System.currentTimeMillis());
        StatisticLogger.log(jo.toString());
    }

    /**
     * The token lives on the given instance, and onThirdPushRegistered reads it from there, so it
     * must be set on the same manager first.
     */
    public static void setThirdPushToken(PhotonPushManager manager, String token) {
        manager.thirdPushToken = token;
    }

    public static String getThirdPushToken(PhotonPushManager manager) {
        return manager.thirdPushToken;
    }

    /**
     * A vendor push gave its token: registers it with the push server for this device's channel.
     */
    public static void onThirdPushRegistered(PhotonPushManager manager) {
        // A null or empty token means no vendor token was given, so nothing is sent.
        if (TextUtils.isEmpty(manager.thirdPushToken)) {
            return;
        }
        // Locale.ROOT keeps the lower-cased manufacturer the same whatever the device language is.
        TaskExecutor.execute(new RegVendorTask(DeviceInfo.getChannelId(), APP_ID,
                Build.MANUFACTURER.toLowerCase(Locale.ROOT), manager.thirdPushToken));
    }
}
