/*
 * Keeps, for each original host name, an ordered list of candidate addresses whose first entry is
 * the one requests should use, and refreshes those lists from a remote config on a time interval.
 * fetchConfig downloads that config on a pool thread, or falls back to a built-in one pointing at
 * FALLBACK_HOST. It then rebuilds the lists for two fixed host names in hostCache and PrefStore.
 * resolveHost reads the front of a list, loading it from PrefStore on first use, while promoteHost
 * and reportFailure reorder it after each request. The synchronized methods and the fetch share
 * the instance monitor, so list swaps and reordering never interleave.
 */
package com.mm.rifle.referee;

import android.text.TextUtils;

import com.mm.rifle.CosmosUploader;
import com.mm.rifle.Logger;
import com.mm.rifle.NetworkMonitor;
import com.mm.rifle.PrefStore;
import com.mm.rifle.RifleConfig;
import com.mm.rifle.ThreadPoolHelper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefereeManager {

    private static final String TAG = "Rifle";

    /**
     * Wall-clock millis of the last applied config, restored from PrefStore so the interval check
     * survives restarts.
     */
    public long lastUpdateTime;
    public long updateIntervalMillis;
    /**
     * getAndSet makes a second fetchConfig call return while one is running, and the finally block
     * clears the flag even when parsing throws.
     */
    public AtomicBoolean fetching = new AtomicBoolean(false);

    /**
     * Each list starts with the original host itself, followed by downloaded addresses, so until
     * it is reordered resolveHost returns the original host.
     */
    public static final Map<String, LinkedList<String>> hostCache = new ConcurrentHashMap<>();

    // The fallback server address is a setting (system property moxie.referee.host); this machine by default.
    public static final String FALLBACK_HOST = System.getProperty("moxie.referee.host", "localhost");

    public RefereeManager() {
        lastUpdateTime = PrefStore.getLastUpdateTime();
        updateIntervalMillis = PrefStore.getRefereeUpdateInterval(TimeUnit.DAYS.toSeconds(1));
        // Because the constructor runs this check, the first getInstance call can already start a
        // background fetch.
        refreshIfExpired();
    }

    public static RefereeManager getInstance() {
        return InstanceHolder.instance;
    }

    public final void fetchConfig() {
        if (fetching.getAndSet(true)) {
            return;
        }
        Logger.info(TAG, "referee fetch config--->");
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = CosmosUploader.fetchRefereeConfig();
                    // Used when the download returns nothing. It gives both host names
                    // FALLBACK_HOST as their only downloaded address and a one-day interval, so
                    // each list still gets a second candidate.
                    String defaultResponse = "{\n" +
                            "    \"idc\":{\n" +
                            "        \"cosmos-compass-api.talvetra.com\":[\n" +
                            "            {\n" +
                            "                \"host\":\"" + FALLBACK_HOST + "\"\n" +
                            "            }\n" +
                            "        ]\n" +
                            "    },\n" +
                            "    \"referee.talvetra.com\":[\n" +
                            "        \"" + FALLBACK_HOST + "\"\n" +
                            "    ],\n" +
                            "    \"ec\":0,\n" +
                            "    \"em\":\"success\",\n" +
                            "    \"referee_update_interval\":86400,\n" +
                            "    \"version\":161,\n" +
                            "    \"idc_fails\":1,\n" +
                            "    \"referee_fails\":1\n" +
                            "}";
                    if (TextUtils.isEmpty(response)) {
                        Logger.debug(TAG, "referee request failed, use default config");
                        response = defaultResponse;
                    }
                    // Locks the same monitor as resolveHost, promoteHost and reportFailure, so
                    // they never see a list while it is being replaced.
                    synchronized (RefereeManager.this) {
                        if (!TextUtils.isEmpty(response)) {
                            // The timestamp is saved before parsing, so a malformed config still
                            // delays the next fetch by a full interval.
                            lastUpdateTime = System.currentTimeMillis();
                            PrefStore.setLastUpdateTime(lastUpdateTime);

                            JSONObject responseJson = new JSONObject(response);
                            PrefStore.setRefereeVersion(responseJson.optInt("version", 0));
                            // The config gives seconds, which are turned into milliseconds; for
                            // example, 86400 becomes 86,400,000 ms, which is one day.
                            updateIntervalMillis = responseJson.optLong("referee_update_interval", TimeUnit.DAYS.toSeconds(1)) * 1000;
                            PrefStore.setRefereeUpdateInterval(updateIntervalMillis);

                            // getJSONObject throws when idc is missing, and the outer catch then
                            // skips the rest of the update, including the first host list.
                            JSONObject idcJson = responseJson.getJSONObject("idc");
                            String host1 = "referee.talvetra.com";
                            JSONArray ipArray = responseJson.optJSONArray(host1);
                            if (ipArray != null) {
                                LinkedList<String> ipList = new LinkedList<>();
                                // The original name goes first so it stays the default choice
                                // until reportFailure moves it back.
                                ipList.addFirst(host1);
                                for (int i = 0; i < ipArray.length(); i++) {
                                    String ip = ipArray.getString(i);
                                    if (!TextUtils.isEmpty(ip)) {
                                        Logger.info(TAG, "download ip : %s -> %s", host1, ip);
                                        ipList.add(ip);
                                    }
                                }
                                hostCache.put(host1, ipList);
                                PrefStore.setRefereeHttpIps(host1, ipList);
                            }

                            String host2 = "cosmos-compass-api.talvetra.com";
                            JSONArray ipArray2 = idcJson.optJSONArray(host2);
                            if (ipArray2 != null) {

                                hostCache.remove(host2);
                                LinkedList<String> ipList = new LinkedList<>();
                                ipList.addFirst(host2);
                                for (int i = 0; i < ipArray2.length(); i++) {
                                    JSONObject ipJson = ipArray2.getJSONObject(i);
                                    if (ipJson != null) {
                                        String ip = ipJson.optString("host");
                                        if (!TextUtils.isEmpty(ip)) {
                                            Logger.info(TAG, "download ip : %s -> %s", host2, ip);
                                            ipList.add(ip);
                                        }
                                    }
                                }
                                hostCache.put(host2, ipList);
                                PrefStore.setRefereeHttpIps(host2, ipList);
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.printError(TAG, ex);
                } finally {
                    fetching.set(false);
                }
            }
        });
    }

    public final void refreshIfExpired() {
        long currentTime = System.currentTimeMillis();
        // A fetch starts only once the elapsed time is strictly greater than the interval.
        if (currentTime - lastUpdateTime > updateIntervalMillis) {
            fetchConfig();
        }
    }

    public synchronized String resolveHost(String host) {
        // The first lookup for a host copies its stored list from PrefStore into hostCache; later
        // lookups use the cached list, which may have been reordered.
        if (!hostCache.containsKey(host)) {
            List<String> ipList = PrefStore.getRefereeHttpIps(host);
            hostCache.put(host, new LinkedList<>(ipList));
        }

        LinkedList<String> ipList = hostCache.get(host);
        if (ipList == null) {
            return null;
        }

        Logger.info(TAG, "get host: %s in %s", ipList.peekFirst(), Arrays.toString(ipList.toArray()));
        // An empty list gives null, which RefereeInterceptor treats as "use the original host".
        return ipList.peekFirst();
    }

    public synchronized void promoteHost(String host, String ip) {
        refreshIfExpired();
        LinkedList<String> ipList = hostCache.get(host);
        if (ipList == null) {
            return;
        }
        // Index 0 needs no change, and an address not yet in the list is added at the front. For
        // example, promoting ip2 in [a, ip1, ip2] gives [ip2, a, ip1].
        int index = ipList.indexOf(ip);
        if (index > 0) {
            ipList.remove(index);
            ipList.addFirst(ip);
        } else if (index < 0) {
            ipList.addFirst(ip);
        }
    }

    public synchronized void reportFailure(String host, String ip) {
        // Failures seen while offline are ignored, so a missing network does not demote every
        // address.
        if (!NetworkMonitor.isNetworkConnected(RifleConfig.context)) {
            return;
        }
        Logger.error(TAG, "address failed : %s %s", host, ip);
        refreshIfExpired();
        LinkedList<String> ipList = hostCache.get(host);
        if (ipList == null) {
            return;
        }

        int index = ipList.indexOf(ip);
        if (index < 0) {
            return;
        }
        // A failing address moves to the back: failure of a in [a, ip1, ip2] gives [ip1, ip2, a],
        // so the next resolveHost returns ip1. An address already last stays put, and unknown
        // addresses are ignored.
        if (index != ipList.size() - 1) {
            ipList.remove(index);
            ipList.addLast(ip);
        }

    }

    /**
     * Created on first access to InstanceHolder, which is the first getInstance call.
     */
    public static class InstanceHolder {
        public static RefereeManager instance = new RefereeManager();

        public static RefereeManager getInstance() {
            return instance;
        }
    }

}
