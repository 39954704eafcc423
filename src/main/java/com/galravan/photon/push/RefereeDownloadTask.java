/*
 * Fetches the referee configuration through PushApi and applies it to a RefereeManager. It stores
 * the update time, version and refresh interval in preferences, rebuilds the host lists kept in
 * RefereeManager.hostCache and DeviceInfo, and refills the manager's access-point list with one
 * entry per host and port pair. The manager is updated while its monitor is held, the lock all of
 * its apList methods use, so none of them see the list mid-rebuild. The finally block clears
 * manager.downloading on every exit.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import com.galravan.mdlog.MDLog;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RefereeDownloadTask implements Runnable {

    private static final String TAG = "MoPush-REFEREE";

    /**
     * Manager whose fields this task rewrites and whose monitor guards the update.
     */
    public RefereeManager manager;

    public RefereeDownloadTask(RefereeManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {

            String response = PushApi.requestReferee();
            // Returns early on a null or empty response; the finally block still clears
            // downloading, so a later due check can retry.
            if (TextUtils.isEmpty(response)) {
                MDLog.d(TAG, "referee request failed", null);
                return;
            }
            synchronized (manager) {
                if (!TextUtils.isEmpty(response)) {
                    manager.lastUpdateTime = System.currentTimeMillis();
                    // save last update time
                    DeviceInfo.getPreferences().edit().putLong("p_referee_last_update_time", manager.lastUpdateTime).commit();
                    JSONObject jObject = new JSONObject(response);
                    // save referee version
                    int version = jObject.optInt("version", 0);
                    DeviceInfo.getPreferences().edit().putInt("referee_version", version).commit();

                    // save referee update interval
                    long value = jObject.optLong("referee_update_interval", -1);
                    // Multiplies the field by 1000 into the millisecond unit refreshRefereeIfDue
                    // compares against; for example 3600 becomes 3600000.
                    long interval = value * 1000;
                    manager.updateInterval = interval;
                    DeviceInfo.getPreferences().edit().putLong("p_referee_update_interval", manager.updateInterval).commit();

                    // Throws when idc is missing, sending control to the catch block after the
                    // time, version and interval are already committed.
                    JSONObject data = jObject.getJSONObject("idc");
                    JSONArray hostList;
                    JSONObject object;
                    String hostname;
                    String host;

                    Iterator<String> iterator;
                    // referee hosts
                    hostList = jObject.optJSONArray("referee.talvetra.com");
                    if (hostList != null) {
                        LinkedList<String> addresses = new LinkedList<>();
                        hostname = "referee.talvetra.com";
                        // The hostname itself heads the list, e.g. [name, ip1, ip2], so getHost
                        // returns the name until recordHostSuccess moves an address ahead of it.
                        addresses.addFirst(hostname);
                        for (int i = 0; i < hostList.length(); i++) {
                            host = hostList.getString(i);
                            if (TextUtils.isEmpty(host)) {
                                continue;
                            }
                            MDLog.i(TAG, "download ip : %s -> %s", hostname, host);
                            addresses.add(host);
                        }
                        // save dns
                        RefereeManager.hostCache.put(hostname, addresses);
                        // Persists the list; the cache entry above replaced any earlier one whole,
                        // dropping reordering done by recordHostSuccess or onHostFailed.
                        DeviceInfo.saveHosts(hostname, addresses);
                    }

                    // Only the access-point hostname and the two API hostnames are acted on; other
                    // idc keys are skipped.
                    iterator = data.keys();
                    while (iterator.hasNext()) {
                        String hostname2 = iterator.next();
                        if ("paas-push-ap.talvetra.com".equals(hostname2)) {
                            hostList = data.getJSONArray(hostname2);
                            if (hostList != null) {
                                // Resets the list and both counters before refilling, so the
                                // failCount >= apCount check in onImAddressFailed starts over
                                // against the new count.
                                manager.apList.clear();
                                manager.apCount = 0;
                                manager.failCount = 0;
                            }
                            int[] ports = null;
                            // optJSONObject returns null when paas-push-ap is missing, leaving
                            // ports unset.
                            object = jObject.optJSONObject("paas-push-ap");
                            if (object != null && object.has("port")) {
                                JSONArray arr = object.optJSONArray("port");
                                ports = new int[arr.length()];
                                for (int i = 0; i < arr.length(); i++) {
                                    ports[i] = arr.optInt(i);
                                }
                            }
                            // Pairs each host with every port: hosts h1, h2 with ports [a, b] give
                            // h1:a, h1:b, h2:a, h2:b and apCount 4; with no ports nothing is added
                            // and apList stays empty.
                            for (int i = 0; i < hostList.length(); i++) {
                                JSONObject obj = hostList.getJSONObject(i);
                                if (obj == null) {
                                    continue;
                                }
                                host = obj.optString("host");
                                if (ports == null || ports.length <= 0) {
                                    continue;
                                }
                                // save dns and port
                                for (int port : ports) {
                                    MDLog.i(TAG, "download im address : %s:%d", host, port);
                                    manager.apList.add(new ApAddress(host, port));
                                    manager.apCount++;
                                }
                            }
                            continue;
                        }
                        if ("paas-push-api.talvetra.com".equals(hostname2) || "paas-push-api-log.talvetra.com".equals(hostname2)) {
                            hostList = data.getJSONArray(hostname2);
                            if (hostList == null) {
                                continue;
                            }
                            if (RefereeManager.hostCache.containsKey(hostname2)) {
                                RefereeManager.hostCache.remove(hostname2);
                            }
                            // Built like the referee entry: the hostname first, then each
                            // non-empty host field from the array's objects, replacing both the
                            // cached and the saved list.
                            LinkedList<String> addresses = new LinkedList<>();
                            addresses.addFirst(hostname2);
                            for (int i = 0; i < hostList.length(); i++) {
                                object = hostList.getJSONObject(i);
                                if (object == null) {
                                    continue;
                                }
                                host = object.optString("host");
                                if (TextUtils.isEmpty(host)) {
                                    continue;
                                }
                                MDLog.i(TAG, "download ip : %s -> %s", hostname2, host);
                                addresses.add(host);
                            }
                            // rest dns
                            RefereeManager.hostCache.put(hostname2, addresses);
                            // save dns
                            DeviceInfo.saveHosts(hostname2, addresses);
                        }
                    }
                }

                // save ap list
                DeviceInfo.saveApList(manager.apList);
            }
        } catch (Exception e) {
            // Logs and swallows any failure, including malformed JSON or a missing field;
            // preference writes already committed are kept.
            MDLog.printErrStackTrace(TAG, e);
        } finally {
            // Without this reset downloading would stay true and refreshRefereeIfDue would never
            // schedule another download.
            manager.downloading = false;
        }
    }
}
