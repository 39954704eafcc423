/*
 * Reads and writes the SDK's persistent flags and settings in one SharedPreferences file opened
 * with MODE_MULTI_PROCESS. It holds the native crash flag, referee version, last update time and
 * interval, the uploaded symbol set, locally kept events and per-host referee IP lists. Every
 * write uses commit, which writes synchronously on the calling thread. The preferences are opened
 * when the class first loads, so RifleConfig.context must be set before any method here is called.
 */
package com.mm.rifle;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefStore {

    public static SharedPreferences prefs = RifleConfig.context.getSharedPreferences("pref_rifle_", Context.MODE_MULTI_PROCESS);

    public static boolean isNativeCrashHappened() {
        return prefs.getBoolean("native_crash_happen", false);
    }

    public static void markNativeCrashHappened() {
        prefs.edit().putBoolean("native_crash_happen", true).commit();
    }

    public static void setRefereeVersion(int version) {
        prefs.edit().putInt("referee_version", version).commit();
    }

    public static long getLastUpdateTime() {
        return prefs.getLong("last_update_time", 0);
    }

    public static void setLastUpdateTime(long time) {
        // Zero or negative times are ignored and leave the stored value unchanged;
        // getLastUpdateTime returns 0 until a positive time has been stored.
        if (time <= 0) {
            return;
        }

        prefs.edit().putLong("last_update_time", time).commit();
    }

    public static Set<String> getUploadedSymbols() {
        // Returns null when nothing has been stored.
        return prefs.getStringSet("upload_symbols", null);
    }

    public static void setUploadedSymbols(Set<String> symbols) {
        prefs.edit().putStringSet("upload_symbols", symbols).commit();
    }

    public static void setEventLocal(String events) {

        prefs.edit().putString("event_local", events).commit();
    }

    public static long getRefereeUpdateInterval(long defaultVal) {

        return prefs.getLong("referee_update_interval", defaultVal);
    }

    public static void setRefereeUpdateInterval(long interval) {

        prefs.edit().putLong("referee_update_interval", interval).commit();
    }

    /**
     * Stores the list as JSON array text under referee_http_ip_ followed by the host name; an
     * empty list stores [].
     */
    public static void setRefereeHttpIps(String hostname, List<String> ips) {
        JSONArray array = new JSONArray();
        for (String ip : ips) {
            array.put(ip);
        }

        prefs.edit().putString(CommonUtils.concatString("referee_http_ip_", hostname), array.toString()).commit();
    }

    /**
     * A missing entry defaults to [] and so gives an empty list. If the stored text fails to
     * parse, the error is logged and the entries read before the failure, possibly none, are
     * returned.
     */
    public static List<String> getRefereeHttpIps(String hostname) {

        String ipStr = prefs.getString(CommonUtils.concatString("referee_http_ip_", hostname), new JSONArray().toString());
        List<String> ips = new ArrayList<String>();

        try {
            JSONArray jsonArray = new JSONArray(ipStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                ips.add(jsonArray.getString(i));
            }

        } catch (JSONException e) {
            Logger.printError("Rifle", e);
        }

        return ips;
    }

    public static String getEventLocal() {

        return prefs.getString("event_local", null);
    }

}
