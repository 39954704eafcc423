/*
 * One push notification as plain data, built from the push JSON by fromJson and Serializable so it
 * can ride in an intent extra, as logPushClick reads it back. The opt getters make every field
 * optional: missing strings become "", missing numbers 0 and a missing data object leaves data
 * null, so only malformed JSON throws.
 */
package com.galravan.photon.push.notification;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * One push notification: what it shows, whom it is for and what a click on it does
 * (actionType 1 opens the app, 2 starts the intent URI in action, 3 views the URL in action).
 */
public class MoNotify implements Serializable {

    public String id;
    public String type;
    public String title;
    public String desc;
    public String icon;
    public String action;
    public int actionType;
    public String toPkg;
    public String channelId;
    public long time;
    // 1 shows the notification beside the others instead of replacing the one of its type
    public int multi;
    public HashMap<String, String> data;

    /**
     * A missing key never gives null: id "" or actionType 0 (none of the three click actions) are
     * possible results and callers must check for them.
     */
    public static MoNotify fromJson(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        MoNotify notify = new MoNotify();
        notify.id = jo.optString("id");
        notify.type = jo.optString("type");
        notify.title = jo.optString("title");
        notify.desc = jo.optString("desc");
        notify.icon = jo.optString("icon");
        notify.action = jo.optString("action");
        notify.actionType = jo.optInt("actionType");
        notify.toPkg = jo.optString("toPkg");
        notify.channelId = jo.optString("channelId");
        notify.time = jo.optLong("time");
        notify.multi = jo.optInt("multi");
        JSONObject data = jo.optJSONObject("data");
        if (data != null) {
            // Each value is read with optString, so nested objects or numbers inside data are
            // stored as their string form.
            notify.data = new HashMap<>();
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                notify.data.put(key, data.optString(key));
            }
        }
        return notify;
    }

    @Override
    public String toString() {
        return "MoNotify{id=" + id + ", type=" + type + ", title=" + title + ", toPkg=" + toPkg
                + ", action=" + action + "}";
    }
}
