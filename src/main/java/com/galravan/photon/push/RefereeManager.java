/*
 * Keeps the addresses used to reach the push service: a static hostname-to-address cache whose
 * head entry is the current choice, and a per-instance access-point list whose head is the
 * preferred endpoint. Success moves an entry to the head, failure moves it to the tail, and once
 * counted failures reach the number of known access points the list is wiped. Several entry points
 * call refreshRefereeIfDue, which starts a RefereeDownloadTask when the stored interval has
 * elapsed; that task refills these structures under this object's lock.
 */
package com.galravan.photon.push;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.galravan.mdlog.MDLog;
import com.galravan.photon.push.util.NetworkUtil;
import com.galravan.photon.push.util.TaskExecutor;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RefereeManager {

    private static final String TAG = "MoPush-REFEREE";

    /**
     * Maps a hostname to its candidate addresses, the first being what getHost returns; shared
     * across instances and rewritten by RefereeDownloadTask.
     */
    public static final Map<String, LinkedList<String>> hostCache = new ConcurrentHashMap<>();

    // im addresses, preferred first
    public final LinkedList<ApAddress> apList = new LinkedList<>();
    /**
     * Size of the access-point list after the last download or saved-list load; onImAddressFailed
     * compares failCount against it.
     */
    public volatile int apCount;
    public volatile long lastUpdateTime;
    /**
     * Time after lastUpdateTime before refreshRefereeIfDue schedules another download.
     */
    public volatile long updateInterval;

    static {
        LinkedList<String> dns = new LinkedList<>();
        // Seeds the referee hostname so getHost works before any download has run.
        // The address is a setting (system property moxie.referee.host); this machine by default.
        dns.add(System.getProperty("moxie.referee.host", "localhost"));
        hostCache.put("referee.talvetra.com", dns);
    }

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     */
    public static volatile RefereeManager instance;

    /**
     * Counted access-point failures since the last success or reload.
     */
    public volatile int failCount;

    /**
     * Set under this object's lock before a download is scheduled and cleared by the task's
     * finally block, which keeps a second download from being scheduled while one is pending.
     */
    public boolean downloading = false;


    public static RefereeManager getInstance() {
        if (instance == null) {
            synchronized (RefereeManager.class) {
                if (instance == null) {
                    instance = new RefereeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Restores the timestamps from preferences and may start a download at once, so building the
     * instance can spawn a background task.
     */
    public RefereeManager() {
        // init
        lastUpdateTime = DeviceInfo.getPreferences().getLong("p_referee_last_update_time", 0L);
        updateInterval = DeviceInfo.getPreferences().getLong("p_referee_update_interval", 86400L);
        refreshRefereeIfDue();
    }

    private synchronized void refreshRefereeIfDue() {
        long current = System.currentTimeMillis();
        // Math.abs makes a clock set backwards still count as elapsed time. Example: last update
        // at 1000 and interval 500, a call at 1600 gives 600 > 500 and schedules a download, while
        // a call at 1400 does nothing.
        long dur = Math.abs(current - lastUpdateTime);
        if (dur > updateInterval) {
            MDLog.d(TAG, "[download referee] timeSinceLastUpdate(%d) > refereeUpdateInterval(%d)", dur, updateInterval);
            if (!downloading) {
                downloading = true;
                TaskExecutor.execute(new RefereeDownloadTask(this));
            }
        }
    }

    /**
     * On a cache miss the stored list for the hostname is loaded and cached, so later calls skip
     * storage; the head address is returned, or null when that list is empty.
     */
    public final synchronized String getHost(String hostname) {
        if (!hostCache.containsKey(hostname)) {
            List<String> dnsList = DeviceInfo.loadHosts(hostname);
            LinkedList<String> dns = new LinkedList<>(dnsList);
            LinkedList<String> extraDns = new LinkedList<>(dnsList);
            dns.addAll(extraDns);
            hostCache.put(hostname, new LinkedList<>(dnsList));
        }
        LinkedList<String> hosts = hostCache.get(hostname);
        if (hosts == null) {
            return null;
        }
        MDLog.i(TAG, "get host: %s in %s", hosts.peekFirst(), Arrays.toString(hosts.toArray()));
        return hosts.peekFirst();
    }

    public final synchronized void recordApSuccess(ApAddress ap) {
        if (ap == null) {
            return;
        }
        this.failCount = 0;
        MDLog.d(TAG, "im address success : %s", ap.toString());
        // An address with the default access-point hostname resets the failure count but is never
        // inserted into apList.
        if (TextUtils.equals("paas-push-ap.talvetra.com", ap.host)) {
            return;
        }
        // move to head
        int index = apList.indexOf(ap);
        if (index > 0) {
            apList.remove(index);
            apList.addFirst(ap);
        } else if (index < 0) {
            apList.addFirst(ap);
        }
        DeviceInfo.saveApList(apList);
    }

    /**
     * Promotes ip to the head of the hostname's cached list, inserting it when absent, so the next
     * getHost returns it; unknown hostnames are ignored and, unlike recordApSuccess, nothing is
     * persisted.
     */
    public final synchronized void recordHostSuccess(String hostname, String ip) {
        refreshRefereeIfDue();
        LinkedList<String> dns = hostCache.get(hostname);
        if (dns == null) {
            return;
        }
        int index = dns.indexOf(ip);
        if (index > 0) {
            // move to head
            dns.remove(index);
            dns.addFirst(ip);
        } else if (index < 0) {
            dns.addFirst(ip);
        }
    }

    @NonNull
    public final synchronized ApAddress getImAddress() {
        // Lookup order is the in-memory list, then the saved list, then a fixed default on port
        // 8081 that is never added to apList.
        refreshRefereeIfDue();

        if (apList.size() > 0) {
            MDLog.i(TAG, "[memory cache] get im address : %s in %s", apList.peekFirst(), Arrays.toString(apList.toArray()));
            return apList.peekFirst();
        }

        List<ApAddress> cache = DeviceInfo.loadApList();
        if (cache.size() > 0) {
            // Loading the saved list also resets apCount and failCount, so the failure threshold
            // matches the restored size.
            apList.addAll(cache);
            apCount = apList.size();
            this.failCount = 0;
            MDLog.i(TAG, "[local cache] get im address : %s in %s", apList.peekFirst(), Arrays.toString(apList.toArray()));
            return apList.peekFirst();
        }

        ApAddress ip = new ApAddress("paas-push-ap.talvetra.com", 8081);
        MDLog.i(TAG, "[default] get im address : %s", ip);
        return ip;
    }

    public final synchronized void onImAddressFailed(ApAddress ap) {
        if (ap == null) {
            return;
        }
        // Failures while offline are not counted, so losing connectivity alone does not wipe the
        // list.
        if (!NetworkUtil.isNetworkAvailable()) {
            MDLog.d(TAG, "im address failed : %s network unavailable", ap.toString());
            return;
        }
        this.failCount++;
        MDLog.e(TAG, "im address failed %d : %s", failCount, ap.toString());
        // With apCount 3, the third counted failure clears the list and its saved copy and may
        // start a download; with apCount 0, as when only the default address has been used, the
        // first failure does so.
        if (failCount >= apCount) {
            MDLog.d(TAG, "[download referee] apCurrFailedCount(%d) > AP_MAX_FAILED_COUNT(%d)", this.failCount, this.apCount);
            apList.clear();
            DeviceInfo.getPreferences().edit().remove("p_ap_address_list").commit();
            refreshRefereeIfDue();
            return;
        }
        int index = apList.indexOf(ap);
        if (index < 0) {
            return;
        }
        // Demotes the failed address to the tail so the next getImAddress returns another entry;
        // an address already last stays put.
        if (index != apList.size() - 1) {
            apList.remove(index);
            apList.addLast(ap);
        }
        DeviceInfo.saveApList(apList);
    }

    /**
     * Like onImAddressFailed but for hostnames: a failed ip moves to the tail of its list, with no
     * failure counter and nothing persisted.
     */
    public final synchronized void onHostFailed(String hostname, String ip) {
        if (!NetworkUtil.isNetworkAvailable()) {
            return;
        }
        MDLog.e(TAG, "im address failed : %s %s", hostname, ip);
        refreshRefereeIfDue();
        LinkedList<String> dns = hostCache.get(hostname);
        if (dns == null) {
            return;
        }
        int index = dns.indexOf(ip);
        if (index < 0) {
            return;
        }
        if (index != dns.size() - 1) {
            dns.remove(index);
            dns.addLast(ip);
        }
    }

    /**
     * Same promotion as recordApSuccess, without the failure reset or the default-host check; ap
     * must be non-null because toString is called on it first.
     */
    public final synchronized void saveAp(ApAddress ap) {
        MDLog.d(TAG, "save ap : %s", ap.toString());
        int index = apList.indexOf(ap);
        if (index > 0) {
            apList.remove(index);
            apList.addFirst(ap);
        } else if (index < 0) {
            apList.addFirst(ap);
        }
        DeviceInfo.saveApList(apList);
    }
}
