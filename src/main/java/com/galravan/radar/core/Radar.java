/*
 * Initializes the monitoring library once from a RadarConfig and keeps its shared static state:
 * the config, a user key-value map and the initialized flag. with sets up logging, checks the
 * config and the process, and toggles the leak activities. It then starts the enabled kits and, if
 * any started, the services. A remote config fetch gets a KitStartTask that retries when no kit
 * started. getContext, getAppId and startKits need with to have stored a config first.
 */
package com.galravan.radar.core;

import android.content.Context;
import android.text.TextUtils;

import com.galravan.radar.core.api.RadarLog;
import com.galravan.radar.core.config.PerformConfig;
import com.galravan.radar.core.pagepath.PagePathTracker;
import com.galravan.radar.core.util.BatteryMonitor;
import com.galravan.radar.core.util.DeviceInfoUtils;
import com.galravan.radar.memory.leak.view.LeakDetailActivity;
import com.galravan.radar.memory.leak.view.LeakListActivity;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class Radar {
    public static RadarConfig config;
    public static JSONObject userKeyValues = new JSONObject();

    public static long initStartTime;

    public static volatile boolean initialized;

    /**
     * Radar init with config
     */
    public static void with(RadarConfig config) {
        // Logging is set before validation, so the error messages below already go through the
        // configured logger. A null config leaves no logger and debug output off.
        setLog(config == null ? null : config.getLogImpl(), config != null && config.isPrintDebugLog());

        if (config == null || config.getKits() == null) {
            RadarLog.info("Radar config error! please config kit");
            return;
        }

        if (initialized) {
            RadarLog.info("Can not init Radar again");
            return;
        }

        RadarLog.info("当前进程名字 " + DeviceInfoUtils.getCurrentProcessName(config.getContext()));

        Radar.config = config;
        Context context = config.getContext();
        String curProcessName = DeviceInfoUtils.getCurrentProcessName(context);
        // The main process is the one named after the package. Any other process returns here with
        // config stored but initialized still false.
        if (!TextUtils.equals(context.getPackageName(), curProcessName)) {
            RadarLog.info("非主进程不能开启 Radar ");
            return;
        }

        long start = System.currentTimeMillis();
        RadarLog.info("Radar init start");
        initStartTime = System.currentTimeMillis();
        // make sure the page path tracker instance is created
        PagePathTracker pagePathTracker = PagePathTracker.getInstance();

        boolean isEnabled = config.isAnalyzeLeakForeground() || config.isAnalyzeLagForeground();
        DeviceInfoUtils.setComponentEnabled(config.getContext(), LeakListActivity.class, isEnabled);
        DeviceInfoUtils.setComponentEnabled(config.getContext(), LeakDetailActivity.class, isEnabled);

        boolean kitsStarted = startKits();
        PerformConfig.SingletonHolder.INSTANCE.fetchConfigAsync(new KitStartTask(kitsStarted));
        if (kitsStarted) {
            startServices();
        }

        // Set only after a full run. Every early return above leaves it false, so with can be
        // called again.
        initialized = true;

        RadarLog.info("Radar init finished time cost=" + (System.currentTimeMillis() - start));
    }

    private static void setLog(ILog logImpl, boolean isPrintDebugLog) {
        RadarLog.logImpl = logImpl;
        RadarLog.printDebugLog = isPrintDebugLog;
    }

    public static void startServices() {
        RadarLog.debug("config radar services");
        // Each call adds one more listener. with calls this when the first startKits succeeds;
        // KitStartTask calls it only when that first attempt failed.
        PagePathTracker.getInstance().listeners.add(new AppForegroundListener());
        // make sure the battery monitor instance is created
        BatteryMonitor batteryMonitor = BatteryMonitor.getInstance();
    }

    /**
     * Passes the distinct kit types to PerformConfig for selection, then starts each kit whose
     * type is enabled. Returns whether the enabled set is non-empty. A kit that is already running
     * only logs and returns.
     */
    public static boolean startKits() {
        RadarLog.debug("start radar kits");
        // 1. collect kit types
        HashSet<Integer> set = new HashSet<>();
        Kit[] kits = config.getKits();
        for (Kit kit : kits) {
            set.add(kit.getType());
        }

        // 2. select kits
        PerformConfig.SingletonHolder.INSTANCE.selectKits(set.toArray(new Integer[0]));

        // 3. kit start one by one
        for (Kit kit : config.getKits()) {
            if (PerformConfig.SingletonHolder.INSTANCE.isKitEnabled(kit.getType())) {
                kit.start();
            }
        }

        return PerformConfig.SingletonHolder.INSTANCE.enabledKits.size() != 0;
    }

    public static Context getContext() {
        return config.getContext();
    }

    public static String getAppId() {
        return config.getAppId();
    }

    /**
     * Returns a copy made by re-parsing the serialized map, so callers cannot change the shared
     * map. A parse failure yields an empty object.
     */
    public static synchronized JSONObject getUserKeyValues() {
        try {
            return new JSONObject(userKeyValues.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Ignored before initialization; a JSONException from put is logged, not thrown.
     */
    public static synchronized void putUserKeyValue(String key, String value) {
        if (!initialized) {
            RadarLog.debug("putUserKeyValue error, crash collector do not initialized");
            return;
        }
        try {
            userKeyValues.put(key, value);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
    }

    /**
     * JSONObject rejects NaN and infinite numbers with JSONException, so Double.NaN, for example,
     * is logged and not stored.
     */
    public static synchronized void putUserKeyValue(String key, Number value) {
        if (!initialized) {
            RadarLog.debug("putUserKeyValue error, crash collector do not initialized");
            return;
        }
        try {
            userKeyValues.put(key, value);
        } catch (JSONException e) {
            RadarLog.error(e);
        }
    }

    /**
     * Ignored before initialization. A null, empty or whitespace-only ID such as "  " is stored as
     * "unknown".
     */
    public static void setUserId(String userId) {
        if (!initialized) {
            return;
        }
        if (userId == null || TextUtils.isEmpty(userId.trim())) {
            userId = "unknown";
        }
        config.setUserId(userId);
    }
}
