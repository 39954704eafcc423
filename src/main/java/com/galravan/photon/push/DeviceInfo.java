/*
 * Reads and writes the push SDK's values in one private preferences file reached through
 * AppInfo.context, which must be set before any method here is used. Lists are stored as
 * comma-joined strings and split back with empty items dropped, so an empty stored value reads as
 * an empty list. The channel id lasts across runs, while the session id is new in each process.
 */
package com.galravan.photon.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galravan.photon.push.util.AppInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * What the push SDK keeps on this device: its preferences, the channel id, the access-point and
 * host lists.
 */
public final class DeviceInfo {

    private static final String SESSION_ID = UUID.randomUUID().toString();

    public static SharedPreferences getPreferences() {
        return AppInfo.context.getSharedPreferences("photon_push", Context.MODE_PRIVATE);
    }

    /**
     * This device's push channel id, made once and kept.
     */
    public static synchronized String getChannelId() {
        String channelId = getPreferences().getString("p_channel_id", null);
        // Made and stored under the lock, so two first calls cannot each create a different id.
        // The id is a UUID without its dashes, 32 hex characters.
        if (TextUtils.isEmpty(channelId)) {
            channelId = UUID.randomUUID().toString().replace("-", "");
            getPreferences().edit().putString("p_channel_id", channelId).commit();
        }
        return channelId;
    }

    /** One id for this process's statistics uploads. */
    public static String getSessionId() {
        return SESSION_ID;
    }

    public static List<ApAddress> loadApList() {
        List<ApAddress> list = new ArrayList<>();
        for (String item : split(getPreferences().getString("p_ap_address_list", ""))) {
            // Split at the last colon, so a host that itself holds colons keeps them. colon > 0
            // rejects entries with no host, and an entry whose port is not a number is skipped.
            int colon = item.lastIndexOf(':');
            if (colon > 0) {
                try {
                    list.add(new ApAddress(item.substring(0, colon), Integer.parseInt(item.substring(colon + 1))));
                } catch (NumberFormatException ignored) {
                    // a broken entry is skipped
                }
            }
        }
        return list;
    }

    public static void saveApList(Collection<ApAddress> apList) {
        // Each address is joined in its toString form, host:port.
        getPreferences().edit().putString("p_ap_address_list", TextUtils.join(",", apList)).commit();
    }

    public static List<String> loadHosts(String hostname) {
        return split(getPreferences().getString("p_hosts_" + hostname, ""));
    }

    public static void saveHosts(String hostname, Collection<String> hosts) {
        getPreferences().edit().putString("p_hosts_" + hostname, TextUtils.join(",", hosts)).commit();
    }

    private static List<String> split(String value) {
        List<String> list = new ArrayList<>();
        for (String item : value.split(",")) {
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }
}
